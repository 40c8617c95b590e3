package com.jp.account.cloudhigh.bean

/**
 * configValue holds a YDUpdateInfoBean as JSON. status 1 means the update config is active.
 */
class YDUpdateBean {
    var configValue: String? = null
    var status: Int = 0
}
