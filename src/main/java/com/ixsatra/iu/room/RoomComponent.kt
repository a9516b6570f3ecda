/*
 * Routes calls made through the CC component framework to voice-room and live-room features,
 * choosing first by action name and then by the "kpm" parameter. "a_init" starts the Agora engine
 * with the caller's context. "a_task" actions toggle audio, release the engine, enter or leave a
 * room, copy beauty resources or stop the live notification service. "a_start_act" opens room,
 * ranking, wall, charge, game and report screens, decoding room data from JSON strings or Bundles
 * first. The handlers share the AppConfig room flags, the CommonPrefs beauty-resource version and
 * a repository that is built on first use.
 */
package com.ixsatra.iu.room

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.IComponent
import com.billy.cc.core.component.IMainThread
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.CollectionUtils
import com.google.gson.reflect.TypeToken
import com.ixsatra.iu.arch.mvvm.log.Logger
import com.ixsatra.iu.common.base.AppConfig
import com.ixsatra.iu.common.model.entity.GameInfoEntity
import com.ixsatra.iu.common.utils.CommUtils
import com.ixsatra.iu.common.utils.JsonUtils
import com.ixsatra.iu.common.utils.prefs.CommonPrefs
import com.ixsatra.iu.room.model.entity.RoomInfoEntity
import com.ixsatra.iu.room.model.source.RoomRepository
import com.ixsatra.iu.room.model.source.service.LiveNotificationService
import com.ixsatra.iu.room.thirdpart.agora.AgoraEngine
import com.ixsatra.iu.room.ui.FirstChargeActivity
import com.ixsatra.iu.room.ui.OneChargeActivity
import com.ixsatra.iu.room.ui.RoomActivity
import com.ixsatra.iu.room.ui.RoomManager
import com.ixsatra.iu.room.ui.RoomNavigator
import com.ixsatra.iu.room.ui.floatview.RoomLiveManager
import com.ixsatra.iu.room.ui.game.RoomH5HalfActivity
import com.ixsatra.iu.room.ui.gift.GiftWallActivity
import com.ixsatra.iu.room.ui.gift.HonorWallActivity
import com.ixsatra.iu.room.ui.videolive.utils.UnzipTask
import com.ixsatra.iu.room.util.RoomUtils
import com.ixsatra.iu.user.AppResourceService

