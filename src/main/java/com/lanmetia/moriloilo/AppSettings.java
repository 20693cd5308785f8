/*
 * Wraps one private preferences file named "settings" so callers read and write strings and
 * booleans by key. Every write commits at once, and boolean writes also log the key, the value and
 * a reason the caller gives.
 */
package com.lanmetia.moriloilo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AppSettings {

    private final SharedPreferences preferences;

    public AppSettings(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // commit() writes on the calling thread and returns only after the store has finished.
        preferences.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value, String reason) {
        preferences.edit().putBoolean(key, value).commit();
        Log.i("AppSettings", key + " = " + value + " (" + reason + ")");
    }
}
