/* Stand-in server (StubServer): the image wallpaper API, over a catalogue built from the seed. */
package com.ls2021.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Images {

    private static final String BASE = "http://service.picasso.adesk.com";

    static StubServer.Answer answer(JsonObject seed, String path, Map<String, String> q) {
        JsonArray categories = seed.getAsJsonArray("categories");
        List<JsonObject> all = new ArrayList<>();
        for (int i = 0; i < seed.get("count").getAsInt(); i++) {
            JsonObject image = new JsonObject();
            String id = String.format("5a%06x", i);
            image.addProperty("id", id);
            image.addProperty("img", BASE + "/media/" + id + ".png");
            image.addProperty("category", categories.get(i % categories.size()).getAsJsonObject().get("id").getAsString());
            image.addProperty("rank", StubServer.hash("rank" + id) % 10000);
            image.addProperty("index", i);
            all.add(image);
        }
        Comparator<JsonObject> order = "new".equals(q.get("order"))
                ? Comparator.comparingInt(v -> -v.get("index").getAsInt()) : Comparator.comparingInt(v -> -v.get("rank").getAsInt());
        JsonObject res = new JsonObject();
        if (path.equals("/v1/vertical/vertical")) {
            res.add("vertical", array(StubServer.page(all, v -> true, order, q)));
        } else if (path.equals("/v1/vertical/category")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement element : categories) {
                JsonObject category = element.getAsJsonObject().deepCopy();
                category.addProperty("cover", BASE + "/media/cover_" + category.get("id").getAsString() + ".png");
                list.add(category);
            }
            res.add("category", array(StubServer.page(list, c -> true, null, q)));
        } else if (path.startsWith("/v1/vertical/category/") && path.endsWith("/vertical")) {
            String id = path.split("/")[4];
            res.add("vertical", array(StubServer.page(all, v -> v.get("category").getAsString().equals(id), order, q)));
        } else {
            return StubServer.Answer.notFound();
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.addProperty("msg", "success");
        result.add("res", res);
        return StubServer.Answer.json(result);
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            JsonObject copy = item.deepCopy();
            copy.remove("index");
            copy.remove("rank");
            copy.remove("category");
            array.add(copy);
        }
        return array;
    }
}
