/*
 * Turns RoomService calls for rooms, gifts, PK, red packs, confessions and live shows into bus
 * posts. Almost every method hands its request to call, which runs it on the IO scheduler and
 * delivers on the main thread. call shows the server message as a toast when the answer fails, and
 * otherwise posts a value picked from the answer under the given key. Keys come from
 * RoomEventKeys, CommonEventKeys or EventKey, from the caller, or from the four fields made by
 * EventKeyGenerator. Chat sends go to the RoomLiveManager singleton instead, and updateRoomData
 * keeps RoomManager and RoomLiveManager on the same room.
 */
package com.ixsatra.iu.room.ui;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ixsatra.iu.arch.mvvm.base.AbsViewModel;
import com.ixsatra.iu.arch.mvvm.event.EventKeyGenerator;
import com.ixsatra.iu.room.model.entity.RoomInfoEntity;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.model.entity.BaseResponse;
import com.ixsatra.iu.common.model.entity.BlackStatusEntity;
import com.ixsatra.iu.common.model.entity.UserEntity;
import com.ixsatra.iu.common.network.NetworkClient;
import com.ixsatra.iu.common.utils.CommonEventKeys;
import com.ixsatra.iu.common.utils.EventKey;
import com.ixsatra.iu.pb.SpeakMsg;
import com.ixsatra.iu.room.model.api.RoomService;
import com.ixsatra.iu.room.model.entity.IuFollowStateEntity;
import com.ixsatra.iu.room.model.entity.PromptEntity;
import com.ixsatra.iu.room.model.entity.UserInfoEntity;
import com.ixsatra.iu.room.model.entity.im.ChatMsgEntity;
import com.ixsatra.iu.room.ui.floatview.RoomLiveManager;
import com.ixsatra.iu.room.util.ChatMsgFactory;
import com.ixsatra.iu.room.util.RoomEventKeys;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/** The room screens' calls: each answer is posted on the bus under the key the screen observes. */
public class RoomViewModel extends AbsViewModel {
    /**
     * Each model builds its own RoomService from the shared NetworkClient when it is constructed.
     */
    private final RoomService service = NetworkClient.getInstance().create(RoomService.class);
    public String promptJson;

    /** CHARGE_BAG: the charge bag on entering; CHARGE_TREASURE: the same bag for the treasure page. */
    public void loadData(String key) {
        // Both keys use the same request; only the key decides which observer gets the bag data.
        call(service.getLuxuryBag(), key, BaseResponse::getData);
    }

    /** chargeBagOpened: the opened bag with its gifts. */
    public void openLuxuryBag(long bagId) {
        call(service.openLuxuryBag(bagId), RoomEventKeys.chargeBagOpened, BaseResponse::getData);
    }

    public void sendMessage(String content, String emojId, UserEntity dstUser) {
        RoomLiveManager manager = RoomLiveManager.getInstance();
        // With no target the speak goes to the whole room; with a target it is addressed to
        // dstUser.
        if (dstUser == null) {
            manager.sendSingleSpeak(content, emojId);
        } else {
            manager.sendSpeak2Other(content, emojId, dstUser);
        }
    }

    /** A message shown only in this user's own chat list (type -33). */
    public void sendLocalMsg(String content, String emojId, UserEntity user) {
        // Falls back to the signed-in user. If that is null too, the message carries uid 0 and no
        // nickname instead of failing.
        UserEntity from = user != null ? user : AppConfig.getUser();
        SpeakMsg msg = new SpeakMsg(from == null ? 0 : from.getUid(), from == null ? "" : from.getNickname(), content);
        postData(RoomEventKeys.chatKey, new ChatMsgEntity(-33, msg));
    }

    /** Enters a room shown from a room list: its full data (channel token, chat address) comes on the key. */
    public void enterRoom(int rid, String key) {
        // Only getIuRoomInfo() of the answer's data is posted. That RoomInfoEntity is what
        // VoiceLiveContentFragment observes on the entered key it passes in here.
        call(service.enterRoom(String.valueOf(rid)), key, answer -> answer.getData().getIuRoomInfo());
    }

