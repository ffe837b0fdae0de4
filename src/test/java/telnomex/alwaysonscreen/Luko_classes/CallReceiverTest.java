/*
 * Sends phone-state broadcasts through the application and reads back the in-call flag that
 * Luko_CallReceiver keeps in AppPreferences under getIshaAlarm. setUp sends IDLE and then clears
 * the flag, so each test starts idle with the flag false. The tests check that RINGING and OFFHOOK
 * set the flag and that IDLE clears it, whether the call was answered, missed or placed by the
 * user.
 */
package telnomex.alwaysonscreen.Luko_classes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPreferences;

/** Luko_CallReceiver: the in-call flag across the phone state broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {
    private Application app;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(app);
        // The IDLE broadcast goes first and the clear second, so whatever IDLE writes is then
        // overwritten with false.
        state(TelephonyManager.EXTRA_STATE_IDLE);
        prefs.setIshaAlarm(false);
    }

    private boolean state(String state) {
        // Every broadcast also carries an incoming number, whatever the state.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550100"));
        // sendBroadcast only queues delivery; idling the main looper runs the receiver, and
        // without it the flag would still hold its previous value.
        shadowOf(Looper.getMainLooper()).idle();
        return prefs.getIshaAlarm();
    }

    @Test
    public void answeredIncomingCallSetsFlagUntilIdle() {
        assertTrue(state(TelephonyManager.EXTRA_STATE_RINGING));
        assertTrue(state(TelephonyManager.EXTRA_STATE_OFFHOOK));
        assertFalse(state(TelephonyManager.EXTRA_STATE_IDLE));
    }

    @Test
    public void missedCallClearsFlag() {
        assertTrue(state(TelephonyManager.EXTRA_STATE_RINGING));
        assertFalse(state(TelephonyManager.EXTRA_STATE_IDLE));
    }

    @Test
    public void outgoingCallSetsFlagUntilIdle() {
        assertTrue(state(TelephonyManager.EXTRA_STATE_OFFHOOK));
        assertFalse(state(TelephonyManager.EXTRA_STATE_IDLE));
    }
}
