/*
 * Confirmation dialog at 80% of the screen width with no enter or exit animation. tv_sure reports
 * to the registered OnDeleteClickListence and closes, while tv_cancel only closes.
 */
package com.jp.account.cloudhigh.dialog

import android.app.Activity
import com.jp.account.cloudhigh.R
import kotlinx.android.synthetic.main.dialog_delete_bill.*

/**
 * Asks before a bill is deleted. Confirming calls delete() and then closes the dialog.
 */
class RRDeleteBillDialogYD(private val activity: Activity) : YDBaseDialog(activity) {
    // While this is null, a confirm only closes the dialog.
    var listener: OnDeleteClickListence? = null
    override fun getContentViewId(): Int {
        return R.layout.dialog_delete_bill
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
        tv_cancel.setOnClickListener { dismiss() }
        tv_sure.setOnClickListener {
            listener?.delete()
            dismiss()
        }
    }

    fun setOnDeleteClickListence(onDeleteClickListence: OnDeleteClickListence) {
        listener = onDeleteClickListence
    }

    // Callback for the confirm button only; cancelling reports nothing.
    interface OnDeleteClickListence {
        fun delete()
    }
}
