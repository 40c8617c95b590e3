/*
 * Holds a verify code, a mobile number and a uuid, each of which may be null.
 */
package com.jp.account.cloudhigh.bean

class YDWxAuthBindMobileRequest {
    var verifyCode: String? = null
    var mobile: String? = null
    var uuid: String? = null
}
