package com.vivo.channel;

import android.content.Context;

/**
 * Stand-in of the vivo channel ad SDK, which no registry serves. It shows no ads: it only keeps
 * what it was started with.
 */
public class VivoChannel {
    public static Context context;
    public static String mediaId;
    public static boolean offlineAds;

    public static void start(Context context, String mediaId, boolean offlineAds) {
        VivoChannel.context = context;
        VivoChannel.mediaId = mediaId;
        VivoChannel.offlineAds = offlineAds;
    }
}
