/*
 * Receives the tapped button of a ConfirmDialogBuilder prompt after its dialog is dismissed.
 */
package com.ixsatra.iu.common.widget.dialog.tips;

import com.ixsatra.iu.common.base.BaseDialog;

public interface DialogClickListener {
    void onConfirm(BaseDialog dialog);

    void onCancel(BaseDialog dialog);
}
