/*
 * Keeps at most one ProgressDialog in a static field. show dismisses any earlier dialog before
 * opening a new one, and dismiss clears the field whether or not the dialog was showing.
 */
package com.ixsatra.iu.common.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/** One loading dialog with a message, shown while a request runs. */
public class LoadingDialogUtils {
    private static ProgressDialog dialog;

    public static void show(Context context, String message) {
        dismiss();
        dialog = ProgressDialog.show(context, null, message);
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
