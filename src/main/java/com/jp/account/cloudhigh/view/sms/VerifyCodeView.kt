/*
 * Lays out four equal-width cells, then an almost invisible EditText after them. Each change to
 * that field's text is copied into the cells one character per cell. When the text reaches full
 * length, the listener fires. The length filter keeps the text within the cell count, so each
 * character has a cell.
 */
package com.jp.account.cloudhigh.view.sms

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.jp.account.cloudhigh.R

/**
 * Four code cells fed by a hidden EditText. Tapping the view opens the keyboard; once all four
 * digits are typed, onAllFilled gets the code.
 */
class VerifyCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val codeLength = 4
    private val cells = ArrayList<TextView>()
    private val editText = EditText(context)
    private var onAllFilledListener: OnAllFilledListener? = null

    init {
        orientation = HORIZONTAL
        // 8 dp converted to pixels, used both as each cell's side margin and as its border's
        // corner radius.
        val margin = (8 * resources.displayMetrics.density).toInt()
        for (i in 0 until codeLength) {
            val cell = TextView(context)
            cell.gravity = Gravity.CENTER
            cell.textSize = 22f
            cell.setTextColor(resources.getColor(R.color.color_383838))
            cell.background = GradientDrawable().apply {
                setStroke(2, resources.getColor(R.color.color_dddddd))
                cornerRadius = margin.toFloat()
            }
            // Zero width with weight 1 splits the row equally among the cells.
            val params = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            params.setMargins(margin, 0, margin, 0)
            addView(cell, params)
            cells.add(cell)
        }

        // One pixel wide and transparent: it only takes the typed digits.
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        // Caps the text at codeLength, so afterTextChanged never indexes past the last cell.
        editText.filters = arrayOf(InputFilter.LengthFilter(codeLength))
        editText.setBackgroundColor(Color.TRANSPARENT)
        editText.setTextColor(Color.TRANSPARENT)
        editText.isCursorVisible = false
        addView(editText, LayoutParams(1, LayoutParams.MATCH_PARENT))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                for (i in 0 until codeLength) {
                    // Cells past the text's end are cleared, so deleting a digit empties its cell;
                    // "12" shows 1, 2 and two blank cells.
                    cells[i].text = if (i < s.length) s[i].toString() else ""
                }
                // Fires on every change that leaves four digits, not once per code; with no
                // listener set, nothing is called.
                if (s.length == codeLength) {
                    onAllFilledListener?.onAllFilled(s.toString())
                }
            }
        })

        setOnClickListener {
            // The field takes focus first, so the keyboard opened next types into it.
            editText.requestFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, 0)
        }
    }

    fun setOnAllFilledListener(onAllFilledListener: OnAllFilledListener) {
        this.onAllFilledListener = onAllFilledListener
    }

    interface OnAllFilledListener {
        fun onAllFilled(str: String)
    }
}
