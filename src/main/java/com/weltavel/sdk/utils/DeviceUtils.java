/*
 * Returns the manufacturer string that the platform's Build class reports.
 */
package com.weltavel.sdk.utils;

import android.os.Build;

public class DeviceUtils {
    /** The device's manufacturer. */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
