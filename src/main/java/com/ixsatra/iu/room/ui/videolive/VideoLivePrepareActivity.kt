/*
 * Runs the screen where a host readies a video live room before going on air, with a camera
 * preview, cover, title, location and share choices. initUI builds the views, starts the camera
 * preview with beauty effects and asks the view model for prepare info. The observers registered
 * in addObserver fill the form from that info and react to the view model's start and topic
 * results. Pressing start checks the title and calls the view model. Its reply then either runs a
 * share or goes straight to a four-second countdown, whose finish launches the room. The preview
 * is kept running only when that countdown has finished.
 */
package com.ixsatra.iu.room.ui.videolive

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.CountDownTimer
import android.provider.Settings
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SizeUtils
import com.example.zhouwei.library.CustomPopWindow
import com.gyf.immersionbar.ImmersionBar
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.common.image.loader.ImageLoader
import com.ixsatra.iu.common.base.AbstractAccessPerActivity
import com.ixsatra.iu.common.base.AppConfig
import com.ixsatra.iu.common.base.BaseDialog
import com.ixsatra.iu.common.umeng.Platform
import com.ixsatra.iu.common.umeng.ShareEntity
import com.ixsatra.iu.common.umeng.ShareHelper
import com.ixsatra.iu.common.utils.ClickFilter
import com.ixsatra.iu.common.utils.CommUtils
import com.ixsatra.iu.common.utils.CommonEventKeys
import com.ixsatra.iu.common.utils.RoomLauncher
import com.ixsatra.iu.common.widget.dialog.tips.ConfirmDialogBuilder
import com.ixsatra.iu.common.widget.dialog.tips.DialogClickListener
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.PrepareShareEntity
import com.ixsatra.iu.room.model.entity.VideoPrepareEntity
import com.ixsatra.iu.room.model.entity.VideoRandTopicEntity
import com.ixsatra.iu.room.model.entity.VideoRoomManagerChangeEntity
import com.ixsatra.iu.room.thirdpart.agora.AgoraEngine
import com.ixsatra.iu.room.ui.RoomViewModel
import com.ixsatra.iu.room.ui.adapter.VideoLivePrepareShareAdapter
import com.ixsatra.iu.room.ui.roommanager.VideoRoomManagementFragment
import com.ixsatra.iu.room.ui.videolive.utils.BeautyNodeUtils
import com.ixsatra.iu.room.ui.videolive.widget.CustomSurfaceView
import com.ixsatra.iu.room.util.RoomEventKeys
import com.ixsatra.iu.room.util.RoomUtils
import kotlin.math.roundToInt

/**
 * 直播间 开播准备
 */
class VideoLivePrepareActivity : VideoLiveBaseActivity<RoomViewModel>(), View.OnClickListener {

    private var etRoomTitle: EditText? = null
    private var ivLiveCountdown: ImageView? = null
    private var popWindowTip: CustomPopWindow? = null
    private var tvPopWindowTip: TextView? = null
    private var tvPrepareStartPlay: TextView? = null
    private var ivCover: ImageView? = null
    private var tvSetCoverHint: TextView? = null
    private var tvSetLocationHint: TextView? = null
    private var tvLocation: TextView? = null
    private var tvSetBeautyHint: TextView? = null
    private var tvRandTopic: TextView? = null
    /**
     * Filled only by the prepareData observer; the start and cover clicks do nothing while it is
     * still null.
     */
    private var prepareEntity: VideoPrepareEntity? = null
    private var shareEntity: ShareEntity? = null
    /**
     * Becomes true only in the countdown's onFinish; onDestroy reads it to decide whether to stop
     * the camera preview and disable video.
     */
    private var prepareSuccess: Boolean = false
    private var functionParentView: View? = null
    private var mLocalPreviewLayout: FrameLayout? = null
    /**
     * Set only when the room management screen reports a non-empty cover url. Otherwise it stays
     * empty and is sent as is to the view model's startLive.
     */
    private var coverImagePath: String = ""
    /**
     * An empty value means location is off. updateLocation checks it to choose between offering to
     * close location and starting to locate, and its current value is sent with startLive.
     */
    private var locationCity: String = ""
    private var ryShare: RecyclerView? = null
    private val shareAdapter by lazy {
        VideoLivePrepareShareAdapter(R.layout.video_prepare_share_item_view)
    }

