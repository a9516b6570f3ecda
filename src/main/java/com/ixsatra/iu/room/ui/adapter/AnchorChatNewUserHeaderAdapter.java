/*
 * Binds new-user task cards whose look follows the task status. Statuses 0, 1 and 2 each pick a
 * background, and statuses 1 and 2 also change the title text, the amount text and which extra
 * views show. A status outside 0–2 sets no background, so the recycled row keeps its previous one.
 */
package com.ixsatra.iu.room.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.model.entity.AnchorChatNewUserHeaderEntity;

public final class AnchorChatNewUserHeaderAdapter extends BaseQuickAdapter<AnchorChatNewUserHeaderEntity.StrickTaskListBean, BaseViewHolder> {

    public AnchorChatNewUserHeaderAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, AnchorChatNewUserHeaderEntity.StrickTaskListBean item) {

        switch (item.getTask_staus()) {
            case 0: {//未完成
                helper.setBackgroundResource(R.id.clyItemBg, R.drawable.anchor_chat_new_user_item_normal_bg);
            }
            break;
            case 1: {//可领取
                helper.setBackgroundResource(R.id.clyItemBg, R.drawable.anchor_chat_new_user_item_getting_bg);
            }
            break;
            case 2: {//已领取
                helper.setBackgroundResource(R.id.clyItemBg, R.drawable.anchor_chat_new_user_item_had_get_bg);
            }
            break;
        }

        // Status 2 gives the title and the amount one color; every other status, 0 and 1 included,
        // gives them the other.
        Integer tvTitleColor = getContext().getResources().getColor(item.getTask_staus() == 2 ? R.color.room_color_fb5752 : R.color.room_live_color_ff7747);
        helper.setTextColor(R.id.tvTitle, tvTitleColor);
        // Status 1 shows the reward amount in place of the task title; give_num is divided by 1000
        // before the "k" suffix, so an integer 2500 shows as 2.
        helper.setText(R.id.tvTitle,item.getTask_staus() == 1 ? ((item.getGive_num() / 1000 )+ "k钻石"): item.getTitle());

        Integer tvStoneNumColor = getContext().getResources().getColor(item.getTask_staus() == 2 ? R.color.room_color_fb5752 : R.color.room_live_color_ff7747);
        helper.setTextColor(R.id.tvStoneNum, tvStoneNumColor);
        helper.setText(R.id.tvStoneNum,item.getTask_staus() == 2 ? "已领取": ((item.getGive_num() / 1000) + "k钻石"));

        // The claim button shows only for status 1, and the light image is hidden only for status
        // 2.
        helper.setGone(R.id.tvBottomGet,item.getTask_staus() != 1);
        helper.setGone(R.id.ivLight,item.getTask_staus() == 2);
    }
}
