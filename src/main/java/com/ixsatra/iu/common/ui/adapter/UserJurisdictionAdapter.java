/*
 * Binds each action-menu entry to the item_user_jurisdiction row layout, setting the row's icon
 * from the resource id and its text from the name.
 */
package com.ixsatra.iu.common.ui.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixsatra.iu.common.R;
import com.ixsatra.iu.common.model.entity.UserJurisdictionEntity;

/** The rows of a user's action menu: icon and name. */
public class UserJurisdictionAdapter extends BaseQuickAdapter<UserJurisdictionEntity, BaseViewHolder> {

    public UserJurisdictionAdapter(Context context) {
        super(R.layout.item_user_jurisdiction);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, UserJurisdictionEntity item) {
        // Runs for each bound row, so a changed name shows only after the adapter rebinds that
        // row.
        holder.setImageResource(R.id.iv_jurisdiction_icon, item.getIconRes())
                .setText(R.id.tv_jurisdiction_name, item.getName());
    }
}
