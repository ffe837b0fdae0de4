/*
 * Wraps a dialog, its container layout and a RotationRatingBar, and runs the same exit animation
 * for dismiss and submit. The container shrinks to zero, fades out and spins -1800 degrees, five
 * turns counterclockwise, over 600 ms. At the end both paths dismiss the dialog, hide the bar and
 * notify the optional listener. The dismiss path then starts Back_Activity with an exit extra and
 * finishes MainActivity.currentActivity. The submit path instead reports the bar's rating.
 */
package telnomex.alwaysonscreen.ratting;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import telnomex.alwaysonscreen.Back_Activity;
import telnomex.alwaysonscreen.MainActivity;

public class RatingDialog {

    private RotationRatingBar ratingBar;
    private RelativeLayout container;
    private Dialog dialog;
    private Context context;
    /**
     * Optional; both animation-end paths check it for null before calling.
     */
    RatingListener listener;

    public RatingDialog(Context context, Dialog dialog, RelativeLayout container, RotationRatingBar ratingBar) {
        this.context = context;
        this.dialog = dialog;
        this.container = container;
        this.ratingBar = ratingBar;
    }

    /**
     * Used by DismissClickListener; the outcome runs in DismissListener.onAnimationEnd once the
     * 600 ms finish.
     */
    public void animateDismiss() {
        container
                .animate()
                .scaleY(0)
                .scaleX(0)
                .alpha(0)
                .rotation(-1800)
                .setDuration(600)
                .setListener(new DismissListener())
                .start();
    }

    class DismissListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The dialog closes before the exit activity starts. MainActivity.currentActivity must
            // be non-null here, or finish throws.
            dialog.dismiss();
            container.clearAnimation();
            ratingBar.setVisibility(View.INVISIBLE);
            if(listener != null)
                listener.onDismissed();
            // exit code for exit app......//
            Intent i = new Intent(context, Back_Activity.class);
            // Back_Activity receives the "Exit Dialog" extra with the value "Exit".
            i.putExtra("Exit Dialog", "Exit");
            context.startActivity(i);
            MainActivity.currentActivity.finish();

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * onRatingSubmitted gets the bar's rating read at animation end; onDismissed fires on the
     * dismiss path before Back_Activity starts.
     */
    public interface RatingListener {

        void onRatingSubmitted(float rating);

        void onDismissed();
    }

    class DismissClickListener implements View.OnClickListener {

        /**
         * Same object as RatingDialog.this, held in a field for the calls below.
         */
        RatingDialog ratingDialog = RatingDialog.this;

        @Override
        public void onClick(View v) {
            ratingDialog.animateDismiss();
        }
    }

    class SubmitClickListener implements View.OnClickListener {

        RatingDialog ratingDialog = RatingDialog.this;

        @Override
        public void onClick(View v) {
            // The animation matches animateDismiss but ends in SubmitAnimationListener, so
            // submitting reports the rating and starts no exit activity.
            ratingDialog
                    .container
                    .animate()
                    .scaleY(0)
                    .scaleX(0)
                    .alpha(0)
                    .rotation(-1800)
                    .setDuration(600)
                    .setListener(new SubmitAnimationListener())
                    .start();
        }

        class SubmitAnimationListener implements Animator.AnimatorListener {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ratingDialog.dialog.dismiss();
                ratingDialog.container.clearAnimation();
                ratingDialog.ratingBar.setVisibility(View.INVISIBLE);
                if(ratingDialog.listener != null)
                    ratingDialog.listener.onRatingSubmitted(ratingDialog.ratingBar.getRating());
            }


            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }

    }

}
