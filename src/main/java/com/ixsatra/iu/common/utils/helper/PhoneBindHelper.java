/*
 * Shows a confirm prompt asking the user to bind a phone number. Only the confirm button acts: it
 * builds a call for userComponentKey with startActivityAction and jumpBindPhoneKey as the kpm. The
 * cancel button just closes the prompt, because ConfirmDialogBuilder dismisses the dialog before
 * it calls the listener.
 */
package com.ixsatra.iu.common.utils.helper;

import androidx.fragment.app.FragmentActivity;

import com.billy.cc.core.component.CC;
import com.ixsatra.iu.common.base.BaseDialog;
import com.ixsatra.iu.common.utils.constants.ComponentKeys;
import com.ixsatra.iu.common.widget.dialog.tips.ConfirmDialogBuilder;
import com.ixsatra.iu.common.widget.dialog.tips.DialogClickListener;

/** Asks a user without a phone number to bind one; the user component opens the binding page. */
public class PhoneBindHelper {

    public static void showBindDialog(FragmentActivity activity) {
        new ConfirmDialogBuilder(activity).setMessage("为了账号安全，请先绑定手机号")
                .setCancelText("取消").setConfirmText("去绑定")
                .setListener(new DialogClickListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // Unlike the calls in PageRouter, this one passes the activity as the
                        // context.
                        CC.obtainBuilder(ComponentKeys.userComponentKey).setContext(activity)
                                .setActionName(ComponentKeys.startActivityAction)
                                .addParam(ComponentKeys.kpmKey, ComponentKeys.jumpBindPhoneKey).build().call();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                }).show();
    }
}
