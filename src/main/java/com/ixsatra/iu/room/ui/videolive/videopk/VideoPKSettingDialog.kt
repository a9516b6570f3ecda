/*
 * Builds a bottom-anchored PK settings sheet for video live rooms, showing a titled header whose
 * left button closes it.
 */
package com.ixsatra.iu.room.ui.videolive.videopk

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixsatra.iu.common.base.BaseDialog
import com.ixsatra.iu.common.base.IuDialogFragment
import com.ixsatra.iu.room.R

/**
 * 视频直播 pk 设置
 */
class VideoPKSettingDialog {

    class Builder(activity: FragmentActivity) :
        IuDialogFragment.Builder<Builder>(activity), View.OnClickListener {

        init {
            setContentView(R.layout.dialog_video_pk_setting)
            setAnimStyle(BaseDialog.AnimStyle.ANIM_BOTTOM)
            setGravity(Gravity.BOTTOM)
            setCanceledOnTouchOutside(true)
            setBackgroundDimEnabled(true)
            setBackgroundDimAmount(0.0f)
            // initView runs after setContentView so the header lookups find the inflated views.
            initView()
        }

        private fun dismissOnClick(view: View) {
            dismiss()
        }

        private fun initView() {
            // The header's left button dismisses the sheet; it is the only control wired up in
            // this builder.
            findViewById<View>(R.id.iv_iubar_left_btn).setOnClickListener {
                dismissOnClick(it)
            }
            findViewById<TextView>(R.id.tv_iubar_title).text = context.getString(R.string.video_dialog_pk_setting_title)
        }

        override fun onClick(v: View) {
            when (v.id) {

            }
        }


    }

}
