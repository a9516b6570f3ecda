/*
 * Shows the PK agreement dialog centred on a dimmed background. Agreeing saves the agreed flag in
 * CommonPrefs, announces it on the videoPKProtocolAgreed event and closes the dialog.
 */
package com.ixsatra.iu.room.ui.videolive.videopk

import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.common.base.BaseDialog
import com.ixsatra.iu.common.base.IuDialogFragment
import com.ixsatra.iu.common.utils.prefs.CommonPrefs
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.util.RoomEventKeys

class VideoPKProtocolDialog {

    /**
     * 直播pk协议
     */
    class Builder(activity: FragmentActivity) :
        IuDialogFragment.Builder<VideoPKProtocolDialog.Builder>(activity) {

        init {
            setContentView(R.layout.dialog_video_pk_protocol)
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM)
            setGravity(Gravity.CENTER)
            setCanceledOnTouchOutside(true)
            setBackgroundDimEnabled(true)
            setBackgroundDimAmount(0.4f)
            findViewById<View>(R.id.tvAgree).setOnClickListener {
                // The flag is saved before the event is posted, so a listener that reads the
                // preference when the event arrives already sees true. Closing by an outside touch
                // saves and posts nothing.
                CommonPrefs.getInstance().setVideoPKProtocolAgreed(true)
                EventBus.getDefault().post(RoomEventKeys.videoPKProtocolAgreed, true)
                dismiss()
            }
        }
    }

}
