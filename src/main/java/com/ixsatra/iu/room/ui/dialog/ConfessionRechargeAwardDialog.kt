/*
 * Builds a centered, bottom-animated dialog that reuses the confession dialog's editor include: a
 * text field, a refresh view and a trimmed-length counter. Construction inflates the layout, wires
 * the counter and registers two event-bus observers. One observer caches the topic list from the
 * videoPkRandomConfig event, and the other closes the dialog on the confessionRechargeAwardDismiss
 * event. Unlike ConfessionContentDialog, it has no countdown and closes on an outside touch.
 */
package com.ixsatra.iu.room.ui.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.common.base.BaseDialog
import com.ixsatra.iu.common.base.IuDialogFragment
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.VideoPKRandomConfig
import com.ixsatra.iu.room.ui.RoomViewModel
import com.ixsatra.iu.room.util.RoomEventKeys

class ConfessionRechargeAwardDialog {

    /**
     * Holds one dialog's views and its cached topics; init calls initView, so construction does
     * all the wiring.
     */
    class Builder(activity: FragmentActivity) : IuDialogFragment.Builder<Builder>(activity) {

        private var etContent: EditText? = null
        private var tvUpdate: TextView? = null
        private var tvLength: TextView? = null
        private var roomViewModel: RoomViewModel? = null
        /**
         * Null until the first videoPkRandomConfig event, and each later event replaces it.
         */
        private var topicList: List<String>? = null

        init {
            setContentView(R.layout.dialog_room_confession_recharge_award)
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM)
            setGravity(Gravity.CENTER)
            // Unlike ConfessionContentDialog, a touch outside closes this dialog.
            setCanceledOnTouchOutside(true)
            setBackgroundDimEnabled(true)
            setBackgroundDimAmount(0f)

            // Runs after setContentView so that the lookups in initView find this layout's views.
            initView()
        }

        private fun initView() {
            // These views are found inside the included editor layout, not under the dialog root.
            val tPartView = findViewById<View>(R.id.includeRandomET)
            etContent = tPartView.findViewById(R.id.etContent)
            tvUpdate = tPartView.findViewById(R.id.tvUpdate)
            tvLength = tPartView.findViewById(R.id.tvContentLength)

            etContent?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Counts trimmed text, so " ab " shows 2 and whitespace-only input shows 0.
                    s?.trim()?.toString()?.let { text ->
                        tvLength?.text = text.length.toString()
                    }
                }
            })
            // Observers follow the hosting activity and end when this dialog is dismissed.
            val context = getActivity()
            addObserver(context)
        }

        fun addObserver(ctx: Context) {
            // One owner is fetched and used for both registrations.
            val owner = getDialogOwner()

            //话题列表
            EventBus.getInstance()
                .with(RoomEventKeys.videoPkRandomConfig, VideoPKRandomConfig::class.java)
                .observe(owner, Observer(::onConfigLoaded))
            EventBus.getInstance().with(RoomEventKeys.confessionRechargeAwardDismiss, Boolean::class.java)
                .observe(owner, Observer(::onRechargeEvent))
        }

        private fun onConfigLoaded(t: VideoPKRandomConfig) {
            // Only conf.topic is kept, and each config event overwrites the earlier list rather
            // than merging with it.
            topicList = t.conf.topic
        }

        private fun onRechargeEvent(t: Boolean?) {
            // The Boolean payload is ignored, so any value, including false or null, closes the
            // dialog.
            dismiss()
        }
    }
}
