/*
 * Declares the room's event keys as public static final strings, each set by a call to
 * EventKeyGenerator.generate when the class is initialized. Java runs static initializers once,
 * top to bottom, so the calls happen in the order the fields are written. The order is chatKey,
 * then the numbered roomKey run with named keys in some of its slots, then a block of named keys,
 * and finally three aliases that copy existing keys instead of calling the generator. Only
 * chatKey, mcKey, netKey and uiKey pass a name to the generator; every other call passes nothing.
 */
package com.ixsatra.iu.room.util;

import com.ixsatra.iu.arch.mvvm.event.EventKeyGenerator;

/**
 * Other classes read these fields directly. The first read of any of them initializes the class
 * and runs every generate call in the file, not just the one behind the field being read. Each
 * value comes from a method call, so none is a compile-time constant. That means a field cannot be
 * used as a case label in a switch, and its value is not copied into the classes that read it: a
 * caller compiled earlier still gets whatever the generator returns now.
 */
public class RoomEventKeys {

    /**
     * chatKey is the first generate call, so it sits at position 1, ahead of roomKey2. It is one
     * of the four calls that pass a name, here "chat", to the generator.
     */
    public static final String chatKey = EventKeyGenerator.generate("chat");

    /**
     * The numbering starts at 2 and skips 55, 104 and 116, the positions taken by mcKey, netKey
     * and uiKey. A key the screens use carries a name in its slot instead of its number.
     */
    public static final String roomKey2 = EventKeyGenerator.generate();

    /**
     * From here the field name states the call position: roomKey3 is the third generate call,
     * roomKey4 the fourth, and so on. The count stays aligned only while no field is inserted,
     * removed or moved above this point.
     */
    public static final String roomKey3 = EventKeyGenerator.generate();

    public static final String roomKey4 = EventKeyGenerator.generate();

    public static final String roomKey5 = EventKeyGenerator.generate();

    public static final String roomKey6 = EventKeyGenerator.generate();

    public static final String roomKey7 = EventKeyGenerator.generate();

    public static final String roomKey8 = EventKeyGenerator.generate();

    public static final String roomKey9 = EventKeyGenerator.generate();

    public static final String roomKey10 = EventKeyGenerator.generate();

    public static final String roomKey11 = EventKeyGenerator.generate();

    public static final String roomKey12 = EventKeyGenerator.generate();

    public static final String roomKey13 = EventKeyGenerator.generate();

    public static final String roomKey14 = EventKeyGenerator.generate();

    public static final String roomKey15 = EventKeyGenerator.generate();

    public static final String roomKey16 = EventKeyGenerator.generate();

    public static final String roomKey17 = EventKeyGenerator.generate();

    public static final String roomKey18 = EventKeyGenerator.generate();

    public static final String roomKey19 = EventKeyGenerator.generate();

    public static final String roomKey20 = EventKeyGenerator.generate();

    public static final String roomKey21 = EventKeyGenerator.generate();

    public static final String roomKey22 = EventKeyGenerator.generate();

    public static final String roomKey23 = EventKeyGenerator.generate();

    public static final String roomKey24 = EventKeyGenerator.generate();

    public static final String roomKey25 = EventKeyGenerator.generate();

    public static final String roomKey26 = EventKeyGenerator.generate();

    public static final String roomKey27 = EventKeyGenerator.generate();

    public static final String roomKey28 = EventKeyGenerator.generate();

    public static final String roomKey29 = EventKeyGenerator.generate();

    public static final String roomKey30 = EventKeyGenerator.generate();

    public static final String roomKey31 = EventKeyGenerator.generate();

    public static final String roomKey32 = EventKeyGenerator.generate();

    public static final String roomKey33 = EventKeyGenerator.generate();

    /**
     * closeVideoPrepare is the 34th call, between roomKey33 and roomKey35, so no field is named
     * roomKey34. Renaming it keeps its position. Moving the declaration elsewhere changes the call
     * position of every field between its old place and its new one.
     */
    public static final String closeVideoPrepare = EventKeyGenerator.generate();

    public static final String roomKey35 = EventKeyGenerator.generate();

    public static final String roomKey36 = EventKeyGenerator.generate();

    public static final String roomKey37 = EventKeyGenerator.generate();

