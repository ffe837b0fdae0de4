/*
 * A started service that registers a screen on/off receiver and decides whether to show
 * Luko_OnLockActivity after the screen turns off. The decision requires battery above 30 percent,
 * the isha alarm off and the sensor lock off. When a device lock is set and the app lock is on,
 * the launch waits for the system lock-after timeout unless the keyguard is already up.
 * showLockIfNeeded then picks by charge option, and launchLockActivity posts the start 500 ms
 * later after setting the message-code flag. A screen-on event sets screenOn, which a pending
 * timed launch checks before running.
 */
package telnomex.alwaysonscreen.Luko_services;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import telnomex.alwaysonscreen.Luko_activities.Luko_OnLockActivity;

import unnamed.AppPreferences;
import unnamed.ScreenLockChecker;

public class Luko_OverlayService extends Service {

    AppPreferences settings;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Created before registration, because the receiver reads settings on every broadcast.
        settings = new AppPreferences(this);
        // Registration runs on a worker thread, but callbacks arrive on the main thread because no
        // handler is given; the Handler built in onReceive relies on that thread.
        new RegisterScreenTask().execute();
        return super.onStartCommand(intent, flags, startId);
    }

    class RegisterScreenTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            registerScreenReceiver();
            return null;
        }
    }

    @Override
    public void onDestroy() {
        unregisterScreenReceiver();
        super.onDestroy();
    }

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // This action has no branch in onReceive, so it falls through both checks and does
        // nothing.
        filter.addAction("exampledev.lockoverlay.action.DEBUG");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // A repeated start replaces the earlier registration, so each broadcast arrives once.
        unregisterScreenReceiver();
        registerReceiver(screenReceiver, filter);
    }

    /**
     * Set false on a qualifying screen-off and true on screen-on. A delayed launch that finds it
     * true is dropped, so waking the screen before the timeout stops the lock.
     */
    boolean screenOn = false;
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {

            String action = intent.getAction();
            final Handler handler = new Handler();
            // When getBatteryLevel falls back to 50 the battery test always passes. A screen-off
            // that fails any condition leaves screenOn unchanged.
            if ((action.equals(Intent.ACTION_SCREEN_OFF)) && (getBatteryLevel() > 30.0f && !settings.getIshaAlarm() && !settings.getSensorLocked())) {
                screenOn = false;
                if (ScreenLockChecker.isScreenLockSet(context) && settings.isLocked()) {

                    KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                    boolean isPhoneLocked = km.inKeyguardRestrictedInputMode();
                    // The 500 default survives only if the read throws; otherwise the setting's
                    // value, or 0 when absent, is used as postDelayed milliseconds.
                    long timeout = 500;
                    try {
                        timeout = Settings.Secure.getInt(context.getContentResolver(), "lock_screen_lock_after_timeout", 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Keyguard not yet up: wait the timeout, then launch only if the screen has
                    // stayed off.
                    if (!isPhoneLocked) {
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (!screenOn) {
                                    showLockIfNeeded(context);
                                }
                            }
                        }, timeout);
                    } else {
                        if (!screenOn) {
                            showLockIfNeeded(context);

                        }
                    }
                } else {
                    // No device lock or app lock off: the launch is requested at once.
                    if (!screenOn) {
                        showLockIfNeeded(context);

                    }
                }

            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                screenOn = true;
            }

        }
    };

    private void unregisterScreenReceiver() {
        // unregisterReceiver throws when the receiver is not registered, as on the first
        // registration; the catch absorbs that.
        try {
            if (screenReceiver != null) {
                unregisterReceiver(screenReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The Handler is bound to the calling thread's looper, here the main thread from onReceive.
     * The activity start therefore runs 500 ms after every accepted screen-off.
     */
    private void launchLockActivity(final Context context) {
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {

            @SuppressWarnings("WrongConstant")
            @SuppressLint("WrongConstant")
            @Override
            public void run() {
                // Set before the start; Luko_ChargingReceiver dismisses the lock only while this
                // flag is true.
                settings.setMsgCodeFlag(true);

                Intent i = new Intent(context, Luko_OnLockActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Needed to start an activity from a service context; CLEAR_TOP reuses an existing
                // instance in the task instead of stacking another.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(i);


            }
        }, 500);
    }

    /**
     * The result is compared with a strict > 30 in screenReceiver: level 15 of scale 50 gives
     * 30.0, so no lock is shown.
     */
    public float getBatteryLevel() {
        // With a null receiver this returns the sticky battery intent without registering
        // anything.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Falls back to 50% when the level is unknown or battery mode is off
        if (level == -1 || scale == -1 || !settings.getBatteryMode()) {
            return 50.0f;
        }

        // Multiplied first, so that a whole percent such as 30 of 100 stays exactly 30.
        return level * 100.0f / scale;
    }


    /**
     * Option 1 always launches. Option 2 launches only while charging, and every other value only
     * while not charging, using the status Luko_ChargingReceiver stores.
     */
    public void showLockIfNeeded(Context context) {

        if (settings.getChargOptions() == 1) {
            launchLockActivity(context);
        } else if (settings.getChargOptions() == 2) {
            if (settings.getChargingStatus()) {
                launchLockActivity(context);
            } else {
                // do nothing....
            }
        } else {
            if (settings.getChargingStatus()) {
                // do nothing
            } else {
                launchLockActivity(context);
            }
        }
    }
}
