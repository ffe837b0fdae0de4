/*
 * Checks the clock views and the colour dialog outside any app screen, hosting them in a bare
 * Activity. The analog clock tests record the rotations its draw makes on a canvas and compare
 * them with hand angles computed from the Robolectric clock, both right after the clock is built
 * and after a later time tick. The digital clock test compares its text with the time formatted
 * just before and just after it is attached. The colour dialog test checks that cancel hands out
 * nothing and that OK hands the slider's colour to the listener.
 */
package telnomex.alwaysonscreen.Luko_classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import telnomex.alwaysonscreen.R;

/** The clock views and the colour dialog of Luko_classes. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A plain Activity with no layout, so each view under test is set as its whole content.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Records each rotate(float) call in order without rotating anything, so the angles that draw
     * uses can be read back afterwards.
     */
    private static class RotationCanvas extends Canvas {
        final List<Float> rotations = new ArrayList<>();

        @Override
        public void rotate(float degrees) {
            rotations.add(degrees);
        }
    }

    /**
     * The first rotation is taken as the hour hand at 30 degrees per hour and the second as the
     * minute hand at 6 degrees per minute, each counting the part past the hour or minute; at
     * 03:40:30 minutes is 40.5, the hour angle is (3 + 40.5 / 60) × 30 = 110.25 and the minute
     * angle is 243. HOUR_OF_DAY is not reduced modulo 12, so at 15:00 the expected hour angle is
     * 450.
     */
    private static void assertHandsShowHostTime(Luko_Analog_Clock clock) {
        RotationCanvas canvas = new RotationCanvas();
        clock.draw(canvas);
        Calendar now = Calendar.getInstance();
        // The time comes from ShadowSystem.currentTimeMillis, the clock that
        // ShadowSystemClock.advanceBy moves, not the host's real time.
        now.setTimeInMillis(ShadowSystem.currentTimeMillis());
        float minutes = now.get(Calendar.MINUTE) + now.get(Calendar.SECOND) / 60f;
        assertEquals((now.get(Calendar.HOUR_OF_DAY) + minutes / 60f) * 30f, canvas.rotations.get(0), 0.01f);
        assertEquals(minutes * 6f, canvas.rotations.get(1), 0.01f);
    }

    @Test
    public void analogClockHandsFollowTime() {
        // Time is moved before the clock is built, so the first check covers the time the clock
        // reads when it is created.
        ShadowSystemClock.advanceBy(Duration.ofHours(3).plusMinutes(40).plusSeconds(30));
        Luko_Analog_Clock clock = new Luko_Analog_Clock(activity, null);
        activity.setContentView(clock);
        assertHandsShowHostTime(clock);
        ShadowSystemClock.advanceBy(Duration.ofHours(5).plusMinutes(5));
        // After a further advance, the TIME_TICK broadcast and the idle must make the clock take
        // the new time, so the second check fails if the clock reads the time only once.
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertHandsShowHostTime(clock);
    }

    @Test
    public void analogClockMadeInCodeDrawsCentredInASmallerParent() {
        // Uses the one-argument constructor for a clock made in code, unlike the test above, which
        // passes null attributes.
        Luko_Analog_Clock clock = new Luko_Analog_Clock(activity);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(clock, new FrameLayout.LayoutParams(275, 275));
        activity.setContentView(parent);
        // Idling runs layout, so the 275-pixel size from the parent is in place before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(275, clock.getWidth());
        clock.draw(new Canvas());
        Rect face = clock.face.getBounds();
        // The face is centred in the view: 275 / 2 is 137 in integer division.
        assertEquals(137, face.centerX());
        assertEquals(137, face.centerY());
        assertEquals(R.drawable.flat_analog_simple_minute, Luko_Analog_Clock.minuteId);
    }

    @Test
    public void digitalClockShowsTimeInItsFormatOnceAttached() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Luko_CustomDigitalClock clock = new Luko_CustomDigitalClock(activity);
        clock.setFormat("HH:mm");
        // The time is formatted both before and after attaching, so a minute that turns over in
        // between still passes.
        String before = format.format(new Date());
        activity.setContentView(clock);
        String after = format.format(new Date());
        String shown = clock.getText().toString();
        assertTrue(shown, shown.equals(before) || shown.equals(after));
    }

    /**
     * Depth-first search by simple class name that returns the first match in child order, or
     * null; it finds the slider without any reference to the slider's type.
     */
    private static View findByClassName(View view, String simpleName) {
        if (view.getClass().getSimpleName().equals(simpleName)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByClassName(((ViewGroup) view).getChildAt(i), simpleName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void colorDialogHandsChosenColourOnOkOnly() {
        List<Integer> chosen = new ArrayList<>();
        // chosen::add collects every colour the dialog hands out, so an empty list means the
        // listener never ran.
        Luko_CustomColorDialog cancelled = new Luko_CustomColorDialog(activity, Color.RED, chosen::add);
        cancelled.show();
        shadowOf(Looper.getMainLooper()).idle();
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chosen.isEmpty());

        Luko_CustomColorDialog dialog = new Luko_CustomColorDialog(activity, Color.RED, chosen::add);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        View slider = findByClassName(dialog.getWindow().getDecorView(), "HSVValueSlider");
        long t = SystemClock.uptimeMillis();
        // A down event at x 0, y 5 on the HSVValueSlider is enough to change the colour: starting
        // from RED, OK must then hand over BLACK.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 5, 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Comparing with a one-element list also proves exactly one call in total, none of it from
        // the cancelled dialog.
        assertEquals(List.of(Color.BLACK), chosen);
    }
}
