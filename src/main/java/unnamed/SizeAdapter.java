package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Size list of the text settings screen: row i shows FontSizeMapper's size for position i, at that
 * size.
 */
public class SizeAdapter extends ArrayAdapter<String> {
    private final FontSizeMapper sizeMapper = new FontSizeMapper();

    public SizeAdapter(Activity activity, int count) {
        super(activity, android.R.layout.simple_list_item_1);
        for (int i = 0; i < count; i++) {
            add(sizeMapper.getFontSize(activity, i) + " sp");
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setTextSize(sizeMapper.getFontSize(getContext(), position));
        return row;
    }
}
