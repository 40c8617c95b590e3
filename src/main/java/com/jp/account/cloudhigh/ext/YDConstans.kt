/*
 * Compile-time constants shared across the app: the app source tag, string keys for registration
 * id, token and privacy-protocol status, agreement identifiers, and two H5 page URLs.
 */
package com.jp.account.cloudhigh.ext

object YDConstans {

    const val APP_SOURCE = "ydjzC"
    const val WX_APPID = "YOUR_WX_APPID"

    const val appNotifa = "Notifa"
    /**
     * 注册id
     */
    const val REGISTRATION_ID = "registration_id"

    /**
     *  token
     */
    const val TOKEN = "token"

    /**
     * 同意隐私协议的状态
     */
    const val PROTOCOL_STATUS = "protocol_status"
    /**
     * Unlike the agreement constants below, which are short string keys, this and HELP hold
     * complete page URLs under the same ydjzC path.
     */
    const val USER_LOGOUT_AGREEMENT = "https://h5.example/agreement/ydjzC/logoff.html"

    /**
     * 用户协议
     */
    const val AGREEMENT_USER = "user_agreement"

    /**
     * 隐私政策协议
     */
    const val AGREEMENT_PRIVACY = "privacy_agreement"

    /**
     * 第三方 SDK 应用隐私权限申明
     */
    const val AGREEMENT_SDK_LIST = "sdk_list_agreement"

    /**
     * 个人信息收集清单
     */
    const val AGREEMENT_DETAILED_LIST = "detailed_list_agreement"

    const val HELP = "https://h5.example/agreement/ydjzC/help.html"

    const val LOGIN_AND_FROM_TAG_1 = 1
}