class RoomComponent : IComponent, IMainThread {
    /**
     * Left null until the first enter-room action builds it, then reused by later calls on this
     * component instance.
     */
    var repository: RoomRepository? = null
    override fun onCall(cc: CC): Boolean {
        Logger.log("ComponetRoom")
        // May be null; a null value matches no "a_task" branch and no TextUtils.equals test below,
        // so such a call does nothing.
        val kpm: String? = cc.getParamItem<String>("kpm")
        when (cc.actionName) {
            "a_task" -> {
                when (kpm) {
                    "enable_audio" -> {
                        AgoraEngine.getInstance().enableAudio()
                    }
                    "disable_audio" -> {
                        AgoraEngine.getInstance().disableAudio()
                    }
                    "update_room_info" -> {
                        updateRoomInfo(cc)
                    }
                    "app_terminate_release" -> {
                        releaseAgoraSdk()
                    }
                    "action_copy_beauty_to_sd" -> {
                        // Versions below 3 trigger the copy, and the task's end callback stores 3,
                        // so once a copy finishes, later calls with the same prefs skip it.
                        if (CommonPrefs.getInstance().getBeautyResVersion() < 3) {
                            copyBeautyResToSD(cc)
                        }
                    }
                    "action_iu_enter_room" -> {
                        enterRoom(cc)//进入语音房间
                    }
                    "go_exit_room" -> {
                        // Both room flags are cleared before the exit call, so anything that reads
                        // AppConfig during the exit already sees the user as outside any room.
                        AppConfig.isInRoom = false
                        AppConfig.isInLive = false
                        RoomUtils.exitRoom()
                    }
                    "action_stop_live_service" -> {
                        // Read from the "kpm2" parameter and passed on to stopLiveService.
                        var isSendMsg = cc.getParamItem<Boolean>("kpm2")
                        AppConfig.isInRoom = false
                        AppConfig.isInLive = false
                        stopLiveService(cc, isSendMsg)
                    }
                    else -> {
                    }
                }
            }

            //声音配置
            "a_init" -> {
                AgoraEngine.getInstance().init(cc.context)
            }

            "a_start_act" -> {
                // Each kpm value is tested in one of two separate if-chains; the values differ, so
                // at most one branch across both chains runs per call.
                if (TextUtils.equals(kpm, "live_room")) {   //跳转语音房
                    startRoomActivity(cc, false)
                } else if (TextUtils.equals(kpm, "live_room_list")) {//跳转视屏直播房列表
                    startRoomListActivity(cc)
                } else if (TextUtils.equals(kpm, "user_report")) { //跳转投诉页面
                    startReportActivity(cc)
                } else if (TextUtils.equals(kpm, "float_view_enter")) {//悬浮窗跳转房间
                    float2RoomActivity(cc)
                }
                // This chain runs even when the chain above has matched; it only takes effect
                // because no kpm value appears in both chains.
                if (TextUtils.equals(kpm, "live_room_whith_bd")) {//跳转视频直播房
                    startRoomActivity(cc, true)
                } else if (TextUtils.equals(kpm, "prepare_many")) {//跳转多人预开播界面
                    startPrepareMoreMic(cc)
                } else if (TextUtils.equals(kpm, "charm_ranking")) {//跳转魅力榜列表
                    startCharmRanking(cc)
                } else if (TextUtils.equals(kpm, "gift_wall")) {//跳转礼物墙
                    startGiftWall(cc)
                } else if (TextUtils.equals(kpm, "medal_wall")) {//跳转荣誉墙
                    startMedalWall(cc)
                } else if (TextUtils.equals(kpm, "show_first_charge")) {//跳转首充弹框
                    var bundle = cc.getParamItem<Bundle>("event_first_charge_intent")
                    showFirstChargeActivity(cc, bundle)
                } else if (TextUtils.equals(kpm, "show_one_charge")) {//跳转1元充值
                    var bundle = cc.getParamItem<Bundle>("event_first_charge_intent")
                    showOneChargeActivity(cc, bundle)
                } else if (TextUtils.equals(kpm, "key_jump_game_activity")) {//跳转H5游戏
                    var json = cc.getParamItem<String>("kpm2")
                    startLiveRoomGamesActivity(cc, json)
                } else if (TextUtils.equals(kpm, "open_push_video_activity")) {
                    var json = cc.getParamItem<String>("kpm2")
                    startPushVideoActivity(cc, json)
                }
                else if (TextUtils.equals(kpm, "video_live_prepare")) {
                    var json = cc.getParamItem<String>("kpm2")
                    startVideoLivePrepare(cc, json)
                }

                else if (TextUtils.equals(kpm, "go_half_web")) {//跳转半屏页面
                    openHalfWeb(cc)
                }
                else if (TextUtils.equals(kpm, "flag_go_prepare_live_room")){//跳转视屏直播房预开播
                    startPrepareLiveRoom(cc)
                }
            }

            "a_get_fg" -> {
            }
        }
        // Every action returns false, which CC reads as a synchronous call; no CCResult is sent
        // from here.
        return false
    }

    /**
     * 语音房 / 视屏直播
     * 停止服务
     */
    private fun stopLiveService(cc: CC, isSendMsg: Boolean = true) {
        // Stops LiveNotificationService with an explicit intent built from the calling context.
        cc.context.stopService(Intent(cc.context, LiveNotificationService::class.java))

    }

    private fun openHalfWeb(cc: CC) {
        var act = cc.context
        // The URL is read from a Bundle passed under "open_notification_ulrtitle", using its "url"
        // key.
        var bundle = cc.getParamItem<Bundle>("open_notification_ulrtitle")
        RoomNavigator.openHalfWeb(act, bundle.getString("url"))
    }

    /**
     * 跳转视屏直播房预开播
     */
    private fun startPrepareLiveRoom(cc: CC) {
        RoomNavigator.openPrepareLiveRoom(cc.context)
    }

    /**
     * 进入房间
     */
    private fun enterRoom(cc: CC) {
        // The room id comes from "kpm2", and the other values come from their own parameter keys.
        val rid = cc.getParamItem<String>("kpm2")
        val roomType = cc.getParamItem<Int>("key_iu_room_type")
        val password = cc.getParamItem<String>("key_room_password")
        val singleRoom = cc.getParamItem<Boolean>("key_iu_room_is_single")
        val pos = cc.getParamItem<Int>("key_iu_room_list_pos")
        val isBuild = cc.getParamItem<Boolean>("key_iu_room_is_build")
        val refPage = cc.getParamItem<String>("key_iu_room_ref_page")
        val refParams = cc.getParamItem<String>("key_iu_room_ref_params")
        val mStatisticsType = cc.getParamItem<Int>("key_iu_room_statisticsType")
        val mRefParamsId = cc.getParamItem<Long>("key_iu_room_ref_params_id")
        // Builds the repository on the first enter and reuses it on later enters, so all of them
        // go through one instance.
        if (repository == null) {
            repository = RoomRepository()
        }
        repository?.enterRoom(rid, password, roomType, singleRoom, pos, isBuild, refPage, refParams, mStatisticsType)
    }

