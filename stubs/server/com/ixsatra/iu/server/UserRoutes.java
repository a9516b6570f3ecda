/* Part of the backend stand-in (see BackendStub): user pages, relation lists, wallet, dress store (buying with the
   wallet's coins, wearing), tasks, feedback, recommended avatars, uploads, profile updates, phone binding. */
package com.ixsatra.iu.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class UserRoutes {

    static void register(BackendStub backend) {
        backend.route("v1/user/info", (request, state) -> {
            long me = uid(caller(request, state));
            long uid = request.param("uid") == null ? me : Long.parseLong(request.param("uid"));
            JsonObject relation = new JsonObject();
            relation.addProperty("fans", count(state, 1, uid));
            relation.addProperty("follow", count(state, 0, uid));
            int visit = 0, unseen = 0;
            for (JsonElement v : state.getAsJsonArray("visits")) {
                if (v.getAsJsonObject().get("uid").getAsLong() != uid) continue;
                visit++;
                if (!v.getAsJsonObject().get("seen").getAsBoolean()) unseen++;
            }
            relation.addProperty("visit", visit);
            JsonObject data = new JsonObject();
            data.add("user", profile(state, uid));
            data.add("relation", relation);
            if (uid == me) {
                relation.addProperty("new_visit", unseen);
                JsonObject wallets = new JsonObject();
                wallets.add("money", wallet(state, me).get("money"));
                data.add("wallets", wallets);
            }
            return data;
        });
        backend.route("v1/user/followFans", (request, state) -> {
            long me = uid(caller(request, state));
            int type = request.intParam("type", 1);
            JsonArray list = new JsonArray();
            if (type == 3) {
                for (JsonElement v : state.getAsJsonArray("visits")) {
                    JsonObject visit = v.getAsJsonObject();
                    if (visit.get("uid").getAsLong() != me) continue;
                    visit.addProperty("seen", true);
                    list.add(profile(state, visit.get("visitor").getAsLong()));
                }
                return list;
            }
            for (JsonElement f : state.getAsJsonArray("follows")) {
                JsonArray pair = f.getAsJsonArray();
                if (pair.get(type == 1 ? 1 : 0).getAsLong() == me) list.add(profile(state, pair.get(type == 1 ? 0 : 1).getAsLong()));
            }
            return list;
        });
        backend.route("v1/user/wallet", (request, state) -> {
            JsonObject data = new JsonObject();
            data.add("wallet", wallet(state, uid(caller(request, state))));
            return data;
        });
        backend.route("v1/user/dress/store", UserRoutes::dressStore);
        backend.route("v1/user/dress/buy", (request, state) -> {
            long uid = uid(caller(request, state));
            JsonObject item = dress(state, request.param("id"));
            JsonObject wallet = wallet(state, uid);
            long left = wallet.get("money").getAsLong() - item.get("price").getAsLong();
            if (left < 0) throw new BackendStub.Failure(1, "金币不足");
            wallet.addProperty("money", left);
            JsonObject owned = state.getAsJsonObject("dress_owned");
            if (!owned.has(String.valueOf(uid))) owned.add(String.valueOf(uid), new JsonArray());
            owned.getAsJsonArray(String.valueOf(uid)).add(item.get("id"));
            return new JsonObject();
        });
        backend.route("v1/user/dress/use", (request, state) -> {
            long uid = uid(caller(request, state));
            JsonObject item = dress(state, request.param("id"));
            JsonElement owned = state.getAsJsonObject("dress_owned").get(String.valueOf(uid));
            if (owned == null || !owned.getAsJsonArray().contains(item.get("id"))) throw new BackendStub.Failure(1, "还没有这件装扮");
            JsonObject profile = ownProfile(state, uid);
            if (!profile.has("dress_use")) profile.add("dress_use", new JsonObject());
            profile.getAsJsonObject("dress_use").add(item.get("type").getAsString(), item.get("id"));
            return new JsonObject();
        });
        backend.route("v1/stub/bindPhone", (request, state) -> {
            JsonObject caller = caller(request, state);
            String phone = request.param("phone");
            if (phone == null || phone.trim().isEmpty()) throw new BackendStub.Failure(1, "请输入手机号");
            caller.addProperty("phone", phone.trim());
            return new JsonObject();
        });
        backend.route("v1/user/recommendAvatar", (request, state) -> {
            caller(request, state);
            JsonObject data = new JsonObject();
            data.add("list", state.get("recommend_avatars"));
            return data;
        });
        backend.route("v1/upload/image", (request, state) -> {
            long uid = uid(caller(request, state));
            if (request.bodySize == 0) throw new BackendStub.Failure(1, "文件为空");
            JsonArray uploads = state.getAsJsonArray("uploads");
            String url = "upload/" + uid + "_" + (uploads.size() + 1) + ".jpg";
            uploads.add(url);
            if ("avatar".equals(request.param("key"))) ownProfile(state, uid).addProperty("headimage", url);
            JsonObject data = new JsonObject();
            data.addProperty("url", url);
            return data;
        });
        backend.route("v1/user/tasks", (request, state) -> {
            JsonElement tasks = state.getAsJsonObject("tasks").get(String.valueOf(uid(caller(request, state))));
            return tasks == null ? new JsonArray() : tasks;
        });
        backend.route("v1/user/feedback", (request, state) -> {
            JsonObject feedback = new JsonObject();
            feedback.addProperty("uid", uid(caller(request, state)));
            feedback.addProperty("content", request.param("content"));
            state.getAsJsonArray("feedback").add(feedback);
            return new JsonObject();
        });
        backend.route("v1/user/update", (request, state) -> {
            JsonObject caller = caller(request, state);
            JsonObject profile = ownProfile(state, uid(caller));
            for (String name : new String[]{"nickname", "signature", "sex", "birthday", "headimage"}) {
                String value = request.param(name);
                if (value == null) continue;
                if (name.equals("nickname") && (value.trim().isEmpty() || value.length() > 9)) {
                    throw new BackendStub.Failure(1, "昵称需为1-9个字");
                }
                (name.equals("nickname") ? caller : profile).addProperty(name, value);
            }
            return new JsonObject();
        });
    }

    /**
     * A store tab: type 0 gives the new items of all types and the hot ones; types 1-3 (badges,
     * frames, entrance effects) give that type's new items, all items and those the caller owns.
     */
    private static Object dressStore(BackendStub.Request request, JsonObject state) {
        JsonElement owned = state.getAsJsonObject("dress_owned").get(String.valueOf(uid(caller(request, state))));
        int type = request.intParam("type", 0);
        JsonArray fresh = new JsonArray(), all = new JsonArray(), access = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("dress")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            boolean have = owned != null && owned.getAsJsonArray().contains(item.get("id"));
            item.addProperty("is_have", have ? 1 : 0);
            if (type != 0 && item.get("type").getAsInt() != type) continue;
            if (item.get("is_new").getAsInt() == 1) fresh.add(item);
            if (have) access.add(item);
            if (type != 0 || item.get("hot").getAsInt() == 1) all.add(item);
        }
        JsonObject data = new JsonObject();
        String name = new String[]{"list", "badge", "frame", "entrance"}[type];
        data.add(type == 0 ? "new_list" : "new_" + name, fresh);
        data.add(type == 0 ? "list" : "all_" + name, all);
        if (type != 0) data.add("access_" + name, access);
        return data;
    }

    private static JsonObject dress(JsonObject state, String id) {
        JsonObject item = RoomRoutes.find(state.getAsJsonArray("dress"), "id", id);
        if (item == null) throw new BackendStub.Failure(404, "装扮不存在");
        return item;
    }

    static JsonObject caller(BackendStub.Request request, JsonObject state) {
        for (JsonElement user : state.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("token").getAsString().equals(request.token)) return user.getAsJsonObject();
        }
        throw new BackendStub.Failure(401, "请先登录");
    }

    static long uid(JsonObject user) {
        return user.get("uid").getAsLong();
    }

    /** Someone's public profile: the account (signed-up users, nearby people, anchors) with its profile fields. */
    static JsonObject profile(JsonObject state, long uid) {
        JsonObject user = null;
        for (String list : new String[]{"users", "nearby", "anchors"}) {
            for (JsonElement person : state.getAsJsonArray(list)) {
                if (user == null && uid(person.getAsJsonObject()) == uid) user = person.getAsJsonObject();
            }
        }
        if (user == null) throw new BackendStub.Failure(404, "用户不存在");
        JsonObject answer = ownProfile(state, uid).deepCopy();
        answer.addProperty("uid", uid);
        answer.add("nickname", user.get("nickname"));
        return answer;
    }

    private static JsonObject ownProfile(JsonObject state, long uid) {
        JsonObject profiles = state.getAsJsonObject("profiles");
        if (!profiles.has(String.valueOf(uid))) {
            JsonObject profile = new JsonObject();
            JsonObject sound = new JsonObject();
            sound.addProperty("url", "");
            sound.addProperty("duration", "");
            profile.add("sound", sound);
            profiles.add(String.valueOf(uid), profile);
        }
        return profiles.getAsJsonObject(String.valueOf(uid));
    }

    /** How many follow pairs have uid at this side (0 follower, 1 followed). */
    private static int count(JsonObject state, int side, long uid) {
        int n = 0;
        for (JsonElement f : state.getAsJsonArray("follows")) {
            if (f.getAsJsonArray().get(side).getAsLong() == uid) n++;
        }
        return n;
    }

    static JsonObject wallet(JsonObject state, long uid) {
        JsonObject wallets = state.getAsJsonObject("wallets");
        if (!wallets.has(String.valueOf(uid))) {
            JsonObject wallet = new JsonObject();
            wallet.addProperty("money", 0);
            wallet.addProperty("tokencoin", 0);
            wallets.add(String.valueOf(uid), wallet);
        }
        return wallets.getAsJsonObject(String.valueOf(uid));
    }
}
