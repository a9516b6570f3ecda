/*
 * Builds and drives a bottom-sheet profile card for one user inside a room. The Builder inflates
 * the layout, wires the click handlers and asks the RoomViewModel for the user's details through
 * getUserInfo. The answers arrive as EventBus events observed in addObserver: setViewData fills
 * the views from them, and initData rebuilds the rows of the admin menu. The menu opens in a popup
 * anchored to ivMark. A tapped row records mPosition and calls a view-model operation, and later
 * result events rewrite that same row. A view model must be set before getUserInfo, and the
 * USER_INFO event must arrive before follow or block results are handled.
 */
package com.ixsatra.iu.room.ui.headview

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.zhouwei.library.CustomPopWindow
import com.opensource.svgaplayer.SVGAImageView
import com.ixsatra.iu.arch.mvvm.base.AbsViewModel
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.arch.mvvm.log.Logger
import com.ixsatra.iu.common.base.AppConfig
import com.ixsatra.iu.common.base.BaseDialog
import com.ixsatra.iu.common.base.BaseEventKeys
import com.ixsatra.iu.common.base.IuDialogFragment
import com.ixsatra.iu.common.image.loader.ImageLoader
import com.ixsatra.iu.common.model.entity.BaseResponse
import com.ixsatra.iu.common.model.entity.BlackStatusEntity
import com.ixsatra.iu.common.model.entity.UserEntity
import com.ixsatra.iu.common.model.config.UrlConfig
import com.ixsatra.iu.common.utils.BitmapUtils
import com.ixsatra.iu.common.utils.BlackStatusUtils
import com.ixsatra.iu.common.utils.BundleUtils
import com.ixsatra.iu.common.utils.ClickFilter
import com.ixsatra.iu.common.utils.CommonEventKeys
import com.ixsatra.iu.common.utils.UidUtils
import com.ixsatra.iu.common.utils.constants.AnalyticsTracker
import com.ixsatra.iu.common.utils.track.EventTracker
import com.ixsatra.iu.common.utils.track.TrackConstants
import com.ixsatra.iu.common.widget.CircularImageView
import com.ixsatra.iu.common.widget.dialog.tips.ConfirmDialogBuilder
import com.ixsatra.iu.common.widget.dialog.tips.DialogClickListener
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.MicInfoEntity
import com.ixsatra.iu.room.model.entity.RoomInfoEntity
import com.ixsatra.iu.room.model.entity.RoomUserInfoEntity
import com.ixsatra.iu.room.model.entity.SettingEntity
import com.ixsatra.iu.room.model.entity.UserInfoEntity
import com.ixsatra.iu.room.ui.RoomManager
import com.ixsatra.iu.room.ui.RoomNavigator
import com.ixsatra.iu.room.ui.RoomViewModel
import com.ixsatra.iu.room.ui.floatview.RoomLiveManager
import com.ixsatra.iu.room.ui.gift.GiftWallActivity
import com.ixsatra.iu.room.ui.gift.HonorWallActivity
import com.ixsatra.iu.room.ui.headview.adapter.SettingAdapter
import com.ixsatra.iu.room.ui.inter.IRoomWidget
import com.ixsatra.iu.room.util.RoomEventKeys
import com.ixsatra.iu.room.util.RoomUtils
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

/**
 * Holder for Builder and OnListener; it has no members of its own, so a card is always made
 * through UserInfoDialog.Builder.
 */
class UserInfoDialog {
    /**
     * Acts as the card itself: it is the dialog builder, the click listener for every wired view
     * and an IRoomWidget that receives room info and the view model. addObserver passes this
     * object as the LifecycleOwner, so the base builder is a LifecycleOwner.
     */
    class Builder(activity: FragmentActivity) : IuDialogFragment.Builder<Builder>(activity), View.OnClickListener, IRoomWidget {
        /**
         * Room id as given to getUserInfo, kept as a string and passed unchanged to the true-love
         * user and task dialogs; getUserInfo parses its own copy to Int for the request.
         */
        private var mRid: String? = null;
        /**
         * Viewed user's id, set by getUserInfo; the follow, block, level-page and true-love calls
         * read it, so it must be set before any of them run.
         */
        internal var mUid: Long = 0
        private var roomViewModel: RoomViewModel? = null;
        private var roomUserInfoEntity: RoomUserInfoEntity? = null
        /**
         * Prefix for badge images; loadHonor appends the badge number and "_s", so badge 12 loads
         * this prefix followed by "12_s".
         */
        private val honorUrl: String = "http://file1.cdn.example/badge/"
        /**
         * Last avatar bitmap delivered by Glide in setViewData; it is the image ivHeadImg shows.
         */
        private var mAvatarBitmap: Bitmap? = null
        private var mListener: OnListener? = null;
        var isShowReward: Boolean = true
        /**
         * Room details from updateRoomInfo or updateRoomEntity; the manager, ban and kick rows
         * read its rid with !!, so it must be set before those rows are tapped.
         */
        private var roomInfoEntity: RoomInfoEntity? = null
        /**
         * Rows of the admin popup menu; initData clears and refills this list, then hands it to
         * mAdapter with setNewInstance.
         */
        val data: MutableList<SettingEntity> = ArrayList()
        /**
         * Popup holding the menu; a new one is built each time ivMark is tapped, and it is closed
         * by a row tap, a mask tap or any FOLLOW_KEY result.
         */
        private var mPopWindow: CustomPopWindow? = null;
        /**
         * Stays 0 until a block row is tapped; the BLACK_STATUS observer ignores every event while
         * it is 0.
         */
        internal var mBlackType = 0  // 1 拉黑，2，取消拉黑

        /**
         * Set by the ban rows before the request; the BAN_SPEAK_SUCCESS observer reads it, so 1
         * turns the row into 解除禁言 and 2 turns it back into 禁言.
         */
        private var mSpeakType = 0  // 封禁类型  1.封禁 2.解封
        /**
         * Starting value only; initJurisdictionPopWindow overwrites it with singleMenuHeight times
         * the row count before sizing the popup.
         */
        private var mPopWindowHeight = 76

        /**
         * Adapter index of the last tapped menu row; updateManager, updateBanspeek and updateBlack
         * edit the row at this index, so a result lands on the row tapped last.
         */
        private var mPosition = 0

        /**
         * Set by the USER_INFO observer; updateStatus, updateBlack and the block observers write
         * through it with !!, so that event must arrive before them.
         */
        private var mUserInfo: UserInfoEntity? = null

        /**
         * RecyclerView inside the popup, replaced by handleOnClick every time the popup opens.
         */
        private var mRvList: RecyclerView? = null

        /**
         * Each true-love builder is created anew whenever its dialog opens, so these fields hold
         * only the one shown most recently.
         */
        private var mTrueLoveUserDialog: TrueLoveUserDialog.Builder? = null

        private var mTrueLoveHostDialog: TrueLoveHostDialog.Builder? = null

        private var mTrueLoveTaskDialog: TrueLoveTaskDialog.Builder? = null

        /**
         * Copies of the gift-wall and honor lists, taken in setViewData.
         */
        private var gift: List<RoomUserInfoEntity.User.GiftWall.Gift> = ArrayList()
        private var honor: List<RoomUserInfoEntity.User.HonorMedal.Medal> = ArrayList()

        // 是否主持人界面
        var isDstAnchor = false

        /**
         * Question-mark buttons that open the wealth and charm level web pages.
         */
        internal var ivQuestionWealth: LinearLayout
        internal var ivQuestionCharm: LinearLayout
        /**
         * Menu adapter, created with getContext() while the fields initialise, before the first
         * init block runs; its item clicks drive every admin action.
         */
        private var mAdapter: SettingAdapter = SettingAdapter(getContext())
        private var mTvFollow: TextView
        private var mTvChat: TextView
        private var ivHeadImg: CircularImageView
        private var tvNikeName: TextView
        private var pbWealth: ProgressBar
        private var pbCharm: ProgressBar

        private var ivGift1: ImageView
        private var ivGift2: ImageView
        private var ivGift3: ImageView

        private var ivHonor1: ImageView
        private var ivHonor2: ImageView
        private var ivHonor3: ImageView

        private var tvFens: TextView
        private var tvSign: TextView
        private var ivSex: ImageView

