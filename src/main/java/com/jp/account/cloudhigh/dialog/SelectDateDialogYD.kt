/*
 * Shows a month calendar dialog whose header follows the visible month, and reports a tapped day
 * to a caller-supplied listener. init connects the CalendarView in three ways: the arrow images
 * page through months, month changes rewrite the header, and tapping the header opens a
 * SelectTimeDialogYD year picker whose result moves the calendar to that year. setDate lets a
 * caller move the calendar to a given year and month passed as strings.
 */
package com.jp.account.cloudhigh.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.ui.calendarview.Calendar
import com.jp.account.cloudhigh.ui.calendarview.CalendarView
import com.jp.account.cloudhigh.util.RxUtils
import java.text.SimpleDateFormat
import java.util.Date

class SelectDateDialogYD(private val activity: FragmentActivity, var year: String,var month: String) : YDBaseDialog(activity) {
    /**
     * Stays null until setOnSelectDateListen is called; while it is null, tapping a day neither
     * reports the day nor closes the dialog.
     */
    private var mOnSelectDateListen: OnSelectDateListen? = null
    override fun getContentViewId(): Int {
        return R.layout.dialog_select_date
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

    override fun init() {
    val tv_time=findViewById<TextView>(R.id.tv_time)
        // The header starts from the device's current month, zero-padded by the MM pattern, before
        // the calendar reports any month change.
        tv_time.setText(SimpleDateFormat("yyyy年   MM月").format(Date()))
        findViewById<CalendarView>(R.id.calendarView).setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener{
            override fun onMonthChange(year: Int, month: Int) {
                val tv_time=findViewById<TextView>(R.id.tv_time)
                // The month is written as the calendar reports it, without padding, so month 5
                // shows as 5月.
                tv_time.setText(year.toString()+"年   " + month.toString() + "月")
            }

        })
        findViewById<CalendarView>(R.id.calendarView).setRange(2003,1,1,2073,12,31)
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View) {
                findViewById<CalendarView>(R.id.calendarView).scrollToPre()
            }

        })
        findViewById<ImageView>(R.id.iv_right).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View) {
                findViewById<CalendarView>(R.id.calendarView).scrollToNext()
            }

        })
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Each tap on the header replaces the year picker's listener before showing the picker.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_time),object : RxUtils.OnEvent{
            override fun onEventClick() {
                if (mSelectTimeDialog == null) mSelectTimeDialog =
                    SelectTimeDialogYD(activity)
                mSelectTimeDialog!!.setOnSelectYearListen(object : SelectTimeDialogYD.OnSelectYearListen{
                    override fun getYear(year: Int, month: Int, day: Int) {
                        val tv_time=findViewById<TextView>(R.id.tv_time)
                        // Only the picked year is used; month and day come from the calendar's
                        // current position, with the month padded to two digits, so curMonth 5
                        // gives "05月".
                        tv_time.setText(year.toString()+"年   " + (if (findViewById<CalendarView>(R.id.calendarView).curMonth<10)"0"+findViewById<CalendarView>(R.id.calendarView).curMonth else "${findViewById<CalendarView>(R.id.calendarView).curMonth}") + "月")
                        findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(year,findViewById<CalendarView>(R.id.calendarView).curMonth,findViewById<CalendarView>(R.id.calendarView).curDay)
                    }

                })
                mSelectTimeDialog!!.show()
            }

        })
        findViewById<CalendarView>(R.id.calendarView).setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener{
            override fun onCalendarOutOfRange(calendar: Calendar?) {
            }

            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                // Only clicks count, so a selection reported with isClick false leaves the dialog
                // open.
                if (mOnSelectDateListen != null && isClick){
                    mOnSelectDateListen!!.getDate(calendar!!.year,calendar.month,calendar.day)
                    dismiss()
                }
            }

        })

    }
    /**
     * Moves the calendar to the given year and month and keeps its current day. Both strings must
     * parse as integers, and the year and month fields keep the values after the leading zero is
     * dropped.
     */
    fun setDate(myear:String,mmonth:String){
        year = myear
        // drop a leading zero, e.g. "05" -> "5"
        month = if (mmonth.substring(0,1)=="0")mmonth.substring(1,2) else mmonth
        findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(year.toInt(),month.toInt(),findViewById<CalendarView>(R.id.calendarView).curDay)
    }
    interface OnSelectDateListen {
        fun getDate(year: Int, month: Int,day:Int)
    }
    /**
     * Created on the first header tap and kept for later taps.
     */
    internal var mSelectTimeDialog: SelectTimeDialogYD? = null
    fun setOnSelectDateListen(onClickListen: OnSelectDateListen) {
        mOnSelectDateListen = onClickListen
    }
}
