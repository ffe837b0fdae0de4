package unnamed;

import android.app.Activity;
import android.widget.ArrayAdapter;

/**
 * Rows of the clock list, one per clock style that ClockStyler shows: 0 s7, 1 s8, 2 and 3 the
 * digital clocks, 4 and above the analog clock.
 */
public class ClockListAdapter extends ArrayAdapter<String> {

    public ClockListAdapter(Activity activity, int count) {
        super(activity, android.R.layout.simple_list_item_1);
        String[] named = {"S7 clock", "S8 clock", "Digital clock", "Digital clock 2"};
        for (int i = 0; i < count; i++) {
            add(i < named.length ? named[i] : "Analog clock " + (i - named.length + 1));
        }
    }
}
