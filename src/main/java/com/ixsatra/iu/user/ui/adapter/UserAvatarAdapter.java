/*
 * Shows avatar URLs through ImageLoader and keeps one selected index; a tap moves the selection,
 * redraws every row and then tells the listener the position and URL.
 */
package com.ixsatra.iu.user.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixsatra.iu.common.image.loader.ImageLoader;
import com.ixsatra.iu.user.R;

/** Recommended avatars in a row; the tapped one is marked selected. */
public class UserAvatarAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * -1 means no row is selected.
     */
    private int selected = -1;
    private OnAvatarClickListener avatarClickListener;

    public UserAvatarAdapter() {
        super(R.layout.user_item_avatar);
        setOnItemClickListener((adapter, view, position) -> {
            selected = position;
            // A full redraw is needed because both the old and the new selected rows change state.
            notifyDataSetChanged();
            if (avatarClickListener != null) {
                avatarClickListener.onAvatarClick(position, getItem(position));
            }
        });
    }

    public void setOnAvatarClickListener(OnAvatarClickListener listener) {
        avatarClickListener = listener;
    }

    public void resetSelection() {
        selected = -1;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String url) {
        // Each rebind compares its own position with selected, which is how the previous row loses
        // its mark.
        holder.itemView.setSelected(holder.getAdapterPosition() == selected);
        ImageLoader.getInstance().loadImage(getContext(), url, holder.getView(R.id.iv_avatar_item));
    }

    public interface OnAvatarClickListener {
        void onAvatarClick(int position, String url);
    }
}
