/*
 * Drives the settings hub and the permission screen under Robolectric, then checks their effects
 * through AppPreferences and the shadow application's record of started and stopped services and
 * activities. Each test writes any preference it depends on before it builds the activity, because
 * the hub reads stored values during setup: a stored true flag brings the display switch up
 * checked. The memo test links two activities through stored settings, since text typed in the hub
 * must appear when the lock screen is built afterwards. The permission tests check that the screen
 * either forwards straight to the hub or waits for its button, depending on the listener state set
 * through Grants.
 */
package telnomex.alwaysonscreen.Luko_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import telnomex.alwaysonscreen.Grants;
import telnomex.alwaysonscreen.Luko_new_style.Luko_DigitalClocksActivity;
import telnomex.alwaysonscreen.Luko_new_style.Luko_SidebarClockActivity;
import telnomex.alwaysonscreen.Luko_services.Luko_OverlayService;
import telnomex.alwaysonscreen.R;
import unnamed.AppPreferences;

/** The settings hub's display switch and screen buttons, and the notification permission screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {
    private Application app;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        // This is the Application that Robolectric activities run in, so its shadow records the
        // services they start and stop.
        app = RuntimeEnvironment.getApplication();
        // The preferences are built over the same application context the activities use, so
        // values the activities write are read back here.
        prefs = new AppPreferences(app);
    }

    @Test
    public void switchOnStoresFlagAndStartsOverlayService() {
        // The flag starts false, so the switch is built unchecked and the click turns it on.
        prefs.setTdDownloadSms(false);
        Luko_FirstActivity hub = Robolectric.buildActivity(Luko_FirstActivity.class).setup().get();
        Switch display = hub.findViewById(R.id.sw_display);

        // performClick toggles the Switch and fires its listener, the same path a user tap takes.
        display.performClick();

        assertTrue(prefs.getTdDownloadSms());
        // getNextStartedService takes the oldest recorded start; if nothing was started it returns
        // null and the next line throws instead of failing an assertion.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Luko_OverlayService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void switchOffClearsFlagAndStopsOverlayService() {
        prefs.setTdDownloadSms(true);
        Luko_FirstActivity hub = Robolectric.buildActivity(Luko_FirstActivity.class).setup().get();
        Switch display = hub.findViewById(R.id.sw_display);
        // A stored true must come up checked, which shows the hub reads the flag while it is being
        // set up.
        assertTrue(display.isChecked());

        display.performClick();

        assertFalse(prefs.getTdDownloadSms());
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(Luko_OverlayService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void memoTypedInHubShowsOnLockScreen() {
        // This is the flag that the side clock apply sets to true and the digital apply sets to
        // false, fixed here so the lock screen opens in the same layout on every run.
        prefs.setChargService(false);
        EditText memo = Robolectric.buildActivity(Luko_FirstActivity.class).setup().get().findViewById(R.id.et_memo);
        // A fresh test environment has no memo stored, so the field shows this default text.
        assertEquals("write memo text", memo.getText().toString());

        // Nothing else happens before the lock screen is built, so the hub has to store the memo
        // as the text changes rather than on a save action.
        memo.setText("Buy milk");

        // The controller is kept so the lock screen can be destroyed at the end of the test.
        ActivityController<Luko_OnLockActivity> lock = Robolectric.buildActivity(Luko_OnLockActivity.class).setup();
        assertEquals("Buy milk", ((TextView) lock.get().findViewById(R.id.txt_memo)).getText().toString());
        lock.destroy();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        Luko_FirstActivity hub = Robolectric.buildActivity(Luko_FirstActivity.class).setup().get();
        // The two arrays are parallel: index i pairs a button with the activity it must start, so
        // a new button needs an entry at the same index in both.
        int[] buttons = {R.id.btn_customize, R.id.btn_text_fonts, R.id.btn_digital_clocks,
                R.id.btn_sidebar_clock, R.id.btn_clocks_list, R.id.btn_permission, R.id.btn_guide};
        Class<?>[] screens = {Luko_CustomizeClocks.class, Luko_TextFontsActivity.class,
                Luko_DigitalClocksActivity.class, Luko_SidebarClockActivity.class,
                Luko_ClocksListActivity.class, Luko_PermissionActivity.class, Luko_GuideActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            hub.findViewById(buttons[i]).performClick();
            // Each call takes one intent, so every pass of the loop checks only the intent
            // produced by the click just made.
            Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void permissionScreenMovesOnToHubOnceListenerRuns() {
        // This runs before the screen is built, so the check made during its setup sees the
        // listener as running.
        Grants.listenerRunning(app);

        Luko_PermissionActivity screen = Robolectric.buildActivity(Luko_PermissionActivity.class).setup().get();

        // The hub is started during setup alone, with no click.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Luko_FirstActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing shows that the screen also called finish after starting the hub.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void permissionButtonOpensListenerSettingsWhileListenerIsNotRunning() {
        Luko_PermissionActivity screen = Robolectric.buildActivity(Luko_PermissionActivity.class).setup().get();
        // Without the Grants call, setup starts nothing and leaves the screen open.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.btn_Notifi).performClick();

        // This is the value of the platform's Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
        // compared as a plain string.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(screen).getNextStartedActivity().getAction());
    }
}
