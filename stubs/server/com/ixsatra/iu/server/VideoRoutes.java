/* Part of the backend stand-in (see BackendStub): video live: an anchor's prepare info (their video room
   from "video_rooms"), random titles, starting a live (the room goes online with the new title and city),
   ending it (the figures, and type 28 to the room), and the owner's fans list. */
package com.ixsatra.iu.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Serves the anchor's video-live endpoints by reading and changing the shared JSON state that
 * BackendStub passes to every handler. Each anchor call first finds the caller's own room through
 * ownRoom, which fails with NOT_ANCHOR when they own none; open and down also fail unless the rid
 * parameter names that room. open stores title, city, start time and fan count on the video_rooms
 * entry and marks the listed room online. down works out its summary from those stored values.
 */
final class VideoRoutes {
    static final int NOT_ANCHOR = 10401;
    static final int MAX_TITLE = 10;

    private VideoRoutes() {
    }

    static void register(BackendStub backend) {
        backend.route("v1/room/video/live", VideoRoutes::prepare);
        backend.route("v1/room/video/randTopic", (request, state) -> {
            RoomRoutes.user(request, state);
            JsonObject topics = new JsonObject();
            topics.add("topics", state.getAsJsonArray("video_topics"));
            return topics;
        });
        backend.route("v1/room/video/openLive", VideoRoutes::open);
        backend.route("v1/room/video/downLive", VideoRoutes::down);
        backend.route("v1/rank/room/owner/fansDay", (request, state) -> {
            JsonObject fans = new JsonObject();
            JsonObject room = state.getAsJsonObject("video_rooms").getAsJsonObject(request.param("rid"));
            fans.add("list", room == null ? new JsonArray() : room.getAsJsonArray("fans"));
            return fans;
        });
    }

    /** The user's own video room: the rid of the video_rooms entry they own. */
    private static String ownRoom(BackendStub.Request request, JsonObject state) {
        long uid = RoomRoutes.user(request, state).get("uid").getAsLong();
        for (String rid : state.getAsJsonObject("video_rooms").keySet()) {
            if (state.getAsJsonObject("video_rooms").getAsJsonObject(rid).get("owner").getAsLong() == uid) {
                return rid;
            }
        }
        throw new BackendStub.Failure(NOT_ANCHOR, "您还没有直播间");
    }

    private static Object prepare(BackendStub.Request request, JsonObject state) {
        String rid = ownRoom(request, state);
        JsonObject video = state.getAsJsonObject("video_rooms").getAsJsonObject(rid);
        JsonObject listed = RoomRoutes.find(state.getAsJsonArray("rooms"), "rid", rid);
        JsonObject room = new JsonObject();
        room.addProperty("rid", Long.parseLong(rid));
        room.addProperty("owner", video.get("owner").getAsLong());
        room.addProperty("room_type", 2);
        room.addProperty("status", listed == null ? 0 : listed.get("is_online").getAsInt());
        room.add("cover_erect", video.get("cover_erect"));
        room.add("open_live_city", video.get("open_live_city"));
        JsonObject topic = new JsonObject();
        topic.add("title", video.get("title"));
        JsonObject share = new JsonObject();
        share.addProperty("rid", Integer.parseInt(rid));
        share.add("roomTitle", video.get("title"));
        JsonObject data = new JsonObject();
        data.add("room", room);
        data.add("room_topic", topic);
        data.add("share", share);
        return data;
    }

    private static Object open(BackendStub.Request request, JsonObject state) {
        String rid = ownRoom(request, state);
        if (!rid.equals(request.param("rid"))) {
            throw new BackendStub.Failure(NOT_ANCHOR, "不是您的直播间");
        }
        String title = request.param("topic_title");
        if (title == null || title.trim().isEmpty() || title.trim().length() > MAX_TITLE) {
            throw new BackendStub.Failure(400, "标题需为1到10个字");
        }
        JsonObject video = state.getAsJsonObject("video_rooms").getAsJsonObject(rid);
        video.addProperty("title", title.trim());
        video.addProperty("open_live_city", request.param("open_city") == null ? "" : request.param("open_city"));
        if (request.param("cover") != null && !request.param("cover").isEmpty()) video.addProperty("cover_erect", request.param("cover"));
        video.addProperty("live_start", System.currentTimeMillis());
        video.addProperty("fans_at_start", video.getAsJsonArray("fans").size());
        video.addProperty("live_times", video.get("live_times").getAsInt() + 1);
        JsonObject listed = RoomRoutes.find(state.getAsJsonArray("rooms"), "rid", rid);
        listed.addProperty("is_online", 1);
        listed.addProperty("topic_name", title.trim());
        return null;
    }

    /** Ends the user's live: the room goes offline, its viewers are told (type 28), and the figures come back. */
    private static Object down(BackendStub.Request request, JsonObject state) {
        String rid = ownRoom(request, state);
        if (!rid.equals(request.param("rid"))) {
            throw new BackendStub.Failure(NOT_ANCHOR, "不是您的直播间");
        }
        JsonObject video = state.getAsJsonObject("video_rooms").getAsJsonObject(rid);
        JsonObject listed = RoomRoutes.find(state.getAsJsonArray("rooms"), "rid", rid);
        JsonObject summary = new JsonObject();
        summary.add("live_times", video.get("live_times"));
        summary.add("hot", video.get("hot"));
        int fans = video.getAsJsonArray("fans").size();
        summary.addProperty("fans", video.has("fans_at_start") ? fans - video.get("fans_at_start").getAsInt() : 0);
        summary.add("greeting", video.get("greeting"));
        long start = video.has("live_start") ? video.get("live_start").getAsLong() : System.currentTimeMillis();
        summary.addProperty("live_time_sec", (System.currentTimeMillis() - start) / 1000);
        video.remove("live_start");
        if (listed.get("is_online").getAsInt() == 1) {
            listed.addProperty("is_online", 0);
            JsonObject ended = new JsonObject();
            ended.addProperty("rid", Integer.parseInt(rid));
            RoomRoutes.broadcast(state, rid, 28, ended);
        }
        JsonObject data = new JsonObject();
        data.add("live_summary", summary);
        return data;
    }
}
