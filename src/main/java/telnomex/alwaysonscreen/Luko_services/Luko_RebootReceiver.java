/*
 * Starts Luko_OverlayService when a broadcast arrives and the getTdDownloadSms preference is true.
 * Starting it runs onStartCommand, which registers the screen receiver.
 */
package telnomex.alwaysonscreen.Luko_services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppPreferences;

public class Luko_RebootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppPreferences settings = new AppPreferences(context);

        boolean status = settings.getTdDownloadSms();
        if (status) {
            Intent service = new Intent(context, Luko_OverlayService.class);
            context.startService(service);
        }
    }
}
