/*
 * Reads and writes booleans and strings in one private preferences file, "parking_preferences",
 * through the application context.
 */
package huawei.w3.ecard.parking.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The parking card's preferences store (saved card and employee numbers, consent flags).
 */
public class PreferencesWrapper {
    private final SharedPreferences preferences;

    private PreferencesWrapper(Context context) {
        // Going through the application context means the wrapper holds no reference to an
        // activity.
        preferences = context.getApplicationContext().getSharedPreferences("parking_preferences", Context.MODE_PRIVATE);
    }

    public static PreferencesWrapper getInstance(Context context) {
        // Each call makes a new wrapper, but they all read and write the same file.
        return new PreferencesWrapper(context);
    }

    public String getPreferenceStringValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setPreferenceStringValue(String key, String value) {
        // commit writes synchronously before returning.
        preferences.edit().putString(key, value).commit();
    }

    public boolean getPreferenceBooleanValue(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setPreferenceBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
}
