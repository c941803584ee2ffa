package com.weltavel.sdk.listener;

/**
 * Result of an HttpUtils request, delivered on the main thread.
 */
public interface HttpCallbackStringListener {
    void onFinish(String response);

    /**
     * Receives connection errors, timeouts and any HTTP status of 400 or more.
     */
    void onError(Exception e);
}
