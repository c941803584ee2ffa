package com.weltavel.sdk.sdkutils;

import android.app.Activity;

import com.vivo.channel.VivoChannel;

/**
 * description：vivo 渠道 SDK 初始化
 */
public class VivoSDK {
    /**
     * key is the media id of the vivo ad SDK, isCache its offline-ads flag.
     */
    public static void init(Activity activity, String key, boolean isCache) {
        // Passes the Application rather than the Activity.
        VivoChannel.start(activity.getApplication(), key, isCache);
    }
}
