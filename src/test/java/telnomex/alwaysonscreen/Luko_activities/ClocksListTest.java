/*
 * Opens the clock list activity before each test. It clicks one row through the ListView, answers
 * the dialog the click raises, and then checks what AppPreferences holds and whether the activity
 * finished.
 */
package telnomex.alwaysonscreen.Luko_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import telnomex.alwaysonscreen.R;
import unnamed.AppPreferences;

/** Picking a clock in the clock list, confirmed or declined. */
@RunWith(RobolectricTestRunner.class)
public class ClocksListTest {
    private Luko_ClocksListActivity screen;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(Luko_ClocksListActivity.class).setup().get();
    }

    private void pickRowAndAnswer(int position, int button) {
        ListView list = screen.findViewById(R.id.lv_clocks);
        // performItemClick needs a row view, so getView(position, null, list) builds a fresh one
        // from the adapter, and the id argument simply reuses the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The cast holds only if the screen shows the support-library AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Runs work posted by the button click, such as the dialog's dismiss, before the
        // assertions read state.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void yesStoresRowAsStyleAndFinishes() {
        pickRowAndAnswer(2, DialogInterface.BUTTON_POSITIVE);

        assertEquals(2, new AppPreferences(screen).getLastMsgId());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noStoresNothingAndKeepsListOpen() {
        pickRowAndAnswer(3, DialogInterface.BUTTON_NEGATIVE);

        // contains() tells a missing key apart from a stored value, which the int returned by
        // getLastMsgId cannot do.
        assertFalse(RuntimeEnvironment.getApplication()
                .getSharedPreferences("BlockerPrefrences", Context.MODE_PRIVATE)
                .contains(AppPreferences.lastMsgIdKey));
        assertFalse(screen.isFinishing());
        // Declining must close the dialog yet leave the list screen running.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
