package com.jp.account.cloudhigh.ui.mulcall

/**
 * One call-screen style: its number (1 to 4), its thumbnail and whether it is the chosen one.
 */
class StyleItem(var style: Int, var resource: Int, var isCheck: Boolean) {
}
