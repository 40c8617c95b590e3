/*
 * Confirmation dialog at 80% of the screen width with no animations. tv_sure calls the registered
 * OnSureClickListence and then closes, while tv_cancel closes without telling anyone.
 */
package com.jp.account.cloudhigh.dialog

import android.app.Activity
import com.jp.account.cloudhigh.R
import kotlinx.android.synthetic.main.dialog_logout.*

/**
 * Last question before the account is deleted. Confirming calls sure() and then closes the dialog.
 */
class RRLogoutDialogYD(private val activity: Activity) : YDBaseDialog(activity) {
    // While this is null, a confirm only closes the dialog.
    var listener: OnSureClickListence? = null
    override fun getContentViewId(): Int {
        return R.layout.dialog_logout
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
            listener?.sure()
            dismiss()
        }
    }

    fun setOnSureClickListence(onSureClickListence: OnSureClickListence) {
        listener = onSureClickListence
    }

    // Called for the confirm button only; cancel is silent.
    interface OnSureClickListence {
        fun sure()
    }
}
