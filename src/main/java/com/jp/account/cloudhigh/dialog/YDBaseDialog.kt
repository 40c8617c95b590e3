package com.jp.account.cloudhigh.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import com.jp.account.cloudhigh.R

/**
 * Base of the app's dialogs. The subclass gives its layout and the window width as a share of the
 * screen width. init() runs in onCreate, after the layout is set, so the views and the subclass's
 * own fields exist by then.
 */
abstract class YDBaseDialog(context: Context) : Dialog(context, R.style.BaseDialogStyle) {

    abstract fun getContentViewId(): Int

    abstract fun setWidthScale(): Float

    abstract fun init()

    abstract fun setEnterAnim(): Any?

    abstract fun setExitAnim(): Any?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        // For example, a scale of 0.8f on a 1080 px wide screen gives an 864 px wide window.
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        init()
    }
}
