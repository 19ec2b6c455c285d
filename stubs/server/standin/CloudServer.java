package standin;

import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.tools.network.AesUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cloud stand-in: a small HTTP server on this machine that speaks the app's envelope
 * {code, msg, data}, keeps its state in memory, checks each signed request's sign against the
 * token it issued, and reads cmd with the app's own AesUtil. Beside it runs the real MQTT broker.
 * Paths are registered by the parts in this folder (Accounts, Devices, ...).
 */
public class CloudServer {

    /** One path's work: returns the reply body (an envelope) for the request. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** A request's form or query parameters, its signed user (if any) and its cmd. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public Accounts.User user;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        public String get(String key) {
            return params.get(key);
        }

        /** The cmd parameter, decrypted with the key that ZCRequest builds from time and userid. */
        public JSONObject cmd() throws JSONException {
            String time = params.get("time");
            String userId = params.get("userid");
            StringBuilder key = new StringBuilder(time);
            while (key.length() < 16) key.append(userId.charAt(9));
            byte[] bytes = android.util.Base64.decode(params.get("cmd"), android.util.Base64.NO_WRAP);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) hex.append(String.format("%02X", b & 0xFF));
            return new JSONObject(AesUtil.aesDecryptByt(hex.toString(), key.substring(0, 16)));
        }
    }

    /** A raw reply (images, files) rather than an envelope. */
    public static class Raw {
        final int status;
        final String type;
        final byte[] body;

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public final Broker broker;
    public final Accounts accounts = new Accounts();
    public final Devices devices;
    public final Portal portal;
    private final HttpServer http;
    private final Map<String, Route> open = new ConcurrentHashMap<>();
    private final Map<String, Route> signed = new ConcurrentHashMap<>();

    public CloudServer() throws Exception {
        broker = new Broker();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        accounts.register(this);
        devices = new Devices(this);
        // Each part of the stand-in registers its paths here.
        AddDevices.register(this);
        MeTab.register(this);
        Records.register(this);
        portal = Portal.register(this);
        ChildNames.register(this);
    }

    /** The base address that the app's settings take. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Points the app's settings (API, broker, update, images, captcha host) at this server and its broker. */
    public void pointAppHere() {
        System.setProperty("zc.api.base", url());
        System.setProperty("zc.mqtt.server", broker.url());
        System.setProperty("zc.update.url", url() + "/app/update/");
        System.setProperty("zc.image.base", url());
        System.setProperty("zc.portal.base", url());
        // The Wi-Fi devices that the add flows talk to are on this machine too (WifiDeviceStandIn).
        System.setProperty("zc.esptouch.host", "127.0.0.1");
        System.setProperty("zc.device.address", "127.0.0.1");
    }

    public void route(String path, Route route) {
        open.put(path, route);
    }

    public void signedRoute(String path, Route route) {
        signed.put(path, route);
    }

    public void stop() {
        http.stop(0);
        devices.close();
        broker.stop();
    }

    public static JSONObject reply(int code, String msg, Object data) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        json.put("data", data == null ? JSONObject.NULL : data);
        return json;
    }

    public static JSONObject ok(Object data) throws JSONException {
        return reply(0, "成功", data);
    }

    /** An error whose message stands in both msg and data, as the app reads either. */
    public static JSONObject error(int code, String msg) throws JSONException {
        return reply(code, msg, msg);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object result;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
            Request request = new Request(path, params);
            Route route = open.get(path);
            if (route == null && (route = signed.get(path)) != null) {
                request.user = accounts.checkSign(request);
                if (request.user == null) route = r -> error(106, "登录已过期，请重新登录");
            }
            result = route == null ? new Raw(404, "text/plain", "not found".getBytes()) : route.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            result = new Raw(500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
        Raw raw = result instanceof Raw ? (Raw) result
                : new Raw(200, "application/json; charset=utf-8", result.toString().getBytes("UTF-8"));
        exchange.getResponseHeaders().set("Content-Type", raw.type);
        exchange.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw.body);
        }
    }

    static String md5(String text) {
        return Util.md5(text);
    }

    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty()) return params;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
