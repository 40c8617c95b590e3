/*
 * Shows text labels, each on a background color taken in turn from a fixed list of six colors
 * according to row position.
 */
package com.jp.account.cloudhigh.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.bean.LabelBean

class YDLabelAdapter(var mcontext: Context) :
    BaseQuickAdapter<LabelBean, BaseViewHolder>(R.layout.item_label) {
    /**
     * These are color resource ids, not color values; convert resolves them through the context.
     */
    var colors: MutableList<Int> = ArrayList()

    init {
        colors.add(R.color.color_FFB300)
        colors.add(R.color.color_9590FF)
        colors.add(R.color.color_02BFFF)
        colors.add(R.color.color_00DC9F)
        colors.add(R.color.color_F75C90)
        colors.add(R.color.color_BD69DC)
    }


    /**
     * The color follows the adapter position, so position 7 gets 7 % 6 = 1, the second color, and
     * a row's color changes if rows shift.
     */
    override fun convert(holder: BaseViewHolder, item: LabelBean) {
        holder.setText(R.id.tv_label, item.labelContent)
        // colors repeat once there are more labels than colors
        holder.setBackgroundColor(R.id.tv_label, mcontext.resources.getColor(colors[holder.adapterPosition % colors.size]))
    }
}
