/* Part of the backend stand-in (see BackendStub): the room's quick replies, online users, gifts,
   songs (searched by name, a page at a time), red packs (each opened once by a user, giving its money), shares, chat mode and playing song (a chat mode change is announced on the room's chat socket). */
package com.ixsatra.iu.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class RoomChatRoutes {
    private static final int MUSIC_PAGE = 20;

    static void register(BackendStub backend) {
        backend.route("v1/room/swift/message", (request, state) -> {
            RoomRoutes.user(request, state);
            JsonObject swift = new JsonObject();
            JsonArray items = new JsonArray();
            state.getAsJsonArray("swift_messages").forEach(text -> {
                JsonObject item = new JsonObject();
                item.add("message", text);
                items.add(item);
            });
            swift.add("swift_message", items);
            return swift;
        });
        backend.route("v1/room/onlineUsers", (request, state) -> {
            JsonArray users = new JsonArray();
            for (RoomRoutes.Client client : RoomRoutes.online(state, request.param("rid"))) {
                JsonObject user = new JsonObject();
                user.addProperty("uid", client.uid);
                user.addProperty("nickname", client.nickname);
                users.add(user);
            }
            JsonObject online = new JsonObject();
            online.add("list", users);
            return online;
        });
        backend.route("v1/room/giftList", (request, state) -> {
            JsonObject gifts = new JsonObject();
            gifts.add("normal", state.getAsJsonArray("gifts"));
            return gifts;
        });
        backend.route("v1/room/music/search", (request, state) -> {
            String text = request.param("text") == null ? "" : request.param("text");
            int skip = (Math.max(request.intParam("page", 1), 1) - 1) * MUSIC_PAGE;
            JsonArray songs = new JsonArray();
            for (JsonElement name : state.getAsJsonArray("music")) {
                if (name.getAsString().contains(text) && skip-- <= 0 && songs.size() < MUSIC_PAGE) {
                    JsonObject song = new JsonObject();
                    song.add("name", name);
                    songs.add(song);
                }
            }
            return songs;
        });
        backend.route("v1/red_pack/list", (request, state) -> {
            long me = RoomRoutes.user(request, state).get("uid").getAsLong();
            JsonArray packs = new JsonArray();
            for (JsonElement pack : redPacks(state, request.param("rid"))) {
                if (!RoomRoutes.list(state, "grabs").contains(grab(me, pack.getAsJsonObject().get("rp_id").getAsString()))) {
                    packs.add(pack);
                }
            }
            JsonObject list = new JsonObject();
            list.add("list", packs);
            return list;
        });
        backend.route("v1/red_pack/info", (request, state) -> {
            for (JsonElement pack : redPacks(state, request.param("rid"))) {
                if (pack.getAsJsonObject().get("rp_id").getAsString().equals(request.param("rp_id"))) {
                    JsonObject info = new JsonObject();
                    info.add("info", pack);
                    return info;
                }
            }
            throw new BackendStub.Failure(404, "红包不存在");
        });
        backend.route("v1/red_pack/grab", (request, state) -> {
            long me = RoomRoutes.user(request, state).get("uid").getAsLong();
            JsonObject pack = RoomRoutes.find(redPacks(state, request.param("rid")), "rp_id", request.param("rp_id"));
            if (pack == null) {
                throw new BackendStub.Failure(404, "红包不存在");
            }
            JsonObject grab = grab(me, request.param("rp_id"));
            if (RoomRoutes.list(state, "grabs").contains(grab)) {
                throw new BackendStub.Failure(409, "你已经抢过这个红包了");
            }
            RoomRoutes.list(state, "grabs").add(grab);
            JsonObject wallet = UserRoutes.wallet(state, me);
            wallet.addProperty("money", wallet.get("money").getAsLong() + pack.get("money").getAsLong());
            JsonObject got = new JsonObject();
            got.add("money", pack.get("money"));
            return got;
        });
        backend.route("v1/room/share", (request, state) -> record(request, state, "shares", "rid"));
        backend.route("v1/room/music/set", (request, state) -> record(request, state, "songs", "music_name"));
        backend.route("v1/room/updateRoomMod", (request, state) -> {
            record(request, state, "chat_modes", "mod");
            JsonObject mod = new JsonObject();
            mod.addProperty("mod", request.intParam("mod", 0));
            RoomRoutes.broadcast(state, request.param("rid"), 15, mod);
            return null;
        });
        backend.route("v1/gift/send", RoomChatRoutes::sendGift);
    }

    private static Object record(BackendStub.Request request, JsonObject state, String list, String field) {
        JsonObject entry = new JsonObject();
        entry.addProperty("uid", RoomRoutes.user(request, state).get("uid").getAsLong());
        entry.addProperty("rid", request.param("rid"));
        entry.addProperty(field, request.param(field));
        RoomRoutes.list(state, list).add(entry);
        return null;
    }

    private static JsonArray redPacks(JsonObject state, String rid) {
        JsonObject packs = state.getAsJsonObject("red_packs");
        return packs.has(rid) ? packs.getAsJsonArray(rid) : new JsonArray();
    }

    private static JsonObject grab(long uid, String rpId) {
        JsonObject grab = new JsonObject();
        grab.addProperty("uid", uid);
        grab.addProperty("rp_id", rpId);
        return grab;
    }

    static final int WALLET_EMPTY = 10010;

    /**
     * A gift to a user in the room (or its owner), paid from the sender's diamonds: the room hears
     * it (type 21 with the room's new heat, type 25 on the runway), an anchor in a running PK
     * scores it, and the answer carries the wallet left. Diamonds short of it are refused.
     */
    private static Object sendGift(BackendStub.Request request, JsonObject state) {
        JsonObject user = RoomRoutes.user(request, state);
        String rid = request.param("rid");
        long to = Long.parseLong(request.param("touids[]"));
        JsonObject gift = RoomRoutes.find(state.getAsJsonArray("gifts"), "gid", request.param("gid"));
        JsonObject room = RoomRoutes.find(state.getAsJsonArray("rooms"), "rid", rid);
        if (gift == null || room == null) {
            throw new BackendStub.Failure(404, "礼物不存在");
        }
        JsonObject detail = state.getAsJsonObject("room_details").getAsJsonObject(rid);
        long owner = detail != null && detail.has("owner") ? detail.get("owner").getAsLong() : 0;
        String toName = owner == to ? room.get("owner_name").getAsString() : null;
        for (RoomRoutes.Client client : RoomRoutes.online(state, rid)) {
            toName = client.uid == to ? client.nickname : toName;
        }
        if (toName == null) {
            throw new BackendStub.Failure(404, "用户不在房间");
        }
        int quantity = request.intParam("quantity", 1);
        long price = gift.get("price").getAsLong() * quantity;
        JsonObject wallet = UserRoutes.wallet(state, user.get("uid").getAsLong());
        if (wallet.get("money").getAsLong() < price) {
            throw new BackendStub.Failure(WALLET_EMPTY, "钻石不足");
        }
        wallet.addProperty("money", wallet.get("money").getAsLong() - price);
        JsonObject video = state.getAsJsonObject("video_rooms").getAsJsonObject(rid);
        JsonObject heated = video != null ? video : room;
        heated.addProperty("hot", (heated.has("hot") ? heated.get("hot").getAsLong() : 0) + price);
        PkRoutes.score(state, to, price);

        JsonObject sent = new JsonObject();
        sent.addProperty("giftId", gift.get("gid").getAsLong());
        JsonObject hot = new JsonObject();
        hot.add("hot", heated.get("hot"));
        JsonObject message = new JsonObject();
        message.add("gift", sent);
        message.add("room", hot);
        RoomRoutes.broadcast(state, rid, 21, message);
        JsonObject from = new JsonObject();
        from.add("uid", user.get("uid"));
        from.add("nick", user.get("nickname"));
        JsonObject receiver = new JsonObject();
        receiver.addProperty("uid", to);
        receiver.addProperty("nick", toName);
        JsonArray receivers = new JsonArray();
        receivers.add(receiver);
        JsonObject runwayGift = new JsonObject();
        runwayGift.add("gid", gift.get("gid"));
        runwayGift.add("name", gift.get("name"));
        runwayGift.addProperty("quantity", quantity);
        runwayGift.addProperty("totalPrice", price);
        JsonObject giftSend = new JsonObject();
        giftSend.add("fromUser", from);
        giftSend.add("toUser", receivers);
        giftSend.add("gift", runwayGift);
        JsonObject runway = new JsonObject();
        runway.addProperty("type", 1);
        runway.add("giftSend", giftSend);
        RoomRoutes.broadcast(state, rid, 25, runway);

        JsonObject toUser = new JsonObject();
        toUser.addProperty("nickname", toName);
        toUser.addProperty("headimage", System.getProperty("iu.baseUrl") + "avatar/" + to + ".png");
        JsonObject last = new JsonObject();
        last.add("toUser", toUser);
        last.add("gift", runwayGift);
        last.addProperty("rid", rid);
        if (!state.has("last_gifts")) {
            state.add("last_gifts", new JsonObject());
        }
        state.getAsJsonObject("last_gifts").add(user.get("uid").getAsString(), last);
        JsonObject assets = new JsonObject();
        assets.add("wallet", wallet);
        return assets;
    }
}
