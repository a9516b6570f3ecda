/*
 * Lets the user choose one of two options and returns the choice to the caller. A click on either
 * row restyles both rows and stores a code in mSex: "1" after selectMan, "2" after selectWoman.
 * The confirm button returns that code under the extra "sex" with RESULT_OK and finishes. The
 * first option is selected at start, so confirming at once returns "1".
 */
package com.ixsatra.iu.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatra.iu.arch.mvvm.base.BaseActivity;
import com.ixsatra.iu.user.R;

public class UpdateSexActivity extends BaseActivity {


    private LinearLayout mLLMan;
    private LinearLayout mLLWoman;
    private ImageView mIVMan;
    private ImageView mIVWoman;
    private TextView mTVMan;
    private TextView mTVWoman;
    private Button mBtnConfirm;

    /**
     * Holds "1" or "2", and it is never null once initView has called selectMan.
     */
    private String mSex;

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_sex;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mLLMan = findViewById(R.id.ll_man);
        mLLWoman = findViewById(R.id.ll_woman);
        mIVMan = findViewById(R.id.iv_man);
        mIVWoman = findViewById(R.id.iv_woman);
        mTVMan = findViewById(R.id.tv_man);

        mTVWoman = findViewById(R.id.tv_woman);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This guard can only matter before initView's selectMan call has set a value.
                if (mSex == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("sex", mSex);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        mLLMan.setOnClickListener(view -> selectMan());
        mLLWoman.setOnClickListener(view -> selectWoman());
        // Sets the default choice and styles both rows to match it.
        selectMan();
    }


    private void selectMan() {
        // Each select method restyles both rows, so exactly one row looks selected whatever the
        // state was before. The _nor background marks the chosen row, and _pre marks the other.
        mLLMan.setBackgroundResource(R.drawable.my_bind_send_code_bg_shape_nor);
        mTVMan.setTextColor(getResources().getColor(R.color.color_1F00E1));
        mIVMan.setImageResource(R.mipmap.user_login_icon_male_selected);

        mLLWoman.setBackgroundResource(R.drawable.my_bind_send_code_bg_shape_pre);
        mTVWoman.setTextColor(getResources().getColor(R.color.white));
        mIVWoman.setImageResource(R.mipmap.user_login_icon_female);
        mSex = "1";
    }

    private void selectWoman() {
        mLLWoman.setBackgroundResource(R.drawable.my_bind_send_code_bg_shape_nor);
        mTVWoman.setTextColor(getResources().getColor(R.color.color_D968F4));
        mIVWoman.setImageResource(R.mipmap.user_login_icon_female_selected);


        mLLMan.setBackgroundResource(R.drawable.my_bind_send_code_bg_shape_pre);
        mTVMan.setTextColor(getResources().getColor(R.color.white));
        mIVMan.setImageResource(R.mipmap.user_login_icon_male);
        mSex = "2";
    }

    @Override
    protected void initTitleBar() {
        TextView title = findViewById(R.id.tv_iubar_title);
        title.setText("修改性别");
        // Finishes without calling setResult, so the caller receives RESULT_CANCELED with no data.
        findViewById(R.id.iv_iubar_left_btn).setOnClickListener(view -> finish());
    }
}
