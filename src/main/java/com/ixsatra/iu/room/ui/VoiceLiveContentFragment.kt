/*
 * Binds the voice room layout to LiveContentBaseFragment. initCommonView finds the views, fills
 * the base class's shared fields and builds a head widget whose callbacks write to those views.
 * fillRoom4Normal either asks RoomViewModel.enterRoom for the full room or starts the
 * RoomLiveManager singleton's channel, socket and mic heartbeat. The full room comes back on a key
 * made from this fragment's hashCode and re-enters fillRoom4Normal through addObserver.
 * handlerChatMsg routes socket messages to RoomUtils, the title view or the exit, and newInstance
 * stores the room in the arguments.
 */
package com.ixsatra.iu.room.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.common.base.AppConfig
import com.ixsatra.iu.common.image.loader.ImageLoader
import com.ixsatra.iu.common.utils.RoomLauncher
import com.ixsatra.iu.common.utils.track.TrackConstants
import com.ixsatra.iu.pb.ChangeMicPosition
import com.ixsatra.iu.pb.HangUpMic
import com.ixsatra.iu.pb.RoomManage
import com.ixsatra.iu.pb.SuccessUpMic
import com.ixsatra.iu.pb.UpdateRoomTopic
import com.ixsatra.iu.pb.UserUpgrade
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.RoomInfoEntity
import com.ixsatra.iu.room.model.entity.im.ChatMsgEntity
import com.ixsatra.iu.room.ui.floatview.RoomLiveManager
import com.ixsatra.iu.room.ui.gift.GiftPanelHelper
import com.ixsatra.iu.room.ui.gift.GiftShowManager
import com.ixsatra.iu.room.ui.headview.LiveRoomRunwayHelper
import com.ixsatra.iu.room.ui.inter.IRoomHeadWidget
import com.ixsatra.iu.room.ui.roommarketing.RoomMarketingManager
import com.ixsatra.iu.room.util.RoomEventKeys
import com.ixsatra.iu.room.util.RoomUtils
import com.ixsatra.iuzb.common.base.AppMemContext
import com.ixsatra.iuzb.ui.weiget.floatview.FloatWindowManager

/**
 * The voice room's content page: the head (title, owner, online count and the avatars of the users
 * who came in), the activity banner, the public chat and the leave button. Entering joins the
 * room's RTC channel and chat socket; a room restored from the floating window keeps both and takes
 * the messages kept meanwhile.
 */
class VoiceLiveContentFragment : LiveContentBaseFragment<RoomViewModel>() {
    private var tvTitle: TextView? = null
    private var tvOwner: TextView? = null
    private var tvOnline: TextView? = null
    private var tvHeat: TextView? = null
    private var tvMusic: TextView? = null
    private var tvFollow: TextView? = null
    private var llOnlineUsers: LinearLayout? = null

    override fun getLayoutResId(): Int {
        return R.layout.room_fragment_voice_live_content
    }

