/*
 * Serializable year bill that pairs a list of per-month rows with yearly income, expenditure and
 * balance totals. Every amount is kept as a string that starts at "0".
 */
package com.jp.account.cloudhigh.bean

import java.io.Serializable

class YDYearBill: Serializable {
    /**
     * 年账单数据集合
     */
    var yearBillList: MutableList<YearBillList>? = null
    /**
     * 总收入金额
     */
    var totalIncomeAmount = "0"
    /**
     * 总支出金额
     */
    var totalExpenditureAmount = "0"
    /**
     * 总结余金额
     */
    var totalBalance = "0"

    /**
     * Must be Serializable too, because the outer bill's list is serialized along with it.
     */
    class YearBillList : Serializable {
        /**
         * 月份
         */
        var month: String? = null
        /**
         * 收入金额
         */
        var incomeAmount = "0"
        /**
         * 支出金额
         */
        var expenditureAmount = "0"
        /**
         * 结余金额
         */
        var balance = "0"
        /**
         * 上期结余金额
         */
        var lastMonthBalance = "0"
    }
}
