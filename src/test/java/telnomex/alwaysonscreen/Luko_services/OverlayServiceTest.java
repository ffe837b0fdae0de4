/*
 * Starts Luko_OverlayService after a sticky battery broadcast at 80 of 100, and checks for each
 * AppPreferences setting whether a screen-off broadcast leads to Luko_OnLockActivity being
 * started. screenOff sends the broadcast, runs one second of main looper time and returns the next
 * started activity, or null when none was started. The charging options gate on the stored
 * charging flag, battery mode gates on the battery level, and the in-call flag blocks the lock
 * screen.
 */
package telnomex.alwaysonscreen.Luko_services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import telnomex.alwaysonscreen.Luko_activities.Luko_OnLockActivity;
import unnamed.AppPreferences;

/** Luko_OverlayService: which screen-off broadcasts open the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {
    private Application app;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(app);
        // The broadcast is sticky and sent before the service starts, so a battery receiver it
        // registers is given the last level as soon as it registers.
        sendBattery(80);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.buildService(Luko_OverlayService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Activities started while the service was starting are cleared, so screenOff sees only
        // what its own broadcast caused.
        shadowOf(app).clearNextStartedActivities();
    }

    private void sendBattery(int level) {
        // Scale 100 makes the level a percentage, so 30 means 30 percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    private Intent screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // idleFor runs tasks posted with delays of up to one second, so a start delayed by no more
        // than that is still caught.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOffOpensLockScreen() {
        Intent started = screenOff();
        assertEquals(Luko_OnLockActivity.class.getName(), started.getComponent().getClassName());
        // The stored flag read by getMsgCodeFlag is set when the lock screen is opened.
        assertTrue(prefs.getMsgCodeFlag());
    }

    @Test
    public void chargingOnlyOptionOpensOnlyWhileCharging() {
        // Option 2 opens the lock screen only while the stored charging flag is true.
        prefs.setChargOptions(2);
        assertNull(screenOff());
        assertFalse(prefs.getMsgCodeFlag());
        prefs.setChargingStatus(true);
        assertEquals(Luko_OnLockActivity.class.getName(), screenOff().getComponent().getClassName());
    }

    @Test
    public void notChargingOptionOpensOnlyWhileNotCharging() {
        // Option 3 is the reverse of option 2: it opens only while the charging flag is false.
        prefs.setChargOptions(3);
        prefs.setChargingStatus(true);
        assertNull(screenOff());
        prefs.setChargingStatus(false);
        assertEquals(Luko_OnLockActivity.class.getName(), screenOff().getComponent().getClassName());
    }

    @Test
    public void lowBatteryOpensNothingInBatteryMode() {
        prefs.setBatteryMode(true);
        // A level of 30 blocks the lock screen and 31 opens it, so in battery mode the limit is at
        // or below 30 percent.
        sendBattery(30);
        assertNull(screenOff());
        sendBattery(31);
        assertEquals(Luko_OnLockActivity.class.getName(), screenOff().getComponent().getClassName());
    }

    @Test
    public void batteryLevelIsIgnoredWithBatteryModeOff() {
        sendBattery(10);
        assertEquals(Luko_OnLockActivity.class.getName(), screenOff().getComponent().getClassName());
    }

    @Test
    public void duringCallOpensNothing() {
        // This is the same in-call flag that Luko_CallReceiver sets while a call is ringing or in
        // progress.
        prefs.setIshaAlarm(true);
        assertNull(screenOff());
        assertFalse(prefs.getMsgCodeFlag());
    }
}
