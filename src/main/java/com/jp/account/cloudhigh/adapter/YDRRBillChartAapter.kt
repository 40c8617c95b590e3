/*
 * Lists per-category totals for a chart. Each row shows the category name, the amount, the
 * percentage text and an icon that BillUtils looks up from the name and Glide loads.
 */
package com.jp.account.cloudhigh.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.bean.YDBillChartBean
import com.jp.account.cloudhigh.util.BillUtils

class YDRRBillChartAapter(var amout: String) :
    BaseQuickAdapter<YDBillChartBean.TypeStatisticsList, BaseViewHolder>(R.layout.item_rv_bill_chart_detail) {

    override fun convert(holder: BaseViewHolder, item: YDBillChartBean.TypeStatisticsList) {
        holder.setText(R.id.tv_label_name, item.billName)
            .setText(R.id.tv_amount, item.totalAmount.toString())
        // Only the exact text "0.00%" is replaced with "0.01%"; any other text, such as "0%", is
        // shown as it is.
        if (item.percentage.equals("0.00%")) {
            holder.setText(R.id.tv_proportion, "0.01%")
        } else {
            holder.setText(R.id.tv_proportion, item.percentage.toString())
        }

        var mivIcon=holder.getView<ImageView>(R.id.iv_icon)
        // billName must be non-null here, or this line throws.
        Glide.with(context).load(BillUtils.getLabelIcon(item.billName!!))
            .into(mivIcon)

    }

    fun setAmout1(mamout: String) {
        this.amout = mamout
    }

}
