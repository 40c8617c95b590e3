/*
 * Shows bill labels as an icon and a name per row, with each row set to a quarter of the screen
 * width so that four fit across.
 */
package com.jp.account.cloudhigh.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.bean.YDBillLabelBean

class YDBillLabelAdapter(var mcontext: Context) :
    BaseQuickAdapter<YDBillLabelBean, BaseViewHolder>(R.layout.item_bill_label) {


    override fun convert(holder: BaseViewHolder, item: YDBillLabelBean) {
        var mLinearLayout: LinearLayout = holder.getView(R.id.ly_content)
        var params: ViewGroup.LayoutParams = mLinearLayout.layoutParams
        // The width is based on the full display width, not the list's own width. For example,
        // 1080 px gives 270 px per cell.
        params.width = mcontext.resources.displayMetrics.widthPixels / 4
        mLinearLayout.layoutParams = params
        holder.setImageResource(R.id.iv_label_icon, item.billIcon)
        holder.setText(R.id.tv_bill_name, item.billName)


    }
}
