/*
 * Update prompt at 80% of the screen width. The title carries versionId and the body shows
 * versionBody. Tapping tv_sure sends downloadUrl to an ACTION_VIEW intent.
 */
package com.jp.account.cloudhigh.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.jp.account.cloudhigh.R
import kotlinx.android.synthetic.main.dialog_new_version.*

/**
 * Shows a newer version and its notes. Updating hands downloadUrl to a viewer. mustUpdate "1"
 * leaves no way to close the dialog.
 */
class YDNewVersionDialog(
    private val activity: Activity,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: String
) : YDBaseDialog(activity) {
    override fun getContentViewId(): Int {
        return R.layout.dialog_new_version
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
        tv_title.text = "发现新版本 V$versionId"
        tv_content.text = versionBody
        // Only the exact string "1" forces the update: back presses and outside touches no longer
        // close the dialog, and the cancel button is hidden.
        if (mustUpdate == "1") {
            setCancelable(false)
            tv_cancel.visibility = View.GONE
        }
        tv_cancel.setOnClickListener { dismiss() }
        // For a forced update the dialog stays open after the viewer starts, so it is still there
        // on returning to the app.
        tv_sure.setOnClickListener {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            if (mustUpdate != "1") {
                dismiss()
            }
        }
    }
}
