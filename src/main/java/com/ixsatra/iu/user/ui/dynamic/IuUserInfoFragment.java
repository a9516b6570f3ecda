package com.ixsatra.iu.user.ui.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.ixsatra.iu.arch.mvvm.base.AbsLifecycleFragment;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.base.SubPageActivity;
import com.ixsatra.iu.common.image.loader.ImageLoader;
import com.ixsatra.iu.common.utils.constants.ComponentKeys;
import com.ixsatra.iu.user.R;
import com.ixsatra.iu.user.model.entity.IuMineEntity;
import com.ixsatra.iu.user.ui.mine.MineViewModel;

/** A user's page: avatar, nickname, ID, signature and relation counts; its tabs sit below. */
public class IuUserInfoFragment extends AbsLifecycleFragment<MineViewModel> {
    public long userId;
    public boolean isSelf;

    public static void open(Context context, long uid) {
        Bundle args = new Bundle();
        args.putLong(ComponentKeys.userUidKey, uid);
        SubPageActivity.startSubPageActivity(context != null ? context : Utils.getApp(), IuUserInfoFragment.class, args);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_fragment_user_info;
    }

    @Override
    protected void readArguments(@NonNull Bundle bundle) {
        userId = bundle.getLong(ComponentKeys.userUidKey);
        isSelf = userId == AppConfig.getUid();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        findView(R.id.iv_iubar_left_btn).setOnClickListener(v -> requireActivity().finish());
    }

    @Override
    protected void observeLiveData() {
        EventBus.get().with(viewModel.userInfoLiveData, IuMineEntity.class).observe(this, this::showUser);
    }

    @Override
    protected void loadInitialData() {
        viewModel.loadUserInfo(userId);
    }

    private void showUser(IuMineEntity entity) {
        IuMineEntity.User user = entity.getUser();
        ((TextView) findView(R.id.tv_iubar_title)).setText(user.getNickname());
        ImageLoader.getInstance().loadImage(getContext(), user.getHeadimage(), (ImageView) findView(R.id.iv_user_head));
        ((TextView) findView(R.id.tv_user_name)).setText(user.getNickname());
        ((TextView) findView(R.id.tv_user_id)).setText("ID: " + user.getUid());
        ((TextView) findView(R.id.tv_user_sign)).setText(user.getSignature());
        ((TextView) findView(R.id.tv_user_relation)).setText(getString(R.string.user_relation_counts,
                entity.getRelation().getFans(), entity.getRelation().getFollow()));
    }
}
