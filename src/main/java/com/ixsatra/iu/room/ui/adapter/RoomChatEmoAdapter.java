/*
 * Shows each Emoji's filter text in tv_emoj, inside a row layout the caller passes, which must
 * contain that view.
 */
package com.ixsatra.iu.room.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixsatra.iu.common.model.entity.Emoji;
import com.ixsatra.iu.room.R;

/** The chat input's emoji panel. */
public class RoomChatEmoAdapter extends BaseQuickAdapter<Emoji, BaseViewHolder> {
    public RoomChatEmoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Emoji item) {
        holder.setText(R.id.tv_emoj, item.getFilter());
    }
}
