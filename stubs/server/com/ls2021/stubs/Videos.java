/* Stand-in server (StubServer): the video wallpaper API, over a catalogue built from the seed. */
package com.ls2021.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Answers the video wallpaper endpoints from a catalogue generated once from the seed and then
 * cached in a static field, so later calls reuse the first seed's videos even if a different seed
 * is passed. Each path picks a filter and an order and leaves paging to StubServer.page. Before
 * output, array removes the internal "index" field from copies of the videos. The names, tags,
 * categories, counts and media links are synthetic values built from the seed, not the public
 * service's real content.
 */
final class Videos {

    private static final String BASE = "https://service.videowp.adesk.com";

    static StubServer.Answer answer(JsonObject seed, String path, Map<String, String> q) {
        List<JsonObject> all = catalogue(seed);
        Comparator<JsonObject> newest = Comparator.comparingInt(v -> -v.get("index").getAsInt());
        JsonObject result = new JsonObject();
        JsonObject res = new JsonObject();
        if (path.equals("/v1/aibizhi/featured")) {
            result.addProperty("code", 0);
            res.add("videowp", array(StubServer.page(all, v -> true, null, q)));
        } else if (path.equals("/v1/aibizhi/videowp")) {
            Comparator<JsonObject> order = "hot".equals(q.get("order"))
                    ? Comparator.comparingInt(v -> -v.get("favnum").getAsInt()) : newest;
            res.add("videowp", array(StubServer.page(all, v -> true, order, q)));
        } else if (path.equals("/v1/aibizhi/category")) {
            JsonArray categories = new JsonArray();
            for (JsonElement element : seed.getAsJsonArray("categories")) {
                JsonObject category = element.getAsJsonObject().deepCopy();
                String cover = BASE + "/media/cat_" + category.get("id").getAsString() + "_w.png";
                category.addProperty("cover", cover);
                category.addProperty("img", cover);
                category.addProperty("clickurl", BASE + "/v1/aibizhi/category/" + category.get("id").getAsString());
                category.addProperty("type", 1);
                categories.add(category);
            }
            res.add("category", categories);
        } else if (path.startsWith("/v1/aibizhi/category/")) {
            String id = path.substring("/v1/aibizhi/category/".length());
            res.add("videowp", array(StubServer.page(all, v -> v.get("category").getAsString().equals(id), newest, q)));
        } else if (path.equals("/v1/search")) {
            String key = q.getOrDefault("key", "");
            result.addProperty("code", 0);
            result.add("res", array(StubServer.page(all, v -> !key.isEmpty()
                    && (v.get("tag").getAsString().contains(key) || v.get("name").getAsString().contains(key)), null, q)));
            return StubServer.Answer.json(result);
        } else {
            return StubServer.Answer.notFound();
        }
        result.addProperty("msg", "ok");
        result.add("res", res);
        return StubServer.Answer.json(result);
    }

    private static List<JsonObject> catalogue;

    private static synchronized List<JsonObject> catalogue(JsonObject seed) {
        if (catalogue == null) {
            List<String> names = StubServer.strings(seed.getAsJsonArray("names"));
            List<String> tags = StubServer.strings(seed.getAsJsonArray("tags"));
            JsonArray categories = seed.getAsJsonArray("categories");
            List<JsonObject> videos = new ArrayList<>();
            for (int i = 0; i < seed.get("count").getAsInt(); i++) {
                JsonObject video = new JsonObject();
                String id = String.format("5f%06x", i);
                video.addProperty("index", i);
                video.addProperty("id", id);
                video.addProperty("name", names.get(i % names.size()) + " " + series(i / names.size()));
                video.addProperty("tag", tags.get((i + i / names.size()) % tags.size()));
                video.addProperty("category", categories.get(i * 7 % categories.size()).getAsJsonObject().get("id").getAsString());
                video.addProperty("video", BASE + "/media/" + id + ".mp4");
                video.addProperty("view_video", BASE + "/media/" + id + "_preview.mp4");
                video.addProperty("img", BASE + "/media/" + id + ".png");
                video.addProperty("duration", 10 + i % 20);
                video.addProperty("favnum", StubServer.hash("fav" + id) % 5000);
                JsonObject user = new JsonObject();
                user.addProperty("name", "壁纸用户" + i % 50);
                video.add("user", user);
                videos.add(video);
            }
            catalogue = videos;
        }
        return catalogue;
    }

    /** A series name in capitals (A, B, … Z, BA, …): no digits, which some filter words are made of. */
    private static String series(int n) {
        String name = "";
        do {
            name = (char) ('A' + n % 26) + name;
            n /= 26;
        } while (n > 0);
        return name;
    }

    private static JsonArray array(List<JsonObject> videos) {
        JsonArray array = new JsonArray();
        for (JsonObject video : videos) {
            JsonObject copy = video.deepCopy();
            copy.remove("index");
            array.add(copy);
        }
        return array;
    }
}
