package com.ixsatra.iu.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixsatra.iu.arch.mvvm.base.BaseActivity;
import com.ixsatra.iu.user.R;
import com.ixsatra.iu.user.model.entity.NewDressBean;

/** The dress store. */
public class ToolsStoreActivity extends BaseActivity {

    public static void start(Context context, NewDressBean newDressBean) {
        context.startActivity(new Intent(context, ToolsStoreActivity.class).putExtra("newDress", newDressBean));
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_title_bar;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_iubar_title)).setText(R.string.user_dress);
    }
}
