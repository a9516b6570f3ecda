/*
 * Binds each share target's title and icon resource, and marks the chosen target with the selected
 * state and full opacity while the others are drawn at half opacity.
 */
package com.ixsatra.iu.room.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.PrepareShareEntity

/** A share target on the prepare screen; the chosen one stands out. */
class VideoLivePrepareShareAdapter(layoutResId: Int) : BaseQuickAdapter<PrepareShareEntity, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: PrepareShareEntity) {
        holder.setText(R.id.tvShareTitle, item.title)
            .setImageResource(R.id.ivShareIcon, item.icon)
        holder.itemView.isSelected = item.isSelected
        holder.itemView.alpha = if (item.isSelected) 1f else 0.5f
    }
}
