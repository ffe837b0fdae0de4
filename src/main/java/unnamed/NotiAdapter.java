/*
 * Inflates luko_noti_item rows, reusing recycled views, and fills each row from the NotiItem at
 * that position.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import telnomex.alwaysonscreen.R;

/**
 * Rows of the overlay's notification list: icon, title and text of each NotiItem.
 */
public class NotiAdapter extends BaseAdapter {
    /**
     * This is the caller's list itself, not a copy, so changes to it appear after
     * notifyDataSetChanged.
     */
    private ArrayList<NotiItem> items;
    private Context context;

    public NotiAdapter(ArrayList<NotiItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.luko_noti_item, parent, false);
        }
        NotiItem item = items.get(position);
        byte[] icon = item.getIcon();
        // The icon is decoded again on every bind. decodeByteArray returns null for bytes it
        // cannot read, which also leaves the icon empty.
        ImageView iconView = view.findViewById(R.id.iv_noti_icon);
        // Items without icon bytes keep an empty icon.
        iconView.setImageBitmap(icon == null || icon.length == 0 ? null : BitmapFactory.decodeByteArray(icon, 0, icon.length));
        ((TextView) view.findViewById(R.id.tv_noti_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.tv_noti_text)).setText(item.getText());
        return view;
    }
}
