/*
 * Mutable settings for creating an account book: the book type (starts at 0) and whether a delete
 * option is shown (starts false).
 */
package com.jp.account.cloudhigh.bean

class CreateAccountTypeRequst {
    //账本类型
    var booksType = 0

    //是否显示删除
    var isshowDeleta = false
}
