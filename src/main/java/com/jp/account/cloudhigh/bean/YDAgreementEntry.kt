/*
 * Mutable protocol record whose four fields are all nullable and start as null.
 */
package com.jp.account.cloudhigh.bean

class YDAgreementEntry {
    var protocolType: Int? = null

    //协议的url地址
    var protocolUrl: String? = null

    var appSource: String? = null

    var channel: String? = null
}
