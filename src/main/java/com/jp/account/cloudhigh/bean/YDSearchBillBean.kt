/*
 * Carries one day's bill summary: date, week flag, income and expenditure totals as text, and the
 * list of single bill entries under it. No code here assigns the private fields after
 * construction, so callers only read them through the getters. Both classes are Serializable, so a
 * summary and its nested entries serialise together.
 */
package com.jp.account.cloudhigh.bean

import java.io.Serializable

class YDSearchBillBean: Serializable{
    private val appSource:String=""
    private val billDate:String=""
    private val createTime:String=""
    /**
     * Amounts are kept as text and default to "0" rather than empty, so an unset total still reads
     * as a number string.
     */
    private val expenditureAmount:String="0"
    private val incomeAmount:String="0"
    /**
     * The private setter leaves id and userId readable outside but writable only inside this
     * class.
     */
    var id:Long = 0L
        private set
    var userId = 0
        private set
    private val updateTime:String=""
    private val weekFlag:String=""
    /**
     * This stays null, not an empty list, when no entries are present, so callers must check for
     * null.
     */
    private var userAccountBooks:List<UserAccountBook>? =null
    /**
     * These getters return nullable types even though the backing fields are non-null and start as
     * "".
     */
    fun getAppSource():String?{
        return appSource
    }
    fun getBillDate():String?{
        return billDate
    }
    fun getCreateTime():String?{
        return createTime
    }
    fun getExpenditureAmount():String?{
        return expenditureAmount
    }
    fun getIncomeAmount():String?{
        return incomeAmount
    }
    fun getUpdateTime():String?{
        return updateTime
    }
    fun getWeekFlag():String?{
        return weekFlag
    }
    fun getUserAccountBooks():List<UserAccountBook>?{
        return userAccountBooks
    }
    /**
     * One bill entry within the day, linked back to its summary through dailyBillId.
     */
    class UserAccountBook : Serializable {
        private val appSource:String=""
        /**
         * As with the day totals, the entry amount is text with a "0" default.
         */
        private val billAmount:String="0"
        private val billDate:String=""
        private val billName:String=""
        private val billTypeName:String=""
        private val createTime:String=""
        private val remarks:String=""
        private val updateTime:String=""
        var billType:Int = 0
            private set
        var dailyBillId:Long = 0
            private set
        var id:Long = 0
            private set
        var userId:Int = 0
            private set
        fun getAppSource():String?{
            return appSource
        }
        fun getBillAmount():String?{
            return billAmount
        }
        fun getBillDate():String?{
            return billDate
        }
        fun getBillName():String?{
            return billName
        }
        fun getBillTypeName():String?{
            return billTypeName
        }
        fun getCreateTime():String?{
            return createTime
        }
        fun getRemarks():String?{
            return remarks
        }
        fun getUpdateTime():String?{
            return updateTime
        }
    }


}