    /**
     * 悬浮窗 点击 进入房间
     */

    private fun float2RoomActivity(cc: CC) {
        Logger.log("--jump-2-" + System.currentTimeMillis())
        // Covers both a missing RoomLiveManager instance and one with no room info: either way the
        // user gets a toast and nothing opens.
        if (RoomLiveManager.peekInstance()?.mRoomInfo == null) {
            ToastUtils.showShort("状态异常！")
            return
        }
        // Live-type rooms open through openLiveRoom; other rooms go through the list-or-single
        // choice below.
        if (RoomUtils.isLiveRoomType(RoomLiveManager.peekInstance()?.mRoomInfo!!.room_type)) {
            RoomNavigator.openLiveRoom(cc.context, RoomLiveManager.peekInstance()?.mRoomInfo)
        } else {
            // When CollectionUtils.isEmpty(...) holds, the floating room opens on its own. Otherwise the stored room
            // list reopens at the current position.
            if (CollectionUtils.isEmpty(RoomManager.getInstance().getRoomList())) {
                RoomNavigator.openRoom(cc.context, RoomLiveManager.peekInstance()?.mRoomInfo)
            } else {
                RoomNavigator.openRoomList(cc.context, RoomManager.getInstance().getRoomList(), RoomManager.getInstance().getCurrentPosition())
            }
        }
    }

    private fun startCharmRanking(cc: CC) {
        // The "k_u_uid" parameter must be present; the same user id parameter feeds the gift wall
        // and honor wall as well.
        RoomNavigator.openCharmRanking(cc.context, cc.getParamItem<Long>("k_u_uid")!!)
    }

    private fun startGiftWall(cc: CC) {
        GiftWallActivity.open(cc.context, cc.getParamItem<Long>("k_u_uid")!!)
    }

    private fun startMedalWall(cc: CC) {
        HonorWallActivity.open(cc.context, cc.getParamItem<Long>("k_u_uid")!!)
    }

    private fun startReportActivity(cc: CC) {
        var topic_id = cc.getParamItem<String?>("k_topic_id")
        // TextUtils.isEmpty is true for both null and "", so a missing topic id opens a report on
        // the user given by "k_u_uid".
        if (TextUtils.isEmpty(topic_id)) {
            RoomNavigator.openUserReport(cc.context, cc.getParamItem<Long>("k_u_uid")!!)
        } else {
            // A non-empty topic id opens a topic report, passing -1 in place of a user id.
            RoomNavigator.openTopicReport(cc.context, -1, topic_id)
        }

    }

    /**
     * k_room_bundle carries key_room_data: one room's JSON, or with key_single_room false a room
     * list's JSON and key_room_pos, the room to open. A voice-room call (is_video false) opens its one room.
     */
    private fun startRoomActivity(cc: CC, is_video: Boolean) {
        var is_single: Boolean
        var mRoomInfoEntity: RoomInfoEntity? = null
        var mRoomList: ArrayList<RoomInfoEntity>? = null
        var mRoomListPos = 0
        if (is_video) {
            var bundle = cc.getParamItem<Bundle>("k_room_bundle")
            // Bundle.getBoolean returns false for a missing key, so a bundle without
            // "key_single_room" takes the room-list path; a missing "key_room_pos" likewise gives
            // position 0.
            is_single = bundle.getBoolean("key_single_room")
            var mRoomInfoEntityJson = bundle.getString("key_room_data")
            mRoomListPos = bundle.getInt("key_room_pos")
            if (is_single) {
                mRoomInfoEntity = JsonUtils.fromJson<RoomInfoEntity>(mRoomInfoEntityJson, RoomInfoEntity::class.java)
            } else {
                mRoomList = GsonUtils.fromJson(mRoomInfoEntityJson, object : TypeToken<ArrayList<RoomInfoEntity>>() {}.type) as ArrayList<RoomInfoEntity>
                // Example: a list JSON of three rooms with key_room_pos 1 selects the second room,
                // and that room's type decides which screen opens below.
                mRoomInfoEntity = mRoomList[mRoomListPos]
            }
        } else {
            // The voice-room path always treats the data as one room, so it never builds a list.
            is_single = true
            mRoomInfoEntity = JsonUtils.fromJson<RoomInfoEntity>(cc.getParamItem<Bundle>("k_room_bundle").getString("key_room_data"), RoomInfoEntity::class.java)
        }

        // A video room has no room list to swipe, so from a list it opens on its own.
        if (mRoomInfoEntity!!.room_type == 2) {
            RoomNavigator.openVideoRoom(cc.context, mRoomInfoEntity)
        } else {
            if (is_single) {
                RoomNavigator.openRoom(cc.context, mRoomInfoEntity)
            } else {
                RoomNavigator.openRoomList(cc.context, mRoomList, mRoomListPos)
            }
        }
    }

