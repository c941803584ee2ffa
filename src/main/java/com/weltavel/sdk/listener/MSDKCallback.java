package com.weltavel.sdk.listener;

/**
 * Result of MlySDK.init; the game implements it.
 */
public interface MSDKCallback {
    void onSuccess(String code, int openTime);

    /**
     * msg is either the refused status code, such as "400", or the exception text.
     */
    void onFail(String msg);
}
