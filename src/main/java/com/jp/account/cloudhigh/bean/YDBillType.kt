/*
 * Book type name with a default, plus the isshowDeleta flag, initially false.
 */
package com.jp.account.cloudhigh.bean

class YDBillType {
    var billType: String? = "标准账本"
    var isshowDeleta = false
}
