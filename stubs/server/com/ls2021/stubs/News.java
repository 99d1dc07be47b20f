/* Stand-in server (StubServer): the news API's channels and articles, built from the seed. */
package com.ls2021.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

final class News {

    static StubServer.Answer answer(JsonObject seed, String path, Map<String, String> q) {
        List<String> channels = StubServer.strings(seed.getAsJsonArray("channels"));
        JsonObject result = new JsonObject();
        result.addProperty("status", 0);
        result.addProperty("msg", "ok");
        if (path.equals("/news/channel")) {
            result.add("result", seed.getAsJsonArray("channels"));
        } else if (path.equals("/news/get")) {
            String channel = q.getOrDefault("channel", "头条");
            if (!channels.contains(channel)) {
                result.addProperty("status", 201);
                result.addProperty("msg", "频道不存在");
                return StubServer.Answer.json(result);
            }
            int start = Integer.parseInt(q.getOrDefault("start", "0"));
            int num = Integer.parseInt(q.getOrDefault("num", "10"));
            JsonArray list = new JsonArray();
            for (int i = start; i < Math.min(seed.get("perChannel").getAsInt(), start + num); i++) {
                list.add(article(seed, channel, i));
            }
            JsonObject page = new JsonObject();
            page.addProperty("channel", channel);
            page.addProperty("num", list.size());
            page.add("list", list);
            result.add("result", page);
        } else {
            return StubServer.Answer.notFound();
        }
        return StubServer.Answer.json(result);
    }

    /** The channel's i-th newest article. */
    private static JsonObject article(JsonObject seed, String channel, int i) {
        List<String> topics = StubServer.strings(seed.getAsJsonArray("topics"));
        List<String> sources = StubServer.strings(seed.getAsJsonArray("sources"));
        String topic = topics.get((i + StubServer.hash(channel)) % topics.size());
        String id = StubServer.hash(channel) % 1000 + "-" + i;
        JsonObject article = new JsonObject();
        article.addProperty("title", channel + "：" + topic + "（第" + (i + 1) + "条）");
        article.addProperty("time", StubServer.now("yyyy-MM-dd HH:mm:ss", i));
        article.addProperty("src", sources.get(i % sources.size()));
        article.addProperty("category", channel);
        article.addProperty("pic", "https://jisunews.market.alicloudapi.com/media/news" + id + ".png");
        article.addProperty("content", "<p>" + topic + "。</p>\n<p>这是" + channel + "频道的第" + (i + 1)
                + "条新闻，来自" + sources.get(i % sources.size()) + "。</p>");
        article.addProperty("url", "https://jisunews.market.alicloudapi.com/article/" + id);
        article.addProperty("weburl", "https://jisunews.market.alicloudapi.com/article/" + id + "?web=1");
        return article;
    }
}
