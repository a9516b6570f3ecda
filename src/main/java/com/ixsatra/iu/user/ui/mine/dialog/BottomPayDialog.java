/*
 * Shows a full-width dialog pinned to the bottom of the screen with two payment rows, and forwards
 * a tap on either row to a WalletPayListener supplied by the caller. The click handlers read the
 * listener field at tap time, so it may be set before or after the dialog is shown; with no
 * listener, taps do nothing and the dialog stays open.
 */
package com.ixsatra.iu.user.ui.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ixsatra.iu.user.R;

public class BottomPayDialog extends Dialog {


    /**
     * Public, and also assigned through setWalletPayCallBackListener; may be null.
     */
    public WalletPayListener walletPayCallBackListener;


    public BottomPayDialog(Context context) {
        super(context, R.style.CustomDialog);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both rows below are looked up in this layout, so it must contain both ids or
        // setOnClickListener is called on a null view.
        setContentView(R.layout.dialog_bottom_wallet_pay);


        RelativeLayout mViewWechatPay = (RelativeLayout) findViewById(R.id.wechat_pay);
        RelativeLayout mViewAlipay = (RelativeLayout) findViewById(R.id.zhifubao_pay);


        mViewWechatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != walletPayCallBackListener) {
                    walletPayCallBackListener.onWechatPayClick();
                }
            }
        });

        mViewAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != walletPayCallBackListener) {
                    walletPayCallBackListener.onAlipayClick();
                }

            }
        });
        // Show the dialog at the bottom, stretched to the screen width
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        WindowManager manager = getWindow().getWindowManager();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Uses the display's full pixel width so the dialog spans edge to edge; the height keeps
        // its existing value.
        layoutParams.width = display.getWidth();
        window.setAttributes(layoutParams);


    }


    public void setWalletPayCallBackListener(WalletPayListener walletPayListener) {
        this.walletPayCallBackListener = walletPayListener;
    }

    public interface WalletPayListener {

        void onWechatPayClick();

        void onAlipayClick();
    }
}
