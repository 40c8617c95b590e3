/*
 * Nests month totals, then daily bill details, then the single bills under each day, and all three
 * levels implement Serializable. Each level keeps its amounts as strings that default to "0", so
 * code that does arithmetic on them must parse them first.
 */
package com.jp.account.cloudhigh.bean

import java.io.Serializable

class YDHomeBillBean : Serializable {
    var totalExpenditureAmount: String = "0"//月支出总额
    var totalIncomeAmount: String = "0"//月收入总额
    var lastMonth: String = ""//上一个月
    var nextMonth: String = ""//下一个月
    var dailyBillDetailList: MutableList<DailyBillDetail>? = null

    class DailyBillDetail : Serializable {
        var id: Long = 0
        var userId: Int = 0
            /**
             * The private setter lets outside code read userId but not assign it.
             */
            private set
        val appSource: String = ""
        val createTime: String = ""
        val updateTime: String = ""
        var expenditureAmount: String = "0"//该天的总支出金额
        var incomeAmount: String = "0"//该天的总收入金额
        var billDate: String = ""//日期
        var weekFlag: String = ""//当前日期所在周
        /**
         * Null until assigned, not empty, so readers must check for null.
         */
        var userAccountBooks: MutableList<UserAccountBook>? = null

        class UserAccountBook : Serializable {
            var id: Long = 0
            var userId: Int = 0
                /**
                 * Same private setter as the day-level userId.
                 */
                private set
            val updateTime: String = ""
            val appSource: String = ""
            val createTime: String = ""
            var dailyBillId: Long = 0
            var billDate: String = ""
            var billName: String = ""//账单名称
            var billTypeName: String = ""
            var billAmount: String = "0"
            var billType = 0//账单类型
            var remarks: String = ""
            var tagName: String = ""//标签名称
            var booksType = 1 //账本类型
        }
    }
}
