package com.weltavel.sdk.sdkinit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.vivo.channel.VivoChannel;
import com.weltavel.sdk.listener.MSDKCallback;
import com.weltavel.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stubs.StatServer;

@RunWith(RobolectricTestRunner.class)
public class MlySDKTest {
    /**
     * Path of the init request, used to look up what the server got.
     */
    private static final String INIT = "/api/V3/init/player";
    /**
     * Not final: aServerThatIsDownFailsWithTheExceptionText stops it and sets it to null, which
     * stopServer checks for.
     */
    private StatServer server = new StatServer();
    /**
     * Each callback appends one string, "code openTime" on success and "fail msg" on failure, so
     * "[201 30]" means one success with openTime 30.
     */
    private final List<String> results = new ArrayList<>();
    private final MSDKCallback callback = new MSDKCallback() {
        @Override
        public void onSuccess(String code, int openTime) {
            results.add(code + " " + openTime);
        }

        @Override
        public void onFail(String msg) {
            results.add("fail " + msg);
        }
    };

    @Before
    public void startServer() throws Exception {
        // The lists sit in static fields of MlySDK and outlive a test, so they are cleared first;
        // otherwise isShow and isMax could answer from an earlier test.
        forgetLists();
        server.openTime = 30;
        server.places.put("vivo", "[{\"place\":1,\"is_enable\":\"1\"},{\"place\":2,\"is_enable\":\"0\"},{\"place\":3,\"is_enable\":\"1\"}]");
        server.switches = "[{\"max\":\"1\",\"min\":\"0\"}]";
        server.start();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Nulls both static list fields of MlySDK by name; if a field is renamed there,
     * ReflectionHelpers throws.
     */
    private static void forgetLists() {
        ReflectionHelpers.setStaticField(MlySDK.class, "listDataBeans", null);
        ReflectionHelpers.setStaticField(MlySDK.class, "swithListDataBeans", null);
    }

    /** A game whose manifest holds mlyKey as MLY_KEY (none when null) calls init. */
    private Activity init(String mlyKey) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        if (mlyKey != null) {
            metaData.putString("MLY_KEY", mlyKey);
        }
        // Replaces the meta-data of the app's package info so that the SDK finds MLY_KEY as it
        // would in the manifest; an empty Bundle means a manifest without the key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MlySDK.init(game, "media-7", true, callback);
        // With no key the tests expect no callback, so nothing is awaited.
        if (mlyKey == null) {
            return game;
        }
        idleUntil(() -> !results.isEmpty());
        // Only after a 201 does it wait for the place list (isShow(0) is true because place 1 is
        // enabled) and for the switch list.
        if (results.get(0).startsWith("201")) {
            idleUntil(() -> MlySDK.isShow(0) && ReflectionHelpers.getStaticField(MlySDK.class, "swithListDataBeans") != null);
        }
        return game;
    }

