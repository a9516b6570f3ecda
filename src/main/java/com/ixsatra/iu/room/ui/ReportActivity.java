/*
 * Takes a typed reason and sends it through the view model together with a result key; a post on
 * that key shows the done toast and closes the screen.
 */
package com.ixsatra.iu.room.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.ixsatra.iu.arch.mvvm.base.AbsLifecycleActivity;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.utils.CommUtils;
import com.ixsatra.iu.room.R;

/** Reporting a user (type 1, extra id = uid) or a topic (type 2, extra id = topic id): the reason, then send. */
public class ReportActivity extends AbsLifecycleActivity<RoomViewModel> {
    private static final String KEY_REPORTED = "room_reported";

    /**
     * The type and id extras written here are the ones the submit handler reads back.
     */
    public static void open(Context context, int type, String id) {
        CommUtils.startActivity(context, new Intent(context, ReportActivity.class).putExtra("type", type).putExtra("id", id));
    }

    @Override
    public int getLayoutId() {
        return R.layout.room_activity_report;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        EditText content = findViewById(R.id.et_report_content);
        findViewById(R.id.tv_report_submit).setOnClickListener(v -> {
            String reason = content.getText().toString().trim();
            // An empty or spaces-only reason only shows the hint and sends nothing.
            if (TextUtils.isEmpty(reason)) {
                ToastUtils.showShort(R.string.room_report_hint);
                return;
            }
            // type falls back to 1, a user report, when the extra is absent; every tap sends its
            // own request until the screen closes.
            mViewModel.report(getIntent().getIntExtra("type", 1), getIntent().getStringExtra("id"), reason, KEY_REPORTED);
        });
    }

    @Override
    protected void addObserver() {
        EventBus.getInstance().with(KEY_REPORTED, Boolean.class).observe(this, done -> {
            ToastUtils.showShort(R.string.room_report_done);
            finish();
        });
    }
}
