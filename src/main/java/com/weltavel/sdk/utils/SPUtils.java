/*
 * Stores values as strings in the private "mly_sdk" preferences file and reads them back untyped.
 */
package com.weltavel.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * description：SharedPreferences 存取
 */
public class SPUtils {
    private static final String FILE_NAME = "mly_sdk";

    public static void put(Context context, String key, Object object) {
        // Every value goes in as its String.valueOf form, so a stored 5 or true comes back as a
        // String, and a null value is stored as "null".
        sp(context).edit().putString(key, String.valueOf(object)).apply();
    }

    /**
     * Falls back to defaultObject only when the key is absent.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        Object value = sp(context).getAll().get(key);
        return value != null ? value : defaultObject;
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
