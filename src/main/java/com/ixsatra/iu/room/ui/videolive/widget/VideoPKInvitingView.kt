/*
 * Banner shown while a PK invitation or random match is pending. It starts hidden. show records
 * the pkid and picks the tip text from pkType. The cancel button posts a pkAction event carrying
 * that pkid, so withdrawing refers to the last PK shown.
 */
package com.ixsatra.iu.room.ui.videolive.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.VideoPKActionEntity
import com.ixsatra.iu.room.model.entity.VideoPKApplyEntity
import com.ixsatra.iu.room.ui.videolive.videopk.VideoPKUtils
import com.ixsatra.iu.room.util.RoomEventKeys

/** Shown while an invitation or a random match waits for its answer; cancel withdraws it. */
class VideoPKInvitingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val tip: TextView
    /**
     * Stays 0 until show is called, and hide does not clear it, so a later cancel still names the
     * last PK shown.
     */
    private var pkid = 0L

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_video_pk_inviting, this)
        tip = findViewById(R.id.tvInvitingTip)
        visibility = View.GONE
        findViewById<View>(R.id.tvInvitingCancel).setOnClickListener {
            // Action 4 is sent together with the pkid read at click time, not at construction.
            EventBus.getDefault().post(RoomEventKeys.pkAction, VideoPKActionEntity(pkid, 4))
        }
    }

    fun show(apply: VideoPKApplyEntity) {
        pkid = apply.pk_info.pkid
        // An unexpected pkType gives an empty tip but the banner still becomes visible.
        tip.text = VideoPKUtils.getLiveStateTip(apply.pk_info.pkType)
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}
