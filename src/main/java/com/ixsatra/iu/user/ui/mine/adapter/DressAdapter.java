/*
 * Shows the store list as section rows: the base adapter binds header entities through
 * convertHeader and item entities through convert. One selectAll flag, starting true, is shared by
 * every header and picks the toggle's label. A tap flips it and hands the new value to the
 * registered listener, which is how the page learns to switch between all items and owned ones.
 */
package com.ixsatra.iu.user.ui.mine.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixsatra.iu.user.R;
import com.ixsatra.iu.user.model.entity.DressEntity;

import java.util.List;

/** The store's rows: section headers (the main one with the all / owned switch) and items. */
public class DressAdapter extends BaseSectionQuickAdapter<DressEntity, BaseViewHolder> {
    private OnSelectShowAllListener showAllListener;
    private boolean selectAll = true;

    public DressAdapter(int headerLayoutId, int itemLayoutId, List<DressEntity> data, int type) {
        super(headerLayoutId, itemLayoutId, data);
    }

    public void setOnSelectShowAllListener(OnSelectShowAllListener listener) {
        showAllListener = listener;
    }

    @Override
    protected void convertHeader(@NonNull BaseViewHolder holder, @NonNull DressEntity item) {
        holder.setText(R.id.tv_dress_header_title, item.getTitle() + "(" + item.getCount() + ")")
                .setGone(R.id.tv_dress_header_toggle, !item.isShowToggle())
                .setText(R.id.tv_dress_header_toggle, selectAll ? R.string.user_dress_show_owned : R.string.user_dress_show_all);
        // This listener is set again on every bind and replaces the previous one, so one tap flips
        // selectAll once. The label above reads the new value only when the header is bound again.
        holder.getView(R.id.tv_dress_header_toggle).setOnClickListener(v -> {
            selectAll = !selectAll;
            if (showAllListener != null) {
                showAllListener.showAll(selectAll);
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DressEntity item) {
        holder.setText(R.id.tv_dress_name, item.getName())
                .setText(R.id.tv_dress_price, getContext().getString(R.string.user_dress_price, item.getPrice()))
                .setGone(R.id.tv_dress_owned, item.getIs_have() != 1);
    }

    public interface OnSelectShowAllListener {
        void showAll(boolean isSelectAll);
    }
}
