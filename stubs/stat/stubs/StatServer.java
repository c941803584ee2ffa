package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

/**
 * Stand-in of the SDK's stat server (stat.gamesdk.example), which can't be had here. It serves the
 * three endpoints that MlySDK calls over HTTPS on 127.0.0.1:443, with the key pair that
 * javax.net.ssl.keyStore names, from what its starter gives it.
 */
public class StatServer {
    /** The places of each pfCode and the switch entries, as JSON arrays, and the openTime. */
    public final Map<String, String> places = new HashMap<>();
    public String switches = "[]";
    public int openTime;
    /** The form parameters of the last request on each path, with its token header as "token". */
    public final Map<String, Map<String, String>> got = new ConcurrentHashMap<>();
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
    private HttpsServer server;

    public void start() throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/api/V3/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        for (String pair : read(exchange.getRequestBody()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token != null) {
            params.put("token", token);
        }
        got.put(path, params);
        String reply;
        if (path.equals("/api/V3/init/player")) {
            String appkey = params.get("appkey");
            if (appkey == null || appkey.isEmpty()) {
                reply = "{\"status_code\":\"400\"}";
            } else {
                token = UUID.randomUUID().toString();
                tokens.add(token);
                reply = "{\"status_code\":\"201\",\"data\":{\"token\":\"" + token + "\",\"openTime\":" + openTime + "}}";
            }
        } else if (!tokens.contains(token)) {
            reply = "{\"status_code\":\"401\"}";
        } else if (path.equals("/api/V3/place/list")) {
            String data = places.get(params.get("pfCode"));
            reply = "{\"status_code\":\"201\",\"data\":" + (data != null ? data : "[]") + "}";
        } else if (path.equals("/api/V3/switch")) {
            reply = "{\"status_code\":\"201\",\"data\":" + switches + "}";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
