/*
 * Carries a single login token, which is null until set.
 */
package com.jp.account.cloudhigh.bean

class YDMobileOneClickAuthRequest {
    var loginToken: String? = null
}
