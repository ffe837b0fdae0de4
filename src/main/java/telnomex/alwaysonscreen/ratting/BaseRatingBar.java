/*
 * Builds five equal-width star views, all empty at first, and keeps the value that setRating last
 * received; subclasses decide how fillRatingBar draws it.
 */
package telnomex.alwaysonscreen.ratting;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import telnomex.alwaysonscreen.R;

/**
 * A row of five stars, PartialViews with ids 1 to 5; subclasses fill them for a rating.
 */
public abstract class BaseRatingBar extends LinearLayout {
    protected List<PartialView> partialViews = new ArrayList<>();
    private float rating;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Ids 1 to 5 match star positions, so star n is found with findViewById(n).
        for (int id = 1; id <= 5; id++) {
            PartialView partialView = new PartialView(context);
            partialView.setId(id);
            partialView.setFilledDrawable(ContextCompat.getDrawable(context, R.drawable.filled));
            partialView.setEmptyDrawable(ContextCompat.getDrawable(context, R.drawable.empty));
            partialView.setEmpty();
            partialViews.add(partialView);
            // A width of 0 with weight 1 splits the row's width evenly among the five stars.
            addView(partialView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * The value is stored as given, with no clamping, before the stars are filled.
     */
    public void setRating(float rating) {
        this.rating = rating;
        fillRatingBar(rating);
    }

    public float getRating() {
        return rating;
    }

    /** Fills the stars up to the rating: whole stars filled, the last one in part. */
    protected abstract void fillRatingBar(float rating);
}
