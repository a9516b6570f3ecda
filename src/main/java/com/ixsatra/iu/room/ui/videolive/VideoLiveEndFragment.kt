/*
 * Shows the summary screen after a live stream ends, inside a fragment backed by RoomViewModel.
 * initView wires the back and live-again buttons, caches the summary TextViews and the anchor
 * avatar, and asks the view model to load the current user's room. addObserver then fills those
 * cached views from each VideoPKEndEntity posted under RoomEventKeys.videoLiveEndKey.
 */
package com.ixsatra.iu.room.ui.videolive

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixsatra.iu.arch.mvvm.base.AbsLifecycleFragment
import com.ixsatra.iu.common.image.loader.ImageLoader
import com.ixsatra.iu.common.base.AppConfig
import com.ixsatra.iu.common.utils.TimeUtil
import com.ixsatra.iu.common.utils.constants.AnalyticsTracker
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.VideoPKEndEntity
import com.ixsatra.iu.room.ui.RoomViewModel
import com.ixsatra.iu.room.util.RoomEventKeys

class VideoLiveEndFragment : AbsLifecycleFragment<RoomViewModel>() {

    private var liveNumView: TextView? = null

    private var liveCommentView: TextView? = null
    private var liveDurationView: TextView? = null

    private var liveHeatView: TextView? = null

    private var liveAddFansView: TextView? = null

    private var anchorHeadImage: ImageView? = null

    override fun getLayoutResId(): Int {

        return R.layout.fragment_video_live_end
    }

    override fun initView(state: Bundle?) {

        super.initView(state)
        this.findViewById(R.id.tvBack)
            .setOnClickListener { onBackClick(this, it) }
        this.findViewById(R.id.tvLiveAgain)
            .setOnClickListener { onLiveAgainClick(this, it) }

        // The views are looked up once here and kept in nullable fields, and the observer writes
        // to them through ?. so any field still unset is skipped.
        liveNumView = findViewById(R.id.tvLiveNum) as TextView
        liveCommentView = findViewById(R.id.tvLiveComment) as TextView
        liveDurationView = findViewById(R.id.tvLiveDuration) as TextView
        liveHeatView = findViewById(R.id.tvLiveHeat) as TextView
        liveAddFansView = findViewById(R.id.tvLiveAddFans) as TextView
        anchorHeadImage = findViewById(R.id.ivAnchorHeadImage) as ImageView

        // This requires AppConfig.getUser() to be non-null, because !! throws otherwise; the room
        // to load is that user's rid.
        viewModel.loadRoom(AppConfig.getUser()!!.rid)

    }

    private fun onBackClick(fragment: VideoLiveEndFragment, v: View) {
        fragment.finishFg()

    }

    /**
     * This records the live-end analytics event before closing, while onBackClick only closes.
     */
    private fun onLiveAgainClick(fragment: VideoLiveEndFragment, v: View) {
        AnalyticsTracker.trackLiveEnd()
        fragment.finishFg()

    }

    override fun addObserver() {
        super.addObserver()
        // Each VideoPKEndEntity posted under this key refreshes every summary field, and the
        // fragment is passed as the observer's owner.
        subscribeEvent(RoomEventKeys.videoLiveEndKey, VideoPKEndEntity::class.java).observe(this) {


            // The counts are converted with toString, so a value of 0 is shown as "0" rather than
            // left blank; greeting is assigned directly.
            it.live_summary.let { live_summary ->
                liveNumView?.text = live_summary.live_times.toString()
                liveHeatView?.text = live_summary.hot.toString()
                liveAddFansView?.text = live_summary.fans.toString()
                liveCommentView?.text = live_summary.greeting
                // The duration arrives in seconds and is shown through TimeUtil.getHMSTime.
                liveDurationView?.text = TimeUtil.getHMSTime(live_summary.live_time_sec)
            }

            // The avatar comes from the stored user rather than from the event, and is drawn with
            // a corner radius of 10f.
            ImageLoader.getInstance().loadRoundImage(context, AppConfig.getUser()!!.headimage, anchorHeadImage, 10f)
        }
    }
}
