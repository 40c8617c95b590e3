/*
 * Budget input with a nullable id, an exact BigDecimal amount, a name, a year-month period and a
 * type.
 */
package com.jp.account.cloudhigh.bean

import java.math.BigDecimal

class YDCreateBudgetBean {
    var id: Long? = null //预算ID
    var budgetAmount: BigDecimal? = null//预算金额
    var budgetName: String? = null//预算名称
    var yearMonthPeriod: String? = null//预算年月
    var budgetType //预算类型
            : Int? = null
}