    public static final String roomKey38 = EventKeyGenerator.generate();

    public static final String roomKey39 = EventKeyGenerator.generate();

    public static final String roomKey40 = EventKeyGenerator.generate();

    public static final String roomKey41 = EventKeyGenerator.generate();

    public static final String roomKey42 = EventKeyGenerator.generate();

    public static final String roomKey43 = EventKeyGenerator.generate();

    public static final String roomKey44 = EventKeyGenerator.generate();

    public static final String roomKey45 = EventKeyGenerator.generate();

    public static final String roomKey46 = EventKeyGenerator.generate();

    public static final String roomKey47 = EventKeyGenerator.generate();

    public static final String roomKey48 = EventKeyGenerator.generate();

    public static final String roomKey49 = EventKeyGenerator.generate();

    public static final String roomKey50 = EventKeyGenerator.generate();

    /**
     * roomKey51 to roomKey54 have no blank lines between them. Layout has no effect here; only the
     * order of declarations sets the order of the calls.
     */
    public static final String roomKey51 = EventKeyGenerator.generate();
    public static final String roomKey52 = EventKeyGenerator.generate();
    public static final String roomKey53 = EventKeyGenerator.generate();
    public static final String roomKey54 = EventKeyGenerator.generate();

    /**
     * mcKey is the 55th call and passes "mc" to the generator. roomKey56 follows it, so the
     * numbered names pick up their count again after it. Adding or deleting a numbered field above
     * this line would leave every later roomKey name one away from its real position.
     */
    public static final String mcKey = EventKeyGenerator.generate("mc");

    public static final String roomKey56 = EventKeyGenerator.generate();

    public static final String roomKey57 = EventKeyGenerator.generate();

    public static final String roomKey58 = EventKeyGenerator.generate();

    public static final String roomKey59 = EventKeyGenerator.generate();

    public static final String roomKey60 = EventKeyGenerator.generate();

    public static final String roomKey61 = EventKeyGenerator.generate();

    public static final String roomKey62 = EventKeyGenerator.generate();

    public static final String roomKey63 = EventKeyGenerator.generate();

    public static final String roomKey64 = EventKeyGenerator.generate();

    public static final String roomKey65 = EventKeyGenerator.generate();


    /**
     * The two blank lines before roomKey66 do not change the count: roomKey65 is the 65th call and
     * roomKey66 the 66th.
     */
    public static final String roomKey66 = EventKeyGenerator.generate();

    public static final String roomKey67 = EventKeyGenerator.generate();

    public static final String roomKey68 = EventKeyGenerator.generate();

    public static final String roomKey69 = EventKeyGenerator.generate();

    public static final String roomKey70 = EventKeyGenerator.generate();

    public static final String roomKey71 = EventKeyGenerator.generate();

    public static final String roomKey72 = EventKeyGenerator.generate();

    public static final String roomKey73 = EventKeyGenerator.generate();

    public static final String roomKey74 = EventKeyGenerator.generate();

    public static final String roomKey75 = EventKeyGenerator.generate();

    public static final String roomKey76 = EventKeyGenerator.generate();

    public static final String roomKey77 = EventKeyGenerator.generate();

    public static final String roomKey78 = EventKeyGenerator.generate();

    public static final String roomKey79 = EventKeyGenerator.generate();

    /**
     * roomKey80 and roomKey81 are written on adjacent lines, but they are still two separate
     * calls, at positions 80 and 81.
     */
    public static final String roomKey80 = EventKeyGenerator.generate();
    public static final String roomKey81 = EventKeyGenerator.generate();

    public static final String roomKey82 = EventKeyGenerator.generate();

    public static final String roomKey83 = EventKeyGenerator.generate();

    public static final String roomKey84 = EventKeyGenerator.generate();

    public static final String roomKey85 = EventKeyGenerator.generate();

    public static final String roomKey86 = EventKeyGenerator.generate();
    /**
     * roomKey86 and roomKey87 follow the same rule: two adjacent declarations, positions 86 and
     * 87.
     */
    public static final String roomKey87 = EventKeyGenerator.generate();

