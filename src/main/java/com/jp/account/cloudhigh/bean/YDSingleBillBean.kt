/*
 * Mutable Serializable single bill whose amount is a BigDecimal that stays null until set, while
 * text fields start empty.
 */
package com.jp.account.cloudhigh.bean

import java.io.Serializable
import java.math.BigDecimal

class YDSingleBillBean : Serializable{
    var id:Long = 0L
    var billAmount:BigDecimal?=null
    var billDate:String?=""
    var billName:String?=""
    var billType:Int?=null
    var billTypeName:String?=""
    var remarks:String?=""
    /**
     * Unlike the nullable billType, booksType is non-null and starts at 1.
     */
    var booksType:Int=1
    var tagName:String?=""
    var chooseMonth:String?=""
    var dailyBillId:Long = 0L
}
