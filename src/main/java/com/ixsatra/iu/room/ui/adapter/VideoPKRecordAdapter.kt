package com.ixsatra.iu.room.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.VideoPKRecordEntity

/** One PK of the record: the opponent, won or lost, and what it brought. */
class VideoPKRecordAdapter(layoutResId: Int) : BaseQuickAdapter<VideoPKRecordEntity.Record, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: VideoPKRecordEntity.Record) {
        holder.setText(R.id.tvRecordGuest, item.guest_nick)
            .setText(R.id.tvRecordResult, if (item.result == 1) "胜" else "负")
            .setText(R.id.tvRecordProfit, item.profit.toString())
    }
}
