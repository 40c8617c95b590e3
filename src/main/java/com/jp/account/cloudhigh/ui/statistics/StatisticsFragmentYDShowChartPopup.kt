/*
 * Loads bill details for a tapped chart point and shows them in the fragment's popup window near
 * the touch. The request is awaited, and the views are filled only for code 200 with a non-empty
 * list. The popup is then measured and placed relative to the line chart's screen origin. Other
 * codes lead to a login prompt or a toast, and exceptions are toasted. The fragment's popupWindow
 * must already exist.
 */
package com.jp.account.cloudhigh.ui.statistics

import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.github.mikephil.charting.charts.LineChart
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.ext.againLogin
import com.jp.account.cloudhigh.ext.showLongToast
import com.jp.account.cloudhigh.ext.tokenStatusInvalid

/** 显示Popup框内容 */
suspend fun showChartPopupData(
    fragment: StatisticsFragmentYD,
    map: Map<String, Any>,
    tvTime: TextView,
    tvAmount: TextView,
    amount: String,
    x: Int,
    v: View,
    y: Int,
    isLong: Boolean
) {
    try {
        val js = YDRetrofitClient(NEW_URL).service.getBillDetails(map)
        if (js.code == 200) {
            if (js.data != null && js.data.size > 0) {
                tvTime.text = js.data[0].billDate
                tvAmount.text = amount

                //测量屏幕宽高
                val metrics = DisplayMetrics()
                val windowManager: WindowManager =
                    fragment.requireActivity().getWindowManager()
                windowManager.getDefaultDisplay().getMetrics(metrics)
                val screenWidth = metrics.widthPixels
                val screenHeight = metrics.heightPixels

                // The chart's screen position is added to x and y, which are treated as offsets
                // inside the chart, to turn them into screen coordinates.
                val locations = IntArray(2)
                fragment.view!!.findViewById<LineChart>(R.id.line_chart)
                    .getLocationOnScreen(locations)
                val lineChartTop = locations[1]

                // Measuring with unspecified specs (0, 0) gives the content's natural size before
                // it has been shown.
                fragment.popupWindow!!.contentView.measure(0, 0)
                // popHeight lifts the popup above the touch point.
                val popHeight = fragment.popupWindow!!.contentView.measuredHeight
                val popWidth = fragment.popupWindow!!.contentView.measuredWidth

                val offset: Int = fragment.dp2px(21f)

                when {
                    // Near the right edge the popup sits entirely left of the touch: with
                    // screenWidth 1080, popWidth 300 and x 900, 1200 > 1080, so its left edge is
                    // the chart's left plus 590.
                    x + popWidth > screenWidth -> {
                        fragment.popupWindow!!.showAtLocation(v, Gravity.NO_GRAVITY, locations[0] + x - 10 - popWidth, locations[1] + y - popHeight)
                    }
                    // When centering would push the popup past the left side, x cancels out and
                    // the left edge becomes the chart's left minus 10 minus offset.
                    x + offset - popWidth / 2 < 0 -> {
                        fragment.popupWindow!!.showAtLocation(v, Gravity.NO_GRAVITY, locations[0] + x - 10 - (x + offset), locations[1] + y - popHeight)
                    }
                    else -> {
                        // Otherwise the popup is centered on the touch point, shifted 10 pixels
                        // left.
                        fragment.popupWindow!!.showAtLocation(v, Gravity.NO_GRAVITY, locations[0] + x - 10 - (popWidth / 2), locations[1] + y - popHeight)
                    }
                }

                // A tap popup closes itself after 2000 ms, and only if it is still showing then; a
                // long-press popup stays open.
                if (!isLong) {
                    v.postDelayed(object : Runnable {
                        override fun run() {
                            if (fragment.popupWindow != null && fragment.popupWindow!!.isShowing) fragment.popupWindow!!.dismiss()
                        }
                    }, 2000)
                }
            }
        } else {
            //登录相关，判断token状态是否失效
            if (js.code.tokenStatusInvalid(js.message)) fragment.requireActivity().againLogin()
            else js.message.showLongToast()
        }
    } catch (e: Exception) {
        e.toString().showLongToast()
    }
}
