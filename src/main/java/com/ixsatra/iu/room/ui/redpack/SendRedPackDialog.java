/*
 * A static entry point creates a plain BaseDialog for the given activity and shows it at once.
 */
package com.ixsatra.iu.room.ui.redpack;

import androidx.fragment.app.FragmentActivity;

import com.ixsatra.iu.common.base.BaseDialog;

/** Sending a red pack to the room. */
public class SendRedPackDialog {
    public static void show(FragmentActivity activity) {
        new BaseDialog(activity).show();
    }
}
