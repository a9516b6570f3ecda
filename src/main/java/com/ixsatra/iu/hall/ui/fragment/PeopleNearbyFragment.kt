/*
 * Runs a nearby-people page from device location. Every request goes through startLocation, which
 * checks permission and, after a tab selection, the GPS provider. It then either asks the view
 * model whether the stored location was cleared or goes straight to the radar. The radar starts
 * the Baidu LocationClient, whose listener posts longitude, latitude, city and province under the
 * EventBus key "getLocation". The observer keeps these fields and uploads the coordinates. Nearby
 * data from the view model is split into radar and list entries, and a one-second Handler tick
 * holds the radar for at least four ticks before switching to the list.
 */
package com.ixsatra.iu.hall.ui.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.blankj.utilcode.util.ToastUtils
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.common.base.AbstractCommonStateFragment
import com.ixsatra.iu.common.base.AppConfig
import com.ixsatra.iu.common.base.BaseDialog
import com.ixsatra.iu.common.model.entity.SynchronizationFollowAndCancelEntity
import com.ixsatra.iu.common.model.entity.UserEntity
import com.ixsatra.iu.common.utils.ClickFilter
import com.ixsatra.iu.common.utils.EventKey
import com.ixsatra.iu.common.utils.RoomLauncher
import com.ixsatra.iu.common.utils.track.EventTracker
import com.ixsatra.iu.common.utils.track.TrackConstants
import com.ixsatra.iu.common.utils.router.UserRouter
import com.ixsatra.iu.common.widget.dialog.tips.ConfirmDialogBuilder
import com.ixsatra.iu.common.widget.dialog.tips.DialogClickListener
import com.ixsatra.iu.hall.R
import com.ixsatra.iu.hall.model.entity.CheckCleanLocationEntity
import com.ixsatra.iu.hall.model.entity.IuHomeNearbyEntity
import com.ixsatra.iu.hall.ui.adapter.HomeNearbyPeopleAdapter
import com.ixsatra.iu.hall.ui.vm.HomeViewModel
import com.ixsatra.iu.hall.ui.widget.DragTextView
import com.ixsatra.iu.hall.ui.widget.NearbyRandomLayout
import com.ixsatra.iu.hall.ui.widget.TopVirtualizationRecyclerView
import pub.devrel.easypermissions.EasyPermissions

/**
 * Also acts as the adapter's room-type click target, routing each item button tap by its roomType.
 */
