/*
 * Keeps one live room running: it parses the room's chat socket traffic, applies events to room
 * and mic state, and runs the Agora RTC session and heartbeat timers. Socket payloads reach
 * mHandler on a background HandlerThread. ChatMessageHandlerCbk parses them with Gson and the room
 * chat deserializer into ChatMsgEntity. It then handles them here through dealNeedDataForFloatView
 * while the floating view is showing or visible, and otherwise posts them on the EventBus chat
 * key. The same handler drives three repeating heartbeats, each of which re-posts its own delayed
 * message. mRoomInfo has to be set through connectSocketSource before most methods run, because
 * they force-unwrap it. destroyManager tears everything down and clears the singleton, so the next
 * getInstance builds a fresh manager.
 */
package com.ixsatra.iu.room.ui.floatview

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.SurfaceView
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.arch.mvvm.log.Logger
import com.ixsatra.iu.common.base.AppConfig
import com.ixsatra.iu.common.model.entity.UserEntity
import com.ixsatra.iu.common.utils.CommonEventKeys
import com.ixsatra.iu.common.utils.UidUtils
import com.ixsatra.iu.common.utils.constants.AnalyticsTracker
import com.ixsatra.iu.pb.AllowMic
import com.ixsatra.iu.pb.ApplyMic
import com.ixsatra.iu.pb.CancleApplyMic
import com.ixsatra.iu.pb.ChangeMicPosition
import com.ixsatra.iu.pb.DeleteRoomMicIncome
import com.ixsatra.iu.pb.EnterRoom
import com.ixsatra.iu.pb.FailUpMic
import com.ixsatra.iu.pb.GiftSend
import com.ixsatra.iu.pb.GoHangUpMic
import com.ixsatra.iu.pb.GoUpMic
import com.ixsatra.iu.pb.HangUpMic
import com.ixsatra.iu.pb.LeaveRoom
import com.ixsatra.iu.pb.MusicPlayNotify
import com.ixsatra.iu.pb.MuteRoomMic
import com.ixsatra.iu.pb.RefuseApplyMic
import com.ixsatra.iu.pb.RoomHeartMod
import com.ixsatra.iu.pb.RoomManage
import com.ixsatra.iu.pb.RoomPassword
import com.ixsatra.iu.pb.SpeakMsg
import com.ixsatra.iu.pb.SuccessUpMic
import com.ixsatra.iu.pb.SyncUserWallet
import com.ixsatra.iu.pb.UpdateRoomBg
import com.ixsatra.iu.pb.UpdateRoomMod
import com.ixsatra.iu.pb.UpdateRoomTopic
import com.ixsatra.iu.pb.UserUpgrade
import com.ixsatra.iu.room.model.entity.MicEmojEntity
import com.ixsatra.iu.room.model.entity.MicInfoEntity
import com.ixsatra.iu.room.model.entity.RoomInfoEntity
import com.ixsatra.iu.room.model.entity.im.ChatMsgEntity
import com.ixsatra.iu.room.model.source.RoomRepository
import com.ixsatra.iu.room.model.source.SocketDataSource
import com.ixsatra.iu.room.thirdpart.agora.AgoraEngine
import com.ixsatra.iu.room.thirdpart.agora.IAgoraEventHandler
import com.ixsatra.iu.room.thirdpart.agora.RoleChangeCallback
import com.ixsatra.iu.room.ui.RoomManager
import com.ixsatra.iu.room.ui.roomcontent.RoomContentManager
import com.ixsatra.iu.room.util.ChatMsgFactory
import com.ixsatra.iu.room.util.RoomEventKeys
import com.ixsatra.iu.room.util.RoomUtils
import com.ixsatra.iu.room.util.json.RoomChatJsonDeserializer
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import org.json.JSONException
import kotlin.jvm.JvmStatic

/**
 * Built only through the companion object; the init block registers each new instance as an Agora
 * event handler and starts its own parsing thread.
 */
class RoomLiveManager private constructor() : IAgoraEventHandler {
    /**
     * The current room. It is null before connectSocketSource and after destroyManager, and most
     * methods here dereference it with !!, so calling them without a room throws
     * NullPointerException.
     */
    var mRoomInfo: RoomInfoEntity? = null
    /**
     * Chat history kept for the floating view: type 19 messages with non-blank content and entry
     * notices are appended, and addAllChatMsg replaces the whole list.
     */
    val chatDatas: MutableList<ChatMsgEntity> = ArrayList()
    /**
     * Gift messages (type 21) are only ever appended here; nothing in this class removes them.
     */
    var giftChatData: MutableList<ChatMsgEntity> = ArrayList()

    /**
     * Repository used for mic status, tap events and heartbeats. destroyManager nulls it after
     * unDisposable, which is why each use checks it for null first.
     */
    private var floatNet: RoomRepository?

