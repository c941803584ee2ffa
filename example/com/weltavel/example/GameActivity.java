/*
 * Starts the SDK from onCreate with debug logging on, passing "media-7" and false, which
 * MlySDKTest shows reaching the vivo channel's media id and offline-ads flag, and keeps the
 * callback's result in public fields that ExampleRun polls.
 */
package com.weltavel.example;

import android.app.Activity;
import android.os.Bundle;

import com.weltavel.sdk.listener.MSDKCallback;
import com.weltavel.sdk.sdkinit.MlySDK;

/**
 * A game's Activity: it starts the SDK when it is created.
 */
public class GameActivity extends Activity {
    public String code;
    public int openTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MlySDK.setDebug(true);
        MlySDK.init(this, "media-7", false, new MSDKCallback() {
            @Override
            public void onSuccess(String code, int openTime) {
                GameActivity.this.code = code;
                GameActivity.this.openTime = openTime;
            }

            @Override
            public void onFail(String msg) {
                // On failure, code holds the message, so a non-null code alone doesn't tell
                // success from failure; openTime is left as it was.
                code = msg;
            }
        });
    }
}
