/*
 * Reads device details from the platform, the telephony service and the Wi-Fi service; each
 * identifier getter returns null when its lookup throws, for instance when the phone-state
 * permission is missing.
 */
package com.weltavel.sdk.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * description：设备信息，读不到时返回 null
 */
public class PhoneUtils {

    /**
     * Returns the API level of the running platform.
     */
    public static int getSDKVersion(Context context) {
        return Build.VERSION.SDK_INT;
    }

    public static String getIMSI(Context context) {
        try {
            return telephony(context).getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getIMEI(Context context) {
        try {
            return telephony(context).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The system service is cast unchecked; if it is null, the callers' next call throws and their
     * catch turns that into null.
     */
    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
