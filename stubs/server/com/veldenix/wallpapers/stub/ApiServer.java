// Stand-in for the app's JSON HTTP server (the real one is not available).
// Used by the tests and the start example; serves stubs/data/data.json and its images.
package com.veldenix.wallpapers.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    private static final int PAGE_SIZE = 10;

    private final File dataDir;
    private final HttpServer server;
    private final String imageUrl;
    private final JSONArray categories;
    private final JSONArray wallpapers;
    private final JSONArray gifs;
    private final JSONObject about;
    private final Map<String, String> ratings = new HashMap<>(); // "id\ndevice" -> rating as given

    public ApiServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        String text = new String(Files.readAllBytes(new File(dataDir, "data.json").toPath()), StandardCharsets.UTF_8);
        try {
            JSONObject data = new JSONObject(text);
            categories = data.getJSONArray("categories");
            wallpapers = data.getJSONArray("wallpapers");
            gifs = data.getJSONArray("gifs");
            about = data.getJSONObject("about");
        } catch (JSONException e) {
            throw new IOException("bad data.json: " + e.getMessage(), e);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        imageUrl = "http://localhost:" + server.getAddress().getPort() + "/images/";
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                String name = path.substring("/images/".length());
                File file = new File(new File(dataDir, "images"), name);
                if (name.isEmpty() || name.contains("..") || name.contains("/") || !file.isFile()) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                String type = name.endsWith(".gif") ? "image/gif"
                        : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "image/png";
                send(ex, type, Files.readAllBytes(file.toPath()));
                return;
            }
            Object body = answer(path, params(ex.getRequestURI().getRawQuery()));
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            String json = new JSONObject().put("HD_WALLPAPER", body).toString();
            send(ex, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null) return map;
        for (String part : query.split("&")) {
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Returns the value for "HD_WALLPAPER", or null for an unknown path. */
    private synchronized Object answer(String path, Map<String, String> p) throws JSONException {
        String id = p.getOrDefault("id", "");
        String text = p.getOrDefault("text", "").toLowerCase(Locale.ROOT);
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1").trim()));
        } catch (NumberFormatException ignored) {
            // missing or bad page means 1
        }
        switch (path) {
            case "/home":
                return new JSONObject()
                        .put("latest_wallpaper", walls(page(sorted(wallpapers, "latest"), 1)))
                        .put("most_viewed_wallpaper", walls(page(sorted(wallpapers, "views"), 1)))
                        .put("most_rated_wallpaper", walls(page(sorted(wallpapers, "rate"), 1)));
            case "/wallpapers":
                return walls(page(sorted(wallpapers, p.get("order")), page));
            case "/gifs":
                return gifsOut(page(sorted(gifs, p.get("order")), page));
            case "/category_wallpapers":
                return walls(filter(wallpapers, w -> w.optString("cid").equals(p.getOrDefault("cid", ""))));
            case "/search":
                return walls(filter(wallpapers, w -> !text.isEmpty() && (w.optString("tags") + "\n"
                        + categoryName(w.optString("cid"))).toLowerCase(Locale.ROOT).contains(text)));
            case "/gif_search":
                return gifsOut(filter(gifs, g -> !text.isEmpty()
                        && g.optString("tags").toLowerCase(Locale.ROOT).contains(text)));
            case "/categories": {
                JSONArray out = new JSONArray();
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject c = categories.getJSONObject(i);
                    int count = filter(wallpapers, w -> w.optString("cid").equals(c.optString("cid"))).size();
                    String img = imageUrl + c.optString("category_image");
                    out.put(new JSONObject().put("cid", c.optString("cid"))
                            .put("category_name", c.optString("category_name"))
                            .put("category_image", img).put("category_image_thumb", img)
                            .put("category_total_wall", String.valueOf(count)));
                }
                return out;
            }
            case "/about":
                return new JSONArray().put(about);
            default:
                break;
        }
        if (!List.of("/view", "/download", "/rate_status", "/rate").contains(path)) return null;
        List<JSONObject> found = filter(wallpapers, o -> o.optString("id").equals(id));
        if (found.isEmpty()) return new JSONArray();
        JSONObject w = found.get(0);
        String key = id + "\n" + p.getOrDefault("device_id", "");
        switch (path) {
            case "/view":
                w.put("total_views", String.valueOf((long) num(w, "total_views") + 1));
                return new JSONArray().put(new JSONObject().put("total_download", w.optString("total_download", "0"))
                        .put("total_views", w.optString("total_views")));
            case "/download":
                w.put("total_download", String.valueOf((long) num(w, "total_download") + 1));
                return new JSONArray().put(new JSONObject().put("total_download", w.optString("total_download")));
            case "/rate_status":
                return new JSONArray().put(new JSONObject().put("total_rate", ratings.getOrDefault(key, "0")));
            default: { // "/rate"
                String msg = "You have already rated this wallpaper";
                if (!ratings.containsKey(key)) {
                    double rate;
                    try {
                        rate = Double.parseDouble(p.getOrDefault("rate", ""));
                    } catch (NumberFormatException e) {
                        return new JSONArray();
                    }
                    ratings.put(key, p.get("rate"));
                    long total = (long) num(w, "total_rate");
                    double avg = (num(w, "rate_avg") * total + rate) / (total + 1);
                    w.put("total_rate", String.valueOf(total + 1));
                    w.put("rate_avg", String.format(Locale.US, "%.1f", avg));
                    msg = "Thanks for rating";
                }
                return new JSONArray().put(new JSONObject().put("MSG", msg)
                        .put("rate_avg", w.optString("rate_avg")).put("total_rate", w.optString("total_rate")));
            }
        }
    }

    /** Items (latest first) that match the test. */
    private static List<JSONObject> filter(JSONArray items, Predicate<JSONObject> test) throws JSONException {
        List<JSONObject> out = sorted(items, "latest");
        out.removeIf(test.negate());
        return out;
    }

    private String categoryName(String cid) {
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.optJSONObject(i);
            if (c.optString("cid").equals(cid)) return c.optString("category_name");
        }
        return "";
    }

    private static double num(JSONObject o, String key) {
        try {
            return Double.parseDouble(o.optString(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "views" and "rate" sort by that value descending; anything else is "latest". Ties: id descending. */
    private static List<JSONObject> sorted(JSONArray items, String order) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) list.add(items.getJSONObject(i));
        Comparator<JSONObject> byId = Comparator.comparingDouble(o -> num(o, "id"));
        Comparator<JSONObject> cmp = byId.reversed();
        if ("views".equals(order)) {
            cmp = Comparator.<JSONObject>comparingDouble(o -> -num(o, "total_views")).thenComparing(cmp);
        } else if ("rate".equals(order)) {
            cmp = Comparator.<JSONObject>comparingDouble(o -> -num(o, "rate_avg")).thenComparing(cmp);
        }
        list.sort(cmp);
        return list;
    }

    private static List<JSONObject> page(List<JSONObject> list, int page) {
        long from = (long) (page - 1) * PAGE_SIZE;
        if (from >= list.size()) return new ArrayList<>();
        return list.subList((int) from, (int) Math.min(list.size(), from + PAGE_SIZE));
    }

    private JSONArray walls(List<JSONObject> list) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject w : list) {
            out.put(new JSONObject().put("id", w.optString("id")).put("cid", w.optString("cid"))
                    .put("category_name", categoryName(w.optString("cid")))
                    .put("wallpaper_image", imageUrl + w.optString("image"))
                    .put("wallpaper_image_thumb", imageUrl + w.optString("thumb", w.optString("image")))
                    .put("total_views", w.optString("total_views", "0"))
                    .put("total_rate", w.optString("total_rate", "0"))
                    .put("rate_avg", w.optString("rate_avg", "0"))
                    .put("wall_tags", w.optString("tags")));
        }
        return out;
    }

    private JSONArray gifsOut(List<JSONObject> list) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject g : list) {
            out.put(new JSONObject().put("id", g.optString("id"))
                    .put("gif_image", imageUrl + g.optString("image"))
                    .put("total_views", g.optString("total_views", "0"))
                    .put("total_rate", g.optString("total_rate", "0"))
                    .put("rate_avg", g.optString("rate_avg", "0"))
                    .put("gif_tags", g.optString("tags")));
        }
        return out;
    }
}
