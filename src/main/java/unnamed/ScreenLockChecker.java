/*
 * Reports whether the device has a secure screen lock. On API 23 and later it asks
 * KeyguardManager.isDeviceSecure. On earlier versions it returns true if either the
 * lock_pattern_autolock secure setting equals 1 or the keyguard is secure.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class ScreenLockChecker {

    public static boolean isScreenLockSet(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return isDeviceSecured(context);
        }
        return isPatternLockEnabled(context) || isKeyguardSecured(context);
    }

    private static boolean isPatternLockEnabled(Context context) {
        try {
            // A missing setting throws SettingNotFoundException, which is logged and treated as no
            // pattern lock.
            return Settings.Secure.getInt(context.getContentResolver(), "lock_pattern_autolock") == 1;
        } catch (Settings.SettingNotFoundException e) {
            Log.i("iaminl", e.getMessage());
            return false;
        }
    }

    public static boolean isKeyguardSecured(Context context) {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean isDeviceSecured(Context context) {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceSecure();
    }
}
