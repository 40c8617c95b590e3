/*
 * Binds each YDClockBean to an item_clock row by putting its time string into tv_time unchanged.
 */
package com.jp.account.cloudhigh.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.bean.YDClockBean

/**
 * One row per reminder time, shown as stored ("HH:mm").
 */
class YDClockAapter : BaseQuickAdapter<YDClockBean, BaseViewHolder>(R.layout.item_clock) {

    /**
     * Only tv_time is set, so the row's other views keep their layout values.
     */
    override fun convert(holder: BaseViewHolder, item: YDClockBean) {
        holder.setText(R.id.tv_time, item.time)
    }
}
