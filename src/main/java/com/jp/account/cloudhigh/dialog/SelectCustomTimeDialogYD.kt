/*
 * Lets the user pick a start date and an end date with year, month and day wheels, and reports the
 * pair once it passes two checks. Two labels hold the dates, and their click handlers keep only
 * one of them selected. Every wheel change builds a "yyyy-MM-dd" string from the three wheels and
 * writes it into the selected label and that label's backing field. Changing the year or the month
 * first recomputes how many days the day wheel offers. Confirm compares the two strings, limits
 * the span with minusMonth, then hands both strings to the listener and closes the dialog.
 */
package com.jp.account.cloudhigh.dialog

import android.animation.AnimatorSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.util.DateUtil
import com.jp.account.cloudhigh.util.ToastUtils
import kotlinx.android.synthetic.main.dialog_select_custom_time.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * @des：选择自定义起止日期弹窗
 */
class SelectCustomTimeDialogYD(var activity: FragmentActivity) :
        YDBaseDialog(activity) {
    /**
     * Receives the confirmed range. While it is null, confirm does nothing and the dialog stays
     * open.
     */
    private var mOnSelectTimeListen: OnSelectTimeListen? = null

    /**
     * Current start date text. It is written by init, setTimeText and setStartEndTime, and read by
     * confirm, which strips its dashes for an integer compare and parses it as "yyyy-MM-dd".
     */
    private var startTime: String? = null
    /**
     * Current end date text, kept and read the same way as startTime.
     */
    private var endTime: String? = null

    override fun getContentViewId(): Int {
        return R.layout.dialog_select_custom_time
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun init() {
        this.setCancelable(true)
        this.setCanceledOnTouchOutside(true)
        // The start label begins selected, so the first wheel change edits the start date.
        tv_start_time.isSelected = true
        // Defaults to the first and last day of the current month. Confirm later strips dashes
        // from these strings and parses them as "yyyy-MM-dd", so what DateUtil returns has to fit
        // that form.
        startTime = DateUtil.getDayHourStr(DateUtil.firstDayOfMonth())
        endTime = DateUtil.getDayHourStr(DateUtil.lastDayOfMonth())
        tv_start_time.text = "${startTime}"
        tv_end_time.text = "${endTime}"
        // Snapshot of the time init ran. The listeners below reuse its DAY_OF_MONTH, so a year or
        // month change resets the day wheel to that day rather than keeping the user's earlier
        // day.
        val calendar = Calendar.getInstance()
        val curYear = calendar[Calendar.YEAR]
        findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.year)
            .minValue = curYear - 20
        findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.year)
            .maxValue = curYear + 100
        val years = ArrayList<String>()
        // One label per wheel value: 121 labels for curYear-20 through curYear+100, in the same
        // order as the wheel's range.
        for (a in curYear - 20..curYear + 100)
            years.add("" + a + "年")
        findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.year).displayedValues =
            years.toTypedArray()
        findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.year)
            .value = curYear
        // Inside the listener, updateNumberOfDays runs before the day value is set, so the day
        // wheel already has the new month's length when its value changes.
        findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.year)
            .setOnValueChangedListener { picker, oldVal, newVal ->
                updateNumberOfDays()
                findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.day)
                    .value = calendar.get(Calendar.DAY_OF_MONTH)
                setTimeText()
            }
        // Twelve empty strings, filled a few steps below with "1月" through "12月" for wheel values
        // 1 to 12.
        val shortMonths: Array<String> =
            arrayOfNulls<String>(12)
                .mapIndexed { index, item ->
                    ""
                }
                .toTypedArray()
        findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.month)
            .visibility = View.VISIBLE
        for (a in 1..12) shortMonths[a - 1] = "" + a + "月"
        findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.month)
            .minValue = 1
        findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.month)
            .maxValue = 12
        findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.month)
            .displayedValues = shortMonths
        findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.month)
            .value = calendar.get(Calendar.MONTH) + 1
        findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.month)
            .setOnValueChangedListener { picker, oldVal, newVal ->
                updateNumberOfDays()
                findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.day)
                    .value = calendar.get(Calendar.DAY_OF_MONTH)
                setTimeText()
            }
        findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.day)
            .visibility = View.VISIBLE
        findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.day)
            .minValue = 1
        // This has to come after the year and month wheels get their values, because it reads both
        // to size the day wheel.
        updateNumberOfDays()
        findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.day)
            .value = calendar.get(Calendar.DAY_OF_MONTH)
        findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.day)
            .setOnValueChangedListener { picker, oldVal, newVal -> setTimeText() }
        // Only switches selection and styling. The wheels keep their positions, so the next wheel
        // change writes the wheels' current date into the newly selected label.
        tv_start_time.setOnClickListener {
            tv_start_time.isSelected = true
            tv_end_time.isSelected = false
            tv_start_time.setTextColor(activity.resources.getColor(R.color.colorAccent))
            tv_start_time.setBackgroundResource(R.drawable.shape_coloraccent_ring_20)
            tv_end_time.setTextColor(activity.resources.getColor(R.color.color_999999))
            tv_end_time.setBackgroundResource(R.drawable.shape_999999_ring_20)
        }
        tv_end_time.setOnClickListener {
            tv_end_time.isSelected = true
            tv_start_time.isSelected = false
            tv_end_time.setTextColor(activity.resources.getColor(R.color.colorAccent))
            tv_end_time.setBackgroundResource(R.drawable.shape_coloraccent_ring_20)
            tv_start_time.setTextColor(activity.resources.getColor(R.color.color_999999))
            tv_start_time.setBackgroundResource(R.drawable.shape_999999_ring_20)
        }
        tv_confirm.setOnClickListener {
            if (mOnSelectTimeListen != null) {
                // The dates are compared as numbers with their dashes removed, for example
                // "2024-03-01" gives 20240301, which is less than 20240331. Equal dates fail this
                // check and show the end-must-be-later toast.
                if (startTime.toString().trim().replace("-", "").toInt() < endTime.toString().trim().replace("-", "").toInt()) {
                    val fmt = SimpleDateFormat("yyyy-MM-dd")
                    val date1: Date =  fmt.parse(startTime.toString().trim())//开始时间
                    val date2: Date =  fmt.parse(endTime.toString().trim())//结束时间
                    // 2024-01-15 to 2025-01-20 gives 12 and passes. 2024-01-15 to 2025-02-20 gives
                    // 13 and shows the toast.
                    if (minusMonth(date1,date2)<=12){
                        mOnSelectTimeListen!!.getYear(startTime.toString(), endTime.toString())
                        dismiss()
                    }else{
                        ToastUtils.showLong("请选择间隔小于12个月时间")
                    }
                } else {
                    ToastUtils.showLong("结束时间应大于开始时间")
                }

            }
        }

    }

    //计算两个时间差，返回的是的月数
    private fun minusMonth(date1: Date, date2: Date): Int {
        // Counts whole calendar months: the year difference times 12 plus the month difference,
        // minus one when the end day falls earlier in its month than the start day. Example:
        // 2024-01-31 to 2024-03-30 gives 0*12+2=2, and since 30<31 the result is 1.
        val calendar1: Calendar = Calendar.getInstance()
        calendar1.time = date1
        val calendar2: Calendar = Calendar.getInstance()
        calendar2.time = date2
        val year1 = calendar1.get(Calendar.YEAR)
        val month1: Int = calendar1.get(Calendar.MONTH)
        val day1: Int = calendar1.get(Calendar.DAY_OF_MONTH)
        val year2 = calendar2.get(Calendar.YEAR)
        val month2: Int = calendar2.get(Calendar.MONTH)
        val day2: Int = calendar2.get(Calendar.DAY_OF_MONTH)
        var months = (year2 - year1) * 12 + (month2 - month1)
        if (day2 < day1) months -= 1
        return months
    }

    /**
     * Month and day are zero-padded below 10, so year 2024, month 3, day 5 gives "2024-03-05". If
     * neither label is selected, nothing changes.
     */
    private fun setTimeText() {
        if (tv_start_time.isSelected) {
            startTime = "${findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.year).value}" +
                    "-${if (findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.month).value < 10)
                        "0${findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.month).value}"
                    else
                        findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.month).value}" +
                    "-${if (findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.day).value < 10)
                        "0${findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.day).value}"
                    else
                        findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.day).value}"
            tv_start_time.text = "${startTime}"
        } else if (tv_end_time.isSelected) {
            endTime = "${findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.year).value}" +
                    "-${if (findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.month).value < 10)
                        "0${findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.month).value}"
                    else
                        findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.month).value}" +
                    "-${if (findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.day).value < 10)
                        "0${findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.day).value}"
                    else
                        findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.day).value}"
            tv_end_time.text = "${endTime}"

        }
    }


    /**
     * Finds the length of the month shown on the wheels, then sets the day wheel's maximum and
     * gives it that many labels. For February 2024 the result is 29.
     */
    private fun updateNumberOfDays() {
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.year)
            .value
        calendar[Calendar.MONTH] = findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.month)
            .value - 1
        // Starting from day 1 and rolling back by one wraps to the last day of the same month.
        // Unlike add, roll leaves the month unchanged.
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar.roll(Calendar.DAY_OF_MONTH, -1)
        val numDays = calendar[Calendar.DAY_OF_MONTH]

        findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.day).maxValue = numDays
        findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.day).displayedValues =
            getNewDays(numDays)

    }

    /**
     * Builds day labels from "1日" up to the given size, so 30 gives "1日" through "30日", one per
     * value of the day wheel's 1..numDays range.
     */
    private fun getNewDays(
        size: Int
    ): Array<String> {
        val days: Array<String> =
            arrayOfNulls<String>(size)
                .mapIndexed { index, item ->
                    ""
                }
                .toTypedArray()
        for (a in days.indices) days[a] = "" + (a + 1) + "日"
        return days
    }

    /**
     * Replaces any listener set earlier.
     */
    fun setOnSelectTimeListen(onClickListen: OnSelectTimeListen) {
        mOnSelectTimeListen = onClickListen
    }

    /**
     * Sets the range that the labels show and that confirm reports.
     */
    fun setStartEndTime(startTime: String, endTime: String) {
        // The wheels are not moved here, so they keep showing their own date until the user turns
        // one.
        this.startTime = startTime
        this.endTime = endTime
        tv_start_time.text = startTime
        tv_end_time.text = endTime
    }


    /**
     * Called only from confirm, after both the order check and the month-span check pass, just
     * before the dialog is dismissed.
     */
    interface OnSelectTimeListen {
        /**
         * 提交选中的时间
         *
         * @param startTime "yyyy-MM-dd"
         * @param endTime   "yyyy-MM-dd"
         */
        fun getYear(startTime: String, endTime: String)
    }
}
