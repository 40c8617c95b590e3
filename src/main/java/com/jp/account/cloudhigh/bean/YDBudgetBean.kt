/*
 * Budget figures: amount, balance, spending, balance percentage and ratio, and an overspending
 * flag; amount fields are strings that default to "0".
 */
package com.jp.account.cloudhigh.bean

class YDBudgetBean {
    var id: Long = 0
    var budgetAmount: String? = "0"//预算金额
    var budgetBalanceAmount: String? = "0"//预算结余金额
    var expendAmount: String? = "0"//支出金额
    var budgetType: Int? = null//预算类型
    var budgetBalancePercentage: String? = null//预算结余百分比
    var budgetName: String? = null//预算名称
    var budgetBalanceRatio: Double? = null//预算结余比例
    var overspendingFlag: Boolean? = null//是否超支标识
}
