/*
 * Drives the digital clock screen and the side clock screen, checking the style, colour and side
 * they store in AppPreferences, which clock view each stored style shows, and that apply and
 * cancel both start the hub and finish. A swatch pick on the digital screen is stored at once, so
 * cancel has to write the colour from entry back while keeping the stored style. Apply on the
 * digital screen clears the flag read by getChargService and apply on the side screen sets it, and
 * the lock screen built afterwards is checked to use the stored colour.
 */
package telnomex.alwaysonscreen.Luko_new_style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import telnomex.alwaysonscreen.Luko_activities.Luko_FirstActivity;
import telnomex.alwaysonscreen.Luko_activities.Luko_OnLockActivity;
import telnomex.alwaysonscreen.R;
import unnamed.AppPreferences;

/** The digital clock and side clock screens: style, colour and side choices, apply and cancel. */
@RunWith(RobolectricTestRunner.class)
public class ClockScreensTest {
    /**
     * The colour that the second swatch of the colour grid is expected to give.
     */
    private static final int RED = 0xFFF44336;
    /**
     * The order of these views matches the characters of the patterns in
     * storedStyleShowsOnlyItsClock: character v is for view v.
     */
    private static final int[] CLOCK_VIEWS = {R.id.txt_digital_mins7, R.id.digital_hour_s8,
            R.id.txt_digital_min_s8, R.id.DigitalClock0, R.id.DigitalClock, R.id.analog_clock};
    private AppPreferences prefs;

    @Before
    public void setUp() {
        // requiredStyle is a static field, so it is set again before every test rather than left
        // at whatever an earlier test wrote.
        Luko_DigitalClocksActivity.requiredStyle = 26;
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
    }

    private Luko_DigitalClocksActivity openDigital() {
        return Robolectric.buildActivity(Luko_DigitalClocksActivity.class).setup().get();
    }

    /**
     * The popup is opened and the looper idled so the grid is laid out; GridView.getChildAt
     * returns only laid-out children, so child 1, the second swatch, would otherwise be missing.
     */
    private void pickSecondSwatch(Luko_DigitalClocksActivity screen) {
        screen.findViewById(R.id.ll_show_popup).performClick();
        ShadowLooper.idleMainLooper();
        GridView grid = screen.findViewById(R.id.gv_color);
        grid.getChildAt(1).performClick();
    }

    private void assertOpenedHub(Activity screen) {
        // getNextStartedActivity returns null when nothing was started, so a missing hub start
        // ends in an exception here.
        assertEquals(Luko_FirstActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void digitalApplyStoresStyleAndColourAndLockScreenClockTakesThem() {
        // The flag starts true so the test can see the digital apply clear it.
        prefs.setChargService(true);
        Luko_DigitalClocksActivity screen = openDigital();

        // This click picks the style that apply then stores as 2.
        screen.findViewById(R.id.rel_digi).performClick();
        pickSecondSwatch(screen);
        // The chosen colour shows on DigitalClock0 before apply.
        assertEquals(RED, ((TextView) screen.findViewById(R.id.DigitalClock0)).getCurrentTextColor());
        screen.DigiClockApply(null);

        assertEquals(2, prefs.getLastMsgId());
        assertEquals(RED, prefs.getUserId());
        assertFalse(prefs.getChargService());
        assertOpenedHub(screen);
        // The lock screen is built after apply, so it reads the newly stored colour.
        ActivityController<Luko_OnLockActivity> lock = Robolectric.buildActivity(Luko_OnLockActivity.class).setup();
        assertEquals(RED, ((TextView) lock.get().findViewById(R.id.DigitalClock0)).getCurrentTextColor());
        lock.destroy();
    }

    @Test
    public void digitalCancelRestoresEntryColourAndKeepsStyle() {
        // The colour and style are stored before the screen opens, so these are the values it sees
        // on entry.
        prefs.setUserId(0xFF00FF00);
        prefs.setLastMsgId(1);
        Luko_DigitalClocksActivity screen = openDigital();

        screen.findViewById(R.id.rel_digi).performClick();
        pickSecondSwatch(screen);
        // The swatch pick has already replaced the stored colour before cancel is called.
        assertEquals(RED, prefs.getUserId());
        screen.DigiClockCancel(null);

        assertEquals(0xFF00FF00, prefs.getUserId());
        // The style clicked on the screen was never stored, so style 1 remains.
        assertEquals(1, prefs.getLastMsgId());
        assertOpenedHub(screen);
    }

    @Test
    public void storedStyleShowsOnlyItsClock() {
        // Each string has one character per CLOCK_VIEWS entry, 1 for VISIBLE and 0 for GONE; style
        // 1 shows the two s8 views, and stored 9 is expected to show the same single view as 3.
        String[] shown = {"100000", "011000", "000100", "000010", "000010"};
        int[] stored = {0, 1, 2, 3, 9};
        for (int i = 0; i < stored.length; i++) {
            prefs.setLastMsgId(stored[i]);
            Luko_DigitalClocksActivity screen = openDigital();
            for (int v = 0; v < CLOCK_VIEWS.length; v++) {
                assertEquals("style " + stored[i] + " view " + v,
                        shown[i].charAt(v) == '1' ? View.VISIBLE : View.GONE,
                        screen.findViewById(CLOCK_VIEWS[v]).getVisibility());
            }
        }
    }

    @Test
    public void sideToggleStoresSide() {
        Luko_SidebarClockActivity screen =
                Robolectric.buildActivity(Luko_SidebarClockActivity.class).setup().get();
        // Each click on this view flips the stored side between 0 and 1, so one click moves from
        // the starting left side to the right and a second returns it.
        View toggle = screen.findViewById(R.id.ll_pos);

        toggle.performClick();
        assertEquals(1, prefs.getErrorStatus());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_right).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_left).getVisibility());

        toggle.performClick();
        assertEquals(0, prefs.getErrorStatus());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_left).getVisibility());
    }

    @Test
    public void sideApplySelectsSideClockAndOpensHub() {
        Luko_SidebarClockActivity screen =
                Robolectric.buildActivity(Luko_SidebarClockActivity.class).setup().get();

        // The side clock apply sets this flag true, the opposite of the digital apply.
        screen.SideClockApply(null);

        assertTrue(prefs.getChargService());
        assertOpenedHub(screen);
    }
}
