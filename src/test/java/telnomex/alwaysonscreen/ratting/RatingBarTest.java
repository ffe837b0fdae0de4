/*
 * Checks that both rating bars draw their stars up to a given rating. Also checks that
 * RatingDialog's dismiss animation closes the dialog, opens the exit screen and finishes the
 * activity. Stars are read through the drawable levels of each star's two image views.
 */
package telnomex.alwaysonscreen.ratting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import telnomex.alwaysonscreen.Back_Activity;
import telnomex.alwaysonscreen.MainActivity;

/** ScaleRatingBar and RotationRatingBar fill their five stars up to the rating; RatingDialog closes. */
@RunWith(RobolectricTestRunner.class)
public class RatingBarTest {

    private static void assertStars(BaseRatingBar bar) {
        // Levels run from 0 to 10000. For a rating of 3.5, stars one to three are full, star four
        // is half filled at 5000 and star five is empty.
        int[] filledLevels = {10000, 10000, 10000, 5000, 0};
        for (int id = 1; id <= 5; id++) {
            // The stars carry ids 1 to 5. Child 0 is the filled image and child 1 the empty one,
            // whose level must be the rest of 10000.
            PartialView star = bar.findViewById(id);
            int filled = ((ImageView) star.getChildAt(0)).getDrawable().getLevel();
            int empty = ((ImageView) star.getChildAt(1)).getDrawable().getLevel();
            assertEquals("star " + id, filledLevels[id - 1], filled);
            assertEquals("star " + id, 10000 - filledLevels[id - 1], empty);
        }
    }

    @Test
    public void barsFillStarsUpToRating() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (BaseRatingBar bar : new BaseRatingBar[] {new ScaleRatingBar(activity), new RotationRatingBar(activity)}) {
            bar.setRating(3.5f);
            // Advancing the main looper by a second lets the bar's posted updates and animations
            // finish before the levels are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertStars(bar);
        }
    }

    @Test
    public void ratingDialogDismissClosesItAndOpensExitScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RelativeLayout container = new RelativeLayout(main);
        RotationRatingBar bar = new RotationRatingBar(main);
        container.addView(bar);
        Dialog dialog = new Dialog(main);
        dialog.setContentView(container);
        dialog.show();

        new RatingDialog(main, dialog, container, bar).animateDismiss();
        // A second of looper time runs the dismiss animation to its end, after which the dialog,
        // the started activity and the finishing state are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(dialog.isShowing());
        assertEquals(Back_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