    private var mLocationClient: LocationClient? = null
    /**
     * Four seconds with a one-second tick, so the countdown shows three icons before the room is
     * launched.
     */
    private val countDownTimer = object : CountDownTimer(4000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Rounds the remaining seconds and shifts them to a zero-based icon index. For
            // example, 2990 ms gives 3, so index 2. The first tick near 4000 ms gives index 3,
            // which the range check skips.
            val index = (millisUntilFinished / 1000.0).roundToInt() - 1
            if (index in 0..2) {
                ivLiveCountdown?.setImageResource(RoomUtils.countdownIcons[index])
            }
        }

        override fun onFinish() {
            // Must be set before launching the room, so that onDestroy leaves the camera preview
            // and video running for the room.
            prepareSuccess = true
            ivLiveCountdown?.visibility = View.GONE
            RoomLauncher.launchRoom(
                this@VideoLivePrepareActivity,
                prepareEntity!!.room.rid,
                2,
                true,
                1,
                true,
                "1",
                "2"
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_live_prepare
    }

    override fun initUI() {
        // The engine is prepared before any camera call below, since the preview and preprocessor
        // are taken from it later in this method.
        AgoraEngine.getInstance().prepare()
        mLocalPreviewLayout = findViewById(R.id.local_preview_layout)
        ivLiveCountdown = findViewById(R.id.iv_live_countdown)
        ivCover = findViewById(R.id.iv_room_cover)
        tvSetCoverHint = findViewById(R.id.tvSetCoverHint)
        tvSetLocationHint = findViewById(R.id.tvSetLocationHint)
        tvLocation = findViewById(R.id.tv_prepare_live_loc)
        tvSetBeautyHint = findViewById(R.id.tvSetBeautyHint)
        tvRandTopic = findViewById(R.id.tv_random_topic)
        etRoomTitle = findViewById(R.id.et_input_live_title)
        functionParentView = findViewById(R.id.functionParentView)
        tvPrepareStartPlay = findViewById(R.id.tv_prepare_start_play)
        //这里绑定一个SurfaceView 用于渲染视频
        val localSurfaceView = CustomSurfaceView(this@VideoLivePrepareActivity)
        // Touch points on the preview go to the camera manager together with the surface size, so
        // it can map them to the frame.
        localSurfaceView.setCustomEvent { point ->
            getMCameraVideoManager()?.onTouch(point, localSurfaceView.width, localSurfaceView.height)
        }
        mLocalPreviewLayout?.addView(localSurfaceView)
        ryShare = findViewById(R.id.ryShare)
        ryShare?.run {
            layoutManager =
                LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = shareAdapter
        }
        // Pairs titles and icons by index, so shareIcons must have at least as many entries as
        // shareTitles.
        val shareList = RoomUtils.shareTitles.indices.map {
            PrepareShareEntity(
                RoomUtils.shareTitles[it],
                RoomUtils.shareIcons[it]
            )
        }
        // The click listener is attached before the list is set. A list position is later used
        // both as the index into the tip arrays and as the share platform number.
        initShareClickListener()
        shareAdapter.setList(shareList)
        findViewById<View>(R.id.tv_prepare_live_switch_camera).setOnClickListener(this)
        findViewById<View>(R.id.ivBeauty).setOnClickListener(this)
        findViewById<View>(R.id.ib_back).setOnClickListener { finish() }
        // Any touch on the root closes the beauty board. The lambda's result is returned as the
        // touch-handled flag.
        findViewById<View>(R.id.root).setOnTouchListener { v, event ->
            hideBoardFragment()
        }
        tvPrepareStartPlay?.setOnClickListener(this)
        tvLocation?.setOnClickListener(this)
        ivCover?.setOnClickListener(this)
        tvRandTopic?.setOnClickListener(this)
        // The result comes back through the prepareData observer in addObserver, which fills
        // prepareEntity.
        mViewModel?.loadPrepareInfo()
        initCamera()
        getMCameraVideoManager()?.startPreview()
        // Uses the logged-in user's uid as the preview identity. The `!!` throws if no user is
        // stored.
        getMCameraVideoManager()?.setSurfacePreview(localSurfaceView, AppConfig.getUser()!!.uid.toString())
        // The preprocessor must be in place before the composer nodes and filter are set, and
        // updateEffectsByParam then applies them to the preview.
        setPreprocessor(getMCameraVideoManager()?.getPreprocessor())
        getExternParam().setComposerNodes(BeautyNodeUtils.manager.getSelectedNodes().toTypedArray())
        getExternParam().setFilter(BeautyNodeUtils.manager.getCurrentFilter().filterItem)
        updateEffectsByParam()
        // Only configures the location client here. Locating starts later, from updateLocation or
        // after the permission is granted.
        initLocation()
    }

    override fun addObserver() {
        super.addObserver()
        EventBus.getInstance().with(RoomEventKeys.closeVideoPrepare, Boolean::class.java).observe(this) {
            finish()
        }
        // Every prepare update replaces both prepareEntity and shareEntity, then refreshes the
        // cover, the location and the title.
        EventBus.getInstance().with(mViewModel?.prepareData, VideoPrepareEntity::class.java)
            .observe(this) {
                //根据数据更新UI
                prepareEntity = it
                shareEntity = it.share
                //房间封面
                if (it.room.cover_erect.isNullOrEmpty()) {
                    tvSetCoverHint?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvCoverHint)?.text = getString(R.string.add_cover)
                } else {
                    tvSetCoverHint?.visibility = View.GONE
                    findViewById<TextView>(R.id.tvCoverHint)?.text =
                        getString(R.string.change_cover)
                    ImageLoader.getInstance().loadRoundImage(
                        this@VideoLivePrepareActivity,
                        it.room.cover_erect,
                        ivCover,
                        8f
                    )
                }
                //直播定位
                if (it.room.open_live_city.isNullOrEmpty()) {
                    tvLocation?.text = getString(R.string.LOCATION_CLOSED)
                    tvSetLocationHint?.visibility = View.VISIBLE
                } else {
                    locationCity = it.room.open_live_city
                    tvLocation?.text = locationCity
                    tvSetLocationHint?.visibility = View.GONE
                }
                //试试说
                it.room_topic.title?.let { title ->
                    etRoomTitle?.setText(title)
                }
            }
        // Reached both after a share and when no share item is selected. It hides the function
        // controls before counting down.
        EventBus.getInstance().with(CommonEventKeys.countdownStart, Boolean::class.java)
            .observe(this) {
                functionParentView?.visibility = View.GONE
                countDownTimer.start()
            }
        // The view model's startLive result arrives here, and the local startLive then decides
        // between sharing and counting down.
        EventBus.getInstance().with(mViewModel?.startLiveData, Boolean::class.java).observe(this) {
            startLive()
        }
        EventBus.getInstance().with(mViewModel?.randTopicData, VideoRandTopicEntity::class.java)
            .observe(this) {
                // Picks one topic at random. An empty topic list clears the title field.
                etRoomTitle?.setText(it.topics.randomOrNull() ?: "")
            }
        EventBus.getInstance()
            .with(RoomEventKeys.videoRoomManagerChange, VideoRoomManagerChangeEntity::class.java)
            .observe(this) {
                // An empty url leaves the existing cover and coverImagePath untouched. The title,
                // though, is always replaced with the one sent back.
                it.url.takeIf { it.isNotEmpty() }?.let {
                    coverImagePath = it
                    findViewById<TextView>(R.id.tvCoverHint)?.text = getString(R.string.change_cover)
                    tvSetCoverHint?.visibility = View.GONE
                    ImageLoader.getInstance().loadRoundImage(
                        this@VideoLivePrepareActivity,
                        it,
                        ivCover,
                        8f
                    )
                }
                etRoomTitle?.setText(it.title)
            }
    }


