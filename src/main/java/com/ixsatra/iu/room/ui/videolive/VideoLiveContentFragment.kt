/*
 * Runs the content layer of a video live room and reacts to room and PK events. initView and
 * initCommonView look up the views. fillRoom4Normal then uses initVideoView to choose one of four
 * displays: a local camera preview, a remote RTC video, RTMP playback through ijkVideoView, or a
 * no-living placeholder. handlerChatMsg routes socket messages by type to room-state and PK
 * handlers, while addObserver reacts to EventBus keys and view-model results. PK progress lives in
 * the shared fields pkType, pkId, dstRid and dstUid: the invitation, feedback, random-match and
 * state-change handlers write them, and PK state 3 clears them. startChannelMediaRelay reads
 * dstRid together with the stride token the view model posts back. Margins of the chat list,
 * runway and head-anchored views switch between normal and PK values that are derived from the
 * screen width.
 */
package com.ixsatra.iu.room.ui.videolive

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.example.zhouwei.library.CustomPopWindow
import com.ijkplayer.widget.media.IjkVideoView
import com.opensource.svgaplayer.SVGAImageView
import com.tencent.bugly.crashreport.CrashReport
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.arch.mvvm.log.Logger
import com.ixsatra.iu.common.base.AppConfig
import com.ixsatra.iu.common.base.BaseDialog
import com.ixsatra.iu.common.base.BaseEventKeys
import com.ixsatra.iu.common.base.SubPageActivity
import com.ixsatra.iu.common.image.loader.ImageLoader
import com.ixsatra.iu.common.inline.DpUtils
import com.ixsatra.iu.common.utils.CommonEventKeys
import com.ixsatra.iu.common.utils.prefs.CommonPrefs
import com.ixsatra.iu.common.utils.UidUtils
import com.ixsatra.iu.common.widget.banner.live.BannerView
import com.ixsatra.iu.common.widget.dialog.tips.ConfirmDialogBuilder
import com.ixsatra.iu.common.widget.dialog.tips.DialogClickListener
import com.ixsatra.iu.pb.PKInvitation
import com.ixsatra.iu.pb.PKInvitationFeedback
import com.ixsatra.iu.pb.PKScoreRefresh
import com.ixsatra.iu.pb.PKStateChange
import com.ixsatra.iu.pb.RandomPKMatched
import com.ixsatra.iu.pb.RoomEndLiving
import com.ixsatra.iu.pb.RoomManage
import com.ixsatra.iu.pb.UserUpgrade
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.IuFollowStateEntity
import com.ixsatra.iu.room.model.entity.MuteVideoEntity
import com.ixsatra.iu.room.model.entity.RoomInfoEntity
import com.ixsatra.iu.room.model.entity.VideoPKActionEntity
import com.ixsatra.iu.room.model.entity.VideoPKApplyEntity
import com.ixsatra.iu.room.model.entity.VideoRoomStrideChannelToken
import com.ixsatra.iu.room.model.entity.im.ChatMsgEntity
import com.ixsatra.iu.room.thirdpart.agora.AgoraEngine
import com.ixsatra.iu.room.ui.LiveContentBaseFragment
import com.ixsatra.iu.room.ui.RoomActivity
import com.ixsatra.iu.room.ui.RoomViewModel
import com.ixsatra.iu.room.ui.floatview.RoomLiveManager
import com.ixsatra.iu.room.ui.gift.GiftPanelHelper
import com.ixsatra.iu.room.ui.gift.GiftShowManager
import com.ixsatra.iu.room.ui.head.RoomHeadView
import com.ixsatra.iu.room.ui.headview.FensListDialog
import com.ixsatra.iu.room.ui.headview.LiveRoomRunwayHelper
import com.ixsatra.iu.room.ui.videolive.videopk.VideoPKInviteFeedbackDialog
import com.ixsatra.iu.room.ui.videolive.videopk.VideoPKModelChooseDialog
import com.ixsatra.iu.room.ui.videolive.videopk.VideoPKProtocolDialog
import com.ixsatra.iu.room.ui.videolive.videopk.VideoPKRandomMatchDialog
import com.ixsatra.iu.room.ui.videolive.videopk.VideoPKReceiveInvitationDialog
import com.ixsatra.iu.room.ui.videolive.videopk.VideoPKUtils
import com.ixsatra.iu.room.ui.videolive.widget.CustomSurfaceView
import com.ixsatra.iu.room.ui.videolive.widget.VideoLiveRoomFooterLayout
import com.ixsatra.iu.room.ui.videolive.widget.VideoPKInvitingView
import com.ixsatra.iu.room.ui.videolive.widget.VideoPKLayout
import com.ixsatra.iu.room.ui.videolive.widget.VideoRoomGiftCoupleComboView
import com.ixsatra.iu.room.ui.videolive.widget.VideoRoomHeadWidget
import com.ixsatra.iu.room.util.EnterRoomAnimHelper
import com.ixsatra.iu.room.util.RoomEventKeys
import com.ixsatra.iu.room.util.RoomUtils
import com.ixsatra.iu.room.util.UserUpEffectHelper
import com.ixsatra.iu.room.util.clearscreenhelper.ClearEventListener
import com.ixsatra.iu.room.util.clearscreenhelper.ClearScreenHelper
import com.ixsatra.iu.room.util.clearscreenhelper.View.RelativeRootView
import com.ixsatra.iu.room.widget.LiveRoomGiftRunwayView
import com.ixsatra.iu.room.widget.RecyclerViewAtRecycleView
import com.ixsatra.iu.room.widget.RedPackView
import com.ixsatra.iu.room.widget.RoomLoveFloatView
import com.ixsatra.iu.videocapture.video.video.camera.CameraVideoManager
import io.agora.rtc.video.ChannelMediaInfo
import io.agora.rtc.video.ChannelMediaRelayConfiguration
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * Room content fragment for video rooms; it works on mRoomInfo and the views and helpers declared
 * in LiveContentBaseFragment.
 */
