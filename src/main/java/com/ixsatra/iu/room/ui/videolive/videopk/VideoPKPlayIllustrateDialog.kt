/*
 * Shows the PK rules panel at the bottom of the screen under a title bar. The title text comes
 * from a string resource, and the panel closes from the bar's left button or an outside touch.
 */
package com.ixsatra.iu.room.ui.videolive.videopk

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixsatra.iu.common.base.BaseDialog
import com.ixsatra.iu.common.base.IuDialogFragment
import com.ixsatra.iu.room.R

class VideoPKPlayIllustrateDialog {

    class Builder(activity: FragmentActivity) :
        IuDialogFragment.Builder<VideoPKPlayIllustrateDialog.Builder>(activity) {

        /**
         * Nothing is passed in; all content comes from the layout and resources.
         */
        init {
            setContentView(R.layout.dialog_video_pk_play_illustrate)
            setAnimStyle(BaseDialog.AnimStyle.TOP)
            setGravity(Gravity.BOTTOM)
            setCanceledOnTouchOutside(true)
            setBackgroundDimEnabled(true)
            setBackgroundDimAmount(0.0f)
            findViewById<View>(R.id.iv_iubar_left_btn).setOnClickListener {
                this.dismiss()
            }
            findViewById<TextView>(R.id.tv_iubar_title).text =
                context.getString(R.string.video_dialog_pk_play_illustrate_title)
        }
    }
}
