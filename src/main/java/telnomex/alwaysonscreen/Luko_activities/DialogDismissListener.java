/*
 * Dismisses the Dialog held in its field on any click, so that field must be set before a click
 * arrives.
 */
package telnomex.alwaysonscreen.Luko_activities;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    Dialog dialog;
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
