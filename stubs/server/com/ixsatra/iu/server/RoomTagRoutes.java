/* Part of the backend stand-in (see BackendStub): room tags, the users' own voice rooms, stealth
   and room search. A user's own room has the user's uid as its room number. */
package com.ixsatra.iu.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class RoomTagRoutes {

    static void register(BackendStub backend) {
        backend.route("v1/hall/room_tags", (request, state) -> {
            JsonObject data = new JsonObject();
            data.add("list", state.get("room_tags"));
            data.add("room", find(state.getAsJsonArray("user_rooms"), "uid", user(request, state).get("uid").getAsString()));
            return data;
        });
        backend.route("v1/hall/create_room", (request, state) -> {
            JsonObject user = user(request, state);
            String uid = user.get("uid").getAsString();
            JsonObject tag = find(state.getAsJsonArray("room_tags"), "id", request.param("tag_id"));
            if (tag == null) {
                throw new BackendStub.Failure(1001, "房间标签不存在");
            }
            JsonObject room = find(state.getAsJsonArray("user_rooms"), "uid", uid);
            if (room == null) {
                room = new JsonObject();
                room.addProperty("uid", user.get("uid").getAsLong());
                room.addProperty("rid", uid);
                room.addProperty("title", user.get("nickname").getAsString() + "的房间");
                state.getAsJsonArray("user_rooms").add(room);
            }
            room.addProperty("room_type", 2);
            room.addProperty("tag_id", tag.get("id").getAsInt());
            room.addProperty("tag_name", tag.get("name").getAsString());
            return room;
        });
        backend.route("v1/hall/stealth_off", (request, state) -> {
            user(request, state).addProperty("stealth", 0);
            return null;
        });
        backend.route("v1/hall/search_room", (request, state) -> {
            String rid = request.param("rid");
            String title = request.param("title");
            JsonArray found = new JsonArray();
            JsonArray rooms = state.getAsJsonArray("search").deepCopy();
            rooms.addAll(state.getAsJsonArray("user_rooms"));
            for (JsonElement e : rooms) {
                JsonObject room = e.getAsJsonObject();
                if (rid != null ? rid.equals(room.get("rid").getAsString())
                        : title != null && room.get("title").getAsString().contains(title)) {
                    found.add(room);
                }
            }
            return found;
        });
    }

    private static JsonObject user(BackendStub.Request request, JsonObject state) {
        JsonObject user = find(state.getAsJsonArray("users"), "token", request.token);
        if (user == null) {
            throw new BackendStub.Failure(401, "请先登录");
        }
        return user;
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
