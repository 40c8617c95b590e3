/*
 * Opens a month picker for the home fragment after logging a "chooseMonth" analytics event. The
 * first tap builds the dialog from the year and month parsed out of the tv_home_date label and
 * caches it on the fragment. Every tap then replaces its listener, shows it and resets its date
 * from the current label. A pick scrolls the calendar and stores a zero-padded year-month string
 * on the fragment and in the label. It then reloads the way the account-type choice does: from the
 * network when logged in and online, otherwise from local data.
 */
package com.jp.account.cloudhigh.ui.home

import android.widget.TextView
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.dialog.SelectDateDialogYD
import com.jp.account.cloudhigh.ext.isLogin
import com.jp.account.cloudhigh.ext.showLongToast
import com.jp.account.cloudhigh.ui.calendarview.CalendarView
import com.jp.account.cloudhigh.util.RxUtils
import com.jp.account.cloudhigh.util.isInternetAvailable
import com.umeng.analytics.MobclickAgent

class SelectDateClickListener(private val fragment: NewHomeFragmentYD) : RxUtils.OnEvent {
    override fun onEventClick() {
        MobclickAgent.onEvent(fragment.activity, "chooseMonth")
        // The constructor values only count on the first tap, because setDate after show keeps a
        // reused dialog in step with the label.
        if (fragment.mSelectDateDialog == null) {
            // The shown date is "yyyy-MM": year is the first four chars, month follows the dash
            fragment.mSelectDateDialog = SelectDateDialogYD(
                fragment.requireActivity(),
                fragment.view!!.findViewById<TextView>(R.id.tv_home_date).text.toString().trim()
                    .substring(0, 4),
                fragment.view!!.findViewById<TextView>(R.id.tv_home_date).text.toString().trim()
                    .substring(5, fragment.view!!.findViewById<TextView>(R.id.tv_home_date).text.toString().trim().length)
            )
        }
        fragment.mSelectDateDialog!!.setOnSelectDateListen(object :
            SelectDateDialogYD.OnSelectDateListen {
            override fun getDate(year: Int, month: Int, day: Int) {
                fragment.view!!.findViewById<CalendarView>(R.id.calendarView)
                    .scrollToCalendar(year, month, day)
                // The month is padded to two digits, so month 3 ends in "-03" and month 11 in
                // "-11". This keeps the label in the four-digit-year, dash, month shape that
                // substring(0, 4) and substring(5) read back.
                fragment.chooseMonth = "$year-" + if (month < 10) "0$month" else "$month"
                fragment.view!!.findViewById<TextView>(R.id.tv_home_date).text =
                    fragment.chooseMonth
                if (isLogin()) {
                    if (isInternetAvailable()) {
                        fragment.showProgressDialog(R.string.loaing)
                        fragment.isRefresh = false
                        fragment.isLoadMore = false
                        fragment.requestData()

                    } else {
                        "网络连接失败".showLongToast()
                    }
                } else {
                    fragment.isRefresh = false
                    fragment.isLoadMore = false
                    fragment.refreshLocalData()
                }
            }
        })
        // setDate runs after show and reads the label again, so a cached dialog opens on the
        // currently shown month rather than the month it was built with.
        fragment.mSelectDateDialog!!.show()
        fragment.mSelectDateDialog!!.setDate(
            fragment.view!!.findViewById<TextView>(R.id.tv_home_date).text.toString().trim()
                .substring(0, 4),
            fragment.view!!.findViewById<TextView>(R.id.tv_home_date).text.toString().trim()
                .substring(5, fragment.view!!.findViewById<TextView>(R.id.tv_home_date).text.toString().trim().length)
        )

    }

}
