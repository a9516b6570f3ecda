/*
 * Builds a centered dialog shown after a wrong password that offers three choices: switch to
 * verification-code login, reset the password, or cancel. The Builder sets its layout in init and
 * then makes itself the click listener of the three text views. onClick reports the chosen action
 * to a WrongPasswordListener set beforehand, then dismisses the dialog.
 */
package com.ixsatra.iu.user.ui.login

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixsatra.iu.common.base.BaseDialog
import com.ixsatra.iu.common.base.IuDialogFragment
import com.ixsatra.iu.common.utils.ClickFilter
import com.ixsatra.iu.user.R

class WrongPasswordDialog {

    /**
     * 密码错误对话框
     */

    class Builder constructor(activity: FragmentActivity?) :
        IuDialogFragment.Builder<Builder?>(activity), View.OnClickListener {

        /**
         * May stay null, in which case the two action buttons only dismiss the dialog.
         */
        private var wrongPasswordListener: WrongPasswordListener? = null

        private var tvLoginVerificationCode: TextView? = null
        private var tvResetPassword: TextView? = null
        private var tvCancel: TextView? = null


        init {
            setCanceledOnTouchOutside(true)
            this.setGravity(Gravity.CENTER)
            // This must run before initView, because initView looks up the text views inside this
            // layout.
            this.setContentView(R.layout.dialog_wrong_password)
            initView()
        }

        /**
         * Replaces any earlier listener and returns this builder so calls can be chained.
         */
        fun setWrongPasswordListener(listener: WrongPasswordListener?): IuDialogFragment.Builder<*> {
            wrongPasswordListener = listener
            return this
        }

        private fun initView() {
            tvLoginVerificationCode = findViewById(R.id.tv_login_verification_code)
            tvResetPassword = findViewById(R.id.tv_reset_password)
            tvCancel = findViewById(R.id.tv_cancel)
            tvLoginVerificationCode?.setOnClickListener(this)
            tvResetPassword?.setOnClickListener(this)
            tvCancel?.setOnClickListener(this)

        }

        override fun getDialog(): BaseDialog {
            return super.getDialog()
        }

        override fun onClick(v: View) {
            // Clicks that ClickFilter.isFastClick flags for this view are dropped before any
            // callback or dismissal happens.
            if (ClickFilter.isFastClick(v)) return
            if (v.id == R.id.tv_login_verification_code) {
                // The listener is notified before dismiss runs.
                this.wrongPasswordListener?.onOpenLoginVerificationCode()
                dismiss()
            } else if (v.id == R.id.tv_reset_password) {
                this.wrongPasswordListener?.onResetPassword()
                dismiss()
            } else if (v.id == R.id.tv_cancel) {
                dismiss()
            }
        }


    }


    interface WrongPasswordListener {
        /**
         * 启用验证码
         */
        fun onOpenLoginVerificationCode()

        /**
         * 重置密码
         */
        fun onResetPassword()
    }


}
