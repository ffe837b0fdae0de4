/*
 * Checks the customize screen by building it with Robolectric and clicking its views. It then
 * reads AppPreferences back, or the PREFS file directly, to see what each click stored. Grants
 * sets the runtime state the screen checks: a running notification listener and the write-settings
 * app-op. flag maps each toggle id to the getter it should change, so one loop covers six toggles.
 * Intents the screen starts are read from its shadow and never actually opened.
 */
package telnomex.alwaysonscreen.Luko_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import telnomex.alwaysonscreen.Grants;
import telnomex.alwaysonscreen.R;
import unnamed.AppPreferences;

/** The customize screen's toggles, charge option panel and brightness panel. */
@RunWith(RobolectricTestRunner.class)
public class CustomizeClocksTest {
    /**
     * Intent action the screen is expected to start when the notification listener is not running.
     */
    private static final String LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    /**
     * The tests read this file directly and expect AppPreferences keys in it, so the name must
     * match character for character.
     */
    private static final String PREFS = "BlockerPrefrences";
    private Application app;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(app);
    }

    private Luko_CustomizeClocks open() {
        return Robolectric.buildActivity(Luko_CustomizeClocks.class).setup().get();
    }

    /**
     * Any id without a case, btn_locked included, is checked against isLocked. An id added to the
     * buttons array but missing here would silently be checked against isLocked too.
     */
    private boolean flag(int button) {
        switch (button) {
            case R.id.btn_single_tap: return prefs.getLogin();
            case R.id.btn_double_tap: return prefs.getDuhurAlarm();
            case R.id.btn_filing: return prefs.getDuhurTime();
            case R.id.btn_battery: return prefs.getOrganIdFlag();
            case R.id.btn_batterymod: return prefs.getBatteryMode();
            default: return prefs.isLocked();
        }
    }

    @Test
    public void eachToggleFlipsItsFlag() {
        Luko_CustomizeClocks screen = open();
        // Order does not matter, because each click is compared only with the flag read just
        // before it, so the starting values need not be known.
        int[] buttons = {R.id.btn_single_tap, R.id.btn_double_tap, R.id.btn_filing,
                R.id.btn_battery, R.id.btn_batterymod, R.id.btn_locked};
        for (int button : buttons) {
            boolean before = flag(button);
            screen.findViewById(button).performClick();
            assertEquals(!before, flag(button));
        }
    }

    @Test
    public void notificationAndMusicTogglesFlipWhileListenerRuns() {
        // Must come before open(). The test that opens without a listener shows the screen then
        // writes both flags off at start.
        Grants.listenerRunning(app);
        // Opposite starting values show that each click flips its own flag rather than setting a
        // fixed value.
        prefs.setTdSendSms(true);
        prefs.setMusicControl(false);
        Luko_CustomizeClocks screen = open();

        screen.findViewById(R.id.btn_noti).performClick();
        screen.findViewById(R.id.btn_music_controll).performClick();

        assertFalse(prefs.getTdSendSms());
        assertTrue(prefs.getMusicControl());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void notificationAndMusicTogglesOpenListenerSettingsWithoutListener() {
        Luko_CustomizeClocks screen = open();

        screen.findViewById(R.id.btn_noti).performClick();
        // getNextStartedActivity removes the intent it returns, so the second check sees only the
        // intent from the music click.
        assertEquals(LISTENER_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        screen.findViewById(R.id.btn_music_controll).performClick();
        assertEquals(LISTENER_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        // Both stay off: opening without a listener stored them off, and the clicks only sent the
        // user to settings.
        assertFalse(prefs.getTdSendSms());
        assertFalse(prefs.getMusicControl());
    }

    @Test
    public void notificationsSwitchOnWhenReturningWithListenerRunning() {
        ActivityController<Luko_CustomizeClocks> controller =
                Robolectric.buildActivity(Luko_CustomizeClocks.class).setup();
        // Without a listener this click only starts the listener settings screen. The pause and
        // resume that follow stand for leaving to settings and coming back.
        controller.get().findViewById(R.id.btn_noti).performClick();
        controller.pause();
        // The listener starts while the screen is paused, so the resume path, not the click, has
        // to switch notifications on.
        Grants.listenerRunning(app);

        controller.resume();

        assertTrue(prefs.getTdSendSms());
    }

    @Test
    public void openingWithoutListenerWritesNotificationsAndMusicOff() {
        prefs.setTdSendSms(true);
        prefs.setMusicControl(true);

        open();

        assertFalse(prefs.getTdSendSms());
        assertFalse(prefs.getMusicControl());
    }

    @Test
    public void chargeOptionIsStoredOnOkOnly() {
        Luko_CustomizeClocks screen = open();
        screen.findViewById(R.id.btn_charg_opt).performClick();
        // Option 3 is picked and then cancelled, and the assertion below treats 1 as the value
        // held before any pick.
        screen.findViewById(R.id.rel_charge3).performClick();
        screen.findViewById(R.id.btn_charg_cancel).performClick();
        assertEquals(1, prefs.getChargOptions());
        assertEquals(View.GONE, screen.findViewById(R.id.rel_charg_opt).getVisibility());

        screen.findViewById(R.id.btn_charg_opt).performClick();
        screen.findViewById(R.id.rel_charge2).performClick();
        screen.findViewById(R.id.btn_charg_ok).performClick();

        assertEquals(2, prefs.getChargOptions());
        assertEquals(View.GONE, screen.findViewById(R.id.rel_charg_opt).getVisibility());
    }

    @Test
    public void chargePanelHighlightsStoredOption() {
        prefs.setChargOptions(3);
        Luko_CustomizeClocks screen = open();

        screen.findViewById(R.id.btn_charg_opt).performClick();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_charg_opt).getVisibility());
        // linecolor marks the selected option and txtblack an unselected one. The text ids follow
        // the option numbers, so stored option 3 lights txt_charg3.
        assertEquals(screen.getResources().getColor(R.color.linecolor), ((TextView) screen.findViewById(R.id.txt_charg3)).getCurrentTextColor());
        assertEquals(screen.getResources().getColor(R.color.txtblack),
                ((TextView) screen.findViewById(R.id.txt_charg1)).getCurrentTextColor());
        // Pressing OK without a new pick must keep the stored option instead of resetting it.
        screen.findViewById(R.id.btn_charg_ok).performClick();
        assertEquals(3, prefs.getChargOptions());
    }

    @Test
    public void brightnessSaveStoresPercent() {
        // Allowed first so that Settings.System.canWrite is true and the brightness panel opens
        // instead of the system settings screen.
        Grants.allowWriteSettings(app, true);
        // The expected percents fit a 0 to 255 scale. 204 * 100 / 255 = 80 when the bar is
        // untouched, and 128 * 100 / 255 = 50.19, which truncates to the 50 expected after the bar
        // moves.
        Settings.System.putInt(app.getContentResolver(), "screen_brightness", 204);
        Luko_CustomizeClocks screen = open();
        screen.findViewById(R.id.btn_brightness).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_brightness).getVisibility());
        screen.findViewById(R.id.btn_upd_dok).performClick();
        // The percent is expected under firstNameKey, so it is read straight from the file with -1
        // meaning absent.
        assertEquals(80, app.getSharedPreferences(PREFS, 0).getInt(AppPreferences.firstNameKey, -1));

        screen.findViewById(R.id.btn_brightness).performClick();
        ((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(128);
        screen.findViewById(R.id.btn_upd_dok).performClick();

        assertEquals(50, app.getSharedPreferences(PREFS, 0).getInt(AppPreferences.firstNameKey, -1));
        assertEquals(View.GONE, screen.findViewById(R.id.rel_brightness).getVisibility());
    }

    @Test
    public void brightnessWithoutWriteGrantOpensWriteSettings() {
        // MODE_ERRORED makes canWrite return false, so the panel must stay hidden.
        Grants.allowWriteSettings(app, false);
        Luko_CustomizeClocks screen = open();

        screen.findViewById(R.id.btn_brightness).performClick();

        assertEquals(View.GONE, screen.findViewById(R.id.rel_brightness).getVisibility());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", next.getAction());
        // The package data URI makes the system screen open on this app's own entry.
        assertEquals("package:" + app.getPackageName(), next.getDataString());
    }
}
