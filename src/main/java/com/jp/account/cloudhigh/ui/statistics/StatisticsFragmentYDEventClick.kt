/*
 * Handles a click on the statistics time bar by opening a date picker that depends on the
 * fragment's statisticsMode: mode 0 opens a start/end range dialog, and any other mode opens a
 * year dialog that also shows months in mode 2. Each dialog is created once and kept on the
 * fragment, but its listener is replaced on every click. A picked value is written back into the
 * fragment's time fields and the tv_time label, then requestOutData reloads the statistics for the
 * new period.
 */
package com.jp.account.cloudhigh.ui.statistics

import android.widget.TextView

import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.dialog.SelectCustomTimeDialogYD
import com.jp.account.cloudhigh.dialog.SelectTimeDialogYD
import com.jp.account.cloudhigh.util.RxUtils

/**
 * 点击时间栏，按统计模式弹出自定义时间或年/月选择框
 */
class StatisticsFragmentYDEventClick(private val fragment: StatisticsFragmentYD) :
    RxUtils.OnEvent {
    override fun onEventClick() {
        // In mode 0, startTime and endTime must already be non-null, because they are passed to
        // the dialog with !! after it is shown.
        if (fragment.statisticsMode == 0) {
            if (fragment.mSelectCustomTimeDialog == null) {
                fragment.mSelectCustomTimeDialog = SelectCustomTimeDialogYD(
                    fragment.requireActivity()
                )
            }
            // Setting the listener on every click replaces the previous one on the cached dialog,
            // so each selection reaches only this callback.
            fragment.mSelectCustomTimeDialog!!.setOnSelectTimeListen(object :
                SelectCustomTimeDialogYD.OnSelectTimeListen {
                override fun getYear(startTime: String, endTime: String) {
                    fragment.startTime = startTime
                    fragment.endTime = endTime
                    fragment.view!!.findViewById<TextView>(R.id.tv_time).text =
                        "${fragment.startTime}-${fragment.endTime}"
                    fragment.requestOutData()
                }
            })
            fragment.mSelectCustomTimeDialog!!.show()
            fragment.mSelectCustomTimeDialog!!.setStartEndTime(fragment.startTime!!, fragment.endTime!!)
        } else {
            // The month flag given to the constructor reflects only the mode at first creation, so
            // setShowMonth is called on every opening to let the same dialog serve both year and
            // month modes.
            if (fragment.mSelectTimeDialog == null) {
                fragment.mSelectTimeDialog = SelectTimeDialogYD(
                    fragment.requireActivity(),
                    fragment.statisticsMode == 2,
                    false
                )
            }
            fragment.mSelectTimeDialog!!.setOnSelectYearListen(object :
                SelectTimeDialogYD.OnSelectYearListen {
                override fun getYear(year: Int, month: Int, day: Int) {
                    fragment.year = year
                    fragment.monthly = month
                    // Mode 2 labels the bar as year年month月; other non-zero modes show only year年,
                    // although the month is still stored.
                    if (fragment.statisticsMode == 2) {
                        fragment.view!!.findViewById<TextView>(R.id.tv_time)
                            .setText("${fragment.year}年${fragment.monthly}月")
                    } else {
                        fragment.view!!.findViewById<TextView>(R.id.tv_time)
                            .setText("${fragment.year}年")
                    }
                    fragment.requestOutData()
                }
            })
            fragment.mSelectTimeDialog!!.show()
            fragment.mSelectTimeDialog!!.setShowMonth(fragment.statisticsMode == 2)
        }
    }
}
