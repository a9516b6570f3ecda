/*
 * Handles a tips dialog's buttons: on confirm with isBlack equal to 1 it sets the builder's
 * mBlackType to 1 and tracks an action, and on cancel it dismisses.
 */
package com.ixsatra.iu.room.ui.headview

import com.ixsatra.iu.common.base.BaseDialog
import com.ixsatra.iu.common.utils.UserActionUtils
import com.ixsatra.iu.common.widget.dialog.tips.DialogClickListener

/**
 * 显示黑名单告示
 */
internal class ShowBlackDialogListener(
    private val isBlack: Int,
    private val builder: UserInfoDialog.Builder
) : DialogClickListener {
    override fun onConfirm(dialog: BaseDialog) {
        // Any other isBlack value makes confirm do nothing, and this method never dismisses the
        // dialog itself.
        if (isBlack == 1) {
            builder.mBlackType = 1
            UserActionUtils.track(
                builder.mUid,
                UserInfoDialog.Builder.FOLLOW_KEY,
                "3"
            )
        }
    }

    override fun onCancel(dialog: BaseDialog) {
        dialog.dismiss()
    }
}
