/*
 * Mutable Serializable pair of a mobile number and its verification code.
 */
package com.jp.account.cloudhigh.bean

import java.io.Serializable

class YDSettingSecureBean : Serializable{
    var mobile: String = ""
    var verifyCode: String = ""
}
