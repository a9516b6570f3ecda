package com.ixsatra.iu.room.ui.videolive.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.VideoPKApplyEntity

/** "Waiting for the other anchor" while a PK invitation is out. */
class VideoPKInvitingView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun show(apply: VideoPKApplyEntity) {
        setText(R.string.video_pk_inviting)
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}
