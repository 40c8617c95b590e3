/*
 * Binds each StyleItem to a cell, setting its image and showing the `iv_bg` overlay only for
 * checked items. The overlay is set on both branches because a recycled cell would otherwise keep
 * the previous item's visibility.
 */
package com.jp.account.cloudhigh.ui.mulcall

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jp.account.cloudhigh.R

class SafeStyleItemAdapter : BaseQuickAdapter<StyleItem, BaseViewHolder>(R.layout.item_style){
    override fun convert(holder: BaseViewHolder, item: StyleItem) {
        holder.setImageResource(R.id.iv_style,item.resource)
        if(item.isCheck){
            holder.setVisible(R.id.iv_bg,true)
        }else{
            holder.setVisible(R.id.iv_bg,false)
        }

    }

}
