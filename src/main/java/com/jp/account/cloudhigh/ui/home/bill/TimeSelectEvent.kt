/*
 * Opens a date picker, created once on the activity and reused on later clicks. Each click sets a
 * fresh listener that writes the picked date twice: as display text in 年/月/日 form and as the
 * stored bill date.
 */
package com.jp.account.cloudhigh.ui.home.bill

import android.widget.TextView
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.dialog.SelectTimeDialogYD
import com.jp.account.cloudhigh.util.RxUtils

internal class TimeSelectEvent(private val yd: NewAppendBillActivityYD) : RxUtils.OnEvent {
    override fun onEventClick() { //选择时间
        if (yd.mSelectTimeDialog == null) {
            yd.mSelectTimeDialog = SelectTimeDialogYD(
                yd,
                true,
                true
            )
        }
        yd.mSelectTimeDialog!!.setOnSelectYearListen(object : SelectTimeDialogYD.OnSelectYearListen {
            override fun getYear(year: Int, month: Int, day: Int) {
                // A month or day below 10 gets a leading zero, so 3 shows as "03".
                yd.findViewById<TextView>(R.id.tv_time).text = "${year}年" +
                        (if (month < 10) "0$month" else month) + "月" +
                        (if (day < 10) "0$day" else day) + "日"
                // Uses the same padding as the label, so month 3 and day 7 give a year-03-07
                // value.
                yd.billDate = year.toString() + "-" +
                        (if (month < 10) "0$month" else month) + "-" +
                        (if (day < 10) "0$day" else day)
            }
        })
        yd.mSelectTimeDialog!!.show()
    }
}
