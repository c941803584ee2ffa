/*
 * Writes error-level lines under the tag "MlySDK" only while the static isDebug flag is true;
 * otherwise messages are dropped.
 */
package com.weltavel.sdk.utils;

import android.util.Log;

/**
 * description：日志工具，isDebug 为 true 时才打印
 */
public class LogUtils {
    public static boolean isDebug = false;
    private static final String TAG = "MlySDK";

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }
}
