/*
 * Opens the remark dialog, built once from the activity's current remark and label and then
 * reused. Each click sets a fresh listener and reloads the dialog's content from the activity
 * before showing it.
 */
package com.jp.account.cloudhigh.ui.home.bill

import android.widget.TextView
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.dialog.InputRemarkDialog
import com.jp.account.cloudhigh.util.RxUtils

internal class RemarkEvent(private val yd: NewAppendBillActivityYD) : RxUtils.OnEvent {
    override fun onEventClick() { //备注
        if (yd.mInputRemarkDialog == null) {
            yd.mInputRemarkDialog =
                InputRemarkDialog(yd, yd.editRemark, yd.editLabel)
        }
        yd.mInputRemarkDialog!!.setOnSeletorRemarkListen(object : InputRemarkDialog.OnSeletorRemarkListen {
            override fun getRemark(remark: String, tagName: String) {
                yd.editRemark = remark
                yd.editLabel = tagName
                // Tag comes first with no separator, so tag "Food" and remark "lunch" show as
                // "Foodlunch".
                yd.findViewById<TextView>(R.id.tv_remark).text = tagName + remark
            }
        })
        yd.mInputRemarkDialog!!.setContent(yd.editRemark, yd.editLabel)
        // showNow commits the fragment at once under the tag "mInputRemarkDialog".
        yd.mInputRemarkDialog!!.showNow(yd.supportFragmentManager, "mInputRemarkDialog")
    }
}