class VideoLiveContentFragment : LiveContentBaseFragment<RoomViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance(roomInfoEntity: RoomInfoEntity): VideoLiveContentFragment {
            val args = Bundle()
            val fragment = VideoLiveContentFragment()
            args.putSerializable("key_room_data", roomInfoEntity)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_video_live_room_content
    }

    /**
     * Assigned in initCommonView, handed to LiveRoomRunwayHelper and also registered with
     * ClearScreenHelper.
     */
    private var giftRunwayView: LiveRoomGiftRunwayView? = null


    /**
     * 主播视频容器
     */
    private var videoLayout: FrameLayout? = null

    /**
     * 聊天输入框等布局
     */
    private var roomFooterLayout: VideoLiveRoomFooterLayout? = null

    /**
     * Besides showing the two PK videos, its visibility acts as the in-PK test in the
     * remoteUserJoined, remoteUserOffline and muteVideo observers.
     */
    private var pkVideoLayout: VideoPKLayout? = null
    private var pkInvitingView: VideoPKInvitingView? = null

    /**
     * Placeholder shown by updateNoLivingUI and hidden again by becomeAudience and detailRoomOpen.
     */
    private var noLivingView: View? = null
    private var noLivingAnchorHead: ImageView? = null
    private var anchorStateTip: TextView? = null


    /**
     * 跨频道推流
     */
    private var strideChannelToken: VideoRoomStrideChannelToken? = null

    //pk邀请弹窗
    private var videoPKInviteDialog: VideoPKInviteFeedbackDialog.Builder? = null
    //随机匹配
    private var videoPKRandomMatchDialog: VideoPKRandomMatchDialog.Builder? = null
    //接收pk请求
    private var videoPKReceiveInvitationDialog: VideoPKReceiveInvitationDialog.Builder? = null


    /**
     * Room id of the PK opponent, used as the relay destination channel. It is set from an
     * invitation, from type-1 feedback, from a random match, or from room_pk when the anchor
     * restores a PK, and PK state 3 resets it to 0.
     */
    private var dstRid = 0L
    private var videoGiftTipsView: VideoRoomGiftCoupleComboView? = null
    private var enterRoomAnimLayout: View? = null
    private var idWatermark: TextView? = null

    /**
     * Root view handed to ClearScreenHelper together with the overlay views.
     */
    private var rootView: RelativeRootView? = null
    private var clearScreenHelper: ClearScreenHelper? = null

    private var clearRootViewGroup: ViewGroup? = null
    private var runwayParentViewGroup: ViewGroup? = null


    private var idWatermarkView: View? = null
    private var closeRoomView: View? = null

    /**
     * Counts push-stream state 2 reports during a PK. Once it passes 10, relay retries stop; it
     * goes back to 0 when the anchor gets PK state 1.
     */
    private var rPushVideoMediaCount = 0
    /**
     * Uid of the PK opponent; isDstAnchor compares against it and the follow-state reload uses it.
     */
    private var dstUid = 0L
    /**
     * Current PK id, used for stride-token requests and for the early-finish action.
     */
    private var pkId = 0L
    /**
     * At 0 the footer PK button opens the PK dialogs; any other value shows a tip instead.
     * Incoming invitations are ignored while it is 1, and the exit dialog changes its message when
     * it is 3.
     */
    private var pkType: Int = 0


    /**
     * The views are looked up before the margins are set. initClearScreen casts roomHeadWidget to
     * VideoRoomHeadWidget with a plain cast, which throws unless that view is already assigned and
     * has that type.
     */
    override fun initView(data: Bundle?) {
        super.initView(data)
        videoLayout = findViewById(R.id.live_video_layout) as FrameLayout?
        roomFooterLayout = findViewById(R.id.rfl_room_footer) as VideoLiveRoomFooterLayout?
        pkVideoLayout = findViewById(R.id.pkVideoLayout) as VideoPKLayout?
        pkInvitingView = findViewById(R.id.pkInvitingView) as VideoPKInvitingView?
        idWatermark = findViewById(R.id.tvIDWatermark) as TextView?
        noLivingView = findViewById(R.id.noLivingView)
        noLivingAnchorHead = findViewById(R.id.ivNoLivingAnchorHead) as ImageView?
        anchorStateTip = findViewById(R.id.tvAnchorStateTip) as TextView?
        ijkVideoView = findViewById(R.id.ijk_video_player) as IjkVideoView?
        rootView = findViewById(R.id.roomRoot) as RelativeRootView?
        runwayParentViewGroup = findViewById(R.id.runwayParentViewGroup) as ViewGroup?
        closeRoomView = findViewById(R.id.ivCloseRoom)
        // Posts quitRoom, so the same observer decides between the exit confirmation and an
        // immediate finish.
        closeRoomView?.setOnClickListener {
            EventBus.get().post(RoomEventKeys.quitRoom, true)
        }
        // Applies the non-PK chat margin; in RTMP rooms the value is computed after the head
        // widget has been laid out.
        updateChatTopMargin()
        updateHeadWidgetTopMarginBase(chatRVTopMarginNormal)

        // The clicked footer view is passed along so the busy-state tip popup can be anchored
        // above it.
        roomFooterLayout?.onPkClick = {
            showPKDialog(it)
        }

        // Built once here. The showFensList observer reuses it and only creates its dialog on the
        // first show.
        fensBuilder = FensListDialog.Builder(getActivity())
        fensBuilder?.setViewModel(viewModel)
        fensBuilder!!.updateRoomInfo(mRoomInfo)


        initClearScreen()
        initRTMPView()

    }

    /**
     * Passes the overlay views to ClearScreenHelper. Any of the fields may still be null at this
     * point, except that the final cast needs roomHeadWidget.
     */
    private fun initClearScreen() {
        val helper = ClearScreenHelper(context, rootView).apply {
            setViews(
                roomFooterLayout,
                enterRoomAnimLayout,
                videoGiftTipsView,
                mChatLv,
                linRightBottomView,
                giftRunwayView,
                tvAwardWord,
                runwayParentViewGroup,
                mBvBanner,
                ivLove,
                giftManager?.giftView,
                roomHeadWidget as VideoRoomHeadWidget
            )
        }
        // The clear-screen state callback is deliberately left without effect here.
        helper.setEventListener(object : ClearEventListener {
            override fun clearScreen(state: Int) {

            }
        })
        clearScreenHelper = helper
    }

    /**
     * Inflated on first access with no parent and reused for every tip popup.
     */
    private val popLiveStateWindowContentView by lazy {
        LayoutInflater.from(context).inflate(R.layout.pop_window_video_room_pk_bottom_tip, null)
    }

    private var popWindowTip: TextView? = null


    /**
     * Called lazily from showPKDialog. The popup wraps its content and is not focusable.
     */
    private fun initLiveStatePopWindow() {
        popWindowTip = popLiveStateWindowContentView.findViewById(R.id.tvContent)
        popLiveStateWindow = CustomPopWindow.PopupWindowBuilder(context)
            .setView(popLiveStateWindowContentView)
            .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setFocusable(false)
            .create()
    }

    private fun showPopWindowTip(view: View, content: String) {
        popWindowTip?.text = content
        // The content is measured first because the offsets below read measuredWidth and
        // measuredHeight. The window must already exist, since its size is read with !!.
        popLiveStateWindowContentView.measure(
            VideoPKUtils.getMeasureSpec(
                popLiveStateWindow!!.width
            ),
            VideoPKUtils.getMeasureSpec(popLiveStateWindow!!.height)
        )
        // The popup is centred over the view and raised above it with a gap of SizeUtils.dp2px(5f). For
        // example, a view 100 wide and a popup 200 wide give an x offset of -100 + 50 = -50.
        popLiveStateWindow?.showAsDropDown(
            view,
            -popLiveStateWindowContentView.measuredWidth / 2 + view.width / 2,
            -(view.height + popLiveStateWindowContentView.measuredHeight + SizeUtils.dp2px(5f))
        )
    }


    /**
     * Returns early unless UserUpEffectHelper.shouldShow accepts the message. The ViewStub is
     * inflated only while svgaUserUp is still null, because a stub can be inflated just once. The
     * SVGA view is set to play one loop and is registered with clearScreenHelper as a close view.
     */
    override fun initUserUpEffectSVGA(msg: UserUpgrade) {
        if (!UserUpEffectHelper.shouldShow(msg)) return
        if (svgaUserUp == null) {
            svgaUserUp = viewStubUserUp?.inflate()?.findViewById<SVGAImageView>(R.id.svga_user_up)
            svgaUserUp?.loops = 1
            clearScreenHelper?.setCloseViews(svgaUserUp)

        }
        // The helper is created once and keeps the SVGA view it was given.
        if (liveRoomUserUpHelper == null) {
            liveRoomUserUpHelper = UserUpEffectHelper(getActivity(), svgaUserUp)
        }
    }

    override fun fillRoom4FloatView() {
    }

    /**
     * Runs for each room fill. It resets the engine role with -1 and then applies the engine
     * config. After that the watermark and footer are refreshed, and the footer receives its room
     * info and view model before initViews and initListeners.
     */
    override fun fillRoom4EveryTime() {
        AgoraEngine.getInstance().updateRole(-1)

        RoomUtils.applyEngineConfig()

        roomHeadWidget?.updateTopLeftMicUI()


        // mRoomInfo must be set here, because of the !!.
        idWatermark?.text = "ID:" + mRoomInfo!!.rid

        roomFooterLayout?.updateRoomInfo(mRoomInfo)

        roomFooterLayout?.setViewModel(viewModel)

        roomFooterLayout?.initViews()

        roomFooterLayout?.initListeners()
    }


    /**
     * In RTMP rooms the margin is head height plus status bar plus the player height. For example,
     * with a 1080-wide screen, a 150 head and a 60 status bar, the normal margin is 150 + 60 + 810
     * = 1020, or 150 + 60 + 540 in PK. Other rooms use chatRVTopMarginPK plus headHeight in PK and
     * chatRVTopMarginNormal otherwise.
     */
    private fun updateChatTopMargin(isPKing: Boolean = false, headHeight: Int = 0) {
        if (RoomUtils.isRtmpRoom(mRoomInfo)) {
            (roomHeadWidget as? VideoRoomHeadWidget)?.let { head ->
                head.post {
                    mChatLv?.let {
                        (it.layoutParams as RelativeLayout.LayoutParams).apply {
                            topMargin =
                                head.height + statusBarHeight + if (isPKing) rtmpViewPKHeight else rtmpViewNormalHeight
                        }.run {
                            it.layoutParams = this
                        }
                    }
                }
            }
            // Returning here keeps the fixed non-RTMP margins from overwriting the value that is
            // posted.
            return
        }
        mChatLv?.let {
            (it.layoutParams as RelativeLayout.LayoutParams).apply {
                topMargin =
                    if (isPKing) chatRVTopMarginPK + headHeight else chatRVTopMarginNormal
            }.run {
                it.layoutParams = this
            }
        }
    }

    /**
     * Looks up the shared room views and sets up the gift, runway, enter-animation and
     * upgrade-animation helpers on them.
     */
    override fun initCommonView() {
        messageTips = findViewById(R.id.tv_award_word) as TextView?
        llAwardWord = findViewById(R.id.ll_award_word) as LinearLayout?
        hlAwardWord = findViewById(R.id.hl_award_word) as HorizontalScrollView?
        welfarePackView = findViewById(R.id.ll_welfare_red_pack_view) as RedPackView?
        truthPackView = findViewById(R.id.ll_truth_pack_view) as RedPackView?
        mBvBanner = findViewById(R.id.bv_banner) as BannerView?
        tvAwardWord = findViewById(R.id.tv_message_tips) as TextView?
        mChatLv = findViewById(R.id.rcv_chat_list) as RecyclerViewAtRecycleView?
        roomHeadWidget = findViewById(R.id.cl_room_head_view) as RoomHeadView?
        roomHeadWidget?.setViewModel(viewModel)
        roomHeadWidget?.setNotchScreenHeight(notchScreenHeight)

        giftRunwayView = findViewById(R.id.viewGiftRunway) as LiveRoomGiftRunwayView?
        liveRoomRunwayHelper = LiveRoomRunwayHelper(getActivity()).apply {
            setLiveRoomGiftRunway(giftRunwayView)
        }

        //礼物相关
        val viewGiftStub = findViewById(R.id.vs_gift_view) as ViewStub?
        videoGiftTipsView = findViewById(R.id.video_gift_tips_view) as VideoRoomGiftCoupleComboView?
        giftManager = GiftShowManager(getActivity(), viewGiftStub, videoGiftTipsView)
        giftManager?.roomType = 2
        giftManager?.bind(context, this)
        videoGiftTipsView?.setGiftShowManager(giftManager!!)
        // giftShowManager holds a GiftPanelHelper, which fillRoom4Normal later gives the room
        // info.
        giftShowManager = GiftPanelHelper(null, context)
        giftShowManager?.setViewModel(viewModel)


        //入场动画相关
        enterRoomAnimLayout = findViewById(R.id.ll_enter_room_anim_layout)
        // Built with the application context rather than the activity.
        inEffectUtil = EnterRoomAnimHelper(Utils.getApp(), enterRoomAnimLayout)


        //升级动画相关
        viewStubUserUp = findViewById(R.id.view_stub_user_up) as ViewStub?

        linRightBottomView = findViewById(R.id.linRightBottomView) as ViewGroup?
        ivLove = findViewById(R.id.ivLove) as ImageView?
        roomLoveFloatView = findViewById(R.id.roomLoveFloatView) as RoomLoveFloatView?
    }


    /**
     * Set by initLocalPreview and by the anchor branch of setUpPKVideoViews. The camera events
     * pause and resume it, and releaseData stops it.
     */
    private var cameraVideoManager: CameraVideoManager? = null


    private var popLiveStateWindow: CustomPopWindow? = null

    /**
     * Stays -1 until the first netWorkQuality event arrives; checkNetWorkQuality tests it with
     * RoomUtils.isNetWorkBad.
     */
    private var currentNetWorkQuality = -1

    /**
     * Used for playback only in RTMP rooms, where videoLayout is hidden.
     */
    private var ijkVideoView: IjkVideoView? = null


    /**
     * Registers every EventBus and view-model subscription with this fragment as the lifecycle
     * owner.
     */
    override fun addObserver() {
        super.addObserver()

        // The list data is refreshed on each request. The builder shows its dialog the first time,
        // and later requests re-show the existing dialog.
        subscribeEvent(RoomEventKeys.showFensList, Boolean::class.java).observe(this) {
            fensBuilder?.setData()
            if (fensBuilder?.dialog == null) {
                fensBuilder?.show()
            } else {
                fensBuilder?.dialog?.show()
            }
        }

        // The room's builder gets the exit confirmation. Anyone else finishes right away and also
        // posts closeApp.
        subscribeEvent(RoomEventKeys.quitRoom, Boolean::class.java).observe(this) {
            if (isBuildRoom) {
                showExitRoomDialog()
            } else {
                finishFg()
                EventBus.get().post(RoomEventKeys.closeApp, 0)
            }
        }

        // Same split as quitRoom, except that the non-builder path does not post closeApp.
        subscribeEvent(CommonEventKeys.exitRoom, Boolean::class.java).observe(this) {
            if (isBuildRoom) {
                showExitRoomDialog()
            } else {
                finishFg()
            }
        }

        subscribeEvent(RoomEventKeys.footerPkViewVisible, Boolean::class.java)
            .observe(this) {
                roomFooterLayout?.setPkViewVisibility(if (it) View.VISIBLE else View.GONE)
            }

        // This token answers requestStrideChannelToken. The relay goes to dstRid, which the
        // invitation, feedback or match handler must already have set.
        subscribeEvent(viewModel.strideChannelTokenKey, VideoRoomStrideChannelToken::class.java)
            .observe(this, {
                Logger.log("----pk---", "跨频道token = " + strideChannelToken)
                strideChannelToken = it
                startChannelMediaRelay(dstRid)
            })


        // This token answers the restore request in initVideoView, so the destination is taken
        // from room_pk.guest_rid, which must be present.
        subscribeEvent(RoomEventKeys.pkStrideChannelToken, VideoRoomStrideChannelToken::class.java).observe(this) {
            strideChannelToken = it
            startChannelMediaRelay(mRoomInfo?.room_pk?.guest_rid!!)
        }


        subscribeEvent(RoomEventKeys.pkApply, VideoPKApplyEntity::class.java)
            .observe(this, {
                pkType = it.pk_info.pkType
                pkInvitingView?.show(it)
            })

        // pkId is stored before the action is sent, so a later token request for pkActionType 1
        // uses the same id.
        subscribeEvent(RoomEventKeys.pkAction, VideoPKActionEntity::class.java)
            .observe(this, {
                pkId = it.pkid
                viewModel.doPkAction(it.pkid, it.action)
            })


        subscribeEvent(RoomEventKeys.pkEarlyFinish, Boolean::class.java)
            .observe(this) {
                showEarlyFinishPKDialog()
            }

        subscribeEvent(RoomEventKeys.pkStateReset, Boolean::class.java)
            .observe(this, {
                pkType = 0
            })

        subscribeEvent(RoomEventKeys.pkFollowState, IuFollowStateEntity::class.java)
            .observe(this, {
                Logger.log("---pk---", it.relation.is_follow.toString())
                // The follow button appears only when is_follow is 0.
                pkVideoLayout?.setFollowVisible(it.relation.is_follow == 0)
            })

        subscribeEvent(RoomEventKeys.pkRefreshFollow, Boolean::class.java)
            .observe(this, {
                // Reloads the follow state for the current opponent from dstUid and dstRid.
                viewModel?.loadFollowStateInRoom(RoomEventKeys.pkFollowState, dstUid, dstRid.toInt())
            })

        // Action type 1 hides the inviting view, announces acceptance, asks for a stride token for
        // pkId and shows feedback dialog type 3. Type 4 only clears pkType and hides the view; any
        // other value is ignored.
        subscribeEvent(RoomEventKeys.pkActionType, Int::class.java)
            .observe(this, {
                Logger.log("----pk---", "action  type = $it")
                when (it) {
                    1 -> {
                        pkInvitingView?.hide()
                        EventBus.get().post(RoomEventKeys.pkInviteAccepted, true)
                        viewModel.requestStrideChannelToken(pkId)
                        videoPKInviteDialog = VideoPKInviteFeedbackDialog.Builder(activity)
                        videoPKInviteDialog!!.setType(3)
                        videoPKInviteDialog?.show()
                    }
                    4 -> {
                        pkType = 0
                        pkInvitingView?.hide()
                    }
                }
            })

        subscribeEvent(RoomEventKeys.showPkModelChoose, Boolean::class.java)
            .observe(this, {
                VideoPKModelChooseDialog.Builder(getActivity()!!)
                    .setViewModel(viewModel)
                    .show()
            })

        // This event is subscribed to with no action.
        subscribeEvent(RoomEventKeys.pkSilentEvent, Boolean::class.java)
            .observe(this) { }

        subscribeEvent(RoomEventKeys.remoteUserJoined, Int::class.java)
            .observe(this) {
                if (it == mRoomInfo!!.owner.toInt() && pkVideoLayout!!.visibility == View.GONE && !RoomLiveManager.getInstance()!!.isAnchor()) {
                    if (RoomUtils.isRtmpRoom(mRoomInfo)) {
                        mRoomInfo?.let { room ->
                            room.setStatus(1)
                            room.setVideo_line(2)
                            RoomLiveManager.getInstance()?.setBuild(false)
                        }
                    }
                    becomeAudience()
                    return@observe
                }
                if (it != mRoomInfo!!.owner.toInt() && pkVideoLayout!!.visibility == View.GONE) {
                    if (videoLayout!!.childCount > 0) {
                        AgoraEngine.getInstance().getRtcEngine().muteRemoteAudioStream(it, true)
                    }
                }
            }

        // For a viewer outside a PK, the owner leaving switches the room to the no-living
        // placeholder.
        subscribeEvent(RoomEventKeys.remoteUserOffline, Int::class.java)
            .observe(this) {
                if (it == mRoomInfo!!.owner.toInt() && pkVideoLayout!!.visibility == View.GONE && !RoomLiveManager.getInstance()!!.isAnchor()) {
                    Logger.log("----nolive", "1111")
                    updateNoLivingUI()
                }
            }

        subscribeEvent(RoomEventKeys.cameraPause, Boolean::class.java)
            .observe(this, {
                cameraVideoManager?.pausePreview()
            })

        // The runway margin is reset to 0 before the preview resumes.
        subscribeEvent(RoomEventKeys.cameraResume, Boolean::class.java)
            .observe(this, {
                runwayParentViewGroup?.let {
                    (it.layoutParams as RelativeLayout.LayoutParams).apply {
                        topMargin = DpUtils.dp2px(0)
                    }.run {
                        it.layoutParams = this
                    }
                }
                cameraVideoManager?.resumePreview()
            })

        subscribeEvent(BaseEventKeys.jumpRoom, String::class.java)
            .observe(this, {
                // Empty ids are skipped. toLong throws NumberFormatException for a non-numeric id.
                if (!TextUtils.isEmpty(it)) {
                    jumpOtherRoom(it.toLong())
                }
            })

        subscribeEvent(RoomEventKeys.pushStreamState, Int::class.java)
            .observe(this, {
                Logger.log(
                    "---ddd---",
                    " mUid = " + mRoomInfo!!.owner + "  dstRid = " + dstRid + "  dstUid = " + dstUid + "  code = " + it + "  rPushVideoMediaCount = " + rPushVideoMediaCount
                )
                // Each state-2 report increments the counter and retries the relay to dstRid, so
                // reports 1 to 10 retry. The 11th shows a toast and returns before the crash
                // report. Every other code, and every retry, is reported.
                if (it != null && it == 2) {
                    rPushVideoMediaCount++
                    if (rPushVideoMediaCount > 10) {
                        ToastUtils.showLong("PK异常，请尝试重新开播")
                        return@observe
                    }
                    startChannelMediaRelay(dstRid)
                }
                CrashReport.postCatchedException(
                    RuntimeException(
                        " mUid = " + mRoomInfo!!.owner + "  dstRid = " + dstRid + "  dstUid = " + dstUid + "  code = " + it + "  rPushVideoMediaCount = " + rPushVideoMediaCount
                    )
                )
            })

        subscribeEvent(CommonEventKeys.refreshRoomInfo, Boolean::class.java)
            .observe(this) {
                viewModel.updateRoomData(mRoomInfo)
            }

        // Ignored while pkType is non-zero or the PK layout is showing. A muted owner shows the
        // placeholder; any unmute calls becomeAudience, which adds a view only when videoLayout is
        // empty.
        subscribeEvent(RoomEventKeys.muteVideo, MuteVideoEntity::class.java)
            .observe(this) {
                if (pkType != 0 || pkVideoLayout!!.visibility == View.VISIBLE) {
                    return@observe
                }
                Logger.log("----nolive", "2222")
                if (it.isMuted) {
                    if (it.uid == mRoomInfo!!.owner.toInt())
                        updateNoLivingUI()
                } else {
                    becomeAudience()
                }
            }

        subscribeEvent(RoomEventKeys.netWorkQuality, Int::class.java)
            .observe(this) {
                currentNetWorkQuality = it
                roomHeadWidget?.updateNetWorkQuality(it)
            }

        // Reapplies the engine config and shows a centred toast when the last reported quality
        // counts as bad.
        subscribeEvent(RoomEventKeys.checkNetWorkQuality, Boolean::class.java)
            .observe(this) {
                RoomUtils.applyEngineConfig()
                if (RoomUtils.isNetWorkBad(currentNetWorkQuality)) {
                    ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show(getString(R.string.net_is_bad_ple_switch))
                }
            }

        // Applies the posted top margin to the close button and makes it visible.
        subscribeEvent(RoomEventKeys.closeRoomTopMargin, Int::class.java)
            .observe(this) { margin ->
                closeRoomView?.let {
                    (it.layoutParams as RelativeLayout.LayoutParams).apply { topMargin = margin }.run { it.layoutParams = this }
                }

                closeRoomView?.visibility = View.VISIBLE
            }

    }

    /**
     * The layout reset is always posted. Only RTMP rooms go further: they hide videoLayout, stop
     * while status is 0, and otherwise play m_s. Both the prepared and the completion callbacks
     * call start, so playback starts once ready and restarts after each end. detailRoomOpen calls
     * this again after setting status 1.
     */
    private fun initRTMPView() {
        ijkVideoView?.post {
            resetRtmpViewLayout()
        }
        if (RoomUtils.isRtmpRoom(mRoomInfo)) {
            videoLayout?.visibility = View.GONE
            if (mRoomInfo?.status == 0) {
                return
            }
            ijkVideoView?.let { video ->
                video.visibility = View.VISIBLE
                Logger.log("开播---", "11122")
                video.setVideoPath(mRoomInfo!!.m_s)
                video.setOnCompletionListener { mp -> onVideoCompletion(mp) }
                video.setOnPreparedListener { mp -> onVideoPrepared(mp) }
            }
        }


    }


    /**
     * Restores the normal player size: 3/4 of the screen width, 8dp below its anchor.
     */
    private fun resetRtmpViewLayout() {
        ijkVideoView?.let {
            (it.layoutParams as RelativeLayout.LayoutParams).apply {
                height = rtmpViewNormalHeight
                topMargin = DpUtils.dp2px(8)
            }.run {
                it.layoutParams = this
            }
        }
    }

    private fun onVideoCompletion(mediaPlayer: IMediaPlayer) {
        Logger.log("开播---", "222")
        ijkVideoView?.start()
    }

    private fun onVideoPrepared(mediaPlayer: IMediaPlayer) {
        Logger.log("开播---", "333")
        ijkVideoView?.start()
    }


    /**
     * Integer division happens step by step. If ScreenUtils.getScreenWidth() is 1080: 1080/2 = 540, 540/4 = 135, 135*7 =
     * 945, plus dp2px(20). Both values are computed on first use and then kept.
     */
    private val chatRVTopMarginNormal by lazy { ScreenUtils.getScreenWidth() / 2 / 4 * 7 + DpUtils.dp2px(20) }
    /**
     * Same as chatRVTopMarginNormal plus statusBarHeight. With a 1080-wide screen and a 60 status
     * bar this is 945 + dp2px(20) + 60.
     */
    private val chatRVTopMarginPK by lazy { ScreenUtils.getScreenWidth() / 2 / 4 * 7 + DpUtils.dp2px(20) + statusBarHeight }

    private var fensBuilder: FensListDialog.Builder? = null

    /**
     * Finishes at once without room info. Otherwise it syncs the view model, enters the room and
     * saves the rid. Chat is restricted when chat_type is 1. Non-RTMP rooms pass the build flag to
     * RoomLiveManager before initVideoView, and AppConfig.isAnchor is read from the manager
     * afterwards.
     */
    override fun fillRoom4Normal() {
        if (mRoomInfo == null) {
            finishFg()
            return
        }
        Logger.log(mRoomInfo.toString())
        viewModel.updateRoomData(mRoomInfo)
        RoomLiveManager.getInstance()!!.onEnterRoom()

        AppConfig.saveRid(mRoomInfo!!.rid)

        mRoomInfo?.setBuild(isBuildRoom)

        roomChatAdapter?.setRestrictChat(mRoomInfo!!.chat_type == 1)


        roomHeadWidget?.updateFollowUI()




        if (!RoomUtils.isRtmpRoom(mRoomInfo)) {
            RoomLiveManager.getInstance()?.setBuild(mRoomInfo?.isBuild!!)
        }


        initVideoView()

        giftShowManager?.updateRoomInfo(mRoomInfo)

        AppConfig.isAnchor = RoomLiveManager.getInstance()!!.isAnchor()


    }


    /**
     * A room_pk with a non-zero guest_uid restores the running PK. The anchor also sets dstRid,
     * requests a token under pkStrideChannelToken and sets pkType to 3, and the views are built
     * with restorePk. Without a PK, a status other than 1 shows the placeholder, a built room
     * starts the camera, and a non-RTMP room shows the remote video. An RTMP room with status 1 is
     * left to initRTMPView.
     */
    private fun initVideoView() {

        if (mRoomInfo?.room_pk != null && mRoomInfo?.room_pk?.guest_uid != 0L) {

            pkId = mRoomInfo?.room_pk!!.pkid
            dstUid = mRoomInfo?.room_pk!!.guest_uid
            viewModel?.loadFollowState(RoomEventKeys.pkFollowState, mRoomInfo!!.room_pk.guest_uid)
            if (RoomLiveManager.getInstance()!!.isAnchor()) {
                dstRid = mRoomInfo!!.room_pk.guest_rid
                viewModel?.requestStrideChannelTokenWithKey(pkId, RoomEventKeys.pkStrideChannelToken)
                pkType = 3
            }
            setUpPKVideoViews(
                mRoomInfo!!.room_pk.host_uid.toLong(),
                mRoomInfo!!.room_pk.guest_uid, null, false
            )

        } else {
            if (mRoomInfo?.status != 1) {
                updateNoLivingUI()
            } else if (mRoomInfo?.isBuild!!) {
                becomesOwner()
            } else if (!RoomUtils.isRtmpRoom(mRoomInfo)) {
                becomeAudience()
            }

        }
    }

    /**
     * Clears the video container and the RTMP player and shows the owner's avatar. Status 1
     * selects the text for a temporarily absent anchor; any other status selects the not-live
     * text.
     */
    private fun updateNoLivingUI() {
        videoLayout?.removeAllViews()
        ijkVideoView?.visibility = View.GONE
        noLivingView?.visibility = View.VISIBLE
        ImageLoader.getInstance().loadImage(context, mRoomInfo!!.ownerInfo.headimage, noLivingAnchorHead)
        anchorStateTip?.text = if (mRoomInfo!!.status == 1) "主播暂时离开" else "当前主播未开播"
    }


    /**
     * noLivingView must already have been looked up, because of the !!.
     */
    private fun becomeAudience() {
        noLivingView!!.visibility = View.GONE
        ijkVideoView?.visibility = View.GONE
        initRemotePreview()
    }

    private fun becomesOwner() {
        initLocalPreview()
    }

    /**
     * Adds a new camera surface on each call; it is registered under the current user's uid as a
     * string, and touches on it go to the camera manager with the surface's current size.
     */
    private fun initLocalPreview() {
        val cameraView = CustomSurfaceView(context!!)
        cameraView.setCustomEvent {
            onLocalTouchEvent(cameraView, it)
        }

        videoLayout?.addView(cameraView)

        cameraVideoManager = AgoraEngine.getInstance().getCameraVideoManager()
        cameraVideoManager?.setSurfacePreview(cameraView, AppConfig.getUser()!!.uid.toString())
        cameraVideoManager?.startPreview()
    }

    private fun onLocalTouchEvent(
        cameraView: CustomSurfaceView,
        event: MotionEvent
    ) {
        cameraVideoManager?.onTouch(event, cameraView.width, cameraView.height)
    }

    /**
     * The child check means repeated becomeAudience calls add only one remote view until the
     * container is cleared.
     */
    private fun initRemotePreview() {
        if (videoLayout!!.childCount != 0) {
            return
        }
        videoLayout?.addView(
            RoomLiveManager.getInstance()
                ?.getRtcVideoView(mRoomInfo!!.owner.toInt(), false, context!!)
        )
    }

    /**
     * Three layouts are possible. An anchor in a built room gets the local camera on a TextureView
     * on the left and the guest's RTC video on the right. An RTMP viewer gets both sides empty,
     * with the single player resized to PK height 28dp down. Other viewers get both remote RTC
     * views. A socket change starts the PK from its topic and endTime; without a change nothing is
     * started. The restore path uses room_pk.
     */
    private fun setUpPKVideoViews(hostUid: Long, guestUid: Long, change: PKStateChange?, isSocket: Boolean) {
        if (mRoomInfo!!.isBuild && RoomLiveManager.getInstance()!!.isAnchor()) {
            val textureView = TextureView(context!!)
            pkVideoLayout?.setUpLeftVideoView(textureView)

            cameraVideoManager = AgoraEngine.getInstance().getCameraVideoManager()
            cameraVideoManager?.setTexturePreview(textureView, AppConfig.getUser()!!.uid.toString())
            cameraVideoManager?.startPreview()

            val rightView = RoomLiveManager.getInstance()?.getRtcVideoView(guestUid.toInt(), false, context!!)
            pkVideoLayout?.setUpRightVideoView(rightView!!)
        } else {

            if (RoomUtils.isRtmpRoom(mRoomInfo)) {
                pkVideoLayout?.setUpLeftVideoView(null)
                pkVideoLayout?.setUpRightVideoView(null)
                ijkVideoView?.let {
                    (it.layoutParams as RelativeLayout.LayoutParams).apply {
                        topMargin = DpUtils.dp2px(28)
                        height = rtmpViewPKHeight
                    }.run {
                        it.layoutParams = this
                    }
                }


            } else {
                val leftView = RoomLiveManager.getInstance()?.getRtcVideoView(hostUid.toInt(), false, context!!)
                val rightView = RoomLiveManager.getInstance()?.getRtcVideoView(guestUid.toInt(), false, context!!)
                pkVideoLayout?.setUpLeftVideoView(leftView!!)
                pkVideoLayout?.setUpRightVideoView(rightView!!)
            }
        }



        if (isSocket) {
            change?.let {
                pkVideoLayout?.startPk(
                    it.topic,
                    it.endTime,
                    false,
                    it.iconReset
                )
            }
        } else {
            pkVideoLayout?.restorePk(mRoomInfo!!.room_pk)
        }
        (roomHeadWidget as? VideoRoomHeadWidget)?.apply {
            // Waits for the head to be laid out, then applies the PK chat margin, pulls the runway
            // up by 55dp, and bases the head-anchored views on chatRVTopMarginPK plus the head
            // height.
            post {
                updateChatTopMargin(true, this.height)
                runwayParentViewGroup?.let {
                    (it.layoutParams as RelativeLayout.LayoutParams).apply {
                        topMargin =
                            -DpUtils.dp2px(55)
                    }.run {
                        it.layoutParams = this
                    }
                }
                updateHeadWidgetTopMarginBase(
                    chatRVTopMarginPK + this.height
                )
            }
        }
        // Clears the single-view container. This is why, after the PK, becomesOwner and
        // becomeAudience find it empty and can add a fresh view.
        videoLayout?.removeAllViews()
    }


    /**
     * Places the enter animation 70dp and the gift combo tips 136dp above the base. For example,
     * with base 1000 and a density of 3 they get 790 and 592.
     */
    private fun updateHeadWidgetTopMarginBase(base: Int) {
        enterRoomAnimLayout?.let {
            (it.layoutParams as RelativeLayout.LayoutParams).apply {
                topMargin = base - DpUtils.dp2px(70)
            }.run {
                it.layoutParams = this
            }

        }
        videoGiftTipsView?.let {
            (it.layoutParams as RelativeLayout.LayoutParams).apply {
                topMargin = base - DpUtils.dp2px(136)
            }.run {
                it.layoutParams = this
            }
        }
    }


    /**
     * Dispatches on the message type: 28 goes to detailCloseRoom, 34 to doRoomForcedEnd, 2022 to
     * detailRoomOpen and 30 to roomAction, 31 shows the footer PK button, and 30001 to 30005 go to
     * the PK handlers. Unlisted types are ignored.
     */
    override fun handlerChatMsg(chatMsgEntity: ChatMsgEntity) {
        Logger.log("----chaMsgType---", chatMsgEntity.type.toString())
        when (chatMsgEntity.type) {
            28 ->
                detailCloseRoom(chatMsgEntity)

            34 ->
                doRoomForcedEnd()

            2022 ->
                detailRoomOpen()

            30 ->
                roomAction(chatMsgEntity)

            31 ->
                roomFooterLayout?.setPkViewVisibility(View.VISIBLE)

            30001 ->
                detailPKInvitation(chatMsgEntity)

            30002 ->
                detailPKInvitationFeedBack(chatMsgEntity)

            30003 ->
                detailPKStateChanged(chatMsgEntity)

            30004 ->
                detailPKRandomMatched(chatMsgEntity)

            30005 ->
                detailPKScoreRefresh(chatMsgEntity)
        }
    }

    private fun detailRoomOpen() {
        if (RoomUtils.isRtmpRoom(mRoomInfo)) {
            val info = mRoomInfo ?: return
            Logger.log("开播---", "111")
            info.setStatus(1)
            info.setVideo_line(1)
            noLivingView?.visibility = View.GONE
            ijkVideoView?.initVideoView(context)
            initRTMPView()
        }
    }

    /**
     * The anchor sees a toast, leaves and posts closeApp; viewers only get a toast.
     */
    private fun doRoomForcedEnd() {
        if (RoomLiveManager.getInstance()!!.isAnchor()) {
            ToastUtils.showShort("您已被强制下播")
            finishFg()
            EventBus.get().post(RoomEventKeys.closeApp, 0)
            return
        }
        ToastUtils.showShort("主播已被强制下播")
    }

    /**
     * Acts only when the managed uid is the current user. Action 5 finishes the fragment after
     * RoomUtils.handleRoomManage has run.
     */
    private fun roomAction(entity: ChatMsgEntity) {
        val roomManage = entity.pbBody as RoomManage
        if (!UidUtils.isCurrentUser(roomManage.uid)) return
        RoomUtils.handleRoomManage(roomManage)
        if (roomManage.action == 5) {
            ToastUtils.showShort("您已被踢出房间")
            finishFg()
        }
    }

    /**
     * Messages for another rid are ignored. The anchor gets the blocking error dialog. RTMP
     * viewers have playback released and see the placeholder; every viewer gets the closed toast.
     */
    private fun detailCloseRoom(entity: ChatMsgEntity) {
        val roomEndLiving = entity.pbBody as RoomEndLiving
        val rid = mRoomInfo!!.rid
        val endedRid = roomEndLiving.rid
        if (rid != endedRid) return
        if (RoomLiveManager.getInstance()!!.isAnchor()) {
            showRoomStateErrorDialog()
        } else {
            if (RoomUtils.isRtmpRoom(mRoomInfo)) {
                ijkVideoView?.release(true)
                ijkVideoView?.stopPlayback()
                ijkVideoView?.stopBackgroundPlay()
                updateNoLivingUI()

            }
            ToastUtils.showLong("房间已关闭")
        }
    }

    /**
     * Ignored while pkType is 1. Earlier receive and random-match dialogs are dismissed, and
     * dstRid is set to the inviter so a later token leads to a relay into the inviter's room.
     */
    private fun detailPKInvitation(entity: ChatMsgEntity) {
        if (pkType == 1) return
        if (videoPKReceiveInvitationDialog != null) videoPKReceiveInvitationDialog!!.dismiss()
        if (videoPKRandomMatchDialog != null) videoPKRandomMatchDialog!!.dismiss()
        val invitation = entity.pbBody as PKInvitation
        Logger.log("----pk---", "收到PK邀请  dstRid = " + invitation.fromRid)
        dstRid = invitation.fromRid
        videoPKReceiveInvitationDialog = VideoPKReceiveInvitationDialog.Builder(activity!!)
        videoPKReceiveInvitationDialog!!.pkInvitation = invitation
        videoPKReceiveInvitationDialog!!.initUI()
        videoPKReceiveInvitationDialog!!.show()
    }

    /**
     * The inviting view is always hidden, and any type other than 1 clears pkType. Type 4
     * dismisses the receive dialog and returns without a feedback dialog. Type 1 stores the
     * opponent room and pkId and asks for a token. Every type except 4 shows the feedback dialog
     * for its type.
     */
    private fun detailPKInvitationFeedBack(entity: ChatMsgEntity) {
        pkInvitingView?.hide()
        val pKInvitationFeedback = entity.pbBody as PKInvitationFeedback
        Logger.log("----pk---", "邀请反馈  dstType = " + pKInvitationFeedback.type + " rid= " + pKInvitationFeedback.dstRid)
        if (pKInvitationFeedback.type != 1) {
            pkType = 0
        }
        if (pKInvitationFeedback.type == 4) {
            if (videoPKReceiveInvitationDialog != null) videoPKReceiveInvitationDialog!!.dismiss()
            ToastUtils.showShort("对方已取消邀请")
            return
        }
        if (pKInvitationFeedback.type == 1) {
            dstRid = pKInvitationFeedback.dstRid
            pkId = pKInvitationFeedback.pkid
            viewModel.requestStrideChannelToken(pKInvitationFeedback.pkid)
        }
        videoPKInviteDialog = VideoPKInviteFeedbackDialog.Builder(activity)
        videoPKInviteDialog!!.setType(pKInvitationFeedback.type)
        videoPKInviteDialog?.show()
    }

    /**
     * A random match sets pkType to 3, records pkId and the opponent room, requests the relay
     * token, and replaces the random-match dialog.
     */
    private fun detailPKRandomMatched(entity: ChatMsgEntity) {
        videoPKReceiveInvitationDialog?.dismiss()
        pkType = 3
        pkInvitingView?.hide()
        val randomPKMatched = entity.pbBody as RandomPKMatched
        pkId = randomPKMatched.pkid
        dstRid = randomPKMatched.fromRid
        viewModel.requestStrideChannelToken(pkId)
        videoPKRandomMatchDialog = VideoPKRandomMatchDialog.Builder(activity)
        videoPKRandomMatchDialog?.setData(randomPKMatched)
        videoPKRandomMatchDialog?.show()
    }

    /**
     * State 1 starts a PK. The anchor sets pkType to 3, closes the pending dialogs and resets the
     * retry count; everyone records the guest, loads the follow state, unmutes the guest's audio
     * and builds the PK views. State 2 starts the punishment phase, and state 3 ends the PK. Other
     * states are ignored.
     */
    private fun detailPKStateChanged(entity: ChatMsgEntity) {
        val change = entity.pbBody as PKStateChange
        Logger.log("----pk---", "状态流转  state = " + change.state)
        when (change.state) {
            1 -> {
                Logger.log("---time--长连接开始", System.currentTimeMillis().toString())
                if (RoomLiveManager.getInstance()!!.isAnchor()) {
                    pkType = 3
                    videoPKInviteDialog?.dismiss()
                    videoPKRandomMatchDialog?.dismiss()
                    pkInvitingView?.hide()
                    rPushVideoMediaCount = 0
                }
                dstUid = change.guestUid
                pkId = change.pkid

                pkVideoLayout?.setDestAnchorName(change.guestNick)
                pkVideoLayout?.setGuestUid(change.guestUid)
                viewModel?.loadFollowState(RoomEventKeys.pkFollowState, change.guestUid)

                // Undoes the mute that remoteUserJoined applies to non-owners outside a PK.
                AgoraEngine.getInstance().getRtcEngine().muteRemoteAudioStream(change.guestUid.toInt(), false)
                setUpPKVideoViews(change.hostUid, change.guestUid, change, true)
            }
            2 -> {
                Logger.log("---time--长连接惩罚", System.currentTimeMillis().toString())
                pkVideoLayout?.startPunish(change.punish,
                    change.endTime, change.pkState)
            }
            // Ending clears all PK ids so that dstUid-based checks and the relay no longer target
            // the old opponent.
            3 -> {
                pkType = 0
                dstUid = 0L
                dstRid = 0L
                pkId = 0L
                pkVideoLayout?.reset()

                // The anchor stops the relay and starts the camera preview again in the container
                // that setUpPKVideoViews emptied.
                if (RoomLiveManager.getInstance()!!.isAnchor()) {
                    AgoraEngine.getInstance().getRtcEngine().stopChannelMediaRelay()
                    RoomUtils.onRelayStopped()
                    becomesOwner()
                } else if (RoomUtils.isRtmpRoom(mRoomInfo)) {
                    ijkVideoView?.let {
                        (it.layoutParams as RelativeLayout.LayoutParams).apply {
                            topMargin = DpUtils.dp2px(8)
                            height = rtmpViewNormalHeight
                        }.run {
                            it.layoutParams = this
                        }
                    }


                } else {
                    becomeAudience()
                }

                // Whatever the role, the chat, runway and head-anchored margins return to their
                // normal values.
                updateChatTopMargin()
                runwayParentViewGroup?.let {
                    (it.layoutParams as RelativeLayout.LayoutParams).apply {
                        topMargin =
                            DpUtils.dp2px(0)
                    }.run {
                        it.layoutParams = this
                    }
                }
                roomHeadWidget?.reSetMusicView()


                updateHeadWidgetTopMarginBase(chatRVTopMarginNormal)
            }
        }
    }

    private fun detailPKScoreRefresh(entity: ChatMsgEntity) {
        pkVideoLayout?.refreshScore(entity.pbBody as PKScoreRefresh)
    }

    /**
     * Returns without relaying when the token's is_add is 0. The source is this room's rid with
     * src_token and uid 0. The destination uses guestRid as the channel name, with dst_token and
     * the owner's uid; for example rid 1001 and guestRid 2002 give channels "1001" and "2002".
     */
    private fun startChannelMediaRelay(guestRid: Long) {
        if (strideChannelToken?.is_add == 0L) {
            Logger.log("---pk--", "llllll")
            return
        }
        Logger.log("----pk---", "推流  uid = " + guestRid)

        val configuration = ChannelMediaRelayConfiguration()
        configuration.setSrcChannelInfo(ChannelMediaInfo(mRoomInfo!!.rid.toString(), strideChannelToken?.src_token, 0))
        configuration.setDestChannelInfo(
            guestRid.toString(),
            ChannelMediaInfo(guestRid.toString(), strideChannelToken?.dst_token, mRoomInfo!!.owner.toInt())
        )
        // RoomUtils is told about the relay before the engine call; PK state 3 later calls
        // onRelayStopped.
        RoomUtils.onRelayStarted()
        AgoraEngine.getInstance().getRtcEngine().startChannelMediaRelay(configuration)
    }

    /**
     * With any non-zero pkType, the popup is created on first use and shows the tip for the
     * current pkType above the clicked view. Otherwise the mode chooser opens if the PK protocol
     * has been agreed, and the protocol dialog opens if not.
     */
    private fun showPKDialog(view: View) {
        if (pkType != 0) {
            if (popLiveStateWindow == null) {
                initLiveStatePopWindow()
            }
            showPopWindowTip(view, VideoPKUtils.getLiveStateTip(pkType))
            return
        }
        if (CommonPrefs.getInstance().hasAgreedPkProtocol()) {
            VideoPKModelChooseDialog.Builder(getActivity()!!)
                .setViewModel(viewModel)
                .show()
        } else {
            VideoPKProtocolDialog.Builder(getActivity()!!)
                .show()
        }
    }


    /**
     * After PK state 3 resets dstUid, only uid 0 matches.
     */
    override fun isDstAnchor(uid: Long): Boolean {
        return uid == dstUid
    }


    /**
     * The message changes when pkType is 3. Confirm only dismisses the dialog. Cancel opens
     * VideoLiveEndFragment, finishes the fragment and posts closeApp.
     */
    private fun showExitRoomDialog() {
        val builder = ConfirmDialogBuilder(requireActivity())
            .setTitle(null as CharSequence?)
            .setMessage(if (pkType == 3) "您正在参与PK，强制退出将给观众带来不好的体验，是否确定退出？" else "是否要退出直播间")
            .setCancelText(getString(R.string.dialog_exit_room_text2))
            .setConfirmText(getString(R.string.dialog_exit_room_text1))
        builder.setListener(object : DialogClickListener {
            override fun onConfirm(dialog: BaseDialog?) {
                dialog?.dismiss()
            }

            override fun onCancel(dialog: BaseDialog?) {
                SubPageActivity.startSubPageActivity(getActivity(), VideoLiveEndFragment::class.java, null)
                dialog?.dismiss()
                finishFg()
                EventBus.get().post(RoomEventKeys.closeApp, 0)
            }
        })
        builder.show()
    }

    /**
     * Confirm posts pkAction with pkId and action 3, which the pkAction observer passes to
     * viewModel.doPkAction.
     */
    private fun showEarlyFinishPKDialog() {
        val builder = ConfirmDialogBuilder(requireActivity())
            .setTitle(null as CharSequence?)
            .setMessage("惩罚阶段胜方主播可以选择提前结束本次PK，是否结束？")
            .setCancelText(getString(R.string.common_cancel))
            .setConfirmText(getString(R.string.common_confirm))
        builder.setListener(object : DialogClickListener {
            override fun onConfirm(dialog: BaseDialog?) {
                EventBus.get().post(RoomEventKeys.pkAction, VideoPKActionEntity(pkId, 3))
                dialog?.dismiss()
            }

            override fun onCancel(dialog: BaseDialog?) {
                dialog?.dismiss()
            }
        })
        builder.show()
    }

    /**
     * The dialog cannot be cancelled, and its confirm leads to the end page and closes the room.
     */
    private fun showRoomStateErrorDialog() {
        ConfirmDialogBuilder(requireActivity())
            .setTitle(null as CharSequence?)
            .setMessage("房间状态异常，请重新开启直播！")
            .setConfirmText(getString(R.string.common_confirm))
            .setCancelable(false)
            .setListener(object : DialogClickListener {
                override fun onCancel(dialog: BaseDialog?) {}
                override fun onConfirm(dialog: BaseDialog?) {
                dialog?.dismiss()
                SubPageActivity.startSubPageActivity(getActivity(), VideoLiveEndFragment::class.java, null)
                finishFg()
                EventBus.get().post(RoomEventKeys.closeApp, 0)
            } })
            .show()
    }

    /**
     * Anchors never jump, and jumping to the current room only shows a toast. Otherwise the target
     * is stored in jumpOtherRid and the fragment finishes; releaseData posts that id later.
     */
    override fun jumpOtherRoom(jumpRid: Long) {
        if (RoomLiveManager.getInstance()!!.isAnchor()) return
        if (AppConfig.currentRid == jumpRid) {
            ToastUtils.showShort("您已在该直播间")
            return
        }
        jumpOtherRid = jumpRid
        RoomActivity.isSwitchState = false
        finishFg()
        System.gc()
    }

    /**
     * Stops the camera, video, player and PK views before calling finishFragment cleanup and
     * leaving the room. A pending jump id is posted only when it is positive.
     */
    override fun releaseData() {
        cameraVideoManager?.stopPreview()
        AgoraEngine.getInstance().getRtcEngine().disableVideo()
        ijkVideoView?.release(true)
        ijkVideoView?.stopPlayback()
        ijkVideoView?.stopBackgroundPlay()
        RoomUtils.release()
        pkVideoLayout?.reset()
        pkInvitingView?.hide()
        finishReleaseData()
        RoomLiveManager.getInstance()!!.onLeaveRoom()


        jumpOtherRid.takeIf { it > 0 }?.let {
            EventBus.get().post(AppConfig.jumpToAnotherLive, it)
        }
    }

    /**
     * No action is taken when the notification service is created.
     */
    override fun liveNotificationServiceCreated() {

    }


    /**
     * If ScreenUtils.getScreenWidth() is 1080, this gives 810.
     */
    private val rtmpViewNormalHeight: Int by lazy {
        (ScreenUtils.getScreenWidth() / 4f * 3).toInt()
    }

    /**
     * If ScreenUtils.getScreenWidth() is 1080, this gives 540.
     */
    private val rtmpViewPKHeight: Int by lazy {
        (ScreenUtils.getScreenWidth() / 2f).toInt()
    }

}
