package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import telnomex.alwaysonscreen.R;

/**
 * Shows one clock style inside a clock layout (luko_clocks) and hides the others: 0 the s7 clock
 * (hour over minutes), 1 the s8 clock (hour and minutes apart), 2 and 3 the two digital clocks,
 * 4 and above the analog clock.
 */
public class ClockStyler {
    private TextClock firstStyle;
    private TextClock secondStyle;

    public void applyStyle(int style, View clockLayout, Context context) {
        firstStyle = new TextClock(context, null, clockLayout.findViewById(R.id.txt_digital_mins7));
        secondStyle = new TextClock(context, clockLayout.findViewById(R.id.digital_hour_s8),
                clockLayout.findViewById(R.id.txt_digital_min_s8));
        show(clockLayout, R.id.txt_digital_mins7, style == 0);
        show(clockLayout, R.id.digital_hour_s8, style == 1);
        show(clockLayout, R.id.txt_digital_min_s8, style == 1);
        show(clockLayout, R.id.DigitalClock0, style == 2);
        show(clockLayout, R.id.DigitalClock, style == 3);
        show(clockLayout, R.id.analog_clock, style >= 4);
        // The text clocks shown take the stored colour and font, as the side clock's do.
        AppPreferences prefs = new AppPreferences(context);
        Typeface typeface = new FontLoader().loadTypeface(context, prefs.getTotalSendSms());
        for (int id : new int[] {R.id.txt_digital_mins7, R.id.digital_hour_s8, R.id.txt_digital_min_s8,
                R.id.DigitalClock0, R.id.DigitalClock}) {
            TextView clock = clockLayout.findViewById(id);
            if (clock.getVisibility() == View.VISIBLE) {
                clock.setTextColor(prefs.getUserId());
                clock.setTypeface(typeface);
            }
        }
    }

    private static void show(View clockLayout, int id, boolean visible) {
        clockLayout.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The s7 clock of the last applyStyle. */
    public TextClock getPrimaryClock() {
        return firstStyle;
    }

    /** The s8 clock of the last applyStyle. */
    public TextClock getSecondaryClock() {
        return secondStyle;
    }

    public TextClock getFirstStyle() {
        return firstStyle;
    }

    public TextClock getSecondStyle() {
        return secondStyle;
    }

    /**
     * A clock drawn in text views: the hour in hourView and the minutes in minuteView, or both in
     * minuteView, hour over minutes, when there is no hourView.
     */
    public static class TextClock {
        private final Context context;
        private final TextView hourView;
        private final TextView minuteView;

        TextClock(Context context, TextView hourView, TextView minuteView) {
            this.context = context;
            this.hourView = hourView;
            this.minuteView = minuteView;
        }

        /** Writes the current time into the views. */
        public void update() {
            Calendar now = Calendar.getInstance();
            CharSequence hour = DateFormat.format("hh", now);
            CharSequence minutes = DateFormat.format("mm", now);
            if (hourView == null) {
                minuteView.setText(hour + "\n" + minutes);
            } else {
                hourView.setText(hour);
                minuteView.setText(minutes);
            }
        }

        /** Colours the views with the stored colour, then writes the time. */
        public void apply() {
            int color = new AppPreferences(context).getUserId();
            if (hourView != null) {
                hourView.setTextColor(color);
            }
            minuteView.setTextColor(color);
            update();
        }
    }
}
