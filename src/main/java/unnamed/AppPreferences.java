/*
 * Reads and writes single app settings in the private BlockerPrefrences preference file, each
 * under its own key. The context, preferences handle and shared editor are static, so all
 * instances share them, and the most recently constructed instance's context serves every caller.
 * Each getter and setter reopens the file through that context and overwrites the static prefs.
 * Most setters then write through a fresh editor and commit synchronously. A constructor must run
 * before any method, because until then the static context is null and every call throws
 * NullPointerException. Missing keys fall back to per-method defaults, so a fresh install reads
 * true for several flags.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    /**
     * Static and reassigned by every constructor call, so the newest instance's context is the one
     * all instances read through.
     */
    private static Context context;
    /**
     * Created in each constructor call but written only by setSensorLocked. Every other setter
     * builds its own local editor.
     */
    private static SharedPreferences.Editor editor;
    /**
     * The key names are public, static and not final. Reassigning one changes which entry both its
     * getter and setter use, for every instance.
     */
    public static String errorStatusKey = "errorstatus";
    public static String chargOptionsKey = "charg_optios";
    public static String firstNameKey = "u_firstname";
    public static String batteryModeKey = "u_batt_mode";
    public static String organIdKey = "u_organid";
    public static String batteryLevelKey = "battery_level";
    public static String chargServiceKey = "charg_service";
    public static String chargingStatusKey = "charging_status";
    public static String userIdKey = "u_id";
    public static String totalSendSmsKey = "totalsendsms";
    public static String totalItemsKey = "totalitems";
    public static String tdDownloadSmsKey = "tddownloadsms";
    public static String asrTimeKey = "asrtime";
    public static String userCodeKey = "u_code";
    public static String lastMsgIdKey = "lastmsgid";
    public static String duhurAlarmKey = "duhuralarm";
    public static String duhurTimeKey = "duhurtime";
    public static String ishaAlarmKey = "ishaalarm";
    public static String isLockedKey = "islocked";
    public static String memoIdKey =  "memo_id";
    public static String modeIdKey = "mode_id";
    public static String musicControlKey = "music_control";
    /**
     * Overwritten by each getter and setter with the handle reopened from the static context.
     */
    public static SharedPreferences prefs;
    public static String msgCodeKey = "u_msgcode";
    public static String loginKey = "login";
    public static String tdSendSmsKey = "tdsendsms";
    /**
     * Private mode restricts the file to this app.
     */
    public static int prefsMode = Context.MODE_PRIVATE;

    /**
     * CommitPrefEdits is suppressed because the editor opened here is kept in a field for later
     * use rather than being committed straight away.
     */
    @SuppressLint("CommitPrefEdits")
    public AppPreferences(Context context) {
        AppPreferences.context = context;
        prefs = AppPreferences.context.getSharedPreferences("BlockerPrefrences", prefsMode);
        editor = prefs.edit();
    }

    /**
     * The memo text is stored under userCodeKey. A file that has never been written returns the
     * literal placeholder "write memo text".
     */
    public String getMemoText() {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        return prefs.getString(userCodeKey, "write memo text");
    }

    /**
     * Replaces whatever string sits under userCodeKey. commit blocks until the write finishes, and
     * its boolean success result is discarded.
     */
    public void setMemoText(String memoText) {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(userCodeKey, memoText);
        editor.commit();
    }

    /**
     * Returns a boxed Boolean, although getBoolean never yields null. An unset key reads false.
     */
    public Boolean getMsgCodeFlag() {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        return prefs.getBoolean(msgCodeKey, false);
    }

    public void setMsgCodeFlag(boolean msgCodeFlag) {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(msgCodeKey, msgCodeFlag);
        editor.commit();
    }

    /**
     * An unset key reads true, so the mode counts as enabled until it is explicitly turned off.
     */
    public Boolean getModeEnabled() {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        return prefs.getBoolean(modeIdKey, true);
    }

    public void setModeEnabled(boolean modeEnabled) {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(modeIdKey, modeEnabled);
        editor.commit();
    }

    /**
     * Returns -1 when no ID was stored. A stored -1 cannot be told apart from that unset case.
     */
    public int getUserId() {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        return prefs.getInt(userIdKey, -1);
    }

    public void setUserId(int userId) {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(AppPreferences.userIdKey, userId);
        editor.commit();
    }

    /**
     * An unset key reads true.
     */
    public boolean getOrganIdFlag() {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        return prefs.getBoolean(organIdKey, true);
    }

    /**
     * The boxed Boolean parameter is unboxed for putBoolean, so passing null throws
     * NullPointerException. The same holds for every setter here that takes a Boolean.
     */
    public void setOrganIdFlag(Boolean organIdFlag) {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(organIdKey, organIdFlag);
        editor.commit();
    }

    /**
     * An unset key reads false.
     */
    public boolean getBatteryMode() {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        return prefs.getBoolean(batteryModeKey, false);
    }

    public void setBatteryMode(Boolean batteryMode) {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(batteryModeKey, batteryMode);
        editor.commit();
    }

    /**
     * Stores the int parameter under firstNameKey with putInt. Reading it back needs getInt,
     * because getString on that key would throw ClassCastException.
     */
    public void setFirstName(int brightnessPercent) {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(firstNameKey, brightnessPercent);
        editor.commit();
    }

    /**
     * An unset key reads false.
     */
    public Boolean getChargingStatus() {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        return prefs.getBoolean(chargingStatusKey, false);
    }

    public void setChargingStatus(boolean chargingStatus) {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(chargingStatusKey, chargingStatus);
        editor.commit();
    }

    /**
     * GestureListener checks this before a single tap dismisses the lock. An unset key reads true,
     * so single-tap dismissal is on by default.
     */
    public boolean getLogin() {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        return prefs.getBoolean(loginKey, true);
    }

    public void setLogin(boolean login) {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(AppPreferences.loginKey, login);
        editor.commit();
    }

    /**
     * An unset key reads false.
     */
    public boolean getIshaAlarm() {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        return prefs.getBoolean(ishaAlarmKey, false);
    }

    public void setIshaAlarm(boolean ishaAlarm) {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(ishaAlarmKey, ishaAlarm);
        editor.commit();
    }

    /**
     * An unset key reads true, so the state counts as locked until setLocked(false) is stored.
     */
    public boolean isLocked() {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        return prefs.getBoolean(isLockedKey, true);
    }

    public void setLocked(boolean isLocked) {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(isLockedKey, isLocked);
        editor.commit();
    }

    /**
     * Overwrites the stored value with exactly what is passed, so callers supply the full value,
     * not an increment.
     */
    public void setLastMsgId(int lastMsgId) {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(lastMsgIdKey, lastMsgId);
        editor.commit();
    }

    /**
     * An unset key reads 0.
     */
    public int getLastMsgId() {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        return prefs.getInt(lastMsgIdKey, 0);
    }

    /**
     * GestureListener.onFling reads this flag. An unset key reads false, so fling dismissal stays
     * off until it is set.
     */
    public Boolean getDuhurTime() {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        return prefs.getBoolean(duhurTimeKey, false);
    }

    public void setDuhurTime(boolean duhurTime) {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(duhurTimeKey, duhurTime);
        editor.commit();
    }

    /**
     * An unset key reads 30.
     */
    public int getAsrTime() {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        return prefs.getInt(asrTimeKey, 30);
    }

    public void setAsrTime(int asrTime) {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(asrTimeKey, asrTime);
        editor.commit();
    }

    /**
     * An unset key reads 0. Counting up is the caller's job: read the value, add to it, then call
     * the setter.
     */
    public int getTotalSendSms() {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        return prefs.getInt(totalSendSmsKey, 0);
    }

    public void setTotalSendSms(int totalSendSms) {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(totalSendSmsKey, totalSendSms);
        editor.commit();
    }

    /**
     * An unset key reads 90.
     */
    public int getTotalItems() {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        return prefs.getInt(totalItemsKey, 90);
    }

    public void setTotalItems(int totalItems) {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(totalItemsKey, totalItems);
        editor.commit();
    }

    /**
     * An unset key reads 1.
     */
    public int getChargOptions() {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        return prefs.getInt(chargOptionsKey, 1);
    }

    public void setChargOptions(int chargOptions) {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(chargOptionsKey, chargOptions);
        editor.commit();
    }

    /**
     * An unset key reads false, as it also does for the send, music control and service flags
     * below.
     */
    public Boolean getTdDownloadSms() {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        return prefs.getBoolean(tdDownloadSmsKey, false);
    }

    public void setTdDownloadSms(Boolean tdDownloadSms) {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(tdDownloadSmsKey, tdDownloadSms);
        editor.commit();
    }

    public Boolean getTdSendSms() {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        return prefs.getBoolean(tdSendSmsKey, false);
    }

    public void setTdSendSms(Boolean tdSendSms) {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(tdSendSmsKey, tdSendSms);
        editor.commit();
    }

    public Boolean getMusicControl() {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        return prefs.getBoolean(musicControlKey, false);
    }

    public void setMusicControl(Boolean musicControl) {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(musicControlKey, musicControl);
        editor.commit();
    }

    public Boolean getChargService() {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        return prefs.getBoolean(chargServiceKey, false);
    }

    public void setChargService(Boolean chargService) {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(chargServiceKey, chargService);
        editor.commit();
    }

    /**
     * GestureListener.onDoubleTap reads this flag. An unset key reads true, so double-tap
     * dismissal is on by default.
     */
    public Boolean getDuhurAlarm() {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        return prefs.getBoolean(duhurAlarmKey, true);
    }

    public void setDuhurAlarm(Boolean duhurAlarm) {
        prefs = context.getSharedPreferences("BlockerPrefrences", AppPreferences.prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(duhurAlarmKey, duhurAlarm);
        editor.commit();
    }

    /**
     * An unset key reads 0.
     */
    public int getErrorStatus() {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        return prefs.getInt(errorStatusKey, 0);
    }

    public void setErrorStatus(int error) {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(errorStatusKey, error);
        editor.commit();
    }

    /**
     * Stored as a boolean, and an unset key reads true.
     */
    public Boolean getMemoId() {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        return prefs.getBoolean(memoIdKey, true);
    }

    public void setMemoId(boolean memoId) {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(memoIdKey, memoId);
        editor.commit();
    }

    /**
     * An unset key reads 50.
     */
    public int getBatteryLevel() {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        return prefs.getInt(batteryLevelKey, 50);
    }

    public void setBatteryLevel(int batteryLevel) {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(batteryLevelKey, batteryLevel);
        editor.commit();
    }

    /**
     * Uses a literal key that has no public constant. An unset key reads false.
     */
    public boolean getSensorLocked() {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        return prefs.getBoolean("setsensorlocked", false);
    }

    /**
     * Unlike the other setters, this writes through the static editor created in the constructor
     * and uses apply. apply updates memory at once and saves to disk in the background without
     * reporting success.
     */
    public void setSensorLocked(boolean sensorLocked) {
        prefs = context.getSharedPreferences("BlockerPrefrences", prefsMode);
        editor.putBoolean("setsensorlocked", sensorLocked);
        editor.apply();
    }
}
