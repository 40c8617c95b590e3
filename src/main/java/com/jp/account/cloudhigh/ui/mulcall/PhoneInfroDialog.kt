/*
 * Asks for either a caller name or a caller number, chosen by `type`, and hands the entered text
 * to a registered Listener. `init` sets the label, hint, length limit and keyboard for the type,
 * attaches a watcher that removes spaces, and wires the confirm and cancel buttons. Confirm
 * rejects empty input with a toast; otherwise it passes the text to `onSure` and dismisses.
 * `setSureListener` must be called before confirm is tapped for the text to reach anyone; without
 * a listener the dialog just closes.
 */
package com.jp.account.cloudhigh.ui.mulcall

import android.animation.AnimatorSet
import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher

import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.dialog.YDBaseDialog
import com.jp.account.cloudhigh.ext.click
import com.jp.account.cloudhigh.util.ObjectUtils
import com.jp.account.cloudhigh.util.ToastUtils
import kotlinx.android.synthetic.main.dialog_phone_infro.*

class PhoneInfroDialog(
    private val activity: Activity,
    private val type: Int = 0,
) :
    YDBaseDialog(activity) {

    private var mListener: Listener? = null


    override fun init() {
        // Only 0 and 1 change the views; any other type keeps the label, hint and input settings
        // from the layout.
        when (type) {
            0 -> {
                tv_input.text = "来电人"
                et_name.hint = "请输入来电人"
                // Assigning `filters` replaces any filters from the layout, so the name is capped
                // at 8 characters.
                et_name.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(8))
                et_name.inputType = InputType.TYPE_CLASS_TEXT
            }

            1 -> {
                tv_input.text = "来电号码"
                et_name.hint = "请输入来电号码"
                // Caps the number at 11 digits and switches to a numeric keyboard.
                et_name.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
                et_name.inputType = InputType.TYPE_CLASS_NUMBER
            }
        }
        et_name?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                // Strip any spaces the user types or pastes
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s.toString().contains(" ")) {
                        // Splitting on a space and joining the parts removes every space, e.g.
                        // "138 0013" becomes "1380013". The `setText` call fires this watcher
                        // again, but the new text has no spaces, so it stops after one pass.
                        val parts = s?.toString()?.split(" ")
                        var strBuffer = StringBuffer()
                        parts?.forEach {
                            strBuffer.append(it)
                        }
                        et_name?.setText(strBuffer.toString())
                        // Earlier edits already removed spaces before `start`, so `start` still
                        // lies within the shortened text.
                        et_name?.setSelection(start)
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
        }

        tv_sure.click {
            // For types other than 0 and 1, empty input is not rejected and still reaches
            // `onSure`.
            if (ObjectUtils.isEmpty(et_name.text.toString())) {
                if (type == 0) {
                    ToastUtils.showShort("请输入来电人!")
                    return@click
                } else if (type == 1) {
                    ToastUtils.showShort("请输入来电号码!")
                    return@click
                }
            }
            mListener?.onSure(et_name.text.toString())
            dismiss()
        }

        tv_cancel.click {
            dismiss()
        }
    }

    // Blocks an insertion only when the inserted text is exactly one space; returning null keeps
    // any other input as typed.
    class SpaceFilter : InputFilter {
        override fun filter(
            source: CharSequence, start: Int, end: Int,
            dest: Spanned, dstart: Int, dend: Int
        ): CharSequence? {
            return if (source == " ") "" else null
        }

    }

    interface Listener {
        fun onSure(content: String)
    }

    fun setSureListener(listener: Listener) {
        this.mListener = listener
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_phone_infro
    }

    override fun setWidthScale(): Float {
        return 1f
    }

}