    public void getPromptInfo(String key) {
        call(service.getPrompt(), key, BaseResponse::getData);
    }

    /** The room's prompt as a system line in the chat, once the chat has connected. */
    public void sendPromptMsg(String json) {
        // json must hold a PromptEntity, because getContent is called on the parse result without
        // a null check. The content goes to ChatMsgFactory as type -99 with 0 as the last
        // argument.
        PromptEntity prompt = GsonUtils.fromJson(json, PromptEntity.class);
        postData(RoomEventKeys.chatKey, ChatMsgFactory.createChatMsg(-99, prompt.getContent(), 0));
    }

    public void getRoomRedPack(int rid) {
        call(service.getRoomRedPacks(rid), RoomEventKeys.roomRedPack, BaseResponse::getData);
    }

    public void getRedPackDetail(String id, int rid, String key) {
        call(service.getRedPackInfo(id, rid), key, BaseResponse::getData);
    }

    /** Type 1 a welfare pack, 0 a truth pack: the opened one is posted for its view. */
    public void grabRedPack(String rpId, int rid, int type) {
        call(service.grabRedPack(rpId, rid), type == 1 ? RoomEventKeys.redInfoWelfareOpen : RoomEventKeys.redInfoTruthOpen, BaseResponse::getData);
    }

    public void getSwiftMessage(String key) {
        call(service.getSwiftMessage(""), key, BaseResponse::getData);
    }

    public void getBestConfession() {
        // Shares the bestConfession key with submitConfession, so the banner's observer gets both
        // the loaded confession and a newly sent one.
        call(service.sendBestConfession(""), RoomEventKeys.bestConfession, BaseResponse::getData);
    }

    public void loadRoomConfig(String key) {
    }

    public void getRoomActivity(int rid) {
    }

    public void followUser(String key, long uid, int rid) {
        // The answer's content is dropped: after a success the observer gets a new
        // IuFollowStateEntity.
        call(service.userActionWithRoom(uid, 1, rid), key, answer -> new IuFollowStateEntity());
    }

    public void reportShare(String rid) {
        // The key is null, so call only shows the toast on failure and posts nothing on success;
        // the identity mapper is never applied. changeChatType and updateMusicName work the same
        // way.
        call(service.getRoomShare(rid), null, answer -> answer);
    }

    public void changeChatType(String rid, int type) {
        call(service.updateRoomMod(rid, type), null, answer -> answer);
    }

    public void updateMusicName(int rid, String name) {
        call(service.setMusic(rid, name), null, answer -> answer);
    }

    public void holdMic(String key, long uid, int micId) {
        // The room id comes from RoomManager's current room, so updateRoomData or fillRoom4Normal
        // must have set it first. micId is sent as a one-element list, and true is posted on
        // success.
        call(service.micAction(RoomManager.getInstance().getCurrentRoom().getRid(), 1, java.util.Collections.singletonList(micId), uid), key, answer -> true);
    }

    /** The answer's message on OPERATE_RESULT, the action on MANAGE_RESULT. */
    public void operateUser(int action, int rid, long uid) {
        // MANAGE_RESULT is posted inside the mapper, so on success it reaches the bus before the
        // answer reaches OPERATE_RESULT. A failed answer posts neither.
        call(service.manageUser(action, rid, uid), RoomEventKeys.OPERATE_RESULT, answer -> {
            postData(RoomEventKeys.MANAGE_RESULT, action);
            return answer;
        });
    }

    /** The card's data on key, its follow, block and stealth state on USER_INFO. */
    public void requestUserInfo(long uid, int rid, String key) {
        call(service.getUserInRoom(uid, rid), key, answer -> {
            // The nested user object is turned into JSON and read back as UserInfoEntity, so
            // matching field names decide what carries over. This post also lands before the post
            // on the key.
            postData(RoomEventKeys.USER_INFO, GsonUtils.fromJson(GsonUtils.toJson(answer.getData().user.user), UserInfoEntity.class));
            return answer.getData();
        });
    }