    override fun initCommonView() {
        tvTitle = findView(R.id.tv_room_title)
        tvOwner = findView(R.id.tv_room_owner)
        tvOnline = findView(R.id.tv_online_num)
        // mChatLv, messageTips and the pack, love and award views are inherited fields; this
        // fragment only supplies the views that fill them.
        mChatLv = findView(R.id.rv_chat)
        messageTips = findView(R.id.tv_unread_tips)
        findView<TextView>(R.id.tv_chat_input).setOnClickListener { chatInput("") }
        findView<TextView>(R.id.tv_leave_room).setOnClickListener { RoomNavigator.exitRoom(activity) }
        // The owner tap posts only when a room is loaded.
        tvOwner?.setOnClickListener { mRoomInfo?.let { EventBus.get().post(RoomEventKeys.userDetailHeadImage, it.owner) } }
        tvHeat = findView(R.id.tv_room_heat)
        tvMusic = findView(R.id.tv_room_music)
        tvFollow = findView(R.id.tv_follow_owner)
        llOnlineUsers = findView(R.id.ll_online_users)
        mBvBanner = findView(R.id.bv_banner)
        // Unlike the owner tap, this posts even when mRoomInfo is null, and then sends a null
        // owner.
        tvFollow?.setOnClickListener { EventBus.get().post(RoomEventKeys.roomUserFollow, mRoomInfo?.owner) }
        tvOnline?.setOnClickListener { EventBus.get().post(RoomEventKeys.OnLineShow, true) }
        findView<TextView>(R.id.tv_room_gift).setOnClickListener { EventBus.get().post(RoomEventKeys.showGiftPanel, true) }
        welfarePackView = findView(R.id.ll_welfare_red_pack_view)
        truthPackView = findView(R.id.ll_truth_pack_view)
        linRightBottomView = findView(R.id.linRightBottomView)
        ivLove = findView(R.id.ivLove)
        roomLoveFloatView = findView(R.id.roomLoveFloatView)
        llAwardWord = findView(R.id.ll_award_word)
        tvAwardWord = findView(R.id.tv_award_word)
        // The panel gets this model and whatever room mRoomInfo holds at this time. The same
        // helper serves as giftShowManager and feeds GiftShowManager as giftManager.
        val giftPanel = GiftPanelHelper(null, activity).apply {
            setViewModel(viewModel)
            updateRoomInfo(mRoomInfo)
        }
        giftShowManager = giftPanel
        giftManager = GiftShowManager(activity, null, null, giftPanel)
        liveRoomRunwayHelper = LiveRoomRunwayHelper(activity).apply { setLiveRoomGiftRunway(findView(R.id.viewGiftRunway)) }
        roomHeadWidget = object : IRoomHeadWidget {
            override fun updateRoomInfo(room: RoomInfoEntity) {
                tvTitle?.text = room.topic_title
                tvOwner?.text = room.ownerInfo?.nickname
                updateOnLineNumberUI(room.user_count)
                updateFollowUI()
            }

            override fun updateOnLineNumberUI(count: Int) {
                tvOnline?.text = getString(R.string.room_online_num, count)
            }

            override fun updateOnLineUserUI(uid: Long, avatar: String?, idx: Int) {
                // Re-adding a user first removes their old avatar by tag, so each uid appears
                // once. idx is clamped to 0..childCount; for example, idx 9 with 3 avatars inserts
                // at 3, the end.
                val users = llOnlineUsers ?: return
                leaveLiveRoom(uid)
                val head = ImageView(context).apply { tag = uid; setBackgroundResource(R.color.room_button_bg) }
                val size = SizeUtils.dp2px(28f)
                users.addView(head, idx.coerceIn(0, users.childCount), LinearLayout.LayoutParams(size, size).apply { marginStart = SizeUtils.dp2px(4f) })
                ImageLoader.getInstance().loadImage(context, avatar, head)
            }

            override fun leaveLiveRoom(uid: Long) {
                // Tags are boxed Longs, and findViewWithTag compares them with equals, so the
                // avatar is found by uid value.
                llOnlineUsers?.run { removeView(findViewWithTag(uid)) }
            }

            override fun updateFollowUI() {
                // The label reads is_follow of AppConfig's user. Only 1 shows the followed text; a
                // null user or any other value shows the follow text.
                tvFollow?.setText(if (AppConfig.getUser()?.is_follow == 1) R.string.room_followed else R.string.room_user_follow)
            }

            override fun detailFollowRes(followState: Int) {
                // followState is not read; the label is refreshed from AppConfig instead.
                updateFollowUI()
            }

            override fun updateMusicViewUI(musicName: String?) {
                tvMusic?.text = musicName
            }

            override fun updateHeatUI(heat: String?) {
                tvHeat?.text = getString(R.string.room_heat, heat)
            }
        }
    }

    override fun addObserver() {
        super.addObserver()
        // Adding hashCode ties the key to this fragment instance, the same key that
        // fillRoom4Normal passes to enterRoom. isRoomSwitch is copied from the old entity before
        // it is replaced, and a null old room gives false.
        subscribeEvent(KEY_ENTERED + hashCode(), RoomInfoEntity::class.java).observe(this) { entered ->
            entered.isRoomSwitch = mRoomInfo?.isRoomSwitch == true
            mRoomInfo = entered
            roomHeadWidget?.updateRoomInfo(entered)
            // Each entered room gets a new marketing manager, built from that room's activity data
            // and the banner view.
            marketingManager = RoomMarketingManager(entered.activity, mBvBanner, context, entered).apply { init() }
            // The entered room should now carry m_s, so fillRoom4Normal goes on to join. An answer
            // without m_s would ask enterRoom again.
            fillRoom4Normal()
        }
    }

