/* Part of the backend stand-in (see BackendStub): the hall's room lists, sign-in week and
   exposure reports. */
package com.ixsatra.iu.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

final class HallRoutes {
    static final int PAGE_SIZE = 10;

    static void register(BackendStub backend) {
        backend.route("v1/hall/rooms", HallRoutes::rooms);
        backend.route("v1/hall/home/info", HallRoutes::caller);
        backend.route("v1/hall/recommend/config", (request, state) -> {
            JsonObject config = new JsonObject();
            config.addProperty("page_size", PAGE_SIZE);
            return config;
        });
        backend.route("v1/hall/signin", HallRoutes::signIn);
        backend.route("v1/hall/exposure", HallRoutes::exposure);
    }

    /**
     * A page of one list type: 0 followed rooms, 1 recommend (hot, with banners and sections on
     * its first page), 2 voice rooms, 3 video rooms, 4 followed rooms live now, 5 newcomers,
     * 6 hot, 7 one tag. A tag parameter narrows any type. Rooms live now come first, then by
     * audience.
     */
    private static Object rooms(BackendStub.Request request, JsonObject state) {
        int type = request.intParam("type", 0);
        int page = request.intParam("page", 1);
        String tag = request.param("tag");
        long uid = uid(request, state);
        List<JsonObject> rooms = select(state, type, uid);
        if (tag != null && !tag.isEmpty()) {
            rooms.removeIf(room -> !tag.equals(text(room, "tag")));
        }
        JsonObject data = new JsonObject();
        data.addProperty("request_id", UUID.randomUUID().toString());
        data.add("list", page(rooms, page));
        if (type == 1 && page == 1) {
            data.add("banner", state.get("banners"));
            JsonArray sections = new JsonArray();
            section(sections, "今日推荐", select(state, 4, uid), 4);
            section(sections, "新人推荐", select(state, 5, uid), 4);
            section(sections, "热门推荐", rooms, PAGE_SIZE);
            data.add("section", sections);
        }
        return data;
    }

    private static List<JsonObject> select(JsonObject state, int type, long uid) {
        Predicate<JsonObject> keep;
        switch (type) {
            case 0:
                keep = room -> followedBy(room, uid);
                break;
            case 2:
                keep = room -> "1".equals(text(room, "room_type"));
                break;
            case 3:
                keep = room -> "2".equals(text(room, "room_type"));
                break;
            case 4:
                keep = room -> followedBy(room, uid) && number(room, "is_online") == 1;
                break;
            case 5:
                keep = room -> number(room, "is_new") == 1;
                break;
            default:
                keep = room -> type == 7 || number(room, "is_online") == 1;
                break;
        }
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonElement room : state.getAsJsonArray("rooms")) {
            if (keep.test(room.getAsJsonObject())) {
                rooms.add(room.getAsJsonObject());
            }
        }
        rooms.sort(Comparator.comparingInt((JsonObject room) -> -number(room, "is_online"))
                .thenComparingInt(room -> -number(room, "online_number")));
        return rooms;
    }

    private static JsonArray page(List<JsonObject> rooms, int page) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, rooms.size()); i++) {
            list.add(rooms.get(i));
        }
        return list;
    }

    private static void section(JsonArray sections, String title, List<JsonObject> rooms, int size) {
        if (rooms.isEmpty()) {
            return;
        }
        JsonObject section = new JsonObject();
        section.addProperty("title_name", title);
        section.addProperty("icon_url", "");
        JsonArray list = new JsonArray();
        rooms.stream().limit(size).forEach(list::add);
        section.add("list", list);
        sections.add(section);
    }

    /** The caller's account, by the token. */
    private static JsonObject caller(BackendStub.Request request, JsonObject state) {
        for (JsonElement user : state.getAsJsonArray("users")) {
            if (request.token != null && request.token.equals(text(user.getAsJsonObject(), "token"))) {
                return user.getAsJsonObject();
            }
        }
        throw new BackendStub.Failure(401, "请先登录");
    }

    private static long uid(BackendStub.Request request, JsonObject state) {
        return request.token == null ? 0 : caller(request, state).get("uid").getAsLong();
    }

    /** This week, Monday first: each day signed ("1"), to come ("2") or missed ("3"), with its reward. */
    private static Object signIn(BackendStub.Request request, JsonObject state) {
        String uid = String.valueOf(caller(request, state).get("uid").getAsLong());
        JsonObject signin = state.getAsJsonObject("signin");
        JsonArray signed = signin.getAsJsonObject("days").has(uid) ? signin.getAsJsonObject("days").getAsJsonArray(uid) : new JsonArray();
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        JsonArray days = new JsonArray();
        for (int i = 0; i < 7; i++) {
            LocalDate day = monday.plusDays(i);
            JsonObject info = new JsonObject();
            info.addProperty("title", "第" + (i + 1) + "天");
            info.addProperty("sort", i + 1);
            info.addProperty("give_num", signin.getAsJsonArray("rewards").get(i).getAsInt());
            info.addProperty("is_sign", signed.contains(new JsonPrimitive(day.toString())) ? "1" : day.isBefore(today) ? "3" : "2");
            days.add(info);
        }
        JsonObject week = new JsonObject();
        week.addProperty("today", signed.contains(new JsonPrimitive(today.toString())) ? 1 : 0);
        week.add("info_list", days);
        JsonObject data = new JsonObject();
        data.add("signIn", week);
        return data;
    }

    /** Counts one exposure on each reported room. */
    private static Object exposure(BackendStub.Request request, JsonObject state) {
        List<String> rids = List.of(request.param("data").split(","));
        for (JsonElement room : state.getAsJsonArray("rooms")) {
            JsonObject r = room.getAsJsonObject();
            if (rids.contains(r.get("rid").getAsString())) {
                r.addProperty("exposures", number(r, "exposures") + 1);
            }
        }
        return null;
    }

    private static boolean followedBy(JsonObject room, long uid) {
        return room.has("followers") && room.getAsJsonArray("followers").contains(new JsonPrimitive(uid));
    }

    private static int number(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }
}
