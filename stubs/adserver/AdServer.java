// Stand-in for the ad server (an ad service, not rebuilt here): a small HTTP server on 127.0.0.1
// that answers the SDK's requests from adserver.json, encrypted with the SDK's own cipher
// (CryptoUtil), and records the event uploads and reward callbacks whose sign checks out.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.manager.util.CryptoUtil;
import app.ads.manager.util.Md5Util;

public class AdServer {
    private static AdServer running;

    private final HttpServer http;
    private final JSONObject data;
    /** The uploads and reward callbacks received, each with "path" added. */
    public final List<JSONObject> uploads = new CopyOnWriteArrayList<>();
    public final List<JSONObject> rewards = new CopyOnWriteArrayList<>();

    /**
     * Starts the server on port (0: any free one), or returns the one already running. While
     * another run on this machine holds the port, it waits for it (5 minutes at most).
     */
    public static synchronized AdServer start(int port) throws Exception {
        for (long end = System.currentTimeMillis() + 300_000; running == null; ) {
            try {
                running = new AdServer(port);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(500);
            }
        }
        return running;
    }

    private AdServer(int port) throws Exception {
        try (InputStream in = AdServer.class.getResourceAsStream("adserver.json")) {
            data = new JSONObject(read(in));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        synchronized (AdServer.class) {
            http.stop(0);
            running = null;
        }
    }

    private void handle(HttpExchange ex) {
        String answer;
        try {
            answer = "/h5/module".equals(ex.getRequestURI().getPath())
                    ? modulePage(query(ex.getRequestURI().getRawQuery())) : answer(ex).toString();
        } catch (Exception e) {
            answer = "{\"code\":0,\"msg\":\"请求错误\"}";
        }
        try (OutputStream out = ex.getResponseBody()) {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", (answer.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            out.write(body);
        } catch (Exception ignored) {
        }
    }

    private JSONObject answer(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        switch (path) {
            case "/sets/v1/baseUrl": {
                String self = "http://" + ex.getRequestHeaders().getFirst("Host");
                return ok(new JSONObject().put("adRequestUrl", self).put("dataUploadUrl", self)
                        .put("riskLevel", data.optInt("riskLevel")));
            }
            case "/sets/v1/app":
                return lookup("apps", q.get("appId"), "appId不存在");
            case "/sets/v15/position":
                return lookup("positions", q.get("positionId"), "广告位不存在");
            case "/dataActions/upload/v3": {
                JSONObject body = new JSONObject(read(ex.getRequestBody()));
                String enc = body.optString("data");
                if (!Md5Util.md5(enc + CryptoUtil.KEY).equals(body.optString("sign"))) return error("sign错误");
                uploads.add(new JSONObject(CryptoUtil.decrypt(enc)).put("path", path));
                return ok(null);
            }
            case "/cb/v9/spRed":
            case "/thirdCallbacks/v1/qbReward": {
                JSONObject r = new JSONObject(CryptoUtil.decrypt(new JSONObject(read(ex.getRequestBody())).optString("data")));
                String sign = Md5Util.md5(r.optString("positionId") + r.optString("userKey") + r.optString("orderNo")
                        + r.optString("imei") + data.getString("signSalt"));
                if (!sign.equals(r.optString("sign"))) return error("sign错误");
                rewards.add(r.put("path", path));
                return ok(null);
            }
            default:
                return error("接口不存在：" + path);
        }
    }

    /** The H5 module page (SaasH5Activity): the module group's page for the user. */
    private static String modulePage(Map<String, String> q) {
        return "<html><body><h3>模块 " + text(q.get("moduleGroupId")) + "</h3><p>用户 " + text(q.get("userId")) + "</p></body></html>";
    }

    private static String text(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The entry id of the data file's table, encrypted, or the error envelope for an unknown id. */
    private JSONObject lookup(String table, String id, String unknown) throws JSONException {
        JSONObject entry = id == null ? null : data.getJSONObject(table).optJSONObject(id);
        return entry == null ? error(unknown) : ok(entry);
    }

    private static JSONObject ok(JSONObject payload) throws JSONException {
        JSONObject o = new JSONObject().put("code", 1).put("msg", "ok");
        return payload == null ? o : o.put("data", CryptoUtil.encrypt(payload.toString()));
    }

    private static JSONObject error(String msg) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", msg);
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }
}
