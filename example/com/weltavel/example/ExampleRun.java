package com.weltavel.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.weltavel.sdk.sdkinit.MlySDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StatServer;

/**
 * Runs GameActivity under Robolectric, the host here, against the stat server stand-in:
 * mvn -B test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /**
     * The server must be running before the activity is built, because onCreate starts the SDK at
     * once.
     */
    @Test
    public void run() throws Exception {
        StatServer server = new StatServer();
        server.openTime = 60;
        // isShow(i) reads the i-th entry, so this gives isShow(0) true, isShow(1) false and
        // isShow(2) true.
        server.places.put("vivo", "[{\"place\":1,\"is_enable\":\"1\"},{\"place\":2,\"is_enable\":\"0\"},{\"place\":3,\"is_enable\":\"1\"}]");
        server.switches = "[{\"max\":\"1\",\"min\":\"0\"}]";
        server.start();
        try {
            // The game's manifest meta-data, as the device's package manager gives it.
            Application app = RuntimeEnvironment.getApplication();
            Bundle metaData = new Bundle();
            metaData.putString("MLY_KEY", "example-key");
            // MlySDK reads MLY_KEY from the application meta-data, and without it nothing is sent.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

            // Place 1 is enabled and max is on, so these tell that both lists have loaded.
            for (int i = 0; i < 1000 && !(game.code != null && MlySDK.isShow(0) && MlySDK.isMax()); i++) {
                // The sleep lets the request threads finish. idle() then runs the callbacks
                // HttpUtils posted to the main looper. The cap is about 10 s.
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("the SDK did not finish starting: " + game.code, game.code != null && MlySDK.isShow(0) && MlySDK.isMax());
            System.out.println("callback: code " + game.code + ", openTime " + game.openTime);
            for (int i = 0; i < 3; i++) {
                System.out.println("isShow(" + i + "): " + MlySDK.isShow(i));
            }
            System.out.println("isMax(): " + MlySDK.isMax() + ", isMix(): " + MlySDK.isMix());
        } finally {
            // This frees port 443 so that the next run can bind it again.
            server.stop();
        }
    }
}
