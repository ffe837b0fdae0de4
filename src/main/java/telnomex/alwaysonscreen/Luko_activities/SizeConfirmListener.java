/*
 * On click, it saves the activity's fontSize as the stored size position and then dismisses the
 * dialog; both fields must be set before any click.
 */
package telnomex.alwaysonscreen.Luko_activities;

import android.app.Dialog;
import android.view.View;

class SizeConfirmListener implements View.OnClickListener {
    Luko_TextFontsActivity activity;
    Dialog dialog;
    @Override
    public void onClick(View v) {
        activity.settings.setTotalItems(activity.fontSize);
        dialog.dismiss();
    }
}
