/*
 * Callback that receives a chosen date as a string.
 */
package com.jp.account.cloudhigh.ui.home

interface SelectDateListenerYD {
    fun onSelectDate(date: String)
}
