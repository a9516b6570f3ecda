/*
 * Sets up a plain activity in onCreate: the status bar hook runs first, then the layout and title
 * bar when getLayoutId is non-zero, then initView. initView runs even without a layout.
 */
package com.ixsatra.iu.arch.mvvm.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ixsatra.iu.R;

/** A page with its layout (none for 0), its title bar and its views set up in initView. */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            initTitleBar();
        }
        initView(savedInstanceState);
    }

    protected void initStatusBar() {
    }

    /** The title bar's back button closes the page. */
    protected void initTitleBar() {
        // A layout without this id gets no back handler.
        View back = findViewById(R.id.iv_iubar_left_btn);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
    }
}
