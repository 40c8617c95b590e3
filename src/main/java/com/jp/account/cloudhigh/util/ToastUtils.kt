/*
 * Shows toasts through the application context held in YDMyApplication.CONTEXT, so callers need no
 * Activity.
 */
package com.jp.account.cloudhigh.util

import android.widget.Toast
import com.jp.account.cloudhigh.app.YDMyApplication

object ToastUtils {

    fun showLong(msg: CharSequence) {
        Toast.makeText(YDMyApplication.CONTEXT, msg, Toast.LENGTH_LONG).show()
    }

    fun showShort(msg: CharSequence) {
        Toast.makeText(YDMyApplication.CONTEXT, msg, Toast.LENGTH_SHORT).show()
    }
}
