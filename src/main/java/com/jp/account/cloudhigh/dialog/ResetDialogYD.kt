/*
 * Two-button dialog at 80% of the screen width with no animations. Both buttons only report to the
 * OnBtn callback, and neither closes the dialog itself.
 */
package com.jp.account.cloudhigh.dialog

import android.app.Activity
import com.jp.account.cloudhigh.R
import kotlinx.android.synthetic.main.dialog_reset.*

/**
 * Asks before the privacy password is reset. The caller closes the dialog in both answers.
 */
class ResetDialogYD(private val activity: Activity) : YDBaseDialog(activity) {
    // Without a callback, both buttons do nothing and the dialog stays open.
    private var monitorClose: OnBtn? = null
    override fun getContentViewId(): Int {
        return R.layout.dialog_reset
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun init() {
        tv_cancel.setOnClickListener { monitorClose?.onNo() }
        tv_sure.setOnClickListener { monitorClose?.onYes() }
    }

    fun setMonitorClose(onMonitorClose: OnBtn) {
        monitorClose = onMonitorClose
    }

    // onYes is called for tv_sure and onNo for tv_cancel.
    interface OnBtn {
        fun onYes()
        fun onNo()
    }
}
