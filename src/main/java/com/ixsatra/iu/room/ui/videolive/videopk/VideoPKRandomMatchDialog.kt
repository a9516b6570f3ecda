package com.ixsatra.iu.room.ui.videolive.videopk

import android.view.Gravity
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixsatra.iu.common.base.IuDialogFragment
import com.ixsatra.iu.pb.RandomPKMatched
import com.ixsatra.iu.room.R

/** A random PK found its opponent's room. */
class VideoPKRandomMatchDialog {
    class Builder(activity: FragmentActivity?) : IuDialogFragment.Builder<Builder>(activity) {
        init {
            setContentView(R.layout.dialog_video_pk_feedback)
            setGravity(Gravity.CENTER)
        }

        fun setData(matched: RandomPKMatched) {
            findViewById<TextView>(R.id.tvFeedback).text = "匹配成功，对手房间 ${matched.fromRid}"
        }
    }
}
