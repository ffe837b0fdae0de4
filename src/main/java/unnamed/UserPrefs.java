/*
 * Opens the private "USER PREFS" preference file and an editor on it, both exposed as public
 * fields for callers.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefs {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public String enabledFlag = "true";


    public UserPrefs(Context context){
        prefs = context.getSharedPreferences("USER PREFS", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

}
