/*
 * Restores the stored display flag and memo into the switch and the text box, then writes each
 * change straight back through AppPreferences. Turning the switch on starts Luko_OverlayService
 * and turning it off stops it. The remaining buttons each open one screen through opensScreen.
 * Values are set before their listeners are added, so restoring them triggers no write and no
 * service call.
 */
package telnomex.alwaysonscreen.Luko_activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import telnomex.alwaysonscreen.Luko_new_style.Luko_DigitalClocksActivity;
import telnomex.alwaysonscreen.Luko_new_style.Luko_SidebarClockActivity;
import telnomex.alwaysonscreen.Luko_services.Luko_OverlayService;
import telnomex.alwaysonscreen.R;

import unnamed.AppPreferences;

/**
 * The settings hub that every settings screen returns to: the switch that turns the always-on
 * display on and off, the memo that the lock screen shows, and a button for each screen.
 */
public class Luko_FirstActivity extends AppCompatActivity {
    AppPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luko_activity_first);
        settings = new AppPreferences(this);
        Switch displaySwitch = findViewById(R.id.sw_display);
        // Set before the listener is attached, so restoring the stored state neither starts nor
        // stops the service.
        displaySwitch.setChecked(settings.getTdDownloadSms());
        // The flag is also what Luko_RebootReceiver reads to start the service after a reboot.
        displaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is saved first, then the service follows the new state, so each toggle
                // sends exactly one start or one stop.
                settings.setTdDownloadSms(isChecked);
                Intent service = new Intent(Luko_FirstActivity.this, Luko_OverlayService.class);
                if (isChecked) {
                    startService(service);
                } else {
                    stopService(service);
                }
            }
        });
        EditText memo = findViewById(R.id.et_memo);
        // Filled before the watcher is added, so opening the screen does not write the stored text
        // back.
        memo.setText(settings.getMemoText());
        memo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saves the whole text after every edit, so clearing the box stores an empty memo.
                settings.setMemoText(s.toString());
            }
        });
        opensScreen(R.id.btn_customize, Luko_CustomizeClocks.class);
        opensScreen(R.id.btn_text_fonts, Luko_TextFontsActivity.class);
        opensScreen(R.id.btn_digital_clocks, Luko_DigitalClocksActivity.class);
        opensScreen(R.id.btn_sidebar_clock, Luko_SidebarClockActivity.class);
        opensScreen(R.id.btn_clocks_list, Luko_ClocksListActivity.class);
        opensScreen(R.id.btn_permission, Luko_PermissionActivity.class);
        opensScreen(R.id.btn_guide, Luko_GuideActivity.class);
    }

    /**
     * Binds one button to open one screen. buttonId must exist in luko_activity_first, or
     * findViewById returns null and setting the listener throws.
     */
    private void opensScreen(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Luko_FirstActivity.this, screen));
            }
        });
    }
}
