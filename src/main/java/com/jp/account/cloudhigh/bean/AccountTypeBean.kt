package com.jp.account.cloudhigh.bean

/**
 * accounttype is the book type, 1 to 6.
 */
class AccountTypeBean(var accounttype: Int)
