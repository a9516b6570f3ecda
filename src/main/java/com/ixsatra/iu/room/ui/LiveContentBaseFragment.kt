package com.ixsatra.iu.room.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.opensource.svgaplayer.SVGAImageView
import com.ixsatra.iu.arch.mvvm.base.AbsLifecycleFragment
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.arch.mvvm.log.Logger
import com.ixsatra.iu.common.base.AppConfig
import com.ixsatra.iu.common.base.BaseDialog
import com.ixsatra.iu.common.base.BaseEventKeys
import com.ixsatra.iu.common.inline.DpUtils
import com.ixsatra.iu.common.umeng.Platform
import com.ixsatra.iu.common.umeng.ShareHelper
import com.ixsatra.iu.common.utils.ClickFilter
import com.ixsatra.iu.common.utils.CommonEventKeys
import com.ixsatra.iu.common.utils.UidUtils
import com.ixsatra.iu.common.utils.router.PageRouter
import com.ixsatra.iu.common.widget.banner.live.BannerView
import com.ixsatra.iu.common.widget.dialog.tips.ConfirmDialogBuilder
import com.ixsatra.iu.common.widget.dialog.tips.DialogClickListener
import com.ixsatra.iu.pb.EnterRoom
import com.ixsatra.iu.pb.FloatingScreen
import com.ixsatra.iu.pb.Gift
import com.ixsatra.iu.pb.GiftSend
import com.ixsatra.iu.pb.LeaveRoom
import com.ixsatra.iu.pb.MusicPlayNotify
import com.ixsatra.iu.pb.Room2022ValentineDayStreamer
import com.ixsatra.iu.pb.RoomSystemMsg
import com.ixsatra.iu.pb.SocketUser
import com.ixsatra.iu.pb.SpeakMsg
import com.ixsatra.iu.pb.SyncUserWallet
import com.ixsatra.iu.pb.User2022ValentineDayMessageTop
import com.ixsatra.iu.pb.UserUpgrade
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.BestConfessionEntity
import com.ixsatra.iu.room.model.entity.IuFollowStateEntity
import com.ixsatra.iu.room.model.entity.MicInfoEntity
import com.ixsatra.iu.room.model.entity.OpenRedPackArgEntity
import com.ixsatra.iu.room.model.entity.PromptEntity
import com.ixsatra.iu.room.model.entity.RedPackDetailEntity
import com.ixsatra.iu.room.model.entity.RedPackEntity
import com.ixsatra.iu.room.model.entity.RoomInfoEntity
import com.ixsatra.iu.room.model.entity.RoomRedPackEntity
import com.ixsatra.iu.room.model.entity.SwiftMessageEntity
import com.ixsatra.iu.room.model.entity.TruthRedPackEntity
import com.ixsatra.iu.room.model.entity.WelfareRedPackResult
import com.ixsatra.iu.room.model.entity.im.ChatMsgEntity
import com.ixsatra.iu.room.model.source.RoomDataSource
import com.ixsatra.iu.room.model.source.service.LiveNotificationService
import com.ixsatra.iu.room.ui.chat.RoomChatListAdapter
import com.ixsatra.iu.room.ui.dialog.ValentineTopDialog
import com.ixsatra.iu.room.ui.gift.GiftEffectShowManager
import com.ixsatra.iu.room.ui.gift.GiftManager
import com.ixsatra.iu.room.ui.headview.LiveRoomRunwayHelper
import com.ixsatra.iu.room.ui.headview.OnLineUserDialog
import com.ixsatra.iu.room.ui.headview.RoomChatMoreDialog
import com.ixsatra.iu.room.ui.headview.UserInfoDialog
import com.ixsatra.iu.room.ui.inter.IRoomHeadWidget
import com.ixsatra.iu.room.ui.redpack.DividedRedPackDialog
import com.ixsatra.iu.room.ui.redpack.OpenRedPackDialog
import com.ixsatra.iu.room.ui.redpack.RedPackManager
import com.ixsatra.iu.room.ui.redpack.SendRedPackDialog
import com.ixsatra.iu.room.ui.redpack.TruthRedPackDialog
import com.ixsatra.iu.room.ui.roomfooter.MsgShowManagerDialog
import com.ixsatra.iu.room.ui.roomfooter.MusicDialog
import com.ixsatra.iu.room.ui.roommarketing.RoomMarketingManager
import com.ixsatra.iu.room.util.ChatMsgFactory
import com.ixsatra.iu.room.util.InEffectUtil
import com.ixsatra.iu.room.util.LiveRoomUserUpHelper
import com.ixsatra.iu.room.util.RoomEventKeys
import com.ixsatra.iu.room.util.RoomUtils
import com.ixsatra.iu.room.widget.RecyclerViewAtRecycleView
import com.ixsatra.iu.room.widget.RedPackView
import com.ixsatra.iu.room.widget.RoomLoveFloatView

