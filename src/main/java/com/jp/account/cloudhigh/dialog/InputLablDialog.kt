/*
 * Dialog that asks for a label text. Cancel closes it. Confirm shows a toast for blank input;
 * otherwise it passes the trimmed text to the registered listener and closes. Call
 * setOnSeletorRemarkListen before the user confirms, because a confirm with no listener leaves the
 * dialog open and the text unused.
 */
package com.jp.account.cloudhigh.dialog

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.util.ToastUtils

class InputLablDialog(
    /**
     * 上下文
     */
    var mactivity: FragmentActivity
) :
    YNCommonDialogSX() {
    private var mOnSeletorRemarkListen: OnSeletorRemarkListen? = null

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_canlel).setOnClickListener {
            this@InputLablDialog.dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val remark = requireView().findViewById<EditText>(R.id.et_remark).text.toString()
            // Whitespace-only input counts as empty, so "  " is rejected.
            if (remark.trim().isEmpty()) {
                ToastUtils.showLong("标签不能为空")
                return@setOnClickListener
            }
            mOnSeletorRemarkListen?.let {
                // The field is read again and trimmed, so "  work " reaches the listener as
                // "work".
                it.getRemark(requireView().findViewById<EditText>(R.id.et_remark).text.toString().trim())
                this@InputLablDialog.dismiss()
            }
        }
    }

    fun setOnSeletorRemarkListen(onClickListen: OnSeletorRemarkListen) {
        mOnSeletorRemarkListen = onClickListen
    }

    interface OnSeletorRemarkListen {
        fun getRemark(remark: String)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_inout_label
    }

    override fun setWidthScale(): Float = 0.8f
}