    override fun onClick(v: View) {
        // Repeated fast clicks on the same view are dropped before any action.
        if (ClickFilter.isFastClick(v)) {
            return
        }
        when (v.id) {
            R.id.tv_prepare_live_switch_camera ->
                getMCameraVideoManager()?.switchCamera()
            R.id.tv_prepare_start_play -> {
                // Waits for the prepare info, which brings the room to start.
                if (!checkRoomTitleLength() || prepareEntity == null) {
                    return
                }
                mViewModel?.run {
                    // Sends the trimmed title, the current city (empty when location is off) and
                    // the chosen cover path, which may be empty.
                    startLive(prepareEntity!!.room.rid, etRoomTitle!!.text.trim().toString(), locationCity, coverImagePath)
                }
            }
            R.id.tv_prepare_live_loc -> {
                updateLocation()
            }
            R.id.iv_room_cover -> {
                if (prepareEntity == null) return
                // Passes the room id as an Int and the trimmed title typed so far. The screen
                // replies through the videoRoomManagerChange event.
                VideoRoomManagementFragment.open(
                    prepareEntity!!.room.rid.toInt(),
                    this@VideoLivePrepareActivity,
                    etRoomTitle?.text?.trim().toString()
                )
            }
            R.id.tv_random_topic -> {
                mViewModel?.randomTopic()
            }
            R.id.ivBeauty -> {
                showBoardFragment()
            }
        }
    }

