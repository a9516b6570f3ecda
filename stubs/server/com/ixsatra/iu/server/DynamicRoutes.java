/* Part of the backend stand-in (see BackendStub): users' dynamics (feed posts) with their likes
   and comments, and the follow and block actions between users. */
package com.ixsatra.iu.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class DynamicRoutes {
    static final int PAGE_SIZE = 5;

    static void register(BackendStub backend) {
        backend.route("v1/feed/userInfo", (request, state) -> {
            long me = caller(request, state);
            long uid = Long.parseLong(request.param("uid"));
            JsonObject user = person(state, uid);
            user.addProperty("is_follow", related(state, "follows", me, uid) ? 1 : 0);
            user.addProperty("is_black", black(state, me, uid));
            JsonObject data = new JsonObject();
            data.add("user", user);
            return data;
        });
        backend.route("v1/feed/userList", (request, state) -> {
            long me = caller(request, state);
            long uid = Long.parseLong(request.param("uid"));
            if ((black(state, me, uid) & 2) != 0) throw new BackendStub.Failure(403, "对方已拉黑你");
            List<JsonObject> posts = new ArrayList<>();
            for (JsonElement post : state.getAsJsonArray("dynamics")) {
                if (post.getAsJsonObject().get("uid").getAsLong() == uid) posts.add(post.getAsJsonObject());
            }
            posts.sort(Comparator.comparingLong((JsonObject post) -> post.get("curtime").getAsLong()).reversed());
            JsonArray list = new JsonArray();
            int page = request.intParam("page", 1);
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(posts.size(), page * PAGE_SIZE); i++) {
                list.add(view(state, posts.get(i), me));
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        backend.route("v1/feed/praise", (request, state) -> {
            JsonPrimitive me = new JsonPrimitive(caller(request, state));
            JsonObject post = post(state, request.param("id"));
            JsonArray praisers = post.getAsJsonArray("praisers");
            if (!praisers.contains(me)) praisers.add(me);
            JsonObject data = new JsonObject();
            data.addProperty("dynamicId", post.get("dynamicid").getAsString());
            data.addProperty("isFollow", 1);
            data.addProperty("replynum", post.getAsJsonArray("replies").size());
            return data;
        });
        backend.route("v1/feed/cancelPraise", (request, state) -> {
            JsonPrimitive me = new JsonPrimitive(caller(request, state));
            post(state, request.param("id")).getAsJsonArray("praisers").remove(me);
            return new JsonObject();
        });
        backend.route("v1/feed/comment", (request, state) -> {
            long me = caller(request, state);
            JsonObject post = post(state, request.param("id"));
            String content = request.param("content");
            if (content == null || content.trim().isEmpty()) throw new BackendStub.Failure(400, "评论内容不能为空");
            JsonObject reply = new JsonObject();
            reply.addProperty("uid", me);
            reply.addProperty("content", content);
            post.getAsJsonArray("replies").add(reply);
            return new JsonObject();
        });
        backend.route("v1/feed/delete", (request, state) -> {
            long me = caller(request, state);
            JsonObject post = post(state, request.param("id"));
            if (post.get("uid").getAsLong() != me) throw new BackendStub.Failure(403, "只能删除自己的动态");
            state.getAsJsonArray("dynamics").remove(post);
            return new JsonObject();
        });
        backend.route("v1/user/action", (request, state) -> {
            if (!request.param("type").matches("\\d+")) {
                return RoomRoutes.heartbeat("v1/user/action", request, state);
            }
            long me = caller(request, state);
            long uid = Long.parseLong(request.param("uid"));
            person(state, uid);
            int type = request.intParam("type", 0);
            if (type == 1 || type == 3) {
                relate(state, type == 1 ? "follows" : "blacks", me, uid, true);
            }
            if (type == 2 || type == 3) {
                relate(state, "follows", me, uid, false);
            }
            if (type == 4) {
                relate(state, "blacks", me, uid, false);
            }
            JsonObject data = new JsonObject();
            data.addProperty("type", black(state, me, uid));
            return data;
        });
    }

    static long caller(BackendStub.Request request, JsonObject state) {
        for (JsonElement user : state.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("token").getAsString().equals(request.token)) return user.getAsJsonObject().get("uid").getAsLong();
        }
        throw new BackendStub.Failure(401, "请先登录");
    }

    /** A user's public fields, from whichever list holds them. */
    static JsonObject person(JsonObject state, long uid) {
        for (String list : new String[]{"users", "nearby", "anchors"}) {
            for (JsonElement element : state.getAsJsonArray(list)) {
                JsonObject user = element.getAsJsonObject();
                if (user.get("uid").getAsLong() == uid) {
                    JsonObject found = new JsonObject();
                    found.addProperty("uid", uid);
                    found.add("nickname", user.get("nickname"));
                    return found;
                }
            }
        }
        throw new BackendStub.Failure(404, "用户不存在");
    }

    private static JsonObject post(JsonObject state, String id) {
        for (JsonElement post : state.getAsJsonArray("dynamics")) {
            if (post.getAsJsonObject().get("dynamicid").getAsString().equals(id)) return post.getAsJsonObject();
        }
        throw new BackendStub.Failure(404, "动态已删除");
    }

    /** A post as the caller sees it. */
    private static JsonObject view(JsonObject state, JsonObject post, long me) {
        long uid = post.get("uid").getAsLong();
        JsonObject item = new JsonObject();
        for (String name : new String[]{"dynamicid", "content", "voice", "curtime"}) {
            if (post.has(name)) item.add(name, post.get(name));
        }
        item.add("info", person(state, uid));
        item.addProperty("upnum", post.getAsJsonArray("praisers").size());
        item.addProperty("replynum", post.getAsJsonArray("replies").size());
        item.addProperty("is_praise", post.getAsJsonArray("praisers").contains(new JsonPrimitive(me)) ? 1 : 0);
        item.addProperty("is_follow", related(state, "follows", me, uid) ? 1 : 0);
        return item;
    }

    /** 0 none, 1 blocked by me, 2 blocked by them, 3 both. */
    static int black(JsonObject state, long me, long uid) {
        return (related(state, "blacks", me, uid) ? 1 : 0) | (related(state, "blacks", uid, me) ? 2 : 0);
    }

    /** Pairs [from, to] under key ("follows", "blacks"). */
    static boolean related(JsonObject state, String key, long from, long to) {
        for (JsonElement pair : state.getAsJsonArray(key)) {
            JsonArray p = pair.getAsJsonArray();
            if (p.get(0).getAsLong() == from && p.get(1).getAsLong() == to) return true;
        }
        return false;
    }

    private static void relate(JsonObject state, String key, long from, long to, boolean on) {
        JsonArray pairs = state.getAsJsonArray(key);
        for (int i = pairs.size() - 1; i >= 0; i--) {
            JsonArray p = pairs.get(i).getAsJsonArray();
            if (p.get(0).getAsLong() == from && p.get(1).getAsLong() == to) pairs.remove(i);
        }
        if (on) {
            JsonArray pair = new JsonArray();
            pair.add(from);
            pair.add(to);
            pairs.add(pair);
        }
    }
}