    private val mSocketDataSource: SocketDataSource?
    private val chatTransferParser: Gson
    /**
     * Background thread whose looper runs ChatMessageHandlerCbk, so JSON parsing, event handling
     * and heartbeat sends all happen off the main thread; destroyManager quits it.
     */
    var mHt: HandlerThread
    /**
     * Bound to mHt's looper. It is handed to the socket in connectSocketSource so received
     * payloads arrive as MSG_RECEIVED, and it also carries the heartbeat messages.
     */
    private val mHandler: Handler?

    /**
     * 处理聊天数据
     *
     * @param entity
     */
    fun dealNeedDataForFloatView(entity: ChatMsgEntity) {
        // Fetched for every message, but only the room-closed branch (28) uses it, to rebuild the
        // seats.
        val microphoneList: MutableList<MicInfoEntity> =
            RoomManager.getInstance().getMicInfoList()
        when (entity.type) {
            1 -> addEnterChatMsg(entity)
            2 -> {
                val leaveRoom = entity.pbBody as LeaveRoom
            }
            // Types 3 and 4 both just copy the server's current apply count into
            // RoomManager.micApplyCount.
            3 -> RoomManager.micApplyCount =
                (entity.pbBody as ApplyMic).micApplyCount
            4 -> RoomManager.micApplyCount =
                (entity.pbBody as CancleApplyMic).micApplyCount
                // 上麦
            5 -> {
                val goUpMic = entity.pbBody as GoUpMic
                // Type 5: an invited user only gets an analytics event and returns here. Otherwise
                // the Agora role is switched to broadcaster, and the server is told status 1 on
                // success or status 2 on a call error.
                RoomManager.getInstance().isInviteMic = goUpMic.isInviteMic == 1
                Logger.info("########## isInviteMic = " + goUpMic.isInviteMic + " ------------")
                if (RoomManager.getInstance().isInviteMic) {
                    AnalyticsTracker.trackInviteMic()
                    return
                }
                AgoraEngine.getInstance().setClientRole(true, object : RoleChangeCallback {
                    override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
                        // A role change that does not land on broadcaster is ignored, with no
                        // status report and no toast.
                        if (newRole == Constants.CLIENT_ROLE_BROADCASTER) {
                            if (floatNet != null) {
                                floatNet!!.updateMicStatus(mRoomInfo!!.getRid(), 1)
                            }
                            ToastUtils.showShort("您已成功上麦~")
                        }
                    }

                    override fun onCallError(code: Int) {
                        if (floatNet != null) {
                            floatNet!!.updateMicStatus(mRoomInfo!!.getRid(), 2)
                        }
                        ToastUtils.showShort("上麦失败!!!")
                    }
                })
            }
            6 -> RoomUtils.handleSuccessUpMic(
                entity.pbBody as SuccessUpMic
            )
            7 -> {
                val failUpMic = entity.pbBody as FailUpMic
                // Type 7 reacts only when the failed uid belongs to the current user.
                if (UidUtils.isCurrentUser(failUpMic.getUid())) {
                    ToastUtils.showShort("上麦处理失败！")
                    return
                }
            }
            8 -> {
                RoomManager.micApplyCount =
                    (entity.pbBody as RefuseApplyMic).getMicApplyCount()
                ToastUtils.showShort("您的上麦请求已被拒绝~")
            }
            10 -> RoomUtils.handleMuteRoomMic(
                entity.pbBody as MuteRoomMic
            )
            11 -> RoomUtils.handleHangUpMic(
                entity.pbBody as HangUpMic
            )
            12 -> RoomUtils.handleChangeMicPosition(
                entity.pbBody as ChangeMicPosition
            )
            // Type 17 affects only the current user: it switches to audience and, once the role is
            // audience, sends a "tap" event with the room id and the user's own uid.
            17 -> if (UidUtils.isCurrentUser((entity.pbBody as GoHangUpMic).getUid())) {
                AgoraEngine.getInstance().setClientRole(false, object : RoleChangeCallback {
                    override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
                        if (newRole == Constants.CLIENT_ROLE_AUDIENCE) {
                            if (floatNet != null) {
                                floatNet!!.sendTapEvent(
                                    "tap",
                                    mRoomInfo!!.getRid(),
                                    AppConfig.getUid()
                                )
                            }
                            ToastUtils.showShort("您被抱下了麦~")
                        }
                    }

                    override fun onCallError(code: Int) {
                        ToastUtils.showShort("操作失败！")
                    }
                })
            }
            // Type 28 closes the room: it clears RoomManager state, zeroes status and hot on
            // mRoomInfo, and resets the float flags and mic state. destroyManager at the end nulls
            // mRoomInfo and the singleton.
            28 -> {
                ToastUtils.showShort("房间已关闭")
                RoomManager.getInstance().clearRoomState()
                mRoomInfo!!.setStatus(0)
                mRoomInfo!!.setHot(0)
                // 清空麦位
                microphoneList.clear()
                // 0..7 is inclusive, so the seat list is refilled with eight empty MicInfoEntity
                // objects.
                for (i in 0..7) {
                    microphoneList.add(MicInfoEntity())
                }
                AnalyticsTracker.trackRoomClosed()
                AppConfig.isFloatShowing = false
                AppConfig.isFloatVisible = false
                AppConfig.setMicState(0)
                AppConfig.setMicIndex(-1)
                AnalyticsTracker.trackRoomReset()
                Logger.info(TAG, "--4----")
                destroyManager()
            }
            // The is-check comes before the cast, so a type 14 message with another body is
            // skipped instead of throwing.
            14 -> if (entity.pbBody is UpdateRoomBg) {
                val updateRoomBg = entity.pbBody as UpdateRoomBg
                val roomInfo = RoomManager.getInstance().getCurrentRoomInfo()
                roomInfo.back_ext = updateRoomBg.getBackExt()
                roomInfo.back_id = updateRoomBg.getBackId()
            }
            // Types 29 and 1110 share this handling. Upgrade type 1 sets the wealth level and type
            // 2 the credit level; any other type changes nothing.
            29, 1110 -> {
                val userUpgrade = entity.pbBody as UserUpgrade
                if (UidUtils.isCurrentUser(userUpgrade.getUid())) {
                    if (userUpgrade.getType() == 1) {
                        AppConfig.getCurrentUser()!!.setWealth_level(userUpgrade.getWealthLevel())
                    }
                    if (userUpgrade.getType() == 2) {
                        AppConfig.getCurrentUser()!!.setCredit_level(userUpgrade.getCreditLevel())
                    }
                }
            }
            20 -> {
                val syncUserWallet = entity.pbBody as SyncUserWallet
                // Wallet updates are dropped for other users' uids and for timestamps that
                // RoomUtils.isValidTimestamp rejects. An accepted update refreshes AppConfig and
                // posts true on the wallet key.
                if (!UidUtils.isCurrentUser(syncUserWallet.getUid())) {
                    return
                }
                if (!RoomUtils.isValidTimestamp(syncUserWallet.getTimestamp())) {
                    return
                }
                AppConfig.updateWallet(syncUserWallet.money, syncUserWallet.tokencoin)
                EventBus.getInstance().post(CommonEventKeys.walletKey, true)
            }
            21 -> {
                val giftSend = entity.pbBody as GiftSend
                // The room's hot value is replaced with the one carried by the gift's room, not
                // added to.
                RoomManager.getInstance().getRoomInfo().setHot(giftSend.getRoom().getHot())
                giftChatData.add(entity)
                RoomUtils.handleGiftSend(giftSend)
            }
            19 -> {
                val speakMsg = entity.pbBody as SpeakMsg
                Logger.info("RoomLiveManager", speakMsg.content)
                // Characters up to ' ' are trimmed before the emptiness check, so "  " becomes ""
                // and that message is not stored.
                if (!TextUtils.isEmpty(speakMsg.content.trim { it <= ' ' })) {
                    chatDatas.add(entity)
                    return
                }
            }
            30 -> {
                val roomManage = entity.pbBody as RoomManage
                // Type 30 acts only for the current user. Action 5 then tears down the whole
                // manager, like type 28 but without resetting the mic state or seats.
                if (UidUtils.isCurrentUser(roomManage.getUid())) {
                    RoomUtils.handleRoomManage(roomManage)
                    if (roomManage.getAction() == 5) {
                        if (RoomUtils.isAnchor()) {
                            videoRoomHandle()
                        }
                        AnalyticsTracker.trackRoomClosed()
                        AppConfig.isFloatShowing = false
                        AppConfig.isFloatVisible = false
                        AnalyticsTracker.trackRoomReset()
                        Logger.info(TAG, "--2 ----")
                        destroyManager()
                    }
                    return
                }
            }
            13 -> {
                val roomPassword = entity.pbBody as RoomPassword
                // A lock notice is tracked only while the user is off mic and isLock equals 1.
                if (!RoomUtils.isOnMic() && roomPassword.getIsLock() == 1) {
                    AnalyticsTracker.trackLockedRoom("" + mRoomInfo!!.getRid())
                }
                return
            }
            26 -> {
                val allowMic = entity.pbBody as AllowMic
                RoomManager.getInstance().getRoomInfo().setAllow_mic(allowMic.getAllowMic())
                if (allowMic.getAllowMic() == 1) {
                    ToastUtils.showShort("房间已开启自由上麦~")
                }
            }
            15 -> {
                val roomMod = entity.pbBody as UpdateRoomMod
                // Types 15 and 16 write to mRoomInfo, while several other branches write to
                // RoomManager's room info instead.
                mRoomInfo!!.setChat_type(roomMod.getMod())
                return
            }
            16 -> {
                val roomTopic = entity.pbBody as UpdateRoomTopic
                mRoomInfo!!.setTopic_title(roomTopic.getTitle())
                return
            }
            24 -> {
                val roomHeartMod = entity.pbBody as RoomHeartMod
                // The toast appears only when the heart-mode type is 1 and the mod status is 2.
                if (roomHeartMod.getType() == 1) {
                    if (roomHeartMod.getModStatus() == 2) {
                        ToastUtils.showShort("选择心动阶段已开启！")
                    }
                }
                return
            }
            22 -> {
                val roomMicIncome = entity.pbBody as DeleteRoomMicIncome
                if (roomMicIncome.getIsClear() == 1) {
                    RoomUtils.clearMicIncome()
                }
                return
            }
            -101 -> {
                val musicPlayNotify = entity.pbBody as MusicPlayNotify
                // The song name is stored even when empty. Only a non-empty name that
                // RoomManager.isSameMusic matches stops audio mixing and clears the music and mic
                // flags.
                RoomManager.getInstance().getRoomInfo().setMusic_name(musicPlayNotify.getSongName())
                if (!TextUtils.isEmpty(musicPlayNotify.getSongName())) {
                    if (RoomManager.getInstance().isSameMusic(musicPlayNotify)) {
                        AgoraEngine.getInstance().getRtcEngine().stopAudioMixing()
                        RoomManager.getInstance().isMusicPlaying = false
                        AppConfig.isMusicPlaying = false
                        AppConfig.setMicState(0)
                        AppConfig.setMicIndex(-1)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Runs on mHt and returns true for every message, so the Handler treats each one as consumed,
     * including unknown what-values.
     */
    private inner class ChatMessageHandlerCbk : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                // 解析聊天消息
                SocketDataSource.MSG_RECEIVED -> {
                    val result = msg.obj as String
                    Log.e(
                        "ChatMessageHandlerCbk",
                        "thread info = " + Thread.currentThread()
                    )
                    // An empty payload is discarded before Gson sees it.
                    if ("" == result) {
                        return true
                    }
                    val chatMsgEntity =
                        chatTransferParser.fromJson(result, ChatMsgEntity::class.java)!!
                    Log.e(
                        "ChatMessageHandlerCbk",
                        "" + chatMsgEntity.type + "---"
                    )
                    // Routing: while the floating view is showing or visible, the message is
                    // applied here; otherwise it goes to chatKey subscribers unchanged.
                    if (AppConfig.isFloatShowing || AppConfig.isFloatVisible) {
                        dealNeedDataForFloatView(chatMsgEntity)
                    } else {
                        postData(RoomEventKeys.chatKey, chatMsgEntity)
                    }
                }
                // In a video room the room heart is sent only while on mic; otherwise the owner
                // heart is sent only for the building owner. Each pass reschedules itself after 15
                // s. If its condition fails, the pending message is removed, so the loop stops
                // until a start method posts it again.
                ROOM_HEART -> if (RoomUtils.isVideoRoom(mRoomInfo!!.getRoom_type())) {
                    if (RoomUtils.isOnMic()) {
                        Logger.info("startMicHeartBeat", "ROOM_HEART-----")
                        if (floatNet != null) {
                            floatNet!!.sendRoomHeart(mRoomInfo!!.getRid())
                        }
                        // Removing before re-posting keeps at most one pending ROOM_HEART, even
                        // when a start method has already queued one.
                        mHandler?.removeMessages(ROOM_HEART)
                        mHandler?.sendEmptyMessageDelayed(ROOM_HEART, TIME_TAP_ROOM_HEART.toLong())
                    } else {
                        mHandler?.removeMessages(ROOM_HEART)
                    }
                } else {
                    if (isVideoRoomOwner()) {
                        if (floatNet != null) {
                            floatNet!!.sendOwnerHeart(mRoomInfo!!.getRid())
                        }
                        mHandler?.removeMessages(ROOM_HEART)
                        mHandler?.sendEmptyMessageDelayed(ROOM_HEART, TIME_TAP_ROOM_HEART.toLong())
                    } else {
                        mHandler?.removeMessages(ROOM_HEART)
                    }
                }
                MIC_TIME_HEART -> {
                    Logger.info("startMicHeartBeat", "MIC_TIME_HEART-----")
                    // A video room sends the current seat's mic id, and with no current seat the
                    // loop stops. Other rooms send mic id 0, and the loop repeats every 60 s.
                    if (RoomUtils.isVideoRoom(mRoomInfo!!.getRoom_type())) {
                        val entity = RoomUtils.getCurrentMic() ?: run {
                            mHandler?.removeMessages(MIC_TIME_HEART)
                            return true
                        }
                        if (floatNet != null) {
                            floatNet!!.sendMicHeart(mRoomInfo!!.getRid(), entity.getMicId())
                        }
                    } else {
                        if (floatNet != null) {
                            floatNet!!.sendMicHeart(mRoomInfo!!.getRid(), 0)
                        }
                    }
                    mHandler?.removeMessages(MIC_TIME_HEART)
                    mHandler?.sendEmptyMessageDelayed(MIC_TIME_HEART, TIME_TAP_MIC_TIME.toLong())
                }
                // Started by connectSocketSource and repeated every 60 s with no condition; only
                // destroyManager's removeCallbacksAndMessages ends it.
                ANCHOR_MIC_HEART -> {
                    if (floatNet != null) {
                        floatNet!!.sendTimeTapHeart(mRoomInfo!!.getRid())
                    }
                    mHandler?.removeMessages(ANCHOR_MIC_HEART)
                    mHandler?.sendEmptyMessageDelayed(ANCHOR_MIC_HEART, TIME_TAP_MIC_TIME.toLong())
                }
                // These what-values only post chat status entries: 25600 posts status -10 and
                // 25088 posts -11 with empty text. 25856 posts -14 and schedules 25090 after 500
                // ms, and handling 25090 only logs.
                25090 -> Log.e(
                    "NONet",
                    "NONet CHAT_SERVER_RE_CONNECT = false"
                )
                25600 -> {
                    postChatStatusMsg("网络异常，聊天服务器连接断开", -10)
                    Log.e("NONet", "NONet CHAT_SERVER_DIS_CONNECT 111111")
                }
                25088 -> postChatStatusMsg(
                    "",
                    -11
                )
                25856 -> {
                    postChatStatusMsg("聊天通道异常！请检查网络~", -14)
                    mHandler?.removeMessages(25090)
                    mHandler?.sendEmptyMessageDelayed(25090, 500L)
                }
            }
            return true
        }
    }

