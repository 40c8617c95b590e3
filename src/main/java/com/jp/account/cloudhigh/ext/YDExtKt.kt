package com.jp.account.cloudhigh.ext

/**
 * isLogin for callers that reach it through the class name.
 */
object YDExtKt {

    fun isLogin(): Boolean = com.jp.account.cloudhigh.ext.isLogin()
}