    public static final String roomKey88 = EventKeyGenerator.generate();
    public static final String roomKey89 = EventKeyGenerator.generate();
    public static final String roomKey90 = EventKeyGenerator.generate();
    public static final String roomKey91 = EventKeyGenerator.generate();
    /**
     * leaveRoom is the 92nd call, between roomKey91 and roomKey93, so no field is named roomKey92.
     */
    public static final String leaveRoom = EventKeyGenerator.generate();
    public static final String roomKey93 = EventKeyGenerator.generate();
    public static final String roomKey94 = EventKeyGenerator.generate();
    public static final String roomKey95 = EventKeyGenerator.generate();
    public static final String roomKey96 = EventKeyGenerator.generate();
    public static final String roomKey97 = EventKeyGenerator.generate();

    public static final String roomKey98 = EventKeyGenerator.generate();

    public static final String roomKey99 = EventKeyGenerator.generate();

    public static final String roomKey100 = EventKeyGenerator.generate();

    public static final String roomKey101 = EventKeyGenerator.generate();


    public static final String roomKey102 = EventKeyGenerator.generate();

    /**
     * roomKey103 is the last numbered key before netKey, which takes position 104. The next
     * numbered name is therefore roomKey105.
     */
    public static final String roomKey103 = EventKeyGenerator.generate();

    //网络
    public static final String netKey = EventKeyGenerator.generate("net");

    /**
     * roomKey105 picks up the count after netKey. It is the 105th call because netKey made the
     * 104th.
     */
    public static final String roomKey105 = EventKeyGenerator.generate();

    public static final String roomKey106 = EventKeyGenerator.generate();

    public static final String roomKey107 = EventKeyGenerator.generate();

    public static final String roomKey108 = EventKeyGenerator.generate();

    public static final String roomKey109 = EventKeyGenerator.generate();

    public static final String roomKey110 = EventKeyGenerator.generate();

    public static final String roomKey111 = EventKeyGenerator.generate();

    public static final String roomKey112 = EventKeyGenerator.generate();

    public static final String roomKey113 = EventKeyGenerator.generate();

    public static final String roomKey114 = EventKeyGenerator.generate();

    /**
     * roomKey115 is the last numbered key before uiKey, which takes position 116 and passes "ui"
     * to the generator.
     */
    public static final String roomKey115 = EventKeyGenerator.generate();

    //UI界面使用
    public static final String uiKey = EventKeyGenerator.generate("ui");
    /**
     * showSwitchRoomTip comes right after uiKey and is the 117th call. That is why the next
     * numbered field is roomKey118.
     */
    public static final String showSwitchRoomTip = EventKeyGenerator.generate();

    /**
     * roomKey118 and roomKey119 are written without a gap and are the 118th and 119th calls.
     */
    public static final String roomKey118 = EventKeyGenerator.generate();
    public static final String roomKey119 = EventKeyGenerator.generate();


    public static final String roomKey120 = EventKeyGenerator.generate();

    public static final String roomKey121 = EventKeyGenerator.generate();


    /**
     * firstChargeClosed is the 122nd call, between roomKey121 and roomKey123, so no field is named
     * roomKey122.
     */
    public static final String firstChargeClosed = EventKeyGenerator.generate();

    public static final String roomKey123 = EventKeyGenerator.generate();

    public static final String roomKey124 = EventKeyGenerator.generate();

    public static final String roomKey125 = EventKeyGenerator.generate();

    public static final String roomKey126 = EventKeyGenerator.generate();

    public static final String roomKey127 = EventKeyGenerator.generate();

    public static final String roomKey128 = EventKeyGenerator.generate();

    public static final String roomKey129 = EventKeyGenerator.generate();

    public static final String roomKey130 = EventKeyGenerator.generate();

    public static final String roomKey131 = EventKeyGenerator.generate();

    public static final String roomKey132 = EventKeyGenerator.generate();

    public static final String roomKey133 = EventKeyGenerator.generate();

    public static final String roomKey134 = EventKeyGenerator.generate();

    public static final String roomKey135 = EventKeyGenerator.generate();

    public static final String roomKey136 = EventKeyGenerator.generate();

    public static final String roomKey137 = EventKeyGenerator.generate();

    public static final String roomKey138 = EventKeyGenerator.generate();

    public static final String roomKey139 = EventKeyGenerator.generate();