        /**
         * 完整页面
         */
        private var mRlContent: ConstraintLayout
        /**
         * Hidden when the USER_INFO event reports stealth == 1, shown otherwise.
         */
        private var mRlCon: RelativeLayout

        private var tvWealthNum: TextView
        private var tvGlodNum: TextView

        /**
         * Each level card has a front (clWealthLevel, clCharmLevel) that is flipped and two faces
         * (Up, Down) that playFlipAnimation switches between.
         */
        private var clWealthLevel: ConstraintLayout
        private var clWealthLevelUp: ConstraintLayout
        private var clWealthLevelDown: ConstraintLayout
        private var clCharmLevelUp: ConstraintLayout
        private var clCharmLevelDown: ConstraintLayout


        /**
         * Mask views; tapping either one closes the menu popup if it is open, and otherwise
         * reports cancel to the OnListener.
         */
        private var mViewClick: View
        private var mViewClick1: View

        /**
         * SVGA view that plays the avatar frame over the head image.
         */
        private var decorateImg: SVGAImageView


        //去其他房间
        private lateinit var ivGoOtherRoom: ImageView

        // 送礼物墙
        private lateinit var clGift: ConstraintLayout
        // 荣誉勋章
        private lateinit var clHonor: ConstraintLayout
        // 礼物墙数量
        private lateinit var tvGiftNum: TextView
        // 荣誉勋章数量
        private lateinit var tvHonorNum: TextView
        // 私信打赏
        private lateinit var tvPrivateReward: TextView
        /**
         * 右上角 管理按钮
         */
        private var ivMark: ImageView
        /**
         * 底部区域
         */
        private var llBootttom: LinearLayout
        /**
         * 个人信息
         */
        private var tvConstellation: TextView
        private var tvAddress: TextView
        private var tvSex: TextView
        private var ivAddress: ImageView
        /**
         * 等级
         */
        private var tvWeathLevel: TextView
        private var tvMeiliLevel: TextView
        private var tvFensLevel: TextView
        /**
         * @ 他人 礼物墙 荣誉勋章
         */
        private var tvAtOther: TextView
        private var clCharmLevel: ConstraintLayout

        private var llGiftWall: LinearLayout

        private var llHonorWall: LinearLayout

        /**
         * Path under the cache directory ending in /badgeResource/, assigned in the second init
         * block.
         */
        private var badgeFilePath: String

        /**
         * 等级满了 提示,进度信息 房主 用户
         */
        private lateinit var charmFullLevel: TextView
        private lateinit var wFullLevel: TextView
        private lateinit var charmLevelTip: TextView
        private lateinit var wLevelTips: TextView

        /**
         * getScreenWidth
         *
         * @param fragmentActivity fragmentActivity
         * @return the screen width
         */
        fun getScreenWidth(fragmentActivity: FragmentActivity): Int {
            // Display.getSize fills the point with the display size available to the app, in
            // pixels; only the width (x) is returned.
            val defaultDisplay: Display = fragmentActivity.windowManager.defaultDisplay
            val size = Point()
            // 注意不要导错包，是android.graphics.Point
            defaultDisplay.getSize(size)
            return size.x // 设备屏幕宽度
        }

        /**
         * Sets up the dialog, looks up every view, wires the click handlers, installs the menu
         * item handler and finally registers the EventBus observers. Kotlin runs this block before
         * later property initialisers such as singleMenuHeight and the second init block, so code
         * here must not read those values.
         */
        init {
            setContentView(R.layout.dialog_userinfo_new)
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM) // 设置 Dialog 动画
            setCanceledOnTouchOutside(true) // 设置点击外部是否可以取消
            setGravity(Gravity.BOTTOM) // 设置dialog出现位置，底部
            // 设置背景是否昏暗
            setBackgroundDimEnabled(true)
            // Dimming is switched on, but with an amount of 0 the window behind is not darkened.
            setBackgroundDimAmount(0f)
            ivGoOtherRoom = findViewById(R.id.iv_go_other_room)
            clGift = findViewById(R.id.cl_gift)
            clHonor = findViewById(R.id.cl_honor)
            tvGiftNum = findViewById(R.id.tv_gift_num)
            tvHonorNum = findViewById(R.id.tv_honor_num)
            tvPrivateReward = findViewById(R.id.tv_private_reward)
            ivMark = findViewById(R.id.iv_mark)
            llBootttom = findViewById(R.id.ll_bottom)
            tvConstellation = findViewById(R.id.tv_constellation)
            tvAddress = findViewById(R.id.tv_address)
            tvSex = findViewById(R.id.tv_sex)
            ivAddress = findViewById(R.id.iv_address)
            tvWeathLevel = findViewById(R.id.tv_weath_level)
            tvMeiliLevel = findViewById(R.id.tv_meili_level)
            tvFensLevel = findViewById(R.id.tv_fens_num)
            tvAtOther = findViewById(R.id.tv_at_other)
            clCharmLevel = findViewById(R.id.cl_charm_level)
            llGiftWall = findViewById(R.id.ll_gift_wall)
            llHonorWall = findViewById(R.id.ll_honor_wall)
            ivQuestionWealth = findViewById(R.id.iv_question_wealth)
            ivQuestionCharm = findViewById(R.id.iv_question_charm)
            // The fans-level card is looked up here only for its click, which opens the true-love
            // dialogs through showTrueLoveDialog.
            findViewById<View>(R.id.cl_fens_level)
                    .setOnClickListener(this)

            var layoutParams = llGiftWall.layoutParams
            // Each wall column is a third of the screen width minus SizeUtils.dp2px(16f). On a 1080 px wide
            // screen that is 360 minus that value.
            layoutParams.width = (getScreenWidth(activity) / 3 - SizeUtils.dp2px(16f))
            llGiftWall.layoutParams = layoutParams
            // The honor wall gets the same width as the gift wall, so the two columns match.
            layoutParams = llHonorWall.layoutParams
            layoutParams.width = (getScreenWidth(activity) / 3 - SizeUtils.dp2px(16f))
            llHonorWall.layoutParams = layoutParams
            mTvFollow = findViewById(R.id.tv_follow)
            mTvChat = findViewById(R.id.tv_private_chat)
            ivHeadImg = findViewById(R.id.iv_head_img)
            tvNikeName = findViewById(R.id.tv_nick_name)
            pbWealth = findViewById(R.id.pb_wealth)
            pbCharm = findViewById(R.id.pb_charm)

            ivGift1 = findViewById(R.id.iv_content)
            ivGift2 = findViewById(R.id.iv_content2)
            ivGift3 = findViewById(R.id.iv_content3)

            ivHonor1 = findViewById(R.id.iv_honor_content)
            ivHonor2 = findViewById(R.id.iv_honor_content2)
            ivHonor3 = findViewById(R.id.iv_honor_content3)
            tvFens = findViewById(R.id.tv_fens)
            tvSign = findViewById(R.id.tv_sign)
            ivSex = findViewById(R.id.iv_sex)
            mRlContent = findViewById(R.id.rl_content)
            mRlCon = findViewById(R.id.rl_con)

            tvWealthNum = findViewById(R.id.tv_wealth_num)
            tvGlodNum = findViewById(R.id.tv_glod_num)

            clWealthLevel = findViewById(R.id.cl_wealth_level)
            clWealthLevelUp = findViewById(R.id.cl_wealth_level_up)
            clWealthLevelDown = findViewById(R.id.cl_wealth_level_down)

            clCharmLevelUp = findViewById(R.id.cl_charm_level_up)
            clCharmLevelDown = findViewById(R.id.cl_charm_level_down)
            mViewClick = findViewById(R.id.view_click)
            mViewClick1 = findViewById(R.id.view_click1)

            decorateImg = findViewById(R.id.decorateImg)


            /** 定义监听事件 */
            clWealthLevel.setOnClickListener(this)
            // Every listener set here routes to onClick, which drops fast repeat taps before
            // switching on the view id.
            clCharmLevel.setOnClickListener(this)
            mTvFollow.setOnClickListener(this)
            mViewClick.setOnClickListener(this)
            mViewClick1.setOnClickListener(this)
            ivQuestionCharm.setOnClickListener(this)
            ivQuestionWealth.setOnClickListener(this)
            mTvChat.setOnClickListener(this)
            mRlContent.setOnClickListener(this)
            ivHeadImg.setOnClickListener(this)
            ivMark.setOnClickListener(this)
            tvAtOther.setOnClickListener(this)
            tvPrivateReward.setOnClickListener(this)
            ivGoOtherRoom.setOnClickListener(this)
            clGift.setOnClickListener(this)
            clHonor.setOnClickListener(this)