    public void blackUser(long uid) {
        // Block and unblock both post on BLACK_STATUS: 1 after a block and 0 after an unblock. The
        // value is built here, not read from the answer.
        call(service.userAction(uid, 3), CommonEventKeys.BLACK_STATUS, answer -> new BlackStatusEntity(1));
    }

    public void unblackUser(long uid) {
        call(service.userAction(uid, 4), CommonEventKeys.BLACK_STATUS, answer -> new BlackStatusEntity(0));
    }

    public void loadWall(boolean badge, long uid, String key) {
        call(badge ? service.getBadgeWall(uid) : service.getGiftWall(uid), key, BaseResponse::getData);
    }

    /** Type 1 reports a user, 2 a topic. */
    public void report(int type, String id, String reason, String key) {
        // Any type other than 1 goes to reportTopic; success posts true on the key.
        call(type == 1 ? service.reportUser(1, id, "", "", reason) : service.reportTopic(1, id, "", reason), key, answer -> true);
    }

    public void getTrueLoveInfo(long uid, String key) {
        call(service.getTrueLoveInfo(uid), key, BaseResponse::getData);
    }

    public void getTrueLoveTasks(long uid, String key) {
        call(service.getTrueLoveTasks(uid), key, BaseResponse::getData);
    }

    public void loadRandomConfessionContent() {
        call(service.sendOfficialConfession(""), RoomEventKeys.randomConfessionContent, BaseResponse::getData);
    }

    /** A sent confession becomes the room's best one (the banner) and closes the dialog. */
    public void submitConfession(long id, String content) {
        // confessionDismiss is posted before the data goes out on bestConfession. The id parameter
        // is not sent.
        call(service.sendBestConfession(content), RoomEventKeys.bestConfession, answer -> {
            postData(RoomEventKeys.confessionDismiss, true);
            return answer.getData();
        });
    }

    public void loadHitchhikes() {
        call(service.getHitchhikes(), EventKey.HITCHHIKE_LIST, BaseResponse::getData);
    }

    public void saveHitchhikes(String json) {
        // Posts the server's message text, not data, on HITCHHIKE_SAVE.
        call(service.saveHitchhikes(json), EventKey.HITCHHIKE_SAVE, BaseResponse::getMessage);
    }

    public void deleteHitchhike(String id) {
        call(service.deleteHitchhike(id), EventKey.HITCHHIKE_DELETE, answer -> true);
    }

    /**
     * These keys are generated once per instance when the model is built. An observer must take
     * the key from the same instance that makes the request.
     */
    public final String strideChannelTokenKey = EventKeyGenerator.generate();
    public final String prepareData = EventKeyGenerator.generate();
    public final String startLiveData = EventKeyGenerator.generate();
    public final String randTopicData = EventKeyGenerator.generate();

    /** The room on screen becomes the room the managers act on. */
    public void updateRoomData(RoomInfoEntity room) {
        // Both singletons are set in one step, so mic actions through RoomManager and the live
        // manager act on the same room.
        RoomManager.getInstance().setCurrentRoom(room);
        RoomLiveManager.getInstance().setMRoomInfo(room);
    }

    public void loadFollowState(String key, long uid) {
        call(service.isFollowing(uid), key, BaseResponse::getData);
    }

    public void loadFollowStateInRoom(String key, long uid, int rid) {
        // Uses the same request as loadFollowState; rid is not sent.
        loadFollowState(key, uid);
    }

    /** The answer's action comes back on pkActionType. */
    public void doPkAction(long pkid, int action) {
        // Posts the action that was sent, not the answer's data, so the observer learns which
        // action succeeded.
        call(service.actionPk(pkid, action), RoomEventKeys.pkActionType, answer -> action);
    }

