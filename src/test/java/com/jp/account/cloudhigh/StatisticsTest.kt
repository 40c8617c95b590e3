/*
 * Tests the Statistics tab: month, year and custom-range totals, the line chart, the category and
 * tag breakdowns, the point popup and the month arrows. seed() creates a user and saves bills
 * through the app's Retrofit client while leaving the app's own token unchanged, so the tab first
 * shows the logged-out state. logIn() then logs that same phone in through the UI, which makes the
 * tab reload. Helper extensions read texts, chart points and breakdown rows from the fragment, and
 * tapPoint and scrollValue act on the chart and the picker by real touches and scrolls.
 */
package com.jp.account.cloudhigh

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.bean.YDSingleBillBean
import com.jp.account.cloudhigh.ext.isLogin
import com.jp.account.cloudhigh.ui.MainActivityYD
import com.jp.account.cloudhigh.ui.login.RRLoginPhoneActivityYD
import com.jp.account.cloudhigh.ui.statistics.StatisticsFragmentYD
import com.jp.account.cloudhigh.util.SPUtils
import com.shawnlin.numberpicker.NumberPicker
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import java.time.YearMonth
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The Statistics tab, for a user logged in through the login screen whose bills the app's API client saved. */
@Config(qualifiers = "w360dp-h2000dp")
class StatisticsTest : AppTest() {
    /**
     * Every seeded date and expected label is derived from this month, taken once when the test
     * object is created.
     */
    private val month = YearMonth.now()

    /** Logs [phone] in by the calls the login screen makes and saves [bills] (type, amount, category, tag, date) with the app's API client. */
    private fun seed(phone: String, vararg bills: List<Any>) = runBlocking {
        // Requesting an SMS first makes the stub server issue the code that login reads back.
        YDRetrofitClient(NEW_URL).service.getSMS(RequestBody.create("multipart/form-data".toMediaTypeOrNull(), phone))
        val user = YDRetrofitClient(NEW_URL).service.login(mapOf("phoneNumber" to phone, "code" to server.lastSmsCode(phone)!!)).data!!
        // The app's token is saved and put back at the end, so the bills go to the new user while
        // the app itself stays logged out.
        val token = SPUtils.getInstance().getString("token")
        SPUtils.getInstance().put("token", user.token)
        val api = YDRetrofitClient(NEW_URL).service
        for (b in bills) api.saveSingleBill(YDSingleBillBean().apply {
            // Each list is read by position: type (2 is spending, 1 is income), amount as a
            // decimal string, category, tag and a LocalDate whose toString gives yyyy-MM-dd.
            billType = b[0] as Int; billAmount = BigDecimal(b[1] as String); billName = b[2] as String
            tagName = b[3] as String; billDate = b[4].toString()
        })
        SPUtils.getInstance().put("token", token)
    }

    /** Logs in through the login screen the Mine tab opens, then comes back to the Statistics tab. */
    private fun logIn(main: MainActivityYD, phone: String) {
        main.tap(R.id.ll_five)
        main.tap(R.id.iv_head)
        // The login screen is built from the intent the head tap started, and unlike
        // launchAndLogIn it does not wait for that screen to finish.
        val login = Robolectric.buildActivity(RRLoginPhoneActivityYD::class.java, shadowOf(main).nextStartedActivity).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText(phone)
        login.tap(R.id.tv_get_sms)
        waitFor("SMS sent") { ShadowToast.getTextOfLatestToast() == "短信发送成功" }
        login.findViewById<EditText>(R.id.et_sms).setText(server.lastSmsCode(phone))
        login.tap(R.id.iv_select_agree)
        login.tap(R.id.tv_btn)
        waitFor("login") { isLogin() }
        main.tap(R.id.ll_two)
    }

    private fun openStats(): Pair<MainActivityYD, StatisticsFragmentYD> {
        val main = launchHome()
        main.tap(R.id.ll_two)
        settle()
        // The fragment is found by its type among those added to main's fragment manager.
        return main to main.supportFragmentManager.fragments.first { it is StatisticsFragmentYD } as StatisticsFragmentYD
    }

