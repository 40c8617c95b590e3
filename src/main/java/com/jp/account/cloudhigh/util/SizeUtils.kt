/*
 * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating: 10 dp at density
 * 2.75 gives 28.
 */
package com.jp.account.cloudhigh.util

import com.jp.account.cloudhigh.app.YDMyApplication

object SizeUtils {

    fun dp2px(dp: Float): Int =
        (dp * YDMyApplication.CONTEXT.resources.displayMetrics.density + 0.5f).toInt()
}
