/*
 * Mutable Serializable pair of a privacy password and its confirmation.
 */
package com.jp.account.cloudhigh.bean

import java.io.Serializable

class YDSetPasswordBean : Serializable{
    var confirmPrivacyPassword: String = ""
    var privacyPassword: String = ""
}
