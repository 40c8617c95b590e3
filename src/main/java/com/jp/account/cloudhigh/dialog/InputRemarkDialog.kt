/*
 * Collects a remark and an optional label, then passes both to an OnSeletorRemarkListen when the
 * user confirms. initView runs once the view exists and fills the fields from editRemark and
 * editLabel. It then wires three label sources: the BillUtils label list in a RecyclerView, a
 * child InputLablDialog, and the clear icon. The shared flag isSelectorLabel decides whether the
 * label row shows, whether confirm requires a label, and whether a label is returned at all.
 */
package com.jp.account.cloudhigh.dialog

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.adapter.YDLabelAdapter
import com.jp.account.cloudhigh.bean.LabelBean
import com.jp.account.cloudhigh.util.BillUtils
import com.jp.account.cloudhigh.util.ToastUtils

class InputRemarkDialog(
    var mactivity: FragmentActivity,
    var editRemark: String?,
    var editLabel: String?
) : YNCommonDialogSX() {
    /**
     * Set through setOnSeletorRemarkListen; when it is null, confirm still dismisses without
     * reporting anything.
     */
    private var mOnSeletorRemarkListen: OnSeletorRemarkListen? = null
    /**
     * Created on the first tap of the label text and reused afterwards, but its callback is
     * replaced on every tap.
     */
    var mInputLablDialog: InputLablDialog? = null
    /**
     * Overwritten in initView by BillUtils.getBillLabel(), which may return null or an empty list.
     */
    private var labels: MutableList<LabelBean>? = arrayListOf()
    private var mYDLabelAdapter: YDLabelAdapter? = null
    /**
     * When true, the label row is visible, confirm rejects an empty label, and the label is sent
     * to the listener; when false, an empty string is sent instead.
     */
    var isSelectorLabel = false

    /**
     * initView runs only after the view is inflated, because every lookup in it goes through
     * getView().
     */
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_input_remark
    }

    private fun initView() {
        setCancelable(true)

        // Only non-empty values prefill; a null or "" remark leaves the field as the layout
        // defines it.
        if (!editRemark.isNullOrEmpty()) {
            getView().findViewById<EditText>(R.id.et_remark).setText(editRemark)
        }
        // A preset label starts in the selected state, so confirming without any label text is
        // refused.
        if (!editLabel.isNullOrEmpty()) {
            getView().findViewById<ImageView>(R.id.iv_label).setImageResource(R.mipmap.icon_label_yes)
            isSelectorLabel = true
            getView().findViewById<LinearLayout>(R.id.ly_label).visibility = View.VISIBLE
            getView().findViewById<TextView>(R.id.et_label_content).text = editLabel
        }

        labels = BillUtils.getBillLabel()

        // With no stored labels, no adapter is attached and the ly_top_title header is hidden.
        if (labels != null && labels!!.size > 0) {
            mYDLabelAdapter = YDLabelAdapter(mactivity)
            getView().findViewById<RecyclerView>(R.id.ry_label)?.adapter = mYDLabelAdapter
            mYDLabelAdapter!!.setNewInstance(labels)
            // The adapter holds the same list as labels, so position indexes straight into labels
            // for the chosen labelContent.
            mYDLabelAdapter!!.setOnItemClickListener { adapter, view, position ->
                getView().findViewById<ImageView>(R.id.iv_label).setImageResource(R.mipmap.icon_label_yes)
                getView().findViewById<LinearLayout>(R.id.ly_label).visibility = View.VISIBLE
                isSelectorLabel = true
                getView().findViewById<TextView>(R.id.et_label_content).text = labels!![position].labelContent
            }
        } else {
            getView().findViewById<LinearLayout>(R.id.ly_top_title).visibility = View.GONE
        }
        getView().findViewById<TextView>(R.id.tv_label).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Turning the label off also clears its text, so turning it on again starts empty.
                isSelectorLabel = !isSelectorLabel
                if (isSelectorLabel) {
                    getView().findViewById<ImageView>(R.id.iv_label).setImageResource(R.mipmap.icon_label_yes)
                    getView().findViewById<LinearLayout>(R.id.ly_label).visibility = View.VISIBLE
                } else {
                    getView().findViewById<ImageView>(R.id.iv_label).setImageResource(R.mipmap.icon_label_no)
                    getView().findViewById<TextView>(R.id.et_label_content).setText("")
                    getView().findViewById<LinearLayout>(R.id.ly_label).visibility = View.GONE
                }
            }
        })
        // Replaced below by the listener that opens the label input dialog
        getView().findViewById<TextView>(R.id.et_label_content).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

            }
        })
        // Clears only the text and leaves isSelectorLabel set, so confirm then refuses until a
        // label is entered again.
        getView().findViewById<ImageView>(R.id.iv_colse_label).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                getView().findViewById<TextView>(R.id.et_label_content).setText("")

            }
        })
        getView().findViewById<TextView>(R.id.et_label_content).setOnClickListener(object : View.OnClickListener {
            // The child dialog's result is written back only while the label is still selected,
            // and it also reveals the clear icon.
            override fun onClick(view: View) {
                if (mInputLablDialog == null) {
                    mInputLablDialog = InputLablDialog(mactivity)
                }
                mInputLablDialog!!.setOnSeletorRemarkListen(object : InputLablDialog.OnSeletorRemarkListen {
                    override fun getRemark(remark: String) {
                        if (isSelectorLabel) {
                            getView().findViewById<ImageView>(R.id.iv_colse_label).visibility = View.VISIBLE
                            getView().findViewById<TextView>(R.id.et_label_content).setText(remark)
                        }
                    }
                })
                // showNow commits the fragment immediately, under the tag "mInputLablDialog".
                mInputLablDialog!!.showNow(mactivity.supportFragmentManager, "mInputLablDialog")
            }
        })
        getView().findViewById<TextView>(R.id.tv_canlel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
        getView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A selected label that is blank after trimming shows a long toast and returns, so
                // the dialog stays open.
                if (isSelectorLabel) {
                    val label =
                        getView().findViewById<TextView>(R.id.et_label_content).text.toString().trim()
                    if (label.isEmpty()) {
                        ToastUtils.showLong("标签不能为空")
                        return
                    }
                }

                // The remark is always trimmed; the label is trimmed when selected and otherwise
                // replaced by "".
                if (mOnSeletorRemarkListen != null) {
                    mOnSeletorRemarkListen!!.getRemark(
                        getView().findViewById<EditText>(R.id.et_remark).text.toString().trim(),
                        if (isSelectorLabel) getView().findViewById<TextView>(R.id.et_label_content).text.toString()
                            .trim() else ""
                    )
                }
                dismiss()
            }
        })
    }

    /**
     * Only updates the fields; initView reads them when the view is built, so a call made after
     * that does not change what is shown.
     */
    fun setContent(meditRemark: String?, meditLabel: String?) {
        editRemark = meditRemark
        editLabel = meditLabel
    }

    fun setOnSeletorRemarkListen(onClickListen: OnSeletorRemarkListen) {
        mOnSeletorRemarkListen = onClickListen
    }

    /**
     * tagName is "" whenever no label was selected at confirm.
     */
    interface OnSeletorRemarkListen {
        fun getRemark(remark: String, tagName: String)
    }
}
