/*
 * Shows a confirmation dialog with the given hint: cancel just closes it, while sure runs the
 * optional listener first.
 */
package com.jp.account.cloudhigh.dialog

import android.app.Activity
import com.jp.account.cloudhigh.R
import kotlinx.android.synthetic.main.warning_dialog.*

class RRWarningDialogYD(private val activity: Activity, var hint: String) : YDBaseDialog(activity) {
    var listener: OnSureClickListence? = null
    override fun getContentViewId(): Int {
        return R.layout.warning_dialog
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
        tv_hint.text = hint
        tv_cancel.setOnClickListener { dismiss() }
        tv_sure.setOnClickListener {
            // With no listener set, sure only dismisses, acting like cancel.
            if (listener != null) {
                listener!!.sure()
            }
            dismiss()
        }
    }

    fun setOnSureClickListence(onSureClickListence: OnSureClickListence) {
        listener = onSureClickListence
    }

    interface OnSureClickListence {
        fun sure()
    }
}