            // The full-level and tip labels are looked up last; setViewData fills whichever one
            // applies to each level.
            charmFullLevel = findViewById(R.id.tv_full_charm_level)
            wFullLevel = findViewById(R.id.tv_full_weath_level)
            charmLevelTip = findViewById(R.id.tv_charm_level_tip)
            wLevelTips = findViewById(R.id.tv_weath_level_tip)
            /**
             * 举报 拉黑 禁言 解除禁言 踢人  取消关注 设为管理 解除管理 抱麦
             */
            mAdapter.setOnItemClickListener { adapter, view, position ->

                if (ClickFilter.isFastClick(view)) {
                    return@setOnItemClickListener
                }

                // Menu rows act on the fetched profile, so taps that come before ROOM_USER_INFO
                // arrives are ignored.
                if (roomUserInfoEntity == null) return@setOnItemClickListener
                mPopWindow?.let {   // 只关闭弹框，不关闭 UserInfoDialog
                    it.dissmiss()
                    // Marks the popup as closed, so the next mask tap reports cancel instead of
                    // trying to close the popup again.
                    isDisssmiss = true;
                }
                // The row is remembered so the result observers rewrite this exact row.
                mPosition = position

                // Rows are matched by their display label, so the labels here must equal the ones
                // initData builds. An unknown label falls through to the empty else, and every
                // path then ends in dismiss().
                when ((adapter.data[position] as SettingEntity).name)
                {
                    "抱麦" -> {
                        // 房主在麦位上或者贵宾室
                        if (!RoomManager.getInstance().isHostOnMic() && !RoomUtils.isVipRoom()) {
                            ToastUtils.showShort("主持不在麦位上，不可抱人噢")
                            return@setOnItemClickListener
                        }
                        // Holds the user onto a mic, passing -1 as the third argument to holdMic;
                        // the card closes through getDialog().dismiss() here and again through the
                        // final dismiss().
                        roomViewModel!!.holdMic(RoomEventKeys.HOLD_MIC, roomUserInfoEntity!!.user!!.user!!.uid, -1)
                        getDialog().dismiss()
                    }

                    "取消拉黑" -> {
                        // Sends relation change "4" under FOLLOW_KEY, and the FOLLOW_KEY observer
                        // then clears is_black and rebuilds the menu. mBlackType 2 lets a later
                        // BLACK_STATUS event through.
                        AnalyticsTracker.changeRelation(mUid, FOLLOW_KEY, "4")
                        mBlackType = 2      // 取消拉黑
                    }

                    "拉黑" -> {
                        mBlackType = 1      //拉黑
                        // Blocking goes through a confirm dialog; the request runs only if the
                        // user confirms there.
                        showBlackDialog(1)
                    }

                    "取消关注" -> {
                        // Relation change "2"; the FOLLOW_KEY observer shows the follow button
                        // again and rebuilds the menu.
                        AnalyticsTracker.changeRelation(mUid, FOLLOW_KEY, "2")
                    }

                    "设为管理" -> roomViewModel!!.operateUser(1, roomInfoEntity!!.rid, roomUserInfoEntity!!.user!!.user!!.uid)

                    "解除管理" ->
                        roomViewModel!!.operateUser(2, roomInfoEntity!!.rid, roomUserInfoEntity!!.user!!.user!!.uid)


                    // 如果当前是禁言状态，则调用解除禁言
                    "禁言" ->
                    {
                        // Both branches send operation 3 and set mSpeakType to 1; the compere
                        // check only decides which branch runs.
                        if (!RoomUtils.isCompere()) {
                            mSpeakType = 1
                            roomViewModel!!.operateUser(
                                    3,
                                    roomInfoEntity!!.rid,
                                    roomUserInfoEntity!!.user!!.user!!.uid
                            )
                        }
                        else {
                            var speakType = 3
                            mSpeakType = 1
                            roomViewModel!!.operateUser(speakType, roomInfoEntity!!.rid, roomUserInfoEntity!!.user!!.user!!.uid)
                        }
                    }

                    "解除禁言" -> {
                        // Operation 4 lifts the ban; mSpeakType 2 makes BAN_SPEAK_SUCCESS turn the
                        // row back into 禁言.
                        mSpeakType = 2 // 解除禁言
                        roomViewModel!!.operateUser(4, roomInfoEntity!!.rid, roomUserInfoEntity!!.user!!.user!!.uid)
                    }

                    "踢人" ->
                        roomViewModel!!.operateUser(5, roomInfoEntity!!.rid, roomUserInfoEntity!!.user!!.user!!.uid)


                    "举报" ->// 跳转至举报页面
                    {
                        // The card closes before the report screen opens, and the final dismiss()
                        // below runs again after this branch.
                        dismiss()
                        RoomNavigator.openReport(getContext(), roomUserInfoEntity!!.user!!.user!!.uid)
                    }

                    else -> {
                    }
                }
                // Every row closes the card here, whether it finished its work or only started a
                // request.
                dismiss()
            }
            // Observers follow the activity until the next card opens, so a closed card still
            // shows the result of the row it sent and only the card opened last answers.
            addObserver(activity)
        }

        /**
         * showHostTrueLove
         */
        private fun showHostTrueLove() {
            // The dialog is shown first, then given the view model, then asked for the true-love
            // info of mUid.
            mTrueLoveHostDialog = TrueLoveHostDialog.Builder(getContext() as FragmentActivity)

            if (mTrueLoveHostDialog!!.dialog == null) mTrueLoveHostDialog!!.show() else mTrueLoveHostDialog!!.dialog.show()
            mTrueLoveHostDialog!!.setViewModel(roomViewModel)
            mTrueLoveHostDialog!!.getTrueLoveInfo(mUid)
        }

        /**
         * showTrueLoveUser
         */
        private fun showTrueLoveUser() {
            // Unlike the host variant, this dialog gets the view model, the room info and its data
            // request before it is shown; mRid must already be set by getUserInfo.
            mTrueLoveUserDialog = TrueLoveUserDialog.Builder(getContext() as FragmentActivity)
            mTrueLoveUserDialog!!.setViewModel(roomViewModel)
            mTrueLoveUserDialog!!.updateRoomInfo(roomInfoEntity)
            Logger.log("-mY-RID1-", mRid)
            mTrueLoveUserDialog!!.getTrueLoveInfo(mUid, mRid)

            if (mTrueLoveUserDialog!!.dialog == null) {
                mTrueLoveUserDialog!!.show()
            } else {
                mTrueLoveUserDialog!!.dialog.show()
            }
        }

        /**
         * showTrueLoveTask
         */
        private fun showTrueLoveTask() {
            // Opened from showTrueLoveDialog when is_true_love is 1; it receives mUid and mRid
            // after being shown.
            mTrueLoveTaskDialog = TrueLoveTaskDialog.Builder(getContext() as FragmentActivity)

            if (mTrueLoveTaskDialog!!.dialog == null) mTrueLoveTaskDialog!!.show() else mTrueLoveTaskDialog!!.dialog.show()
            mTrueLoveTaskDialog!!.setViewModel(roomViewModel)
            mTrueLoveTaskDialog!!.getTrueLoveInfo(mUid, mRid)
        }

        // 更新房间数据
        override fun updateRoomInfo(t: RoomInfoEntity) {
            // Stores the room that the manager, ban and kick rows use and that the true-love user
            // dialog receives.
            roomInfoEntity = t
        }

        override fun setViewModel(t: AbsViewModel?) {
            // The cast throws ClassCastException when a view model other than RoomViewModel is
            // passed; null stays null.
            roomViewModel = t as RoomViewModel?
        }

        /**
         * updateRoomEntity
         *
         * @param roomInfoEntity roomInfoEntity
         * @return this
         */
        fun updateRoomEntity(roomInfoEntity: RoomInfoEntity?): Builder {
            // Chainable form of updateRoomInfo that also accepts null.
            this.roomInfoEntity = roomInfoEntity
            return this
        }

        /**
         * 传入 一个 房间 VM
         *
         * @param model model
         * @return this
         */
        fun setViewModel2(model: AbsViewModel?): Builder {
            // Chainable twin of setViewModel; one of the two must run before getUserInfo.
            roomViewModel = model as RoomViewModel?
            return this
        }

