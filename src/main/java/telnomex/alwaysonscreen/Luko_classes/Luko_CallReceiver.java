/*
 * Overrides the call-event callbacks of Luko_PhonecallReceiver to record call state through
 * AppPreferences.setIshaAlarm. The flag is set to true when an incoming or outgoing call starts.
 * It is set back to false when either kind of call ends or a call is missed, while an answered
 * call is only logged. Each callback builds a new AppPreferences from the context it receives, so
 * no preference object carries over between events.
 */
package telnomex.alwaysonscreen.Luko_classes;

import android.content.Context;
import android.util.Log;

import java.util.Date;

import unnamed.AppPreferences;

public class Luko_CallReceiver extends Luko_PhonecallReceiver {
    AppPreferences stateStore;

    @Override
    protected void onIncomingCallStarted(Context ctx, String number, Date start) {
        Log.i("iaminc", " onIncomingCallStarted ");
        stateStore= new AppPreferences(ctx);
        stateStore.setIshaAlarm(true);

    }

    @Override
    protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
        Log.i("iaminc", " onOutgoingCallStarted ");
        stateStore= new AppPreferences(ctx);
        stateStore.setIshaAlarm(true);
    }

    @Override
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
        Log.i("iaminc", " onIncomingCallEnded ");
        stateStore= new AppPreferences(ctx);
        stateStore.setIshaAlarm(false);
    }

    @Override
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
        Log.i("iaminc", " onOutgoingCallEnded ");
        stateStore= new AppPreferences(ctx);
        stateStore.setIshaAlarm(false);
    }

    @Override
    protected void onMissedCall(Context ctx, String number, Date start) {
        Log.i("iaminc", " onMissedCall ");
        stateStore= new AppPreferences(ctx);
        stateStore.setIshaAlarm(false);
    }

    @Override
    protected void onCallAnswered(Context context, String number, Date start) {
        Log.i("iaminc", " onCallAnswered ");
    }
}
