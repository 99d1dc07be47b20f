/*
 * Stores and reads strings in the private "config" preferences file. That file is separate from
 * the "settings" file of SharedPreferencesSettings, so a key written here is not seen there.
 */
package com.ls2021.goodweather.utils;

import android.content.Context;

/** Strings kept across launches, such as "everydayTipImg". */
public class SPUtils {

    private static final String NAME = "config";

    public static void putString(String key, String value, Context context) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue, Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
