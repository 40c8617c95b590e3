package com.jp.account.cloudhigh.ext

import android.os.SystemClock
import android.view.View
import android.widget.Toast
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.app.YDMyApplication
import com.jp.account.cloudhigh.util.ThreadUtils

/**
 * Long toast with the application context, shown on the main thread.
 */
fun showLongToast(msg: String) {
    ThreadUtils.runOnUiThread {
        Toast.makeText(YDMyApplication.CONTEXT, msg, Toast.LENGTH_LONG).show()
    }
}

@JvmName("showLongToastOf")
fun String.showLongToast() = showLongToast(this)

/**
 * Click listener that drops repeated clicks (OnLazyClickListener).
 */
@JvmName("clickOn")
fun View.click(block: (View) -> Unit) {
    setOnClickListener(object : OnLazyClickListener {
        override fun onLazyClick(v: View) = block(v)
    })
}

fun click(view: View, block: (View) -> Unit) = view.click(block)

private const val CLICK_INTERVAL = 500L

/**
 * False when the view was clicked less than CLICK_INTERVAL ms ago; the last click time is kept in
 * the view's tag.
 */
fun clickEnable(v: View): Boolean {
    val now = SystemClock.elapsedRealtime()
    val last = v.tag as? Long
    if (last != null && now - last < CLICK_INTERVAL) return false
    v.tag = now
    return true
}

fun getAppTheme(): Int = R.style.AppTheme
