/*
 * Lists account books, mapping each item's booksType code 1 to 6 to a fixed Chinese name and a
 * small icon, and showing or hiding a per-row delete icon from the item's isshowDeleta flag.
 * showDelete rewrites that flag on every item and then rebinds all rows, so convert picks up the
 * new flags. Taps on the delete icon reach the host through the adapter's child click listener.
 */
package com.jp.account.cloudhigh.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.bean.CreateAccountTypeRequst

class YDAccountTypeAdapter :
    BaseQuickAdapter<CreateAccountTypeRequst, BaseViewHolder>(R.layout.item_account_type) {

    init {
        // Registering iv_delete routes taps on each row's delete icon to the host's child click
        // listener.
        addChildClickViewIds(R.id.iv_delete)
    }

    override fun convert(holder: BaseViewHolder, item: CreateAccountTypeRequst) {
        // A booksType outside 1 to 6 matches no branch, so the name and icon views keep whatever
        // they were last bound to.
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
        if (item.isshowDeleta){
            holder.setVisible(R.id.iv_delete,true)
        }else{
            holder.setGone(R.id.iv_delete,true)
        }
    }

    /**
     * 显示删除按钮
     */
    fun showDelete(isShowDelete:Boolean){
        for (i in 0 until data.size){
            // Type 1 never gets a delete icon, whatever isShowDelete is.
            if (data[i].booksType != 1) {
                data[i].isshowDeleta = isShowDelete
            } else {
                data[i].isshowDeleta = false
            }
        }
        // Only the data objects change above, so a full rebind is needed before convert can apply
        // the new flags.
        notifyDataSetChanged()
    }

}
