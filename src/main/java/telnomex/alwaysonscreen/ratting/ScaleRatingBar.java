/*
 * A rating bar that fills its cells in order, 15 ms apart, and plays scale animations on the cell
 * matching a whole rating. Cells above ceil(rating) are emptied immediately. The cell at
 * ceil(rating) gets a partial fill and lower cells fill completely. For ids 1 to 5 and rating 3.2,
 * cells 1 to 3 update at 15, 30 and 45 ms, with cell 3 at level 2000; cells 4 and 5 are empty at
 * once.
 */
package telnomex.alwaysonscreen.ratting;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import telnomex.alwaysonscreen.R;

public class ScaleRatingBar extends BaseRatingBar  {

    private Handler handler = new Handler();

    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void fillRatingBar(float rating) {
        // Drops pending updates from a previous rating so a quick change cannot be overwritten by
        // stale runnables.
        handler.removeCallbacksAndMessages(null);
        int delay = 0;
        for (final PartialView partialView : partialViews) {
            final int id = partialView.getId();
            if (id > Math.ceil(rating)) {
                partialView.setEmpty();
            } else {
                // The delay grows with each filled cell; emptied cells add nothing.
                delay += 15;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (id == Math.ceil(rating))
                            partialView.setPartialFilled(rating);
                        else
                            partialView.setFilled();
                        // Exact equality means only whole ratings animate; 4.0 animates cell 4 and
                        // 3.5 animates none.
                        if (id == rating) {
                            Animation scaleUpAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_up);
                            Animation scaleDownAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_down);
                            partialView.startAnimation(scaleUpAnim);
                            partialView.startAnimation(scaleDownAnim);
                        }
                    }
                }, delay);

            }
        }
    }
}
