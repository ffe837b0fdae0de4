/*
 * Draws an analog clock face with hour, minute and second hands, each rotated about the centre of
 * the view. A time broadcast receiver registered while the view is attached recomputes the hour
 * and minute positions. A repeating countdown timer updates the second-hand angle once a second.
 * Both paths set a flag and invalidate, and onDraw clears the flags and re-centres the drawables
 * when they were set. setClock_drawables loads the four drawables and can tint the face.
 */
package telnomex.alwaysonscreen.Luko_classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RemoteViews;

import java.util.TimeZone;

import telnomex.alwaysonscreen.R;

import unnamed.AppPreferences;

/**
 * Analog clock view drawn from a face and three hand drawables. Everything is centred on, and
 * rotated about, the centre of the view's measured size.
 */
@RemoteViews.RemoteView
public class Luko_Analog_Clock extends View {

    /**
     * Static, so it is shared by every instance, and it is read only inside setClock_drawables: it
     * must be set before that call to affect the face.
     */
    public static boolean tintEnabled = false;
    private Drawable minuteHand;
    private Drawable secondHand;
    public Drawable face;
    private Drawable hourHand;

    AppPreferences colorHelper;
    /**
     * Static fields that hold the resource ids most recently passed to setClock_drawables by any
     * instance.
     */
    public static int clockId;
    public static int hourId;
    public static int minuteId;
    public static int secondId;
    /**
     * Set to 550 by the constructor; onMeasure only ever scales down from this size, never up.
     */
    private int designWidth;
    private int designHeight;
    /**
     * Fractional hours (0 to under 24) and fractional minutes, filled by updateTime and turned
     * into angles in onDraw.
     */
    private float hourPosition;
    private float minutePosition;
    private Time time;
    /**
     * Set by size changes and time updates so that the next onDraw re-centres the face, hour hand
     * and minute hand.
     */
    private boolean needsBoundsUpdate;
    private final Handler handler = new Handler();
    Context context;
    /**
     * Runs for 10 s with a tick every 1 s and restarts itself in onFinish, so the second hand
     * keeps moving while the view is attached.
     */
    TickTimer timer=new TickTimer(10000, 1000);
    /**
     * Set on each timer tick so that the next onDraw re-centres the second hand.
     */
    boolean tickPending = false;
    float secondAngle = 0;

