/*
 * Shows a list of drawable resource ids, one image per row, binding each Int item straight into
 * iv_account_desc.
 */
package com.jp.account.cloudhigh.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jp.account.cloudhigh.R

class YDAccoutDescImageAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_account_desc) {


    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_account_desc, item)
    }
}
