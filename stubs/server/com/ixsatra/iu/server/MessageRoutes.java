/* Part of the backend stand-in (see BackendStub): the chat page's user card (with the follow and
   block relations DynamicRoutes keeps), truth-game questions and pay state. */
package com.ixsatra.iu.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class MessageRoutes {

    static void register(BackendStub backend) {
        backend.route("v1/message/user", (request, state) -> {
            long me = caller(request, state);
            long uid = Long.parseLong(request.param("uid"));
            JsonObject info = person(state, uid);
            for (String profiles : new String[]{"profiles", "chat_profiles"}) {
                JsonObject profile = state.getAsJsonObject(profiles).getAsJsonObject(String.valueOf(uid));
                if (profile != null) {
                    for (String name : profile.keySet()) info.add(name, profile.get(name));
                }
            }
            if (!info.has("track_room")) {
                JsonObject none = new JsonObject();
                none.addProperty("type", 0);
                info.add("track_room", none);
            }
            JsonObject user = new JsonObject();
            user.add("info", info);
            user.addProperty("is_follow", related(state, "follows", me, uid) ? 1 : 0);
            user.addProperty("is_black", black(state, me, uid));
            user.addProperty("online", info.getAsJsonObject("track_room").get("type").getAsInt() > 0 ? 2 : 1);
            user.add("track_room", info.get("track_room"));
            JsonObject data = new JsonObject();
            data.add("user", user);
            return data;
        });
        backend.route("v1/message/truth_question", (request, state) -> {
            String me = String.valueOf(caller(request, state));
            JsonArray questions = state.getAsJsonArray("truth_questions");
            JsonObject asked = state.getAsJsonObject("truth_asked");
            int next = asked.has(me) ? asked.get(me).getAsInt() : 0;
            asked.addProperty(me, next + 1);
            return questions.get(next % questions.size());
        });
        backend.route("v1/message/pay_info", (request, state) -> {
            long me = caller(request, state);
            JsonObject pay = state.getAsJsonObject("chat_pay");
            boolean paid = contains(pay.getAsJsonArray("paid"), me);
            JsonObject data = new JsonObject();
            data.addProperty("is_one_package", contains(pay.getAsJsonArray("one_package_users"), me) ? 1 : 0);
            data.add("one_package", pay.get("one_package"));
            data.addProperty("one_package_money", pay.getAsJsonObject("one_package").get("money").getAsInt());
            data.addProperty("is_first_pay", paid ? 0 : 1);
            data.add("first_pay", pay.get("first_pay"));
            return data;
        });
    }

    private static long caller(BackendStub.Request request, JsonObject state) {
        for (JsonElement user : state.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("token").getAsString().equals(request.token)) return user.getAsJsonObject().get("uid").getAsLong();
        }
        throw new BackendStub.Failure(401, "请先登录");
    }

    /** A user's public fields, from whichever list holds them. */
    private static JsonObject person(JsonObject state, long uid) {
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

    private static boolean related(JsonObject state, String list, long from, long to) {
        for (JsonElement pair : state.getAsJsonArray(list)) {
            JsonArray p = pair.getAsJsonArray();
            if (p.get(0).getAsLong() == from && p.get(1).getAsLong() == to) return true;
        }
        return false;
    }

    /** 0 none, 1 blocked by me, 2 blocked by them, 3 both. */
    private static int black(JsonObject state, long me, long uid) {
        return (related(state, "blacks", me, uid) ? 1 : 0) + (related(state, "blacks", uid, me) ? 2 : 0);
    }

    private static boolean contains(JsonArray uids, long uid) {
        for (JsonElement element : uids) {
            if (element.getAsLong() == uid) return true;
        }
        return false;
    }
}
