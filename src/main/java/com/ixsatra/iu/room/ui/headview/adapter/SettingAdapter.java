/*
 * Binds each SettingEntity to one row of the room_item_setting layout, with the entity's name in
 * the text view and its icon resource in the image view.
 */
package com.ixsatra.iu.room.ui.headview.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.model.entity.SettingEntity;

/** The user card's management menu: one row a setting, its icon and name. */
public class SettingAdapter extends BaseQuickAdapter<SettingEntity, BaseViewHolder> {
    public SettingAdapter(Context context) {
        super(R.layout.room_item_setting);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SettingEntity item) {
        // BaseQuickAdapter calls convert once per bound row, and the two setters chain on the same
        // holder.
        holder.setText(R.id.tv_setting_name, item.name).setImageResource(R.id.iv_setting_icon, item.iconRes);
    }
}
