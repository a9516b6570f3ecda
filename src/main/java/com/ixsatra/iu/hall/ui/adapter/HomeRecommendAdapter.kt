/*
 * Binds a UserEntity into an anchor card: Glide loads headimage into the cover view, with a
 * placeholder shown while it loads, and the nickname goes into the name view.
 */
package com.ixsatra.iu.hall.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixsatra.iu.common.model.entity.UserEntity
import com.ixsatra.iu.hall.R

/** A recommended anchor: cover and name. */
class HomeRecommendAdapter(layoutRes: Int) : BaseQuickAdapter<UserEntity, BaseViewHolder>(layoutRes) {

    override fun convert(holder: BaseViewHolder, item: UserEntity) {
        Glide.with(context).load(item.headimage).placeholder(R.drawable.ic_anchor_cover)
            .into(holder.getView<ImageView>(R.id.iv_anchor_cover))
        holder.setText(R.id.tv_anchor_name, item.nickname)
    }
}