    private fun startRoomListActivity(cc: CC) {
        val roomJson = cc.getParamItem<String>("k_room")
        val pos = cc.getParamItem<Int>("kpm2")
        Logger.log("roomJson = $roomJson")
        // "k_room" holds a JSON array of rooms, decoded through a TypeToken so that Gson builds
        // RoomInfoEntity elements, and "kpm2" gives the start position.
        val mRoomList = GsonUtils.fromJson(roomJson, object : TypeToken<ArrayList<RoomInfoEntity>>() {}.type) as ArrayList<RoomInfoEntity>
        RoomNavigator.openRoomList(cc.context, mRoomList, pos)
    }

    /**
     * 进入多人视屏开播配置页面
     */
    private fun startPrepareMoreMic(cc: CC) {
        val roomJson = cc.getParamItem<String>("k_room")
        Logger.log("roomJson = $roomJson")
        val roomInfoEntity = JsonUtils.fromJson(roomJson, RoomInfoEntity::class.java)
        // Builds the RoomActivity intent directly from the decoded room, without going through
        // RoomNavigator.
        var intent: Intent = RoomActivity.getStartIntent(cc.context, roomInfoEntity)
        CommUtils.startActivity(cc.context, intent)
    }

    /**
     * 主动销毁 声网引擎
     */
    private fun releaseAgoraSdk() {
        AgoraEngine.getInstance().release()
    }

    override fun getName(): String {
        // CC sends calls addressed to this name to this component.
        return "cpt_lroom"
    }

    override fun shouldActionRunOnMainThread(actionName: String, cc: CC): Boolean? {
        // Returning null forces no thread for any action, so CC uses its own default choice.
        return null
    }

    /**
     * 弹“首充1 ”
     */
    private fun showFirstChargeActivity(cc: CC, bundle: Bundle) {
        var intent = Intent(cc.context, FirstChargeActivity::class.java)
        // The caller's Bundle is nested whole under the "first_charge" extra, not spread into the
        // intent.
        intent.putExtra("first_charge", bundle)
        CommUtils.startActivity(cc.context, intent)
    }

    /**
     * 弹“首充1元 ”
     */
    private fun showOneChargeActivity(cc: CC, bundle: Bundle) {
        var intent = Intent(cc.context, OneChargeActivity::class.java)
        // Here the same kind of Bundle is nested under "fromPage".
        intent.putExtra("fromPage", bundle)
        CommUtils.startActivity(cc.context, intent)
    }

    /**
     * 下载心动 svga 资源
     */
    private fun downloadHeartResultSvga(cc: CC) {
        Logger.log("开始下载心动svga")
        val intent = Intent(cc.context, AppResourceService::class.java)
        // Asks AppResourceService to run the task named "TASK_DOWNLOAD_BADGE".
        intent.putExtra("KEY_TASK", "TASK_DOWNLOAD_BADGE")
        cc.context.startService(intent)
    }

    /**
     * 直播间内游戏入口
     */
    private fun startLiveRoomGamesActivity(cc: CC, json: String) {
        var intent = Intent(cc.context, RoomH5HalfActivity::class.java)
        // The game JSON is decoded into GameInfoEntity, and its show_type and game_url become the
        // screen's extras.
        val mGameInfoEntity = GsonUtils.fromJson(json, GameInfoEntity::class.java)
        intent.putExtra("show_type", mGameInfoEntity.show_type);
        // A room id of -1 and isInRoom set to false describe an entry from outside any room.
        intent.putExtra("roomId", -1);
        intent.putExtra("url", mGameInfoEntity.game_url);
        intent.putExtra("isInRoom", false);
        CommUtils.startActivity(cc.context, intent)
    }

    private fun startPushVideoActivity(cc: CC, json: String) {
    }

    private fun startVideoLivePrepare(cc: CC, json: String) {
    }

    private fun updateRoomInfo(cc: CC) {
    }

    private fun startWalletActivity(cc: CC) {
    }

    /**
     * 拷贝美颜
     */
    private fun copyBeautyResToSD(cc: CC) {
        // The callback supplies the context from the CC call to the unzip task, and its end hook
        // records the copied resource version.
        val task = UnzipTask(object : UnzipTask.IUnzipViewCallback {
            override fun getContext(): Context {
                return cc.context
            }

            override fun onStartTask() {}

            override fun onEndTask(result: Boolean) {
                // Stores version 3 whatever result the unzip reports, which stops the copy in
                // onCall from running again.
                CommonPrefs.getInstance().setBeautyResVersion(3)
            }
        })
        // Runs the unzip task with "resource" as its only argument.
        task.execute("resource")
    }
}
