package app.reward.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ads.admob.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import ad.manager.util.CryptoUtil;
import app.ads.AdManager;
import app.ads.manager.util.AdSdkUtil;
import app.ads.manager.util.Md5Util;
import adsdk.common.json.JsonParser;

/**
 * The ad server's HTTP client. Requests run on AdManager.scheduler; answers reach the callback on
 * the main thread. The base-URL servers are the setting R.array.ad_server_urls; the other
 * requests go to the addresses that the base-URL answer gave.
 */
public class ApiClient {

    /** Asks server hostIndex of the setting for the base URLs, trying the next one on failure. */
    public static void getBaseUrl(Context context, HttpCallback callback, int hostIndex) {
        String[] hosts = context.getResources().getStringArray(R.array.ad_server_urls);
        send(hosts[hostIndex] + "/sets/v1/baseUrl?os=1", null, new HttpCallback() {
            @Override
            public void onResponse(Map<String, Object> map) {
                callback.onResponse(map);
            }

            @Override
            public void onFailure(int status, String message) {
                if (hostIndex + 1 < hosts.length) {
                    getBaseUrl(context, callback, hostIndex + 1);
                } else {
                    callback.onFailure(status, message);
                }
            }
        });
    }

    /** GET of url (path and query) on the ad-request server. */
    public static void get(Context context, HttpCallback callback, String url) {
        send(AdSdkUtil.getAdRequestUrl(context) + url, null, callback);
    }

    public static void request(Context context, HttpCallback callback, String url) {
        get(context, callback, url);
    }

    /** POST of a JSON body to the ad-request server; the answer is not used. */
    public static void post(Context context, String path, String json) {
        send(AdSdkUtil.getAdRequestUrl(context) + path, json, null);
    }

    /**
     * POST of an event report to the data-upload server: the params with extraData, encrypted,
     * and signed with the MD5 of the encrypted text and the key.
     */
    public static void postActions(Context context, String path, Map<String, Object> params, String extraData) {
        params.put("extraData", extraData);
        Map<String, Object> body = new HashMap<>();
        String data = CryptoUtil.encrypt(JsonParser.toJson(params));
        body.put("data", data);
        body.put("sign", Md5Util.md5(data + CryptoUtil.KEY));
        send(AdSdkUtil.getDataUploadUrl(context) + path, JsonParser.toJson(body), null);
    }

    private static void send(String url, String body, HttpCallback callback) {
        AdManager.scheduler.execute(() -> {
            int status = -1;
            String message;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(10000);
                if (body != null) {
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                status = c.getResponseCode();
                message = "HTTP " + status;
                if (status == HttpURLConnection.HTTP_OK) {
                    Map<String, Object> map = JsonParser.fromJson(read(c.getInputStream()), Map.class);
                    if (map != null) {
                        deliver(callback, () -> callback.onResponse(map));
                        return;
                    }
                    message = "bad answer";
                }
            } catch (Exception e) {
                message = e.toString();
            }
            final int s = status;
            final String m = message;
            deliver(callback, () -> callback.onFailure(s, m));
        });
    }

    private static void deliver(HttpCallback callback, Runnable r) {
        if (callback != null) new Handler(Looper.getMainLooper()).post(r);
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }
}