    public void requestStrideChannelToken(long pkId) {
        // strideChannelTokenKey is the default key; requestStrideChannelTokenWithKey lets a caller
        // use its own key.
        requestStrideChannelTokenWithKey(pkId, strideChannelTokenKey);
    }

    public void requestStrideChannelTokenWithKey(long pkId, String key) {
        call(service.getStrideChannelToken(pkId), key, BaseResponse::getData);
    }

    public void loadFans(int rid, String key) {
        call(service.getOwnerFansDay(rid), key, BaseResponse::getData);
    }

    public void loadPrepareInfo() {
        call(service.getVideoLive(), prepareData, BaseResponse::getData);
    }

    public void startLive(long rid, String title, String city, String cover) {
        call(service.openVideoLive(rid, title, city, cover), startLiveData, answer -> true);
    }

    public void randomTopic() {
        call(service.getRandomTopic(), randTopicData, BaseResponse::getData);
    }

    /** Ends the live of the room and brings its figures. */
    public void loadRoom(int rid) {
        call(service.downLive(rid), RoomEventKeys.videoLiveEndKey, BaseResponse::getData);
    }

    /** videoPKRandomConfig: the PK modes' icons. */
    public void postEvent(String key) {
        call(service.getPkConfig(), key, BaseResponse::getData);
    }

    public void requestPKRecord(String key) {
        // Always asks for page 1 and posts on the caller's key. loadPKRecords takes any page and
        // posts on videoPKRecords.
        call(service.getVideoPkList(1), key, BaseResponse::getData);
    }

    public void loadPKRecords(int page) {
        call(service.getVideoPkList(page), RoomEventKeys.videoPKRecords, BaseResponse::getData);
    }

    /** A PK request (type 1 invite, 2 random); the answer comes on pkApply. */
    public void requestRandomPk(int type, String topic, String punish, int touid) {
        call(service.applyVideoPk(type, topic, punish, touid), RoomEventKeys.pkApply, BaseResponse::getData);
    }

    public void loadOnlineUsers(int rid, String key) {
        call(service.getOnlineUsers(rid, 1), key, BaseResponse::getData);
    }

    public void loadGiftList(int roomType, String key) {
        call(service.getGiftList(roomType), key, BaseResponse::getData);
    }

    /** Sends one of the gift to the user; the answer, paid or refused, comes on key. */
    public void sendGift(int rid, long touid, int gid, String key) {
        // Does not go through call. Every answer, successful or refused, is posted whole on key
        // with no toast, so the observer must check isSuccess itself. touid is sent as a
        // one-element list of strings, and a stream error posts nothing.
        addDisposable(service.sendGift(rid, java.util.Collections.singletonList(String.valueOf(touid)), gid, 1, 0, 0, 0)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> postData(key, answer), error -> {
                }));
    }

    public void searchMusic(String key) {
        call(service.searchMusic("", 1), key, BaseResponse::getData);
    }

    /**
     * A failed answer only shows its message. A successful one is posted under key once value has
     * mapped it, unless key is null. Because mappers run only on success, the extra posts inside
     * them (operateUser, requestUserInfo, submitConfession) never happen for a refused answer. A
     * stream error reaches the empty handler and neither shows nor posts anything.
     */
    private <T extends BaseResponse> void call(Flowable<T> flowable, String key, Function<T, Object> value) {
        addDisposable(flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    if (!answer.isSuccess()) {
                        ToastUtils.showShort(answer.getMessage());
                    } else if (key != null) {
                        postData(key, value.apply(answer));
                    }
                }, error -> {
                }));
    }

    public void loadNewChargeInfo() {
        call(service.getNewChargeInfo(), CommonEventKeys.EVENT_NEW_CHARGE_INFO, BaseResponse::getData);
    }

    public void loadRecAnchors(String kw) {
        call(service.getRecAnchorList(kw, 1), RoomEventKeys.videoPKRecAnchors, BaseResponse::getData);
    }
}
