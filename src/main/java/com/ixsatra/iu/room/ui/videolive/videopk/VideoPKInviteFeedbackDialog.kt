/*
 * Dialog builder that tells the anchor how a PK invitation ended. The constructor sets up a
 * centred dialog whose OK button and outside taps both dismiss it. The caller then calls setType
 * to choose which sentence the tvFeedback text shows.
 */
package com.ixsatra.iu.room.ui.videolive.videopk

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixsatra.iu.common.base.IuDialogFragment
import com.ixsatra.iu.room.R

class VideoPKInviteFeedbackDialog {

    /** The answer to an invitation: 1 accepted, 2 refused or timed out, 3 this anchor accepted. */
    class Builder(activity: FragmentActivity?) :
        IuDialogFragment.Builder<Builder>(activity) {

        init {
            setContentView(R.layout.dialog_video_pk_invite_feedback)
            setGravity(Gravity.CENTER)
            setCanceledOnTouchOutside(true)
            // OK only dismisses the dialog and posts nothing, so the feedback is purely
            // informational.
            findViewById<View>(R.id.tvFeedbackOk).setOnClickListener { dismiss() }
        }

        fun setType(type: Int) {
            // Type 2, and any value other than 1 or 3, falls to the refusal sentence, so an
            // unknown type still shows text instead of leaving the view blank.
            findViewById<TextView>(R.id.tvFeedback).text = when (type) {
                1 -> "对方已接受你的PK邀请，PK即将开始"
                3 -> "你已接受PK邀请，PK即将开始"
                else -> "对方拒绝了你的PK邀请"
            }
        }
    }
}