        /**
         * getUserInfo
         *
         * @param uid uid
         * @param rid    rid
         * @return never null
         */
        fun getUserInfo(uid: Long, rid: String): Builder {
            // Starts the profile load. rid must parse as an Int, or toInt() throws
            // NumberFormatException; for example "1024" is sent as 1024. The view model must
            // already be set. The answer arrives as a ROOM_USER_INFO event handled in addObserver,
            // and mUid and mRid are stored after the request is made.
            roomViewModel!!.requestUserInfo(uid, (rid).toInt(), RoomEventKeys.ROOM_USER_INFO)
            mUid = uid
            mRid = rid
            return this
        }

        /**
         * initJurisdictionPopWindow 初始化禁言 管理 举报 拉黑 踢人View
         */
        private fun initJurisdictionPopWindow() {
            val location = IntArray(2)
            ivMark.getLocationInWindow(location)        // 获取在当前窗口内的绝对坐标
            /**
             * 获取PopupWindow的高度
             */
            mPopWindowHeight = singleMenuHeight * data.size
            // The popup height is the row count times the 40 dp row height, so six rows give 240
            // dp, and the popup adds 10 dp of radius on top. initData must have built the rows
            // first, or the popup has no height.
            val radius = SizeUtils.dp2px(10f)

            // Inflated without a parent; handleOnClick binds the menu adapter to its list.
            val contentView = LayoutInflater.from(getContext())
                    .inflate(R.layout.pop_live_room_jurisdiction, null)
            handleOnClick(contentView)

            // The popup is 108 dp wide. The y offset moves it up by its own height, the radius,
            // ivMark's height and another 15 dp, so it opens above ivMark; the x offset of -80 dp
            // shifts it to the left.
            mPopWindow = CustomPopWindow.PopupWindowBuilder(getContext())
                    .setView(contentView)
                    .size(SizeUtils.dp2px(108f), mPopWindowHeight + radius)
                    .setFocusable(true)
                    .setOutsideTouchable(true)
                    .setOnDissmissListener {
                        // Closing by an outside touch also flags the popup as closed for the mask
                        // handler.
                        isDisssmiss = true;
                    }
                    .create()
                    .showAsDropDown(ivMark, -SizeUtils.dp2px(80f), -(radius + mPopWindowHeight + ivMark.height) - SizeUtils.dp2px(15f))
            // Set after the popup is shown, so the mask handler knows a popup is open.
            isDisssmiss = false;
        }

        /**
         * True once the popup has been closed and false while one is open. It starts false, so a
         * mask tap before any popup finds mPopWindow null and reports cancel.
         */
        private var isDisssmiss = false;

