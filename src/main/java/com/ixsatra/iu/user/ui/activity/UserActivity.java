/*
 * Loads the signed-in user's profile into two text fields and, on save, sends the trimmed nickname
 * and signature through MineViewModel.updateProfile. A saved answer tells other pages to reload
 * the user before the page closes; a failed one shows a toast and keeps the edits.
 */
package com.ixsatra.iu.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ToastUtils;
import com.ixsatra.iu.arch.mvvm.base.BaseActivity;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.utils.CommonEventKeys;
import com.ixsatra.iu.user.R;
import com.ixsatra.iu.user.model.entity.IuMineEntity;
import com.ixsatra.iu.user.ui.mine.MineViewModel;

/** The profile editor: nickname and signature, saved to the server. */
public class UserActivity extends BaseActivity {

    public static void open(Context context, String soundUrl, String soundTime) {
        context.startActivity(new Intent(context, UserActivity.class)
                .putExtra("soundUrl", soundUrl).putExtra("soundTime", soundTime));
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_edit;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_iubar_title)).setText(R.string.user_edit);
        EditText nickname = findViewById(R.id.et_user_edit);
        EditText signature = findViewById(R.id.et_user_edit2);
        MineViewModel viewModel = new ViewModelProvider(this).get(MineViewModel.class);
        // loadUserInfo posts only non-null entities, so this observer always gets data to fill in.
        EventBus.get().with(viewModel.userInfoLiveData, IuMineEntity.class).observe(this, entity -> {
            nickname.setText(entity.getUser().getNickname());
            signature.setText(entity.getUser().getSignature());
        });
        EventBus.get().with(viewModel.updateUserInfoEvent, Boolean.class).observe(this, saved -> {
            if (saved) {
                // REFRESH_USER_INFO lets other pages that show the user reload it before this page
                // goes away.
                EventBus.get().post(CommonEventKeys.REFRESH_USER_INFO, true);
                finish();
            } else {
                ToastUtils.showShort(R.string.user_save_failed);
            }
        });
        findViewById(R.id.btn_user_save).setOnClickListener(v ->
                viewModel.updateProfile(nickname.getText().toString().trim(), signature.getText().toString().trim()));
        // The load runs last, after both observers are in place, and uses the signed-in uid from
        // AppConfig.
        viewModel.loadUserInfo(AppConfig.getUid());
    }
}
