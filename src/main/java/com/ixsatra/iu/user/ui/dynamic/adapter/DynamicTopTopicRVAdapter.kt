/*
 * Binds TopicEntity rows, styling the last adapter position differently from the rest. convert
 * forwards every row to bindTopic, which chooses the style from helper.adapterPosition.
 */
package com.ixsatra.iu.user.ui.dynamic.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixsatra.iu.common.image.loader.ImageLoader
import com.ixsatra.iu.user.R
import com.ixsatra.iu.user.model.entity.TopicEntity

class DynamicTopTopicRVAdapter(layoutResId: Int) : BaseQuickAdapter<TopicEntity, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: TopicEntity) {
        bindTopic(helper, item)
    }

    protected fun bindTopic(helper: BaseViewHolder, item: TopicEntity) {
        val ivTopicBg = helper.getView<ImageView>(R.id.ivTopicBg)
        // Only the final position gets this style: for 5 items, that is position 4. It shows the
        // mask, appends " >" to the name and loads a bundled default cover at radius 8. Every
        // other row shows "# name" with cover_url at radius 7.
        if (helper.adapterPosition == itemCount - 1) {
            helper.setVisible(R.id.view_mask,true)
            helper.setText(R.id.tvTopicName,"${item.name} >")
            ImageLoader.getInstance().loadRoundImage(context, R.mipmap.iv_topic_default_cover_iu_bg, ivTopicBg, 8f)
        }else {
            helper.setVisible(R.id.view_mask,false)
            helper.setText(R.id.tvTopicName, "# ${item.name}")
            ImageLoader.getInstance().loadRoundImage(context, item.cover_url,ivTopicBg, 7f)
        }
        // Shows the corner icon only when type equals "2". A null type also counts as unequal.
        helper.setGone(R.id.ivRightTopIcon,!TextUtils.equals("2",item.type))
    }
}
