/*
 * One rating cell made of two image views stacked in the same spot. The filled drawable is clipped
 * from the left and the empty one from the right. Every setter gives the two views levels that sum
 * to MAX_LEVEL, so the empty part fills exactly what the filled part leaves.
 */
package telnomex.alwaysonscreen.ratting;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PartialView extends RelativeLayout{

    // The full level of a ClipDrawable (its own constant is private).
    private static final int MAX_LEVEL = 10000;

    private ImageView filledView;
    private ImageView emptyView;

    public PartialView(Context context) {
        super(context);
        initViews();
    }

    public PartialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PartialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The empty view is added second, so it draws above the filled one. Neither has layout rules,
     * so both sit at the same position.
     */
    private void initViews() {
        filledView = new ImageView(getContext());
        filledView.setScaleType(ImageView.ScaleType.CENTER_CROP);


        emptyView = new ImageView(getContext());
        emptyView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        addView(filledView);
        addView(emptyView);
    }

    public void setFilledDrawable(Drawable drawable) {

        // Level 0 hides the drawable and MAX_LEVEL shows all of it; left gravity reveals it from
        // the left edge.
        Drawable drawableFinal = new ClipDrawable(drawable, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);
        filledView.setImageDrawable(drawableFinal);
    }

    public void setEmptyDrawable(Drawable drawable) {
        // Right gravity reveals from the right edge, covering the span the filled view leaves
        // unrevealed.
        Drawable drawableFinal = new ClipDrawable(drawable, Gravity.RIGHT,
                ClipDrawable.HORIZONTAL);
        emptyView.setImageDrawable(drawableFinal);
    }

    public void setFilled() {
        filledView.setImageLevel(MAX_LEVEL);
        emptyView.setImageLevel(0);
    }

    public void setPartialFilled(float valueFilled) {
        // Only the fractional part counts: 3.4 gives 4000, so 40 percent shows filled and 60
        // percent empty. A whole value such as 3.0 gives 0, which the next line turns into a fully
        // filled cell.
        int partialFilledLevel = (int) (valueFilled % 1 * MAX_LEVEL);
        partialFilledLevel = partialFilledLevel == 0 ?
                MAX_LEVEL : partialFilledLevel;
        filledView.setImageLevel(partialFilledLevel);
        emptyView.setImageLevel(MAX_LEVEL - partialFilledLevel);
    }

    public void setEmpty() {
        filledView.setImageLevel(0);
        emptyView.setImageLevel(MAX_LEVEL);
    }
}
