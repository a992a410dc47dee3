// A stand-in for the SDK's own ad server, for tests and example programs: the real server can't be
// had here. It listens on 127.0.0.1 (a free port) and answers only what its JSON says.
package com.talvirio.adserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.talvirio.sdk.setting.endpoints.AdSettings;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The JSON (every part optional):
 * <pre>
 * {"placements": {"p1": {…PlacementEntity, the config responseData…}},
 *  "native":     {"p1": {"bidRequestId":"b1","nativeAds":[…]}},   // native responseData per pid
 *  "video":      {"p1": {"bidid":…,"adType":3,"videoAd":{…}}},     // video responseData per pid
 *  "redirects":  {"/click/1": "/land/1"},                          // GET path → Location
 *  "media":      {"/media/icon.png": "icon.png"}}                  // GET path → file
 * </pre>
 * "{server}" anywhere in the JSON is replaced by the base URL ("http://127.0.0.1:port").
 * <ul>
 * <li>Config and video answer the entry of the requested placementId; config adds "placementId"
 * when the entry lacks it. Native answers the "nativeAds" of every requested placementId it has,
 * with the first "bidRequestId". No entry → errNum 2001.</li>
 * <li>Action log answers {"errNum":0,"message":"ok"}; callback the same with "responseData":{}.</li>
 * <li>GET: a redirect path answers 302 (a Location starting with "/" gets the base URL); a media
 * path answers its file (relative to the JSON file's folder, or absolute), 404 if the file is
 * missing; a path under "/track/" or a redirect target answers 200 with no body; any other 404.</li>
 * </ul>
 * Every request is kept, see {@link #received()}.
 */
public class StandInAdServer implements AutoCloseable {

    public static final String CONFIG_PATH = "/ssp/ws/sdk/ad/config/info";
    public static final String ACTION_LOG_PATH = "/ssp/ws/sdk/mediation/action/log/v1_3";
    public static final String VIDEO_PATH = "/ssp/ws/sdk/ad/video";
    public static final String NATIVE_PATH = "/ssp/ws/sdk/ad/native";
    public static final String CALLBACK_PATH = "/ssp/ws/sdk/ad/callback";
    public static final String TRACK_PREFIX = "/track/";
    public static final int REFUSED = 2001;

    /** One request as it arrived; query is null when the URL had none, body is "" when empty. */
    public static final class Received {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Received(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** The body as a JSON object. */
        public JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + body;
        }
    }

    private final HttpServer server;
    private final String baseUrl;
    private final Path mediaDir;
    private final JsonObject placements;
    private final JsonObject natives;
    private final JsonObject videos;
    private final JsonObject redirects;
    private final JsonObject media;
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final Set<String> refusedPaths = ConcurrentHashMap.newKeySet();

    /** Starts a server answering the JSON file; media paths are relative to its folder. */
    public static StandInAdServer start(Path jsonFile) throws IOException {
        String json = new String(Files.readAllBytes(jsonFile), StandardCharsets.UTF_8);
        return start(json, jsonFile.toAbsolutePath().getParent());
    }

    /** Starts a server answering the JSON string; media paths are relative to mediaDir. */
    public static StandInAdServer start(String json, Path mediaDir) throws IOException {
        return new StandInAdServer(json, mediaDir);
    }

    private StandInAdServer(String json, Path mediaDir) throws IOException {
        this.mediaDir = mediaDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        JsonObject root = JsonParser.parseString(json.replace("{server}", baseUrl)).getAsJsonObject();
        placements = part(root, "placements");
        natives = part(root, "native");
        videos = part(root, "video");
        redirects = part(root, "redirects");
        media = part(root, "media");
        server.createContext("/", this::handle);
        server.start();
    }

    private static JsonObject part(JsonObject root, String name) {
        return root.has(name) ? root.getAsJsonObject(name) : new JsonObject();
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** Points the five AdSettings URLs at this server. */
    public void pointSdkAt() {
        AdSettings.configUrl = "POST:" + baseUrl + CONFIG_PATH;
        AdSettings.ACTION_LOG_URL = "POST:" + baseUrl + ACTION_LOG_PATH;
        AdSettings.VIDEO_AD_URL = "POST:" + baseUrl + VIDEO_PATH;
        AdSettings.NATIVE_SERVICE = "POST:" + baseUrl + NATIVE_PATH;
        AdSettings.CALLBACK_URL = "POST:" + baseUrl + CALLBACK_PATH;
    }

    /** Every request so far, in order of arrival. */
    public List<Received> received() {
        return new ArrayList<>(received);
    }

    /** The requests whose path is the given one. */
    public List<Received> received(String path) {
        List<Received> result = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) {
                result.add(r);
            }
        }
        return result;
    }

    /** The action logs sent with the given actionType (2001, 2002, 3000–3003). */
    public List<Received> actionLogs(int actionType) {
        List<Received> result = new ArrayList<>();
        for (Received r : received(ACTION_LOG_PATH)) {
            if (("actionType=" + actionType).equals(r.query)) {
                result.add(r);
            }
        }
        return result;
    }

    /** While refused, the endpoint at this path (e.g. VIDEO_PATH) answers errNum 2001 to everything. */
    public void setEndpointRefused(String path, boolean refused) {
        if (refused) {
            refusedPaths.add(path);
        } else {
            refusedPaths.remove(path);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(new Received(method, path, exchange.getRequestURI().getRawQuery(), body));

            if (refusedPaths.contains(path)) {
                sendJson(exchange, refusal("endpoint refused"));
            } else if (path.equals(CONFIG_PATH)) {
                sendJson(exchange, config(requestOf(body)));
            } else if (path.equals(NATIVE_PATH)) {
                sendJson(exchange, nativeAds(requestOf(body)));
            } else if (path.equals(VIDEO_PATH)) {
                sendJson(exchange, video(requestOf(body)));
            } else if (path.equals(ACTION_LOG_PATH)) {
                sendJson(exchange, envelope(null));
            } else if (path.equals(CALLBACK_PATH)) {
                sendJson(exchange, envelope(new JsonObject()));
            } else if (redirects.has(path)) {
                String location = redirects.get(path).getAsString();
                exchange.getResponseHeaders().set("Location", location.startsWith("/") ? baseUrl + location : location);
                exchange.sendResponseHeaders(302, -1);
            } else if (media.has(path)) {
                sendFile(exchange, mediaDir.resolve(media.get(path).getAsString()));
            } else if (path.startsWith(TRACK_PREFIX) || isRedirectTarget(path)) {
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject config(JsonObject request) {
        String pid = stringOf(request, "placementId");
        if (!known(placements, pid)) {
            return refusal("no placement " + pid);
        }
        JsonObject data = placements.getAsJsonObject(pid).deepCopy();
        if (!data.has("placementId")) {
            data.addProperty("placementId", pid);
        }
        return envelope(data);
    }

    private JsonObject nativeAds(JsonObject request) {
        JsonArray ads = new JsonArray();
        JsonElement bidRequestId = null;
        JsonElement pids = request.get("placementIds");
        if (pids != null && pids.isJsonArray()) {
            for (JsonElement pid : pids.getAsJsonArray()) {
                if (!known(natives, pid.getAsString())) {
                    continue;
                }
                JsonObject entry = natives.getAsJsonObject(pid.getAsString());
                if (entry.has("nativeAds")) {
                    ads.addAll(entry.getAsJsonArray("nativeAds"));
                }
                if (bidRequestId == null) {
                    bidRequestId = entry.get("bidRequestId");
                }
            }
        }
        if (ads.isEmpty()) {
            return refusal("no native ads for " + pids);
        }
        JsonObject data = new JsonObject();
        if (bidRequestId != null) {
            data.add("bidRequestId", bidRequestId);
        }
        data.add("nativeAds", ads);
        return envelope(data);
    }

    private JsonObject video(JsonObject request) {
        String pid = stringOf(request, "placementId");
        if (!known(videos, pid)) {
            return refusal("no video ad for " + pid);
        }
        return envelope(videos.get(pid));
    }

    private boolean known(JsonObject entries, String pid) {
        return pid != null && entries.has(pid);
    }

    private boolean isRedirectTarget(String path) {
        for (Map.Entry<String, JsonElement> e : redirects.entrySet()) {
            String target = e.getValue().getAsString();
            if (target.equals(path) || target.equals(baseUrl + path)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject requestOf(String body) {
        try {
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String stringOf(JsonObject request, String name) {
        JsonElement e = request.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject envelope(JsonElement responseData) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errNum", 0);
        answer.addProperty("message", "ok");
        if (responseData != null) {
            answer.add("responseData", responseData);
        }
        return answer;
    }

    private static JsonObject refusal(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errNum", REFUSED);
        answer.addProperty("message", message);
        return answer;
    }

    private static void sendJson(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendFile(HttpExchange exchange, Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        long size = Files.size(file);
        exchange.sendResponseHeaders(200, size == 0 ? -1 : size); // 0 would mean chunked
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }
}
