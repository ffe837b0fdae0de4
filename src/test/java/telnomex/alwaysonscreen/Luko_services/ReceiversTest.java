/*
 * Drives the charging receiver and the boot receiver by sending real broadcasts through a
 * Robolectric app, then checks the stored preferences and the lock screen. Each charging test
 * picks a charging option, opens Luko_OnLockActivity, marks it shown and sends a power broadcast.
 * It then checks the stored charging status and whether the screen was dismissed.
 */
package telnomex.alwaysonscreen.Luko_services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import telnomex.alwaysonscreen.Luko_activities.Luko_OnLockActivity;
import unnamed.AppPreferences;

/** Luko_ChargingReceiver (charging state, dismissing the lock screen) and Luko_RebootReceiver. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private Application app;
    private AppPreferences prefs;
    private ActivityController<Luko_OnLockActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(app);
        // With this set, the lock screen's onCreate puts in the side clock fragment rather than
        // the full overlay.
        prefs.setChargService(true);
    }

    @After
    public void tearDown() {
        // Destroying the activity runs onDestroy, which drops Luko_OnLockActivity's static
        // instance only when it is this activity, so no later test finds a finished screen through
        // getInstance.
        if (controller != null) {
            controller.destroy();
        }
    }

    private Luko_OnLockActivity showLock() {
        controller = Robolectric.buildActivity(Luko_OnLockActivity.class).setup();
        // Set after setup, as the overlay service would set it. Only dismissLock clears it, so a
        // false flag later shows the receiver went through dismissLock and not a plain finish.
        prefs.setMsgCodeFlag(true);
        return controller.get();
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        // The broadcast is only queued; idling the main looper delivers it to the receivers before
        // the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectingChargerDismissesLockUnderNotChargingOption() {
        prefs.setChargOptions(3);
        Luko_OnLockActivity lock = showLock();
        send(Intent.ACTION_POWER_CONNECTED);
        assertTrue(prefs.getChargingStatus());
        assertTrue(lock.isFinishing());
        assertFalse(prefs.getMsgCodeFlag());
    }

    @Test
    public void disconnectingChargerDismissesLockUnderChargingOnlyOption() {
        prefs.setChargOptions(2);
        prefs.setChargingStatus(true);
        Luko_OnLockActivity lock = showLock();
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertFalse(prefs.getChargingStatus());
        assertTrue(lock.isFinishing());
        assertFalse(prefs.getMsgCodeFlag());
    }

    @Test
    public void alwaysOptionDismissesNothing() {
        prefs.setChargOptions(1);
        Luko_OnLockActivity lock = showLock();
        send(Intent.ACTION_POWER_CONNECTED);
        assertTrue(prefs.getChargingStatus());
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertFalse(prefs.getChargingStatus());
        // Under option 1 neither direction closes the screen, while the charging status still
        // follows each broadcast.
        assertFalse(lock.isFinishing());
        assertTrue(prefs.getMsgCodeFlag());
    }

    @Test
    public void bootStartsOverlayServiceOnlyWhenDisplayIsOn() {
        prefs.setTdDownloadSms(false);
        send(Intent.ACTION_BOOT_COMPLETED);
        // getNextStartedService returns and removes the oldest started service; it is null here
        // because nothing was started with the flag off.
        assertNull(shadowOf(app).getNextStartedService());
        prefs.setTdDownloadSms(true);
        send(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(Luko_OverlayService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
