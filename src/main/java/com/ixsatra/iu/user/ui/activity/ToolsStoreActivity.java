/*
 * Builds a tabbed pager of dress categories, one DressCategoryFragment per tab title, and opens a
 * buy-or-wear dialog for any DressEntity posted on the fixed EVENT_SHOW_DIALOG key. Confirming
 * calls StoreViewModel.buyOrWear. The message that comes back on dressActionEventKey is toasted,
 * and every attached category page reloads, so owned and worn states show at once. The dialog's
 * open and closed state goes out on buyDialogEventKey.
 */
package com.ixsatra.iu.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.ixsatra.iu.arch.mvvm.base.BaseActivity;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.BaseDialog;
import com.ixsatra.iu.common.widget.dialog.tips.ConfirmDialogBuilder;
import com.ixsatra.iu.common.widget.dialog.tips.DialogClickListener;
import com.ixsatra.iu.user.R;
import com.ixsatra.iu.user.model.entity.DressEntity;
import com.ixsatra.iu.user.model.entity.NewDressBean;
import com.ixsatra.iu.user.ui.mine.fragment.DressCategoryFragment;
import com.ixsatra.iu.user.ui.vm.StoreViewModel;

/** The dress store: recommended, badges, avatar frames and entrance effects, one tab each; a tapped item's buy dialog. */
public class ToolsStoreActivity extends BaseActivity {

    /**
     * The NewDressBean rides along under the "newDress" extra key, so it must be Parcelable or
     * Serializable for putExtra to accept it.
     */
    public static void start(Context context, NewDressBean newDressBean) {
        context.startActivity(new Intent(context, ToolsStoreActivity.class).putExtra("newDress", newDressBean));
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_store;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_iubar_title)).setText(R.string.user_dress);
        String[] titles = getResources().getStringArray(R.array.user_dress_tabs);
        ViewPager pager = findViewById(R.id.vp_store);
        // A limit equal to the tab count keeps every category page alive, which lets the reload
        // loop below find all of them through getFragments.
        pager.setOffscreenPageLimit(titles.length);
        // With this behavior only the visible page reaches the resumed state; the others stop at
        // started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Tab position doubles as the category index, so the order of the user_dress_tabs
                // array must match what the factory builds for each position.
                return DressCategoryFragment.FragmentFactory.newInstance(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tl_store)).setupWithViewPager(pager);
        StoreViewModel viewModel = new ViewModelProvider(this).get(StoreViewModel.class);
        EventBus.get().with("EVENT_SHOW_DIALOG", DressEntity.class).observe(this, item -> showBuyDialog(viewModel, item));
        EventBus.get().with(viewModel.dressActionEventKey, String.class).observe(this, message -> {
            ToastUtils.showShort(message);
            // Only category pages get initData; any other fragment in the manager is skipped.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DressCategoryFragment) ((DressCategoryFragment) fragment).initData();
            }
        });
    }

    /** The item's price and a buy button, or wear when the user owns it; its open state goes on buyDialogEventKey. */
    private void showBuyDialog(StoreViewModel viewModel, DressEntity item) {
        // An is_have of 1 puts the wear text on the confirm button and any other value puts the
        // buy text; both cases call the same buyOrWear.
        BaseDialog dialog = new ConfirmDialogBuilder(this).setTitle(item.getName())
                .setMessage(getString(R.string.user_dress_price, item.getPrice()))
                .setCancelText("取消").setConfirmText(item.getIs_have() == 1 ? "佩戴" : "购买")
                .setListener(new DialogClickListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        viewModel.buyOrWear(item);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                }).show();
        // The dismiss listener posts false whenever the dialog closes, by any path, pairing with
        // the true posted next.
        dialog.setOnDismissListener(d -> EventBus.get().post(viewModel.buyDialogEventKey, false));
        EventBus.get().post(viewModel.buyDialogEventKey, true);
    }
}
