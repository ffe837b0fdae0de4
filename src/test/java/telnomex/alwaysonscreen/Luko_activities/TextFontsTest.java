package telnomex.alwaysonscreen.Luko_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        screen = Robolectric.buildActivity(Luko_TextFontsActivity.class).setup().get();
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
    }

    private Dialog pickRow(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_fonts);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void fontRowStoresItsIndex() {
        screen.LinearFonts(null);

        Dialog dialog = pickRow(5);

        assertEquals(5, prefs.getTotalSendSms());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sizeRowStoresItsPosition() {
        screen.LinearSize(null);

        Dialog dialog = pickRow(3);

        assertEquals(3, prefs.getTotalItems());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void colourOkStoresDialogColour() {
        screen.LinearColor(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Luko_CustomColorDialog.class, dialog.getClass());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(0xFF4488CC, prefs.getUserId());
        assertFalse(dialog.isShowing());
    }
}
