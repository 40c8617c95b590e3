/*
 * Holds version info; every field is a nullable String, including mustUpdate.
 */
package com.jp.account.cloudhigh.bean

class YDUpdateInfoBean {
    var versionId: String? = null
    var downloadUrl: String? = null
    var versionBody: String? = null
    var mustUpdate: String? = null
}
