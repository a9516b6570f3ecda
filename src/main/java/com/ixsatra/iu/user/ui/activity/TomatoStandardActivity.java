/*
 * Activity that returns 0 as its layout id and has an empty initView, so it binds no views of its
 * own.
 */
package com.ixsatra.iu.user.ui.activity;

import android.os.Bundle;

import com.ixsatra.iu.arch.mvvm.base.BaseActivity;

public class TomatoStandardActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }
}
