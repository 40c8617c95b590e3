/*
 * Java-serializable holder that pairs a date string and a bill type with an optional
 * YDHomeBillBean.
 */
package com.jp.account.cloudhigh.bean

import java.io.Serializable

class LocalBillInfo:Serializable {
    var date: String =""
    var billType: Int =1
    /**
     * Java serialization also writes this reference, so a non-null value must itself be
     * serializable for writing to succeed.
     */
    var JZHomeBillBean: YDHomeBillBean?=null
}
