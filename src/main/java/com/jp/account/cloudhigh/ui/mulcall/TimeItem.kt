/*
 * Holds one duration value and a checked flag that the selection list changes in place.
 */
package com.jp.account.cloudhigh.ui.mulcall

class TimeItem(var time: Int, var isCheck: Boolean) {
}
