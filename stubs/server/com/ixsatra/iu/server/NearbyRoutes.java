/* Part of the backend stand-in (see BackendStub): the home tab's nearby people and recommended anchors. */
package com.ixsatra.iu.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class NearbyRoutes {
    /** How far away someone still counts as nearby, in km. */
    static final double RADIUS_KM = 10;

    static void register(BackendStub backend) {
        backend.route("v1/home/uploadLocation", (request, state) -> {
            JsonObject me = located(state, caller(request, state));
            me.addProperty("lon", Double.parseDouble(request.param("lon")));
            me.addProperty("lat", Double.parseDouble(request.param("lat")));
            JsonObject data = new JsonObject();
            data.add("users", near(me, state.getAsJsonArray("nearby"), "active"));
            data.add("anchors", near(me, state.getAsJsonArray("anchors"), "live"));
            return data;
        });
        backend.route("v1/home/checkCleanLocation", (request, state) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("gps_status", located(state, caller(request, state)).get("gps_status").getAsInt());
            return answer;
        });
        backend.route("v1/home/saveLocation", (request, state) -> {
            JsonObject me = located(state, caller(request, state));
            for (String name : new String[]{"province", "city", "lon", "lat"}) {
                me.addProperty(name, request.param(name));
            }
            me.addProperty("gps_status", 1);
            return new JsonObject();
        });
        backend.route("v1/home/recommendAnchors", (request, state) -> {
            JsonArray anchors = new JsonArray();
            for (JsonElement anchor : state.getAsJsonArray("anchors")) {
                if (anchor.getAsJsonObject().get("live").getAsInt() == 1) anchors.add(user(anchor.getAsJsonObject()));
            }
            return anchors;
        });
    }

    private static JsonObject caller(BackendStub.Request request, JsonObject state) {
        for (JsonElement user : state.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("token").getAsString().equals(request.token)) return user.getAsJsonObject();
        }
        throw new BackendStub.Failure(401, "请先登录");
    }

    /** The caller's entry among the located people, made on first use. */
    private static JsonObject located(JsonObject state, JsonObject caller) {
        long uid = caller.get("uid").getAsLong();
        JsonArray nearby = state.getAsJsonArray("nearby");
        for (JsonElement person : nearby) {
            if (person.getAsJsonObject().get("uid").getAsLong() == uid) return person.getAsJsonObject();
        }
        JsonObject me = new JsonObject();
        me.addProperty("uid", uid);
        me.addProperty("nickname", caller.get("nickname").getAsString());
        me.addProperty("active", 1);
        me.addProperty("gps_status", 1);
        nearby.add(me);
        return me;
    }

    /** Those of people within the radius whose flag is 1 and who kept their location, nearest first. */
    private static JsonArray near(JsonObject me, JsonArray people, String flag) {
        List<Object[]> found = new ArrayList<>();
        for (JsonElement element : people) {
            JsonObject person = element.getAsJsonObject();
            if (person == me || person.get(flag).getAsInt() != 1 || !person.has("lon")
                    || person.has("gps_status") && person.get("gps_status").getAsInt() == 0) continue;
            double km = distanceKm(me, person);
            if (km <= RADIUS_KM) found.add(new Object[]{km, person});
        }
        found.sort(Comparator.comparingDouble(o -> (Double) o[0]));
        JsonArray answer = new JsonArray();
        for (Object[] o : found) {
            JsonObject data = new JsonObject();
            data.add("user", user((JsonObject) o[1]));
            data.addProperty("distance", String.format(Locale.ROOT, "%.2fkm", (Double) o[0]));
            JsonObject item = new JsonObject();
            item.add("data", data);
            answer.add(item);
        }
        return answer;
    }

    private static JsonObject user(JsonObject person) {
        JsonObject user = new JsonObject();
        user.add("uid", person.get("uid"));
        user.add("nickname", person.get("nickname"));
        if (person.has("rid")) {
            JsonObject room = new JsonObject();
            room.add("rid", person.get("rid"));
            user.add("track_room", room);
        }
        return user;
    }

    private static double distanceKm(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("lat").getAsDouble()), lat2 = Math.toRadians(b.get("lat").getAsDouble());
        double dLon = Math.toRadians(b.get("lon").getAsDouble() - a.get("lon").getAsDouble());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }
}
