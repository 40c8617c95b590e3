/*
 * Fills one hc_item_today_history row per TodayHistory item; BaseQuickAdapter calls convert for
 * each bound row, which shows the year followed by 年 and the title.
 */
package com.jp.account.cloudhigh.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.bean.TodayHistory

class YDTodayHistoryAdapter :
    BaseQuickAdapter<TodayHistory,BaseViewHolder>(R.layout.hc_item_today_history){
    override fun convert(helper: BaseViewHolder, item: TodayHistory) {

        helper.setText(R.id.tv_today_history_year,item.year + "年")
            .setText(R.id.tv_today_history_title,item.title)
    }

}
