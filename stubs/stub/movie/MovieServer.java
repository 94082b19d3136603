/*
 * Serves a fixed JSON catalogue from the loopback HTTP server. handle sends each path to a builder
 * that looks up movies, player groups and users in the parsed resource, and ok wraps the builder's
 * result. Any RuntimeException, including a failed lookup, becomes an error envelope that is still
 * sent with HTTP status 200. Media paths skip the envelope. The per-user history map is the only
 * state that changes, and it lives in memory for as long as the object does.
 */
package stub.movie;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the movie server: answers the app's HttpService calls on this machine's loopback
 * address from movies.json (movies with their player groups; a group has N episodes of a length in
 * seconds and its clarity names; users with followed movies). Answers are the envelope
 * {code, msg, data, url}: code 200, or 404 for an unknown movie, group, episode or user. Streams are
 * served under /media/ as length x 1000 bytes (1 byte a millisecond for the player stand-in).
 */
public class MovieServer {
    private static final Gson GSON = new Gson();
    private final HttpServer server;
    private final JsonObject data;
    private final Map<Integer, List<JsonObject>> history = new ConcurrentHashMap<>();

    private MovieServer(int port) throws IOException {
        data = GSON.fromJson(new InputStreamReader(MovieServer.class.getResourceAsStream("movies.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static MovieServer start(int port) throws IOException {
        return new MovieServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** The history entries saved for a user, the latest of each movie, newest last. */
    public List<JsonObject> history(int userId) {
        return history.getOrDefault(userId, new ArrayList<>());
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String path = ex.getRequestURI().getPath();
        JsonObject answer;
        try {
            if (path.startsWith("/media/")) {
                media(ex, path.substring(7).split("/"));
                return;
            }
            switch (path) {
                case "/movie/episodes": answer = episodes(q); break;
                case "/movie/index": answer = index(q, "http://" + ex.getRequestHeaders().getFirst("Host") + "/media/"); break;
                case "/movie/list": answer = list(q); break;
                case "/follow/list": answer = follow(q); break;
                case "/history/add": answer = addHistory(q, ex); break;
                default: answer = error("no such call " + path);
            }
        } catch (RuntimeException e) {
            answer = error(String.valueOf(e.getMessage()));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject episodes(Map<String, String> q) {
        JsonObject group = group(q.get("vod_id"), q.get("player"));
        int count = group.get("episodes").getAsInt();
        JsonArray list = new JsonArray();
        for (int ji = 1; ji <= count; ji++) {
            JsonObject e = new JsonObject();
            e.addProperty("video_id", q.get("vod_id"));
            e.addProperty("ju_id", ji);
            e.addProperty("plyer", q.get("player"));
            e.addProperty("drama", "第" + ji + "集");
            list.add(e);
        }
        return ok(page(list, q, count));
    }

    private JsonObject index(Map<String, String> q, String mediaBase) {
        JsonObject group = group(q.get("vod_id"), q.get("user"));
        int ji = Integer.parseInt(q.get("ji"));
        if (ji < 1 || ji > group.get("episodes").getAsInt()) throw new IllegalArgumentException("unknown episode " + ji);
        String base = mediaBase + q.get("vod_id") + "/" + q.get("user") + "/" + ji + "/";
        JsonArray list = new JsonArray();
        for (JsonElement name : group.getAsJsonArray("clarity")) {
            JsonObject c = new JsonObject();
            c.addProperty("name", name.getAsString());
            c.addProperty("url", base + name.getAsString() + ".mp4");
            list.add(c);
        }
        JsonObject answer = ok(list);
        if (list.size() == 0) answer.addProperty("url", base + "index.m3u8");
        return answer;
    }

    private JsonObject list(Map<String, String> q) {
        String wd = q.getOrDefault("wd", "");
        String vodClass = q.getOrDefault("class", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement m : data.getAsJsonArray("movies")) {
            JsonObject movie = m.getAsJsonObject();
            if (movie.get("vod_name").getAsString().contains(wd)
                    && (vodClass.isEmpty() || vodClass.equals(movie.get("vod_class").getAsString()))) {
                found.add(summary(movie));
            }
        }
        found.sort((a, b) -> Integer.compare(a.get("vod_id").getAsInt(), b.get("vod_id").getAsInt())
                * ("up".equals(q.get("order")) ? 1 : -1));
        JsonArray all = new JsonArray();
        found.forEach(all::add);
        return ok(page(all, q, all.size()));
    }

    private JsonObject follow(Map<String, String> q) {
        JsonArray all = new JsonArray();
        for (JsonElement id : user(q.get("user_id")).getAsJsonArray("follow")) {
            all.add(summary(movie(id.getAsString())));
        }
        return ok(page(all, q, all.size()).get("list"));
    }

    private JsonObject addHistory(Map<String, String> q, HttpExchange ex) {
        user(q.get("user_id"));
        JsonObject entry = GSON.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        movie(entry.get("vod_id").getAsString());
        List<JsonObject> list = history.computeIfAbsent(Integer.valueOf(q.get("user_id")), k -> new ArrayList<>());
        synchronized (list) {
            list.removeIf(h -> h.get("vod_id").equals(entry.get("vod_id")));
            list.add(entry);
        }
        return ok(GSON.toJsonTree(list.size()));
    }

    private void media(HttpExchange ex, String[] parts) throws IOException {
        int bytes = 0;
        try {
            JsonObject group = group(parts[0], parts[1]);
            int ji = Integer.parseInt(parts[2]);
            if (parts.length == 4 && ji >= 1 && ji <= group.get("episodes").getAsInt()) bytes = group.get("length").getAsInt() * 1000;
        } catch (RuntimeException ignored) {
            // unknown stream: 404 below
        }
        ex.sendResponseHeaders(bytes > 0 ? 200 : 404, bytes > 0 ? bytes : -1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(new byte[bytes]);
        }
    }

    private JsonObject movie(String vodId) {
        for (JsonElement m : data.getAsJsonArray("movies")) {
            if (m.getAsJsonObject().get("vod_id").getAsString().equals(vodId)) return m.getAsJsonObject();
        }
        throw new IllegalArgumentException("unknown movie " + vodId);
    }

    private JsonObject group(String vodId, String code) {
        for (JsonElement p : movie(vodId).getAsJsonArray("player")) {
            if (p.getAsJsonObject().get("code").getAsString().equals(code)) return p.getAsJsonObject();
        }
        throw new IllegalArgumentException("unknown player " + code + " of movie " + vodId);
    }

    private JsonObject user(String userId) {
        JsonElement user = data.getAsJsonObject("users").get(String.valueOf(userId));
        if (user == null) throw new IllegalArgumentException("unknown user " + userId);
        return user.getAsJsonObject();
    }

    /** A movie as lists show it: its fields and player groups without their episode details. */
    private static JsonObject summary(JsonObject movie) {
        JsonObject m = movie.deepCopy();
        for (JsonElement p : m.getAsJsonArray("player")) {
            JsonObject group = p.getAsJsonObject();
            group.remove("episodes");
            group.remove("length");
            group.remove("clarity");
        }
        return m;
    }

    private static JsonObject page(JsonArray all, Map<String, String> q, int count) {
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        int limit = Integer.parseInt(q.getOrDefault("limit", "10"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i >= 0 && i < all.size() && i < page * limit; i++) list.add(all.get(i));
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("count", count);
        return result;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "ok");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 404);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }
}
