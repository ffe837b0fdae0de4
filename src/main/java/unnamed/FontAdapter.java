package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Font list of the text settings screen: row i is drawn in FontLoader's typeface for index i.
 */
public class FontAdapter extends ArrayAdapter<String> {
    private final FontLoader fontLoader = new FontLoader();

    public FontAdapter(Activity activity, int count) {
        super(activity, android.R.layout.simple_list_item_1);
        for (int i = 0; i < count; i++) {
            add("Font " + (i + 1) + "  12:45");
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setTypeface(fontLoader.loadTypeface(getContext(), position));
        return row;
    }
}
