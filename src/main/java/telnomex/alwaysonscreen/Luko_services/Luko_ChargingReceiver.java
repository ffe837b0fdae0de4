/*
 * Records charger connect and disconnect broadcasts in the app preferences and may close the lock
 * activity. On connection it stores charging as true and dismisses the lock when the charge option
 * is 3. On disconnection it stores false and dismisses for option 2. Both cases also require the
 * message-code flag, which Luko_OverlayService sets just before launching that activity.
 */
package telnomex.alwaysonscreen.Luko_services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import telnomex.alwaysonscreen.Luko_activities.Luko_OnLockActivity;

import unnamed.AppPreferences;

public class Luko_ChargingReceiver extends BroadcastReceiver {
    AppPreferences settings;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null action makes equals throw, and the empty catch below absorbs it with no effect.
        settings = new AppPreferences(context);
        try {
            if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                settings.setChargingStatus(true);

                Log.i("iamnc", "cahrger connectes");
                // Option 3 is the one for which Luko_OverlayService shows the lock only while not
                // charging, so connecting a charger closes it here.
                if (settings.getChargOptions() == 3 && settings.getMsgCodeFlag()) {
                    // Dismissal is skipped when getInstance returns null.
                    if(Luko_OnLockActivity.getInstance()!=null)
                        Luko_OnLockActivity.getInstance().dismissLock();
                }
            } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                settings.setChargingStatus(false);
                // Option 2 is the one for which the lock is shown only while charging, so
                // unplugging closes it.
                if ((settings.getChargOptions() == 2) && settings.getMsgCodeFlag()) {
                    if(Luko_OnLockActivity.getInstance()!=null)
                        Luko_OnLockActivity.getInstance().dismissLock();
                }

                Log.i("iamnc", "cahrger Diss connectes");
            }
        }catch (Exception e){}
    }
}
