/*
 * Shows the wallet page. It takes a MineViewModel scoped to this activity and observes the bus key
 * named by that model's walletEvent, with this activity as lifecycle owner. It fills the money and
 * token texts from each IuWalletEntity that arrives.
 */
package com.ixsatra.iu.user.ui.pay;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.ixsatra.iu.arch.mvvm.base.BaseActivity;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.user.R;
import com.ixsatra.iu.user.model.entity.IuWalletEntity;
import com.ixsatra.iu.user.ui.mine.MineViewModel;

/** The signed-in user's coins and tokens. */
public class WalletActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_wallet;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_iubar_title)).setText(R.string.user_wallet);
        MineViewModel viewModel = new ViewModelProvider(this).get(MineViewModel.class);
        EventBus.get().with(viewModel.walletEvent, IuWalletEntity.class).observe(this, entity -> {
            ((TextView) findViewById(R.id.tv_wallet_money)).setText(getString(R.string.user_wallet_money, entity.getWallet().getMoney()));
            ((TextView) findViewById(R.id.tv_wallet_tokencoin)).setText(getString(R.string.user_wallet_tokencoin, entity.getWallet().getTokencoin()));
        });
        // This is called after the observer is in place, so the wallet that the load posts finds a
        // listener.
        viewModel.loadWallet();
    }
}
