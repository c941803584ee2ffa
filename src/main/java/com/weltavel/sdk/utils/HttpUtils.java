/*
 * Sends form POSTs on a new background thread and gives the reply text, or the exception, to the
 * listener on the main looper. doPost makes a main-looper Handler, starts a thread that calls
 * post, and posts the outcome back; post joins the non-null params into a body, sends it with an
 * optional token header, and reads the whole reply as UTF-8.
 */
package com.weltavel.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.weltavel.sdk.listener.HttpCallbackStringListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * description：POST 表单请求，在子线程发送，结果回到主线程
 */
public class HttpUtils {

    /**
     * Same as the five-argument doPost, with no token header.
     */
    public static void doPost(Context context, String url, HttpCallbackStringListener listener, Map<String, Object> params) {
        doPost(context, url, null, listener, params);
    }

    /**
     * The values are sent as given: the callers have already URL-encoded them. The token, when
     * there is one, goes in the "token" header.
     */
    public static void doPost(Context context, final String url, final String token,
                              final HttpCallbackStringListener listener, final Map<String, Object> params) {
        // The Handler is bound to the main looper, so the callbacks run on the main thread
        // whichever thread calls doPost; under Robolectric they run only when the main looper is
        // idled, as the tests do.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = post(url, token, params);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(response);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static String post(String url, String token, Map<String, Object> params) throws IOException {
        StringBuilder body = new StringBuilder();
        // Entries with a null value are left out and "&" goes only between kept entries, e.g.
        // {a=1, b=null, c=2} gives "a=1&c=2"; the order is the map's iteration order.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                body.append(body.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (token != null) {
                connection.setRequestProperty("token", token);
            }
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // A status of 400 or above throws, so the body of an error reply is never read.
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
