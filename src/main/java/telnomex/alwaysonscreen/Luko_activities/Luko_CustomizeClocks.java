/*
 * Settings screen built from on/off toggle buttons and two expandable panels, one for brightness
 * and one for charging. Each toggle reads a boolean from AppPreferences, stores its inverse and
 * swaps the button drawable between toggle_on and toggle_off, and updateToggleStates brings every
 * drawable in line with the stored values at startup. The notification and music-control toggles
 * depend on the notification listener service running. When it is not running, a tap sends the
 * user to the system listener settings and sets awaitingNotiAccess, which onResume uses to turn
 * the notification toggle on. The brightness panel writes the system brightness from a seek bar,
 * while the charge panel holds a pending choice in chargeMode until OK.
 */
package telnomex.alwaysonscreen.Luko_activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import telnomex.alwaysonscreen.Luko_services.Luko_GetNotiService;
import telnomex.alwaysonscreen.R;

import unnamed.AppPreferences;

public class Luko_CustomizeClocks extends Activity {

    AppPreferences settings;
    /**
     * Each toggle's background drawable is its only visible on/off state, and every handler must
     * set the drawable and the stored flag together.
     */
    Button notiButton, singleTapButton, doubleTapButton, flingButton, batteryButton, batteryModButton, lockedButton, musicControlButton, brightnessButton, chargeOptButton;
    RelativeLayout brightnessLayout, brightnessContainer, chargeOptLayout, chargeContainer;
    /**
     * brightnessExpanded and chargeExpanded record whether each panel is open. Every path that
     * shows or hides a panel also updates its flag, otherwise the next toggle call would invert
     * the wrong way.
     */
    boolean brightnessExpanded = false;
    boolean chargeExpanded = false;
    /**
     * Set when the user is sent to the system listener settings, and cleared by onResume only once
     * the service is found running.
     */
    boolean awaitingNotiAccess = false;
    /**
     * Pending charge choice, written to settings only by OK. Each opening of the panel loads it
     * from the stored option.
     */
    int chargeMode = 1;
    /**
     * Brightness as a 0–100 percentage derived from brightnessValue, and this is the value Save
     * stores, not the raw level.
     */
    int brightnessPercent = 50;
    SeekBar brightnessSeekBar;
    TextView brightnessPercentText;
    /**
     * Raw brightness on the 0–255 scale used by both the seek bar and Settings.System. It stays 0
     * if the system value cannot be read when the panel first opens.
     */
    private int brightnessValue = 0;
    /**
     * contentResolver and window are filled in by setupBrightnessSeekBar and used by the seek bar
     * listener, so they are null until the brightness panel first opens.
     */
    private ContentResolver contentResolver;
    private Window window;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because the platform
        // rejects window features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.luko_activity_customize_clocks);
        notiButton = findViewById(R.id.btn_noti);
        singleTapButton = findViewById(R.id.btn_single_tap);
        doubleTapButton = findViewById(R.id.btn_double_tap);
        flingButton = findViewById(R.id.btn_filing);
        batteryButton = findViewById(R.id.btn_battery);
        musicControlButton = findViewById(R.id.btn_music_controll);
        batteryModButton = findViewById(R.id.btn_batterymod);
        lockedButton = findViewById(R.id.btn_locked);
        brightnessButton = findViewById(R.id.btn_brightness);
        chargeOptButton = findViewById(R.id.btn_charg_opt);
        chargeOptLayout = findViewById(R.id.rel_charg_opt);
        chargeContainer = findViewById(R.id.rel_charg_cont);
        brightnessContainer = findViewById(R.id.rel_bright_cont);
        brightnessLayout = findViewById(R.id.rel_brightness);
        // settings must exist before updateToggleStates, which reads every stored flag.
        settings = new AppPreferences(this);
        // Syncs all drawables from stored values before any listener is attached, so the first tap
        // flips the value the user actually sees.
        updateToggleStates();
        notiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a running listener service this toggle is not flipped. The user is sent
                // to grant access instead, and onResume finishes the job.
                if (!isNotiServiceRunning()) {
                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                    // Setting the flag after startActivity is still in time, because this
                    // activity's onResume only runs once the user comes back from the settings
                    // screen.
                    awaitingNotiAccess = true;
                } else {
                    // Flip the stored value, then mirror the new value in the drawable.
                    if (settings.getTdSendSms()) {
                        settings.setTdSendSms(false);
                        notiButton.setBackgroundResource(R.drawable.toggle_off);
                    } else {
                        settings.setTdSendSms(true);
                        notiButton.setBackgroundResource(R.drawable.toggle_on);
                    }
                }
            }
        });
        // The row container and the arrow button both open and close the brightness panel through
        // the same method, so they share one expanded flag.
        brightnessContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBrightnessPanel();
            }
        });
        brightnessButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggleBrightnessPanel();
            }
        });
        // Like brightness, the charge panel can be toggled from its container or its arrow button.
        chargeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChargePanel();
            }
        });
        chargeOptButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChargePanel();
            }
        });
        // The remaining toggles are wired separately, after the initial states are drawn.
        bindToggleListeners();
    }

    // Checks whether the notification listener service is currently running.
    @SuppressLint("WrongConstant")
    private boolean isNotiServiceRunning() {
        // Newer platforms report only this app's own services here, which is enough because the
        // class matched belongs to this app.
        for (RunningServiceInfo service : ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            // Compares fully qualified class names, and the first match ends the scan.
            if (Luko_GetNotiService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        // An empty service list, or one with no match, counts as not running.
        return false;
    }

    /**
     * Each plain toggle handler checks the stored flag, and if it is true it shows toggle_off,
     * stores false and returns early; otherwise it shows toggle_on and stores true. The preference
     * names do not match the button names (getLogin for singleTapButton, getOrganIdFlag for
     * batteryButton), so this pairing and the one in updateToggleStates must be changed together.
     */
    public void bindToggleListeners() {
        singleTapButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with getLogin() true, the button shows toggle_off and false is stored,
                // and the return skips the turn-on lines below.
                if (settings.getLogin()) {
                    singleTapButton.setBackgroundResource(R.drawable.toggle_off);
                    settings.setLogin(false);
                    return;
                }
                singleTapButton.setBackgroundResource(R.drawable.toggle_on);
                settings.setLogin(true);
            }
        });
        doubleTapButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.getDuhurAlarm()) {
                    doubleTapButton.setBackgroundResource(R.drawable.toggle_off);
                    settings.setDuhurAlarm(false);
                    return;
                }
                doubleTapButton.setBackgroundResource(R.drawable.toggle_on);
                settings.setDuhurAlarm(true);
            }
        });
        flingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.getDuhurTime()) {
                    flingButton.setBackgroundResource(R.drawable.toggle_off);
                    settings.setDuhurTime(false);
                    return;
                }
                flingButton.setBackgroundResource(R.drawable.toggle_on);
                settings.setDuhurTime(true);
            }
        });
        batteryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.getOrganIdFlag()) {
                    batteryButton.setBackgroundResource(R.drawable.toggle_off);
                    settings.setOrganIdFlag(false);
                    return;
                }
                batteryButton.setBackgroundResource(R.drawable.toggle_on);
                settings.setOrganIdFlag(true);
            }
        });
        batteryModButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.getBatteryMode()) {
                    batteryModButton.setBackgroundResource(R.drawable.toggle_off);
                    settings.setBatteryMode(false);
                    return;
                }
                batteryModButton.setBackgroundResource(R.drawable.toggle_on);
                settings.setBatteryMode(true);
            }
        });
        lockedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.isLocked()) {
                    lockedButton.setBackgroundResource(R.drawable.toggle_off);
                    settings.setLocked(false);
                    return;
                }
                lockedButton.setBackgroundResource(R.drawable.toggle_on);
                settings.setLocked(true);
            }
        });
        musicControlButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Music control needs the listener service just as notifications do. Coming back
                // through onResume turns on only the notification toggle, so music control still
                // takes another tap after access is granted.
                if (!isNotiServiceRunning()) {
                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                    awaitingNotiAccess = true;
                } else if (settings.getMusicControl()) {
                    settings.setMusicControl(false);
                    musicControlButton.setBackgroundResource(R.drawable.toggle_off);
                } else {
                    settings.setMusicControl(true);
                    musicControlButton.setBackgroundResource(R.drawable.toggle_on);
                }
            }
        });
    }

    /**
     * Redraws every toggle from stored values, but the two service-dependent toggles are checked
     * against the running service first.
     */
    public void updateToggleStates() {
        if (isNotiServiceRunning()) {
            if (settings.getTdSendSms()) {
                notiButton.setBackgroundResource(R.drawable.toggle_on);
            } else {
                notiButton.setBackgroundResource(R.drawable.toggle_off);
            }
            if (settings.getMusicControl()) {
                musicControlButton.setBackgroundResource(R.drawable.toggle_on);
            } else {
                musicControlButton.setBackgroundResource(R.drawable.toggle_off);
            }
        } else {
            // Without the service, both dependent toggles are forced off in storage as well as on
            // screen, so a stored true is cleared whenever the service is not running at startup.
            notiButton.setBackgroundResource(R.drawable.toggle_off);
            settings.setTdSendSms(false);
            musicControlButton.setBackgroundResource(R.drawable.toggle_off);
            settings.setMusicControl(false);
        }
        // The other six toggles follow their stored values directly.
        if (settings.getLogin()) {
            singleTapButton.setBackgroundResource(R.drawable.toggle_on);
        } else {
            singleTapButton.setBackgroundResource(R.drawable.toggle_off);
        }
        if (settings.getDuhurAlarm()) {
            doubleTapButton.setBackgroundResource(R.drawable.toggle_on);
        } else {
            doubleTapButton.setBackgroundResource(R.drawable.toggle_off);
        }
        if (settings.getDuhurTime()) {
            flingButton.setBackgroundResource(R.drawable.toggle_on);
        } else {
            flingButton.setBackgroundResource(R.drawable.toggle_off);
        }
        if (settings.getOrganIdFlag()) {
            batteryButton.setBackgroundResource(R.drawable.toggle_on);
        } else {
            batteryButton.setBackgroundResource(R.drawable.toggle_off);
        }
        if (settings.getBatteryMode()) {
            batteryModButton.setBackgroundResource(R.drawable.toggle_on);
        } else {
            batteryModButton.setBackgroundResource(R.drawable.toggle_off);
        }
        if (settings.isLocked()) {
            lockedButton.setBackgroundResource(R.drawable.toggle_on);
        } else {
            lockedButton.setBackgroundResource(R.drawable.toggle_off);
        }
    }

    // On API 23+ the panel only opens once the app may write system settings.
    @SuppressLint("WrongConstant")
    public void toggleBrightnessPanel() {
        // An open panel always closes, whatever the permission state.
        if (brightnessExpanded) {
            brightnessLayout.setVisibility(View.GONE);
            brightnessButton.setBackgroundResource(R.drawable.down);
            brightnessExpanded = false;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            brightnessLayout.setVisibility(View.VISIBLE);
            brightnessButton.setBackgroundResource(R.drawable.up);
            brightnessExpanded = true;
            // The seek bar is set up on every opening, which re-reads the current system
            // brightness and re-attaches all listeners.
            setupBrightnessSeekBar();
        } else if (Settings.System.canWrite(getApplicationContext())) {
            brightnessLayout.setVisibility(View.VISIBLE);
            brightnessButton.setBackgroundResource(R.drawable.up);
            brightnessExpanded = true;
            setupBrightnessSeekBar();
        } else {
            // Opens the system screen where write-settings access is granted for this package. The
            // panel stays closed and brightnessExpanded stays false, so the user must tap again
            // after granting.
            startActivity(new Intent("android.settings.action.MANAGE_WRITE_SETTINGS").setData(Uri.parse("package:" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public void setupBrightnessSeekBar() {
        // These views belong to this activity's layout, and they are looked up each time the panel
        // opens.
        Button saveButton = findViewById(R.id.btn_upd_dok);
        Button cancelButton = findViewById(R.id.btn_upd_dcancel);
        brightnessSeekBar = findViewById(R.id.seekBar);
        brightnessPercentText = findViewById(R.id.txtPercentage);
        // Shows the previous percentage first, and it is replaced once the system value has been
        // read below.
        brightnessPercentText.setText(brightnessPercent + " %");
        contentResolver = getContentResolver();
        window = getWindow();
        // A maximum of 255 matches the top of the system brightness scale, so progress maps
        // one-to-one onto the stored level.
        brightnessSeekBar.setMax(255);
        brightnessSeekBar.setKeyProgressIncrement(1);
        try {
            // If the setting cannot be read, brightnessValue keeps what it held before, which is 0
            // on the first opening.
            brightnessValue = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("Error", "Cannot access system brightness");
            e.printStackTrace();
        }
        brightnessSeekBar.setProgress(brightnessValue);
        // Example: 128 / 255 × 100 = 50.19, which the int cast truncates to 50.
        brightnessPercent = (int) (brightnessValue / 255.0f * 100.0f);
        brightnessPercentText.setText(brightnessPercent + " %");
        brightnessSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Runs only when a drag ends, so the system setting is written once per gesture
                // rather than for every step. The window attribute takes a 0.0–1.0 fraction, so
                // 128 gives about 0.502 and the change shows on this screen at once.
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, brightnessValue);
                LayoutParams layoutpars = window.getAttributes();
                layoutpars.screenBrightness = brightnessValue / 255.0f;
                window.setAttributes(layoutpars);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Brightness never goes below 20.
                if (progress <= 20) {
                    // The bar itself can still sit lower, and only the stored value and the
                    // percentage use 20. Example: progress 5 gives brightnessValue 20 and 20 / 255
                    // × 100 = 7.84, shown as 7 %.
                    brightnessValue = 20;
                } else {
                    brightnessValue = progress;
                }
                brightnessPercent = (int) (brightnessValue / 255.0f * 100.0f);
                brightnessPercentText.setText(brightnessPercent + " %");
            }
        });
        // Cancel only hides the panel, and a brightness already written by a finished drag stays
        // in effect.
        cancelButton.setOnClickListener(new OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                brightnessLayout.setVisibility(View.GONE);
                brightnessButton.setBackgroundResource(R.drawable.down);
                brightnessExpanded = false;
            }
        });
        saveButton.setOnClickListener(new OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                // Save stores only the 0–100 percentage through setFirstName, because the system
                // brightness was already written when dragging stopped.
                settings.setFirstName(brightnessPercent);
                brightnessLayout.setVisibility(View.GONE);
                brightnessButton.setBackgroundResource(R.drawable.down);
                brightnessExpanded = false;
            }
        });
    }

    protected void onResume() {
        super.onResume();
        // Acts only after a trip to the listener settings. If access was not granted the flag
        // stays set, so any later resume with the service running still turns the notification
        // toggle on.
        if (awaitingNotiAccess && isNotiServiceRunning()) {
            settings.setTdSendSms(true);
            notiButton.setBackgroundResource(R.drawable.toggle_on);
            awaitingNotiAccess = false;
        }
    }

    protected void onPause() {
        super.onPause();
    }

    @SuppressLint("WrongConstant")
    public void toggleChargePanel() {
        // Closing leaves chargeMode and the stored option untouched.
        if (chargeExpanded) {
            chargeOptLayout.setVisibility(View.GONE);
            chargeOptButton.setBackgroundResource(R.drawable.down);
            chargeExpanded = false;
            return;
        }
        chargeOptLayout.setVisibility(View.VISIBLE);
        chargeOptButton.setBackgroundResource(R.drawable.up);
        chargeExpanded = true;
        // Each opening reloads the stored option into chargeMode and re-attaches the row
        // listeners.
        setupChargeOptions();
    }

    public void setupChargeOptions() {
        final Button chargeb1 = findViewById(R.id.btn_charge1);
        final Button chargeb2 = findViewById(R.id.btn_charge2);
        final Button chargeb3 = findViewById(R.id.btn_charge3);
        Button chargecancel = findViewById(R.id.btn_charg_cancel);
        Button chargeok = findViewById(R.id.btn_charg_ok);
        final TextView chargeText1 = findViewById(R.id.txt_charg1);
        final TextView chargeText2 = findViewById(R.id.txt_charg2);
        final TextView chargeText3 = findViewById(R.id.txt_charg3);
        RelativeLayout chargerel1 = findViewById(R.id.rel_charge1);
        RelativeLayout chargerel2 = findViewById(R.id.rel_charge2);
        RelativeLayout chargerel3 = findViewById(R.id.rel_charge3);
        chargeMode = settings.getChargOptions();
        // The selected row gets the luko_cb_on drawable and linecolor text, and the other two get
        // luko_cb_off and txtblack. A stored value outside 1–3 matches no branch, so the drawables
        // and colors stay as they were while chargeMode still takes that value.
        if (settings.getChargOptions() == 1) {
            chargeb1.setBackgroundResource(R.drawable.luko_cb_on);
            chargeb2.setBackgroundResource(R.drawable.luko_cb_off);
            chargeb3.setBackgroundResource(R.drawable.luko_cb_off);
            chargeText1.setTextColor(getResources().getColor(R.color.linecolor));
            chargeText2.setTextColor(getResources().getColor(R.color.txtblack));
            chargeText3.setTextColor(getResources().getColor(R.color.txtblack));
        } else if (settings.getChargOptions() == 2) {
            chargeb1.setBackgroundResource(R.drawable.luko_cb_off);
            chargeText1.setTextColor(getResources().getColor(R.color.txtblack));
            chargeText2.setTextColor(getResources().getColor(R.color.linecolor));
            chargeText3.setTextColor(getResources().getColor(R.color.txtblack));
            chargeb2.setBackgroundResource(R.drawable.luko_cb_on);
            chargeb3.setBackgroundResource(R.drawable.luko_cb_off);
        } else if (settings.getChargOptions() == 3) {
            chargeb1.setBackgroundResource(R.drawable.luko_cb_off);
            chargeb2.setBackgroundResource(R.drawable.luko_cb_off);
            chargeb3.setBackgroundResource(R.drawable.luko_cb_on);
            chargeText1.setTextColor(getResources().getColor(R.color.txtblack));
            chargeText2.setTextColor(getResources().getColor(R.color.txtblack));
            chargeText3.setTextColor(getResources().getColor(R.color.linecolor));
        }
        // Row taps change only chargeMode and the row visuals, and nothing is saved until OK.
        chargerel1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeMode = 1;
                chargeb1.setBackgroundResource(R.drawable.luko_cb_on);
                chargeb2.setBackgroundResource(R.drawable.luko_cb_off);
                chargeb3.setBackgroundResource(R.drawable.luko_cb_off);
                chargeText1.setTextColor(getResources().getColor(R.color.linecolor));
                chargeText2.setTextColor(getResources().getColor(R.color.txtblack));
                chargeText3.setTextColor(getResources().getColor(R.color.txtblack));
            }
        });
        chargerel2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeMode = 2;
                chargeb1.setBackgroundResource(R.drawable.luko_cb_off);
                chargeb2.setBackgroundResource(R.drawable.luko_cb_on);
                chargeb3.setBackgroundResource(R.drawable.luko_cb_off);
                chargeText1.setTextColor(getResources().getColor(R.color.txtblack));
                chargeText2.setTextColor(getResources().getColor(R.color.linecolor));
                chargeText3.setTextColor(getResources().getColor(R.color.txtblack));
            }
        });
        chargerel3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeMode = 3;
                chargeb1.setBackgroundResource(R.drawable.luko_cb_off);
                chargeb2.setBackgroundResource(R.drawable.luko_cb_off);
                chargeb3.setBackgroundResource(R.drawable.luko_cb_on);
                chargeText1.setTextColor(getResources().getColor(R.color.txtblack));
                chargeText2.setTextColor(getResources().getColor(R.color.txtblack));
                chargeText3.setTextColor(getResources().getColor(R.color.linecolor));
            }
        });
        chargeok.setOnClickListener(new OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                // Saves whichever row was last picked, or the stored option if none was picked
                // since the panel opened.
                settings.setChargOptions(chargeMode);
                // Closing through OK also resets the arrow and the expanded flag, keeping
                // toggleChargePanel's next call consistent.
                chargeOptLayout.setVisibility(View.GONE);
                chargeOptButton.setBackgroundResource(R.drawable.down);
                chargeExpanded = false;
            }
        });
        chargecancel.setOnClickListener(new OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                // Cancel leaves the stored option alone; the next opening reloads chargeMode from
                // it.
                chargeOptLayout.setVisibility(View.GONE);
                chargeOptButton.setBackgroundResource(R.drawable.down);
                chargeExpanded = false;
            }
        });
    }

    public void onBackPressed() {
        // Back always starts Luko_FirstActivity and finishes this one, instead of only returning
        // to whatever screen opened it.
        startActivity(new Intent(this, Luko_FirstActivity.class));
        finish();
    }
}
