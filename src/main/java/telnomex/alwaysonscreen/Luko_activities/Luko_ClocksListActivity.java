/*
 * Shows a list of clock choices and, once the user confirms a tapped row in a dialog, stores that
 * row's position in AppPreferences and closes the screen.
 */
package telnomex.alwaysonscreen.Luko_activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import telnomex.alwaysonscreen.R;

import unnamed.AppPreferences;
import unnamed.ClockListAdapter;

public class Luko_ClocksListActivity extends AppCompatActivity {

    ListView clockList;
    ClockListAdapter clockAdapter;
    AppPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luko_activity_clocks_list);
        clockList = findViewById(R.id.lv_clocks);
        settings = new AppPreferences(this);
        // The adapter is created once and attached to the list before the click listener is added,
        // so rows are ready by the time a tap can arrive.
        clockAdapter = new ClockListAdapter(this,23);
        clockList.setAdapter(clockAdapter);
        clockList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                // Only the tapped row's position goes to the dialog, and nothing is saved until
                // the user answers YES.
                showConfirmDialog(position);

            }
        });
    }

    public void showConfirmDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Confirm selection...");
        builder.setMessage("Are you sure you want select this?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Stores the zero-based list position through setLastMsgId, not an item id, so the
                // first row is saved as 0. finish then closes this activity.
                settings.setLastMsgId(position);
                finish();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // NO only dismisses the dialog, so the list stays open and the stored value is
                // unchanged.
                dialog.cancel();
            }
        });
        builder.show();
    }
}