class PeopleNearbyFragment : AbstractCommonStateFragment<HomeViewModel>(), View.OnClickListener,
    HomeNearbyPeopleAdapter.OnRoomTypeOnClickListener {
    companion object {
        /**
         * Stores the tab type under HomeFragment.HOME_FRAGMENT_TYPE; getIntentData reads it back
         * into type, and setupViews tags the root layout with it.
         */
        fun getInstance(type: Int): PeopleNearbyFragment {
            val fragment = PeopleNearbyFragment()
            val args = Bundle()
            args.putInt(HomeFragment.HOME_FRAGMENT_TYPE, type)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set once the first nearby data is shown and never reset here, so after that the countdown
     * only waits for count to reach 4.
     */
    private var hasData = false
    private var isFromResume = false
    private var pageCount = 0
    /**
     * True when a refresh, retry or settings action started the search; it lets showNearbyRadar
     * replay the radar after AppConfig.isNearbyRadarShown is set, and the tab-selected event
     * clears it.
     */
    private var isRefresh = false
    /**
     * Set by the first tab selection and never cleared here; until then a disabled GPS provider
     * does not stop startLocation.
     */
    private var mFromTab = false
    /**
     * Marks that the pending clean-location check came from onResume; startLocation clears it on
     * every call before type 2 sets it again.
     */
    private var resumeCheckPending = false
    /**
     * Seconds the radar countdown has run; stopCountDown resets it to 0, and showNearbyData
     * switches straight to the list once it is 4 or more.
     */
    private var count = 0
    private var type = -1

    /**
     * Filled by showNearbyData with at most five people for the radar's random layout: two anchors
     * then users, or anchors only.
     */
    private var radarUsers: MutableList<IuHomeNearbyEntity.NearbyUsers> = ArrayList()
    /**
     * Entries handed to the list adapter, rebuilt on each data delivery.
     */
    private var listUsers: MutableList<IuHomeNearbyEntity.NearbyUsers> = ArrayList()

    /**
     * Replaced on each "getLocation" event as longitude, latitude, city and province;
     * showNearbyData reads all four indexes, so it relies on a location event having arrived
     * first.
     */
    private var locationData: List<String> = ArrayList()

    /**
     * 权限申请
     */
    private val locationPermission = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    /**
     * Request code passed to the permission request and checked again in
     * onRequestPermissionsResult to decide on the toast.
     */
    private val MUST_PERMISSION_GRANTED_LOCATION = 3

    /**
     * One listener instance, so onDestroyView unregisters the same object that setupViews
     * registered.
     */
    private val myListener = MyLocationListener()

    /**
     * Created in setupViews for each view, started or restarted only by restartLocation, stopped
     * in onDestroyView.
     */
    private var mLocationClient: LocationClient? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_people_nearby
    }

    override fun getIntentData(bundle: Bundle?) {
        super.getIntentData(bundle)
        // The !! throws when no bundle is passed; the -1 default only covers a bundle that lacks
        // the key.
        this.type = bundle?.getInt(HomeFragment.HOME_FRAGMENT_TYPE, -1)!!
    }

    private fun setupViews() {
        view?.findViewById<RelativeLayout>(R.id.homeRecFragmentRoot)?.tag = this.type
        // Item taps open the tapped user's detail page; each adapter entry is cast to NearbyUsers,
        // so the list must hold only that type.
        nearbyAdapter.setOnItemClickListener { adapter, view, i ->
            //重复点击按钮
            if (ClickFilter.isFastClick(view)) return@setOnItemClickListener
            EventTracker.onEvent(context, "2062")
            val data = adapter.data[i]
            data as IuHomeNearbyEntity.NearbyUsers
            UserRouter.toUserDetail(
                data.data.user.uid,
                TrackConstants.NEARBY_LIST,
                ""
            )
        }
        nearbyAdapter.setOnRoomTypeClickListener(this)

        // Built here but not started; only restartLocation, called from the radar, starts it.
        mLocationClient =
            LocationClient(context!!.applicationContext)
        mLocationClient!!.registerLocationListener(myListener) //注册监听函数
        val option = LocationClientOption()
        // Address output is requested because the listener reads city and province from each fix.
        option.setIsNeedAddress(true)
        //需要地址信息
        option.addrType = "all"
        mLocationClient!!.setLocOption(option)

        // The list uses the lazily created adapter; with change animations off, the follow-state
        // update rebinds one row in place without a cross-fade.
        view?.findViewById<TopVirtualizationRecyclerView>(R.id.rv_nearby)
            ?.let {
                it.layoutManager = LinearLayoutManager(it.context)
                it.setHasFixedSize(true)
                it.adapter = nearbyAdapter
                (it.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            }
        // tv_open, tv_audio_room, tv_go_hall and iv_fresh all route to onClick.
        view?.findViewById<TextView>(R.id.tv_open)
            ?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_audio_room)
            ?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_go_hall)
            ?.setOnClickListener(this)
        view?.findViewById<DragTextView>(R.id.iv_fresh)
            ?.setOnClickListener(this)

    }

    /**
     * Nested rather than inner, so it holds no fragment reference and hands each fix over only
     * through the EventBus "getLocation" key observed in addObserver.
     */
    class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            // The fixed order is longitude, latitude, city, province; the observer and
            // showNearbyData both index into this order.
            val locationData = arrayOfNulls<String>(4)
            locationData.let {
                it[0] = location.longitude.toString()//经度
                it[1] = location.latitude.toString()//纬度
                it[2] = location.city//城市信息
                it[3] = location.province//省份信息
            }

            EventBus.get().post("getLocation", locationData)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews needs the created view, since it finds every child through view.
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the countdown and location updates along with the view, because both the tick and
        // the location observer look up child views.
        stopCountDown()
        mLocationClient?.unRegisterLocationListener(myListener)
        mLocationClient?.stop()
    }


    override fun lazyLoad() {
        super.lazyLoad()
    }


    /**
     * Type 2 only checks whether the location was cleared. It sets resumeCheckPending, so the
     * clean-location observer skips startLocation(1) and no radar starts on resume.
     */
    override fun onResume() {
        super.onResume()
        startLocation(2) //定位
    }


    /**
     * 更新经纬度
     * @param lon 经度
     * @param lat 纬度
     */
    private fun updateLocation(lon: String, lat: String) {
        // Sends only the coordinates; city and province are saved later through saveLocation when
        // nearby data arrives.
        viewModel.uploadLocation(
            lon,
            lat
        )
    }

    override fun addObserver() {
        super.addObserver()
        // Nearby data posted under the view model's key goes to showNearbyData.
        EventBus.get().with(
            viewModel.nearbyDataKey(),
            IuHomeNearbyEntity::class.java
        )
            .observe(this, Observer {
                showNearbyData(it)
            })


        // An outside refresh request goes straight to the radar flow, and setting isRefresh makes
        // it replay even when it has been shown before.
        EventBus.get()
            .with(
                EventKey.NEARBY_REFRESH,
                Boolean::class.java
            )
            .observe(this, Observer {
                EventTracker.onEvent(context, "2058")
                isRefresh = true
                startLocation(1)
            })


        // Only a true event counts. It marks the tab as reached, which turns on the GPS-settings
        // prompt, and begins with the clean-location check rather than the radar.
        EventBus.get()
            .with(EventKey.NEARBY_TAB_SELECTED, Boolean::class.java)
            .observe(this, Observer {
                if (it != true) return@Observer
                isRefresh = false
                mFromTab = true
                EventTracker.onEvent(context, "2057")
                startLocation(0)
            })



        // Takes fixes from MyLocationListener: keeps all four fields for showNearbyData, shows the
        // city and uploads the coordinates; the !! on tv_city throws if an event arrives with no
        // view.
        EventBus.get()
            .with("getLocation", Array<String>::class.java)
            .observe(this, Observer { locations ->
                locationData = locations.toList()
                view?.findViewById<TextView>(R.id.tv_city)!!.text = locations[2]
                updateLocation(locations[0], locations[1])
            })



        // Follow changes are mirrored into the matching list row.
        EventBus.get()
            .with(EventKey.FOLLOW_STATE_CHANGED, SynchronizationFollowAndCancelEntity::class.java)
            .observe(this, Observer {
                updateFollowState(it.uid, it.actionType)
            })

        //清除位置信息
        EventBus.get()
            .with(
                viewModel.cleanLocationKey(),
                CheckCleanLocationEntity::class.java
            )
            .observe(this, Observer {
                // gps_status 0 means the user cleared their stored location, so the "cleared"
                // prompt (reason = 0) is shown.
                if (it.gps_status == 0) {
                    showNoLocationPage(0)
                } else {
                    // A check started by onResume stops here; others go on to the radar. For
                    // example, a tab selection calls startLocation(0), which leaves
                    // resumeCheckPending false, so a non-zero gps_status runs startLocation(1).
                    if (!isFromResume()) {
                        startLocation(1)
                    }
                }
            })
    }


    /**
     * 展示附近用户信息
     */
    private fun showNearbyData(data: IuHomeNearbyEntity) {
        // Saves province, city, longitude and latitude, reordered from locationData, through the
        // view model before showing the list.
        viewModel.saveLocation(
            locationData[3],
            locationData[2],
            locationData[0],
            locationData[1]
        )
        // Marks data as ready so the countdown can end.
        hasData = true
        // 没数据的样式
        if (data.users.size < 10 && data.anchors.size < 3) {
            // Fewer than 10 users together with fewer than 3 anchors counts as too few. For
            // example, 9 users and 2 anchors show the not-active notice without the open button,
            // while 9 users and 3 anchors go on.
            view?.findViewById<ConstraintLayout>(R.id.no_data_no_location)!!
                .visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.iv_bg)!!
                .visibility = View.GONE
            view?.findViewById<ConstraintLayout>(R.id.cl_leida_search)!!
                .visibility = View.GONE

            view?.findViewById<LinearLayout>(R.id.ll_no_data)!!.visibility =
                View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_open)!!.visibility =
                View.GONE
            view?.findViewById<TextView>(R.id.tv_no_location_info)!!.text =
                "当前附近用户不够活跃，看看其他的吧~"
             // Returns before the radar and list data are touched, so the adapter keeps its
             // previous rows.
             return
        }

        // If the radar has already run four ticks, the list shows now, and the countdown's next
        // tick fills the radar layout and stops itself.
        if (count >= 4) {
            view?.findViewById<ConstraintLayout>(R.id.cl_leida)!!.visibility =
                View.GONE
            view?.findViewById<ConstraintLayout>(R.id.cl_nearby)!!.visibility =
                View.VISIBLE
        }

        /**
         * 分页
         */
        pageCount = 0
        // Both lists are rebuilt from scratch on each delivery.
        radarUsers.clear()
        listUsers.clear()

        // radarUsers：雷达页展示的前几位；listUsers：列表数据（接在雷达取走的人之后，按位置穿插主播）
        if (data.users.size >= 10 || data.anchors.size < 3) {
            // Reaching this branch means at least 10 users, since fewer would have returned above.
            // The radar takes anchors[0] and [1] only with three or more anchors, then users until
            // it holds five: users[0..2] in that case, users[0..4] otherwise.
            for (i in 0..1) {
                if (data.anchors.size < 3) break
                radarUsers.add(data.anchors[i])
            }
            for (i in 0..data.users.size) {
                if (radarUsers.size >= 5) break
                radarUsers.add(data.users[i])
            }
        } else {
            // Here there are fewer than 10 users but at least 3 anchors, so the radar takes up to
            // anchors[0..4] and no users.
            for (i in 0 until data.anchors.size) {
                if (i < 5) {
                    radarUsers.add(data.anchors[i])
                }
            }
        }

        // index starts at the last anchor the radar used, anchors[1], and steps up before each
        // anchor is inserted into the list.
        var index = 1
        // The list goes on after the people the radar took: users[3] on when it took two anchors
        // and three users (10+ users, 3+ anchors), else index 5. With 10+ users and 3+ anchors, an
        // anchor goes before users 6, 11 and 16, taking anchors[2], [3], [4] (the radar has [0] and
        // [1]) while there are that many. Example: 20 users and 20 anchors give users[3..5],
        // anchors[2], users[6..10], anchors[3], users[11..15], anchors[4], users[16..19].
        val firstInList = if (data.users.size >= 10 && data.anchors.size >= 3) 3 else 5
        for (i in firstInList until data.users.size) {
            if (data.users.size < 10 && data.anchors.size >= 3) {
                data.anchors.getOrNull(i)?.let { listUsers.add(it) }
            } else if (data.users.size >= 10 && data.anchors.size >= 3) {
                if (i == 6 || i == 11 || i == 16) {
                    index++
                    if (data.anchors.size > index) {
                        listUsers.add(data.anchors[index])
                    }
                }
                listUsers.add(data.users[i])
            } else if (data.users.size >= 10 && data.anchors.size < 3) {
                // With fewer than 3 anchors, the list is simply users from index 5 on, with no
                // anchors inserted.
                listUsers.add(data.users[i])
            }
        }

        //设置用户信息
        nearbyAdapter.setList(listUsers)
        // Scrolls back to the top after each new list.
        view?.findViewById<TopVirtualizationRecyclerView>(R.id.rv_nearby)!!
            .scrollToPosition(
                0
            )
    }

    /**
     * 更新关注状态
     */
    private fun updateFollowState(uid: Long, followState: Int) {
        // Matches by uid and updates only the first matching row; the adapter position adds
        // headerLayoutCount because data indexes leave headers out.
        val data = nearbyAdapter.data

        for (i in data.indices) {
            val nearby = data[i]
            if (uid == nearby.data.user.uid) {
                nearby.data.user.is_follow = followState
                nearbyAdapter.notifyItemChanged(i + nearbyAdapter.headerLayoutCount)
                break
            }
        }
    }


    /**
     * Lets callers mark the next clean-location result as a resume check, the same flag that
     * startLocation(2) sets.
     */
    fun setFromResume(fromResume: Boolean) {
        this.resumeCheckPending = fromResume
    }

    fun isFromResume(): Boolean = resumeCheckPending

    /**
     * type 0 (tab) runs the clean-location check, type 2 (resume) runs the same check but flags it
     * so no radar follows, and any other value goes straight to the radar. Without permission, the
     * permission prompt (reason 1) shows for every type.
     */
    private fun startLocation(type: Int) {
        resumeCheckPending = false
        if (hasLocationPermissions(locationPermission)) {
            val locationManager =
                context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // 检查gps是否开启，若没有开启则引导去开启
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // A disabled GPS provider only blocks the call after the tab has been selected
                // once, and never for the resume check. For example, with GPS off, mFromTab true
                // and type 1, the settings dialog shows and the call stops.
                if (mFromTab && type != 2) {
                    showLocationSettingDialog()
                    return
                }
            }

            when (type) {
                0 -> {
                    viewModel.checkCleanLocation()
                }
                2 -> {
                    resumeCheckPending = true
                    viewModel.checkCleanLocation()
                }
                else -> {
                    showNearbyRadar()
                }
            }
        } else {
            showNoLocationPage(1)
        }
    }


    private fun showNearbyRadar() {
        // Runs the radar until AppConfig.isNearbyRadarShown is set, or on any refresh; otherwise
        // nothing happens, and no location is requested either.
        if (!AppConfig.isNearbyRadarShown || isRefresh) {
            view?.findViewById<ConstraintLayout>(R.id.cl_leida)!!.visibility =
                View.VISIBLE
            view?.findViewById<ConstraintLayout>(R.id.cl_nearby)!!.visibility =
                View.GONE
            setFlipper()
            view?.findViewById<ConstraintLayout>(R.id.no_data_no_location)!!
                .visibility = View.GONE
            view?.findViewById<ImageView>(R.id.iv_bg)!!.visibility =
                View.VISIBLE
            playSvga(view?.findViewById(R.id.sv_leida)!!, "leida_search.svga") //手机雷达
            playSvga(
                view?.findViewById(R.id.sv_leida_desc)!!,
                "leida_searching.svga"
            ) //雷达文字扫描
            // Stopping before starting resets count to 0 and removes any pending tick, so only one
            // countdown chain runs.
            stopCountDown()
            view?.findViewById<NearbyRandomLayout>(R.id.random_layout)!!.visibility =
                View.GONE
            startCountDown()
            AppConfig.isNearbyRadarShown = true
            // Location fixes are requested only from here; each resulting "getLocation" event
            // uploads the coordinates.
            restartLocation()
        }
    }


    // 无位置信息时的提示页（reason为0：用户已清除位置信息；否则：未开启定位权限）
    private fun showNoLocationPage(reason: Int) {
        // Hides the list, radar and no-data views and shows the prompt with its open button.
        view?.findViewById<ConstraintLayout>(R.id.cl_nearby)!!.visibility =
            View.GONE
        view?.findViewById<ConstraintLayout>(R.id.no_data_no_location)!!
            .visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.iv_bg)!!.visibility =
            View.GONE
        view?.findViewById<ConstraintLayout>(R.id.cl_leida)!!.visibility =
            View.GONE

        view?.findViewById<LinearLayout>(R.id.ll_no_data)!!.visibility =
            View.GONE
        view?.findViewById<TextView>(R.id.tv_open)!!.visibility =
            View.VISIBLE //需要打开权限操作


        val noLocationInfo = if (reason == 0) "您已经清除位置信息，请重新获取" else "开启位置权限，查看附近的好友"
        // onClick compares tv_open's text with "一键开启", so reason 1 leads to the permission dialog
        // and reason 0 to a forced radar retry.
        val openInfo = if (reason == 0) "重新获取" else "一键开启"
        view?.findViewById<TextView>(R.id.tv_no_location_info)!!.text =
            noLocationInfo
        view?.findViewById<TextView>(R.id.tv_open)!!.text =
            openInfo
    }


    /**
     * True only when both coarse and fine location are granted.
     */
    private fun hasLocationPermissions(permission: Array<String>): Boolean {
        return EasyPermissions.hasPermissions(
            context!!,
            *permission
        )
    }

    /**
     * The result comes back through onRequestPermissionsResult with the given request code.
     */
    private fun requestLocationPermissions(request: Int, permission: Array<String>) {
        EasyPermissions.requestPermissions(
            this,
            getString(com.ixsatra.iu.common.R.string.tips_access_location_permisson),
            request,
            *permission
        )
    }

    private fun restartLocation() {
        // Restarts a running client instead of starting it a second time.
        if (mLocationClient?.isStarted == true) {
            mLocationClient?.restart()
        } else {
            mLocationClient?.start()
        }
    }


    private fun showLocationDialog() {
        ConfirmDialogBuilder(activity)
            .setTitle(null)
            .setMessage(
                "使用附近功能时需要获取你的位置信息，为了更准确的为你展示附近的异性好友请打开定位权限。"
            )
            .setCancelText("取消")
            .setCancelable(true)
            .setConfirmText("一键开启")
            .setListener(object : DialogClickListener {
                override fun onConfirm(dialog: BaseDialog) {


                    // If both permissions are already held, a forced radar run starts at once;
                    // otherwise the system request is made and its result is handled in
                    // onRequestPermissionsResult.
                    if (hasLocationPermissions(locationPermission)) {
                        isFromResume = false
                        isRefresh = true
                        startLocation(
                            1
                        )

                        dialog.dismiss();
                    } else {
                        requestLocationPermissions(
                            MUST_PERMISSION_GRANTED_LOCATION,
                            locationPermission
                        )
                        dialog.dismiss()
                    }

                }

                override fun onCancel(dialog: BaseDialog) {
                    dialog.dismiss()
                }
            }).show()
    }

    private fun showLocationSettingDialog() {
        val builder = ConfirmDialogBuilder(activity)
        builder.setTitle(null)
            ?.setMessage("获取位置信息失败，请在系统设置中开启定位服务。")
            ?.setCancelText("取消")
            ?.setCancelable(true)
            ?.setConfirmText("去开启")
            ?.setListener(object : DialogClickListener {
                override fun onConfirm(dialog: BaseDialog) {

                    val intent =
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    // onActivityResult matches 10010 to retry the radar after the user returns
                    // from location settings.
                    startActivityForResult(intent, 10010)
                    dialog.dismiss();
                }

                override fun onCancel(dialog: BaseDialog) {

                    // Posts LOCATION_SERVICE_CANCELED on the EventBus for any listeners before
                    // closing.
                    EventBus.get().post(EventKey.LOCATION_SERVICE_CANCELED, true)
                    dialog.dismiss()
                }

            })
            ?.show()

    }


    private fun playSvga(svgaImageView: SVGAImageView, url: String) {
        // Decodes the named asset file and plays it through PlaySvgaCallback.
        val parser = SVGAParser(context)
        parser.decodeFromAssets(url, PlaySvgaCallback(svgaImageView))
    }

    private inner class PlaySvgaCallback(private val svgaImageView: SVGAImageView) :
        SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: SVGAVideoEntity) {
            // loops = 0 repeats the animation without end until the countdown stops it.
            svgaImageView.loops = 0
            svgaImageView.setVideoItem(videoItem)
            svgaImageView.startAnimation()
        }

        override fun onError() {
        }
    }


    /**
     * Shows the radar result layout with the given people; the countdown calls it with radarUsers.
     */
    private fun showNearbyDataView(dataList: List<IuHomeNearbyEntity.NearbyUsers>) {
        view?.findViewById<NearbyRandomLayout>(R.id.random_layout)?.visibility =
            View.VISIBLE
        view?.findViewById<NearbyRandomLayout>(R.id.random_layout)?.setData(dataList)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any permission result re-checks both permissions. The toast only looks at the first
        // grant result of request code 3; a cancelled request has none and counts as not granted.
        if (hasLocationPermissions(locationPermission)) {

            // Once both permissions are held the radar path runs, but isRefresh is not set here,
            // so the radar still needs the first-run flag unset or an earlier refresh.
            startLocation(
                1
            )
        } else {
            if (requestCode == MUST_PERMISSION_GRANTED_LOCATION) {
                if (grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showShort("请正确设置权限")
                }
            }
        }
    }


    /**
     * Opens the chat, then records NEARBY_CHAT as the chat source for this uid.
     */
    private fun goIM(uid: Long, name: String) {
        UserRouter.toChat(
            uid,
            name
        )
        UserRouter.setChatSource(
            TrackConstants.NEARBY_CHAT,
            uid
        )
    }

    override fun onRoomTypeClick(
        roomType: Int,
        data: UserEntity,
        itemPosition: Int,
        location: IntArray
    ) {

        // roomType 0 opens the home page through the view model, 1 opens chat, 2 enters the user's
        // room and 3 only shows a toast; any other value is ignored.
        when (roomType) {
            0 -> { //主页
                viewModel.goUserHome(data.uid)
            }
            1 -> { //聊天
                goIM(
                    data.uid,
                    data.nickname
                )
            }
            2 -> { //房间
                goRoom(data)
            }

            3 -> ToastUtils.showShort("进入视频房")
        }
    }


    private fun goRoom(data: UserEntity) {
        // Sets RoomLauncher.trackUid first, then enters the room id taken from the user's
        // track_room.
        RoomLauncher.trackUid = data.uid
        RoomLauncher.enterRoom(
            context,
            data.track_room.rid.toString(),
            TrackConstants.NEARBY_ROOM
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_audio_room -> {
                EventTracker.onEvent(context, "2060")
                // Posts SWITCH_HOME_TAB with 1 for the audio-room button and 3 for the hall
                // button.
                EventBus.get().post(EventKey.SWITCH_HOME_TAB, 1)
            }
            R.id.tv_go_hall -> {
                EventTracker.onEvent(context, "2061")
                EventBus.get().post(EventKey.SWITCH_HOME_TAB, 3)
            }
            R.id.tv_open -> {
                EventTracker.onEvent(context, "2059")
                val tvOpen = view?.findViewById<TextView>(R.id.tv_open)
                // The button text decides the action: the permission text opens the permission
                // dialog, and the cleared-location text forces a radar run.
                if ("一键开启" == tvOpen!!.text) {
                    showLocationDialog()
                } else {
                    isRefresh = true
                    startLocation(1)
                }
            }
            R.id.iv_fresh -> {
                EventTracker.onEvent(context, "2058")
                // A refresh forces the radar even after it has been shown once.
                isRefresh = true
                startLocation(1)
            }
        }
    }

    private fun startCountDown() {
        // The first tick is posted with no delay on the fragment's Handler.
        mHandler.postDelayed(countDown, 0)
    }

    private fun stopCountDown() {
        count = 0
        mHandler.removeCallbacks(countDown)
    }

    // 雷达搜索至少持续4秒，数据到达后再切换到列表页
    private val countDown = object : Runnable {
        // Each tick adds one to count and reschedules itself a second later until data has arrived
        // and count is 4. For example, data arriving after 2 seconds still waits until count is 4,
        // about 4 seconds after the start. Then radarUsers fill the random layout, the list shows,
        // and the flipper and animations stop.
        override fun run() {
            if (!hasData) {
                mHandler.postDelayed(this, 1000)
                count++
            } else {
                if (count < 4) {
                    mHandler.postDelayed(this, 1000)
                    count++
                } else {
                    if (AppConfig.isNearbyRadarShown || !isRefresh) {
                        showNearbyDataView(radarUsers)
                    }
                    view?.findViewById<ConstraintLayout>(R.id.cl_leida)?.visibility =
                        View.GONE
                    view?.findViewById<ConstraintLayout>(R.id.cl_nearby)?.visibility =
                        View.VISIBLE
                    // stopCountDown resets count and removes further ticks, which ends the chain.
                    stopCountDown()
                    view?.findViewById<ViewFlipper>(R.id.viewFlipper)?.stopFlipping()
                    view?.findViewById<SVGAImageView>(R.id.sv_leida_desc)?.pauseAnimation()
                    view?.findViewById<SVGAImageView>(R.id.sv_leida_desc)?.clear()
                    view?.findViewById<SVGAImageView>(R.id.sv_leida)?.stopAnimation()

                }
            }
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment; every countdown tick runs
     * there.
     */
    private val mHandler: Handler = Handler()

    private fun setFlipper() {
        // Rebuilds the flipper from the leida_tips string array on each radar run; removing the
        // old views first keeps them from piling up.
        val leida_tips = resources.getStringArray(R.array.leida_tips)
        this.view?.findViewById<ViewFlipper>(R.id.viewFlipper)!!.removeAllViews()

        for (leida_tip in leida_tips) {
            val view = LayoutInflater.from(context).inflate(R.layout.viewflipper_item, null, true)
            view.findViewById<TextView>(R.id.tips).text = leida_tip
            this.view?.findViewById<ViewFlipper>(R.id.viewFlipper)!!.addView(view)
        }

        this.view?.findViewById<ViewFlipper>(R.id.viewFlipper)!!.startFlipping()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returning from location settings retries the radar whatever resultCode is; the radar
        // still shows only if isRefresh is set or the first-run flag is unset.
        if (requestCode == 10010) {
            startLocation(
                1
            )
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun pageReload() {
    }

    /**
     * Lazy, so setupViews creates it on first use, and the same instance is kept for the
     * fragment's life across views.
     */
    private val nearbyAdapter by lazy {
        HomeNearbyPeopleAdapter(
            R.layout.home_rv_item_nearby_people_view
        )
    }

}
