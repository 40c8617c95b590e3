/*
 * Request holder with three nullable String fields, all null until set.
 */
package com.jp.account.cloudhigh.bean

class YDUpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
