/*
 * Shows a hint message with a sure button and a close icon. The sure button calls the optional
 * OnSureClickListence and then dismisses. The close icon only dismisses.
 */
package com.jp.account.cloudhigh.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jp.account.cloudhigh.R

class RRBudgetHintDialogYD(private val activity: Activity, var hint: String) : YDBaseDialog(activity) {
    /**
     * If no listener is set, the sure button just dismisses.
     */
    var listener: OnSureClickListence? = null

    fun setOnSureClickListence(onSureClickListence: OnSureClickListence) {
        listener = onSureClickListence
    }

    /**
     * hint is copied into tv_hint here, so changing hint after init does not update the displayed
     * text.
     */
    override fun init() {
        findViewById<TextView>(R.id.tv_hint).text = hint
        findViewById<TextView>(R.id.tv_sure)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (listener != null) {
                            listener!!.sure()
                        }
                        this@RRBudgetHintDialogYD.dismiss()
                    }
                })
        findViewById<ImageView>(R.id.iv_clo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
    }


    override fun getContentViewId(): Int = R.layout.dialog_budget_hint


    interface OnSureClickListence {

        fun sure()
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }


    /**
     * Both animation overrides return null.
     */
    override fun setEnterAnim(): Nothing? = null

    override fun setExitAnim(): Nothing? = null
}