    private fun checkRoomTitleLength(): Boolean {
        val trimTitle = etRoomTitle!!.text.trim()
        when {
            // An empty title fails with one message. A title longer than 10 characters fails with
            // another, and only titles of 1 to 10 characters return true.
            trimTitle.isEmpty() -> ToastUtils.showShort("标题不能为空")
            trimTitle.length !in (1..10) -> ToastUtils.showShort("标题不能超过10个字")
            else -> return true
        }
        return false
    }

    private fun startLive() {
        shareEntity?.run {
            // Falls back to the user's head image when the share entity has no image of its own.
            image = if (image.isNullOrEmpty()) AppConfig.getUser()?.headimage else image
            var index = -1
            // Finds the first selected share item. The share click listener keeps at most one item
            // selected.
            shareAdapter.data.forEachIndexed { i, item ->
                if (index == -1 && item.isSelected) {
                    index = i
                }
            }
            if (index != -1) {
                // The share item's list position is turned into the platform. The countdownStart
                // key is the same event that the addObserver observer uses to start the countdown.
                ShareHelper.share(
                    this@VideoLivePrepareActivity, shareEntity,
                    Platform.buildPlatformFromInt(index),
                    CommonEventKeys.countdownStart
                )
            } else {
                // With no share chosen, the countdown starts at once. If shareEntity is null, this
                // run block is skipped.
                functionParentView?.visibility = View.GONE
                countDownTimer.start()
            }
        }
    }

    private fun initShareClickListener() {
        // Acts as a single-choice toggle. Clicking an unselected item clears the first selected
        // one and selects the clicked item, while clicking a selected item clears it.
        shareAdapter.setOnItemClickListener { adapter, view, position ->
            initPopWindow()
            val dataList = adapter.data as List<PrepareShareEntity>
            if (!dataList[position].isSelected) {
                var lastSelectedIndex = -1
                dataList.forEachIndexed { index, entity ->
                    if (lastSelectedIndex == -1 && entity.isSelected) {
                        entity.isSelected = false
                        lastSelectedIndex = index
                    }
                }
                dataList[position].isSelected = true
                // The tip text is picked by the clicked position from the selected or unselected
                // tip arrays, so both must cover every share item.
                tvPopWindowTip?.text = RoomUtils.selectedTips[position]
            } else {
                dataList[position].isSelected = false
                tvPopWindowTip?.text = RoomUtils.unselectedTips[position]
            }
            // Redraws the whole list, because up to two items may have changed state.
            shareAdapter.notifyDataSetChanged()
            tvPopWindowTip?.setTextColor(resources.getColor(R.color.iu_color_text_level_1_dark))
            tvPopWindowTip?.setBackgroundResource(R.mipmap.ic_prepare_pop_window_tip_gray)
            // Shows the tip just under the clicked item, moved 10 dp to the left.
            popWindowTip?.showAsDropDown(view, -SizeUtils.dp2px(10F), 0)
        }
    }