    /** A room from a room list has no channel or chat address yet: it is entered first. */
    override fun fillRoom4Normal() {
        val room = mRoomInfo ?: return
        // A null m_s marks the list entity. The full room is fetched, and this method returns so
        // it can run again from addObserver.
        if (room.m_s == null) {
            viewModel?.enterRoom(room.rid, KEY_ENTERED + hashCode())
            return
        }
        // The in-room flag and current room are set before joining, so RoomManager readers such as
        // holdMic see this room.
        AppConfig.isInRoom = true
        RoomManager.getInstance().setCurrentRoom(room)
        // The order is Agora init, then socket, then channel. The mic heartbeat starts only when
        // the user is already on a mic.
        val manager = RoomLiveManager.getInstance()!!
        manager.initAgora(context)
        manager.connectSocketSource(room)
        manager.joinChannel(RoomUtils.isAnchor())
        if (RoomUtils.isOnMic()) manager.startMicHeart()
    }

    override fun fillRoom4FloatView() {
        // Clears every float flag and closes the window before taking over, because the room is
        // shown in this page again.
        AppConfig.isFromFloatWindow = false
        AppConfig.isFloatWindowShowing = false
        AppConfig.isFloatShowing = false
        AppMemContext.isFloatViewShow = false
        FloatWindowManager.getInstance().closeWindow()
        val manager = RoomLiveManager.getInstance()!!
        // The manager's room takes precedence; the fragment keeps its own room only when the
        // manager has none.
        mRoomInfo = manager.mRoomInfo ?: mRoomInfo
        RoomManager.getInstance().setCurrentRoom(mRoomInfo)
        // Messages the manager kept are replayed into the chat in their stored order, and then
        // mHasAddMsg is set.
        for (msg in manager.chatDatas) {
            roomChatAdapter?.addChatMsg(msg)
        }
        mHasAddMsg = true
    }

    override fun fillRoom4EveryTime() {}

    override fun liveNotificationServiceCreated() {}

    override fun releaseData() {}

    override fun jumpOtherRoom(rid: Long) {
        // Leaves the current room before entering the other one with the hall source; rid is
        // passed as a string.
        RoomUtils.exitRoom()
        RoomLauncher.enterRoom(context, rid.toString(), TrackConstants.ROOM_SOURCE_HALL)
    }

    override fun initUserUpEffectSVGA(msg: UserUpgrade) {}

    override fun isDstAnchor(uid: Long): Boolean {
        // A null room gives false for every uid.
        return uid == mRoomInfo?.owner
    }

    /** Mic seats, the topic, and the room closing or putting the user out; the room's state changes as the manager keeps them. */
    override fun handlerChatMsg(chatMsg: ChatMsgEntity) {
        // Types in ROOM_STATE_TYPES go to the manager before the when runs. 16 is in both, so a
        // topic change reaches the manager and the title.
        if (chatMsg.type in ROOM_STATE_TYPES) RoomLiveManager.getInstance()!!.dealNeedDataForFloatView(chatMsg)
        when (chatMsg.type) {
            // pbBody is cast to the message class for its type, so a type that does not match its
            // body throws ClassCastException.
            6 -> RoomUtils.handleSuccessUpMic(chatMsg.pbBody as SuccessUpMic)
            11 -> RoomUtils.handleHangUpMic(chatMsg.pbBody as HangUpMic)
            12 -> RoomUtils.handleChangeMicPosition(chatMsg.pbBody as ChangeMicPosition)
            16 -> tvTitle?.text = (chatMsg.pbBody as UpdateRoomTopic).title
            28 -> {
                // Type 28 shows a toast and then takes the same exit as the leave button.
                ToastUtils.showShort("房间已关闭")
                RoomNavigator.exitRoom(activity)
            }
            30 -> {
                val manage = chatMsg.pbBody as RoomManage
                // Manage messages for other users are ignored. Action 5 also leaves the room after
                // RoomUtils has handled it.
                if (manage.uid == AppConfig.getUid()) {
                    RoomUtils.handleRoomManage(manage)
                    if (manage.action == 5) RoomNavigator.exitRoom(activity)
                }
            }
        }
    }

    companion object {
        private const val KEY_ENTERED = "voice_room_entered_"
        private val ROOM_STATE_TYPES = intArrayOf(3, 4, 5, 7, 8, 10, 13, 14, 15, 16, 17, 22, 24, 26)

        @JvmStatic
        fun newInstance(room: RoomInfoEntity?): VoiceLiveContentFragment {
            val fragment = VoiceLiveContentFragment()
            val args = Bundle()
            // The room is stored as Serializable under "key_room_data"; a null room is stored as
            // well.
            args.putSerializable("key_room_data", room)
            fragment.arguments = args
            return fragment
        }
    }
}
