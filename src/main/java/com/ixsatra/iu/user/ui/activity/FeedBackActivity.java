/*
 * Reuses the two-field edit layout with its second field hidden, sends the trimmed text through
 * MineViewModel.sendFeedback, and reacts to the boolean that comes back on feedbackEvent.
 */
package com.ixsatra.iu.user.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ToastUtils;
import com.ixsatra.iu.arch.mvvm.base.BaseActivity;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.user.R;
import com.ixsatra.iu.user.ui.mine.MineViewModel;

/** Sends the user's feedback; the page closes once it is received. */
public class FeedBackActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_edit;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_iubar_title)).setText(R.string.user_feedback);
        EditText content = findViewById(R.id.et_user_edit);
        content.setHint(R.string.user_feedback_hint);
        findViewById(R.id.et_user_edit2).setVisibility(View.GONE);
        MineViewModel viewModel = new ViewModelProvider(this).get(MineViewModel.class);
        // True toasts the sent text and closes the page; false toasts the save-failed text and
        // keeps the typed feedback so the user can send it again.
        EventBus.get().with(viewModel.feedbackEvent, Boolean.class).observe(this, sent -> {
            ToastUtils.showShort(sent ? R.string.user_feedback_sent : R.string.user_save_failed);
            if (sent) {
                finish();
            }
        });
        findViewById(R.id.btn_user_save).setOnClickListener(v -> {
            // Whitespace-only input such as "   " trims to empty and only repeats the hint as a
            // toast, so no request goes out.
            if (content.getText().toString().trim().isEmpty()) {
                ToastUtils.showShort(R.string.user_feedback_hint);
            } else {
                viewModel.sendFeedback(content.getText().toString().trim());
            }
        });
    }
}