    /**
     * Polls up to 1000 times, 10 ms apart (about 10 s), running queued main-looper tasks each time
     * so that HttpUtils callbacks are delivered; fails the test if the condition never holds.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Undoes AESUtils.AES_Encrypt with the same cipher settings and key, so the test can read the
     * plain value the SDK sent.
     */
    private static String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes("UTF-8"), "AES"));
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
    }

    @Test
    public void initPostsDeviceDataAndLoadsTheListsWithTheToken() throws Exception {
        Activity game = init("game-key");

        // The key reaches the server as appkey and is stored as mlyKey, the version goes encrypted
        // as v, and the token that init issued comes back as the token header of both list
        // requests.
        assertEquals("[201 30]", results.toString());
        Map<String, String> sent = server.got.get(INIT);
        assertEquals("game-key", sent.get("appkey"));
        assertEquals("game-key", SPUtils.get(game, "mlyKey", ""));
        assertEquals("1.4.4", decrypt(sent.get("v")));
        // No "s" parameter is sent at the default SDK level, unlike the API-22 test below.
        assertFalse(sent.containsKey("s"));
        String token = (String) SPUtils.get(game, "token", "");
        assertFalse(token.isEmpty());
        assertEquals(token, server.got.get("/api/V3/place/list").get("token"));
        assertEquals("vivo", server.got.get("/api/V3/place/list").get("pfCode"));
        assertEquals(token, server.got.get("/api/V3/switch").get("token"));
        // The media id and the flag passed to init reach the vivo channel.
        assertEquals("media-7", VivoChannel.mediaId);
        assertTrue(VivoChannel.offlineAds);
    }

    @Test
    public void isShowAnswersFromThePlaceList() throws Exception {
        assertFalse(MlySDK.isShow(0));
        init("game-key");

        // The list holds places 1 to 3 while isShow takes 0 to 2, so isShow(i) matches place i+1,
        // and isShow(3) has no place and gives false.
        assertTrue(MlySDK.isShow(0));
        assertFalse(MlySDK.isShow(1));
        assertTrue(MlySDK.isShow(2));
        assertFalse(MlySDK.isShow(3));
    }

    @Test
    public void isMaxAndIsMixAnswerEachFromItsOwnField() throws Exception {
        assertFalse(MlySDK.isMax());
        init("game-key");

        assertTrue(MlySDK.isMax());
        assertFalse(MlySDK.isMix());

        // Second round: after an empty switch list, both answers must be false.
        forgetLists();
        results.clear();
        server.switches = "[]";
        init("game-key");
        assertFalse(MlySDK.isMax());
        assertFalse(MlySDK.isMix());
    }

    @Test
    public void thePlaceListReplyIsLoggedOnlyInDebug() throws Exception {
        MlySDK.setDebug(true);
        init("game-key");
        // With debug on, the first line under the tag starts with "===" followed by a reply whose
        // status is 201.
        assertTrue(ShadowLog.getLogsForTag("MlySDK").get(0).msg.startsWith("==={\"status_code\":\"201\""));

        ShadowLog.clear();
        forgetLists();
        // Turns debug off through isDebug rather than setDebug; after that nothing is logged under
        // the tag.
        MlySDK.isDebug(false);
        results.clear();
        init("game-key");
        assertTrue(ShadowLog.getLogsForTag("MlySDK").isEmpty());
    }

    @Test
    public void aRefusedInitFailsWithItsCode() throws Exception {
        init("");

        // The server answers 400 to an empty appkey, and the callback reports only that code after
        // "fail ".
        assertEquals("[fail 400]", results.toString());
    }

    @Test
    public void aServerThatIsDownFailsWithTheExceptionText() throws Exception {
        server.stop();
        server = null;
        init("game-key");

        // With the server stopped nothing listens on the port, so the connection is refused and
        // the message starts with the exception's class name.
        assertTrue(results.get(0), results.get(0).startsWith("fail java.net.ConnectException"));
    }

    @Test
    public void withoutMlyKeyNothingIsSent() throws Exception {
        Activity game = init(null);
        // A second call, this time with the meta-data removed altogether, must send nothing
        // either.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = null;
        MlySDK.init(game, "media-7", true, callback);
        // Waits a fixed 300 ms, since there is no event to wait for when nothing should happen.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(results.isEmpty());
        assertTrue(server.got.isEmpty());
    }

    @Test
    public void belowSdk23TheImsiAndImeiAreSentToo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted and the telephony shadow returns fixed IDs, so the PhoneUtils
        // getters don't fall back to null.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId("460001234567890");
        shadowOf(telephony).setDeviceId("861234567890123");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 22 and restored in finally so that later tests see the real level; at
        // this level the IMSI and IMEI are expected, encrypted, as s and e.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            init("game-key");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        assertEquals("[201 30]", results.toString());
        assertEquals("460001234567890", decrypt(server.got.get(INIT).get("s")));
        assertEquals("861234567890123", decrypt(server.got.get(INIT).get("e")));
    }
}
