/*
 * Draws each swatch as a plain square view in its colour; a tap saves that colour and asks the
 * open clock screen to redraw. The number of swatches comes from the constructor, not from the
 * length of COLORS.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import telnomex.alwaysonscreen.Luko_new_style.Luko_DigitalClocksActivity;
import telnomex.alwaysonscreen.Luko_new_style.Luko_SidebarClockActivity;

/**
 * Colour swatches of a clock screen's grid. A tap stores the colour with setUserId and refreshes
 * the screen that owns the grid: 1 the digital clock screen, 3 the side clock screen.
 */
public class ColorAdapter extends BaseAdapter {
    /**
     * Fourteen opaque ARGB colours. count must not exceed 14, because getItem and getView index
     * this array directly.
     */
    static final int[] COLORS = {0xFFFFFFFF, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7,
            0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFFCDDC39, 0xFFFFEB3B,
            0xFFFF9800, 0xFF795548};
    private final Activity activity;
    private final int count;
    /**
     * Any value other than 1 or 3 only stores the colour and refreshes nothing.
     */
    private final int screen;

    public ColorAdapter(Activity activity, int count, int screen) {
        this.activity = activity;
        this.count = count;
        this.screen = screen;
    }

    public int getCount() {
        return count;
    }

    public Object getItem(int position) {
        return COLORS[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = new View(activity);
            // 36 dp converted to pixels and truncated; for example, density 2.0 gives 72 px
            // squares.
            int size = (int) (36 * activity.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        view.setBackgroundColor(COLORS[position]);
        // The listener is set on every bind, so a recycled view's listener points to its current
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AppPreferences(activity).setUserId(COLORS[position]);
                if (screen == 1) {
                    // Static lookup of the digital clock screen, which must be the open instance
                    // when the tap arrives.
                    Luko_DigitalClocksActivity.getInstance().refreshColors();
                } else if (screen == 3) {
                    Luko_SidebarClockActivity.getInstance().applyClockStyle();
                }
            }
        });
        return view;
    }
}