        private fun handleOnClick(rootView: View) {
            // A new divider is added to each new RecyclerView, because the list is recreated with
            // every popup.
            mRvList = rootView.findViewById<RecyclerView>(R.id.rv_mic_list)
            mRvList?.layoutManager = LinearLayoutManager(getContext())

            mRvList?.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(getContext())
                            .color(ContextCompat.getColor(getContext(), R.color.room_color_F8F8F8))
                            .build()
            )
            mRvList?.adapter = mAdapter

        }

        /**
         * setListener
         *
         * @param listener listener
         * @return never null
         */
        fun setListener(listener: OnListener?): Builder {
            // Receives onCancel from mask taps.
            mListener = listener
            return this
        }

        /**
         * updateStatus 根据用户信息 状态隐藏或者显示 关注按钮
         */
        @SuppressLint("SetTextI18n")
        private fun updateStatus(status: Int) {
            // Writes the follow flag into mUserInfo, which must be set, and toggles the follow
            // button: status 0 shows it, and any other value hides it. The menu is then rebuilt
            // from roomUserInfoEntity.
            mUserInfo!!.is_follow = status
            if (status == 0) {
                mTvFollow.visibility = View.VISIBLE
                mTvFollow.text = "关注TA"
                mTvFollow.setBackgroundResource(R.drawable.dialog_live_room_shape_bg_follow_pre_25)
            } else {
                mTvFollow.visibility = View.GONE
                mTvFollow.text = "已关注"
                mTvFollow.setBackgroundResource(R.drawable.dialog_live_room_shape_bg_nor_25)

            }
            // initData returns at once while no profile has arrived, so this is harmless before
            // ROOM_USER_INFO.
            initData(roomUserInfoEntity)
        }

        /**
         * Set is_send_host
         */
        private fun synHostStatus(is_send_host: Boolean) {
            // 更新过关注状态
            if (RoomUtils.isCompereUid(mUserInfo!!.uid)) {
                // Only when the viewed user is the compere is the new follow state broadcast on
                // HOST_FOLLOW_STATUS.
                EventBus.get().post(RoomEventKeys.HOST_FOLLOW_STATUS, is_send_host)
            }
        }
        override fun onClick(view: View) {
            // Repeat taps caught by ClickFilter are dropped before any branch runs.
            if (ClickFilter.isFastClick(view)) return

            when (view.id) {
                /** 个人信息 右上角 弹出菜单*/
                R.id.iv_mark -> initJurisdictionPopWindow()

                /** 财富等级 点击 */
                R.id.cl_wealth_level -> {
                    // Logs event 2088, then flips the wealth card; cardType 0 selects the wealth
                    // click counter.
                    EventTracker.onEvent(getContext(),"2088")
                    playFlipAnimation(0, clWealthLevel, clWealthLevelUp, clWealthLevelDown)
                }

                /** 魅力等级 点击 */
                R.id.cl_charm_level -> {
                    // Charm counterpart: event 2090 and cardType 1.
                    EventTracker.onEvent(getContext(),"2090")
                    playFlipAnimation(1, clCharmLevel, clCharmLevelUp, clCharmLevelDown)
                }

                /** 主持 魅力等级 问号 点击*/
                R.id.iv_question_charm ->
                {
                    EventTracker.onEvent(getContext(),"2089")
                    goHostLevelPage(mUid)
                } /** 跳转至魅力等级 */

                /** 用户 财富等级 问号 点击*/
                R.id.iv_question_wealth ->
                {
                    EventTracker.onEvent(getContext(),"2091")
                    goUserLevelPage(mUid)            /** 点击查看规则*/
                }

                R.id.iv_go_other_room -> {

                    // The target room depends on the simple class name of the top activity.
                    // RoomActivity gets SWITCH_ROOM, VideoLiveActivity gets
                    // SWITCH_VIDEO_LIVE_ROOM, and any other screen gets nothing. The rid is sent
                    // as a string and is null when the profile or track_room is missing.
                    val activity = com.blankj.utilcode.util.ActivityUtils.getTopActivity()    // 判断当前页面
                    if (TextUtils.equals("RoomActivity", activity.javaClass.simpleName)) {
                        EventBus.get().post(BaseEventKeys.SWITCH_ROOM, roomUserInfoEntity?.user?.user?.track_room?.rid?.toString())
                    } else if (TextUtils.equals("VideoLiveActivity", activity.javaClass.simpleName)) {
                        EventBus.get().post(BaseEventKeys.SWITCH_VIDEO_LIVE_ROOM, roomUserInfoEntity?.user?.user?.track_room?.rid?.toString())
                    }
                }

                /** 关注操作 */
                R.id.tv_follow ->
                {
                    // Following needs the fetched profile and is refused for the current user.
                    // Only an unfollowed user (is_follow 0) triggers relation change "1", whose
                    // result comes back on FOLLOW_KEY.
                    if (roomUserInfoEntity == null) {
                        return
                    }
                    if (roomUserInfoEntity?.user?.user?.let { UidUtils.isCurrentUser(it.uid) } == true) {
                        ToastUtils.showShort("不能关注自己")
                        return
                    }

                    if (roomUserInfoEntity!!.user!!.user!!.is_follow == 0) {  // 未关注
                        AnalyticsTracker.changeRelation(mUid, FOLLOW_KEY, "1")
                    }
                }

                /** 私聊*/
                R.id.tv_private_chat ->
                {
                    // Builds a UserEntity from the profile with an empty chatMsg and opens the
                    // chat, then records the private-chat source for value.uid.
                    if (roomUserInfoEntity == null) {
                        return
                    }
                    if (UidUtils.isCurrentUser(roomUserInfoEntity!!.user!!.user!!.uid)) {
                        ToastUtils.showShort("不能私聊自己")
                        return
                    }
                    val value = UserEntity()
                    value.is_black = roomUserInfoEntity!!.user!!.user!!.is_black
                    value.uid = roomUserInfoEntity!!.user!!.user!!.uid
                    value.nickname = roomUserInfoEntity!!.user!!.user!!.nickname
                    value.identity = roomUserInfoEntity!!.user!!.user!!.identity
                    value.chatMsg = ""

                    AnalyticsTracker.openChat(value, null)

                    AnalyticsTracker.track(TrackConstants.SOURCE_PRIVATE_CHAT, value.uid)
                }

                /** mask 点击 */
                R.id.view_click, R.id.view_click1 ->
                {
                    // While a popup is open, the first mask tap only closes it; when no popup is
                    // open, the tap goes to OnListener.onCancel with the card's dialog.
                    if (!isDisssmiss) {
                        if (mPopWindow != null) {
                            mPopWindow!!.dissmiss()
                            isDisssmiss = true
                        } else {
                            mListener?.onCancel(getDialog())
                        }
                    } else {
                        mListener?.onCancel(getDialog())
                    }
                }  /** 打赏 / 私信打赏*/
                R.id.tv_gift, R.id.tv_private_reward ->
                {
                    // The card closes first. 400 ms later, if the profile is still held, a
                    // MicInfoEntity carrying the user's uid, head image and nickname is posted on
                    // microSeat.
                    dismiss()
                    Handler().postDelayed({
                        if (roomUserInfoEntity == null) {
                            return@postDelayed
                        }
                        val mMicInfoEntity = MicInfoEntity()
                        mMicInfoEntity.uid = roomUserInfoEntity!!.user!!.user!!.uid
                        mMicInfoEntity.headimage = roomUserInfoEntity!!.user!!.user!!.headimage
                        mMicInfoEntity.nickname = roomUserInfoEntity!!.user!!.user!!.nickname
                        EventBus.get().post(RoomEventKeys.microSeat, mMicInfoEntity)
                    }, 400)
                }

                /** 头像点击*/
                R.id.iv_head_img ->
                {
                    // Opens the user detail for mUid with the head-image source, then closes the
                    // card.
                    AnalyticsTracker.openUserDetail(mUid, TrackConstants.SOURCE_HEAD_IMAGE, "")
                    dismiss()
                }

                /** @ 他人*/
                R.id.tv_at_other -> {
                    // Posts "@nickname " with a trailing space on enterImAt; a nickname of Ann
                    // gives "@Ann ".
                    dismiss()
                    val stringBuilder = StringBuilder()
                    stringBuilder.append("@")
                        .append(roomUserInfoEntity?.user?.user?.nickname)
                        .append(" ")
                    EventBus.get().post(RoomEventKeys.enterImAt, stringBuilder.toString())
                }

                R.id.cl_fens_level -> {
                    showTrueLoveDialog()
                }

                /** 点击送礼物墙*/
                R.id.cl_gift -> {
                    // The gift and honor walls open only once the profile is loaded, and the card
                    // closes after the page opens.
                    val gardUserInfo = roomUserInfoEntity?.user?.user
                    if (gardUserInfo != null) {
                        GiftWallActivity.open(getContext(), gardUserInfo.uid)
                        dismiss()
                    }

                }
                /** 点击荣誉墙*/
                R.id.cl_honor -> {
                    val gardUserInfo = roomUserInfoEntity?.user?.user
                    if (gardUserInfo != null) {
                        HonorWallActivity.open(getContext(), gardUserInfo.uid)
                        dismiss()
                    }
                }

                else -> {
                }
            }
        }

        /**
         * Routes the fans-level tap. On the current user's own card it opens the host dialog; for
         * a member with is_true_love 1 it opens the task dialog, and for anyone else the user
         * dialog. The card is dismissed before the chosen dialog opens, and nothing happens before
         * the profile is loaded.
         */
        private fun showTrueLoveDialog() {
            val gardUserInfo = roomUserInfoEntity?.user?.user
            if (gardUserInfo != null) {
                val uid = gardUserInfo.uid
                dismiss()
                if (UidUtils.isCurrentUser(uid))
                {
                    showHostTrueLove()
                }
                else
                {
                    if (roomUserInfoEntity!!.user!!.true_love!!.is_true_love == 1)  // 是真爱团队成员
                    {
                        showTrueLoveTask()  // 跳转至 真爱团队任务页面
                    }
                    else
                    {
                        showTrueLoveUser()  // 跳转至 真爱团队用户页面
                    }
                }

            }
        }

        companion object {
            /**
             * The key the menu and follow handlers pass to AnalyticsTracker.changeRelation; the
             * relation result comes back on it.
             */
            const val FOLLOW_KEY = "room_follow_key"    //房间关注直播间标识

            /** Posted by each new card; it ends the observers of the cards opened before. */
            const val CARD_OPENED = "room_user_card_opened"
        }


        /**
         * 每个item的高度
         */
        private val singleMenuHeight = SizeUtils.dp2px(40f)

        init {
            // Runs after the first init block and the fields declared between the two, in
            // declaration order.
            badgeFilePath = getContext().cacheDir.absolutePath + "/badgeResource/";
        }

        /**
         * initData
         *
         * @param info info
         */
        @SuppressLint("SetTextI18n", "CheckResult")
        private fun initData(info: RoomUserInfoEntity?) {
            // Rebuilds the popup rows from scratch and refreshes the gift and honor thumbnails;
            // null input leaves everything as it is.
            if (info == null) return

            data.clear()

            // The gift wall must hold at least three entries, since indices 0 to 2 are read
            // directly; a status of 0 dims that thumbnail to 25% opacity.
            val giftArray = info.user!!.gift_wall!!.gift
            ImageLoader().loadImage(getContext(), "http://file1.cdn.example/gift/${giftArray[0].gift}_s", ivGift1)
            ImageLoader().loadImage(getContext(), "http://file1.cdn.example/gift/${giftArray[1].gift}_s", ivGift2)
            ImageLoader().loadImage(getContext(), "http://file1.cdn.example/gift/${giftArray[2].gift}_s", ivGift3)

            if (giftArray[0].status == 0) {
                ivGift1.alpha = 0.25f
            }

            if (giftArray[1].status == 0) {
                ivGift2.alpha = 0.25f
            }

            if (giftArray[2].status == 0) {
                ivGift3.alpha = 0.25f
            }
            // The honor list follows the same three-entry rule and the same dimming.
            val honorArray = info.user!!.honor_badge!!.medal

            loadHonor(getContext(), honorArray[0].badge, ivHonor1)
            loadHonor(getContext(), honorArray[1].badge, ivHonor2)
            loadHonor(getContext(), honorArray[2].badge, ivHonor3)

            if (honorArray[0].status == 0) {
                ivHonor1.alpha = 0.25f
            }

            if (honorArray[1].status == 0) {
                ivHonor2.alpha = 0.25f
            }

            if (honorArray[2].status == 0) {
                ivHonor3.alpha = 0.25f
            }

            // With an admin role on a card that is not the anchor's, 踢人 and the ban row are added.
            // 抱麦 goes to the front for the room owner, a super admin, or a compere outside a video
            // room.
            if (RoomUtils.hasAdminRole() && !isDstAnchor) {
                if (RoomUtils.isRoomOwner() || RoomUtils.isSuperAdmin() || (RoomUtils.isCompere() && !RoomUtils.isVideoRoom())) {
                    data.add(0, SettingEntity("抱麦", R.mipmap.live_room_icon_baomai, false, false, false))
                }

                data.add(SettingEntity("踢人", R.mipmap.dialog_icon_user_kick_people, false, false, false))


                // The ban row's label and its forbidden flag both come from relation.is_ban_speak;
                // a value of 1 gives 解除禁言.
                val isForbiddenWords = if (roomUserInfoEntity!!.user!!.relation!!.is_ban_speak == 1) "解除禁言" else "禁言"
                data.add(SettingEntity(isForbiddenWords, R.mipmap.live_room_icon_forbidden_words_nor, false, roomUserInfoEntity!!.user!!.relation!!.is_ban_speak == 1, false))
            }

            /**
             * 只要是个人信息界面，都需要有 “举报”功能
             */
            data.add(SettingEntity("举报", R.mipmap.dialog_icon_user_report, false, false, false))

            // 举报 and the block row are always added; is_black 1 labels the block row 取消拉黑.
            val isBlack = if (info.user!!.user!!.is_black == 1) "取消拉黑" else "拉黑"
            data.add(SettingEntity(isBlack, R.mipmap.common_icon_add_black, false, false, false))


            // 普通用户不能看到相关功能
              if(RoomUtils.isVideoRoom() && !isDstAnchor ) {
                // 房间的拥有者
                  if (RoomLiveManager.getInstance()?.isVideoRoomOwner() == true) {
                      // In a video room on a card that is not the anchor's, only the video-room
                      // owner gets the manager row. In every other case the room owner, or a super
                      // admin on a non-anchor card, gets it. is_manager 1 gives 解除管理.
                      val isManager = if (roomUserInfoEntity!!.user!!.relation!!.is_manager == 1) "解除管理" else "设为管理"
                      data.add(SettingEntity(isManager, R.mipmap.live_room_icon_setting_manager_nor, roomUserInfoEntity!!.user!!.relation!!.is_manager == 1, false, false))
                  }
              }
            else if(RoomUtils.isRoomOwner() || (RoomUtils.isSuperAdmin() && !isDstAnchor ))
            {
                val isManager = if (roomUserInfoEntity!!.user!!.relation!!.is_manager == 1) "解除管理" else "设为管理"
                data.add(SettingEntity(isManager, R.mipmap.live_room_icon_setting_manager_nor, roomUserInfoEntity!!.user!!.relation!!.is_manager == 1, false, false))
            }


            // 屏蔽自己的相关信息，不可操作
            if (UidUtils.isCurrentUser(info.user!!.user!!.uid)) {
                // ivMark is hidden on the current user's own card, so the menu cannot open there.
                ivMark.visibility = View.GONE
            } else {
                ivMark.visibility = View.VISIBLE
            }

            // Example: with an admin role, the room owner, a non-video room, a non-anchor card,
            // and a user who is not banned, blocked or a manager, the rows are 抱麦, 踢人, 禁言, 举报, 拉黑,
            // 设为管理. That is six rows, so the popup is 240 dp tall and mPosition 5 is the manager
            // row.
            mAdapter.setNewInstance(data)
        }

        /**
         * addObserver
         *
         * @param context context
         */
        fun addObserver(context: Context?) {
            // The post happens before this card adds its own CARD_OPENED observer; every observer
            // below is bound to this builder as its LifecycleOwner.
            EventBus.get().post(CARD_OPENED, true)
            val lifecycleOwner: LifecycleOwner? = this
            if (lifecycleOwner != null) {
                EventBus.get().with(CARD_OPENED, Boolean::class.java).observe(lifecycleOwner) { endLifecycle() }
                //管理员
                EventBus.get().with(RoomEventKeys.MANAGE_RESULT, Int::class.java).observe(lifecycleOwner) {
                    // Codes 1 to 4 match the operateUser codes that the menu sends; other values
                    // are ignored.
                    when (it) {
                        //设为管理
                        1 -> updateManager(true)
                        //解除管理
                        2 -> updateManager(false)
                        //禁言
                        3 -> updateBanspeek(true)
                        //解除禁言
                        4 -> updateBanspeek(false)
                    }
                }


                /********************** 用户详情信息 *************************/
                EventBus.get().with(RoomEventKeys.ROOM_USER_INFO, RoomUserInfoEntity::class.java).observe(lifecycleOwner) { info ->
                    if (info == null) return@observe
                    // Each profile event replaces the stored entity, fills the views and then
                    // rebuilds the menu, in that order; null events are skipped.
                    roomUserInfoEntity = info
                    // 初始化展示界面
                    setViewData(roomUserInfoEntity!!)
                    initData(roomUserInfoEntity)
                }


                EventBus.get().with(RoomEventKeys.USER_INFO, UserInfoEntity::class.java).observe(lifecycleOwner) { userInfo ->
                    Logger.log("Builder", "onChanged: 2019/12/3==用户信息" )
                    // This event is what sets mUserInfo; stealth 1 hides mRlCon, and any other
                    // value shows it.
                    mUserInfo = userInfo
                    if (userInfo.stealth == 1) {        // 0 是已公开，1 是已隐身
                        mRlCon.visibility = View.GONE
                    } else {
                        mRlCon.visibility = View.VISIBLE

                    }
                }
                /****************************************/

                /********************** 关注相关事件 *************************/
                EventBus.get().with(RoomEventKeys.FOLLOW_SUCCESS, BaseResponse::class.java).observe(lifecycleOwner) {
                    // Only responses with a message count. The card toasts the message, hides the
                    // follow button through updateStatus(1), broadcasts to the host seat and posts
                    // FOLLOW_CHANGED true.
                    if (!TextUtils.isEmpty(it.message)) {
                        ToastUtils.showShort(it.message)
                        // 设置界面状态
                        updateStatus(1)
                        // 更新嘉宾坐 麦位上的关注状态
                        synHostStatus(true)
                        EventBus.get().post(RoomEventKeys.FOLLOW_CHANGED, true)
                    }
                }

                EventBus.get().with(RoomEventKeys.UNFOLLOW_SUCCESS, BaseResponse::class.java).observe(lifecycleOwner) {
                    // The same flow for unfollow, with a fixed toast and status 0.
                    if (!TextUtils.isEmpty(it.message)) {
                        ToastUtils.showShort("取关成功")
                        // 设置界面状态
                        updateStatus(0)
                        // 更新嘉宾坐 麦位上的关注状态
                        synHostStatus(false)
                        EventBus.get().post(RoomEventKeys.FOLLOW_CHANGED, false)
                    }
                }
                /*********************** end *************************/

                EventBus.get().with(RoomEventKeys.OPERATE_RESULT, BaseResponse::class.java).observe(lifecycleOwner)
                {
                    // Operation results only toast their message; rows change through the other
                    // observers.
                    if (!TextUtils.isEmpty(it.message)) {

                        ToastUtils.showShort(it.message)

                    }
                }

                EventBus.get().with(RoomEventKeys.SET_MANAGER_SUCCESS, BaseResponse::class.java).observe(lifecycleOwner) {
                    if (!TextUtils.isEmpty(it.message)) {
                        ToastUtils.showShort(it.message)
                        // Manager success rewrites the row at mPosition, and updateManager leaves
                        // it alone unless its label contains 管理.
                        updateManager(true)

                    }
                }

                EventBus.get().with(RoomEventKeys.CANCEL_MANAGER_SUCCESS, BaseResponse::class.java).observe(lifecycleOwner) {
                    if (!TextUtils.isEmpty(it.message)) {
                        ToastUtils.showShort(it.message)
                        updateManager(false)
                    }
                }

                EventBus.get().with(RoomEventKeys.BAN_SPEAK_SUCCESS, BaseResponse::class.java).observe(lifecycleOwner) {
                    if (!TextUtils.isEmpty(it.message)) {
                        ToastUtils.showShort(it.message)
                        // mSpeakType, set when the row was tapped, decides the new label.
                        updateBanspeek(mSpeakType == 1)
                    }
                }

                EventBus.get().with(CommonEventKeys.BLACK_STATUS, BlackStatusEntity::class.java).observe(lifecycleOwner) { it ->
                    if (mBlackType == 0) return@observe
                    // Type 1 means blocked: the block row flips, and the user is also shown as
                    // unfollowed and synced to the host seat.
                    mUserInfo!!.is_black = it.type
                    Logger.log("dev", "onChanged: mBlackType===${mBlackType}----mUserInfo.getIs_follow()---${mUserInfo!!.is_follow}")
                    updateBlack(it!!.type == 1)
                    if (it.type == 1) {
                        updateStatus(0)
                        Logger.log("dev", "onChanged: mBlackType=======>>>>>同步主持状态")
                        synHostStatus(false)
                    }
                }
                // 进入房间状态
                EventBus.get().with(CommonEventKeys.FOLLOW_STATUS, Boolean::class.java).observe(lifecycleOwner) {
                    // 1 是已关注，0是未关注
                    updateStatus(if (it) 1 else 0)
                    // 设置麦序关注状态
                    synHostStatus(it)
                }

                // mUid 用户关注和拉黑状态
                EventBus.get().with(CommonEventKeys.RELATION_STATUS, Int::class.java).observe(lifecycleOwner) {
                    // is_black : 0 是未拉黑，1 是已拉黑
                    if (BlackStatusUtils.isBlack(it!!)) {
                        // A blocked relation forces the unfollowed state first; the block row and
                        // mUserInfo.is_black are then updated for any value.
                        updateStatus(0)
                        synHostStatus(false)
                    }
                    updateBlack(BlackStatusUtils.isBlack(it))
                    mUserInfo!!.is_black = it
                }

                // 关注状态的回调设置
                EventBus.get().with(FOLLOW_KEY, String::class.java).observe(lifecycleOwner)
                {
                    if (it != null) {
                        // Codes "1" and "2" toggle follow, setting the bottom bar's weightSum to 3
                        // without the follow button and 4 with it. Codes "3" and "4" set is_black.
                        // Each code rebuilds the menu, and the popup closes whatever the code.
                        when (it) {
                            "1" -> {
                                // 关注成功
                                llBootttom.weightSum = 3F
                                ToastUtils.showShort("关注成功")
                                mTvFollow.visibility = View.GONE
                                // The profile's own flags are edited in place before initData, so
                                // the rebuilt menu sees the change.
                                roomUserInfoEntity!!.user!!.user!!.is_follow = 1
                                initData(roomUserInfoEntity)
                            }

                            "2" -> {

                                // 取消关注
                                llBootttom.weightSum = 4F
                                ToastUtils.showShort("取消关注成功")
                                mTvFollow.visibility = View.VISIBLE
                                roomUserInfoEntity!!.user!!.user!!.is_follow = 0
                                initData(roomUserInfoEntity)
                            }

                            "3" -> {

                                // 拉黑成功
                                ToastUtils.showShort("拉黑成功")
                                roomUserInfoEntity!!.user!!.user!!.is_black = 1
                                initData(roomUserInfoEntity)
                            }

                            "4" -> {
                                // 取消拉黑
                                roomUserInfoEntity!!.user!!.user!!.is_black = 0
                                initData(roomUserInfoEntity)
                            }

                            else -> {
                            }
                        }
                    }

                    mPopWindow?.dissmiss()
                }
            }
        }

        /**
         * 管理员操作
         *
         * @param isManager isManager
         */
        @SuppressLint("SetTextI18n")
        private fun updateManager(isManager: Boolean) {
            // Edits the row at mPosition only if its label contains 管理, but refreshes that
            // position in every case.
            val item = mAdapter.getItem(mPosition)
            val name = item.name
            if (name.contains("管理")) {
                item.isManager = isManager
                if (isManager) {
                    item.name = "解除管理"
                } else {
                    item.name = "设为管理"
                }
            }
            mAdapter.notifyItemChanged(mPosition)
        }

        /**
         * setViewData 根据用户详情刷新界面
         *
         * @param info info
         */
        @SuppressLint("SetTextI18n", "CheckResult")
        private fun setViewData(info: RoomUserInfoEntity) {

            /**
             * 关注
             */
            val is_follow = roomUserInfoEntity!!.user!!.user!!.is_follow
            // A followed user loses the follow button and the bottom bar gets a weightSum of 3;
            // for an unfollowed user the bar keeps its current state.
            if (is_follow == 1) {
                llBootttom.weightSum = 3F
                mTvFollow.visibility = View.GONE
            }

            /**
             *  显示或隐藏前往直播间 按钮
             */

            if (isDstAnchor && RoomUtils.isVideoRoom() && (info.user!!.user!!.track_room!!.rid != 0)) { // 为主持人界面
                // The go-to-room button needs an anchor card, a video room and a non-zero
                // track_room.rid.
                ivGoOtherRoom.visibility = View.VISIBLE
            } else {
                ivGoOtherRoom.visibility = View.GONE
            }

            // The avatar is circle-cropped and sized to 250 by 250 pixels.
            val mOptions = RequestOptions.circleCropTransform()
                    .override(250)

            // 头像
            com.bumptech.glide.Glide.with(getContext())
                    .asBitmap()
                    .load(info.user!!.user!!.headimage)
                    .placeholder(R.mipmap.ic_comm_iu_default_head)
                    .error(R.mipmap.ic_comm_iu_default_head)
                    .apply(mOptions)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                                resource: Bitmap, transition: Transition<in Bitmap>?) {
                            ivHeadImg.visibility = View.VISIBLE
                            mAvatarBitmap = resource
                            ivHeadImg.setImageBitmap(mAvatarBitmap)
                            // The frame loads only after the avatar arrives and only when
                            // avatar_frame is non-empty; it is drawn at 110 dp.
                            if (!TextUtils.isEmpty(info.user!!.user!!.avatar_frame)) {
                                BitmapUtils.loadSvga(getContext(), "http://file1.cdn.example/frame/" + info.user!!.user!!.avatar_frame + "_art", decorateImg, SizeUtils.dp2px(110f), 1.2f)
                            }
                        }
                    })

            /**
             * 姓名
             */
            tvNikeName.text = info.user!!.user!!.nickname

            /**
             * 等级
             */
            var credit_level = info.user?.wallets?.credit_level!!   // 魅力等级
            var wealth_level = info.user?.wallets?.wealth_level!!   // 财富等级

            // Charm caps at level 30 and wealth at 50. At or above the cap the full-level text is
            // set; below it, the tip and the remaining amount are set. For example, credit_level
            // 12 shows diffNextCredit, and 30 shows the full text.
            if (credit_level >= 30) // 魅力 30级以上
            {
                charmFullLevel.text = "ta的魅力已到30级"
            }
            else {
                charmLevelTip.text = "升级还需金币"
                val diffNextCredit = info.user?.wallets?.credit?.diffNextCredit
                tvGlodNum.text = diffNextCredit.toString()
            }
            // 财富等级 50级以上
            if (wealth_level >= 50) {
                wFullLevel.text = "ta的财富值已到50级"
            }
            else {

                wLevelTips.text = "升级还需财富值"
                var diffNextWealth= info.user?.wallets?.wealth?.diffNextWealth
                tvWealthNum.text = diffNextWealth.toString()
            }

            // The numeric levels are written in every case, whether or not the cap is reached.
            tvWeathLevel.text = info.user!!.wallets!!.wealth_level.toString()
            tvMeiliLevel.text = info.user!!.wallets!!.credit_level.toString()


            /**
             * 财富升级进度
             */
            pbWealth.setProgress(info.user?.wallets?.wealth!!.wealthlevelrate.toInt())


            /**
             * 魅力升级进度
             */
            pbCharm.setProgress(info.user?.wallets?.credit!!.livelevelrate.toInt())




            /**
             * 地址
             */
            if (info.user!!.user!!.gps_province.isEmpty()) {
                // An empty province hides both address views; otherwise both are shown with the
                // province text.
                tvAddress.visibility = View.GONE
                ivAddress.visibility = View.GONE
            }
            else {
                tvAddress.visibility = View.VISIBLE
                ivAddress.visibility = View.VISIBLE

                tvAddress.text = info.user!!.user!!.gps_province
            }


            /**
             * 星座
             */
            tvConstellation.text = info.user!!.user!!.constellation

            /**
             * 性别
             */
            if (info.user!!.user!!.sex == 1) {
                // sex 1 takes the male icon and label, and every other value takes the female
                // ones; for example, age 25 gives "女·25岁".
                ivSex.setBackgroundResource(R.mipmap.icon_userinfo_sex_man)
                tvSex.text = "男·" + info.user!!.user!!.age + "岁"
            } else {
                ivSex.setBackgroundResource(R.mipmap.icon_userinfo_sex_women)
                tvSex.text = "女·" + info.user!!.user!!.age + "岁"
            }

            val sign = info.user!!.user!!.signature

            // An empty signature is replaced by a fixed placeholder.
            tvSign.text = if (sign.isEmpty()) {
                "这位朋友过于个性，还未签名~"
            } else {
                info.user!!.user!!.signature
            }

            // With no fans an invitation is shown at 10 sp; otherwise the count is shown at 12 sp.
            if (info.user!!.true_love!!.fans_count == 0) {
                tvFensLevel.text = "快来加入"
                tvFensLevel.textSize = 10F
            } else {
                tvFensLevel.text = info.user!!.true_love!!.fans_count.toString() + ""
                tvFensLevel.textSize = 12F
            }

            gift = info.user!!.gift_wall!!.gift
            honor = info.user!!.honor_badge!!.medal

            // The counts read "(have/total)", for example "(3/20)".
            tvGiftNum.text = "(${info.user!!.gift_wall!!.have}/${info.user!!.gift_wall!!.total})"
            tvHonorNum.text = "(${info.user!!.honor_badge!!.have}/${info.user!!.honor_badge!!.total})"

            if (info.user!!.user!!.identity == 2)
            {
                // Identity 2 shows the charm card; other identities leave its visibility
                // unchanged.
                clCharmLevel.visibility = View.VISIBLE
            }          // 主持状态显示魅力等级

        }

        /**
         * updateBanspeek
         *
         * @param isBanspeek isBanspeek
         */
        @SuppressLint("SetTextI18n")
        private fun updateBanspeek(isBanspeek: Boolean) {
            // Rewrites the row at mPosition only if its label contains 禁言, which both 禁言 and 解除禁言
            // do.
            val item = mAdapter.getItem(mPosition)
            val name = item.name
            if (name.contains("禁言")) {
                if (isBanspeek) {
                    item.name = "解除禁言"
                } else {
                    item.name = "禁言"
                }
                item.isForbiddenWords = isBanspeek
            }
            mAdapter.notifyItemChanged(mPosition)
        }

        /**
         * Set text.
         *
         * @param isBlack isBlack
         */
        @SuppressLint("SetTextI18n")
        private fun updateBlack(isBlack: Boolean) {
            // The row and mUserInfo.is_black change only when the label at mPosition contains 拉黑;
            // the list is refreshed at that position in every case.
            val item = mAdapter.getItem(mPosition)
            val name = item.name
            if (name.contains("拉黑")) {
                if (isBlack) {
                    item.name = "取消拉黑"
                    mUserInfo!!.is_black = 1
                } else {
                    mUserInfo!!.is_black = 0
                    item.name = "拉黑"
                }
                item.isBlack = isBlack
            }
            mAdapter.notifyItemChanged(mPosition)
        }

        /**
         * showBlackDialog
         *
         * @param blackType blackType
         */
        private fun showBlackDialog(blackType: Int) {
            // The menu in this class passes only blackType 1, so the block wording is used.
            // Confirming calls blackUser for 1 and unblackUser otherwise, both for mUid.
            val message = if (blackType == 1) "拉黑后将不会收到对方发来的消息，可在”设置->黑名单”中解除，是否拉黑?" else "您已拉黑该用户，不可发送，是否取消拉黑"

            val builder = ConfirmDialogBuilder(getActivity())
                .setTitle(null)
                .setMessage(message)
                .setCancelText(if (blackType == 1) "取消" else "保持拉黑")
                .setCancelable(true)
                .setConfirmText(if (blackType == 1) "拉黑" else "取消拉黑")
                .setListener(object : DialogClickListener {

                    override fun onCancel(dialog: BaseDialog?) {
                        // Cancel only closes the confirm dialog; the card's state is unchanged.
                        dialog?.dismiss()
                    }

                    override fun onConfirm(dialog: BaseDialog?) {
                        if (blackType == 1) {
                            roomViewModel?.blackUser(mUid)
                        } else {
                            roomViewModel?.unblackUser(mUid)
                        }
                    }
                })

            builder.show()
        }

        // 加载 Honor图标
        private fun loadHonor(context: Context?, badge: Long, view: ImageView) {
            // context must be non-null; the badge loads without a fade, with a placeholder shown
            // until it arrives.
            com.bumptech.glide.Glide.with(context!!)
                    .load(honorUrl + badge + "_s")
                    .placeholder(R.mipmap.default_iu)
                    .dontAnimate()
                    .into(view)
        }

        // 魅力等级点击数
        private var clickCountCharm = 0
        // 财富等级点击数
        private var clickCountWealth = 0

        /**
         * 翻转等级卡片，在正反两面之间切换
         */
        private fun playFlipAnimation(cardType: Int, cardFront: ConstraintLayout, cardBack: ConstraintLayout, cardBack2: ConstraintLayout) {

            // 记录点击次数
            if (cardType == 0) {
                // The counters persist across taps, so odd taps show the second face and even taps
                // the first.
                clickCountWealth++
            }else {
                clickCountCharm++
            }
            val clickCount = if (cardType == 0) clickCountWealth else clickCountCharm

            // Both animators target the front card: the out animator flips it away, and the in
            // animator flips it back.
            val animatorOut = AnimatorInflater.loadAnimator(getContext(), R.animator.card_flip_left_out) as AnimatorSet
            val animatorIn = AnimatorInflater.loadAnimator(getContext(), R.animator.card_flip_left_in) as AnimatorSet
            animatorOut.setTarget(cardFront)
            animatorIn.setTarget(cardFront)

            animatorOut.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // When the out-flip ends, the faces are swapped using the click count captured at
                // tap time, and then the in-flip starts. For example, the first tap (count 1)
                // hides cardBack and shows cardBack2, and the second tap (count 2) restores
                // cardBack.
                override fun onAnimationEnd(animation: Animator?) {
                    // 翻到一半时切换显示的一面，再翻回
                    if (clickCount % 2 == 1) {
                        cardBack.setVisibility(View.GONE)
                        cardBack2.setVisibility(View.VISIBLE)
                    } else {
                        cardBack.setVisibility(View.VISIBLE)
                        cardBack2.setVisibility(View.GONE)
                    }
                    animatorIn.start()
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                    // The card is disabled during the flip so its click cannot start a second one;
                    // the in-flip's end enables it again.
                    cardFront.isEnabled = false
                }

            })

            animatorIn.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // 翻转结束后恢复点击
                    if (cardType == 0) {
                        clWealthLevel.isEnabled = true
                    } else {
                        clCharmLevel.isEnabled = true
                    }
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {

                }

            })

            animatorOut.start()
        }

        /**
         * 跳转至用户等级页面
         */
        private fun goUserLevelPage(uid: Long) {
            // For another user "&uid=<uid>" is appended, so uid 123 gives "&uid=123". The page is
            // skipped when BlackStatusUtils.canOpenPage() is false or no user is signed in, and
            // the signed-in user's token goes into the query.
            val uidParam = if (!UidUtils.isCurrentUser(uid)) "&uid=${uid}" else ""

            if (!BlackStatusUtils.canOpenPage()) return

            if (AppConfig.getUser() == null) {
                return
            }

            val levelUrl = UrlConfig.BASE_URL + "/mobileapp/#/myGrade/wealth?token=" + AppConfig.getUser()!!.token + uidParam
            val bundle = Bundle()
            bundle.putString("title", "财富等级")
            bundle.putString("url", levelUrl)
            AnalyticsTracker.openWebPage(BundleUtils.convert(bundle))
        }

        /**
         * 跳转至主持等级页面
         */
        private fun goHostLevelPage(uid: Long) {
            // The same flow as goUserLevelPage, but for the charm page.
            if (!BlackStatusUtils.canOpenPage()) return
            if (AppConfig.getUser() == null) {
                return
            }
            val uidParam = if (!UidUtils.isCurrentUser(uid)) "&uid=${uid}" else ""
            val levelUrl = UrlConfig.BASE_URL + "/mobileapp/#/myGrade/charm?token=" + AppConfig.getUser()!!.token + uidParam
            val bundle = Bundle()
            bundle.putString("title", "魅力等级")
            bundle.putString("url", levelUrl)
            AnalyticsTracker.openWebPage(BundleUtils.convert(bundle))
        }

        fun setRewardVisible(isVisible: Boolean): Builder {
            // Passing true hides both the @ button and the private-reward button; false shows
            // them.
            tvAtOther.visibility = if (isVisible) View.GONE else View.VISIBLE
            tvPrivateReward.visibility = if (isVisible) View.GONE else View.VISIBLE

            return this
        }

        fun setIsDstAnchor(isDstAnchor: Boolean): Builder {
            // Read by setViewData and initData, so it must be set before the profile event
            // arrives.
            this.isDstAnchor = isDstAnchor
            return this
        }

        /**
         * No work here; the card updates only through its EventBus observers.
         */
        override fun refresh() {
        }

        override fun resetRoomType(roomType: Int) {
        }
    }

    /**
     * The single callback the mask tap uses to hand the card's dialog back to the caller for
     * cancelling.
     */
    interface OnListener {
        fun onCancel(dialog: BaseDialog?)
    }
}
