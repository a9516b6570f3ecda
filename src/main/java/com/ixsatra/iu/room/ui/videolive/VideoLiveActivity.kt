/*
 * Hosts a video live room: it reads the room passed in the Intent, puts VideoLiveContentFragment
 * into flyContent, shows a recharge entry, and reacts to EventBus keys for the info board,
 * closing, recharge offers, the treasure page and room switching. initUI reads mRoomInfo, which
 * only initBundleData sets. If it is null, replaceFragment shows a toast and finishes. Recharge
 * bag data is requested through mViewModel.loadData and comes back through the CHARGE_BAG
 * observer. Both RxTimer fields are handed to RoomHelper and cancelled on a charge reset and in
 * onDestroy.
 */
package com.ixsatra.iu.room.ui.videolive

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.opensource.svgaplayer.SVGAImageView
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.common.base.AppConfig
import com.ixsatra.iu.common.utils.CommonEventKeys
import com.ixsatra.iu.common.utils.RoomLauncher
import com.ixsatra.iu.common.utils.RxTimer
import com.ixsatra.iu.common.utils.constants.AnalyticsTracker
import com.ixsatra.iu.common.utils.track.EventTracker
import com.ixsatra.iu.common.utils.track.TrackConstants
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.RoomInfoEntity
import com.ixsatra.iu.room.model.entity.response.ChargeBagRespData
import com.ixsatra.iu.room.ui.RoomViewModel
import com.ixsatra.iu.room.ui.floatview.RoomLiveManager
import com.ixsatra.iu.room.ui.roomchargebag.ChargeTreasureActivity
import com.ixsatra.iu.room.util.RoomEventKeys
import com.ixsatra.iu.room.util.RoomHelper

class VideoLiveActivity : VideoLiveBaseActivity<RoomViewModel>() {

    private var mRoomInfo: RoomInfoEntity? = null

