package telnomex.alwaysonscreen.Luko_activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ContentResolver;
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

/**
 * Settings screen of toggle buttons backed by AppPreferences; each button's background is kept
 * matching its stored flag, plus brightness and charge panels that expand in place.
 */
public class Luko_CustomizeClocks extends Activity {

    AppPreferences settings;
    Button notiButton, singleTapButton, doubleTapButton, filingButton, batteryButton, batteryModButton, lockedButton, musicControlButton, brightnessButton, chargeOptButton;
    RelativeLayout brightnessLayout, brightnessContainer, chargeOptLayout, chargeContainer;
    boolean brightnessExpanded = false;
    boolean chargeExpanded = false;
    /**
     * Set when the user is sent to the notification listener settings; onResume reads it to switch
     * notifications on once the service is running.
     */
    boolean awaitingNotiAccess = false;
    /**
     * Pending charge choice, written to settings only by OK. Each opening of the panel loads it
     * from the stored option.
     */
    int chargeMode = 1;
    /**
     * Percent of the 0–255 brightness scale; this is the value the save button stores.
     */
    int brightnessPercent = 50;
    SeekBar brightnessSeekBar;
    TextView brightnessPercentText;
    /**
     * Raw brightness on the system 0–255 scale; the slider listener never sets it below 20.
     */
    private int brightnessValue = 0;
    private ContentResolver contentResolver;
    private Window window;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.luko_activity_customize_clocks);
        notiButton = (Button) findViewById(R.id.btn_noti);
        singleTapButton = (Button) findViewById(R.id.btn_single_tap);
        doubleTapButton = (Button) findViewById(R.id.btn_double_tap);
        filingButton = (Button) findViewById(R.id.btn_filing);
        batteryButton = (Button) findViewById(R.id.btn_battery);
        musicControlButton = (Button) findViewById(R.id.btn_music_controll);
        batteryModButton = (Button) findViewById(R.id.btn_batterymod);
        lockedButton = (Button) findViewById(R.id.btn_locked);
        brightnessButton = (Button) findViewById(R.id.btn_brightness);
        chargeOptButton = (Button) findViewById(R.id.btn_charg_opt);
        chargeOptLayout = (RelativeLayout) findViewById(R.id.rel_charg_opt);
        chargeContainer = (RelativeLayout) findViewById(R.id.rel_charg_cont);
        brightnessContainer = (RelativeLayout) findViewById(R.id.rel_bright_cont);
        brightnessLayout = (RelativeLayout) findViewById(R.id.rel_brightness);
        settings = new AppPreferences(this);
        // Runs after every findViewById above, since it sets backgrounds on those buttons.
        updateToggleStates();
        notiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notification toggle works only while the listener service runs; otherwise
                // the user is sent to grant access and the flag is switched on later in onResume.
                if (!isNotiServiceRunning()) {
                    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    startActivity(intent);
                    awaitingNotiAccess = true;
                } else {
                    if (settings.getTdSendSms()) {
                        settings.setTdSendSms(Boolean.valueOf(false));
                        notiButton.setBackgroundResource(R.drawable.toggle_off);
                    } else {
                        settings.setTdSendSms(Boolean.valueOf(true));
                        notiButton.setBackgroundResource(R.drawable.toggle_on);
                    }
                }
            }
        });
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
        bindToggleListeners();
    }

    // Checks whether the notification listener service is currently running.
    @SuppressLint("WrongConstant")
    private boolean isNotiServiceRunning() {
        // "activity" is the ActivityManager service name. Newer platforms report only this app's
        // own services here, which is enough because the class matched belongs to this app.
        for (RunningServiceInfo service : ((ActivityManager) getSystemService("activity")).getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name.
            if (Luko_GetNotiService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each toggle reads its stored flag, flips it, and swaps the background to match; the return
     * skips the switch-on branch.
     */
    public void bindToggleListeners() {
        singleTapButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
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
                    settings.setDuhurAlarm(Boolean.valueOf(false));
                    return;
                }
                doubleTapButton.setBackgroundResource(R.drawable.toggle_on);
                settings.setDuhurAlarm(Boolean.valueOf(true));
            }
        });
        filingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.getDuhurTime()) {
                    filingButton.setBackgroundResource(R.drawable.toggle_off);
                    settings.setDuhurTime(false);
                    return;
                }
                filingButton.setBackgroundResource(R.drawable.toggle_on);
                settings.setDuhurTime(true);
            }
        });
        batteryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.getOrganIdFlag()) {
                    batteryButton.setBackgroundResource(R.drawable.toggle_off);
                    settings.setOrganIdFlag(Boolean.valueOf(false));
                    return;
                }
                batteryButton.setBackgroundResource(R.drawable.toggle_on);
                settings.setOrganIdFlag(Boolean.valueOf(true));
            }
        });
        batteryModButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.getBatteryMode()) {
                    batteryModButton.setBackgroundResource(R.drawable.toggle_off);
                    settings.setBatteryMode(Boolean.valueOf(false));
                    return;
                }
                batteryModButton.setBackgroundResource(R.drawable.toggle_on);
                settings.setBatteryMode(Boolean.valueOf(true));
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
                // Same listener requirement as notifications. onResume switches on notifications
                // only, so music control needs another tap after access is granted.
                if (!isNotiServiceRunning()) {
                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                    awaitingNotiAccess = true;
                } else if (settings.getMusicControl()) {
                    settings.setMusicControl(Boolean.valueOf(false));
                    musicControlButton.setBackgroundResource(R.drawable.toggle_off);
                } else {
                    settings.setMusicControl(Boolean.valueOf(true));
                    musicControlButton.setBackgroundResource(R.drawable.toggle_on);
                }
            }
        });
    }

    /**
     * Syncs every button with its stored flag. If the listener service is not running,
     * notifications and music control are also written off, so neither flag stays on without the
     * service.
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
            notiButton.setBackgroundResource(R.drawable.toggle_off);
            settings.setTdSendSms(Boolean.valueOf(false));
            musicControlButton.setBackgroundResource(R.drawable.toggle_off);
            settings.setMusicControl(Boolean.valueOf(false));
        }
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
            filingButton.setBackgroundResource(R.drawable.toggle_on);
        } else {
            filingButton.setBackgroundResource(R.drawable.toggle_off);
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
        // Collapsing needs no permission, so it is checked first.
        if (brightnessExpanded) {
            brightnessLayout.setVisibility(View.GONE);
            brightnessButton.setBackgroundResource(R.drawable.down);
            brightnessExpanded = false;
        } else if (Build.VERSION.SDK_INT < 23) {
            brightnessLayout.setVisibility(View.VISIBLE);
            brightnessButton.setBackgroundResource(R.drawable.up);
            brightnessExpanded = true;
            setupBrightnessSeekBar();
        } else if (Settings.System.canWrite(getApplicationContext())) {
            brightnessLayout.setVisibility(View.VISIBLE);
            brightnessButton.setBackgroundResource(R.drawable.up);
            brightnessExpanded = true;
            setupBrightnessSeekBar();
        } else {
            // Opens this app's write-settings screen. The panel stays closed, so the user must tap
            // again after granting.
            startActivity(new Intent("android.settings.action.MANAGE_WRITE_SETTINGS").setData(Uri.parse("package:" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Runs on every panel opening and rebinds all listeners, replacing those set by earlier calls.
     */
    public void setupBrightnessSeekBar() {
        Button saveButton = (Button) findViewById(R.id.btn_upd_dok);
        Button cancelButton = (Button) findViewById(R.id.btn_upd_dcancel);
        brightnessSeekBar = (SeekBar) findViewById(R.id.seekBar);
        brightnessPercentText = (TextView) findViewById(R.id.txtPercentage);
        brightnessPercentText.setText(brightnessPercent + " %");
        contentResolver = getContentResolver();
        window = getWindow();
        // The slider works directly on the 0–255 system brightness scale, one step per key press.
        brightnessSeekBar.setMax(255);
        brightnessSeekBar.setKeyProgressIncrement(1);
        try {
            // If the setting is missing, brightnessValue keeps its previous value, 0 on first use.
            brightnessValue = Settings.System.getInt(contentResolver, "screen_brightness");
        } catch (Settings.SettingNotFoundException e) {
            Log.e("Error", "Cannot access system brightness");
            e.printStackTrace();
        }
        brightnessSeekBar.setProgress(brightnessValue);
        // Truncating percent, e.g. 128 / 255 * 100 = 50.19, shown as 50 %.
        brightnessPercent = (int) ((((float) brightnessValue) / 255.0f) * 100.0f);
        brightnessPercentText.setText(brightnessPercent + " %");
        brightnessSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The system setting is written once per drag, when the touch ends, not on every
                // step.
                Settings.System.putInt(contentResolver, "screen_brightness", brightnessValue);
                // The window override makes the new level visible on this screen at once.
                LayoutParams layoutpars = window.getAttributes();
                // Window brightness is a 0–1 fraction, e.g. 255 gives 1.0 and 20 gives about
                // 0.078.
                layoutpars.screenBrightness = ((float) brightnessValue) / 255.0f;
                window.setAttributes(layoutpars);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Brightness never goes below 20.
                if (progress <= 20) {
                    // Progress 0–20 all map to 20, shown as 7 % (20 / 255 * 100 = 7.84,
                    // truncated).
                    brightnessValue = 20;
                } else {
                    brightnessValue = progress;
                }
                brightnessPercent = (int) ((((float) brightnessValue) / 255.0f) * 100.0f);
                brightnessPercentText.setText(brightnessPercent + " %");
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Cancel only hides the panel; a system brightness already written by a finished
                // drag is not undone.
                brightnessLayout.setVisibility(View.GONE);
                brightnessButton.setBackgroundResource(R.drawable.down);
                brightnessExpanded = false;
            }
        });
        saveButton.setOnClickListener(new OnClickListener() {
            @SuppressLint({"WrongConstant"})
            public void onClick(View v) {
                // Stores the percent, not the raw 0–255 value.
                settings.setFirstName(brightnessPercent);
                brightnessLayout.setVisibility(View.GONE);
                brightnessButton.setBackgroundResource(R.drawable.down);
                brightnessExpanded = false;
            }
        });
    }

    protected void onResume() {
        super.onResume();
        // Acts only when returning from the listener settings with the service now running; the
        // flag is cleared so this happens once per request.
        if (awaitingNotiAccess && isNotiServiceRunning()) {
            settings.setTdSendSms(Boolean.valueOf(true));
            notiButton.setBackgroundResource(R.drawable.toggle_on);
            awaitingNotiAccess = false;
        }
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Opening rebuilds the option listeners through setupChargeOptions.
     */
    @SuppressLint("WrongConstant")
    public void toggleChargePanel() {
        if (chargeExpanded) {
            chargeOptLayout.setVisibility(View.GONE);
            chargeOptButton.setBackgroundResource(R.drawable.down);
            chargeExpanded = false;
            return;
        }
        chargeOptLayout.setVisibility(View.VISIBLE);
        chargeOptButton.setBackgroundResource(R.drawable.up);
        chargeExpanded = true;
        setupChargeOptions();
    }

    /**
     * Runs on every panel opening. It highlights the stored option 1, 2 or 3; any other value
     * leaves the buttons and texts as they were.
     */
    public void setupChargeOptions() {
        final Button chargeb1 = (Button) findViewById(R.id.btn_charge1);
        final Button chargeb2 = (Button) findViewById(R.id.btn_charge2);
        final Button chargeb3 = (Button) findViewById(R.id.btn_charge3);
        Button chargecancel = (Button) findViewById(R.id.btn_charg_cancel);
        Button chargeok = (Button) findViewById(R.id.btn_charg_ok);
        final TextView chargetj2 = (TextView) findViewById(R.id.txt_charg1);
        final TextView chargetj3 = (TextView) findViewById(R.id.txt_charg2);
        // The names do not follow the ids: txt_charg1 is chargetj2, txt_charg2 is chargetj3,
        // txt_charg3 is chargetj. Option 1 therefore highlights chargetj2.
        final TextView chargetj = (TextView) findViewById(R.id.txt_charg3);
        RelativeLayout chargerel1 = (RelativeLayout) findViewById(R.id.rel_charge1);
        RelativeLayout chargerel2 = (RelativeLayout) findViewById(R.id.rel_charge2);
        RelativeLayout chargerel3 = (RelativeLayout) findViewById(R.id.rel_charge3);
        chargeMode = settings.getChargOptions();
        if (settings.getChargOptions() == 1) {
            chargeb1.setBackgroundResource(R.drawable.luko_cb_on);
            chargeb2.setBackgroundResource(R.drawable.luko_cb_off);
            chargeb3.setBackgroundResource(R.drawable.luko_cb_off);
            chargetj2.setTextColor(getResources().getColor(R.color.linecolor));
            chargetj3.setTextColor(getResources().getColor(R.color.txtblack));
            chargetj.setTextColor(getResources().getColor(R.color.txtblack));
        } else if (settings.getChargOptions() == 2) {
            chargeb1.setBackgroundResource(R.drawable.luko_cb_off);
            chargetj2.setTextColor(getResources().getColor(R.color.txtblack));
            chargetj3.setTextColor(getResources().getColor(R.color.linecolor));
            chargetj.setTextColor(getResources().getColor(R.color.txtblack));
            chargeb2.setBackgroundResource(R.drawable.luko_cb_on);
            chargeb3.setBackgroundResource(R.drawable.luko_cb_off);
        } else if (settings.getChargOptions() == 3) {
            chargeb1.setBackgroundResource(R.drawable.luko_cb_off);
            chargeb2.setBackgroundResource(R.drawable.luko_cb_off);
            chargeb3.setBackgroundResource(R.drawable.luko_cb_on);
            chargetj2.setTextColor(getResources().getColor(R.color.txtblack));
            chargetj3.setTextColor(getResources().getColor(R.color.txtblack));
            chargetj.setTextColor(getResources().getColor(R.color.linecolor));
        }
        // Picking a row changes only the pending chargeMode and the highlight; nothing is saved
        // until OK.
        OnClickListener chargeOption1Listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeMode = 1;
                chargeb1.setBackgroundResource(R.drawable.luko_cb_on);
                chargeb2.setBackgroundResource(R.drawable.luko_cb_off);
                chargeb3.setBackgroundResource(R.drawable.luko_cb_off);
                chargetj2.setTextColor(getResources().getColor(R.color.linecolor));
                chargetj3.setTextColor(getResources().getColor(R.color.txtblack));
                chargetj.setTextColor(getResources().getColor(R.color.txtblack));
            }
        };
        chargerel1.setOnClickListener(chargeOption1Listener);
        chargerel2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeMode = 2;
                chargeb1.setBackgroundResource(R.drawable.luko_cb_off);
                chargeb2.setBackgroundResource(R.drawable.luko_cb_on);
                chargeb3.setBackgroundResource(R.drawable.luko_cb_off);
                chargetj2.setTextColor(getResources().getColor(R.color.txtblack));
                chargetj3.setTextColor(getResources().getColor(R.color.linecolor));
                chargetj.setTextColor(getResources().getColor(R.color.txtblack));
            }
        });
        chargerel3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeMode = 3;
                chargeb1.setBackgroundResource(R.drawable.luko_cb_off);
                chargeb2.setBackgroundResource(R.drawable.luko_cb_off);
                chargeb3.setBackgroundResource(R.drawable.luko_cb_on);
                chargetj2.setTextColor(getResources().getColor(R.color.txtblack));
                chargetj3.setTextColor(getResources().getColor(R.color.txtblack));
                chargetj.setTextColor(getResources().getColor(R.color.linecolor));
            }
        });
        chargeok.setOnClickListener(new OnClickListener() {
            @SuppressLint({"WrongConstant"})
            public void onClick(View v) {
                // Saves whichever row was last picked, or the stored option if none was picked
                // since the panel opened.
                settings.setChargOptions(chargeMode);
                chargeOptLayout.setVisibility(View.GONE);
                chargeOptButton.setBackgroundResource(R.drawable.down);
                chargeExpanded = false;
            }
        });
        chargecancel.setOnClickListener(new OnClickListener() {
            @SuppressLint({"WrongConstant"})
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
        // Back always starts Luko_FirstActivity and finishes this screen, rather than returning to
        // whatever was beneath it.
        startActivity(new Intent(this, Luko_FirstActivity.class));
        finish();
    }
}