/**
 * <p>liveContentFg 提取公共界面、功能
 */
 abstract class LiveContentBaseFragment<T : RoomViewModel> : AbsLifecycleFragment<T>(), RedPackView.OnLoadRedPackInfoListener {

    /**
     * Rebuilt on each fillRoom4EveryTimeCommon call from the room's activity list and the banner
     * view; the showMarketingView event shows it.
     */
    @JvmField
    protected var marketingManager: RoomMarketingManager? = null //营销活动
    /**
     * Created on the first musicShow event and reused after that; when it is still null,
     * stopMusicPlay resets the music state in AppConfig itself.
     */
    @JvmField
    protected var mMusicBuilder: MusicDialog.Builder? = null
    @JvmField
    protected var jumpOtherRid: Long = 0
    /**
     * Set to true once a system message of type -11 is handled; the receive_msg observer sends the
     * prompt right away only when this is true, and nothing in this class sets it back to false.
     */
    private var chatConnected = false
    /**
     * Container for the award-word text; the chatInputOpen event makes it visible and clicking it
     * (or the text view) sends the text and hides it again.
     */
    @JvmField
    protected var llAwardWord: LinearLayout? = null
    @JvmField
    protected var hlAwardWord: HorizontalScrollView? = null
    /**
     * Placed at 4/7 of the screen height once it has been laid out (see initView); ivLove's click
     * starts its click animation.
     */
    @JvmField
    protected var roomLoveFloatView: RoomLoveFloatView? = null
    @JvmField
    protected var ivLove: ImageView? = null
    /**
     * Anchor for the love icon: reSetLoveIconLocation uses this view's top edge to compute
     * ivLove's top margin.
     */
    @JvmField
    protected var linRightBottomView: ViewGroup? = null
    /**
     * Shows awardWordContent; both this view and llAwardWord lead to clickAwardWord.
     */
    @JvmField
    protected var tvAwardWord: TextView? = null

    /**
     * 未读消息提示
     */
    @JvmField
    protected var messageTips: TextView? = null

    /**消息管理弹窗 */
    private var msgManagerDialog: MsgShowManagerDialog.Builder? = null

    /**
     * 是否锁屏
     */
    private var isLock = false

    /**
     * 锁屏后禁用未读消息显示
     */
    private var forbidLock = false

    /**
     * 是否正在隐藏未读消息
     */
    private var isHidingLockView = false

    /**
     * 未读消息数量
     */
    private var unReadCount = 0


    //列表
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Guard for finishReleaseData, so the release runs once even though onDestroy and finishFg can
     * both call it.
     */
    private var isRelease = false

    /**
     * 迅聊的消息
     */
    private var mSwiftMessageEntity: SwiftMessageEntity? = null

    //关闭输入页面的时间
    private var closeChatInputPageTime: Long = 0

    /**
     * Read from the "key_room_data" argument in getIntentData and set back to null by
     * finishReleaseData; most room requests and dialogs in this class take their rid, type and
     * owner from it.
     */
    @JvmField
    protected var mRoomInfo: RoomInfoEntity? = null

    /**
     * Copied from mRoomInfo.isBuild when the arguments are read; not used further in this class.
     */
    @JvmField
    protected var isBuildRoom = false

    /**
     * Dirty flag for the chat list: adding a message to the adapter sets it, and each refresh tick
     * only refreshes when it is set, then clears it.
     */
    @JvmField
    protected var mHasAddMsg = false

    /**
     * Set to red type 1 in setRedPack; its detail and open results arrive on the redInfoWelfare
     * and redInfoWelfareOpen events.
     */
    @JvmField
    protected var welfarePackView: RedPackView? = null
    /**
     * Set to red type 0 in setRedPack; its detail and open results arrive on the redInfoTruth and
     * redInfoTruthOpen events.
     */
    @JvmField
    protected var truthPackView: RedPackView? = null

    /**
     * Header widget that receives the online count, heat, music name and follow state taken from
     * chat messages and events.
     */
    @JvmField
    protected var roomHeadWidget: IRoomHeadWidget? = null
    /**
     * Created in initChatList; every message path that shows something in the chat goes through
     * this adapter.
     */
    @JvmField
    protected var roomChatAdapter: RoomChatListAdapter? = null
    /**
     * Bound by the subclass; when it is null, initChatList still creates the adapter and layout
     * manager but attaches nothing.
     */
    @JvmField
    protected var mChatLv: RecyclerViewAtRecycleView? = null

    /**
     * 当前直播间的消息集合
     */
    @JvmField
    protected val chatMsgs: HashMap<Long, List<ChatMsgEntity>> = HashMap()
    /**
     * Shows the entrance effect for every EnterRoom message, the current user included.
     */
    @JvmField
    protected var inEffectUtil: InEffectUtil? = null
    /**
     * Gets gift effects from type-21 messages unless effects are switched off, and opens the gift
     * panel for the ShowGiftPanel events.
     */
    @JvmField
    protected var giftManager: GiftManager? = null
    /**
     * Shows the floating-screen runway for type-25 messages and is released in finishReleaseData.
     */
    @JvmField
    protected var liveRoomRunwayHelper: LiveRoomRunwayHelper? = null
    /**
     * Shows the level-up effect for every type-29 message, after the subclass's
     * initUserUpEffectSVGA.
     */
    @JvmField
    protected var liveRoomUserUpHelper: LiveRoomUserUpHelper? = null
    @JvmField
    protected var viewStubUserUp: ViewStub? = null
    @JvmField
    protected var svgaUserUp: SVGAImageView? = null
    /**
     * Opens the gift panels for mic-seat and showGiftPanel events and gets wallet updates for the
     * current user.
     */
    @JvmField
    protected var giftShowManager: GiftEffectShowManager? = null
    @JvmField
    protected var mBvBanner: BannerView? = null

    /**
     * 迅聊的消息内容存储
     */
    private var tempChatContent = ""

    /**
     * Makes lazyLoad fill the room only the first time it runs.
     */
    private var isFirstLazy = true

    /**
     * Text from the last chatInputOpen event that carried a non-null string; clickAwardWord sends
     * it.
     */
    private var awardWordContent = ""

    /**
     * Bound to the main looper so both actions run on the UI thread; MSG_REFRESH_CHAT re-posts
     * itself from detailRefreshChatMsg, forming a loop that only removeCallbacksAndMessages in
     * finishReleaseData stops.
     */
    @JvmField
    protected val chatMsgHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Posted 2000 ms after a tap on the unread tip, so for that time the refresh tick
                // scrolls to the end instead of going back into the lock state.
                CANCEL_LOCK -> forbidLock = false
                //聊天信息刷新
                MSG_REFRESH_CHAT -> detailRefreshChatMsg()
            }
        }
    }


    /**
     * Returns 0; this class names no layout resource of its own.
     */
    override fun getLayoutResId(): Int {
        return 0
    }

    protected abstract fun initCommonView()

    /**
     * Reads the room that the rest of the class depends on; a missing argument leaves mRoomInfo
     * null, and lazyLoad then shows a toast and finishes.
     */
    override fun getIntentData(bundle: Bundle?) {
        super.getIntentData(bundle)
        mRoomInfo = bundle?.getSerializable("key_room_data") as RoomInfoEntity?
        isBuildRoom = mRoomInfo?.isBuild!!
    }

    /**
     * Release also runs here; isRelease makes a second call after finishFg a no-op.
     */
    override fun onDestroy() {
        super.onDestroy()
        finishReleaseData()
    }

    /**
     * Closing the fragment through finishFg releases at once, without waiting for onDestroy.
     */
    override fun finishFg() {
        super.finishFg()
        finishReleaseData()
    }

    /**
     * Order matters: initCommonView binds the subclass views that setRedPack, initChatList and the
     * listeners below use, and the refresh loop starts only after the adapter exists.
     */
    override fun initView(state: Bundle?) {
        super.initView(state)
        initCommonView()
        setRedPack()
        initChatList()
        // ClickFilter drops repeat clicks, so one fast double tap cannot send the award word
        // twice.
        llAwardWord?.setOnClickListener { v ->
            if (ClickFilter.isFastClick(v)) {
                return@setOnClickListener
            }
            clickAwardWord()
        }
        tvAwardWord?.setOnClickListener { v ->
            if (ClickFilter.isFastClick(v)) {
                return@setOnClickListener
            }
            clickAwardWord()
        }
        // First tick of the chat refresh loop; each later tick is scheduled by
        // detailRefreshChatMsg itself.
        chatMsgHandler.sendEmptyMessageDelayed(
            MSG_REFRESH_CHAT,
            REFRESH_CHAT_TAP
        )
        ivLove?.setOnClickListener { roomLoveFloatView?.startClickAnim() }
        roomLoveFloatView?.post {
            val floatView = roomLoveFloatView
                ?: return@post
            val layoutParams =
                floatView.layoutParams as RelativeLayout.LayoutParams
            // Integer division happens before the multiply. If ScreenUtils.getScreenHeight() returns 2000, the margin is
            // 2000 / 7 * 4 = 285 * 4 = 1140. It is posted so the float view has been laid out and
            // has its RelativeLayout params.
            layoutParams.topMargin = ScreenUtils.getScreenHeight() / 7 * 4
            floatView.layoutParams = layoutParams
        }
    }

    /**
     * The views call back into loadTruthRedInfo and loadWelfareRedInfo, which ask the view model
     * for details; the answers come back through the redInfoTruth and redInfoWelfare events and
     * are handed to the matching view.
     */
    private fun setRedPack() {
        welfarePackView?.setRedType(1)
        truthPackView?.setRedType(0)
        welfarePackView?.setOnLoadRedPackInfoListener(this)
        truthPackView?.setOnLoadRedPackInfoListener(this)
    }

    /**
     * stackFromEnd makes the rows gather at the bottom, and a null item animator means adapter
     * updates redraw without item animations.
     */
    private fun initChatList() {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        layoutManager?.stackFromEnd = true
        roomChatAdapter = RoomChatListAdapter(context)
        val chatLv = mChatLv
        if (chatLv != null) {
            chatLv.adapter = roomChatAdapter
            chatLv.layoutManager = layoutManager
            chatLv.itemAnimator = null
            chatLv.overScrollMode = View.OVER_SCROLL_NEVER
            chatLv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // While locked, reaching the last row ends the lock: with 20 items the tip
                    // hides once position 19 is visible, and isHidingLockView stops a second hide
                    // animation from starting during the fade.
                    val lastVisibleItemPosition: Int? = layoutManager?.findLastVisibleItemPosition()

                    // 锁屏状态下滑到底部时隐藏未读消息提示
                    if (isLock) {
                        val itemCount = layoutManager?.itemCount!!
                        if (lastVisibleItemPosition == itemCount - 1 && !isHidingLockView) {
                            hideLockView()
                        }
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }
            })
        }
    }

    /**
     * Each subscription is tied to this fragment's lifecycle through observe(this, ...), so the
     * observers stop with the fragment.
     */
    override fun addObserver() {
        // Shows the award-word bar even when the event carries null; in that case the previous
        // text stays.
        subscribeEvent(RoomEventKeys.chatInputOpen, String::class.java).observe(this, Observer { s ->
            if (s != null) {
                awardWordContent = s
                tvAwardWord?.text = s
            }
            llAwardWord?.visibility = View.VISIBLE
        })
        // The close time is later handed to ChatInputActivity as "closePageTime".
        subscribeEvent(RoomEventKeys.chatInputClose, Boolean::class.java).observe(this, Observer {
            closeChatInputPageTime = System.currentTimeMillis()
        })
        // This entity and tempChatContent below are cached only to be passed to the next
        // ChatInputActivity in chatInput.
        subscribeEvent(RoomEventKeys.CHAT_MESSAGE_KEY, SwiftMessageEntity::class.java).observe(this, Observer { swiftMessageEntity ->
            if (swiftMessageEntity != null) mSwiftMessageEntity = swiftMessageEntity
        })
        subscribeEvent(RoomEventKeys.CHAT_MESSAGE_CONTENT_POKOEN, String::class.java).observe(this, Observer { contentString ->
            if (contentString != null) {
                tempChatContent = contentString
            }
        })
        // Starts the notification service on every event and caches the prompt as JSON; if the
        // chat is not connected yet, detailPublicChatTip sends the cached prompt when the type -11
        // system message arrives.
        subscribeEvent(RoomEventKeys.receive_msg, PromptEntity::class.java).observe(this, Observer { promptEntity ->
            startLiveService()
            if (promptEntity != null) {
                viewModel?.promptJson = GsonUtils.toJson(promptEntity)
                if (chatConnected) viewModel?.sendPromptMsg(viewModel?.promptJson)
            }
        })
        // Only a true value reaches the subclass hook; false is ignored.
        subscribeEvent(RoomEventKeys.chatTypeChanged, Boolean::class.java).observe(this, Observer { created ->
            if (created) {
                liveNotificationServiceCreated()
            }
        })
        // A null entity hides both red-packet views; otherwise the entity is stored in the
        // RedPackManager singleton before both views refresh, and the love icon is placed again.
        subscribeEvent(RoomEventKeys.roomRedPack, RoomRedPackEntity::class.java).observe(this, Observer { roomRedPackEntity ->
            if (roomRedPackEntity == null) {
                welfarePackView?.visibility = View.GONE
                truthPackView?.visibility = View.GONE
                return@Observer
            }
            RedPackManager.getInstance().setRoomRedPack(roomRedPackEntity)
            welfarePackView?.refreshRedPack()
            truthPackView?.refreshRedPack()
            reSetLoveIconLocation()
        })
        // Detail results are routed by event key, the welfare key to the welfare view and the
        // truth key to the truth view.
        subscribeEvent(RoomEventKeys.redInfoWelfare, RedPackDetailEntity::class.java).observe(this, Observer { welfareDetailInfo -> welfarePackView?.setRedPackInfo(welfareDetailInfo.info) })
        subscribeEvent(RoomEventKeys.redInfoTruth, RedPackDetailEntity::class.java).observe(this, Observer { truthDetailInfo -> truthPackView?.setRedPackInfo(truthDetailInfo.info) })
        subscribeEvent(RoomEventKeys.redInfoWelfareOpen, WelfareRedPackResult::class.java).observe(this, Observer { welfarePackView?.onWelfareOpened() })
        subscribeEvent(RoomEventKeys.redInfoTruthOpen, WelfareRedPackResult::class.java).observe(this, Observer { truthPackView?.onTruthOpened() })
        // Fetches the room's red packets again when the room starts; ignored once mRoomInfo has
        // been cleared.
        subscribeEvent(RoomEventKeys.roomStart, Boolean::class.java).observe(this, Observer {
            if (mRoomInfo == null) return@Observer
            viewModel?.getRoomRedPack(mRoomInfo!!.rid)
        })
        subscribeEvent(RoomEventKeys.divideRedPackPage, Boolean::class.java).observe(this, Observer {
            if (mRoomInfo == null) {
                return@Observer
            }
            SendRedPackDialog.show(activity)
        })
        // This and the two dialog observers below use the same pattern: if the builder already
        // holds a dialog, that dialog is shown, otherwise the builder's own show creates it.
        subscribeEvent(RoomEventKeys.dividedRedPack, RedPackEntity.DataBean::class.java).observe(this, Observer { bean ->
            val builder = DividedRedPackDialog.Builder(activity)
            builder.setViewModel(viewModel)
            builder.setData(bean)
            if (builder.getDialog() != null) {
                builder.getDialog().show()
            } else {
                builder.show()
            }
        })
        subscribeEvent(RoomEventKeys.openRedPack, OpenRedPackArgEntity::class.java).observe(this, Observer { bean ->
            val redPackDrawDialog = OpenRedPackDialog.Builder(activity)
            redPackDrawDialog.setViewModel(viewModel)
            redPackDrawDialog.setData(bean)
            if (redPackDrawDialog.getDialog() != null) {
                redPackDrawDialog.getDialog().show()
            } else {
                redPackDrawDialog.show()
            }
        })
        subscribeEvent(RoomEventKeys.dividedTruthRedPack, TruthRedPackEntity::class.java).observe(this, Observer { bean ->
            val builder = TruthRedPackDialog.Builder(activity)
            builder.setViewModel(viewModel)
            builder.setData(bean)
            if (builder.getDialog() != null) {
                builder.getDialog().show()
            } else {
                builder.show()
            }
        })
        // The Long payload goes straight to the subclass's jumpOtherRoom.
        subscribeEvent(RoomEventKeys.showUserInfoDialog, Long::class.java).observe(this, Observer { rid -> jumpOtherRoom(rid) })
        /**
         * 用户中心返回
         */
        subscribeEvent(BaseEventKeys.user_center_return, String::class.java).observe(this, Observer { ridString ->
            if (!TextUtils.isEmpty(ridString)) jumpOtherRoom(ridString.toLong())
        })
        // Invalid messages are dropped; valid ones go through the common handling (chat list, then
        // type dispatch) before the subclass handler.
        subscribeEvent(RoomEventKeys.chatKey, ChatMsgEntity::class.java).observe(this, Observer { chatMsgEntity ->
            if (ChatMsgFactory.isValidMsg(chatMsgEntity)) {
                handlerCommonChatMsg(chatMsgEntity)
                handlerChatMsg(chatMsgEntity)
            }
        })
        subscribeEvent(RoomEventKeys.taskInfoRequestSucceed, Boolean::class.java).observe(this, Observer { giftManager?.refreshTaskInfo() })
        // Both events open the chat input; an empty name adds no "at_other" extra, while enterImAt
        // passes the user name to mention.
        subscribeEvent(RoomEventKeys.giftClick, Boolean::class.java).observe(this, Observer {
            showPublicChatDialog("")
        })
        subscribeEvent(RoomEventKeys.enterImAt, String::class.java).observe(this, Observer { userName -> showPublicChatDialog(userName) })
        subscribeEvent(RoomEventKeys.microSeat, MicInfoEntity::class.java).observe(this, Observer { micInfoEntity ->
            giftShowManager?.showMicGiftPanel(micInfoEntity.uid, micInfoEntity.nickname, micInfoEntity.headimage, micInfoEntity.micId, micInfoEntity.isUserInfo, micInfoEntity.stealth)
        })
        // Party rooms open the panel with no target (uid -1, mic -1, last flag true); other rooms
        // target the owner with mic 0.
        subscribeEvent(RoomEventKeys.showGiftPanel, Boolean::class.java).observe(this, Observer {
            val roomInfo = mRoomInfo ?: return@Observer
            if (RoomUtils.isPartyRoom(roomInfo.room_type)) {
                giftShowManager?.showGiftPanel(-1L, "", "", -1, true)
            } else {
                giftShowManager?.showGiftPanel(roomInfo.owner, roomInfo.ownerInfo.nickname, roomInfo.ownerInfo.headimage, 0, false)
            }
        })
        /**
         * 主播麦位点击展示的用户的详情
         */
        subscribeEvent(RoomEventKeys.userDetailHeadImage, Long::class.java).observe(this, Observer { uid ->
            UserInfoDialog.Builder(activity!!).setViewModel2(viewModel)
                .updateRoomEntity(mRoomInfo)
                .getUserInfo(uid, mRoomInfo?.rid.toString())
                .setIsDstAnchor(isDstAnchor(uid))
                .setRewardVisible(isDstAnchor(uid))
                .setListener(object : UserInfoDialog.OnListener {
                    // Cancel only dismisses the user-info dialog; isDstAnchor(uid) decided both
                    // the anchor flag and the reward visibility above.
                    override fun onCancel(dialog: BaseDialog?) {
                        dialog?.dismiss()
                    }
                })
                .show()
        })
        // A new online-user dialog is built for every event, unlike the music and message-manager
        // dialogs, which are cached.
        subscribeEvent(RoomEventKeys.OnLineShow, Boolean::class.java).observe(this, Observer {
            val dialog = OnLineUserDialog.Builder(activity)
            dialog.setViewModel(viewModel)
            dialog.updateRoomInfo(mRoomInfo)
            dialog.show()
        })
        // After creating or re-showing the dialog, the song list and play state are refreshed
        // every time.
        subscribeEvent(RoomEventKeys.musicShow, Boolean::class.java).observe(this, Observer {
            if (mMusicBuilder == null) {
                mMusicBuilder = MusicDialog.Builder(activity)
                mMusicBuilder?.show() //创建
            } else {
                mMusicBuilder?.dialog?.show() //重新弹出音乐弹窗
            }
            mMusicBuilder?.refreshSongList()
            mMusicBuilder?.refreshPlayState()
        })

        subscribeEvent(RoomEventKeys.showMarketingView, Boolean::class.java).observe(this, Observer {
            marketingManager?.showMarketing()
        })
        // Both close and leave events exit through RoomNavigator with the host activity.
        subscribeEvent(RoomEventKeys.roomUserClose, Boolean::class.java).observe(this, Observer { RoomNavigator.exitRoom(activity) })
        subscribeEvent(RoomEventKeys.leaveRoom, Boolean::class.java).observe(this, Observer { RoomNavigator.exitRoom(activity) })
        // The short rid is shared when it is positive, otherwise the full rid: short_rid 0 with
        // rid 1234 shares 1234.
        subscribeEvent(RoomEventKeys.roomShareEvent, Platform::class.java).observe(this, Observer { platform ->
            var rid = mRoomInfo!!.short_rid
            if (rid <= 0) rid = mRoomInfo!!.rid
            val entity = mRoomInfo?.share
            entity?.setRid(rid)
            entity?.setRoomTitle(mRoomInfo!!.topic_title)
            ShareHelper.share(
                activity,
                entity,
                platform,
                CommonEventKeys.SHARE_RESULT
            )
        })
        // Only a successful share is reported to the server; both results show a toast.
        subscribeEvent(CommonEventKeys.SHARE_RESULT, Boolean::class.java).observe(this, Observer { b ->
            if (b) viewModel?.reportShare(mRoomInfo!!.rid.toString())
            ToastUtils.showShort(if (b) "分享成功" else "分享失败，请重试")
        })
        // The result comes back on followResult, which marks the current user as following,
        // refreshes the header and posts followStateChanged.
        subscribeEvent(RoomEventKeys.roomUserFollow, Long::class.java).observe(this, Observer { userFollowUid -> viewModel?.followUser(RoomEventKeys.followResult, userFollowUid, mRoomInfo!!.rid) })
        subscribeEvent(RoomEventKeys.followResult, IuFollowStateEntity::class.java).observe(this, Observer {
            val entity = AppConfig.getUser()!!
            entity.setIs_follow(1)
            roomHeadWidget?.updateFollowUI()
            EventBus.get().post(RoomEventKeys.followStateChanged, true)
        })
        // The lock window can set or clear the follow flag; here no followStateChanged event is
        // posted.
        subscribeEvent(RoomEventKeys.followStateChangeFromLock, Boolean::class.java).observe(this, Observer { followFromLockWindow ->
            val entity = AppConfig.getUser()!!
            entity.setIs_follow(if (followFromLockWindow) 1 else 0)
            roomHeadWidget?.updateFollowUI()
        })
        subscribeEvent(RoomEventKeys.socketStartLiveRoomSuccess, Boolean::class.java).observe(this, Observer { showRoomMoreDialog() })
        // The message-manager dialog is built once with the room's chat_type and then re-shown; a
        // later chat type change does not rebuild it.
        subscribeEvent(RoomEventKeys.rechargeDialogShowEvent, Boolean::class.java).observe(this, Observer {
            if (msgManagerDialog == null) {
                msgManagerDialog = MsgShowManagerDialog.Builder(activity, mRoomInfo!!.chat_type)
                msgManagerDialog?.show()
            } else {
                msgManagerDialog?.dialog?.show()
            }
        })
        // Sends the new chat type to the server and writes it straight into RoomManager's room
        // info, which must not be null here.
        subscribeEvent(RoomEventKeys.CHAT_TYPE_EVENT, Int::class.java).observe(this, Observer { type ->
            viewModel?.changeChatType(mRoomInfo!!.rid.toString(), type)
            val entity = RoomManager.getInstance().getRoomInfo()!!
            entity.setChat_type(type)
        })
        // The music name goes to the header, the server, RoomManager's room info and
        // RoomDataSource under the current user's uid.
        subscribeEvent(RoomEventKeys.musicPlay, String::class.java).observe(this, Observer { musicName ->
            roomHeadWidget?.updateMusicViewUI(musicName)
            viewModel?.updateMusicName(mRoomInfo!!.rid, musicName)
            val entity = RoomManager.getInstance().getRoomInfo()
            entity?.setMusic_name(musicName)
            RoomDataSource.getInstance().saveMusicName(AppConfig.getUser()!!.uid, musicName)
        })
        // Posts a local welcome message in the name of the arriving user.
        subscribeEvent(RoomEventKeys.welcomeArrive, SocketUser::class.java).observe(this, Observer { user ->
            val welcomeMsg: String = getString(R.string.tips_welcome_in_room)
            val entity = ChatMsgFactory.toUserEntity(user)
            viewModel?.sendLocalMsg(welcomeMsg, "", entity)
        })

        // A true payload is ignored; false opens the first-charge page when is_first_pay is 1,
        // otherwise the recharge prompt dialog.
        subscribeEvent(RoomEventKeys.is_empty_wallent_event, Boolean::class.java).observe(this, Observer { b ->
            if (b) return@Observer
            if (mRoomInfo!!.pay.is_first_pay == 1) {
                //引导首充
                val bundle = Bundle()
                bundle.putInt("first_charge_type", 2)
                bundle.putInt("fromPage", 2)
                if (mRoomInfo != null) bundle.putInt("rid", mRoomInfo!!.rid)
                PageRouter.openFirstCharge(bundle)
            } else {
                showWalletDialog()
            }
        })

        // Builds a GiftSend that carries only the gift id and type 2, and opens the gift panel on
        // it after a reset.
        subscribeEvent(CommonEventKeys.ShowGiftPanel, Int::class.java)
            .observe(this, Observer { giftId ->
                val gift = Gift.newBuilder().setGiftId(giftId.toLong()).setType(2).build()
                val giftSend = GiftSend.newBuilder().setGift(gift).build()
                giftManager?.resetGiftPanel()
                giftManager?.showGiftPanel(giftSend)
            })
        subscribeEvent(CommonEventKeys.SHOW_GIFT_PANEL_ONLY, Int::class.java)
            .observe(this, Observer {
                giftManager?.resetGiftPanel()
                giftManager?.showGiftPanel(null)
            })
        // The float view is updated only when the entity converts to a streamer;
        // best_love.limit_time is used as the protect timer value.
        subscribeEvent(RoomEventKeys.bestConfession, BestConfessionEntity::class.java).observe(this, Observer { entity ->
            val streamer = RoomUtils.toValentineStreamer(entity)
            if (streamer != null) {
                roomLoveFloatView?.setUI(streamer)
                roomLoveFloatView?.startProtectTimer(entity.best_love.limit_time.toInt())
            }
        })
    }

    /**
     * Default false; subclasses can override it, and the result sets both the anchor flag and the
     * reward visibility in the user-info dialog.
     */
    protected open fun isDstAnchor(uid: Long): Boolean {
        return false
    }

    /**
     * When the room is missing, it shows a toast and finishes; otherwise exactly one of the normal
     * or float-window fills runs, then the every-time fills.
     */
    override fun lazyLoad() {
        super.lazyLoad()
        // Only the first lazyLoad call fills the room below; later calls return here.
        if (!isFirstLazy)
        {
            return
        }
        isFirstLazy = false
        if (mRoomInfo == null) {
            ToastUtils.showShort("房间数据异常!")
            finishFg()
            return
        }
        // Marks the user as back in a room before any fill runs.
        AppConfig.isLeaveRoom = false
        // The float-window path is taken when the user came from the float window or one is still
        // showing.
        if (!AppConfig.isFromFloatWindow && !AppConfig.isFloatWindowShowing) {
            fillRoom4NormalCommon()
            fillRoom4Normal()
        } else {
            fillRoom4FloatViewCommon()
            fillRoom4FloatView()
        }
        // The common every-time fill runs before the subclass's, so the marketing manager and
        // header room info are set before it.
        fillRoom4EveryTimeCommon()
        fillRoom4EveryTime()
    }

    /**
     * Asks for the prompt under the receive_msg key, so the answer lands in the receive_msg
     * observer above.
     */
    private fun fillRoom4NormalCommon() {
        viewModel?.getPromptInfo(RoomEventKeys.receive_msg)
    }

    private fun fillRoom4FloatViewCommon() {
    }

    /**
     * Runs once, on the first lazyLoad, when no float window is involved.
     */
    protected abstract fun fillRoom4Normal()

    /**
     * Runs once, on the first lazyLoad, in place of fillRoom4Normal when a float window is
     * involved.
     */
    protected abstract fun fillRoom4FloatView()

    /**
     * Runs on the first lazyLoad after either fill path.
     */
    protected abstract fun fillRoom4EveryTime()

    /**
     * Called when the chatTypeChanged event carries true.
     */
    protected abstract fun liveNotificationServiceCreated()

    /**
     * Called last by finishReleaseData, after the shared helpers are released and the handler is
     * cleared.
     */
    protected abstract fun releaseData()

    /**
     * Called with the Long from showUserInfoDialog and with the parsed string from
     * user_center_return.
     */
    protected abstract fun jumpOtherRoom(rid: Long)

    /**
     * Called for every type-29 message, before liveRoomUserUpHelper shows the upgrade.
     */
    protected abstract fun initUserUpEffectSVGA(msg: UserUpgrade)

    /**
     * Called only for valid messages, after handlerCommonChatMsg has handled them.
     */
    protected abstract fun handlerChatMsg(chatMsg: ChatMsgEntity)

    /**
     * 存在情人节活动时显示爱心入口
     */
    private fun updateLoveViewVisible() {
        // No activities at all hides the icon; when activities exist but none has v_type
        // "2022_valentine_day", the icon's visibility stays as it is.
        if (mRoomInfo?.activity2.isNullOrEmpty()) {
            ivLove?.visibility = View.GONE
            return
        }
        if (mRoomInfo?.activity2!!.any { it.v_type == "2022_valentine_day" }) {
            ivLove?.visibility = View.VISIBLE
            viewModel?.getBestConfession()
        }
    }

    /**
     * Each call fetches red packets, room config, room activities and swift messages, and replaces
     * the marketing manager.
     */
    private fun fillRoom4EveryTimeCommon() {
        if (mRoomInfo == null) return
        viewModel?.getRoomRedPack(mRoomInfo!!.rid)
        viewModel?.loadRoomConfig(RoomEventKeys.netKey)
        viewModel?.getRoomActivity(mRoomInfo!!.rid)
        roomHeadWidget?.updateRoomInfo(mRoomInfo!!)
        marketingManager = RoomMarketingManager(mRoomInfo!!.activity, mBvBanner, context, mRoomInfo)
        marketingManager?.init()
        viewModel?.getSwiftMessage(RoomEventKeys.CHAT_MESSAGE_KEY)
    }

    /**
     * Asks for a truth red-packet detail; the answer returns on redInfoTruth.
     */
    override fun loadTruthRedInfo(red_id: String?, rid: Int) {
        viewModel?.getRedPackDetail(red_id, rid, RoomEventKeys.redInfoTruth)
    }

    override fun loadWelfareRedInfo(red_id: String?, rid: Int) {
        viewModel?.getRedPackDetail(red_id, rid, RoomEventKeys.redInfoWelfare)
    }

    /**
     * Safe order: the room is cleared and the shared helpers released first, and releaseData runs
     * last so subclasses release after the shared helpers.
     */
    protected fun finishReleaseData() {
        if (isRelease) {
            return
        }
        // Marks the user as out of the live room in the app-wide config.
        AppConfig.isInLiveRoom = false
        isRelease = true
        if (mRoomInfo != null) {
            mRoomInfo = null
        }
        if (giftShowManager != null) {
            giftShowManager?.release()
            giftShowManager = null
        }
        mBvBanner?.stopBanner()
        mMusicBuilder?.release()
        giftManager?.release()
        giftShowManager?.release()
        // Stops the refresh loop and any pending CANCEL_LOCK; without this the tick would keep
        // re-posting itself after release.
        chatMsgHandler.removeCallbacksAndMessages(null)
        liveRoomRunwayHelper?.releaseRes()
        liveRoomUserUpHelper?.release()
        truthPackView?.setOnLoadRedPackInfoListener(null)
        welfarePackView?.setOnLoadRedPackInfoListener(null)
        releaseData()
    }

    /**
     * Starts the notification service with the room cover under "room_cover"; called on every
     * receive_msg event.
     */
    private fun startLiveService() {
        val intent = Intent(activity, LiveNotificationService::class.java)
        intent.putExtra("room_cover", mRoomInfo?.cover)
        activity?.startService(intent)
    }

    private fun showPublicChatDialog(content: String) {
        chatInput(content)
    }

    /**
     * Open so subclasses can replace it; "at_other" is added only for a non-empty name, while the
     * swift data, draft text and close time are always passed.
     */
    open fun chatInput(content: String) {
        val intent = Intent(context, ChatInputActivity::class.java)
        if (content.isNotEmpty()) intent.putExtra("at_other", content)
        //将自己设置的聊天内容丢进去
        intent.putExtra("swiftData", mSwiftMessageEntity)
        intent.putExtra("tempContent", tempChatContent)
        intent.putExtra("closePageTime", closeChatInputPageTime)
        // The context is cast to Activity to set the slide-in transition, so this needs a host
        // activity as context.
        startActivity(intent)
        (context as Activity).overridePendingTransition(
            R.anim.activity_games_bottom_in2,
            R.anim.activity_games_bottom_out2
        )
    }

    /**
     * 停止音乐播放
     */
    protected fun stopMusicPlay(isClearMusicView: Boolean) {
        // The playing flags are cleared in both places first; the music dialog stops playback when
        // it exists, otherwise only the saved state (0) and index (-1) are reset.
        RoomManager.getInstance().isMusicPlaying = false
        AppConfig.isMusicPlaying = false
        if (mMusicBuilder != null) {
            mMusicBuilder?.stopMusic(isClearMusicView)
        } else {
            AppConfig.setMusicState(0)
            AppConfig.setMusicIndex(-1)
        }
    }

    /**
     * Called on socketStartLiveRoomSuccess; the room-manager check is passed for both of the first
     * two feature flags.
     */
    private fun showRoomMoreDialog() {
        val builder = RoomChatMoreDialog.Builder(activity)
        builder.updateRoomInfo(mRoomInfo)
        builder.initAdapter()
        builder.setViewModel(viewModel)
        val micMode = RoomUtils.getMicMode(
            context
        )
        builder.setFuncUi(
            RoomUtils.isRoomManager(), RoomUtils.isRoomManager(),
            mRoomInfo!!.room_type, mRoomInfo!!.rid, mRoomInfo!!.roomModId, micMode
        )
        builder.show()
    }

    /**
     * Shown when the wallet-empty event is false and the room's first-pay flag is not 1; confirm
     * opens the recharge page, cancel does nothing extra.
     */
    private fun showWalletDialog() {
        ConfirmDialogBuilder(activity!!)
            .setMessage(context!!.getString(R.string.room_live_diamond_empty_go_charge))
            .setCancelText(context!!.getString(R.string.common_cancel))
            .setConfirmText(context!!.getString(R.string.room_live_charge))
            .setListener(object : DialogClickListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    PageRouter.openRecharge()
                }

                override fun onCancel(dialog: BaseDialog?) {
                }
            })
            .show()
    }


    /**
     * 隐藏未读消息数
     */
    protected fun hideLockView() {
        // The fade runs only when both the tip and the activity exist; the unread count is reset
        // to 0 in every case.
        if (messageTips != null && activity != null) {
            isHidingLockView = true
            val anim: Animation = AnimationUtils.loadAnimation(activity, R.anim.lockview_bottom_out)
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // isAdded stops a late animation end from changing state after the fragment
                    // has been detached.
                    if (isAdded) {
                        messageTips?.visibility = View.GONE
                        isLock = false
                        isHidingLockView = false
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
            messageTips?.startAnimation(anim)
        }
        unReadCount = 0
    }

    /**
     * 锁屏
     */
    private fun showLockView() {
        // Entering the lock starts the count at 1, because the message that caused the lock is the
        // first unread one.
        if (!isAdded) {
            return
        }
        isLock = true
        unReadCount = 1
        if (messageTips == null) {
            return
        }
        // 取消锁屏并滚动到底部
        messageTips?.setOnClickListener {
            if (isHidingLockView) {
                return@setOnClickListener
            }
            hideLockView()
            forbidLock = true
            chatMsgHandler.sendEmptyMessageDelayed(CANCEL_LOCK, 2000)
            val itemCount = roomChatAdapter?.itemCount!!
            if (itemCount > 0) {
                mChatLv?.smoothScrollToPosition(roomChatAdapter?.itemCount!! - 1)
            }
        }
        // The lock tip slides in with the count text already set.
        messageTips?.text = resources.getString(R.string.unread_msg, unReadCount)
        messageTips?.visibility = View.VISIBLE
        val anim: Animation = AnimationUtils.loadAnimation(activity, R.anim.lockview_bottom_in)
        messageTips?.startAnimation(anim)
    }

    /**
     * 锁屏后 更新未读消息的数量
     */
    private fun updateLockView() {
        // The count rises before the checks, so messages that arrive while detached or during the
        // hide fade still count.
        unReadCount++
        if (!isAdded) {
            return
        }
        if (isHidingLockView) {
            return
        }
        val tips = messageTips ?: return
        // Counts over 999 are capped in the text: 1000 unread shows "999+未读消息".
        if (unReadCount > 999) {
            tips.text = "999+未读消息"
        } else {
            tips.text = resources.getString(R.string.unread_msg, unReadCount)
        }
    }

    /**
     * 定时刷新聊天列表
     */
    private fun detailRefreshChatMsg() {
        // A tick does nothing visible unless a message was added since the last tick and the
        // activity is not finishing.
        if (mHasAddMsg && activity != null) {
            val isFinishing = activity?.isFinishing!!
            if (!isFinishing && roomChatAdapter != null) {
                // While locked, the list refreshes without scrolling and the unread count goes up.
                if (isLock) {
                    roomChatAdapter?.refreshChatList()
                    updateLockView()
                } else {
                    // Locks when the user is at least MIN_HIDE_MESSAGE_NUM rows above the end:
                    // with 50 rows, last visible 42 (50 - 8) or lower locks, 43 or higher scrolls
                    // to the end.
                    val lastVisibleItemPosition = layoutManager?.findLastVisibleItemPosition()!!
                    val itemCount = roomChatAdapter?.itemCount!!
                    if (lastVisibleItemPosition <= itemCount - MIN_HIDE_MESSAGE_NUM && !forbidLock) {
                        roomChatAdapter?.refreshChatList()
                        showLockView()
                    } else {
                        roomChatAdapter?.refreshChatList()
                        if (roomChatAdapter?.itemCount!! > 0) {
                            mChatLv?.smoothScrollToPosition(roomChatAdapter?.itemCount!! - 1)
                        }
                    }
                }
            }
        }
        // Cleared on every tick, so messages that arrived during a skipped tick are not refreshed
        // later.
        mHasAddMsg = false
        // Schedules the next tick, which keeps the loop running until release.
        chatMsgHandler.sendEmptyMessageDelayed(MSG_REFRESH_CHAT, REFRESH_CHAT_TAP)
    }

    /**
     * 重新布局爱心位置
     */
    private fun reSetLoveIconLocation() {
        // post waits for the next layout pass and the 200 ms delay allows the red-packet views to
        // settle before linRightBottomView's top is read; if the anchor top is 1500, topOffset is
        // 100 and dp2px(30) gives 90, the margin becomes 1310.
        linRightBottomView?.post {
            //下一帧再进行坐标计算
            ivLove?.postDelayed(
                {
                    val loveView = ivLove
                        ?: return@postDelayed
                    val loveParam =
                        loveView.layoutParams as RelativeLayout.LayoutParams
                    loveParam.topMargin = linRightBottomView!!.top - topOffset - DpUtils.dp2px(30)
                    // Visibility is updated here too, so a room without the valentine activity
                    // hides the icon each time the red packets refresh.
                    updateLoveViewVisible()
                    loveView.layoutParams = loveParam
                },
                200
            )
        }
    }

    /**
     * 根据消息类型分发处理
     *
     * @param chatMsg
     */
    private fun handlerCommonChatMsg(chatMsg: ChatMsgEntity) {
        // Filtering comes before dispatch, so types such as -99 and 1 both get a chat row and run
        // their handler.
        filterChatList(chatMsg)
        when (chatMsg.type) {
            -101 -> detailMusicNotify(chatMsg)
            -99 -> detailPublicChatTip(chatMsg)
            25 -> detailLiveRoomRunway(chatMsg)
            29 -> detailUserUp(chatMsg)
            // Type 32 fetches the room's red packets again, with the same request used on room
            // start.
            32 -> viewModel?.getRoomRedPack(mRoomInfo?.rid!!)
            36 -> detailConfessionFloat(chatMsg)
            200005 -> showConfessionDialog(chatMsg)
            1 -> detailEnterRoomMsg(chatMsg)
            2 -> detailUserLeaveRoom(chatMsg)
            20 -> detailUpdateWallet(chatMsg)
            21 -> detailGiftSendCommon(chatMsg)
        }
    }

    /**
     * 情人节
     *
     * @param chatMsg
     */
    private fun detailConfessionFloat(chatMsg: ChatMsgEntity) {
        // Type 36 carries a streamer body; the love icon is made visible if it is not, then the
        // float view queues and animates the message.
        val valentineStreamer =
            chatMsg.pbBody as Room2022ValentineDayStreamer
        // This is true only when ivLove exists and is not visible; a null ivLove gives null and is
        // skipped.
        if (ivLove?.let { it.visibility == View.VISIBLE } == false) {
            ivLove?.visibility = View.VISIBLE
        }
        roomLoveFloatView?.addMsg(valentineStreamer)
        roomLoveFloatView?.startAnim()
    }

    /**
     * 情人节
     *
     * @param chatMsg
     */
    private fun showConfessionDialog(chatMsg: ChatMsgEntity) {
        // Type 200005 opens the top dialog for the id in the message body, and the dialog loads
        // its own data.
        val top =
            chatMsg.pbBody as User2022ValentineDayMessageTop
        val builder = ValentineTopDialog.Builder(mActivity)
        builder.setTopId(top.id)
        builder.setViewModel(viewModel)
        builder.loadData()
        builder.show()
    }

    /**
     * 播放音乐通知
     *
     * @param chatMsg
     */
    private fun detailMusicNotify(chatMsg: ChatMsgEntity) {
        // The header always shows the song name; playback stops only for a non-empty name that
        // RoomManager's handleMusicNotify accepts.
        val notify =
            chatMsg.pbBody as MusicPlayNotify
        roomHeadWidget?.updateMusicViewUI(notify.songName)
        if (!TextUtils.isEmpty(notify.songName) && RoomManager.getInstance().handleMusicNotify(notify)) {
            stopMusicPlay(false)
        }
    }

    /**
     * 系统消息类型为 -11 时发送公聊提示
     *
     * @param chatMsg
     */
    private fun detailPublicChatTip(chatMsg: ChatMsgEntity) {
        // Any -99 message arrives here, but only inner type -11 changes the connected state.
        val msg = chatMsg.pbBody as RoomSystemMsg
        // Only system messages of type -11 (the chat connected) send the prompt: at once when
        // promptJson has been cached by the receive_msg observer, else when it comes.
        if (msg.type == -11) {
            chatConnected = true
            if (!TextUtils.isEmpty(viewModel?.promptJson))
            {
                viewModel?.sendPromptMsg(viewModel?.promptJson)
            }
        }
    }

    /**
     * 同步用户钱包
     *
     * @param chatMsg
     */
    private fun detailUpdateWallet(chatMsg: ChatMsgEntity) {
        // Only the current user's wallet is updated, and only when RoomUtils accepts the
        // timestamp; AppConfig and the gift panel get the same money and token values.
        val wallet = chatMsg.pbBody as SyncUserWallet
        val isCurrentUser: Boolean = UidUtils.isCurrentUser(wallet.uid)
        if (!isCurrentUser) return
        val valid: Boolean = RoomUtils.isWalletTimeValid(wallet.timestamp)
        if (!valid) return
        AppConfig.updateWallet(wallet.money, wallet.tokencoin)
        giftShowManager?.updateWallet(wallet.money, wallet.tokencoin)
    }

    /**
     * 用户离开房间
     *
     * @param chatMsg
     */
    private fun detailUserLeaveRoom(chatMsg: ChatMsgEntity) {
        // Other users' leaves update the online count, the header list and the room's user count;
        // the current user's own leave is ignored.
        val userLeaveRoom =
            chatMsg.pbBody as LeaveRoom
        val isCurrentUser: Boolean = UidUtils.isCurrentUser(userLeaveRoom.uid)
        if (isCurrentUser) return
        roomHeadWidget?.updateOnLineNumberUI(userLeaveRoom.vNum)
        roomHeadWidget?.leaveLiveRoom(userLeaveRoom.uid)
        mRoomInfo?.setUser_count(userLeaveRoom.vNum)
    }

    /**
     * 用户等级升级
     *
     * @param chatMsg
     */
    private fun detailUserUp(chatMsg: ChatMsgEntity) {
        // The current user's own level is stored by upgrade type (1 for wealth, 2 for credit); the
        // upgrade effects play for every user.
        val upgradeInfo =
            chatMsg.pbBody as UserUpgrade
        val isCurrentUser: Boolean = UidUtils.isCurrentUser(upgradeInfo.uid)
        if (isCurrentUser) {
            if (upgradeInfo.type == 1) { //财富等级升级
                AppConfig.getUser()?.setWealth_level(upgradeInfo.wealthLevel)
            }
            if (upgradeInfo.type == 2) { //魅力等级升级
                AppConfig.getUser()?.setCredit_level(upgradeInfo.creditLevel)
            }
        }
        initUserUpEffectSVGA(upgradeInfo)
        liveRoomUserUpHelper?.showUserUp(upgradeInfo)
    }

    /**
     * 浮屏的动画效果
     *
     * @param chatMsg
     */
    private fun detailLiveRoomRunway(chatMsg: ChatMsgEntity) {
        // Type 25 passes its floating-screen body straight to the runway helper.
        liveRoomRunwayHelper?.showGiftRunway(chatMsg.pbBody as FloatingScreen)
    }

    /**
     * 送礼物
     *
     * @param chatMsg
     */
    private fun detailGiftSendCommon(chatMsg: ChatMsgEntity) {
        // Room heat is updated even when gift effects are switched off; the switch only gates the
        // effect.
        val giftSend = chatMsg.getPbBody() as GiftSend
        roomHeadWidget?.updateHeatUI(giftSend.room.hot.toString())
        mRoomInfo?.setHot(giftSend.room.hot)
        if (AppConfig.giftEffectSwitch == 0) {
            return
        }
        giftManager?.addGiftEffect(giftSend)
    }

    /**
     * 将需要展示的消息加入聊天列表
     *
     * @param chatMsg
     */
    private fun filterChatList(chatMsg: ChatMsgEntity) {
        // Message types the factory does not treat as chat-list types never reach the adapter.
        if (!ChatMsgFactory.isChatListType(chatMsg.type)) {
            return
        }
        when (chatMsg.type) {
            -99 ->
                //系统文字消息
                buildChatStatusListData(chatMsg)
            -33, 19 ->
                buildChatLocalListData(chatMsg)
            1 ->
                //用户进入房间的消息提示
                buildEnterRoomChatListData(chatMsg)
            else -> {
                // In simple chat mode type 16 is dropped; every other type is queued for the next
                // refresh tick.
                if (chatMsg.type == 16 && RoomUtils.isSimpleChatMode()) return
                mHasAddMsg = true
                roomChatAdapter?.addChatMsg(chatMsg)
            }
        }
    }

    /**
     * 用户进入直播间
     *
     * @param chatMsg
     */
    private fun detailEnterRoomMsg(chatMsg: ChatMsgEntity) {
        Logger.debug("-------enter-----------1---")
        val userEnterRoom = chatMsg.pbBody as EnterRoom
        roomHeadWidget?.updateOnLineUserUI(
            userEnterRoom.uid, userEnterRoom.avatar,
            userEnterRoom.idx
        )
        roomHeadWidget?.updateOnLineNumberUI(userEnterRoom.vNum)
        mRoomInfo?.setUser_count(userEnterRoom.vNum)
        inEffectUtil?.showEnterEffect(userEnterRoom)
        val isCurrentUser: Boolean = UidUtils.isCurrentUser(userEnterRoom.uid)
        if (isCurrentUser) {
            val currentUser = AppConfig.getUser()
            if (currentUser != null) {
                currentUser.setTrue_love_brage(userEnterRoom.trueLoveName)
                currentUser.setTruelove_level(userEnterRoom.trueLoveLevel)
                currentUser.setIdentity(userEnterRoom.identity)
                currentUser.setIs_follow(userEnterRoom.isFollow)
                Logger.info("RoomHeadWidget", userEnterRoom.isFollow.toString() + "进房")
                currentUser.setIs_truelove(userEnterRoom.isTrueLove)
                currentUser.setIs_banspeek(userEnterRoom.isBan)
                currentUser.setIs_new_user(userEnterRoom.isNew)
                currentUser.setRid(mRoomInfo?.rid!!)
                currentUser.setIs_manager(userEnterRoom.isManager)
                currentUser.setUser_badge(userEnterRoom.badgeList)
                if (RoomUtils.isPartyRoom(mRoomInfo!!.room_type)) {
                    roomHeadWidget?.detailFollowRes(AppConfig.getFollowState())
                } else {
                    roomHeadWidget?.updateFollowUI()
                }
            }
        }
    }

    /**
     * 用户进入直播间的消息提示
     *
     * @param chatMsg
     */
    private fun buildEnterRoomChatListData(chatMsg: ChatMsgEntity) {
        // A repeated entry (repeat == 1) adds no row and only redraws the current rows.
        val enterRoom = chatMsg.pbBody as EnterRoom
        if (enterRoom.repeat == 1) {
            roomChatAdapter?.notifyDataSetChanged()
            return
        }
        mHasAddMsg = true
        if (mRoomInfo != null) {
            val chatType = mRoomInfo?.chat_type
            // Rooms with chat_type 1 send entry rows through addEnterRoomMsg; other rooms, or a
            // cleared room, use the plain addChatMsg.
            if (chatType == 1) {
                roomChatAdapter?.addEnterRoomMsg(chatMsg)
                return
            }
        }
        roomChatAdapter?.addChatMsg(chatMsg)
    }

    /**
     * 普通消息
     *
     * @param chatMsg
     */
    private fun buildChatLocalListData(chatMsg: ChatMsgEntity) {
        // Emoji messages never enter the adapter here: a nonzero emoji type is collected in
        // chatMsgs through RoomUtils, and type 0 is dropped.
        val speakMsg = chatMsg.pbBody as SpeakMsg
        if (speakMsg.hasEmoj()) {
            if (speakMsg.emoj.type != 0) {
                RoomUtils.addEmojMsg(chatMsgs, chatMsg)
            }
            return
        }
        // Plain text is added, refreshed and scrolled to at once, even when the lock state is
        // active.
        mHasAddMsg = true
        val chatAdapter = roomChatAdapter ?: return
        chatAdapter.addChatMsg(chatMsg)
        chatAdapter.refreshChatList()
        if (chatAdapter.itemCount > 0) {
            mChatLv?.smoothScrollToPosition(chatAdapter.itemCount - 1)
        }
    }

    /**
     * Adds the message only in simple chat mode and then refreshes and scrolls at once, like
     * buildChatLocalListData.
     */
    private fun buildChatGiftListData(chatMsg: ChatMsgEntity) {
        if (!RoomUtils.isSimpleChatMode()) {
            return
        }
        mHasAddMsg = true
        val chatAdapter = roomChatAdapter ?: return
        chatAdapter.addChatMsg(chatMsg)
        chatAdapter.refreshChatList()
        if (chatAdapter.itemCount > 0) {
            mChatLv?.smoothScrollToPosition(chatAdapter.itemCount - 1)
        }
    }

    /**
     * 添加系统消息
     *
     * @param chatMsg
     */
    private fun buildChatStatusListData(chatMsg: ChatMsgEntity) {
        // System text with empty content is skipped; other system text is refreshed at once
        // without setting mHasAddMsg.
        val roomSystemMsg = chatMsg.pbBody as RoomSystemMsg
        if (TextUtils.isEmpty(roomSystemMsg.content)) return
        roomChatAdapter?.addChatMsg(chatMsg)
        roomChatAdapter?.refreshChatList()
    }

    /**
     * 点击滚动文案后发送该文案
     */
    private fun clickAwardWord() {
        // Sends the stored award word as a local message with no user entity, then hides the bar.
        viewModel!!.sendLocalMsg(awardWordContent, "", null)
        llAwardWord?.visibility = View.GONE
    }

    /**
     * The handler message ids here (105 and 6) are only compared with each other inside
     * chatMsgHandler.
     */
    companion object {
        /**
         * 显示最少隐藏消息条目
         */
        const val MIN_HIDE_MESSAGE_NUM = 8

        /**
         * 刷新聊天列表
         */
        const val MSG_REFRESH_CHAT = 105

        /**
         * Delay between chat refresh ticks, in milliseconds, so the list is redrawn at most about
         * twice a second.
         */
        const val REFRESH_CHAT_TAP = 500L

        /**
         * 解除锁屏状态
         */
        const val CANCEL_LOCK = 6
    }
}
