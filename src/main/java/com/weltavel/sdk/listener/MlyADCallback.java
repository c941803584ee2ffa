/*
 * Declares the ad event methods a listener implements, covering success, click, failure, reward,
 * network failure and several close events.
 */
package com.weltavel.sdk.listener;

public interface MlyADCallback {
    void onVivoVideoStart();

    void onClose();

    void onSuccess(String placeCode);

    void onClick(int index);

    void onFail(String reason);

    void onbannerClose();

    void onreward();

    void onInternetFailed();

    void onVedioClose();
}
