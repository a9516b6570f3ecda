/*
 * A plain Dialog that IuDialogFragment builders create and fill; AnimStyle names the int codes
 * given to setAnimStyle.
 */
package com.ixsatra.iu.common.base;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }

    /** Where a dialog slides in from. */
    public static final class AnimStyle {
        public static final int BOTTOM = 1;
        public static final int TOP = 2;
        public static final int ANIM_BOTTOM = 3;
    }
}
