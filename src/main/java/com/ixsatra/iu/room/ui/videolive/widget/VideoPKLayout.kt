/*
 * Side-by-side PK screen between two anchors. It is hidden until startPk or restorePk. startPk
 * shows the fight phase with a topic and scores, startPunish the outcome and punishment. Both call
 * countDown, which shows time left against an absolute end time through a main-thread Handler
 * ticking once a second. refreshScore updates the two scores as score messages arrive. reset stops
 * the ticking, detaches both videos and hides the view. setGuestUid must run before the follow
 * button can target the guest.
 */
package com.ixsatra.iu.room.ui.videolive.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.common.network.NetworkClient
import com.ixsatra.iu.pb.PKScoreRefresh
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.api.RoomService
import com.ixsatra.iu.room.model.entity.VideoPKEntity
import com.ixsatra.iu.room.util.RoomEventKeys
import com.ixsatra.iu.room.util.RoomUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The two anchors side by side during a PK: scores, topic, the time left, then the punishment. */
class VideoPKLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    private val leftVideo: FrameLayout
    private val rightVideo: FrameLayout
    private val topic: TextView
    private val time: TextView
    private val hostScore: TextView
    private val guestScore: TextView
    private val destName: TextView
    private val follow: TextView
    private val punish: TextView
    private val earlyFinish: TextView
    /**
     * Bound to the main looper so each tick updates the time text on the UI thread.
     */
    private val timer = Handler(Looper.getMainLooper())
    /**
     * Absolute end in epoch seconds, compared in tick against the current clock.
     */
    private var endTime = 0L
    /**
     * Stays 0 until setGuestUid or restorePk sets it; follow uses whatever value is current.
     */
    private var guestUid = 0L

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_video_pk, this)
        leftVideo = findViewById(R.id.flPKLeftVideo)
        rightVideo = findViewById(R.id.flPKRightVideo)
        topic = findViewById(R.id.tvPKTopic)
        time = findViewById(R.id.tvPKTime)
        hostScore = findViewById(R.id.tvPKHostScore)
        guestScore = findViewById(R.id.tvPKGuestScore)
        destName = findViewById(R.id.tvPKDestName)
        follow = findViewById(R.id.tvPKFollow)
        punish = findViewById(R.id.tvPKPunish)
        earlyFinish = findViewById(R.id.tvPKEarlyFinish)
        visibility = View.GONE
        follow.setOnClickListener { followGuest() }
        earlyFinish.setOnClickListener { EventBus.getDefault().post(RoomEventKeys.pkEarlyFinish, true) }
    }

    @SuppressLint("CheckResult")
    private fun followGuest() {
        // The request runs on the io scheduler and its result is delivered on main. Only a
        // successful response posts pkRefreshFollow. The empty error consumer drops failures so
        // RxJava does not raise an unhandled error.
        NetworkClient.getInstance().create(RoomService::class.java).userAction(guestUid, 1)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (it.isSuccess) EventBus.getDefault().post(RoomEventKeys.pkRefreshFollow, true) }, {})
    }

    fun setFollowVisible(visible: Boolean) {
        follow.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setUpLeftVideoView(view: View?) = setVideo(leftVideo, view)

    fun setUpRightVideoView(view: View?) = setVideo(rightVideo, view)

    private fun setVideo(parent: FrameLayout, view: View?) {
        // Clearing first keeps at most one video per container; passing null just empties it.
        parent.removeAllViews()
        view?.let {
            (it.parent as? FrameLayout)?.removeView(it)
            parent.addView(it)
        }
    }

    fun setDestAnchorName(name: String) {
        destName.text = name
    }

    fun setGuestUid(uid: Long) {
        guestUid = uid
    }

    /** endTime in seconds; restore keeps the scores shown. */
    fun startPk(topic: String, endTime: Long, restore: Boolean, iconReset: String?) {
        visibility = View.VISIBLE
        this.topic.text = "PK主题：$topic"
        // A new fight hides the outcome text and early-finish button left over from a previous
        // punishment phase.
        punish.visibility = View.GONE
        earlyFinish.visibility = View.GONE
        // On restore the scores were already filled in by restorePk, so they are not zeroed.
        if (!restore) {
            hostScore.text = "0"
            guestScore.text = "0"
        }
        countDown(endTime)
    }

    fun restorePk(pk: VideoPKEntity?) {
        // A null entity leaves the view untouched.
        pk ?: return
        setDestAnchorName(pk.guest_nick)
        setGuestUid(pk.guest_uid)
        hostScore.text = pk.host_hot.toString()
        guestScore.text = pk.guest_hot.toString()
        // State 2 jumps straight to the outcome display with pk_state as the result; any other
        // state resumes the fight with the restored scores.
        if (pk.state == 2) {
            visibility = View.VISIBLE
            topic.text = "PK主题：${pk.topic}"
            startPunish(pk.punish, pk.end_time, pk.pk_state)
        } else {
            startPk(pk.topic, pk.end_time, true, pk.pk_process_icon)
        }
    }

    /** pkState: 1 this room won, 2 it lost, else a draw; the winning anchor may end the PK early. */
    fun startPunish(punish: String, endTime: Long, pkState: Int) {
        this.punish.visibility = View.VISIBLE
        this.punish.text = when (pkState) {
            1 -> "本场胜利！惩罚：$punish"
            2 -> "本场失败，惩罚：$punish"
            else -> "平局"
        }
        // Shown only when this room won and the current user is the anchor; in every other case it
        // is hidden.
        earlyFinish.visibility = if (pkState == 1 && RoomUtils.isAnchor()) View.VISIBLE else View.GONE
        // The same countdown then runs toward the end of the punishment phase.
        countDown(endTime)
    }

    fun refreshScore(score: PKScoreRefresh) {
        hostScore.text = score.hostScore.toString()
        guestScore.text = score.guestScore.toString()
    }

    fun reset() {
        // Cancelling the pending tick stops the countdown; without this it would keep posting
        // while hidden.
        timer.removeCallbacksAndMessages(null)
        setUpLeftVideoView(null)
        setUpRightVideoView(null)
        visibility = View.GONE
    }

    private fun countDown(endTime: Long) {
        this.endTime = endTime
        // Dropping the earlier chain before ticking again prevents two loops from decrementing the
        // display.
        timer.removeCallbacksAndMessages(null)
        tick()
    }

    private fun tick() {
        // Clock milliseconds are cut to whole seconds. For example, endTime 1000 and a clock of
        // 925400 ms give 925, so left is 75 and the display reads 01:15. A past end clamps to 0.
        val left = (endTime - System.currentTimeMillis() / 1000).coerceAtLeast(0)
        time.text = String.format("%02d:%02d", left / 60, left % 60)
        // Reschedules itself every second until left reaches 0, so the display stops at 00:00.
        if (left > 0) timer.postDelayed({ tick() }, 1000)
    }
}
