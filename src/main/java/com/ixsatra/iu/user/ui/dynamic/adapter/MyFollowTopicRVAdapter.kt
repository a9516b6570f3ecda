/*
 * Binds followed-topic rows. Each row shows "# name", a follower count and a post count, loaded
 * through convert into bindTopic, with the cover rounded at radius 8.
 */
package com.ixsatra.iu.user.ui.dynamic.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixsatra.iu.common.image.loader.ImageLoader
import com.ixsatra.iu.user.R
import com.ixsatra.iu.user.model.entity.TopicEntity

class MyFollowTopicRVAdapter(layoutResId: Int) : BaseQuickAdapter<TopicEntity, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: TopicEntity) {
        bindTopic(helper, item)
    }

    protected fun bindTopic(helper: BaseViewHolder, item: TopicEntity) {
        helper.setText(R.id.tvTopicName, "# ${item.name}")
        // Counts are written into the text exactly as held, followed by a suffix. For example,
        // follow_num 12 renders as "12关注".
        helper.setText(R.id.tvAttentionUserCount, "${item.follow_num}关注")
        helper.setText(R.id.tvDynamicCount,"${item.feed_num}动态")
        ImageLoader.getInstance().loadRoundImage(context, item.cover_url, helper.getView<ImageView>(R.id.ivTopicBg), 8f)
        // The corner icon is shown only for type "2"; any other value or null hides it.
        helper.setGone(R.id.ivRightTopIcon,!TextUtils.equals("2",item.type))
    }
}
