/*
 * Shows the signed-in user's profile page and sends taps on it to other screens. onViewCreated
 * wires the click listeners and asks the view model to load data. The LiveDataBus subscriptions
 * made in addObserver deliver the user entity to updateUserInfo, which fills the views and caches
 * the sound url and duration for the editor button. The same subscriptions store the latest dress
 * bean for the dress store and redraw the visitor badge. onResume and the REFRESH_USER_INFO event
 * both call viewModel.refresh, so the page reloads each time it comes back. The visitor count and
 * the avatar-frame and anchor-event flags live in the shared AppConfig, not in this fragment.
 */
package com.ixsatra.iu.user.ui.mine

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.SizeUtils
import com.gyf.immersionbar.ImmersionBar
import com.opensource.svgaplayer.SVGAImageView
import com.ixsatra.iu.arch.mvvm.base.AbsLifecycleFragment
import com.ixsatra.iu.arch.mvvm.event.EventBus as LiveDataBus
import com.ixsatra.iu.common.image.loader.ImageLoader
import com.ixsatra.iu.common.base.SubPageActivity
import com.ixsatra.iu.common.base.AppConfig
import com.ixsatra.iu.common.model.entity.IuUserInfoSoundEntity
import com.ixsatra.iu.common.utils.ClickFilter
import com.ixsatra.iu.common.utils.BitmapUtils
import com.ixsatra.iu.common.utils.track.EventTracker
import com.ixsatra.iu.common.utils.CommonEventKeys
import com.ixsatra.iu.common.widget.CircularImageView
import com.ixsatra.iu.user.R
import com.ixsatra.iu.user.model.entity.IuMineEntity
import com.ixsatra.iu.user.model.entity.NewDressBean
import com.ixsatra.iu.user.ui.activity.FeedBackActivity
import com.ixsatra.iu.user.ui.activity.SettingActivity
import com.ixsatra.iu.user.ui.activity.TaskActivity
import com.ixsatra.iu.user.ui.activity.ToolsStoreActivity
import com.ixsatra.iu.user.ui.activity.UserActivity
import com.ixsatra.iu.user.ui.dynamic.FensFragment
import com.ixsatra.iu.user.ui.dynamic.FollowFragment
import com.ixsatra.iu.user.ui.dynamic.HomeViewerFragment
import com.ixsatra.iu.user.ui.dynamic.IuUserInfoFragment
import com.ixsatra.iu.user.ui.pay.WalletActivity
import com.ixsatra.iu.user.widget.MineFragmentDataView
import com.ixsatra.iu.user.widget.MineFragmentItemView

class MineFragmentIu : AbsLifecycleFragment<MineViewModel>(), View.OnClickListener {

    /**
     * Created in initView with showType 2 and handed unchanged to FollowFragment when the
     * attention counter is tapped; it is null until initView runs.
     */
    private var followBundle: Bundle? = null
    private var repeat = false
    /**
     * Starts as a default bean and is replaced by each newDressLiveData emission, so tapping the
     * dress item before any emission passes the default bean to ToolsStoreActivity.
     */
    private var newDressBean = NewDressBean()
    /**
     * These look the view up on each use, so a recreated view is the one updated. The cast throws
     * if the view is not created yet, so use them only after onViewCreated.
     */
    private val ivMineSex get() = view?.findViewById<ImageView>(R.id.ivMineSex) as ImageView
    private val linLayoutSexAge get() = view?.findViewById<LinearLayout>(R.id.includeSexAge) as LinearLayout
    private val tvMineAge get() = view?.findViewById<TextView>(R.id.tvMineAge) as TextView
    private val tvMineConstellation get() = view?.findViewById<TextView>(R.id.tvMineConstellation) as TextView

    override fun getLayoutResId(): Int {
        return R.layout.fragment_mine_iu
    }

    /**
     * Builds the bundle here, so every later tap on the attention counter reuses the same bundle
     * instead of a new one.
     */
    override fun initView(state: Bundle?) {
        super.initView(state)
        this.followBundle = Bundle()
        followBundle?.putInt("showType", 2)
    }

