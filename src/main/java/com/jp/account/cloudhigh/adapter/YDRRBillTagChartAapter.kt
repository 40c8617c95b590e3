/*
 * Lists per-tag totals for a chart. Each row shows the tag name, the amount and the percentage
 * text, with a colored background shape behind iv_icon picked by row position from six drawables.
 */
package com.jp.account.cloudhigh.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.bean.YDBillChartBean

class YDRRBillTagChartAapter(var amout: String) :
    BaseQuickAdapter<YDBillChartBean.TagStatisticsList, BaseViewHolder>(R.layout.item_rv_bill_chart_detail_tag) {

    /**
     * These are drawable resource ids, which are applied as view backgrounds.
     */
    var colors: MutableList<Int> = ArrayList()

    init {
        colors.add(R.drawable.shape_ff8300_3)
        colors.add(R.drawable.shape_9590ff_3)
        colors.add(R.drawable.shape_02bfff_3)
        colors.add(R.drawable.shape_00dc9f_3)
        colors.add(R.drawable.shape_f75c90_3)
        colors.add(R.drawable.shape_bd69dc_3)
    }

    /**
     * For example, position 6 gets 6 % 6 = 0, the first shape, and position 8 gets the third.
     */
    override fun convert(holder: BaseViewHolder, item: YDBillChartBean.TagStatisticsList) {
        holder.setText(R.id.tv_label_name, item.tagName)
            .setText(R.id.tv_amount, item.totalAmount.toString())
        // Only the exact text "0.00%" is shown as "0.01%"; all other percentage text is shown as
        // it is.
        if (item.percentage.equals("0.00%")) {
            holder.setText(R.id.tv_proportion, "0.01%")
        } else {
            holder.setText(R.id.tv_proportion, item.percentage.toString())
        }
        // backgrounds repeat once there are more tags than colors
        holder.setBackgroundResource(R.id.iv_icon, colors[holder.adapterPosition % colors.size])
    }

    fun setAmout1(mamout: String) {
        this.amout = mamout
    }

}
