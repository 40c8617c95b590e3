/*
 * Shows a 24-hour time picker in a full-width dialog and keeps the chosen time as an "HH:mm"
 * string in `date`. `date` starts at the current time and is rebuilt on every picker change. The
 * commit button passes `date` to the listener's `onYes`; cancel calls `onNo`. `setMonitorClose`
 * must be called before either button is tapped.
 */
package com.jp.account.cloudhigh.dialog

import android.content.Context
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.util.DateUtil
import com.jp.account.cloudhigh.util.RxUtils
import kotlinx.android.synthetic.main.dialog_time.*
import java.util.Date

class RRTimeDialogYD(context: Context) : YDBaseDialog(context) {
    interface OnBtnSelect {
        fun onYes(date:String)
        fun onNo()
    }
    private var monitorClose: OnBtnSelect? = null

    var date = ""

    fun setMonitorClose(onMonitorClose: OnBtnSelect?) {
        monitorClose = onMonitorClose
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_time
    }

    override fun setWidthScale(): Float {
        return 1f
    }


    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }



    override fun init(){
        dp_date.setIs24HourView(true)
        setCanceledOnTouchOutside(true)
        RxUtils.doubleClick(tv_commit, object : RxUtils.OnEvent {
            override fun onEventClick() {
                monitorClose!!.onYes(date)
            }

        })

        RxUtils.doubleClick(tv_cancel, object : RxUtils.OnEvent {
            override fun onEventClick() {
                monitorClose!!.onNo()
            }

        })
        dp_date.setOnTimeChangedListener { timePicker, hourOfDay, minute ->
            date = if (minute.toString().length < 2) {
                if (hourOfDay.toString().length < 2) {
                    "0${hourOfDay}:0${minute}"
                } else {
                    "${hourOfDay}:0${minute}"
                }
            } else {
                if (hourOfDay.toString().length < 2) {
                    "0${hourOfDay}:${minute}"
                } else {
                    "${hourOfDay}:${minute}"
                }
            }
        }
        // Seeds `date` so committing without moving the picker still reports the current time.
        date = DateUtil.toLocaleString(Date(), "HH:mm")
    }
}
