/*
 * Wraps a view's click listener so clicks closer than WINDOW ms to the last accepted one are
 * dropped.
 */
package com.jp.account.cloudhigh.util

import android.os.SystemClock
import android.view.View

/**
 * Click listener that ignores repeated clicks within a short window.
 */
object RxUtils {

    private const val WINDOW = 500L

    fun doubleClick(view: View, onEvent: OnEvent) {
        var last: Long? = null
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // The first click always fires. Each call keeps its own last time, and elapsedRealtime
            // ignores wall-clock changes.
            if (last == null || now - last!! >= WINDOW) {
                last = now
                onEvent.onEventClick()
            }
        }
    }

    interface OnEvent {
        fun onEventClick()
    }
}
