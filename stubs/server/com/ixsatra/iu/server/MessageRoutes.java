/* Part of the backend stand-in (see BackendStub): the chat page's user card (with the follow and
   block relations DynamicRoutes keeps), truth-game questions and pay state. */
package com.ixsatra.iu.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class MessageRoutes {

    static void register(BackendStub backend) {
        backend.route("v1/message/user", (request, state) -> {
            long me = DynamicRoutes.caller(request, state);
            long uid = Long.parseLong(request.param("uid"));
            JsonObject info = DynamicRoutes.person(state, uid);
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
            user.addProperty("is_follow", DynamicRoutes.related(state, "follows", me, uid) ? 1 : 0);
            user.addProperty("is_black", DynamicRoutes.black(state, me, uid));
            user.addProperty("online", info.getAsJsonObject("track_room").get("type").getAsInt() > 0 ? 2 : 1);
            user.add("track_room", info.get("track_room"));
            JsonObject data = new JsonObject();
            data.add("user", user);
            return data;
        });
        backend.route("v1/message/truth_question", (request, state) -> {
            String me = String.valueOf(DynamicRoutes.caller(request, state));
            JsonArray questions = state.getAsJsonArray("truth_questions");
            JsonObject asked = state.getAsJsonObject("truth_asked");
            int next = asked.has(me) ? asked.get(me).getAsInt() : 0;
            asked.addProperty(me, next + 1);
            return questions.get(next % questions.size());
        });
        backend.route("v1/message/pay_info", (request, state) -> {
            long me = DynamicRoutes.caller(request, state);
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

    private static boolean contains(JsonArray uids, long uid) {
        for (JsonElement element : uids) {
            if (element.getAsLong() == uid) return true;
        }
        return false;
    }
}