    /*================网络=====================*/
    override fun onJoinChannelSuccess(channel: String, uid: Long, elapsed: Int) {
        // Agora reports the uid as Long; it is stored in AgoraEngine as an Int.
        AgoraEngine.getInstance().setLocalUid(uid.toInt())
    }

    override fun onAudioVolumeIndication(
        speakers: Array<IRtcEngineEventHandler.AudioVolumeInfo>,
        totalVolume: Int
    ) {
        // Volume levels for all current speakers go straight to RoomContentManager.
        RoomContentManager.getInstance().updateVolume(speakers)
    }

    override fun onUserJoined(uid: Long, elapsed: Int) {
        // Remote joins and departures are posted on the EventBus with the uid converted to Int.
        EventBus.getInstance().post(RoomEventKeys.remoteUserJoined, uid.toInt())
    }

    override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats) {
    }

    override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
        Logger.info(TAG, "onClientRoleChanged oldRole = $oldRole newRole = $newRole")
    }

    override fun onSetClientRoleCallFail(setRole: Int) {
    }

    override fun onUserOffline(uid: Long, reason: Int) {
        EventBus.getInstance().post(RoomEventKeys.remoteUserOffline, uid.toInt())
    }

    override fun onUserMuteAudio(uid: Long, muted: Boolean) {
        Logger.info("T188", "onUserMuteAudio = $uid muted = $muted")
    }

    override fun onError(code: Int) {
        Logger.info(TAG, "错误码=" + code + "==== 查看声网onError文档")
        // Codes 1 and 2 get their own toasts, code 4 is silent, and every other code is shown with
        // its number.
        when (code) {
            1 -> ToastUtils.showShort("房间错误")
            2 -> ToastUtils.showShort("进入房间失败，请重试")
            4 -> {
            }
            else -> ToastUtils.showShort("连麦服务异常，错误码：$code")
        }
    }

    override fun onExtraCallback(type: Int, vararg data: Any) {
    }

    /*================初始化======================*/
    fun initAgora(context: Context?) {
        AgoraEngine.getInstance().initEngine(context)
    }

    /**
     * 加入房间
     *
     * @param isAnchor
     */
    fun joinChannel(isAnchor: Boolean) {
        AgoraEngine.getInstance().resetVideo()
        AgoraEngine.getInstance().resetAudio()
        AgoraEngine.getInstance().resetMedia()
        AgoraEngine.getInstance().enableBroadcast(isAnchor)
        if (mRoomInfo!!.isRoomSwitch) {
            AgoraEngine.getInstance().joinChannel(
                mRoomInfo!!.getAgoiaToken(),
                "" + mRoomInfo!!.getRid()
            )
        } else {
            AgoraEngine.getInstance().joinChannel(
                mRoomInfo!!.getAgoiaToken(),
                "" + mRoomInfo!!.getRid(),
                AppConfig.getUid().toInt()
            )
        }
    }

    fun videoPrepare(bo: Boolean) {
        AgoraEngine.getInstance().resetVideo()
        AgoraEngine.getInstance().resetAudio()
        AgoraEngine.getInstance().resetMedia()
    }

    /**
     * Does nothing without a room or repository. Otherwise it stops the mic heartbeats when
     * RoomUtils reports the user as anchor.
     */
    fun checkMic() {
        if (mRoomInfo == null || floatNet == null) return
        if (RoomUtils.isAnchor() || RoomUtils.isAnchor()) {
            stopMicHeart()
        }
    }

    /**
     * The order matters. Heartbeats stop and the leave is tracked while mRoomInfo is still set.
     * Screen cast and audio mixing stop before the channel is left. Finally the handler queue is
     * cleared, the thread quits and instance is nulled, so getInstance afterwards builds a new
     * manager with a new thread.
     */
    fun destroyManager() {
        Logger.info(TAG, "--destroyManager----")
        checkMic()
        if (mRoomInfo != null) {
            AnalyticsTracker.trackRoomLeave("" + mRoomInfo!!.getRid())
            if (mRoomInfo!!.isOpenCast) {
                AgoraEngine.getInstance().stopScreenCast()
            }
        }
        Logger.info("leaveChannel", "destroyManager = " + System.currentTimeMillis())
        AgoraEngine.getInstance().getRtcEngine()?.stopAudioMixing()
        if ((mRoomInfo == null || !RoomUtils.isRoomActive(mRoomInfo))
            && !AppConfig.isAgoraJoined
        ) {
            AgoraEngine.getInstance().leaveChannel()
            AppConfig.isAgoraJoined = false
        }
        RoomManager.getInstance().release()
        destroyFloatViewData()
        if (mSocketDataSource != null) {
            mSocketDataSource!!.disconnect()
        }
        if (mHandler != null) {
            // A null token removes every pending callback and message, so no heartbeat can re-post
            // itself after the thread is told to quit.
            mHandler.removeCallbacksAndMessages(null)
        }
        mHt.quitSafely()
        if (floatNet != null) {
            floatNet!!.unDisposable()
            floatNet = null
        }
        mRoomInfo = null
        instance = null
    }

    private fun destroyFloatViewData() {
        // Clears the room key and status in AppConfig, so the app no longer records an active
        // room.
        AppConfig.setRoomKey("")
        AppConfig.setRoomStatus(0)
    }

    /**
     * The room heart fires after 10 ms, but only when on mic; the mic-time heart always starts,
     * with its first send after 60 s.
     */
    fun startMicHeart() {
        Logger.info("startMicHeartBeat", "startHeart-----")
        mHandler!!.removeMessages(ROOM_HEART)
        mHandler.removeMessages(MIC_TIME_HEART)
        if (RoomUtils.isOnMic()) {
            mHandler.sendEmptyMessageDelayed(ROOM_HEART, 10)
        }
        mHandler.sendEmptyMessageDelayed(MIC_TIME_HEART, TIME_TAP_MIC_TIME.toLong())
    }

    fun stopMicHeart() {
        Logger.info("startMicHeartBeat", "stopHeart-----")
        mHandler!!.removeMessages(ROOM_HEART)
        mHandler.removeMessages(MIC_TIME_HEART)
    }

    /**
     * Both heartbeats are cleared, then restarted only for the video room owner, so a non-owner
     * ends up with neither running.
     */
    fun startVideoLiveHeart() {
        mHandler!!.removeMessages(ROOM_HEART)
        mHandler.removeMessages(MIC_TIME_HEART)
        if (isVideoRoomOwner()) {
            mHandler.sendEmptyMessageDelayed(ROOM_HEART, 10)
            mHandler.sendEmptyMessageDelayed(MIC_TIME_HEART, TIME_TAP_MIC_TIME.toLong())
        }
    }

    fun stopVideoLiveHeart() {
        mHandler!!.removeMessages(ROOM_HEART)
        mHandler.removeMessages(MIC_TIME_HEART)
    }

    /**
     * The first anchor heartbeat goes out 60 s after the call, not immediately.
     */
    private fun startRoomHeart() {
        mHandler!!.removeMessages(ANCHOR_MIC_HEART)
        mHandler.sendEmptyMessageDelayed(ANCHOR_MIC_HEART, TIME_TAP_MIC_TIME.toLong())
    }

    private fun kickOutRoom() {
    }

    private fun videoRoomHandle() {
    }

    fun addAllChatMsg(chatMsgEntities: List<ChatMsgEntity>?) {
        // Replaces the history with the given list; a null list throws at the !!.
        chatDatas.clear()
        chatDatas.addAll(chatMsgEntities!!)
    }

    /**
     * When chat type is 1 and a wealth-level-0 entry follows another wealth-level-0 entry at the
     * tail, the old one is replaced. For example [speak, enter(w0)] plus a new enter(w0) gives
     * [speak, enter(new)], not three items.
     */
    fun addEnterChatMsg(enterMsg: ChatMsgEntity) {
        if (mRoomInfo!!.getChat_type() == 1) {
            if ((enterMsg.pbBody as EnterRoom).getWealthLevel() == 0) {
                if (chatDatas.isNotEmpty() && chatDatas[chatDatas.size - 1].type == 1) {
                    if ((chatDatas[chatDatas.size - 1]
                            .pbBody as EnterRoom).getWealthLevel() == 0) {
                        chatDatas.removeAt(chatDatas.size - 1)
                        chatDatas.add(enterMsg)
                        return
                    }
                }
            }
        }
        chatDatas.add(enterMsg)
    }

    fun joinVideoChannel(isAnchor: Boolean) {
        // Role 1 is passed for the anchor and 2 otherwise. The token and room id come from
        // mRoomInfo and the uid from the current user, each force-unwrapped.
        AgoraEngine.getInstance().joinVideoChannel(
            if (isAnchor) 1 else 2,
            mRoomInfo?.getAgoiaToken()!!,
            mRoomInfo?.getRid()!!.toString(),
            "",
            AppConfig.getCurrentUser()!!.getUid().toInt()
        )
    }

    fun startVideoPreview() {
        // The preview result code is only logged and is not acted on.
        val startPreviewCode = AgoraEngine.getInstance().getRtcEngine().startPreview()
        Logger.debug(TAG, "startPreviewCode == $startPreviewCode")
    }

    fun stopVideoPreview() {
        AgoraEngine.getInstance().getRtcEngine().stopPreview()
    }

    /**
     * A local view is unbound by passing null; a remote one by a canvas with a null view for that
     * uid.
     */
    fun removeRtcVideoView(uid: Int, isLocal: Boolean) {
        if (isLocal) {
            AgoraEngine.getInstance().getRtcEngine().setupLocalVideo(null)
        } else {
            AgoraEngine.getInstance().getRtcEngine().setupRemoteVideo(
                VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid)
            )
        }
    }

    /**
     * Creates a SurfaceView on the application context and binds it as the local or remote canvas
     * for uid in hidden render mode. The setup return code is only logged, and the caller must
     * place the returned view in its layout.
     */
    fun getRtcVideoView(uid: Int, isLocal: Boolean, context: Context): SurfaceView {
        val rendererView = RtcEngine.CreateRendererView(
            context.applicationContext
        )
        if (isLocal) {
            val setLocalVideo =
                AgoraEngine.getInstance().getRtcEngine().setupLocalVideo(
                    VideoCanvas(rendererView, VideoCanvas.RENDER_MODE_HIDDEN, uid, 0)
                )
            Logger.debug("video--", setLocalVideo.toString())
        } else {
            val setRemoteVideo =
                AgoraEngine.getInstance().getRtcEngine().setupRemoteVideo(
                    VideoCanvas(rendererView, VideoCanvas.RENDER_MODE_HIDDEN, uid, 0)
                )
            Logger.debug("video--", setRemoteVideo.toString())
        }
        return rendererView
    }

    /**
     * True only when a room is set, the current user owns it and isBuild is true; a missing
     * current user throws at the !!.
     */
    fun isVideoRoomOwner(): Boolean {
        return if (mRoomInfo == null) {
            false
        } else {
            (mRoomInfo!!.getOwner() == AppConfig.getCurrentUser()!!.getUid()
                    && mRoomInfo!!.isBuild())
        }
    }

    /**
     * Checks ownership alone for any uid, without the isBuild condition the no-argument version
     * adds.
     */
    fun isVideoRoomOwner(uid: Long): Boolean {
        return if (mRoomInfo == null) {
            false
        } else {
            mRoomInfo!!.getOwner() == uid
        }
    }

    fun getRoomType(): Int {
        // Returns 1 when no room is set.
        return if (mRoomInfo == null) {
            1
        } else {
            mRoomInfo!!.getRoom_type()
        }
    }

    /**
     * Without a socket source nothing is sent; a JSONException from building the emoji message is
     * printed and swallowed.
     */
    fun sendEmogMessage(micEmojEntity: MicEmojEntity?) {
        if (mSocketDataSource != null) {
            try {
                mSocketDataSource!!.sendEmoji(micEmojEntity)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    fun sendSingleSpeak(content: String?, emojId: String?) {
        Logger.info(
            "sendSingleSpeak",
            "sendSingleSpeak ------$content"
        )
        if (mSocketDataSource != null) {
            mSocketDataSource!!.sendSingle(content, emojId)
        }
    }

    fun sendSpeak2Other(content: String, emojId: String?, dstUser: UserEntity?) {
        if (mSocketDataSource != null) {
            Logger.info(
                "sendSpeak2Other",
                "sendSpeak2Other ------$content"
            )
            mSocketDataSource!!.sendSpeakTo(dstUser, content, emojId)
        }
    }

    /**
     * mRoomInfo is assigned before connecting because messages handled on mHandler read it.
     * Passing mHandler routes socket payloads to ChatMessageHandlerCbk, and the anchor heartbeat
     * starts right away.
     */
    fun connectSocketSource(roomInfo: RoomInfoEntity?) {
        mRoomInfo = roomInfo
        mSocketDataSource!!.connect(roomInfo, mHandler)
        startRoomHeart()
    }

    fun postData(event: String?, chatMsgEntity: ChatMsgEntity?) {
        EventBus.getInstance().post(event, chatMsgEntity)
    }

    /**
     * The thread has to be started before its looper is read to build mHandler. The Gson instance
     * uses RoomChatJsonDeserializer for ChatMsgEntity so pbBody is filled per message type.
     */
    init {
        AgoraEngine.getInstance().addEventHandler(this)
        floatNet = RoomRepository()
        mSocketDataSource = SocketDataSource.getInstance()
        mHt = HandlerThread("chatmsgpaser")
        mHt.start()
        mHandler = Handler(mHt.looper, ChatMessageHandlerCbk())
        chatTransferParser = GsonBuilder()
            .registerTypeAdapter(ChatMsgEntity::class.java, RoomChatJsonDeserializer()).create()
    }

    /** In a video room the anchor is its owner who built it. */
    fun isAnchor(): Boolean = isVideoRoomOwner()

    /**
     * Does nothing without a room; the flag feeds the no-argument isVideoRoomOwner and so decides
     * whether owner heartbeats run.
     */
    fun setBuild(build: Boolean) {
        mRoomInfo?.setBuild(build)
    }

    /** The video room set by updateRoomData is entered: RTC channel, chat socket, the anchor's live heartbeat. */
    fun onEnterRoom() {
        // Returns quietly when no room is set. connectSocketSource also starts the anchor
        // heartbeat, and startVideoLiveHeart only starts loops for the owner.
        val room = mRoomInfo ?: return
        AppConfig.isInRoom = true
        initAgora(Utils.getApp())
        connectSocketSource(room)
        joinVideoChannel(isAnchor())
        startVideoLiveHeart()
    }

    /**
     * Stops the live heartbeats before handing off to RoomUtils.exitRoom; this method does not
     * call destroyManager itself.
     */
    fun onLeaveRoom() {
        stopVideoLiveHeart()
        RoomUtils.exitRoom()
    }

    companion object {
        private const val TAG = "RoomLiveManager"


        /**
         * Negative what-values on mHandler, one for each repeating heartbeat loop handled in
         * ChatMessageHandlerCbk.
         */
        private const val ANCHOR_MIC_HEART = -143
        private const val ROOM_HEART = -144
        private const val MIC_TIME_HEART = -145
        /**
         * Delays in milliseconds: 15000 is 15 s between room hearts, and 60 * 1000 is 60 s for the
         * mic-time and anchor loops.
         */
        private const val TIME_TAP_ROOM_HEART = 15000
        private const val TIME_TAP_MIC_TIME = 60 * 1000
        /**
         * Created eagerly when the companion is loaded; destroyManager sets it to null and
         * getInstance creates a replacement lazily.
         */
        private var instance: RoomLiveManager? = RoomLiveManager()

        @JvmStatic
        fun getInstance(): RoomLiveManager? {
            if (instance == null) {
                instance = RoomLiveManager()
            }
            return instance
        }

        /** The manager of the room the user is in, without building one. */
        @JvmStatic
        fun peekInstance(): RoomLiveManager? {
            return instance
        }

        /**
         * Wraps status text as a chat message of type -99 carrying statusType and posts it on
         * chatKey; for example what-value 25600 yields a message with status -10.
         */
        fun postChatStatusMsg(content: String?, statusType: Int) {
            EventBus.getInstance().post(
                RoomEventKeys.chatKey,
                ChatMsgFactory.createChatMsg(
                    -99,
                    content,
                    statusType
                )
            )
        }
    }
}
