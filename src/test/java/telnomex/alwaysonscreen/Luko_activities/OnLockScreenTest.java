/*
 * Drives Luko_OnLockActivity through open(), which sets up the activity, keeps its controller so
 * tearDown can destroy it, sets the msg code flag and idles the main looper. Tests read that flag
 * back to see whether closing cleared it. The clock and gesture views live in the framework
 * fragment placed in fl_lock, which screen() returns. Gestures are raw MotionEvents with explicit
 * times, followed by a second of looper time. setUp turns chargService off, and only the side
 * clock test turns it on.
 */
package telnomex.alwaysonscreen.Luko_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import telnomex.alwaysonscreen.Grants;
import telnomex.alwaysonscreen.Luko_services.Luko_GetNotiService;
import telnomex.alwaysonscreen.R;
import unnamed.AppPreferences;
import unnamed.FontLoader;

/** Luko_OnLockActivity with the full overlay and with the side clock, and its gestures. */
@RunWith(RobolectricTestRunner.class)
public class OnLockScreenTest {
    private Application app;
    private AppPreferences prefs;
    /**
     * Tests that open several activities in a loop keep each controller here, so every one is
     * destroyed after the test.
     */
    private final List<ActivityController<Luko_OnLockActivity>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(app);
        prefs.setChargService(false);
    }

    @After
    public void tearDown() {
        for (ActivityController<Luko_OnLockActivity> c : controllers) {
            c.destroy();
        }
    }

    private Luko_OnLockActivity open() {
        ActivityController<Luko_OnLockActivity> c = Robolectric.buildActivity(Luko_OnLockActivity.class).setup();
        controllers.add(c);
        // Set after setup, so a false value read later can only come from what the screen did
        // afterwards.
        prefs.setMsgCodeFlag(true);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private static View screen(Luko_OnLockActivity activity) {
        // getFragmentManager is the framework manager, so the fragment in fl_lock must be a
        // framework Fragment to be found.
        return activity.getFragmentManager().findFragmentById(R.id.fl_lock).getView();
    }

    private static void touch(View view, long time, int action, float x, float y) {
        // Down time and event time are both set to time, and the final 0 is the meta state.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A down and an up 50 ms apart at the same point, meant to count as a single tap.
     */
    private static void tap(View view, long t) {
        touch(view, t, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, t + 50, MotionEvent.ACTION_UP, 10, 10);
    }

    private static void idleASecond() {
        // One second of virtual time covers any delay the screen waits before acting on a tap or
        // fling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void sendBattery(int level) {
        // Only the level extra is sent, and idling delivers the broadcast before the caller
        // asserts.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Native graphics: a font loaded twice from one asset is then the same Typeface. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void storedClockStyleIsShownInStoredColourAndFontWithBatteryRowAsToggled() {
        // Stored through setUserId and later expected as the text colour of every visible clock
        // text view.
        prefs.setUserId(0xFFF44336);
        // Font index 9 is stored here and the same index is loaded below, so the screen's typeface
        // can be compared by identity.
        prefs.setTotalSendSms(9);
        Typeface font = new FontLoader().loadTypeface(app, 9);
        int[] ids = {R.id.txt_digital_mins7, R.id.digital_hour_s8, R.id.txt_digital_min_s8,
                R.id.DigitalClock0, R.id.DigitalClock, R.id.analog_clock};
        // styleOf[i] is the style that shows view i. Math.min below folds any style above 4 onto
        // 4, so style 5 shows analog_clock as 4 does. Style 1 shows both the hour and the minute
        // views.
        int[] styleOf = {0, 1, 1, 2, 3, 4};
        for (int style = 0; style <= 5; style++) {
            prefs.setLastMsgId(style);
            // Even styles switch the battery row flag on and odd ones off.
            prefs.setOrganIdFlag(style % 2 == 0);
            View screen = screen(open());
            for (int i = 0; i < ids.length; i++) {
                View clock = screen.findViewById(ids[i]);
                assertEquals("style " + style + ", view " + i, styleOf[i] == Math.min(style, 4) ? View.VISIBLE : View.GONE,
                        clock.getVisibility());
                if (clock instanceof TextView && clock.getVisibility() == View.VISIBLE) {
                    assertEquals(0xFFF44336, ((TextView) clock).getCurrentTextColor());
                    assertSame(font, ((TextView) clock).getTypeface());
                }
            }
            // Visible only for styles 2 and 4. Style 0 has the flag on yet hides the row, and odd
            // styles have the flag off.
            assertEquals("style " + style, style != 0 && style % 2 == 0 ? View.VISIBLE : View.GONE,
                    screen.findViewById(R.id.rel_batteryo).getVisibility());
        }
    }

    @Test
    public void singleTapDismissesOnlyWhenEnabled() {
        Luko_OnLockActivity lock = open();
        // Changed after the screen opened, so the screen must read the flag when the tap happens,
        // not at start.
        prefs.setLogin(false);
        tap(screen(lock), SystemClock.uptimeMillis());
        idleASecond();
        assertFalse(lock.isFinishing());
        prefs.setLogin(true);
        tap(screen(lock), SystemClock.uptimeMillis());
        idleASecond();
        assertTrue(lock.isFinishing());
        // Closing by tap must clear the flag that open() set.
        assertFalse(prefs.getMsgCodeFlag());
    }

    @Test
    public void doubleTapDismissesOnlyWhenEnabled() {
        // Single tap is off so that the first tap of each pair cannot close the screen by itself.
        prefs.setLogin(false);
        Luko_OnLockActivity lock = open();
        View screen = screen(lock);
        for (boolean enabled : new boolean[] {false, true}) {
            prefs.setDuhurAlarm(enabled);
            long t = SystemClock.uptimeMillis();
            tap(screen, t);
            // The second down comes 100 ms after the first up, which sets the gap the double-tap
            // check sees.
            tap(screen, t + 150);
            idleASecond();
            // With the flag off nothing may close the screen, so the same activity is reused for
            // the enabled pass.
            assertEquals(enabled, lock.isFinishing());
        }
    }

    @Test
    public void flingDismissesOnlyWhenEnabledAndIsOffByDefault() {
        prefs.setLogin(false);
        Luko_OnLockActivity lock = open();
        View screen = screen(lock);
        for (boolean enabled : new boolean[] {false, true}) {
            // The flag is only ever set, never cleared. The first pass runs with the preference a
            // fresh install holds, and that must not close the screen.
            if (enabled) {
                prefs.setDuhurTime(true);
            }
            long t = SystemClock.uptimeMillis();
            // A 500 pixel downward drag in 20 ms, 25 pixels per ms or 25,000 per second, meant to
            // register as a fling.
            touch(screen, t, MotionEvent.ACTION_DOWN, 100, 100);
            touch(screen, t + 10, MotionEvent.ACTION_MOVE, 100, 300);
            touch(screen, t + 20, MotionEvent.ACTION_UP, 100, 600);
            idleASecond();
            assertEquals(enabled, lock.isFinishing());
        }
    }

    @Test
    public void batteryLevelShowsAndUnder30ClosesScreenInBatteryMode() {
        prefs.setBatteryMode(true);
        Luko_OnLockActivity lock = open();
        sendBattery(57);
        assertEquals("57%", ((TextView) screen(lock).findViewById(R.id.txt_battery)).getText().toString());
        // 30 is the boundary: level 30 must keep the screen and 29 must close it, so the closing
        // rule is a level below 30.
        sendBattery(30);
        assertFalse(lock.isFinishing());
        sendBattery(29);
        assertTrue(lock.isFinishing());
        assertFalse(prefs.getMsgCodeFlag());
    }

    @Test
    public void playButtonSendsMediaKey() {
        screen(open()).findViewById(R.id.btn_play).performClick();
        List<KeyEvent> keys = new ArrayList<>();
        // getBroadcastIntents lists everything sent through the application, so only media button
        // broadcasts are kept.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                keys.add(intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT));
            }
        }
        // One click must send exactly two events, a press and then a release, with the play key
        // code checked on the press.
        assertEquals(2, keys.size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY, keys.get(0).getKeyCode());
        assertEquals(KeyEvent.ACTION_DOWN, keys.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());
    }

    @Test
    public void listenerNotificationsFillListAndTapShowsOne() {
        prefs.setTdSendSms(true);
        // Runs AsyncTasks inline on the calling thread, so notification loading has finished
        // before the list is checked.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Luko_GetNotiService service = Robolectric.setupService(Luko_GetNotiService.class);
        // Also reported as running so the screen treats the listener as present.
        Grants.listenerRunning(app);
        Notification notification = new Notification.Builder(app, "chat")
                .setSmallIcon(R.drawable.ic_play).setTicker("Anna").setContentText("See you at six").build();
        shadowOf(service).addActiveNotification(app.getPackageName(), 1, notification);

        View screen = screen(open());
        ListView list = screen.findViewById(R.id.grv_noti);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("Anna", ((TextView) screen.findViewById(R.id.txt_select_title)).getText().toString());
        assertEquals("See you at six", ((TextView) screen.findViewById(R.id.txt_select_data)).getText().toString());
    }

    @Test
    public void sideClockShowsOnStoredSideWithTodaysDate() {
        prefs.setChargService(true);
        // Formatted with the default locale and time zone when the test starts, in the pattern the
        // side clock date is expected to show.
        String today = new SimpleDateFormat("dd,MMM,yyyy").format(new Date());
        for (int side = 0; side <= 1; side++) {
            // 0 is expected to put the clock on the left and 1 on the right, each hiding the other
            // side.
            prefs.setErrorStatus(side);
            View screen = screen(open());
            assertEquals(side == 0 ? View.VISIBLE : View.GONE, screen.findViewById(R.id.ll_left).getVisibility());
            assertEquals(side == 0 ? View.GONE : View.VISIBLE, screen.findViewById(R.id.ll_right).getVisibility());
            int dateId = side == 0 ? R.id.tv_datel : R.id.tv_dater;
            assertEquals(today, ((TextView) screen.findViewById(dateId)).getText().toString());
        }
    }
}