    public static final String roomKey140 = EventKeyGenerator.generate();

    public static final String roomKey141 = EventKeyGenerator.generate();

    public static final String roomKey142 = EventKeyGenerator.generate();

    public static final String roomKey143 = EventKeyGenerator.generate();

    public static final String roomKey144 = EventKeyGenerator.generate();

    public static final String roomKey145 = EventKeyGenerator.generate();
    
    public static final String roomKey146 = EventKeyGenerator.generate();
    
    public static final String roomKey147 = EventKeyGenerator.generate();
    
    public static final String roomKey148 = EventKeyGenerator.generate();
    
    public static final String roomKey149 = EventKeyGenerator.generate();
    
    public static final String roomKey150 = EventKeyGenerator.generate();
    
    public static final String roomKey151 = EventKeyGenerator.generate();

    public static final String roomKey152 = EventKeyGenerator.generate();

    public static final String roomKey153 = EventKeyGenerator.generate();

    public static final String roomKey154 = EventKeyGenerator.generate();

    public static final String roomKey155 = EventKeyGenerator.generate();

    public static final String roomKey156 = EventKeyGenerator.generate();

    public static final String roomKey157 = EventKeyGenerator.generate();

    public static final String roomKey158 = EventKeyGenerator.generate();

    public static final String roomKey159 = EventKeyGenerator.generate();

    public static final String roomKey160 = EventKeyGenerator.generate();

    public static final String roomKey161 = EventKeyGenerator.generate();

    public static final String roomKey162 = EventKeyGenerator.generate();

    public static final String roomKey163 = EventKeyGenerator.generate();

    public static final String roomKey164 = EventKeyGenerator.generate();

    public static final String roomKey165 = EventKeyGenerator.generate();

    public static final String roomKey166 = EventKeyGenerator.generate();

    /**
     * recordPermissionResult is the 167th call, between roomKey166 and roomKey168, so no field is
     * named roomKey167.
     */
    public static final String recordPermissionResult = EventKeyGenerator.generate();

    public static final String roomKey168 = EventKeyGenerator.generate();

    public static final String roomKey169 = EventKeyGenerator.generate();

    public static final String roomKey170 = EventKeyGenerator.generate();

    public static final String roomKey171 = EventKeyGenerator.generate();

    public static final String roomKey172 = EventKeyGenerator.generate();

    public static final String roomKey173 = EventKeyGenerator.generate();

    public static final String roomKey174 = EventKeyGenerator.generate();

    public static final String roomKey175 = EventKeyGenerator.generate();

    public static final String roomKey176 = EventKeyGenerator.generate();

    /**
     * networkConnected is the 177th call, between roomKey176 and roomKey178, so no field is named
     * roomKey177. Its value is whatever the generator returns at that point, like every unnamed
     * call.
     */
    public static final String networkConnected = EventKeyGenerator.generate();

    public static final String roomKey178 = EventKeyGenerator.generate();

    public static final String roomKey179 = EventKeyGenerator.generate();

    public static final String roomKey180 = EventKeyGenerator.generate();

    public static final String roomKey181 = EventKeyGenerator.generate();
    
    public static final String roomKey182 = EventKeyGenerator.generate();

    public static final String roomKey183 = EventKeyGenerator.generate();
   
    public static final String roomKey184 = EventKeyGenerator.generate();

    public static final String roomKey185 = EventKeyGenerator.generate();

    public static final String roomKey186 = EventKeyGenerator.generate();

    public static final String roomKey187 = EventKeyGenerator.generate();

    public static final String roomKey188 = EventKeyGenerator.generate();
    
    public static final String roomKey189 = EventKeyGenerator.generate();
    
    public static final String roomKey190 = EventKeyGenerator.generate();

    public static final String roomKey191 = EventKeyGenerator.generate();
    
    public static final String roomKey192 = EventKeyGenerator.generate();

    public static final String roomKey193 = EventKeyGenerator.generate();

    public static final String roomKey194 = EventKeyGenerator.generate();

    public static final String roomKey195 = EventKeyGenerator.generate();

    public static final String roomKey196 = EventKeyGenerator.generate();

    public static final String roomKey197 = EventKeyGenerator.generate();

