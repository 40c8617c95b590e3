/*
 * Shows a tip with an optional title, a message, and confirm and cancel buttons. Constructor
 * values are kept in fields and applied to the views in init, and each button calls its optional
 * listener before dismissing the dialog.
 */
package com.jp.account.cloudhigh.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.jp.account.cloudhigh.R

class YDCommonTipDialog(
    context: Context,
    title: String,
    content: String,
    showCancel: Boolean = true,
    confirm: String? = null,
) :
    YDBaseDialog(context) {
    private val contentViewId = R.layout.dialog_common_tip
    private var mTitle: String? = title
    private var mContent: String? = content
    private var mConfirm = confirm
    var onClickListen: OnClickListen? = null
    var onClickCancelListen: OnCancleClickListen? = null
    private var isShowCancel = showCancel

    override fun init() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            onClickCancelListen?.onClickCancel()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            onClickListen?.onClickConfirm()
            dismiss()
        }

        // A null or empty title hides the title view instead of leaving a blank line.
        if (mTitle == null || mTitle?.isEmpty() == true) {
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_title).text = mTitle
        }

        // A null content or confirm label keeps the text set in the layout.
        mContent?.run {
            findViewById<TextView>(R.id.tv_content).text = this
        }

        // Cancel stays visible unless showCancel is false.
        if (!isShowCancel) findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE

        mConfirm?.run {
            findViewById<TextView>(R.id.tv_confirm).text = this
        }
    }

    /**
     * Sets the message on the view directly without changing mContent.
     */
    fun setType(tip: String) {
        findViewById<TextView>(R.id.tv_content).setText(tip)
    }


    override fun getContentViewId(): Int {
        return contentViewId
    }

    /**
     * The public listener fields can also be assigned directly; these setters do the same.
     */
    fun setConfirmListen(
        onClickListen: OnClickListen
    ) {
        this.onClickListen = onClickListen
    }

    fun setCancelListen(
        onClickListen: OnCancleClickListen
    ) {
        this.onClickCancelListen = onClickListen
    }

    override fun setEnterAnim(): Void? {
        return null
    }

    override fun setExitAnim(): Void? {
        return null
    }

    /**
     * Same width scale as the account selector dialog.
     */
    override fun setWidthScale(): Float {
        return 0.8f
    }

    interface OnClickListen {
        fun onClickConfirm()
    }

    interface OnCancleClickListen {
        fun onClickCancel()
    }
}
