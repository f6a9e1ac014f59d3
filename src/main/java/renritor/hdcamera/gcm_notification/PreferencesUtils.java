/*
 * Wraps one private SharedPreferences file for string values. getInstance creates the wrapper on
 * its first call and returns that same object afterwards, whatever Context is passed later.
 */
package renritor.hdcamera.gcm_notification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One instance per process over the app's shared preferences.
 */
public class PreferencesUtils {

    private static final String PREF_NAME = "renritor.hdcamera";
    private static PreferencesUtils instance;
    private final SharedPreferences preferences;

    private PreferencesUtils(Context context) {
        // The application context is kept rather than the caller's, so the long-lived instance
        // does not hold an activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesUtils(context);
        }
        return instance;
    }

    /**
     * Returns null when nothing was stored under the key.
     */
    public String getPrefString(String key) {
        return preferences.getString(key, null);
    }

    public void setPrefString(String key, String value) {
        // apply writes to disk in the background, but a read right after it already sees the new
        // value in memory.
        preferences.edit().putString(key, value).apply();
    }
}