    public static final String roomKey198 = EventKeyGenerator.generate();

    public static final String roomKey199 = EventKeyGenerator.generate();

    /**
     * videoPKRecords is the 200th call, between roomKey199 and roomKey201, so no field is named
     * roomKey200.
     */
    public static final String videoPKRecords = EventKeyGenerator.generate();


    /**
     * roomKey201 through roomKey216 form one unbroken block, calls 201 to 216, with
     * closeVideoPKRecords at 213 in the middle of it.
     */
    public static final String roomKey201 = EventKeyGenerator.generate();
    public static final String roomKey202 = EventKeyGenerator.generate();
    public static final String roomKey203 = EventKeyGenerator.generate();
    public static final String roomKey204 = EventKeyGenerator.generate();
    public static final String roomKey205 = EventKeyGenerator.generate();
    public static final String roomKey206 = EventKeyGenerator.generate();
    public static final String roomKey207 = EventKeyGenerator.generate();
    public static final String roomKey208 = EventKeyGenerator.generate();
    public static final String roomKey209 = EventKeyGenerator.generate();
    public static final String roomKey210 = EventKeyGenerator.generate();
    public static final String roomKey211 = EventKeyGenerator.generate();
    public static final String roomKey212 = EventKeyGenerator.generate();
    /**
     * closeVideoPKRecords is the 213th call, between roomKey212 and roomKey214, so no field is
     * named roomKey213.
     */
    public static final String closeVideoPKRecords = EventKeyGenerator.generate();
    public static final String roomKey214 = EventKeyGenerator.generate();
    public static final String roomKey215 = EventKeyGenerator.generate();
    public static final String roomKey216 = EventKeyGenerator.generate();

    public static final String roomKey217 = EventKeyGenerator.generate();

    public static final String roomKey218 = EventKeyGenerator.generate();

    public static final String roomKey219 = EventKeyGenerator.generate();

    public static final String roomKey220 = EventKeyGenerator.generate();

    public static final String roomKey221 = EventKeyGenerator.generate();

    /**
     * CHARGE_BAG is the 222nd call, between roomKey221 and roomKey223, so no field is named
     * roomKey222.
     */
    public static final String CHARGE_BAG = EventKeyGenerator.generate();

    public static final String roomKey223 = EventKeyGenerator.generate();

    /**
     * CHARGE_TREASURE takes position 224. After it, chargeBagOpened takes 225 and
     * videoRoomManagerChange takes 226, so the numbered names skip from roomKey223 to roomKey227.
     */
    public static final String CHARGE_TREASURE = EventKeyGenerator.generate();

    /**
     * chargeBagOpened is the 225th call. It sits between CHARGE_TREASURE at 224 and
     * videoRoomManagerChange at 226.
     */
    public static final String chargeBagOpened = EventKeyGenerator.generate();

    /**
     * videoRoomManagerChange is the 226th call. The numbered run resumes with roomKey227 right
     * after it.
     */
    public static final String videoRoomManagerChange = EventKeyGenerator.generate();

    public static final String roomKey227 = EventKeyGenerator.generate();

    public static final String roomKey228 = EventKeyGenerator.generate();
    /**
     * CHAT_MESSAGE_CONTENT_POKOEN is the 229th call. Together with chatInputClose at 230, it
     * accounts for the gap between roomKey228 and roomKey231.
     */
    public static final String CHAT_MESSAGE_CONTENT_POKOEN = EventKeyGenerator.generate();

    /**
     * chatInputClose is the 230th call. roomKey231 follows it at position 231.
     */
    public static final String chatInputClose = EventKeyGenerator.generate();

    public static final String roomKey231 = EventKeyGenerator.generate();

    public static final String roomKey232 = EventKeyGenerator.generate();

    public static final String roomKey233 = EventKeyGenerator.generate();

    public static final String roomKey234 = EventKeyGenerator.generate();

    /**
     * roomKey235 is the last numbered key before roomKey236, which closes the run.
     */
    public static final String roomKey235 = EventKeyGenerator.generate();

    /**
     * This is the last numbered key. Appending new fields below it
     * leaves the position of every earlier call unchanged.
     */
    public static final String roomKey236 = EventKeyGenerator.generate();

