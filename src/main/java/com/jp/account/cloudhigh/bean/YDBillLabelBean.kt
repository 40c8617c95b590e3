/*
 * Bill label with unselected and selected icon resources and a name.
 */
package com.jp.account.cloudhigh.bean

import com.jp.account.cloudhigh.R

data class YDBillLabelBean(
    var billIcon: Int = R.mipmap.icon_bill_fz_no,
    var billIconSelect: Int = R.mipmap.icon_bill_fz_yes,
    var billName: String = "房租"
)
