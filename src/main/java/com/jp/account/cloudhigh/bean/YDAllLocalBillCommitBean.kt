/*
 * Holds a list of bill entries, each with a type, name, date, remarks, amount, book type and tag
 * name.
 */
package com.jp.account.cloudhigh.bean

import java.io.Serializable
import java.math.BigDecimal

class YDAllLocalBillCommitBean : Serializable {
    /**
     * Starts null, not as an empty list.
     */
    var userAccountBooks: MutableList<UserAccount>? = null

    class UserAccount {
        var billType: Int? = null         //账单类型
        var billName: String? = ""         // 账单类型的名称
        var billDate: String? = ""         // 账单日期
        var remarks: String? = ""         //账本描述
        /**
         * BigDecimal keeps the amount exact.
         */
        var billAmount: BigDecimal? = null  // 金额
        var booksType: Int = 1     // 账本类型
        var tagName: String? = ""      //标签名称

    }
}
