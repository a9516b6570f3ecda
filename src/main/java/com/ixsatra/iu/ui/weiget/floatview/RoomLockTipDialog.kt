/*
 * Builds a password prompt for a locked room that closes in one of two ways. Confirm posts the
 * typed password on the event bus under VERIFY_ROOM_PASSWORD and leaves the dialog open. Cancel,
 * or a countdown reaching 1, stops the timer, closes the float window, exits the room and
 * dismisses the dialog. The countdown runs only after a caller invokes startCountDownTime.
 * mRxTimer is the state shared by the countdown and the two close paths.
 */
package com.ixsatra.iu.ui.weiget.floatview

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ToastUtils
import com.ixsatra.iu.R
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.common.base.BaseDialog
import com.ixsatra.iu.common.base.IuDialogFragment
import com.ixsatra.iu.common.utils.ClickFilter
import com.ixsatra.iu.common.utils.CommonEventKeys
import com.ixsatra.iu.common.utils.RxTimer
import com.ixsatra.iu.common.utils.UserActionUtils
import com.ixsatra.iu.common.widget.SmartTextView
import com.ixsatra.iuzb.ui.weiget.floatview.FloatWindowManager

class RoomLockTipDialog {

    class Builder(activity: FragmentActivity?) :
        IuDialogFragment.Builder<Builder>(activity), View.OnClickListener {

        private val mClLock : ConstraintLayout
        private val mTvLock : TextView
        private val mEdPaw : EditText
        private val mTvTime : TextView
        private val mTvMessageCancel : SmartTextView
        private val mMessageLine : View
        private val mTvMessageConfirm : AppCompatTextView
        /**
         * Null when no countdown is running: startCountDownTime sets it and cancelTimer clears it.
         */
        private var mRxTimer:RxTimer ? = null
         private  var rid : String? = null


        init {
            // Touching outside cannot close the dialog, so it closes only through the buttons, the
            // countdown or the public close methods.
            setCanceledOnTouchOutside(false)
            setContentView(R.layout.iu_dialog_live_room_lock_tips)
            mClLock = findViewById(R.id.cl_lock)
            mTvLock=findViewById(R.id.tv_lock)
            mEdPaw = findViewById(R.id.ed_paw)
            mTvTime = findViewById(R.id.tv_time)
            mTvMessageCancel = findViewById(R.id.tv_message_cancel)
            mMessageLine = findViewById(R.id.v_message_line)
            mTvMessageConfirm = findViewById(R.id.tv_message_confirm)
            // Both buttons share the single onClick handler, which branches on the view id.
            mTvMessageCancel.setOnClickListener(this)
            mTvMessageConfirm.setOnClickListener(this)

        }

        override fun getDialog(): BaseDialog? {
            return super.getDialog()
        }
        /**
         * The timer is stopped first so that no later tick can run cancel again. The room is then
         * left before the dialog closes, and a null dialog is skipped.
         */
        fun cancel(){
                cancelTimer()
                FloatWindowManager.getInstance().closeWindow()
                UserActionUtils.exitRoom()
                dialog?.dismiss()
        }

        fun cancelTimer(){
            mRxTimer?.cancel()
            mRxTimer=null
        }
        /**
         * Closes the dialog without touching the float window or leaving the room, unlike cancel.
         */
        fun dismissDialog(){
            cancelTimer()
            dialog?.dismiss()
        }
        override fun onClick(v: View) {
            // Taps that ClickFilter reports as too fast are dropped, so one press cannot post the
            // password twice.
            if (ClickFilter.isFastClick(v)) return
            if (v.id == R.id.tv_message_confirm) {
                // Blank input shows a short toast and returns before anything is posted.
                if (TextUtils.isEmpty(mEdPaw.text.toString())){
                    ToastUtils.showShort("请输入密码！")
                    return
                }
                verifyPassword(mEdPaw.text.toString())
            }else if (v.id == R.id.tv_message_cancel) {
                cancel()
            }
        }
        /**
         * The time value goes unchanged to RxTimer.countDown, and each tick writes the given
         * number followed by " s" into mTvTime.
         */
        fun startCountDownTime(time:Long){
            mRxTimer=RxTimer()
            mRxTimer?.countDown(time, object : RxTimer.CountDownListener {
                override fun action(number: Long) {
                    mTvTime.text = "$number s"
                    // the countdown ends at 1, which closes the dialog like a cancel
                    if (1L == number) {
                        cancel()
                    }
                }

            })
        }

        private fun verifyPassword(password:String?){
            // Only the post happens here: any check of the password and any closing of this dialog
            // are left to subscribers of this key.
            EventBus.get().post(CommonEventKeys.VERIFY_ROOM_PASSWORD,password)
        }

        fun setRid(rid: String?) {
            this.rid = rid
        }


    }

}