    // 0直充 1首充
    private var rechargeType = 0
    private var svRed: SVGAImageView? = null
    private var rlOperate: ConstraintLayout? = null
    /**
     * Timer for the recharge bag popup. It is passed to RoomHelper.showChargeBag and cancelled on
     * clearChargeKey and in onDestroy, so a stale countdown cannot keep running.
     */
    private var mRxTimerChargeBag: RxTimer? = null
    private var mRxTimerChargeFirst: RxTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_video_live_room_new
    }

    override fun initUI() {
        mRxTimerChargeBag = RxTimer()
        mRxTimerChargeFirst = RxTimer()
        // The touch listener returns hideBoardFragment's Boolean, so that result decides whether
        // the touch on the content area counts as consumed.
        findViewById<View>(R.id.flyContent).setOnTouchListener { _, _ -> hideBoardFragment()}
        EventBus.get().post(RoomEventKeys.ENTER_VIDEO_ROOM, true)
        replaceFragment()

        rlOperate = findViewById(R.id.rl_operate)
        svRed = findViewById(R.id.sv_red_package)
        rlOperate?.setOnClickListener {
            openChargeDialog()
        }
        // The value returned here picks the page in openChargeDialog. Zero opens the plain
        // recharge page, and any other value opens the first-charge page.
        rechargeType = RoomHelper.showRechargeEntry(this, mRoomInfo, rlOperate, svRed)
        // Cleared on entry. The clearChargeKey observer sets it to true before it asks for the bag
        // list again.
        RoomHelper.chargeResetPending = false
        // The reply is not returned here. It arrives later as a ChargeBagRespData on the
        // CHARGE_BAG key.
        mViewModel.loadData(RoomEventKeys.CHARGE_BAG)
    }

    /**
     * Hides the entry and builds the page arguments: fromPage is 2, and rid and chargeType are
     * added only when the room, and its pay data, are present.
     */
    private fun openChargeDialog() {
        rlOperate?.visibility = View.GONE
        EventTracker.onEvent(this, "2028")
        val bundle = Bundle()
        bundle.putInt("fromPage", 2)
        mRoomInfo?.let {
            bundle.putInt("rid", it.rid)
        }
        mRoomInfo?.pay?.let {
            bundle.putInt("chargeType", it.one_package_money)
        }
        if (rechargeType == 0) {
            bundle.putInt("type", 1)
            AnalyticsTracker.openRechargePage(bundle)
        } else {
            bundle.putInt("first_charge_type", 1)
            AnalyticsTracker.openFirstChargePage(bundle)
        }
    }

    override fun initBundleData() {
        mRoomInfo = intent.getSerializableExtra("key_room_data") as RoomInfoEntity
    }

    override fun addObserver() {
        super.addObserver()
        EventBus.get().with(RoomEventKeys.SHOW_BOARD, Boolean::class.java)
            .observe(this) {
                //打开信息面板，相当于收到直播间信息，准备直播
                if ( getPreprocessor() == null ) {
                    // This branch runs only while no preprocessor is set. Only the room owner
                    // starts the camera and hands its preprocessor to the base class. For a viewer
                    // the check runs again on every SHOW_BOARD.
                    if (RoomLiveManager.getInstance()!!.isVideoRoomOwner()) {
                        initCamera()
                        setPreprocessor(mCameraVideoManager?.getPreprocessor())
                    }
                }
                showBoardFragment()
            }
        //关闭信息面板
        EventBus.get().with(RoomEventKeys.HIDE_BOARD, Boolean::class.java)
            .observe(this) {
                hideBoardFragment()
            }
        //收到结束事件时关闭页面
        EventBus.get().with(CommonEventKeys.finishKey, Boolean::class.java)
            .observe(this) {
                // A false value on finishKey is ignored.
                if (it) {
                    finish()
                }
            }
        EventBus.get().with(RoomEventKeys.CHARGE_BAG, ChargeBagRespData::class.java)
            .observe(this) {
                // An empty bag list shows nothing and leaves the timer alone.
                if (it.bag_list.isEmpty()) {
                    return@observe
                }
                RoomHelper.showChargeBag(this@VideoLiveActivity, mRxTimerChargeBag, it)
            }
        EventBus.get().with(CommonEventKeys.clearChargeKey, Boolean::class.java)
            .observe(this) {
                // Stops both pending popups, marks a reset, then requests a fresh bag list, which
                // comes back through the CHARGE_BAG observer.
                mRxTimerChargeFirst?.cancel()
                mRxTimerChargeBag?.cancel()
                RoomHelper.chargeResetPending = true
                mViewModel.loadData(RoomEventKeys.CHARGE_BAG)
            }
        EventBus.get().with(CommonEventKeys.chargeTreasureKey, Boolean::class.java)
            .observe(this) {
                // Only makes the request. The CHARGE_TREASURE observer below opens the page if the
                // reply has bags.
                mViewModel.loadData(RoomEventKeys.CHARGE_TREASURE)
            }
        EventBus.get().with(RoomEventKeys.CHARGE_TREASURE, ChargeBagRespData::class.java)
            .observe(this) {
                if (it.bag_list.isEmpty()) {
                    return@observe
                }
                val intent = Intent(this@VideoLiveActivity, ChargeTreasureActivity::class.java)
                // The rid is null if the room is missing.
                intent.putExtra("rid", mRoomInfo?.rid)
                intent.putExtra("chargeBagEntities", it)
                startActivity(intent)
            }
        EventBus.get().with(AppConfig.jumpToAnotherLive, Long::class.java).observe(this) {
            // The Long room id is passed as a string, with the hall as the entry source.
            RoomLauncher.enterRoom(this, it.toString(), TrackConstants.ROOM_SOURCE_HALL)
        }
        // The first-charge popup appears only when room data is present.
        EventBus.get().with(CommonEventKeys.chargeFirstKey, Boolean::class.java).observe(this) {
            mRoomInfo?.let { room ->
                RoomHelper.showFirstCharge(this@VideoLiveActivity, mRxTimerChargeFirst, room.rid)
            }
        }

    }


    private fun replaceFragment() {
        if (mRoomInfo == null) {
            ToastUtils.showShort("直播间异常，请重新进房")
            finish()
            return
        }
        // 创建 Fragment 实例
        val fragment = VideoLiveContentFragment.newInstance(mRoomInfo!!)
        // commitAllowingStateLoss lets the swap go through even after the state has been saved,
        // instead of throwing.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.flyContent, fragment)
                .commitAllowingStateLoss()
                }

    // 禁止点击返回键
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (!hideBoardFragment()) {
                    EventBus.get().post(RoomEventKeys.quitRoom, true)
                }
                // Back never reaches super, so it never closes the page directly: it hides an open
                // board, or else posts quitRoom, whose listener handles leaving.
                return false
            }
        }
        // All keys other than Back keep the default handling.
        return super.onKeyDown(keyCode, event)
    }

    override fun isMustPer(): Boolean {
        // True only when the signed-in user owns this room and isBuild is set.
        return mRoomInfo!!.owner == AppConfig.getUser()!!.uid && mRoomInfo!!.isBuild
    }

    override fun initStatusBar() {
        // Light status bar text, with the library's keyboard adjustment turned off.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .keyboardEnable(false)
                .init()
    }

    companion object {

        @JvmStatic
        fun getStartIntent(context: Context, roomInfoEntity: RoomInfoEntity): Intent {
            val intent = Intent(context, VideoLiveActivity::class.java)
            // key_room_data is the key that initBundleData reads back.
            intent.putExtra("key_room_data", roomInfoEntity)
            intent.putExtra("key_single_room", true)
            return intent
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling after teardown stops pending recharge popups from firing on a destroyed
        // activity.
        mRxTimerChargeBag?.cancel()
        mRxTimerChargeFirst?.cancel()
    }


}
