/*
 * Binds each TopicEntity to a row with "# name" and a rounded cover_url image. The row looks the
 * same at every position, and convert simply forwards to bindTopic.
 */
package com.ixsatra.iu.user.ui.dynamic.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixsatra.iu.common.image.loader.ImageLoader
import com.ixsatra.iu.user.R
import com.ixsatra.iu.user.model.entity.TopicEntity

class FindDynamicTopTopicRVAdapter (layoutResId: Int) : BaseQuickAdapter<TopicEntity, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: TopicEntity) {
        bindTopic(helper, item)
    }

    protected fun bindTopic(helper: BaseViewHolder, item: TopicEntity) {
        val ivTopicBg = helper.getView<ImageView>(R.id.ivTopicBg)
        helper.setText(R.id.tvTopicName, "# ${item.name}")
        ImageLoader.getInstance().loadRoundImage(context,item.cover_url,ivTopicBg, 7f)
        // ivRightTopIcon stays visible only when type is exactly "2". Any other value, including
        // null, sets it gone.
        helper.setGone(R.id.ivRightTopIcon,!TextUtils.equals("2",item.type))
    }
}
