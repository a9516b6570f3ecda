/*
 * Binds each LikeMeEntity row of the like-me list: the avatar through the shared ImageLoader, the
 * nickname, the constellation text, and a formatted time built from the entity's duration field.
 */
package com.ixsatra.iu.message.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixsatra.iu.message.R;
import com.ixsatra.iu.message.model.entity.LikeMeEntity;

import com.ixsatra.iu.common.image.loader.ImageLoader;
import com.ixsatra.iu.common.utils.TimeUtil;

public class LikeMeAdapter extends BaseQuickAdapter<LikeMeEntity, BaseViewHolder> {


    /**
     * The layout is fixed, and passing null starts the adapter with no data; the fragment later
     * fills it with replaceData.
     */
    public LikeMeAdapter() {
        super(R.layout.like_me_list_item, null);
    }

    @Override
    public void convert(BaseViewHolder helper, LikeMeEntity item) {
        ImageView iv_like_me_headimg = helper.getView(R.id.iv_like_me_headimg);
        TextView tv_like_me_name = helper.getView(R.id.tv_like_me_name);
        TextView tv_like_me_timer = helper.getView(R.id.tv_like_me_timer);
        TextView tv_like_me_region = helper.getView(R.id.tv_like_me_region);

        LikeMeEntity.DataBean itemData = item.getData();

        ImageLoader.getInstance().loadImage(getContext(), itemData.getHeadimage(), iv_like_me_headimg);
        tv_like_me_name.setText(itemData.getNickName());
        tv_like_me_region.setText(itemData.getConstellation());
        try {
            // Duration is a string of seconds, so "90" becomes 90000 ms; a null or non-numeric
            // value throws, is caught below, and leaves the timer text as the recycled row last
            // had it.
            Long timer = Long.valueOf(itemData.getDuration()) * 1000;
            String date = TimeUtil.INSTANCE.formatTime(timer);
            tv_like_me_timer.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
