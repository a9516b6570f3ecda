/*
 * Binds one row per new user: name, constellation, signature, avatar, online marker, age and a sex
 * icon, with the last row styled to close the list's rounded card.
 */
package com.ixsatra.iu.room.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.model.entity.AnchorUserEntity;

import com.ixsatra.iu.common.image.loader.ImageLoader;

public final class AnchorChatNewUserRVAdapter extends BaseQuickAdapter<AnchorUserEntity,BaseViewHolder> {

    public AnchorChatNewUserRVAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, AnchorUserEntity item) {
        // With five items, only position 4 gets the bottom-rounded shape, and the other rows get a
        // plain white background.
        helper.setBackgroundResource(R.id.itemRoot,helper.getAdapterPosition() == getData().size() - 1 ? R.drawable.common_bottom_round_ten_dp_shape : R.color.white);
        helper.setText(R.id.tvNewUserName,item.getNickname());
        helper.setText(R.id.tvNewUserCity,item.getConstellation());
        CharSequence signature = item.getSignature();
        // A null or empty signature empties the view, so a recycled row drops the last user's text.
        if(signature != null && signature.length() != 0) {
            helper.setText(R.id.tvNewUserSign,item.getSignature());
        } else {
            helper.setText(R.id.tvNewUserSign, "");
        }
        ImageLoader.getInstance().loadImage(getContext(),item.getHeadimage(),helper.getView(R.id.ivAnchorHeader));
        // The marker shows only when status equals 1.
        helper.setGone(R.id.ivLining,item.getStatus() != 1);
        helper.setText(R.id.tv_age, String.valueOf(item.getAge()));
        // Sex 1 picks the man icon; any other value, 0 included, picks the woman icon.
        helper.setBackgroundResource(R.id.iv_sex,item.getSex() == 1 ? R.mipmap.comm_user_man : R.mipmap.comm_user_woman);
    }
}
