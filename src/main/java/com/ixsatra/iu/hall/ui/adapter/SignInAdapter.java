/*
 * Binds the seven daily cells of a sign-in dialog. Cell and background widths are computed so that
 * seven cells fit a 284dp row. The first cell hides its leading spacer, and only the seventh shows
 * the tv_all_work label. The is_sign string picks one of three looks. Null, empty or "2" gives a
 * faded background with a diamond icon and "+" plus the reward count. "1" gives a check icon and
 * "已签". Any other value gives the make-up background and "补签".
 */
package com.ixsatra.iu.hall.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixsatra.iu.arch.mvvm.base.AbsViewModel;
import com.ixsatra.iu.hall.R;
import com.ixsatra.iu.hall.model.entity.SignInDataEntity;
import com.ixsatra.iu.hall.ui.vm.HallViewModel;

import java.util.List;

public class SignInAdapter extends BaseQuickAdapter<SignInDataEntity.SignInDataInfo, BaseViewHolder> {
    private Context context;
    public int signInDay;
    private HallViewModel viewModel;

    public SignInAdapter(List<SignInDataEntity.SignInDataInfo> data, Context context, HallViewModel viewModel) {
        super(R.layout.task_sign_in_dialog_tag, data);
        this.context = context;
        this.viewModel = viewModel;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SignInDataEntity.SignInDataInfo signInDataInfo) {
        bindSignInItem(baseViewHolder, signInDataInfo);
    }

    protected void bindSignInItem(BaseViewHolder baseViewHolder, SignInDataEntity.SignInDataInfo signInDataInfo) {
        ConstraintLayout clSingIn = baseViewHolder.getView(R.id.cl_singin);
        TextView tvGoldNum = baseViewHolder.getView(R.id.tv_gold_num);
        TextView tvAllWork = baseViewHolder.getView(R.id.tv_all_work);
        TextView tvDay = baseViewHolder.getView(R.id.tv_day);
        ImageView ivBg = baseViewHolder.getView(R.id.iv_singin_bg);
        ImageView ivSingIn = baseViewHolder.getView(R.id.iv_icon_singin);
        ImageView ivDiamonds = baseViewHolder.getView(R.id.iv_diamonds);
        View space = baseViewHolder.getView(R.id.space);
        // Only index 0 drops the spacer, so spacing falls before every cell except the first.
        if (baseViewHolder.getLayoutPosition() == 0) {
            space.setVisibility(View.GONE);
        } else {
            space.setVisibility(View.VISIBLE);
        }
        // Only layout position 6, the seventh cell, shows this label; other positions hide it.
        if (baseViewHolder.getLayoutPosition() == 6) {
            tvAllWork.setVisibility(View.VISIBLE);
        } else {
            tvAllWork.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams layoutParamsBg = ivBg.getLayoutParams();
        // Splits the width from SizeUtils.dp2px(284f), less SizeUtils.dp2px(20f) and six SizeUtils.dp2px(3f) gaps, across seven
        // backgrounds. Integer division drops any remainder.
        layoutParamsBg.width = (SizeUtils.dp2px(284f)-SizeUtils.dp2px(20f)-SizeUtils.dp2px(3f)*6)/7;
        // Keeps a 35:49 width-to-height ratio. For example, at density 3 the width is
        // (852-60-54)/7 = 105 px, so the height is 105*49/35 = 147 px.
        layoutParamsBg.height = layoutParamsBg.width*49/35;
        ivBg.setLayoutParams(layoutParamsBg);

        tvDay.setText(signInDataInfo.getTitle());
        ViewGroup.LayoutParams layoutParams = clSingIn.getLayoutParams();
        // Each cell's width is the same total less SizeUtils.dp2px(20f), split seven ways, so no gap is taken
        // out here.
        layoutParams.width = (SizeUtils.dp2px(284f)-SizeUtils.dp2px(20f))/7;
        // At density 3 each cell is (852-60)/7 = 113 px wide, 8 px wider than its 105 px
        // background.
        clSingIn.setLayoutParams(layoutParams);

        // Null, empty and "2" share the unsigned look. Only this branch fades the background to
        // 30% alpha, and an entry whose sort is 7 gets the three-diamond icon instead of the
        // single one.
        if (signInDataInfo.getIs_sign() == null || signInDataInfo.getIs_sign().isEmpty() || "2".equals(signInDataInfo.getIs_sign())) {
            ivDiamonds.setVisibility(View.VISIBLE);
            ivSingIn.setVisibility(View.GONE);
            ivBg.setBackgroundResource(R.mipmap.icon_singin_nomal_dialog);
            ivBg.setAlpha(0.3f);
            if (signInDataInfo.getSort() == 7) {
                ivDiamonds.setBackgroundResource(R.mipmap.icon_signin_three_diamonds);
            } else {
                ivDiamonds.setBackgroundResource(R.mipmap.icon_signin_diamonds);
            }
            tvGoldNum.setTextColor(Color.WHITE);
            tvDay.setTextColor(Color.BLACK);
            tvGoldNum.setText("+"+ signInDataInfo.getGive_num()+"");
        } else if ("1".equals(signInDataInfo.getIs_sign())) {
            ivDiamonds.setVisibility(View.GONE);
            ivSingIn.setVisibility(View.VISIBLE);
            ivBg.setBackgroundResource(R.mipmap.icon_singin_select);
            ivSingIn.setBackgroundResource(R.mipmap.icon_sinfin_ok);
            tvGoldNum.setTextColor(Color.BLACK);
            tvDay.setTextColor(Color.BLACK);
            tvGoldNum.setText("已签");
        } else {
            ivDiamonds.setVisibility(View.VISIBLE);
            ivSingIn.setVisibility(View.GONE);
            ivBg.setBackgroundResource(R.mipmap.icon_bu_singin);
            ivDiamonds.setBackgroundResource(R.mipmap.icon_signin_diamonds);
            tvGoldNum.setTextColor(Color.BLACK);
            tvGoldNum.setText("补签");
            tvDay.setTextColor(Color.BLACK);
        }
        clSingIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }


    /**
     * Casts to HallViewModel, so passing any other AbsViewModel subclass throws
     * ClassCastException.
     */
    public void setViewModel(AbsViewModel viewModel) {
        this.viewModel = (HallViewModel) viewModel;
    }
}
