/*
 * One bill record: amount, date, name, a numeric type with its display name, and remarks.
 */
package com.jp.account.cloudhigh.bean

data class DateBeanItem(
    val billAmount: Double,
    val billDate: String,
    val billName: String,
    val billType: Int,
    val billTypeName: String,
    val remarks: String
)
