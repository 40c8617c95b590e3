/*
 * Lists yearly bills: for each YearBillList row, convert writes the month text and the income,
 * expenditure and balance amounts into year_bill_item.
 */
package com.jp.account.cloudhigh.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.bean.YDYearBill

class YDYearBillAapter: BaseQuickAdapter<YDYearBill.YearBillList,BaseViewHolder>(R.layout.year_bill_item) {
    override fun convert(helper: BaseViewHolder, item: YDYearBill.YearBillList) {
        // The amounts go through toString, so they appear in their type's default text form.
        helper.setText(R.id.tv_billItem_month,item.month)
            .setText(R.id.tv_billItem_income,item.incomeAmount.toString())
            .setText(R.id.tv_billItem_expend,item.expenditureAmount.toString())
            .setText(R.id.tv_billItem_zs,item.balance.toString())
    }
}
