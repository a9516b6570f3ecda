/*
 * Fills a PK record row with the guest's nickname after a fixed label, the result and the
 * host-to-guest score. result 1 and 2 get their own labels, and any other value gets the third.
 */
package com.ixsatra.iu.room.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.VideoPKRecordEntity

class VideoPKRecordAdapter(layoutRes: Int) : BaseQuickAdapter<VideoPKRecordEntity.Item, BaseViewHolder>(layoutRes) {

    override fun convert(holder: BaseViewHolder, item: VideoPKRecordEntity.Item) {
        holder.setText(R.id.tvRecordName, "对手：${item.guest_nick}")
            .setText(R.id.tvRecordResult, when (item.result) { 1 -> "胜" 2 -> "负" else -> "平" })
            .setText(R.id.tvRecordScore, "${item.host_score} : ${item.guest_score}")
    }
}
