/*
 * Serializable holder for a privacy password, empty by default.
 */
package com.jp.account.cloudhigh.bean

import java.io.Serializable

class YDCancelPasswordBean : Serializable {
    var privacyPassword: String = ""//隐私密码
}
