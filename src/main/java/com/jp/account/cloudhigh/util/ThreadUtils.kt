package com.jp.account.cloudhigh.util

import android.os.Handler
import android.os.Looper

object ThreadUtils {

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    fun runOnUiThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }
}
