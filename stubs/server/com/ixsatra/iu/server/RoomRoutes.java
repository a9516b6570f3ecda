/* Part of the backend stand-in (see BackendStub): entering rooms (with the room lock), the room
   chat socket (a message sent in a room reaches every client in that room; entering, leaving and
   mic changes are announced; each mic is held by one user), heartbeats, user walls and reports, and the sign-in stand-in's
   account lookup. */
package com.ixsatra.iu.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

final class RoomRoutes {
    static final int ROOM_LOCKED = 10005;
    static final int WRONG_PASSWORD = 10006;
    static final int MICS = 8;
    /** The sockets of each room in the current state (a reset state starts with no one in any room). */
    private static final Map<String, List<Client>> SOCKETS = new HashMap<>();
    private static JsonObject socketsState;

    static final class Client {
        final long uid;
        final String nickname;
        final WebSocket socket;

        Client(long uid, String nickname, WebSocket socket) {
            this.uid = uid;
            this.nickname = nickname;
            this.socket = socket;
        }
    }

    static void register(BackendStub backend) {
        backend.route("v1/room/enterRoom", RoomRoutes::enter);
        backend.route("v1/room/socket", (request, state) -> socket(backend, request, state));
        backend.route("v1/room/prompt", (request, state) -> {
            JsonObject prompt = new JsonObject();
            prompt.add("content", state.get("room_prompt"));
            return prompt;
        });
        backend.route("v1/room/voice/upUserMic", (request, state) -> {
            long uid = user(request, state).get("uid").getAsLong();
            String rid = request.param("rid");
            JsonObject mic = new JsonObject();
            mic.addProperty("uid", uid);
            if (request.intParam("action", 1) == 1) {
                int micId = seat(state, rid, uid, 0);
                mic.addProperty("micId", micId);
                broadcast(state, rid, micId > 0 ? 6 : 7, mic);
            } else if (mics(state, rid).has(String.valueOf(uid))) {
                mic.add("micId", mics(state, rid).remove(String.valueOf(uid)));
                broadcast(state, rid, 11, mic);
            }
            return null;
        });
        for (String heart : new String[]{"v1/room/heartLive", "v1/room/roomHeart", "v1/room/micTime"}) {
            backend.route(heart, (request, state) -> heartbeat(heart, request, state));
        }
        backend.route("v1/user/dress/giftWall", (request, state) -> wall(state, "gift_walls", request.param("uid")));
        backend.route("v1/user/dress/badgeWall", (request, state) -> wall(state, "badge_walls", request.param("uid")));
        backend.route("v1/user/report", RoomRoutes::report);
        backend.route("v1/feed/topic/report", RoomRoutes::report);
        backend.route("v1/stub/signin", (request, state) -> {
            JsonObject user = find(state.getAsJsonArray("users"), "uid", request.param("uid"));
            if (user == null) {
                throw new BackendStub.Failure(404, "用户不存在");
            }
            JsonObject account = new JsonObject();
            account.add("user", user.deepCopy());
            account.getAsJsonObject("user").add("money", UserRoutes.wallet(state, user.get("uid").getAsLong()).get("money"));
            account.add("token", user.get("token"));
            return account;
        });
    }

