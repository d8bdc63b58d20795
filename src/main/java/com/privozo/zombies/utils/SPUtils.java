/*
 * Reads and writes boolean flags in one private SharedPreferences file whose name is a static
 * field, so SetSpName must run before any get or put. putBoolean uses apply, so a read sees the
 * new value at once while the disk write follows later.
 */
package com.privozo.zombies.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in the SharedPreferences file named by SetSpName.
 */
public class SPUtils {
    private static String spName;

    public static void SetSpName(String name) {
        spName = name;
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }
}
