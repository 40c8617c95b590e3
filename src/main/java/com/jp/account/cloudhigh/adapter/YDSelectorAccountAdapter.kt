/*
 * Lists account books with the same booksType-to-name-and-icon mapping as the account-type list.
 * Here the isshowDeleta flag drives a selection mark, iv_selector, instead of a delete icon.
 * selectorAccountType sets the flag on the items whose booksType equals the chosen type, clears it
 * on the rest and rebinds every row, so the mark follows the chosen type.
 */
package com.jp.account.cloudhigh.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.bean.CreateAccountTypeRequst

class YDSelectorAccountAdapter :
    BaseQuickAdapter<CreateAccountTypeRequst, BaseViewHolder>(R.layout.item_selector_account) {

    override fun convert(holder: BaseViewHolder, item: CreateAccountTypeRequst) {
        // An unknown booksType leaves the name and icon views as they were last bound.
        when (item.booksType) {
            1 -> {
                holder.setText(R.id.tv_account_name, "标准账本")
                holder.setImageResource(R.id.iv_account_img, R.mipmap.icon_stand_account_small)
            }
            2 -> {
                holder.setText(R.id.tv_account_name, "日常账本")
                holder.setImageResource(R.id.iv_account_img, R.mipmap.icon_daily_account_small)
            }
            3 -> {
                holder.setText(R.id.tv_account_name, "宠物账本")
                holder.setImageResource(R.id.iv_account_img, R.mipmap.icon_pet_account_small)
            }
            4 -> {
                holder.setText(R.id.tv_account_name, "生意账本")
                holder.setImageResource(R.id.iv_account_img, R.mipmap.icon_business_account_small)
            }
            5 -> {
                holder.setText(R.id.tv_account_name, "家庭账本")
                holder.setImageResource(R.id.iv_account_img, R.mipmap.icon_family_account_small)
            }
            6 -> {
                holder.setText(R.id.tv_account_name, "理财账本")
                holder.setImageResource(R.id.iv_account_img, R.mipmap.icon_financial_account_small)
            }
        }
        // In this list the flag means selected, not deletable.
        if (item.isshowDeleta){
            holder.setVisible(R.id.iv_selector,true)
        }else{
            holder.setGone(R.id.iv_selector,true)
        }
    }

    /**
     * 选定账本
     */
    fun selectorAccountType(accountType: Int){

        // Every item matching the type is marked, several if they share it and none if nothing
        // matches. With empty data the range 0..-1 is empty.
        for (i in 0 ..data.size-1){
            if (accountType == data[i].booksType){
                data[i].isshowDeleta = true
            }else{
                data[i].isshowDeleta = false
            }
        }
        // Only the flags change above, so every row is rebound to move the mark.
        notifyDataSetChanged()
    }


}
