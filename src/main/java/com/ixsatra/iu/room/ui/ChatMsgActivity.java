/*
 * Hosts one message-list fragment, obtained from AnalyticsTracker.getMessageFragment(2), inside
 * fl_msg_content. AppConfig.isChatMsgPageOpen is set when the fragment is placed and cleared in
 * onDestroy, so other code can see the page is open.
 */
package com.ixsatra.iu.room.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.ixsatra.iu.arch.mvvm.base.BaseActivity;
import com.ixsatra.iu.arch.mvvm.log.Logger;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.utils.constants.AnalyticsTracker;
import com.ixsatra.iu.room.R;

public class ChatMsgActivity extends BaseActivity {

    /**
     * Builds the launch intent; it attaches no extras.
     */
    public static Intent newInstance(Context context) {
        Intent intent = new Intent(context, ChatMsgActivity.class);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.room_activity_msg;
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this).init();
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        changeFragment(AnalyticsTracker.getMessageFragment(2));
    }


    private void changeFragment(Fragment fragment) {
        AppConfig.isChatMsgPageOpen = true;
        Logger.debug("changeFragment ----------------");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_msg_content, fragment);
        // commitAllowingStateLoss lets the replace go through even after state has been saved, at
        // the cost of that change not being kept on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy so the flag mirrors the page's lifetime.
        AppConfig.isChatMsgPageOpen = false;
    }

}