    private boolean receiverRegistered;
    /**
     * Handles minute ticks, clock changes and time zone changes by refreshing the positions and
     * then redrawing.
     */
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                // Rebuilds the Time object in the zone named by the broadcast's "time-zone" extra,
                // so that updateTime reads local hours in that zone.
                time = new Time(TimeZone.getTimeZone(intent.getStringExtra("time-zone")).getID());
            }
            updateTime();
            invalidate();
        }
    };

    public Luko_Analog_Clock(Context context) {
        this(context, null);
    }

    public Luko_Analog_Clock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public Luko_Analog_Clock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Must run after this.context is assigned, because setClock_drawables loads the drawables
        // through that field.
        setClock_drawables(R.drawable.flat_analog_simple_clock,
                R.drawable.flat_analog_simple_hour,
                R.drawable.flat_analog_simple_minute,
                R.drawable.flat_analog_simple_sec);
        time = new Time();
        designWidth = 550;
        designHeight = 550;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listen for time and time zone changes while attached.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            // Passing the handler makes onReceive run on the looper of the thread that constructed
            // the view.
            getContext().registerReceiver(timeReceiver, filter, null, handler);
        }
        // A fresh Time in the default zone replaces the Time from the constructor or from an
        // earlier zone change.
        time = new Time();
        updateTime();
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (receiverRegistered) {
            // The timer is stopped only when the receiver was registered, which pairs each stop
            // with the start in onAttachedToWindow.
            timer.cancel();
            getContext().unregisterReceiver(timeReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults.
        float scale = 1;

        // This widget's area shouldn't exceed the design size.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthAllowed = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightAllowed = MeasureSpec.getSize(heightMeasureSpec);

        // Example: a width limit of 275 gives scale 0.5; a height limit of 400 gives min(0.5,
        // 0.727) = 0.5, so the view asks for 275 by 275.
        if ((widthMode != MeasureSpec.UNSPECIFIED) && (widthAllowed < designWidth)) {
            scale = (float)widthAllowed / designWidth;
        }

        if ((heightMode != MeasureSpec.UNSPECIFIED) && (heightAllowed < designHeight)) {
            scale = Math.min(scale, (float)heightAllowed / designHeight);
        }

        // Keep the aspect ratio.
        int w = (int)(designWidth * scale);
        int h = (int)(designHeight * scale);

        // Given the size we computed, adhere to the measure specs.
        w = resolveSize(w, widthMeasureSpec);
        // resolveSize clamps the scaled size to the spec, so an EXACTLY spec still wins over the
        // design size.
        h = resolveSize(h, heightMeasureSpec);

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        needsBoundsUpdate = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each flag is read once and cleared, so bounds are recomputed only on the first draw
        // after a change.
        boolean changed = needsBoundsUpdate;
        if (changed){
            needsBoundsUpdate = false;
        }

        boolean ms_changed = tickPending;
        if (ms_changed){
            tickPending =false;
        }
        // Drawing uses the measured size, centred on its middle.
        final int availableW = getWidth();
        final int availableH = getHeight();
        final int x = availableW / 2;
        final int y = availableH / 2;

        final Drawable face = this.face;
        final int iW = face.getIntrinsicWidth();
        final int iH = face.getIntrinsicHeight();

        boolean scaled = false;
        // A face larger than the view is shrunk about the centre. In a 500 by 500 view, a 1000 by
        // 800 face scales by min(0.5, 0.625) = 0.5.
        if ((availableW < iW) || (availableH < iH)) {
            scaled = true;
            final float scale = Math.min((float)availableW / iW, (float)availableH / iH);
            canvas.save();
            canvas.scale(scale, scale, x, y);
        }

        if (changed) {
            final int halfIW = iW / 2;
            final int halfIH = iH / 2;
            // Centres the drawable on (x, y) at its intrinsic size.
            face.setBounds(x - halfIW, y - halfIH, x + halfIW, y + halfIH);
        }
        face.draw(canvas);

        canvas.save();
        // The hour is on a 24-hour scale, so 15:30 gives 15.5 / 12 * 360 = 465 degrees, which
        // draws the same as 105 degrees.
        canvas.rotate(hourPosition / 12.0f * 360.0f, x, y);
        final Drawable hand = hourHand;
        if (changed) {

            final int w2 = hand.getIntrinsicWidth() / 2;
            final int h2 = hand.getIntrinsicHeight() / 2;
            // Centres the hand on the view at its intrinsic size, so the hand rotates about the
            // middle of its own image.
            hand.setBounds(x - w2, y - h2, x + w2, y + h2);
        }
        hand.draw(canvas);
        canvas.restore();
        

        canvas.save();
        // Example: minute position 30.5 gives 30.5 / 60 * 360 = 183 degrees.
        canvas.rotate(minutePosition / 60.0f * 360.0f, x, y);
        final Drawable hand2 = minuteHand;
        if (changed) {
            final int w2 = hand2.getIntrinsicWidth() / 2;
            final int h2 = hand2.getIntrinsicHeight() / 2;
            hand2.setBounds(x - w2, y - h2, x + w2, y + h2);
        }
        hand2.draw(canvas);
        canvas.restore();
        
        
        canvas.save();
        canvas.rotate(secondAngle, x, y);
        final Drawable hand3 = secondHand;
        // The second hand's bounds follow the tick flag rather than the size flag.
        if (ms_changed) {
            final int w2 = hand3.getIntrinsicWidth() / 2;
            final int h2 = hand3.getIntrinsicHeight() / 2;
            hand3.setBounds(x - w2, y - h2, x + w2, y + h2);
        }
        hand3.draw(canvas);
        canvas.restore();


        if (scaled) {
            // Pairs with the save made before scaling, after every hand's own save and restore has
            // run.
            canvas.restore();
        }
    }


    /**
     * Example: at 10:20:30, minutePosition = 20 + 30/60 = 20.5 and hourPosition = 10 + 20.5/60 ≈
     * 10.34, so both hands move smoothly between marks.
     */
    private void updateTime() {
        time.setToNow();

        int hours = time.hour;

        minutePosition = time.minute + time.second / 60.0f;
        hourPosition = hours + minutePosition / 60.0f;

        needsBoundsUpdate = true;


    }

    /**
     * Loads the face and the hour, minute and second hand drawables from the given resource ids
     * and records the ids in the static fields; the new drawables are only positioned on a later
     * draw after the size flag is set.
     */
    public void setClock_drawables(int clock, int hour, int minute, int sec) {
        colorHelper = new AppPreferences(context);
        this.face = ContextCompat.getDrawable(context, clock);
        this.hourHand = ContextCompat.getDrawable(context, hour);
        this.clockId =clock;
        this.hourId =hour;
        this.minuteId =minute;
        this.secondId =sec;
        
        if (tintEnabled) {
            // Multiplies the face's colours by the int returned from getUserId on the preferences
            // object.
            this.face.setColorFilter(new PorterDuffColorFilter(colorHelper.getUserId(), PorterDuff.Mode.MULTIPLY));

        }
        this.minuteHand = ContextCompat.getDrawable(context, minute);
        this.secondHand = ContextCompat.getDrawable(context,sec);
        
        


    }


    /**
     * Each tick reads the current second and converts it to degrees; onFinish restarts the same
     * outer timer instance.
     */
    public class TickTimer extends CountDownTimer {

        public TickTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            timer.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            time.setToNow();
            int hours = time.hour;
            int minutes = time.minute;
            // Six degrees per second, so 45 s gives 270 degrees.
            secondAngle = time.second * 6.0f;

            tickPending = true;
            invalidate();
        }
    }


}
