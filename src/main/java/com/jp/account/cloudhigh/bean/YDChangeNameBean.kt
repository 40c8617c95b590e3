/*
 * Holds a nickname, which stays null until it is set.
 */
package com.jp.account.cloudhigh.bean

class YDChangeNameBean {


    var nickname: String? = null//昵称
}
