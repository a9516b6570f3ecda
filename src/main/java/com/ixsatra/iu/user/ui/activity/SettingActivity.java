/*
 * Shows only a title bar titled with the settings string; the page holds no other views or logic.
 */
package com.ixsatra.iu.user.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixsatra.iu.arch.mvvm.base.BaseActivity;
import com.ixsatra.iu.user.R;

/** The settings page. */
public class SettingActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.user_title_bar;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_iubar_title)).setText(R.string.user_setting);
    }
}
