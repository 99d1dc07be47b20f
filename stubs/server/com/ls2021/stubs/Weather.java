/*
 * Stand-in server (StubServer): the weather and city APIs. The weather is worked out from the
 * city's latitude, the date and the hour, so each city and day has its own.
 */
package com.ls2021.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * Serves city lookup and four weather endpoints over the given city list. A location is either a
 * city id or "lon,lat"; a coordinate goes to the listed city with the smallest squared difference
 * in degrees. Any request without a non-blank key gets code "401". Every value is made up rather
 * than observed as the public service's data is: temperatures come from a seasonal formula over
 * latitude, and sky, wind, humidity, air quality and rain onset come from StubServer.hash of the
 * city id with the date or hour. The clock is read in Asia/Shanghai time, so the same city and
 * time always give the same weather.
 */
final class Weather {

    private static final String[] TEXTS = {"晴", "多云", "阴", "小雨", "中雨", "雷阵雨", "多云", "晴"};
    private static final String[] WINDS = {"北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风"};
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    static StubServer.Answer answer(JsonArray cities, String path, Map<String, String> q) {
        JsonObject result = new JsonObject();
        String key = q.get("key");
        if (key == null || key.trim().isEmpty()) {
            result.addProperty("code", "401");
            return StubServer.Answer.json(result);
        }
        String location = q.getOrDefault("location", "");
        if (path.equals("/v2/city/lookup")) {
            JsonArray found = new JsonArray();
            JsonObject nearest = location.contains(",") ? nearest(cities, location) : null;
            for (JsonElement element : cities) {
                JsonObject city = element.getAsJsonObject();
                if (city == nearest || nearest == null && !location.isEmpty() && city.get("name").getAsString().contains(location)) {
                    found.add(describe(city));
                }
            }
            result.addProperty("code", found.size() == 0 ? "404" : "200");
            result.add("location", found);
            return StubServer.Answer.json(result);
        }
        JsonObject city = location.contains(",") ? nearest(cities, location) : null;
        for (JsonElement element : cities) {
            if (element.getAsJsonObject().get("id").getAsString().equals(location)) {
                city = element.getAsJsonObject();
            }
        }
        if (city == null) {
            result.addProperty("code", "404");
            return StubServer.Answer.json(result);
        }
        LocalDateTime now = LocalDateTime.now(ZONE);
        String id = city.get("id").getAsString();
        double lat = city.get("lat").getAsDouble();
        switch (path) {
            case "/v7/weather/now": {
                JsonObject body = new JsonObject();
                int seed = StubServer.hash(id + now.toLocalDate() + now.getHour() / 3);
                body.addProperty("temp", String.valueOf(dayTemp(lat, now.toLocalDate()) + (int) Math.round(4 * Math.sin((now.getHour() - 9) * Math.PI / 12))));
                body.addProperty("text", text(id, now.toLocalDate()));
                body.addProperty("windDir", WINDS[seed % WINDS.length]);
                body.addProperty("windScale", String.valueOf(1 + seed % 5));
                body.addProperty("humidity", String.valueOf(30 + seed % 65));
                result.add("now", body);
                break;
            }
            case "/v7/weather/7d": {
                JsonArray daily = new JsonArray();
                for (int i = 0; i < 7; i++) {
                    LocalDate day = now.toLocalDate().plusDays(i);
                    int mid = dayTemp(lat, day);
                    JsonObject body = new JsonObject();
                    body.addProperty("fxDate", day.toString());
                    body.addProperty("tempMax", String.valueOf(mid + 4 + StubServer.hash(id + day) % 3));
                    body.addProperty("tempMin", String.valueOf(mid - 4 - StubServer.hash(day + id) % 3));
                    body.addProperty("textDay", text(id, day));
                    daily.add(body);
                }
                result.add("daily", daily);
                break;
            }
            case "/v7/air/now": {
                int seed = StubServer.hash(id + now.toLocalDate());
                JsonObject body = new JsonObject();
                body.addProperty("pm2p5", String.valueOf(8 + seed % 90));
                body.addProperty("pm10", String.valueOf(20 + seed % 120));
                body.addProperty("no2", String.valueOf(10 + seed % 60));
                body.addProperty("so2", String.valueOf(3 + seed % 20));
                body.addProperty("co", String.valueOf((4 + seed % 12) / 10.0));
                body.addProperty("o3", String.valueOf(30 + seed % 150));
                result.add("now", body);
                break;
            }
            case "/v7/minutely/5m": {
                boolean rainy = text(id, now.toLocalDate()).contains("雨");
                int onset = StubServer.hash(id + now.getHour()) % 18;
                String type = dayTemp(lat, now.toLocalDate()) < 0 ? "snow" : "rain";
                JsonArray minutely = new JsonArray();
                for (int i = 0; i < 24; i++) {
                    JsonObject body = new JsonObject();
                    body.addProperty("fxTime", now.plusMinutes(5L * i).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm+08:00")));
                    body.addProperty("precip", rainy && i >= onset ? String.format("%.2f", 0.05 + (i - onset) * 0.03) : "0.00");
                    body.addProperty("type", type);
                    minutely.add(body);
                }
                result.addProperty("summary", !rainy ? "未来两小时无降水"
                        : onset == 0 ? "正在下" + (type.equals("rain") ? "雨" : "雪") + "，未来两小时持续"
                        : onset * 5 + "分钟后开始下" + (type.equals("rain") ? "雨" : "雪"));
                result.add("minutely", minutely);
                break;
            }
            default:
                return StubServer.Answer.notFound();
        }
        result.addProperty("code", "200");
        return StubServer.Answer.json(result);
    }

    /** The day's mean temperature: colder to the north and in winter. */
    private static int dayTemp(double lat, LocalDate day) {
        double season = Math.cos((day.getDayOfYear() - 200) * 2 * Math.PI / 365);
        return (int) Math.round(30 - 0.45 * lat + (8 + 0.3 * lat) * season);
    }

    private static String text(String id, LocalDate day) {
        return TEXTS[StubServer.hash(id + "text" + day) % TEXTS.length];
    }

    private static JsonObject nearest(JsonArray cities, String lonLat) {
        String[] parts = lonLat.split(",");
        double lon = Double.parseDouble(parts[0]), lat = Double.parseDouble(parts[1]);
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement element : cities) {
            JsonObject city = element.getAsJsonObject();
            double distance = Math.pow(city.get("lat").getAsDouble() - lat, 2) + Math.pow(city.get("lon").getAsDouble() - lon, 2);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = city;
            }
        }
        return best;
    }

    private static JsonObject describe(JsonObject city) {
        JsonObject location = new JsonObject();
        for (String key : new String[]{"id", "name", "adm1", "lat", "lon"}) {
            location.addProperty(key, city.get(key).getAsString());
        }
        location.addProperty("country", "中国");
        return location;
    }
}
