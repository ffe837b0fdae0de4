package telnomex.alwaysonscreen.Luko_activities;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import telnomex.alwaysonscreen.R;

import unnamed.AppPreferences;

/**
 * The always-on screen that Luko_OverlayService opens when the screen goes off: shown over the
 * lock screen, full screen, holding the side clock when the side clock screen's Apply chose it
 * (getChargService), else the full overlay. The gestures and the charging receiver close it through
 * dismissLock.
 */
public class Luko_OnLockActivity extends Activity {
    private static Luko_OnLockActivity instance;
    AppPreferences settings;

    public static Luko_OnLockActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.luko_activity_on_lock);
        instance = this;
        settings = new AppPreferences(this);
        Fragment clock = settings.getChargService() ? Luko_SideBarClockFrag.newInstance() : Luko_OverlayFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.fl_lock, clock).commit();
    }

    /**
     * Clears the shown flag that the overlay service set, then closes the screen.
     */
    public void dismissLock() {
        settings.setMsgCodeFlag(false);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
