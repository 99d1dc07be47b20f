/*
 * Wraps one private preferences file with int and boolean getters and setters. Every setter saves
 * through apply, so readers see the new value at once while the disk write happens in the
 * background.
 */
package com.ls2021.goodweather.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, kept in one SharedPreferences file. */
public class SharedPreferencesSettings {

    private static final String NAME = "settings";
    private final SharedPreferences preferences;

    public SharedPreferencesSettings(Context context) {
        // The application context is used, so holding this object does not keep an activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public int getPreferenceValue(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setPreferenceValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getPreferenceValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setPreferenceValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
