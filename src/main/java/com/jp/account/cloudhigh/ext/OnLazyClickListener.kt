/*
 * Click listener that ignores null views and passes a click to onLazyClick only when
 * clickEnable(v) returns true.
 */
package com.jp.account.cloudhigh.ext

import android.view.View

/**
 *  View.OnClickListener 防止连续点击
 */
interface OnLazyClickListener: View.OnClickListener {

    override fun onClick(v: View?) {
        v?.let {
            if (clickEnable(v)) onLazyClick(v)
        }
    }

    /**
     * 实现此方法
     */
    fun onLazyClick(v: View)
}
