package com.ixsatra.iu.room.ui.videolive.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.pb.PKScoreRefresh
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.VideoPKEntity
import com.ixsatra.iu.room.util.RoomEventKeys

/** The two anchors' videos side by side during a PK, with its topic, scores, opponent and stage; hidden when no PK runs. */
class VideoPKLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val leftView: FrameLayout
    private val rightView: FrameLayout
    private val tvTopic: TextView
    private val tvScore: TextView
    private val tvDest: TextView
    private val tvFollow: TextView
    private var guestUid = 0L

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_video_pk_layout, this, true)
        leftView = findViewById(R.id.fl_pk_left)
        rightView = findViewById(R.id.fl_pk_right)
        tvTopic = findViewById(R.id.tv_pk_topic)
        tvScore = findViewById(R.id.tv_pk_score)
        tvDest = findViewById(R.id.tv_pk_dest_name)
        tvFollow = findViewById(R.id.tv_pk_follow)
        tvFollow.setOnClickListener { EventBus.get().post(RoomEventKeys.roomUserFollow, guestUid) }
        visibility = View.GONE
    }

    fun setUpLeftVideoView(view: View?) = setVideo(leftView, view)

    fun setUpRightVideoView(view: View?) = setVideo(rightView, view)

    private fun setVideo(parent: FrameLayout, view: View?) {
        parent.removeAllViews()
        view?.let { parent.addView(it) }
    }

    fun setDestAnchorName(name: String?) {
        tvDest.text = name
    }

    fun setGuestUid(uid: Long) {
        guestUid = uid
    }

    fun setFollowVisible(visible: Boolean) {
        tvFollow.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun startPk(topic: String?, endTime: Long, punish: Boolean, iconReset: Int) {
        tvTopic.text = topic
        tvScore.text = context.getString(R.string.video_pk_score, 0L, 0L)
        visibility = View.VISIBLE
    }

    fun restorePk(pk: VideoPKEntity?) {
        pk ?: return
        tvTopic.text = pk.topic
        tvDest.text = pk.guest_nick
        tvScore.text = context.getString(R.string.video_pk_score, pk.host_hot, pk.guest_hot)
        visibility = View.VISIBLE
    }

    fun startPunish(punish: String?, endTime: Long, pkState: Int) {
        tvTopic.text = punish
    }

    fun refreshScore(score: PKScoreRefresh) {
        tvScore.text = context.getString(R.string.video_pk_score, score.hostScore, score.guestScore)
    }

    fun reset() {
        setVideo(leftView, null)
        setVideo(rightView, null)
        guestUid = 0
        visibility = View.GONE
    }
}
