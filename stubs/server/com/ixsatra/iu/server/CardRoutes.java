/* Part of the backend stand-in (see BackendStub): the room's user card (a user as seen in a room,
   room management, holding a user on a mic), confessions and the anchor's greeting lines. */
package com.ixsatra.iu.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import okhttp3.mockwebserver.MockResponse;

final class CardRoutes {
    private static final String[] MANAGE_DONE = {"", "已设为管理", "已解除管理", "已禁言", "已解除禁言", "已踢出房间"};

    static void register(BackendStub backend) {
        backend.route("v1/user/inRoom", CardRoutes::card);
        backend.route("v1/room/manage", CardRoutes::manage);
        backend.route("v1/room/voice/micAction", (request, state) -> {
            long me = RoomRoutes.user(request, state).get("uid").getAsLong();
            String rid = request.param("rid");
            if (!isOwner(state, rid, me) && !isManager(state, rid, me)) {
                throw new BackendStub.Failure(403, "没有权限");
            }
            int micId = RoomRoutes.seat(state, rid, Long.parseLong(request.param("touid")), request.intParam("mic_ids[]", -1));
            if (micId == 0) {
                throw new BackendStub.Failure(409, "麦位已被占用");
            }
            JsonObject mic = new JsonObject();
            mic.addProperty("uid", Long.parseLong(request.param("touid")));
            mic.addProperty("micId", micId);
            RoomRoutes.broadcast(state, rid, 6, mic);
            return null;
        });
        backend.route("v1/user/truelove/info", (request, state) -> {
            RoomRoutes.user(request, state);
            JsonObject info = new JsonObject();
            info.addProperty("title", person(state, request.param("uid")).get("nickname").getAsString() + "的真爱团");
            info.addProperty("fans_count", fans(state, request.param("uid")));
            return info;
        });
        backend.route("v1/user/truelove/task", (request, state) -> {
            long me = RoomRoutes.user(request, state).get("uid").getAsLong();
            String uid = request.param("uid");
            if (!pair(state, "true_loves", me, uid)) {
                throw new BackendStub.Failure(403, "你还不是TA的真爱团成员");
            }
            JsonObject progress = state.getAsJsonObject("true_love_progress");
            JsonObject done = progress.has(me + "-" + uid) ? progress.getAsJsonObject(me + "-" + uid) : new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement each : state.getAsJsonArray("true_love_tasks")) {
                JsonObject task = each.getAsJsonObject().deepCopy();
                String name = task.get("name").getAsString();
                task.addProperty("progress", Math.min(done.has(name) ? done.get(name).getAsInt() : 0, task.get("total").getAsInt()));
                list.add(task);
            }
            JsonObject tasks = new JsonObject();
            tasks.add("list", list);
            return tasks;
        });
        backend.route("v1/activity/2022/valentine/day/love/wall/offcial", (request, state) -> {
            RoomRoutes.user(request, state);
            JsonObject texts = new JsonObject();
            texts.add("offcial", state.get("confession_texts"));
            return texts;
        });
        backend.route("v1/activity/2022/valentine/day/love/wall/best", CardRoutes::confess);
        backend.route("v1/room/hitchhike/list", (request, state) -> hikes(state, RoomRoutes.user(request, state)));
        backend.route("v1/room/hitchhike/save", CardRoutes::saveHikes);
        backend.route("v1/room/hitchhike/delete", (request, state) -> {
            JsonArray hikes = hikes(state, RoomRoutes.user(request, state));
            JsonObject hike = RoomRoutes.find(hikes, "hitchhike_id", request.param("hitchhike_id"));
            if (hike == null) {
                throw new BackendStub.Failure(404, "搭讪语不存在");
            }
            hikes.remove(hike);
            return null;
        });
    }

    /** A user as the caller sees them in a room: profile, relation to the caller and the room, fans, walls, levels. */
    private static Object card(BackendStub.Request request, JsonObject state) {
        long me = RoomRoutes.user(request, state).get("uid").getAsLong();
        String uid = request.param("uid");
        String rid = request.param("rid");
        JsonObject known = person(state, uid);
        JsonObject extra = state.getAsJsonObject("cards").has(uid) ? state.getAsJsonObject("cards").getAsJsonObject(uid) : new JsonObject();
        JsonObject chat = state.getAsJsonObject("chat_profiles").getAsJsonObject(uid);
        JsonObject profile = new JsonObject();
        profile.addProperty("uid", Long.parseLong(uid));
        profile.add("nickname", known.get("nickname"));
        profile.addProperty("headimage", System.getProperty("iu.baseUrl") + "avatar/" + uid + ".png");
        profile.addProperty("avatar_frame", "");
        profile.addProperty("is_follow", pair(state, "follows", me, uid) ? 1 : 0);
        profile.addProperty("is_black", pair(state, "blacks", me, uid) ? 1 : 0);
        profile.addProperty("stealth", known.has("stealth") ? known.get("stealth").getAsInt() : 0);
        profile.addProperty("identity", chat != null ? chat.get("identity").getAsInt() : 0);
        JsonObject track = new JsonObject();
        track.addProperty("rid", chat != null ? chat.getAsJsonObject("track_room").get("rid").getAsInt() : 0);
        profile.add("track_room", track);
        for (String field : new String[]{"gps_province", "constellation", "signature"}) {
            profile.addProperty(field, extra.has(field) ? extra.get(field).getAsString() : "");
        }
        profile.addProperty("sex", extra.has("sex") ? extra.get("sex").getAsInt() : 0);
        profile.addProperty("age", extra.has("age") ? extra.get("age").getAsInt() : 0);
        JsonObject relation = new JsonObject();
        relation.addProperty("is_ban_speak", in(roomList(state, rid, "banned"), uid) ? 1 : 0);
        relation.addProperty("is_manager", isManager(state, rid, Long.parseLong(uid)) ? 1 : 0);
        JsonObject trueLove = new JsonObject();
        trueLove.addProperty("is_true_love", pair(state, "true_loves", me, uid) ? 1 : 0);
        trueLove.addProperty("fans_count", fans(state, uid));
        JsonObject wallets = new JsonObject();
        wallets.addProperty("wealth_level", known.has("wealth_level") ? known.get("wealth_level").getAsInt() : 0);
        wallets.addProperty("credit_level", extra.has("credit_level") ? extra.get("credit_level").getAsInt() : 0);
        JsonObject wealth = new JsonObject();
        wealth.add("diffNextWealth", extra.get("diffNextWealth"));
        wealth.add("wealthlevelrate", extra.get("wealthlevelrate"));
        JsonObject credit = new JsonObject();
        credit.add("diffNextCredit", extra.get("diffNextCredit"));
        credit.add("livelevelrate", extra.get("livelevelrate"));
        wallets.add("wealth", wealth);
        wallets.add("credit", credit);
        JsonObject user = new JsonObject();
        user.add("user", profile);
        user.add("relation", relation);
        user.add("true_love", trueLove);
        user.add("gift_wall", wall(state, "gift_walls", uid, "gift"));
        user.add("honor_badge", wall(state, "badge_walls", uid, "badge"));
        user.add("wallets", wallets);
        JsonObject data = new JsonObject();
        data.add("user", user);
        return data;
    }

    private static JsonObject person(JsonObject state, String uid) {
        for (String list : new String[]{"users", "nearby", "anchors"}) {
            JsonObject known = RoomRoutes.find(state.getAsJsonArray(list), "uid", uid);
            if (known != null) {
                return known;
            }
        }
        throw new BackendStub.Failure(404, "用户不存在");
    }

    private static int fans(JsonObject state, String uid) {
        int fans = 0;
        for (JsonElement follow : state.getAsJsonArray("follows")) {
            fans += follow.getAsJsonArray().get(1).getAsString().equals(uid) ? 1 : 0;
        }
        return fans;
    }

    /** The first three items of a wall, lit as far as the user has them. */
    private static JsonObject wall(JsonObject state, String key, String uid, String field) {
        JsonObject walls = state.getAsJsonObject(key);
        int have = walls.has(uid) ? walls.getAsJsonObject(uid).get("have").getAsInt() : 0;
        JsonArray items = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            JsonObject item = new JsonObject();
            item.addProperty(field, i);
            item.addProperty("status", i <= have ? 1 : 0);
            items.add(item);
        }
        JsonObject wall = new JsonObject();
        wall.add(field.equals("gift") ? "gift" : "medal", items);
        wall.addProperty("have", have);
        wall.add("total", walls.get("total"));
        return wall;
    }

    /** 1 makes a manager, 2 removes one (the owner only); 3 mutes, 4 unmutes, 5 puts out of the room; the user is told over the room chat. */
    private static Object manage(BackendStub.Request request, JsonObject state) {
        long me = RoomRoutes.user(request, state).get("uid").getAsLong();
        String rid = request.param("rid");
        String uid = request.param("touid");
        int action = request.intParam("action", 0);
        if (action < 1 || action > 5) {
            throw new BackendStub.Failure(400, "未知操作");
        }
        if (!isOwner(state, rid, me) && (action <= 2 || !isManager(state, rid, me))) {
            throw new BackendStub.Failure(403, "没有权限");
        }
        if (action <= 4) {
            JsonArray list = roomList(state, rid, action <= 2 ? "managers" : "banned");
            list.remove(new JsonPrimitive(Long.parseLong(uid)));
            if (action % 2 == 1) {
                list.add(Long.parseLong(uid));
            }
        }
        JsonObject manage = new JsonObject();
        manage.addProperty("uid", Long.parseLong(uid));
        manage.addProperty("action", action);
        RoomRoutes.broadcast(state, rid, 30, manage);
        return new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("{\"code\":0,\"message\":\"" + MANAGE_DONE[action] + "\",\"data\":null}");
    }

    /**
     * A confession with content, for the caller's last gift, becomes the best one (shown for five minutes) and is
     * announced (type 36) to the room that gift was sent in; without content, the best one is read.
     */
    private static Object confess(BackendStub.Request request, JsonObject state) {
        JsonObject user = RoomRoutes.user(request, state);
        String content = request.param("content");
        if (content != null && !content.trim().isEmpty()) {
            JsonObject last = state.has("last_gifts") ? state.getAsJsonObject("last_gifts").getAsJsonObject(user.get("uid").getAsString()) : null;
            if (last == null) {
                throw new BackendStub.Failure(400, "送出礼物后才能告白");
            }
            JsonObject from = new JsonObject();
            from.add("nickname", user.get("nickname"));
            from.addProperty("headimage", System.getProperty("iu.baseUrl") + "avatar/" + user.get("uid").getAsLong() + ".png");
            JsonObject best = new JsonObject();
            best.add("fromUser", from);
            best.add("toUser", last.get("toUser"));
            best.add("gift", last.get("gift"));
            best.addProperty("content", content);
            best.addProperty("limit_time", 300);
            state.add("best_confession", best);
            RoomRoutes.broadcast(state, last.get("rid").getAsString(), 36, best);
        }
        JsonObject data = new JsonObject();
        if (state.has("best_confession")) {
            data.add("best_love", state.get("best_confession"));
        }
        return data;
    }

    /** Lines with an id replace that line, lines without are added; three at most, twenty characters each. */
    private static Object saveHikes(BackendStub.Request request, JsonObject state) {
        JsonArray hikes = hikes(state, RoomRoutes.user(request, state));
        for (JsonElement element : JsonParser.parseString(request.param("list")).getAsJsonArray()) {
            JsonObject line = element.getAsJsonObject();
            String text = line.get("hitchhike").getAsString();
            if (text.length() > 20) {
                throw new BackendStub.Failure(400, "搭讪语最多20个字");
            }
            JsonObject hike = line.has("hitchhike_id") ? RoomRoutes.find(hikes, "hitchhike_id", line.get("hitchhike_id").getAsString()) : null;
            if (hike == null) {
                if (hikes.size() >= 3) {
                    throw new BackendStub.Failure(400, "最多设置3条搭讪语");
                }
                hike = new JsonObject();
                int next = state.has("hitchhike_next") ? state.get("hitchhike_next").getAsInt() : 100;
                state.addProperty("hitchhike_next", next + 1);
                hike.addProperty("hitchhike_id", "h" + next);
                hikes.add(hike);
            }
            hike.addProperty("hitchhike", text);
        }
        return null;
    }

    private static JsonArray hikes(JsonObject state, JsonObject user) {
        JsonObject all = state.getAsJsonObject("hitchhikes");
        String uid = user.get("uid").getAsString();
        if (!all.has(uid)) {
            all.add(uid, new JsonArray());
        }
        return all.getAsJsonArray(uid);
    }

    private static JsonArray roomList(JsonObject state, String rid, String name) {
        JsonObject rooms = state.has("room_manage") ? state.getAsJsonObject("room_manage") : new JsonObject();
        state.add("room_manage", rooms);
        if (!rooms.has(rid)) {
            rooms.add(rid, new JsonObject());
        }
        JsonObject room = rooms.getAsJsonObject(rid);
        if (!room.has(name)) {
            room.add(name, new JsonArray());
        }
        return room.getAsJsonArray(name);
    }

    private static boolean isOwner(JsonObject state, String rid, long uid) {
        JsonObject detail = state.getAsJsonObject("room_details").getAsJsonObject(rid);
        return detail != null && detail.has("owner") && detail.get("owner").getAsLong() == uid;
    }

    private static boolean isManager(JsonObject state, String rid, long uid) {
        return in(roomList(state, rid, "managers"), String.valueOf(uid));
    }

    private static boolean in(JsonArray list, String uid) {
        for (JsonElement item : list) {
            if (item.getAsString().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    private static boolean pair(JsonObject state, String key, long from, String to) {
        for (JsonElement pair : state.getAsJsonArray(key)) {
            if (pair.getAsJsonArray().get(0).getAsLong() == from && pair.getAsJsonArray().get(1).getAsString().equals(to)) {
                return true;
            }
        }
        return false;
    }
}
