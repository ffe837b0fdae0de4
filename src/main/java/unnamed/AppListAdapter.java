/*
 * Supplies a list widget with rows that each show a name and a logo loaded from a URL. The row
 * count comes from items, while texts and imageUrls are read at the same position. Both of those
 * lists must therefore be at least as long as items, or getView throws IndexOutOfBoundsException.
 * Rows are inflated once and then reused through a holder kept in each view's tag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import telnomex.alwaysonscreen.R;

public class AppListAdapter extends BaseAdapter {
    private Activity activity;
    ArrayList<String> imageUrls = new ArrayList<>();
    ArrayList<String> items = new ArrayList<>();
    private static LayoutInflater inflater = null;
    SparseBooleanArray selectedItems;
    ArrayList<String> texts = new ArrayList<>();

    public AppListAdapter(Activity activity, ArrayList<String> items, ArrayList<String> imageUrls, ArrayList<String> texts) {
        this.activity = activity;
        this.items = items;
        this.texts = texts;
        this.imageUrls = imageUrls;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedItems = new SparseBooleanArray(this.items.size());
    }

    public int getCount() {
        return this.items.size();
    }

    /**
     * Returns the position itself, boxed as an Integer, rather than an entry from any list.
     * getItemId does the same as a long.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        AppSplashViews holder;
        // A row is inflated only when no recycled view is offered. Its two child views are cached
        // in a holder tag, so recycled rows skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.list_appstore_splash, viewGroup, false);
            holder = new AppSplashViews();
            holder.imgLogo = view.findViewById(R.id.imglogo);
            holder.txtName = view.findViewById(R.id.txtname);
            view.setTag(holder);
        } else {
            holder = (AppSplashViews) view.getTag();
        }
        holder.txtName.setText(this.texts.get(position));
        holder.txtName.setSelected(true);
        // Picasso loads the image asynchronously. When a recycled row is bound again, the new
        // request on the same ImageView replaces the earlier one.
        Picasso.with(this.activity).load(this.imageUrls.get(position)).into(holder.imgLogo);
        System.gc();
        return view;
    }
}
