package com.ixsatra.iu.room.ui.videolive.videopk

import android.view.Gravity
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixsatra.iu.common.base.IuDialogFragment
import com.ixsatra.iu.room.R

/** The answer to a PK invitation: 1 accepted, 2 refused, 3 the PK is starting. */
class VideoPKInviteFeedbackDialog {
    class Builder(activity: FragmentActivity?) : IuDialogFragment.Builder<Builder>(activity) {
        init {
            setContentView(R.layout.dialog_video_pk_feedback)
            setGravity(Gravity.CENTER)
        }

        fun setType(type: Int) {
            findViewById<TextView>(R.id.tvFeedback).text = when (type) {
                1 -> "对方已接受PK"
                2 -> "对方拒绝了PK"
                else -> "PK即将开始"
            }
        }
    }
}
