/*
 * Shows a package price and lets the user pick a pay channel. initView reads the rid and a first
 * price from the fromPage bundle and asks the view model to load; the pay-info event then replaces
 * the price, and the one-bag result event refreshes balance and user info and closes the screen.
 * Whatever price was shown last is what sendPay reports.
 */
package com.ixsatra.iu.room.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.ixsatra.iu.arch.mvvm.base.AbsLifecycleActivity;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.utils.CommonEventKeys;
import com.ixsatra.iu.common.utils.constants.AnalyticsTracker;
import com.ixsatra.iu.message.model.entity.ChargePayInfoEntity;
import com.ixsatra.iu.message.ui.ChatViewModel;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.user.ui.mine.dialog.BottomPayDialog;

/** The one-yuan package (extra fromPage: a bundle with rid and the package's money as chargeType), bought through the pay sheet. */
public class OneChargeActivity extends AbsLifecycleActivity<ChatViewModel> {
    /**
     * The last price shown, which either pay choice sends.
     */
    private int money;
    private int rid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_one_charge;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getBundleExtra("fromPage");
        rid = bundle.getInt("rid");
        // The caller's first price, shown until the loaded pay info replaces it.
        showMoney(bundle.getInt("chargeType"));
        findViewById(R.id.close).setOnClickListener(v -> finish());
        findViewById(R.id.charge).setOnClickListener(v -> sendPay());
        mViewModel.loadData();
    }

    @Override
    protected void addObserver() {
        EventBus.get().with(mViewModel.chargePayInfoKey, ChargePayInfoEntity.class).observe(this, info -> showMoney(info.getOne_package_money()));
        // The award value is not used; any result refreshes the balance and user info and closes
        // the screen.
        EventBus.get().with(CommonEventKeys.EVENT_INFORM_ONE_BAG_RESULT, Long.class).observe(this, award -> {
            EventBus.get().post(CommonEventKeys.EVENT_REFRESH_BALANCE, true);
            AnalyticsTracker.refreshUserInfo();
            finish();
        });
    }

    private void showMoney(int money) {
        this.money = money;
        ((TextView) findViewById(R.id.tv_money)).setText(getString(R.string.one_charge_money, money));
    }

    private void sendPay() {
        BottomPayDialog dialog = new BottomPayDialog(this);
        dialog.setWalletPayCallBackListener(new BottomPayDialog.WalletPayListener() {
            @Override
            public void onWechatPayClick() {
                AnalyticsTracker.pay(money, 110, 1, rid + "");
                dialog.dismiss();
            }

            @Override
            public void onAlipayClick() {
                dialog.dismiss();
                AnalyticsTracker.pay(money, 100, 1, rid + "");
            }
        });
        dialog.show();
    }
}