    /** The room, its owner, online count and activities, and where its chat socket is; a locked room needs its password. */
    private static Object enter(BackendStub.Request request, JsonObject state) {
        JsonObject user = user(request, state);
        String rid = request.param("rid");
        JsonObject room = find(state.getAsJsonArray("rooms"), "rid", rid);
        if (room == null) {
            throw new BackendStub.Failure(404, "房间不存在");
        }
        JsonObject detail = state.getAsJsonObject("room_details").getAsJsonObject(rid);
        long owner = detail != null && detail.has("owner") ? detail.get("owner").getAsLong() : 0;
        boolean locked = room.has("is_lock") && room.get("is_lock").getAsInt() == 1;
        if (locked && owner != user.get("uid").getAsLong()) {
            String password = request.param("password");
            if (password == null || password.isEmpty()) {
                throw new BackendStub.Failure(ROOM_LOCKED, "房间已上锁，请输入密码");
            }
            if (!password.equals(detail.get("password").getAsString())) {
                throw new BackendStub.Failure(WRONG_PASSWORD, "密码错误");
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("rid", room.get("rid").getAsInt());
        info.addProperty("room_type", room.get("room_type").getAsInt());
        info.addProperty("topic_title", room.get("topic_name").getAsString());
        info.addProperty("owner", owner);
        info.addProperty("status", room.get("is_online").getAsInt());
        info.addProperty("user_count", online(state, rid).size() + 1);
        JsonObject ownerInfo = new JsonObject();
        ownerInfo.addProperty("nickname", room.get("owner_name").getAsString());
        ownerInfo.addProperty("headimage", System.getProperty("iu.baseUrl") + "avatar/" + owner + ".png");
        JsonObject domain = new JsonObject();
        domain.addProperty("m_s", System.getProperty("iu.baseUrl").replace("http", "ws") + "v1/room/socket");
        JsonObject data = new JsonObject();
        data.add("room", info);
        data.add("owner_info", ownerInfo);
        data.addProperty("agora", "rtc-" + rid + "-" + user.get("uid").getAsLong());
        data.add("domain", domain);
        JsonObject share = new JsonObject();
        share.addProperty("roomTitle", room.get("topic_name").getAsString());
        data.add("share", share);
        data.add("pay", PayRoutes.userState(state, user.get("uid").getAsLong()));
        JsonArray activities = new JsonArray();
        for (JsonElement seeded : list(state.getAsJsonObject("room_activities"), rid)) {
            JsonObject activity = seeded.getAsJsonObject().deepCopy();
            for (String link : new String[]{"pic_url", "url"}) {
                activity.addProperty(link, System.getProperty("iu.baseUrl") + activity.get(link).getAsString());
            }
            activities.add(activity);
        }
        data.add("activitys", activities);
        return data;
    }

    /** The chat socket: entering is announced with the new online count, leaving likewise. */
    private static Object socket(BackendStub backend, BackendStub.Request request, JsonObject state) {
        JsonObject user = user(request, state);
        String rid = request.param("rid");
        long uid = user.get("uid").getAsLong();
        String nickname = user.get("nickname").getAsString();
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            private Client client;

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (backend) {
                    client = new Client(uid, nickname, webSocket);
                    online(state, rid).add(client);
                    JsonObject enter = new JsonObject();
                    enter.addProperty("uid", uid);
                    enter.addProperty("nickname", nickname);
                    enter.addProperty("avatar", System.getProperty("iu.baseUrl") + "avatar/" + uid + ".png");
                    enter.addProperty("idx", online(state, rid).size() - 1);
                    enter.addProperty("vNum", online(state, rid).size());
                    broadcast(state, rid, 1, enter);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                JsonObject message = JsonParser.parseString(text).getAsJsonObject();
                JsonObject data = message.getAsJsonObject("data");
                data.addProperty("uid", uid);
                data.addProperty("nickname", nickname);
                synchronized (backend) {
                    broadcast(state, rid, message.get("type").getAsInt(), data);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
                leave();
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                leave();
            }

            private void leave() {
                synchronized (backend) {
                    if (online(state, rid).remove(client)) {
                        mics(state, rid).remove(String.valueOf(uid));
                        JsonObject left = new JsonObject();
                        left.addProperty("uid", uid);
                        left.addProperty("vNum", online(state, rid).size());
                        broadcast(state, rid, 2, left);
                    }
                }
            }
        });
    }

    private static Object wall(JsonObject state, String key, String uid) {
        JsonObject walls = state.getAsJsonObject(key);
        JsonObject wall = walls.has(uid) ? walls.getAsJsonObject(uid) : new JsonObject();
        JsonObject answer = new JsonObject();
        answer.addProperty("have", wall.has("have") ? wall.get("have").getAsInt() : 0);
        answer.addProperty("total", walls.get("total").getAsInt());
        return answer;
    }

    private static Object report(BackendStub.Request request, JsonObject state) {
        JsonObject report = new JsonObject();
        report.addProperty("by", user(request, state).get("uid").getAsLong());
        report.addProperty("uid", request.param("uid"));
        report.addProperty("topic_id", request.param("topic_id"));
        report.addProperty("content", request.param("content"));
        list(state, "reports").add(report);
        return null;
    }

    static List<Client> online(JsonObject state, String rid) {
        if (socketsState != state) {
            SOCKETS.clear();
            socketsState = state;
        }
        return SOCKETS.computeIfAbsent(rid, k -> new ArrayList<>());
    }

    static void broadcast(JsonObject state, String rid, int type, JsonObject data) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.add("data", data);
        for (Client client : online(state, rid)) {
            client.socket.send(message.toString());
        }
    }

    /** Who holds which of a room's mics 1 to 8, as uid to mic. */
    static JsonObject mics(JsonObject state, String rid) {
        JsonObject rooms = state.has("mics") ? state.getAsJsonObject("mics") : new JsonObject();
        state.add("mics", rooms);
        if (!rooms.has(rid)) {
            rooms.add(rid, new JsonObject());
        }
        return rooms.getAsJsonObject(rid);
    }

    /** Seats the user on the wanted mic, or for none on the mic they hold or the first free one; 0 when it is taken. */
    static int seat(JsonObject state, String rid, long uid, int wanted) {
        JsonObject mics = mics(state, rid);
        String me = String.valueOf(uid);
        Set<Integer> held = new HashSet<>();
        mics.entrySet().forEach(each -> held.add(each.getKey().equals(me) ? 0 : each.getValue().getAsInt()));
        int micId = wanted > 0 ? wanted : mics.has(me) ? mics.get(me).getAsInt() : 1;
        while (wanted <= 0 && held.contains(micId)) {
            micId++;
        }
        if (held.contains(micId) || micId > MICS) {
            return 0;
        }
        mics.addProperty(me, micId);
        return micId;
    }

    static JsonArray list(JsonObject state, String key) {
        if (!state.has(key)) {
            state.add(key, new JsonArray());
        }
        return state.getAsJsonArray(key);
    }

    static JsonObject user(BackendStub.Request request, JsonObject state) {
        JsonObject user = find(state.getAsJsonArray("users"), "token", request.token);
        if (user == null) {
            throw new BackendStub.Failure(401, "请先登录");
        }
        return user;
    }

    static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement item : items) {
            JsonObject object = item.getAsJsonObject();
            if (value != null && object.has(field) && value.equals(object.get(field).getAsString())) {
                return object;
            }
        }
        return null;
    }

    /** Records a heartbeat (v1/user/action carries the mic timer's as type "time_tap"). */
    static Object heartbeat(String path, BackendStub.Request request, JsonObject state) {
        JsonObject beat = new JsonObject();
        beat.addProperty("path", path);
        beat.addProperty("uid", user(request, state).get("uid").getAsLong());
        beat.addProperty("rid", request.param("rid"));
        beat.addProperty("type", request.param("type"));
        list(state, "heartbeats").add(beat);
        return null;
    }
}
