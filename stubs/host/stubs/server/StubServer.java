// Stand-in for the music content server that com.ralnozo.music talks to and for the plugin's
// authorization server (neither can be had here): a loopback HTTP server over stubs/catalog.json.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Serves one GET route per music SDK call, each filtering and paging the catalog by the request's
 * arguments; takes play logs (POST log/play); and answers the authorization check (POST auth/check),
 * which always refuses. Music routes need the SDK's credentials (appKey).
 */
public final class StubServer {
    private static final int DEFAULT_PAGE_SIZE = 20;

    private final HttpServer mServer;
    private final JSONObject mCatalog;
    private final Map<String, Function<Map<String, String>, Object>> mRoutes = new HashMap<>();
    private final List<String> mLogs = Collections.synchronizedList(new ArrayList<>());

    private StubServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Relative to the project root, the working directory of the tests and of the host.
        String catalog = new String(Files.readAllBytes(Paths.get("stubs/catalog.json")), StandardCharsets.UTF_8);
        mCatalog = JSON.parseObject(catalog.replace("{base}", url()));

        mRoutes.put("album/info", q -> page(q, find("albums", r -> is(r, "albumId", q.get("id")))));
        mRoutes.put("album/songs", q -> page(q, find("tracks", r -> is(r, "albumId", q.get("id")))));
        mRoutes.put("album/all", q -> page(q, find("albums", r -> true)));
        mRoutes.put("album/hot", q -> page(q, find("albums", r -> r.getBooleanValue("hot"))));
        mRoutes.put("artist/albums", q -> page(q, find("albums",
                r -> is(r, "artistId", q.get("id")) && match(r, "type", q.get("type")))));
        mRoutes.put("artist/info", q -> page(q, find("artists", r -> is(r, "artistId", q.get("id")))));
        mRoutes.put("artist/songs", q -> page(q, find("tracks", r -> is(r, "artistId", q.get("id")))));
        mRoutes.put("artist/hot", q -> page(q, find("artists", r -> r.getBooleanValue("hot")
                && match(r, "area", q.get("extend")) && match(r, "category", q.get("category")))));
        mRoutes.put("music/list", q -> page(q, find("tracks", r -> isIn(r, "assetId", q.get("ids")))));
        mRoutes.put("music/track", q -> first(find("tracks", r -> is(r, "assetId", q.get("id")))));
        mRoutes.put("music/link", q -> {
            JSONObject track = first(find("tracks", r -> is(r, "assetId", q.get("id"))));
            return track != null ? track.get("musicFile") : null;
        });
        mRoutes.put("music/hot", q -> page(q, find("tracks", r -> r.getBooleanValue("hot"))));
        mRoutes.put("music/recommend", q -> page(q, find("tracks", r -> !isIn(r, "assetId", q.get("ids"))
                && (!"true".equals(q.get("isRecommend")) || r.getBooleanValue("recommend")))));
        mRoutes.put("tag/list", q -> page(q, find("tags", r -> match(r, "kind", q.get("kind"))
                && match(r, "category", q.get("category")) && match(r, "type", q.get("type"))
                && match(r, "areaId", q.get("areaId")) && contains(r, "tagName", q.get("keyword")))));
        mRoutes.put("tag/detail", q -> {
            JSONObject tag = first(find("tags", r -> is(r, "tagId", q.get("id"))));
            if (tag == null) {
                return null;
            }
            JSONArray trackIds = tag.getJSONArray("trackIds");
            JSONObject detail = page(q, find("tracks", r -> trackIds.contains(r.getString("assetId"))));
            detail.put("tagId", tag.getString("tagId"));
            detail.put("tagName", tag.getString("tagName"));
            return detail;
        });
        mRoutes.put("category/list", q -> page(q, find("categories", r -> match(r, "kind", q.get("kind")))));
        mRoutes.put("banner/list", q -> page(q, find("banners", r -> match(r, "type", q.get("type")))));
        mRoutes.put("search/hot", q -> slice(new ArrayList<>(mCatalog.getJSONArray("hotWords")), 0, Integer.MAX_VALUE));
        mRoutes.put("search", q -> slice(find("tracks", r -> contains(r, "musicName", q.get("keyWord"))
                        || contains(r, "singerName", q.get("keyWord")) || contains(r, "albumName", q.get("keyWord"))),
                number(q, "position", 0), DEFAULT_PAGE_SIZE));
        mRoutes.put("search2", q -> slice(find("tracks", r -> contains(r, "musicName", q.get("musicName"))
                        && contains(r, "singerName", q.get("singer_name")) && contains(r, "albumName", q.get("album_name"))
                        && match(r, "genre", q.get("genres")) && match(r, "mood", q.get("moods"))
                        && match(r, "language", q.get("language")) && match(r, "scene", q.get("scenes"))
                        && match(r, "rhythm", q.get("rhythms")) && match(r, "assetId", q.get("ids"))
                        && match(r, "era", q.get("eral"))
                        && (number(q, "duration", 0) <= 0 || r.getIntValue("duration") <= number(q, "duration", 0) * 1000)),
                number(q, "firstIndex", 0), number(q, "count", DEFAULT_PAGE_SIZE)));

        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /**
     * Starts the server on 127.0.0.1; port 0 takes any free port.
     */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * The play logs received so far, oldest first.
     */
    public List<String> logs() {
        synchronized (mLogs) {
            return new ArrayList<>(mLogs);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.equals("auth/check")) {
            send(exchange, 200, new JSONObject().fluentPut("enable", false)
                    .fluentPut("message", "This app has no licence on the stand-in authorization server."));
            return;
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (query.get("appKey") == null || query.get("appKey").isEmpty()) {
            send(exchange, 401, new JSONObject().fluentPut("message", "missing appKey: the music SDK is not initialised"));
            return;
        }
        if (path.equals("log/play")) {
            System.out.println("StubServer play log: " + body);
            mLogs.add(body);
            send(exchange, 200, new JSONObject().fluentPut("code", 0));
            return;
        }
        Function<Map<String, String>, Object> route = mRoutes.get(path);
        Object result = route != null ? route.apply(query) : null;
        if (result == null) {
            send(exchange, 404, new JSONObject().fluentPut("message", "not found: " + path));
        } else {
            send(exchange, 200, result);
        }
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private List<JSONObject> find(String collection, Predicate<JSONObject> filter) {
        List<JSONObject> found = new ArrayList<>();
        for (Object record : mCatalog.getJSONArray(collection)) {
            if (filter.test((JSONObject) record)) {
                found.add((JSONObject) record);
            }
        }
        return found;
    }

    private static JSONObject first(List<JSONObject> records) {
        return records.isEmpty() ? null : records.get(0);
    }

    /**
     * Page pageNum (from 1) of pageSize records.
     */
    private static JSONObject page(Map<String, String> query, List<?> records) {
        int pageSize = Math.max(0, number(query, "pageSize", DEFAULT_PAGE_SIZE));
        int pageNum = Math.max(1, number(query, "pageNum", 1));
        return slice(records, (pageNum - 1) * pageSize, pageSize);
    }

    private static JSONObject slice(List<?> records, int from, int count) {
        int start = Math.min(Math.max(0, from), records.size());
        int end = (int) Math.min(records.size(), (long) start + Math.max(0, count));
        return new JSONObject().fluentPut("list", new ArrayList<>(records.subList(start, end)))
                .fluentPut("total", records.size());
    }

    private static int number(Map<String, String> query, String name, int fallback) {
        try {
            return Integer.parseInt(query.get(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** An id lookup: no id matches nothing. */
    private static boolean is(JSONObject record, String field, String value) {
        return value != null && value.equals(record.getString(field));
    }

    private static boolean isIn(JSONObject record, String field, String ids) {
        return ids != null && List.of(ids.split(",")).contains(record.getString(field));
    }

    /** An optional filter: empty or "0" matches all, else one of its comma-separated values. */
    private static boolean match(JSONObject record, String field, String values) {
        if (values == null || values.isEmpty() || values.equals("0")) {
            return true;
        }
        for (String value : values.split(",")) {
            if (value.trim().equalsIgnoreCase(record.getString(field))) {
                return true;
            }
        }
        return false;
    }

    /** An optional text filter: empty matches all. */
    private static boolean contains(JSONObject record, String field, String text) {
        return text == null || text.isEmpty() || (record.getString(field) != null
                && record.getString(field).toLowerCase().contains(text.toLowerCase()));
    }
}
