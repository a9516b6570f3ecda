/*
 * A BaseQuickAdapter that shows each quick reply's message in tv_chat_bottom. The row layout comes
 * from the caller and must contain that view.
 */
package com.ixsatra.iu.room.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.model.entity.SwiftMessageEntity;

/** The chat input's quick replies. */
public class RoomBottomChatAdapter extends BaseQuickAdapter<SwiftMessageEntity.SwiftItem, BaseViewHolder> {
    public RoomBottomChatAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SwiftMessageEntity.SwiftItem item) {
        holder.setText(R.id.tv_chat_bottom, item.getMessage());
    }
}
