/* Part of the backend stand-in (see BackendStub): video PKs between two anchors' rooms. It keeps
   the PKs in the state (invitation or random wait 0, running 1, punishment 2), moves them on by
   the clock (pk.pk_seconds, pk.punish_seconds, pk.match_seconds) and pushes the PK messages
   30001-30005 to the rooms concerned over the room chat socket; records, the relay tokens and
   the follow state. A gift to an anchor in a running PK counts through score(). */
package com.ixsatra.iu.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class PkRoutes {
    private static final ScheduledExecutorService CLOCK = Executors.newSingleThreadScheduledExecutor(run -> {
        Thread thread = new Thread(run, "pk-clock");
        thread.setDaemon(true);
        return thread;
    });
    private static BackendStub backend;

    static void register(BackendStub stub) {
        backend = stub;
        stub.route("v1/room/video/getPKConf", (request, state) -> {
            JsonObject conf = new JsonObject();
            conf.add("conf", pk(state).get("conf"));
            return conf;
        });
        stub.route("v1/room/video/getRecAnchorList", PkRoutes::anchors);
        stub.route("v1/room/video/applyPK", PkRoutes::apply);
        stub.route("v1/room/video/actionPK", PkRoutes::action);
        stub.route("v1/room/video/getPKList", PkRoutes::records);
        stub.route("v1/room/video/stride/channel/token/v2", PkRoutes::token);
        stub.route("v1/user/is_follow", (request, state) -> {
            JsonObject relation = new JsonObject();
            relation.addProperty("is_follow", DynamicRoutes.related(state, "follows", uid(request, state), Long.parseLong(request.param("uid"))) ? 1 : 0);
            JsonObject answer = new JsonObject();
            answer.add("relation", relation);
            return answer;
        });
    }

    /** Adds a gift's value to the anchor's side of their running PK and tells both rooms. */
    public static void score(JsonObject state, long anchor, long value) {
        synchronized (backend) {
            JsonObject pk = pkOf(state, anchor);
            if (pk == null || pk.get("state").getAsInt() != 1) {
                return;
            }
            String side = pk.get("host_uid").getAsLong() == anchor ? "host_score" : "guest_score";
            pk.addProperty(side, pk.get(side).getAsLong() + value);
            for (boolean host : new boolean[]{true, false}) {
                JsonObject score = new JsonObject();
                score.addProperty("pkid", pk.get("pkid").getAsLong());
                score.addProperty("hostScore", pk.get(host ? "host_score" : "guest_score").getAsLong());
                score.addProperty("guestScore", pk.get(host ? "guest_score" : "host_score").getAsLong());
                RoomRoutes.broadcast(state, rid(pk, host), 30005, score);
            }
        }
    }

    private static Object anchors(BackendStub.Request request, JsonObject state) {
        long me = uid(request, state);
        String kw = request.param("kw") == null ? "" : request.param("kw");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> detail : state.getAsJsonObject("room_details").entrySet()) {
            JsonObject room = videoRoom(state, detail.getKey());
            long owner = detail.getValue().getAsJsonObject().has("owner") ? detail.getValue().getAsJsonObject().get("owner").getAsLong() : 0;
            if (room == null || owner == me || room.get("is_online").getAsInt() != 1 || request.intParam("page", 1) > 1
                    || !(nick(state, owner) + detail.getKey()).contains(kw)) {
                continue;
            }
            JsonObject anchor = new JsonObject();
            anchor.addProperty("uid", owner);
            anchor.addProperty("nickname", nick(state, owner));
            anchor.addProperty("rid", room.get("rid").getAsInt());
            list.add(anchor);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** Type 1 invites touid (30001 to their room); type 2 waits for, or pairs with, another anchor asking at random. */
    private static Object apply(BackendStub.Request request, JsonObject state) {
        long me = uid(request, state);
        JsonObject myRoom = anchorRoom(state, me);
        if (pkOf(state, me) != null) {
            throw new BackendStub.Failure(10101, "正在PK中");
        }
        int type = request.intParam("type", 1);
        JsonObject pk = null;
        if (type == 2) {
            for (JsonElement item : pk(state).getAsJsonArray("pks")) {
                JsonObject waiting = item.getAsJsonObject();
                if (waiting.get("type").getAsInt() == 2 && waiting.get("guest_uid").getAsLong() == 0) {
                    pk = waiting;
                    join(pk, "guest", me, myRoom);
                    JsonObject matched = pk;
                    later(state, seconds(state, "match_seconds"), () -> {
                        for (boolean host : new boolean[]{true, false}) {
                            long other = matched.get(host ? "guest_uid" : "host_uid").getAsLong();
                            JsonObject match = new JsonObject();
                            match.addProperty("pkid", matched.get("pkid").getAsLong());
                            match.addProperty("fromRid", Long.parseLong(rid(matched, !host)));
                            match.addProperty("nick", nick(state, other));
                            match.addProperty("avatar", avatar(other));
                            RoomRoutes.broadcast(state, rid(matched, host), 30004, match);
                        }
                        later(state, seconds(state, "match_seconds"), () -> start(state, matched));
                    });
                    break;
                }
            }
        }
        if (pk == null) {
            JsonObject conf = pk(state).getAsJsonObject("conf");
            String topic = request.param("topic");
            String punish = request.param("punish");
            pk = new JsonObject();
            pk.addProperty("pkid", pk(state).get("next_id").getAsLong());
            pk(state).addProperty("next_id", pk.get("pkid").getAsLong() + 1);
            pk.addProperty("type", type);
            pk.addProperty("state", 0);
            pk.addProperty("topic", topic == null || topic.isEmpty() ? conf.getAsJsonArray("topic").get(0).getAsString() : topic);
            pk.addProperty("punish", punish == null || punish.isEmpty() ? pk(state).get("punish").getAsString() : punish);
            pk.addProperty("host_score", 0);
            pk.addProperty("guest_score", 0);
            join(pk, "host", me, myRoom);
            join(pk, "guest", 0, null);
            if (type == 1) {
                long touid = Long.parseLong(request.param("touid"));
                JsonObject guestRoom = anchorRoom(state, touid);
                if (guestRoom.get("is_online").getAsInt() != 1) {
                    throw new BackendStub.Failure(10102, "对方未开播");
                }
                if (pkOf(state, touid) != null) {
                    throw new BackendStub.Failure(10101, "对方正在PK中");
                }
                join(pk, "guest", touid, guestRoom);
                JsonObject invitation = new JsonObject();
                invitation.addProperty("fromRid", myRoom.get("rid").getAsLong());
                invitation.addProperty("pkid", pk.get("pkid").getAsLong());
                invitation.addProperty("nick", nick(state, me));
                invitation.addProperty("roomTitle", myRoom.get("topic_name").getAsString());
                invitation.addProperty("roomHot", myRoom.get("online_number").getAsLong());
                invitation.addProperty("topic", pk.get("topic").getAsString());
                invitation.addProperty("punish", pk.get("punish").getAsString());
                invitation.addProperty("avatar", avatar(me));
                RoomRoutes.broadcast(state, rid(pk, false), 30001, invitation);
            }
            pk(state).getAsJsonArray("pks").add(pk);
        }
        JsonObject info = new JsonObject();
        info.addProperty("pkid", pk.get("pkid").getAsLong());
        info.addProperty("pkType", type);
        JsonObject answer = new JsonObject();
        answer.add("pk_info", info);
        return answer;
    }

    /** 1 accept and 2 refuse (the invited anchor), 3 end early (the winner while punishing), 4 cancel (the asking anchor). */
    private static Object action(BackendStub.Request request, JsonObject state) {
        long me = uid(request, state);
        JsonObject pk = find(state, Long.parseLong(request.param("pkid")));
        if (pk == null) {
            throw new BackendStub.Failure(10103, "PK已结束");
        }
        int action = request.intParam("action", 0);
        int pkState = pk.get("state").getAsInt();
        boolean guest = pk.get("guest_uid").getAsLong() == me;
        boolean host = pk.get("host_uid").getAsLong() == me;
        if ((action == 1 || action == 2) && guest && pkState == 0 && pk.get("type").getAsInt() == 1) {
            feedback(state, pk, false, action);
            if (action == 1) {
                start(state, pk);
            } else {
                pk(state).getAsJsonArray("pks").remove(pk);
            }
        } else if (action == 3 && pkState == 2 && (host || guest) && result(pk, host) == 1) {
            end(state, pk);
        } else if (action == 4 && host && pkState == 0) {
            if (pk.get("guest_uid").getAsLong() != 0) {
                feedback(state, pk, true, 4);
            }
            pk(state).getAsJsonArray("pks").remove(pk);
        } else {
            throw new BackendStub.Failure(10104, "当前不能进行该操作");
        }
        return null;
    }

    private static void feedback(JsonObject state, JsonObject pk, boolean toGuest, int type) {
        JsonObject feedback = new JsonObject();
        feedback.addProperty("type", type);
        feedback.addProperty("dstRid", Long.parseLong(rid(pk, toGuest)));
        feedback.addProperty("pkid", pk.get("pkid").getAsLong());
        RoomRoutes.broadcast(state, rid(pk, !toGuest), 30002, feedback);
    }

    private static void start(JsonObject state, JsonObject pk) {
        pk.addProperty("state", 1);
        change(state, pk, seconds(state, "pk_seconds"));
        later(state, seconds(state, "pk_seconds"), () -> {
            pk.addProperty("state", 2);
            change(state, pk, seconds(state, "punish_seconds"));
            later(state, seconds(state, "punish_seconds"), () -> end(state, pk));
        });
    }

    private static void end(JsonObject state, JsonObject pk) {
        if (!pk(state).getAsJsonArray("pks").remove(pk)) {
            return;
        }
        pk.addProperty("state", 3);
        change(state, pk, 0);
        for (boolean host : new boolean[]{true, false}) {
            JsonObject record = new JsonObject();
            record.addProperty("guest_nick", nick(state, pk.get(host ? "guest_uid" : "host_uid").getAsLong()));
            record.addProperty("result", result(pk, host));
            record.addProperty("host_score", pk.get(host ? "host_score" : "guest_score").getAsLong());
            record.addProperty("guest_score", pk.get(host ? "guest_score" : "host_score").getAsLong());
            JsonObject records = pk(state).getAsJsonObject("records");
            String anchor = pk.get(host ? "host_uid" : "guest_uid").getAsString();
            if (!records.has(anchor)) {
                records.add(anchor, new JsonArray());
            }
            records.getAsJsonArray(anchor).add(record);
        }
    }

    /** 30003 to both rooms, each told from its own side (host = that room's anchor). */
    private static void change(JsonObject state, JsonObject pk, long seconds) {
        pk.addProperty("end_time", System.currentTimeMillis() / 1000 + seconds);
        for (boolean host : new boolean[]{true, false}) {
            long other = pk.get(host ? "guest_uid" : "host_uid").getAsLong();
            JsonObject change = new JsonObject();
            change.addProperty("state", pk.get("state").getAsInt());
            change.addProperty("pkid", pk.get("pkid").getAsLong());
            change.addProperty("hostUid", pk.get(host ? "host_uid" : "guest_uid").getAsLong());
            change.addProperty("guestUid", other);
            change.addProperty("guestNick", nick(state, other));
            change.addProperty("topic", pk.get("topic").getAsString());
            change.addProperty("punish", pk.get("punish").getAsString());
            change.addProperty("endTime", pk.get("end_time").getAsLong());
            change.addProperty("iconReset", pk(state).getAsJsonObject("conf").get("random_pk_icon").getAsString());
            change.addProperty("pkState", result(pk, host));
            RoomRoutes.broadcast(state, rid(pk, host), 30003, change);
        }
    }

    /** 1 won, 2 lost, 0 drawn, for the host's side or the guest's. */
    private static int result(JsonObject pk, boolean host) {
        long mine = pk.get(host ? "host_score" : "guest_score").getAsLong();
        long theirs = pk.get(host ? "guest_score" : "host_score").getAsLong();
        return mine > theirs ? 1 : mine < theirs ? 2 : 0;
    }

    private static Object records(BackendStub.Request request, JsonObject state) {
        JsonObject records = pk(state).getAsJsonObject("records");
        String me = String.valueOf(uid(request, state));
        JsonArray all = records.has(me) ? records.getAsJsonArray(me) : new JsonArray();
        int wins = 0;
        long profit = 0;
        for (JsonElement record : all) {
            wins += record.getAsJsonObject().get("result").getAsInt() == 1 ? 1 : 0;
            profit += record.getAsJsonObject().get("host_score").getAsLong();
        }
        JsonArray page = new JsonArray();
        int from = (request.intParam("page", 1) - 1) * 10;
        for (int i = all.size() - 1 - from; i >= 0 && i > all.size() - 11 - from; i--) {
            page.add(all.get(i));
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("total", all.size());
        summary.addProperty("win_ratio", all.size() == 0 ? "0%" : wins * 100 / all.size() + "%");
        summary.addProperty("profit", profit);
        JsonObject answer = new JsonObject();
        answer.add("summary", summary);
        answer.add("list", page);
        return answer;
    }

    /** The relay tokens between the two rooms; is_add 0 once the PK is over. */
    private static Object token(BackendStub.Request request, JsonObject state) {
        long me = uid(request, state);
        JsonObject pk = find(state, Long.parseLong(request.param("pk_id")));
        JsonObject token = new JsonObject();
        token.addProperty("is_add", pk == null ? 0 : 1);
        if (pk != null) {
            boolean host = pk.get("host_uid").getAsLong() == me;
            if (!host && pk.get("guest_uid").getAsLong() != me) {
                throw new BackendStub.Failure(403, "不是本场PK的主播");
            }
            token.addProperty("src_token", "relay-" + rid(pk, host) + "-" + pk.get("pkid").getAsLong());
            token.addProperty("dst_token", "relay-" + rid(pk, !host) + "-" + pk.get("pkid").getAsLong());
            token.addProperty("rid", Long.parseLong(rid(pk, !host)));
            token.addProperty("remote_uid", pk.get(host ? "guest_uid" : "host_uid").getAsLong());
        }
        return token;
    }

    private static void later(JsonObject state, long seconds, Runnable step) {
        CLOCK.schedule(() -> {
            synchronized (backend) {
                if (backend.state() == state) {
                    step.run();
                }
            }
        }, seconds, TimeUnit.SECONDS);
    }

    private static void join(JsonObject pk, String side, long uid, JsonObject room) {
        pk.addProperty(side + "_uid", uid);
        pk.addProperty(side + "_rid", room == null ? "0" : room.get("rid").getAsString());
    }

    private static String rid(JsonObject pk, boolean host) {
        return pk.get(host ? "host_rid" : "guest_rid").getAsString();
    }

    private static JsonObject pk(JsonObject state) {
        return state.getAsJsonObject("pk");
    }

    private static long seconds(JsonObject state, String key) {
        return pk(state).get(key).getAsLong();
    }

    private static JsonObject find(JsonObject state, long pkid) {
        for (JsonElement pk : pk(state).getAsJsonArray("pks")) {
            if (pk.getAsJsonObject().get("pkid").getAsLong() == pkid) return pk.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject pkOf(JsonObject state, long uid) {
        for (JsonElement pk : pk(state).getAsJsonArray("pks")) {
            JsonObject p = pk.getAsJsonObject();
            if (p.get("host_uid").getAsLong() == uid || p.get("guest_uid").getAsLong() == uid) return p;
        }
        return null;
    }

    /** The video room (room type 2) the anchor owns. */
    private static JsonObject anchorRoom(JsonObject state, long uid) {
        for (Map.Entry<String, JsonElement> detail : state.getAsJsonObject("room_details").entrySet()) {
            JsonObject owner = detail.getValue().getAsJsonObject();
            JsonObject room = videoRoom(state, detail.getKey());
            if (room != null && owner.has("owner") && owner.get("owner").getAsLong() == uid) {
                return room;
            }
        }
        throw new BackendStub.Failure(10100, "没有视频直播间");
    }

    private static JsonObject videoRoom(JsonObject state, String rid) {
        JsonObject room = RoomRoutes.find(state.getAsJsonArray("rooms"), "rid", rid);
        return room != null && room.get("room_type").getAsInt() == 2 ? room : null;
    }

    private static String nick(JsonObject state, long uid) {
        JsonObject user = RoomRoutes.find(state.getAsJsonArray("users"), "uid", String.valueOf(uid));
        return user == null ? "" : user.get("nickname").getAsString();
    }

    private static String avatar(long uid) {
        return System.getProperty("iu.baseUrl") + "avatar/" + uid + ".png";
    }

    private static long uid(BackendStub.Request request, JsonObject state) {
        return RoomRoutes.user(request, state).get("uid").getAsLong();
    }
}
