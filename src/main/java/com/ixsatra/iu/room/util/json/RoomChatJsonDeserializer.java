/*
 * Turns a room socket message into a ChatMsgEntity. The numeric type is looked up in a static
 * table built once at class load, and the data object goes back to Gson's context to be read as
 * the mapped pb class. A type with no entry still yields an entity carrying that type, with a null
 * body, so callers can switch on the type alone.
 */
package com.ixsatra.iu.room.util.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixsatra.iu.pb.AllowMic;
import com.ixsatra.iu.pb.ApplyMic;
import com.ixsatra.iu.pb.CancleApplyMic;
import com.ixsatra.iu.pb.ChangeMicPosition;
import com.ixsatra.iu.pb.DeleteRoomMicIncome;
import com.ixsatra.iu.pb.EnterRoom;
import com.ixsatra.iu.pb.FailUpMic;
import com.ixsatra.iu.pb.FloatingScreen;
import com.ixsatra.iu.pb.GiftSend;
import com.ixsatra.iu.pb.GoHangUpMic;
import com.ixsatra.iu.pb.GoUpMic;
import com.ixsatra.iu.pb.HangUpMic;
import com.ixsatra.iu.pb.LeaveRoom;
import com.ixsatra.iu.pb.MusicPlayNotify;
import com.ixsatra.iu.pb.MuteRoomMic;
import com.ixsatra.iu.pb.PKInvitation;
import com.ixsatra.iu.pb.PKInvitationFeedback;
import com.ixsatra.iu.pb.PKScoreRefresh;
import com.ixsatra.iu.pb.PKStateChange;
import com.ixsatra.iu.pb.RandomPKMatched;
import com.ixsatra.iu.pb.RefuseApplyMic;
import com.ixsatra.iu.pb.Room2022ValentineDayStreamer;
import com.ixsatra.iu.pb.RoomHeartMod;
import com.ixsatra.iu.pb.RoomManage;
import com.ixsatra.iu.pb.RoomPassword;
import com.ixsatra.iu.pb.RoomEndLiving;
import com.ixsatra.iu.pb.RoomSystemMsg;
import com.ixsatra.iu.pb.SpeakMsg;
import com.ixsatra.iu.pb.SuccessUpMic;
import com.ixsatra.iu.pb.SyncUserWallet;
import com.ixsatra.iu.pb.UpdateRoomBg;
import com.ixsatra.iu.pb.UpdateRoomMod;
import com.ixsatra.iu.pb.UpdateRoomTopic;
import com.ixsatra.iu.pb.User2022ValentineDayMessageTop;
import com.ixsatra.iu.pb.UserUpgrade;
import com.ixsatra.iu.room.model.entity.im.ChatMsgEntity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/** A socket message {"type": n, "data": {...}}: the type picks the pb class its data is read into. */
public class RoomChatJsonDeserializer implements JsonDeserializer<ChatMsgEntity> {
    /**
     * Maps message type to pb class; it is filled once in the static block and only read after
     * that.
     */
    private static final Map<Integer, Class<?>> TYPES = new HashMap<>();

    static {
        // Position in this array decides the type: entry i is type i + 1, so EnterRoom is 1,
        // RoomEndLiving 28, UserUpgrade 29 and RoomManage 30.
        Class<?>[] classes = {EnterRoom.class, LeaveRoom.class, ApplyMic.class, CancleApplyMic.class, GoUpMic.class,
                SuccessUpMic.class, FailUpMic.class, RefuseApplyMic.class, null, MuteRoomMic.class, HangUpMic.class,
                ChangeMicPosition.class, RoomPassword.class, UpdateRoomBg.class, UpdateRoomMod.class, UpdateRoomTopic.class,
                GoHangUpMic.class, null, SpeakMsg.class, SyncUserWallet.class, GiftSend.class, DeleteRoomMicIncome.class,
                null, RoomHeartMod.class, FloatingScreen.class, AllowMic.class, null, RoomEndLiving.class,
                UserUpgrade.class, RoomManage.class};
        for (int i = 0; i < classes.length; i++) {
            // The null slots leave types 9, 18, 23 and 27 without a class, and types 31 to 35 have
            // none either.
            if (classes[i] != null) TYPES.put(i + 1, classes[i]);
        }
        TYPES.put(36, Room2022ValentineDayStreamer.class);
        // UserUpgrade is reached from both 29 and 1110.
        TYPES.put(1110, UserUpgrade.class);
        TYPES.put(200005, User2022ValentineDayMessageTop.class);
        TYPES.put(-101, MusicPlayNotify.class);
        TYPES.put(-99, RoomSystemMsg.class);
        TYPES.put(30001, PKInvitation.class);
        TYPES.put(30002, PKInvitationFeedback.class);
        TYPES.put(30003, PKStateChange.class);
        TYPES.put(30004, RandomPKMatched.class);
        TYPES.put(30005, PKScoreRefresh.class);
    }

    @Override
    public ChatMsgEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // The whole message must be a JSON object; Gson's getAsJsonObject throws
        // IllegalStateException for anything else.
        JsonObject message = json.getAsJsonObject();
        int type = message.get("type").getAsInt();
        Class<?> body = TYPES.get(type);
        // A message without "data" is read from an empty object instead, so a mapped type still
        // gets a body built from no fields.
        JsonElement data = message.has("data") ? message.get("data") : new JsonObject();
        return new ChatMsgEntity(type, body == null ? null : context.deserialize(data, body));
    }
}