    /** The named keys the room screens use. */
    public static final String AT_USER = EventKeyGenerator.generate();
    /**
     * The named block has no numbers in its names, but its calls still come in order after
     * roomKey236. Putting a new key in the middle of this block changes the call position of every
     * field below it. Adding new keys after the last generate call leaves all earlier positions as
     * they are.
     */
    public static final String BAN_SPEAK_SUCCESS = EventKeyGenerator.generate();
    public static final String CANCEL_MANAGER_SUCCESS = EventKeyGenerator.generate();
    public static final String CHAT_MESSAGE_KEY = EventKeyGenerator.generate();
    public static final String CHAT_TYPE_EVENT = EventKeyGenerator.generate();
    public static final String FOLLOW_CHANGED = EventKeyGenerator.generate();
    public static final String FOLLOW_SUCCESS = EventKeyGenerator.generate();
    public static final String HOLD_MIC = EventKeyGenerator.generate();
    public static final String HOST_FOLLOW_STATUS = EventKeyGenerator.generate();
    public static final String MANAGE_RESULT = EventKeyGenerator.generate();
    public static final String OPERATE_RESULT = EventKeyGenerator.generate();
    public static final String OnLineShow = EventKeyGenerator.generate();
    public static final String REWARD_USER = EventKeyGenerator.generate();
    public static final String ROOM_USER_INFO = EventKeyGenerator.generate();
    public static final String SET_MANAGER_SUCCESS = EventKeyGenerator.generate();
    public static final String UNFOLLOW_SUCCESS = EventKeyGenerator.generate();
    public static final String USER_INFO = EventKeyGenerator.generate();
    public static final String bestConfession = EventKeyGenerator.generate();
    public static final String chatInputOpen = EventKeyGenerator.generate();
    public static final String chatTypeChanged = EventKeyGenerator.generate();
    public static final String divideRedPackPage = EventKeyGenerator.generate();
    public static final String dividedRedPack = EventKeyGenerator.generate();
    public static final String dividedTruthRedPack = EventKeyGenerator.generate();
    public static final String enterImAt = EventKeyGenerator.generate();
    public static final String followResult = EventKeyGenerator.generate();
    public static final String followStateChangeFromLock = EventKeyGenerator.generate();
    public static final String followStateChanged = EventKeyGenerator.generate();
    public static final String giftClick = EventKeyGenerator.generate();
    public static final String is_empty_wallent_event = EventKeyGenerator.generate();
    public static final String microSeat = EventKeyGenerator.generate();
    public static final String musicPlay = EventKeyGenerator.generate();
    public static final String musicShow = EventKeyGenerator.generate();
    public static final String openRedPack = EventKeyGenerator.generate();
    public static final String receive_msg = EventKeyGenerator.generate();
    public static final String rechargeDialogShowEvent = EventKeyGenerator.generate();
    public static final String redInfoTruth = EventKeyGenerator.generate();
    public static final String redInfoTruthOpen = EventKeyGenerator.generate();
    public static final String redInfoWelfare = EventKeyGenerator.generate();
    public static final String redInfoWelfareOpen = EventKeyGenerator.generate();
    public static final String roomRedPack = EventKeyGenerator.generate();
    public static final String roomShareEvent = EventKeyGenerator.generate();
    public static final String roomStart = EventKeyGenerator.generate();
    public static final String roomUserClose = EventKeyGenerator.generate();
    public static final String roomUserFollow = EventKeyGenerator.generate();
    public static final String showGiftPanel = EventKeyGenerator.generate();
    public static final String showMarketingView = EventKeyGenerator.generate();
    public static final String showUserInfoDialog = EventKeyGenerator.generate();
    public static final String socketStartLiveRoomSuccess = EventKeyGenerator.generate();
    public static final String taskInfoRequestSucceed = EventKeyGenerator.generate();
    public static final String userDetailHeadImage = EventKeyGenerator.generate();
    public static final String welcomeArrive = EventKeyGenerator.generate();
    public static final String confessionDismiss = EventKeyGenerator.generate();
    public static final String confessionRechargeAwardDismiss = EventKeyGenerator.generate();
    public static final String randomConfessionContent = EventKeyGenerator.generate();
    /**
     * ENTER_VIDEO_ROOM, SHOW_BOARD and HIDE_BOARD are separate calls in this order. Like every
     * other generate call in the file, each gets its own call position.
     */
    public static final String ENTER_VIDEO_ROOM = EventKeyGenerator.generate();
    public static final String SHOW_BOARD = EventKeyGenerator.generate();
    public static final String HIDE_BOARD = EventKeyGenerator.generate();
    public static final String quitRoom = EventKeyGenerator.generate();
    public static final String closeApp = EventKeyGenerator.generate();
    public static final String showFensList = EventKeyGenerator.generate();
    public static final String footerPkViewVisible = EventKeyGenerator.generate();
    public static final String pkStrideChannelToken = EventKeyGenerator.generate();
    /**
     * The pk keys from pkApply to pkSilentEvent are consecutive calls. Two of them,
     * showPkModelChoose and pkAction, are copied later by the videoPK aliases.
     */
    public static final String pkApply = EventKeyGenerator.generate();
    public static final String pkAction = EventKeyGenerator.generate();
    public static final String pkEarlyFinish = EventKeyGenerator.generate();
    public static final String pkStateReset = EventKeyGenerator.generate();
    public static final String pkFollowState = EventKeyGenerator.generate();
    public static final String pkRefreshFollow = EventKeyGenerator.generate();
    public static final String pkActionType = EventKeyGenerator.generate();
    public static final String pkInviteAccepted = EventKeyGenerator.generate();
    public static final String showPkModelChoose = EventKeyGenerator.generate();
    public static final String pkSilentEvent = EventKeyGenerator.generate();
    /**
     * remoteUserJoined and remoteUserOffline come next in call order, followed by the camera,
     * stream and network-quality keys.
     */
    public static final String remoteUserJoined = EventKeyGenerator.generate();
    public static final String remoteUserOffline = EventKeyGenerator.generate();
    public static final String cameraPause = EventKeyGenerator.generate();
    public static final String cameraResume = EventKeyGenerator.generate();
    public static final String pushStreamState = EventKeyGenerator.generate();
    public static final String muteVideo = EventKeyGenerator.generate();
    public static final String netWorkQuality = EventKeyGenerator.generate();
    public static final String checkNetWorkQuality = EventKeyGenerator.generate();
    /**
     * closeRoomTopMargin and videoLiveEndKey continue the named block. The three beauty keys
     * follow them in declaration order.
     */
    public static final String closeRoomTopMargin = EventKeyGenerator.generate();
    public static final String videoLiveEndKey = EventKeyGenerator.generate();
    public static final String beautyBackClick = EventKeyGenerator.generate();
    public static final String beautyBackVisible = EventKeyGenerator.generate();
    public static final String beautyPageSelected = EventKeyGenerator.generate();
    /**
     * closeVideoPKModeChoose is a generate call of its own. It shares no value with the pk keys
     * declared above it.
     */
    public static final String closeVideoPKModeChoose = EventKeyGenerator.generate();
    /**
     * videoPKRandomConfig must stay above videoPkRandomConfig. The alias reads this field by its
     * simple name, and Java rejects that read at compile time if it comes before the declaration.
     */
    public static final String videoPKRandomConfig = EventKeyGenerator.generate();
    /**
     * videoPKProtocolAgreed does not call the generator. It holds the same String reference as
     * showPkModelChoose, so any code that compares keys by equality treats posting under either
     * name as the same event. It uses no call position, and it must stay below showPkModelChoose
     * to compile.
     */
    public static final String videoPKProtocolAgreed = showPkModelChoose;
    /**
     * videoPKAction is the same reference as pkAction, so the two names are interchangeable
     * wherever keys are compared. It makes no generate call, so removing or adding it does not
     * move any other key.
     */
    public static final String videoPKAction = pkAction;
    /**
     * videoPkRandomConfig differs from videoPKRandomConfig only in the case of the K, and it holds
     * the same reference. Both spellings refer to one key.
     */
    public static final String videoPkRandomConfig = videoPKRandomConfig;
    /**
     * videoPKRecAnchors is the last generate call in the file. The three aliases above it make no
     * calls, so in call order it comes directly after videoPKRandomConfig.
     */
    public static final String videoPKRecAnchors = EventKeyGenerator.generate();
}
