/*
 * Binds search-result topic rows with the plain name, a post count and an item background. It
 * loads no image.
 */
package com.ixsatra.iu.user.ui.dynamic.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixsatra.iu.user.R
import com.ixsatra.iu.user.model.entity.TopicEntity

class SearchTopicRVAdapter(layoutResId: Int) : BaseQuickAdapter<TopicEntity, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: TopicEntity) {
        bindTopic(helper , item)
    }

    protected fun bindTopic(helper: BaseViewHolder, item: TopicEntity) {
        helper.setText(R.id.tvTopicName, item.name)
        helper.setText(R.id.tvDynamicCount, "${item.dynamic_num}动态")
        // This test is the reverse of the sibling adapters: here the icon is hidden when type is
        // "2".
        helper.setGone(R.id.ivRightIcon, "2" == item.type)
        // The background is set again on every bind, so recycled rows always carry the search item
        // drawable.
        helper.setBackgroundResource(R.id.itemRoot,R.drawable.iu_search_topic_item_bg)
    }
}
