/*
 * Shows a DatePicker preset from initialDate and keeps date as a "yyyy-MM-dd" string that follows
 * the picker. The commit button passes date to OnBtnSelect.onYes, and the cancel button calls
 * onNo; both are wired through RxUtils.doubleClick. setMonitorClose has to be called before either
 * button is pressed, because both handlers dereference monitorClose with !!.
 */
package com.jp.account.cloudhigh.dialog

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.widget.DatePicker
import android.widget.TextView
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.util.RxUtils
import java.util.Locale
import org.jetbrains.anko.sdk27.coroutines.onDateChanged

class RRDateDialogYD(context: Context, private var initialDate: String) : YDBaseDialog(context) {
    private val contentViewId: Int = R.layout.dialog_date
    private var monitorClose: OnBtnSelect? = null
    /**
     * Stays empty until init, then holds initialDate or the last value picked.
     */
    var date = ""
    fun setMonitorClose(onMonitorClose: OnBtnSelect?) {
        monitorClose = onMonitorClose
    }

    override fun init() {
        setCanceledOnTouchOutside(true)
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_commit), object : RxUtils.OnEvent {
            override fun onEventClick() {
                monitorClose!!.onYes(date)
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_cancel), object : RxUtils.OnEvent {
            override fun onEventClick() {
                monitorClose!!.onNo()
            }
        })
        // initialDate is expected as "yyyy-MM-dd"
        val year: String = initialDate.substring(0, 4)
        // The substring ranges 5–7 and 8–10 skip the dashes; for example "07" becomes 7, then
        // minus 1 because DatePicker months count from zero, giving 6.
        val month: String = initialDate.substring(5, 7)
        val day: String = initialDate.substring(8, 10)
        findViewById<DatePicker>(R.id.dp_date).updateDate(
            year.toInt(),
            month.toInt() - 1, day.toInt()
        )
        // setOnDateChangedListener exists from API 26; below that the listener goes in through
        // init().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById<DatePicker>(R.id.dp_date).onDateChanged { view, year, monthOfYear, dayOfMonth ->
                var month = (monthOfYear + 1).toString()
                var day = dayOfMonth.toString()

                month = if (month.length < 2) {
                    "0$month"
                } else {
                    month
                }
                day = if (day.length < 2) {
                    "0$dayOfMonth"
                } else {
                    day
                }
                date = "" + year + "-" + month + "-" + day
            }
        } else {
            val picker = findViewById<DatePicker>(R.id.dp_date)
            // Re-initialises the picker with the values updateDate just set; %02d pads the same
            // way, with m + 1 undoing the zero-based month.
            picker.init(picker.year, picker.month, picker.dayOfMonth) { _, y, m, d ->
                date = String.format(Locale.US, "%d-%02d-%02d", y, m + 1, d)
            }
        }
        // Until the picker changes, date holds the preset initialDate.
        if (TextUtils.isEmpty(date)){
            date = initialDate
        }
    }

    override fun getContentViewId(): Int = contentViewId

    interface OnBtnSelect {
        fun onYes(time: String?)
        fun onNo()
    }

    /**
     * The width scale is 1.0 here, against 0.8 in the hint dialog.
     */
    override fun setWidthScale(): Float {
        return 1.0f
    }


    override fun setEnterAnim(): Nothing? = null

    override fun setExitAnim(): Nothing? = null
}
