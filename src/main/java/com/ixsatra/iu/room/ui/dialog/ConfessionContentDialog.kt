/*
 * Builds a centered, bottom-animated dialog where the user writes or picks a confession text and
 * submits it through roomViewModel. Construction inflates the layout and wires the views, a
 * trimmed-length counter, two event-bus observers and a countdown. The countdown and the
 * confessionDismiss event both close the dialog. Random texts arrive through the
 * randomConfessionContent event and fill both the field and the pool the refresh button draws
 * from; getRandomConfessionContent only asks roomViewModel to load them. confessionId and
 * roomViewModel are public and start as 0 and null, so callers assign them before the user submits
 * or refreshes.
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
import com.blankj.utilcode.util.ToastUtils
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.common.base.BaseDialog
import com.ixsatra.iu.common.base.IuDialogFragment
import com.ixsatra.iu.common.utils.RxTimer
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.RandomConfessionEntity
import com.ixsatra.iu.room.ui.RoomViewModel
import com.ixsatra.iu.room.util.RoomEventKeys

/**
 * The outer class only namespaces Builder; all state and behavior live in the builder.
 */
class ConfessionContentDialog {

    class Builder(activity: FragmentActivity) :
        IuDialogFragment.Builder<Builder>(activity) {

        private var etContent: EditText? = null
        private var tvUpdate: TextView? = null
        private var tvContentLength: TextView? = null
        private var tvConfess: TextView? = null
        /**
         * Null until the first randomConfessionContent event, and each later event replaces the
         * whole list.
         */
        private var randomContents: List<String>? = null
        var confessionId: Long = 0
        var roomViewModel: RoomViewModel? = null

        /**
         * The lazy value is created during construction anyway, because initView starts the
         * countdown.
         */
        private val rxTimer: RxTimer by lazy { RxTimer() }

        init {
            setContentView(R.layout.dialog_room_confession_content)
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM)
            setGravity(Gravity.CENTER)
            // Outside touches are ignored; this code closes the dialog from the countdown and from
            // the confessionDismiss event.
            setCanceledOnTouchOutside(false)
            setBackgroundDimEnabled(true)
            setBackgroundDimAmount(0f)
            // Must follow setContentView, because initView looks up views in that layout.
            initView()
        }

        private fun initView() {
            // The field, refresh view and counter sit inside the included editor layout, while
            // tvConfess sits in the dialog's own layout.
            val tPartView = findViewById<View>(R.id.includeRandomET)
            etContent = tPartView.findViewById(R.id.etContent)
            tvUpdate = tPartView.findViewById(R.id.tvUpdate)
            tvContentLength = tPartView.findViewById(R.id.tvContentLength)
            tvConfess = findViewById(R.id.tvConfess)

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
                    // The counter shows the trimmed length, so "  hi " shows 2 and whitespace-only
                    // text shows 0.
                    s?.trim()?.toString()?.let { text ->
                        tvContentLength?.text = text.length.toString()
                    }
                }
            })

            val ctx = getActivity()
            addObserver(ctx)

            // The countdown starts when the builder is constructed, and each tick goes to
            // onTimerTick.
            rxTimer.countDown(61L) { t -> onTimerTick(t) }

            tvConfess?.setOnClickListener(::onSubmitClick)
            tvUpdate?.setOnClickListener(::onRandomClick)
        }

        // Closes the dialog automatically once the timer reports 1
        private fun onTimerTick(t: Long) {
            if (t == 1L) {
                // The overridden dismiss() cancels the timer again.
                rxTimer.cancel()
                dismiss()
            }
        }

        /**
         * Blank or whitespace-only input shows a toast and submits nothing. Otherwise the
         * untrimmed text is sent with confessionId, which stays 0 unless set. A null roomViewModel
         * sends nothing.
         */
        private fun onSubmitClick(view: View) {
            val content = etContent?.text
            if (content.isNullOrBlank()) {
                ToastUtils.showShort("告白内容不能为空")
                return
            }
            roomViewModel?.submitConfession(confessionId, etContent?.text.toString())
        }

        private fun onRandomClick(view: View) {
            // A null list, before any content has loaded, or an empty one clears the field.
            val text = randomContents?.randomOrNull() ?: ""
            etContent?.setText(text)
        }

        /**
         * This only triggers the load. A null roomViewModel does nothing, and any result is
         * handled by onRandomConfessionLoaded.
         */
        fun getRandomConfessionContent() {
            roomViewModel?.loadRandomConfessionContent()
        }

        /**
         * Both observers follow the hosting activity and end when this dialog is dismissed.
         */
        fun addObserver(ctx: Context) {
            val owner = getDialogOwner()
            EventBus.getInstance().with(RoomEventKeys.confessionDismiss, Boolean::class.java)
                .observe(owner, Observer(::onDismissEvent))
            EventBus.getInstance().with(RoomEventKeys.randomConfessionContent, RandomConfessionEntity::class.java)
                .observe(owner, Observer(::onRandomConfessionLoaded))
        }

        /**
         * The Boolean payload is ignored, so any value, including false or null, closes the
         * dialog.
         */
        private fun onDismissEvent(t: Boolean?) {
            rxTimer.cancel()
            dismiss()
        }

        private fun onRandomConfessionLoaded(t: RandomConfessionEntity) {
            // The latest list becomes the pool for later refresh clicks.
            randomContents = t.offcial
            // This overwrites whatever the user typed with one random entry; an empty list clears it.
            etContent?.setText(randomContents?.randomOrNull() ?: "")
        }

        /**
         * Every dismiss through this builder, including those from onTimerTick and onDismissEvent,
         * cancels the countdown before closing.
         */
        override fun dismiss() {
            rxTimer.cancel()
            super.dismiss()
        }
    }
}
