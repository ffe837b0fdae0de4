package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value cache of the promo lists and their fetch times, kept in SharedPreferences so that it
 * outlives the activities.
 */
public class Storage {
    private static Storage instance;
    private final SharedPreferences prefs;

    private Storage(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("storage", Context.MODE_PRIVATE);
    }

    public static synchronized Storage getInstance(Context context) {
        if (instance == null) {
            instance = new Storage(context);
        }
        return instance;
    }

    /**
     * Returns an empty string for a key that was never stored.
     */
    public String get(String key) {
        return prefs.getString(key, "");
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }
}
