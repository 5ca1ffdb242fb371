/*
 * Wraps the default SharedPreferences for int and string values, with 0 and "" for keys never
 * written.
 */
package com.welsarex.zen.xiepintu;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * Reads and writes the app's default shared preferences.
 */
public class SharedPreferencesUtil {

    private SharedPreferences preferences;

    public SharedPreferencesUtil(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 0 when unset.
     */
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void addInt(String key, int value) {
        // commit writes synchronously on the calling thread, and its success result is dropped.
        preferences.edit().putInt(key, value).commit();
    }

    /**
     * "" when unset.
     */
    public String get(String key) {
        return preferences.getString(key, "");
    }

    /**
     * All entries go through one editor and one commit, so they are saved together.
     */
    public void add(Map<String, String> values) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }
}
