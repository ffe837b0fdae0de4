package telnomex.alwaysonscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Process;

import java.util.Collections;

import telnomex.alwaysonscreen.Luko_services.Luko_GetNotiService;

/** The grants that the screens look for, set up for a test. */
public final class Grants {
    private Grants() {
    }

    /** ActivityManager reports the notification listener, Luko_GetNotiService, as running. */
    public static void listenerRunning(Context app) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, Luko_GetNotiService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    /** Settings.System.canWrite follows the write-settings app-op under Robolectric. */
    public static void allowWriteSettings(Context app, boolean allowed) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }
}