    private fun StatisticsFragmentYD.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun StatisticsFragmentYD.tap(id: Int) {
        requireView().findViewById<View>(id).performClick()
        // settle() after each tap lets the reload the tap starts finish before the next check.
        settle()
    }

    private fun StatisticsFragmentYD.chart() = requireView().findViewById<LineChart>(R.id.line_chart)

    /**
     * The first data set's y values, one for each day or month of the shown period.
     */
    private fun StatisticsFragmentYD.points() = chart().data.dataSets[0].entries.map { it.y }

    /** Name, amount and share of each shown row of a breakdown list. */
    private fun StatisticsFragmentYD.rows(id: Int): List<String> {
        // childCount counts only the rows that are laid out, so the tall screen matters here.
        val rv = requireView().findViewById<RecyclerView>(id)
        return (0 until rv.childCount).map { i ->
            listOf(R.id.tv_label_name, R.id.tv_amount, R.id.tv_proportion)
                .joinToString(" ") { rv.getChildAt(i).findViewById<TextView>(it).text }
        }
    }

    /** Taps the chart where the point [index] is drawn. */
    private fun LineChart.tapPoint(index: Int) {
        // The pixel columns are scanned from the left, and the first x whose highlight falls on
        // the wanted index is tapped.
        val x = (0 until width).first { getHighlightByTouchPoint(it.toFloat(), 0f)!!.x == index.toFloat() }.toFloat()
        val t = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, height / 2f, 0))
        // A down and an up at the same point 50 ms apart make a tap, not a drag.
        dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, height / 2f, 0))
    }

    private fun StatisticsFragmentYD.popupText(id: Int) = popupWindow!!.contentView.findViewById<TextView>(id)

    /**
     * The average is rounded half up to two places: 142.50 over 31 days is 4.596… and becomes
     * 4.60.
     */
    private fun avg(total: String, days: Int) = BigDecimal(total).divide(BigDecimal(days), 2, RoundingMode.HALF_UP).toPlainString()

    @Test
    fun monthAndYearShowTotalsChartBreakdownsAndLargestBillOfAPoint() {
        // Spending is 30 and 12.5 on day 3 and 100 on day 10; income is 500 on day 5.
        seed(
            "13911000001",
            listOf(2, "30", "早午晚餐", "午饭", month.atDay(3)),
            listOf(2, "12.5", "公共交通", "", month.atDay(3)),
            listOf(2, "100", "衣服裤子", "逛街", month.atDay(10)),
            listOf(1, "500", "工资", "", month.atDay(5))
        )
        val (main, stats) = openStats()
        // Logged out, every figure is zero and the chart has no points.
        assertEquals("${month.year}年${month.monthValue}月", stats.text(R.id.tv_time))
        // Before login the tab shows zero totals and a chart with no points.
        assertEquals("0.00", stats.text(R.id.tv_amount_out))
        assertEquals(emptyList<Float>(), stats.points())

        // The login reloads the month.
        logIn(main, "13911000001")
        waitFor("month totals") { stats.text(R.id.tv_amount_in) == "500.00" }
        settle()
        // 30 + 12.5 + 100 = 142.50 spent.
        assertEquals("142.50", stats.text(R.id.tv_amount_out))
        // 500 − 142.5 gives 357.5, and the balance is shown without a trailing zero.
        assertEquals("357.5", stats.text(R.id.tv_balance))
        assertEquals("3", stats.text(R.id.tv_bumber))
        assertEquals(avg("142.50", month.lengthOfMonth()), stats.text(R.id.tv_day_amout))
        // Index 2 is day 3 (30 + 12.5 = 42.5) and index 9 is day 10; every other day is 0.
        val daily = MutableList(month.lengthOfMonth()) { 0f }.apply { this[2] = 42.5f; this[9] = 100f }
        assertEquals(daily, stats.points())
        // Shares are of the 142.50 spent and sorted by amount: 100/142.5 = 70.18%, 30/142.5 =
        // 21.05%, 12.5/142.5 = 8.77%.
        assertEquals(listOf("衣服裤子 100.00 70.18%", "早午晚餐 30.00 21.05%", "公共交通 12.50 8.77%"), stats.rows(R.id.ry_type))
        // Bills with an empty tag get no row, yet the shares stay relative to 142.50: 100/130
        // would have given 76.92%.
        assertEquals(listOf("逛街 100.00 70.18%", "午饭 30.00 21.05%"), stats.rows(R.id.ry_type_tab))

        stats.tap(R.id.ly_in)
        assertEquals("收入笔数", stats.text(R.id.tv_number_type))
        assertEquals("1", stats.text(R.id.tv_bumber))
        assertEquals(avg("500.00", month.lengthOfMonth()), stats.text(R.id.tv_day_amout))
        // Index 4 is day 5, the salary.
        assertEquals(500f, stats.points()[4])
        assertEquals(listOf("工资 500.00 100.00%"), stats.rows(R.id.ry_type))
        // Switching back to spending keeps the year checks below on expenses.
        stats.tap(R.id.ly_out)

        stats.tap(R.id.tv_year)
        assertEquals("${month.year}年", stats.text(R.id.tv_time))
        waitFor("year points") { stats.points().size == 12 }
        assertEquals(142.5f, stats.points()[month.monthValue - 1])
        // In the year view the average divides by the days of the year, 365 or 366.
        assertEquals(avg("142.50", month.atDay(1).lengthOfYear()), stats.text(R.id.tv_day_amout))

        // Tapping the month's point shows the date of its largest bill and the point's amount.
        stats.chart().tapPoint(month.monthValue - 1)
        // The popup is shown after the chart handles the tap, so the test waits for it.
        waitFor("popup") { stats.popupWindow?.isShowing == true }
        // The month's largest bill is the 100 on day 10, so the popup shows that date and the
        // month total.
        assertEquals(month.atDay(10).toString(), stats.popupText(R.id.tv_time_market).text)
        assertEquals("142.50", stats.popupText(R.id.tv_amount).text)
    }

    @Test
    fun customRangeRefusesEndBeforeStartAndOverTwelveMonths() {
        val today = LocalDate.now()
        // One bill is on the first of this month and one eleven months back, so only a range of
        // nearly a year holds both.
        seed("13911000002", listOf(2, "50", "早午晚餐", "", month.atDay(1)), listOf(2, "20", "房租", "", today.minusMonths(11)))
        val (main, stats) = openStats()
        logIn(main, "13911000002")
        stats.tap(R.id.tv_custom)
        // The custom range starts as the current month, which holds only the 50.
        assertEquals("${month.atDay(1)} - ${month.atEndOfMonth()}", stats.text(R.id.tv_time))
        waitFor("this month") { stats.text(R.id.tv_amount_out) == "50.00" }

        stats.tap(R.id.tv_time)
        val dialog = ShadowDialog.getLatestDialog()
        val year = dialog.findViewById<NumberPicker>(R.id.year)
        fun confirm() = dialog.findViewById<View>(R.id.tv_confirm).performClick()
        // The start side is picked first: next year is after the end.
        year.scrollValue(1)
        // The start side moves first: next year would put the start after the end, so the range is
        // refused.
        confirm()
        assertEquals("结束时间应大于开始时间", ShadowToast.getTextOfLatestToast())
        // From +1, three steps back put the start two years back, which is over the twelve-month
        // limit.
        year.scrollValue(-3)
        confirm()
        assertEquals("请选择间隔小于12个月时间", ShadowToast.getTextOfLatestToast())
        // A refused range keeps the dialog open.
        assertTrue(dialog.isShowing)
        // One step forward puts the start a year back; the range then holds both bills: 50 + 20 =
        // 70.
        year.scrollValue(1)
        confirm()
        settle()
        assertFalse(dialog.isShowing)
        assertEquals("${today.minusYears(1)}-${month.atEndOfMonth()}", stats.text(R.id.tv_time))
        waitFor("range totals") { stats.text(R.id.tv_amount_out) == "70.00" }

        // A point without bills shows the popup without an amount.
        settle()
        // Point 0 is the first month of the range, which lies before the bill eleven months back
        // and has no bills.
        stats.chart().tapPoint(0)
        settle()
        assertTrue(stats.popupWindow!!.isShowing)
        assertEquals("暂无账单", stats.popupText(R.id.tv_time_market).text)
        // For an empty point the amount block is hidden.
        assertEquals(View.GONE, stats.popupWindow!!.contentView.findViewById<View>(R.id.ll_have_amount).visibility)

        // Reopened after an edit left by cancelling, the dialog confirms the range it shows.
        stats.tap(R.id.tv_time)
        // The edit is left unconfirmed and the dialog is cancelled; on reopening, the picker must
        // show the range already applied.
        year.scrollValue(1)
        dialog.cancel()
        stats.tap(R.id.tv_time)
        // The current chart data is kept so its replacement can be checked by identity.
        val chart = stats.chart().data
        confirm()
        waitFor("range reloaded") { stats.chart().data !== chart }
        assertFalse(dialog.isShowing)
        assertEquals("${today.minusYears(1)}-${month.atEndOfMonth()}", stats.text(R.id.tv_time))
    }

    @Test
    fun logoutEmptiesABreakdownOfMoreThanFiveCategories() {
        val names = listOf("早午晚餐", "烟酒茶", "水果零食", "公共交通", "日常用品", "房租")
        seed("13911000003", *names.map { listOf(2, "1", it, "", month.atDay(1)) }.toTypedArray())
        val (main, stats) = openStats()
        logIn(main, "13911000003")
        waitFor("month totals") { stats.text(R.id.tv_amount_out) == "6.00" }
        settle()
        // Six categories were saved but only five rows are shown.
        assertEquals(5, stats.rows(R.id.ry_type).size)
        main.tap(R.id.ll_five)
        settle()
        main.tap(R.id.tv_exit_login)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        waitFor("logout") { !isLogin() }
        main.tap(R.id.ll_two)
        settle()
        // After logout the tab returns to zero totals and an empty breakdown.
        assertEquals("0.00", stats.text(R.id.tv_amount_out))
        assertEquals(emptyList<String>(), stats.rows(R.id.ry_type))
    }

    @Test
    fun monthArrowsStepAcrossTheYearEnd() {
        val stats = openStats().second
        var ym = month
        // Thirteen steps forward always cross a year end; in December the first step already gives
        // January of the next year.
        repeat(13) {
            stats.tap(R.id.iv_right)
            ym = ym.plusMonths(1)
            assertEquals("${ym.year}年${ym.monthValue}月", stats.text(R.id.tv_time))
        }
        // Twenty-six steps back end thirteen months before the start and cross a year end again.
        repeat(26) {
            stats.tap(R.id.iv_left)
            ym = ym.minusMonths(1)
            assertEquals("${ym.year}年${ym.monthValue}月", stats.text(R.id.tv_time))
        }
    }

    /** Scrolls the picker by [steps] values the way a finger drags its wheel. */
    private fun NumberPicker.scrollValue(steps: Int) {
        // The picker must be laid out, or scrollBy could not move its value.
        assertTrue(height > 0)
        val target = value + steps
        var moves = 0
        // Each pixel scrolled up raises the value and each pixel down lowers it; the cap of 10000
        // moves lets a stuck picker fail at the assertion below instead of looping forever.
        while (value != target && moves++ < 10000) scrollBy(0, if (steps > 0) -1 else 1)
        assertEquals(target, value)
        settle()
    }
}
