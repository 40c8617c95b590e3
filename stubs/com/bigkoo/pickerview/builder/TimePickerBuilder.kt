// Stands in for Android-PickerView's TimePickerBuilder: collects the options of a year picker.
package com.bigkoo.pickerview.builder

import android.content.Context
import android.graphics.Color
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(val context: Context, val listener: OnTimeSelectListener) {
    var mCancelText = ""
    var mSubmitText = ""
    var mSubCalSize = 17
    var mTitleSize = 18
    var mTitleText = ""
    var mOutSideCancelable = true
    var mCyclic = false
    var mTitleBgColor = Color.WHITE
    var mTitleColor = Color.BLACK
    var mSubmitColor = Color.BLUE
    var mCancelColor = Color.BLUE
    var mBgColor = Color.WHITE
    var mDate: Calendar = Calendar.getInstance()
    var mStartDate: Calendar? = null
    var mEndDate: Calendar? = null
    var mYearLabel = ""

    /** Only the year column is shown, whatever the flags. */
    fun setType(type: BooleanArray) = this

    fun setCancelText(text: String) = apply { mCancelText = text }

    fun setSubmitText(text: String) = apply { mSubmitText = text }

    fun setSubCalSize(size: Int) = apply { mSubCalSize = size }

    fun setContentTextSize(size: Int) = this

    fun setTitleSize(size: Int) = apply { mTitleSize = size }

    fun setTitleText(text: String) = apply { mTitleText = text }

    fun setOutSideCancelable(cancelable: Boolean) = apply { mOutSideCancelable = cancelable }

    fun isCyclic(cyclic: Boolean) = apply { mCyclic = cyclic }

    fun setTitleBgColor(color: Int) = apply { mTitleBgColor = color }

    fun setTitleColor(color: Int) = apply { mTitleColor = color }

    fun setSubmitColor(color: Int) = apply { mSubmitColor = color }

    fun setCancelColor(color: Int) = apply { mCancelColor = color }

    fun setBgColor(color: Int) = apply { mBgColor = color }

    fun setDate(date: Calendar) = apply { mDate = date }

    fun setRangDate(startDate: Calendar, endDate: Calendar) = apply {
        mStartDate = startDate
        mEndDate = endDate
    }

    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) =
        apply { mYearLabel = year }

    fun isCenterLabel(centerLabel: Boolean) = this

    /** Always a bottom panel over the activity's content. */
    fun isDialog(dialog: Boolean) = this

    fun build() = TimePickerView(this)
}
