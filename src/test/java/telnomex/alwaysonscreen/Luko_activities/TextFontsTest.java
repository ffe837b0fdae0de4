/*
 * Opens the text screen's font, size and colour pickers, chooses a row or presses OK, then reads
 * back the value each picker stores in AppPreferences. The two list pickers share pickRow, which
 * takes the latest dialog, checks that every row fits on one line within the list's width and taps
 * the chosen position. It idles the main looper before and after the tap, so the dialog is showing
 * when it is measured and its click handler has run before the test asserts. The size test then
 * builds the lock screen to check that the stored size reaches the memo, and the colour test
 * checks that the screen uses Luko_CustomColorDialog.
 */
package telnomex.alwaysonscreen.Luko_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Layout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import telnomex.alwaysonscreen.Luko_classes.Luko_CustomColorDialog;
import telnomex.alwaysonscreen.R;
import unnamed.AppPreferences;

/** The text screen's font, size and colour pickers and the settings they store. */
@RunWith(RobolectricTestRunner.class)
public class TextFontsTest {
    private Luko_TextFontsActivity screen;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        // A new screen is built for every test, so no dialog from an earlier test is open.
        screen = Robolectric.buildActivity(Luko_TextFontsActivity.class).setup().get();
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
    }

    /** Checks that every row of the open dialog reads on one line, then taps the given one. */
    private Dialog pickRow(int position) {
        // This runs pending main-thread work so the dialog opened by the caller is showing before
        // its list width is read.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_fonts);
        // Each row is inflated fresh with a null convertView and measured unwrapped; its text must
        // fit within the list width less the row's side padding, so a 300-pixel list with 16
        // pixels of padding on each side leaves 268.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            assertTrue(row.getText() + " wraps", Layout.getDesiredWidth(row.getText(), row.getPaint())
                    <= list.getWidth() - row.getPaddingLeft() - row.getPaddingRight());
        }
        // The position is passed as the row id as well, so the click handler gets the same number
        // either way.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The second idle lets the handler's store and dismissal finish before the caller checks
        // them.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void fontRowStoresItsIndex() {
        // The handler is called with null as its view, which it must not read.
        screen.LinearFonts(null);

        Dialog dialog = pickRow(5);

        // Row 5 stores 5, so the stored font value is the row position itself.
        assertEquals(5, prefs.getTotalSendSms());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sizeRowStoresItsPositionAndSizesLockScreenMemo() {
        screen.LinearSize(null);

        Dialog dialog = pickRow(10);

        // The size picker also stores the row position, not a size; position 10 stores 10.
        assertEquals(10, prefs.getTotalItems());
        assertFalse(dialog.isShowing());
        // The lock screen layout flag is set false so the memo view is looked up in the same
        // layout every time.
        prefs.setChargService(false);
        ActivityController<Luko_OnLockActivity> lock = Robolectric.buildActivity(Luko_OnLockActivity.class).setup();
        TextView memo = lock.get().findViewById(R.id.txt_memo);
        // getTextSize returns pixels, and dividing by scaledDensity gives sp, so row 10 must size
        // the memo at 36 sp.
        assertEquals(36f, memo.getTextSize() / memo.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        lock.destroy();
    }

    @Test
    public void colourOkStoresDialogColour() {
        screen.LinearColor(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The class is compared exactly, so a subclass of the dialog would fail this check.
        assertEquals(Luko_CustomColorDialog.class, dialog.getClass());

        // OK is pressed without touching any colour control, so the dialog's starting colour is
        // what must be stored.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(0xFF4488CC, prefs.getUserId());
        assertFalse(dialog.isShowing());
    }
}
