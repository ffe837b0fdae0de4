/*
 * Displays the wall-clock time as text, formatted by DateFormat with a pattern that defaults to
 * "hh:mm". Attaching the view creates a handler and a self-reposting runnable, and runs it once at
 * once. Each run formats the current time and schedules the next run at the start of the next
 * wall-clock second. Detaching sets a flag that makes the next run return without reposting, which
 * ends the loop.
 */
package telnomex.alwaysonscreen.Luko_classes;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.util.Calendar;

public class Luko_CustomDigitalClock extends TextView {
    private boolean detached =false;
    private Handler handler;
    private Runnable ticker;
    private Calendar calendar;

    private String format ="hh:mm";

    public Luko_CustomDigitalClock(Context context) {
        super(context);
        initClock(context);
    }

    public Luko_CustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClock(context);
    }

    private void initClock(Context context) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        detached =false;
        super.onAttachedToWindow();
        handler=new Handler();
        // A new handler and runnable are made on every attach, so the reset flag above lets a
        // re-attached view tick again.
        ticker =new Runnable() {
            public void run() {
                if(detached){
                    return;
                }
                calendar.setTimeInMillis(System.currentTimeMillis());
                setText(DateFormat.format(format,calendar));
                invalidate();
                long now=SystemClock.uptimeMillis();
                // Schedules on the uptime clock, offset by the milliseconds left in the current
                // wall-clock second. Example: if the current time ends in 250 ms, the next run is
                // 750 ms from now.
                long next=now+(1000-System.currentTimeMillis()%1000);
                Log.d("DigitalClock",""+now);
                Log.d("DigitalClock",""+next);
                Log.d("DigitalClock",""+calendar.getTimeInMillis());
                handler.postAtTime(ticker,next);
            }
        };
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached =true;
    }

    /**
     * Takes effect on the next tick, at most about a second later.
     */
    public void setFormat(String format){
        this.format =format;
    }
}
