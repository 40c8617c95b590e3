/*
 * Binds each TimeItem to a row, showing its time with the suffix "s后" (5 gives "5s后"). It picks
 * the selected or unselected icon from `isCheck`, setting it on both branches so recycled rows
 * never keep a stale icon.
 */
package com.jp.account.cloudhigh.ui.mulcall

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jp.account.cloudhigh.R

class SafeTimeItemAdapter : BaseQuickAdapter<TimeItem, BaseViewHolder>(R.layout.item_time){
    override fun convert(holder: BaseViewHolder, item: TimeItem) {
        holder.setText(R.id.tv_time,"${item.time}s后")
        if(item.isCheck){
            holder.setImageResource(R.id.iv_selected,R.mipmap.iv_time_s)
        }else{
            holder.setImageResource(R.id.iv_selected,R.mipmap.iv_time_n)
        }

    }

}