    private fun initPopWindow() {
        // Built once and reused on later clicks. The tip text view is kept so each click can
        // change its text.
        if (popWindowTip != null) return
        val contentView = LayoutInflater.from(this)
            .inflate(R.layout.pop_window_prepare_room_tip, null)
        tvPopWindowTip = contentView.findViewById(R.id.tvContent)
        popWindowTip = CustomPopWindow.PopupWindowBuilder(this)
            .setView(contentView)
            .size(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            .setFocusable(false)
            .create()
    }

    private fun initLocation() {
        mLocationClient = LocationClient(applicationContext)
        // A returned city turns location on and hides the hint. A null location or city shows a
        // failure toast and leaves the old state.
        mLocationClient?.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                if (location?.city != null) {
                    locationCity = location.city
                    tvLocation?.text = locationCity
                    tvSetLocationHint?.visibility = View.GONE
                } else {
                    ToastUtils.showShort("定位失败")
                }
            }
        })
        mLocationClient?.run {
            val option = LocationClientOption()
            // Address data is requested so that the callback receives a city name.
            option.setIsNeedAddress(true)
            locOption = option
        }
    }

    private fun updateLocation() {
        // When a city is already set, tapping the location asks whether to turn location off
        // rather than locating again.
        if (locationCity.isNotEmpty()) {
            showCloseLocationDialog()
            return
        }
        // The location settings screen is offered when the GPS provider is off. Permission is only
        // checked once GPS is on.
        if (!isProviderEnabled(Context.LOCATION_SERVICE, LocationManager.GPS_PROVIDER)) {
            showGoSettingStartPermissionsDialog(
                getString(R.string.PLEASE_START_SETTING_LCOCATION_SERVICES),
                Settings.ACTION_LOCATION_SOURCE_SETTINGS
            )
        } else {
            if (hasPermissions(AbstractAccessPerActivity.LOCATION_PERMISSION)) {
                startLocation()
            } else {
                // Request code 3 is matched in onRequestPermissionsResult, which starts locating
                // once it is granted.
                requestPermissions(3, AbstractAccessPerActivity.LOCATION_PERMISSION, R.string.tips_access_location_permisson)
            }
        }
    }

    private fun showCloseLocationDialog() {
        val closeLocationDialog = ConfirmDialogBuilder(this)
            .setTitle(null)
            .setMessage(getString(R.string.VIDEO_PREPARE_CLOSE_LOCATION_TIPS))
            .setCancelText(getString(R.string.common_cancel))
            .setConfirmText(getString(R.string.common_confirm))
        closeLocationDialog.setListener(object : DialogClickListener {
            // Confirming clears the city, so the next startLive sends an empty location.
            override fun onConfirm(dialog: BaseDialog?) {
                tvLocation?.text = getString(R.string.LOCATION_CLOSED)
                locationCity = ""
                tvSetLocationHint?.visibility = View.VISIBLE
            }

            override fun onCancel(dialog: BaseDialog?) {
                dialog?.dismiss()
            }
        })
        closeLocationDialog.show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            3 ->
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocation()
                }else {
                    ToastUtils.showShort(getString(R.string.PLEASE_SETTING_PER))
                }
        }
    }

    private fun startLocation() {
        // Restarts a client that is already running, so each tap asks for a fresh location.
        if (mLocationClient!!.isStarted) {
            mLocationClient!!.restart()
        } else {
            mLocationClient!!.start()
        }
    }

    override fun onStart() {
        super.onStart()
        // Restarts the preview each time the screen becomes visible again, such as after returning
        // from settings or the cover screen.
        getMCameraVideoManager()?.startPreview()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the start button is hidden, back is not passed to the base handling.
            if (tvPrepareStartPlay!!.visibility != View.VISIBLE) return false
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        const val SELECT_PHOTO_CODE = 0x65

        /**
         * Starts the screen through CommUtils with a plain explicit intent and no extras.
         */
        fun open(context: Context) {
            val intent = Intent()
            intent.setClass(context, VideoLivePrepareActivity::class.java)
            CommUtils.startActivity(context, intent)
        }
    }

    override fun initStatusBar() {
        ImmersionBar.with(this).statusBarDarkFont(false).keyboardEnable(false).init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // When the host leaves without finishing the countdown, the preview is stopped and video
        // disabled. After a successful launch both are left running.
        if (!prepareSuccess) {
            getMCameraVideoManager()?.stopPreview()
            AgoraEngine.getInstance().getRtcEngine().disableVideo()
        }
        // Cancelling here keeps onFinish from launching the room after this screen is gone.
        // Stopping the location client ends any further location callbacks.
        countDownTimer.cancel()
        mLocationClient?.stop()
    }

    override fun onStop() {
        super.onStop()
        // The beauty manager is paused and released on every stop, not only on destroy.
        BeautyNodeUtils.manager.onPause()
        BeautyNodeUtils.manager.onRelease()
    }
}