    /**
     * Runs from onViewCreated, so a recreated view gets its listeners bound again and triggers a
     * new load. Every target routes to onClick, which dispatches on the view id.
     */
    private fun initViewInKotlinFragment() {
        // 初始化控件
        view?.findViewById<MineFragmentDataView>(R.id.dataViewEditor)?.setShowEditor()

        view?.findViewById<MineFragmentDataView>(R.id.dataViewFans)?.setOnClickListener(this)
        view?.findViewById<MineFragmentItemView>(R.id.itemMoney)?.setOnClickListener(this)
        view?.findViewById<MineFragmentItemView>(R.id.itemDress)?.setOnClickListener(this)
        view?.findViewById<MineFragmentItemView>(R.id.itemNoble)?.setOnClickListener(this)
        view?.findViewById<MineFragmentItemView>(R.id.itemTask)?.setOnClickListener(this)
        view?.findViewById<MineFragmentItemView>(R.id.itemUserFeedback)?.setOnClickListener(this)
        view?.findViewById<MineFragmentItemView>(R.id.itemSetting)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.viewTopUserView)?.setOnClickListener(this)
        view?.findViewById<MineFragmentDataView>(R.id.dataViewAttention)?.setOnClickListener(this)
        view?.findViewById<MineFragmentDataView>(R.id.dataViewVisitors)?.setOnClickListener(this)
        view?.findViewById<CircularImageView>(R.id.ivMineHeadImage)?.setOnClickListener(this) // 头像
        view?.findViewById<MineFragmentDataView>(R.id.dataViewEditor)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tvVisitorCount)?.setOnClickListener(this)
        initData()
    }

    private fun initData() {
        viewModel.loadData()
    }

    /**
     * All four subscriptions use the fragment as lifecycle owner. Two channels are keyed by the
     * view model's own keys and two by shared CommonEventKeys, which other screens can post to.
     */
    override fun addObserver() {
        super.addObserver()
        LiveDataBus.get()
            .with(viewModel.userInfoLiveData, IuMineEntity::class.java)
            .observe(this, Observer { entity -> updateUserInfo(entity) })
        LiveDataBus.get()
            .with(CommonEventKeys.REFRESH_USER_INFO, Boolean::class.java)
            .observe(this, Observer { viewModel.refresh() })
        LiveDataBus.get()
            .with(viewModel.newDressLiveData, NewDressBean::class.java)
            .observe(this, Observer { bean -> newDressBean = bean })
        LiveDataBus.get()
            .with(CommonEventKeys.UPDATE_VISITOR_COUNT, Boolean::class.java)
            .observe(this, Observer { updateVisitorCount() })
    }

    /**
     * Both start empty and stay empty until a user entity with a sound arrives, so an early tap on
     * the editor passes empty strings to UserActivity.
     */
    private var soundTime = ""
    private var soundUrl = ""
    /**
     * A null entity or null user skips the whole profile block. The visitor badge, the three
     * counters and the money text are still updated, with null values passed through.
     */
    private fun updateUserInfo(entity: IuMineEntity?) {
        entity?.user?.let {
            ImageLoader.getInstance()
                .loadImage(context, it.headimage, view?.findViewById<ImageView>(R.id.ivMineHeadImage))
            // 设置头像框
            if (!TextUtils.isEmpty(it.avatar_frame)) {
                view?.findViewById<SVGAImageView>(R.id.decorateImg)!!.setVisibility(View.VISIBLE)
                if (AppConfig.avatarFrameChanged)
                    view?.findViewById<SVGAImageView>(R.id.decorateImg)?.stopAnimation(true)
                val sb = StringBuilder()
                // The frame address is a fixed base path plus the frame name plus the "_art"
                // suffix, so a frame named "12" loads the resource "12_art" under that path.
                val frameUrl = sb.append("http://file1.cdn.example/frame/").append(it.avatar_frame).append("_art").toString()
                // The frame is drawn at 75dp converted to pixels, with the entity's frame_ratio
                // passed through to the loader.
                BitmapUtils.loadSvga(
                    context,
                    frameUrl,
                    view?.findViewById<SVGAImageView>(R.id.decorateImg),
                    SizeUtils.dp2px(75f),
                    it.frame_ratio
                )
                // Clearing the shared flag means the stopAnimation(true) call above runs only on the first
                // update after the flag is set, not on every refresh. The flag stays set while no
                // frame is shown.
                AppConfig.avatarFrameChanged = false
            } else {
                view?.findViewById<SVGAImageView>(R.id.decorateImg)!!.setVisibility(View.GONE)
            }

            view?.findViewById<TextView>(R.id.tvMineNickName)?.text = it.nickname
            view?.findViewById<TextView>(R.id.tvMineUserId)?.text = "ID: ${it.uid}"
            view?.findViewById<TextView>(R.id.tvMineUserSign)?.text =
                if (it.signature.isNullOrEmpty()) "您还没有设置签名哦~" else it.signature
            // Only a sex of exactly "1" picks the male icon and background; any other value, null
            // included, picks the female assets.
            ivMineSex.setBackgroundResource(if ("1" == it.sex) R.mipmap.iv_mine_sex_man else R.mipmap.iv_mine_sex_women)
            linLayoutSexAge.setBackgroundResource(if ("1" == it.sex) R.mipmap.iv_mine_sex_man_bg else R.mipmap.iv_mine_sex_women_bg)
            tvMineAge.text = it.age.toString()
            tvMineConstellation.text = it.constellation
            //设置性别，年龄，星座
            view?.findViewById<TextView>(R.id.tv_sex)!!.setBackgroundResource(if ("1" == it.sex) R.mipmap.icon_mine_man else R.mipmap.icon_mine_girl)
            view?.findViewById<TextView>(R.id.tv_sex)!!.setText(it.age.toString())
            view?.findViewById<TextView>(R.id.tv_xingzuo)!!.setText(it.constellation)
            // A GPS city wins. Otherwise the province is shown, but only when city is non-empty.
            // When both are empty, visibility and text stay as they were, so a label shown by an
            // earlier update keeps its old text.
            if (!it.gps_city.isNullOrEmpty()) {
                view?.findViewById<TextView>(R.id.tv_adress)!!.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_adress)!!.setText(it.gps_city)
            } else {
                // 没有定位城市时，有城市信息则展示省份
                if (!it.city.isNullOrEmpty()) {
                    view?.findViewById<TextView>(R.id.tv_adress)!!.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tv_adress)!!.setText(it.province)
                }
            }
            // Caches the voice intro for the editor button.
            updateSoundEntity(it.sound)
        }
        // Redraws the badge from AppConfig on every profile update, since the count may have
        // changed elsewhere.
        updateVisitorCount()
        view?.findViewById<MineFragmentDataView>(R.id.dataViewVisitors)?.setDataCount(entity?.relation?.visit)
        view?.findViewById<MineFragmentDataView>(R.id.dataViewFans)?.setDataCount(entity?.relation?.fans)
        view?.findViewById<MineFragmentDataView>(R.id.dataViewAttention)?.setDataCount(entity?.relation?.follow)
        view?.findViewById<MineFragmentItemView>(R.id.itemMoney)?.setItemRightUBText(entity?.wallets?.money)
        // The AppConfig flag limits this report to once while the flag stays set, however many
        // updates arrive. An is_anchor of 0 reports "2067". Any other value, including a null user
        // or entity, reports "2066".
        if (!AppConfig.hasReportedAnchorEvent) {
            AppConfig.hasReportedAnchorEvent = true
            if (entity?.user?.is_anchor == 0) {
                EventTracker.onEvent(context, "2067")
            } else {
                EventTracker.onEvent(context, "2066")
            }
        }
    }

    /**
     * Rapid repeat taps are dropped by ClickFilter. A null view skips the filter and falls to the
     * empty else branch.
     */
    override fun onClick(v: View?) {
        if (v != null && ClickFilter.isFastClick(v)) {
            return
        }
        when (v?.getId()) {
            R.id.dataViewFans -> {
                SubPageActivity.startSubPageActivity(context, FensFragment::class.java, null)
            }

            R.id.dataViewAttention -> {
                SubPageActivity.startSubPageActivity(context, FollowFragment::class.java, followBundle)
            }

            // The stored count is zeroed and the badge redrawn before navigating, so the badge is
            // already hidden when the user comes back.
            R.id.dataViewVisitors, R.id.tvVisitorCount -> {
                AppConfig.setVisitorCount(0)
                updateVisitorCount()
                SubPageActivity.startSubPageActivity(context, HomeViewerFragment::class.java, null)
            }

            R.id.itemMoney -> {
                startActivity(Intent(context, WalletActivity::class.java))
            }

            // A detached fragment has no context, so the store is not opened.
            R.id.itemDress -> {
                context?.let { ToolsStoreActivity.start(it, newDressBean) }
            }

            R.id.itemTask -> {
                startActivity(Intent(context, TaskActivity::class.java))
            }

            R.id.itemSetting -> {
                startActivity(Intent(context, SettingActivity::class.java))
            }

            R.id.itemUserFeedback -> {
                startActivity(Intent(context, FeedBackActivity::class.java))
            }

            // The header area and the avatar both open the current user's own profile, using the
            // uid stored in AppConfig.
            R.id.viewTopUserView, R.id.ivMineHeadImage -> {
                IuUserInfoFragment.open(context, AppConfig.getUid())
            }

            // Passes the cached sound url and duration filled in by updateSoundEntity.
            R.id.dataViewEditor -> {
                UserActivity.open(context, soundUrl, soundTime)
            }

            else -> {}
        }
    }

    /**
     * A count of zero hides the badge. Any other count is shown with a plus sign and capped at 99,
     * so 5 shows "+5" and 150 shows "+99".
     */
    private fun updateVisitorCount() {
        if (AppConfig.visitorCount == 0) {
            view?.findViewById<TextView>(R.id.tvVisitorCount)!!.setVisibility(View.GONE)
        } else {
            view?.findViewById<TextView>(R.id.tvVisitorCount)!!.setVisibility(View.VISIBLE)
            view?.findViewById<TextView>(R.id.tvVisitorCount)!!
                .setText("+" + AppConfig.visitorCount.coerceAtMost(99))
        }
    }

    /**
     * Overwrites both cached values on every update, so the editor always receives the latest
     * sound.
     */
    private fun updateSoundEntity(sound: IuUserInfoSoundEntity) {
        soundUrl = sound.url
        soundTime = sound.duration
    }

    /**
     * Listener wiring and the first load must wait for this point, because the lookups need the
     * created view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewInKotlinFragment()
    }

    /**
     * Refreshes on every resume, so changes made on the wallet, settings or store screens show up
     * on return.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    /**
     * Lets content draw under the status bar and keeps the status-bar icons light.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarDarkFont(false).init()
    }
}
