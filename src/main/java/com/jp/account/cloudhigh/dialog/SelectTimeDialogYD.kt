/*
 * Shows a year picker that can also show month and day pickers, and passes the picked values to
 * OnSelectYearListen on confirm. init sets up the year picker around the current year and the
 * buttons, then setShowMonth adds the month picker and, when isshowDay is also set, the day
 * picker. Moving any picker away from its starting value shows the back-to-current button, which
 * resets the pickers to today. When days are shown, a change of year or month rebuilds the day
 * range through updateNumberOfDays.
 */
package com.jp.account.cloudhigh.dialog

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jp.account.cloudhigh.R
import com.shawnlin.numberpicker.NumberPicker
import java.util.Calendar

class SelectTimeDialogYD(private val activity: FragmentActivity,var isshowMonth:Boolean=false,var isshowDay:Boolean=false) : YDBaseDialog(activity) {
    override fun getContentViewId(): Int {
        return R.layout.dialog_select_time
    }

    override fun setEnterAnim(): Void? {
        return null
    }

    override fun setExitAnim(): Void? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    private var mOnSelectYearListen: OnSelectYearListen? = null

    /**
     * These are the starting values captured in init and setShowMonth. Each picker's listener
     * compares only its own new value against its own starting value.
     */
    private var currentYear=0
    private var currentMonth=0
    private var currentDay=0
    override fun init() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val minYear: Int
        val maxYear: Int
        // The range runs from 20 years back to 50 years ahead, which is 71 values. The label array
        // below has one "N年" entry per value, so it matches the picker's range.
        minYear = year - 20
        maxYear = year + 50
        findViewById<NumberPicker>(R.id.year).minValue = minYear
        findViewById<NumberPicker>(R.id.year).maxValue = maxYear
        val vs= mutableListOf<String>()
        for (i in minYear..maxYear)vs.add("${i}年")
        findViewById<NumberPicker>(R.id.year).displayedValues = vs.toTypedArray()
        findViewById<NumberPicker>(R.id.year).value = year
        currentYear=year
        findViewById<NumberPicker>(R.id.year).setOnValueChangedListener(NumberPicker.OnValueChangeListener
        { picker, oldVal, newVal ->

            if (isshowDay) {
                updateNumberOfDays()
                //当天号数也需要同步变化
                findViewById<NumberPicker>(R.id.day).value = calendar.get(Calendar.DATE)
            }

          // Moving the year back to its starting value hides the button again, even if the month
          // or day still differs.
          setVisibleBackcurrent(newVal!=currentYear)
        })
        // This must run after the year picker is set, because updateNumberOfDays inside it reads
        // the year picker's value.
        setShowMonth(isshowMonth)

        findViewById<TextView>(R.id.tv_back_current).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                findViewById<NumberPicker>(R.id.year).value = year
                findViewById<NumberPicker>(R.id.month).value = calendar.get(Calendar.MONTH)+1
               // Setting values fires no change listener, so the day range is rebuilt here.
               if (isshowDay) updateNumberOfDays()
               if (isshowDay)findViewById<NumberPicker>(R.id.day).value = calendar.get(Calendar.DATE)
                findViewById<TextView>(R.id.tv_back_current).visibility=View.GONE
            }
        })
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                dismiss()

            }
        })
        // The three picker values are passed as they stand. The dialog closes even when no
        // listener is set.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (mOnSelectYearListen != null) {
                    mOnSelectYearListen!!.getYear(findViewById<NumberPicker>(R.id.year).value, findViewById<NumberPicker>(R.id.month).value, findViewById<NumberPicker>(R.id.day).value)
                }
                dismiss()
            }
        })
    }

    /**
     * When isshowMonth is true, this hides the back and cancel buttons, labels the month picker 1月
     * to 12月 and sets it to the current month. The day picker is added only when isshowDay is also
     * true.
     */
    fun setShowMonth(isshowMonth:Boolean){
        if (isshowMonth)
        {
            val calendar = Calendar.getInstance()
            findViewById<TextView>(R.id.tv_back_current).visibility=View.GONE
            findViewById<TextView>(R.id.tv_cancel).visibility=View.GONE
            findViewById<NumberPicker>(R.id.month).visibility=View.VISIBLE
            val vs= Array(12){""}
            for (i in 1..12)vs[i-1]="${i}月"
            findViewById<NumberPicker>(R.id.month).minValue = 1
            findViewById<NumberPicker>(R.id.month).maxValue = 12
            findViewById<NumberPicker>(R.id.month).displayedValues = vs
            // Calendar.MONTH counts from 0, so 1 is added to match the picker's range of 1 to 12.
            findViewById<NumberPicker>(R.id.month).value = calendar.get(Calendar.MONTH)+1
            currentMonth=calendar.get(Calendar.MONTH)+1
            findViewById<NumberPicker>(R.id.month).setOnValueChangedListener(NumberPicker.OnValueChangeListener
            { picker, oldVal, newVal ->
                if (isshowDay) {
                    updateNumberOfDays()
                    //当天号数也需要同步变化
                    findViewById<NumberPicker>(R.id.day).value = calendar.get(Calendar.DATE)
                }

                setVisibleBackcurrent(newVal!=currentMonth)
            })
            if (isshowDay) {
                findViewById<NumberPicker>(R.id.day).visibility=View.VISIBLE
                findViewById<NumberPicker>(R.id.day).minValue=1
                // The day range must be set before the value below, so that today's date falls
                // inside the current month's length.
                updateNumberOfDays()
                findViewById<NumberPicker>(R.id.day).value=calendar.get(Calendar.DATE)
                currentDay=calendar.get(Calendar.DATE)
                findViewById<NumberPicker>(R.id.day).setOnValueChangedListener(NumberPicker.OnValueChangeListener
                { picker, oldVal, newVal -> setVisibleBackcurrent(newVal!=currentDay) })

            }
        }else findViewById<NumberPicker>(R.id.month).visibility=View.GONE
    }

    private fun  setVisibleBackcurrent(visible:Boolean){
        findViewById<TextView>(R.id.tv_back_current).visibility=if (visible) View.VISIBLE else View.GONE

    }

    /**
     * Finds the month's length from the year and month pickers. Setting the date to the 1st and
     * rolling DATE back by one wraps to the last day without changing the month, so a leap-year
     * February gives 29. The day picker's maximum and its labels are then replaced together.
     */
    private fun updateNumberOfDays() {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, findViewById<NumberPicker>(R.id.year).value)
        calendar.set(Calendar.MONTH, findViewById<NumberPicker>(R.id.month).value - 1)
        calendar.set(Calendar.DATE, 1)
        calendar.roll(Calendar.DATE, -1)
        val maxDay = calendar.get(Calendar.DATE)
        findViewById<NumberPicker>(R.id.day).maxValue = maxDay
        findViewById<NumberPicker>(R.id.day).displayedValues = getNewDays(maxDay)

    }
    /**
     * Returns the labels "1日" up to "N日", one for each day from 1 to days, which matches the day
     * picker's range.
     */
    private fun getNewDays(days: Int): Array<String?> {
        val newDays = arrayOfNulls<String>(days)
        for (i in 0 until days) {
            newDays[i] = (i + 1).toString() + "日"
        }
        return newDays
    }
    interface OnSelectYearListen {
        fun getYear(year: Int, month: Int,day:Int)
    }

    fun setOnSelectYearListen(onClickListen: OnSelectYearListen) {
        mOnSelectYearListen = onClickListen
    }
}
