/*
 * Exercises the export screen end to end. A logged-in user adds bills through the UI and one
 * through the API, opens export from home, picks dates in its date dialogs and confirms. export()
 * returns the viewer intent, or null when the screen answered with a toast. The tests read the CSV
 * back through the file provider and check the three refusal messages.
 */
package com.jp.account.cloudhigh

import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.DatePicker
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.bean.YDSingleBillBean
import com.jp.account.cloudhigh.dialog.RRDateDialogYD
import com.jp.account.cloudhigh.ui.MainActivityYD
import com.jp.account.cloudhigh.ui.home.out.RROutToActivityYD
import java.math.BigDecimal
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** Home tv_export → date range → CSV file of the range handed to a viewer; bad or empty ranges refused. */
class ExportTest : BooksTestBase() {
    /**
     * Expected dates are derived from this; the screen's default start is 30 days before it.
     */
    private val today = LocalDate.now()

    private fun openExport(main: MainActivityYD): RROutToActivityYD {
        later()
        main.tap(R.id.tv_export)
        return Robolectric.buildActivity(RROutToActivityYD::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /** The start or end row's date dialog, set to [date] (left as opened when null) and confirmed. */
    private fun RROutToActivityYD.pick(row: Int, date: LocalDate?) {
        later()
        tap(row)
        val dialog = shownDialog<RRDateDialogYD>()
        // DatePicker months are zero-based, so monthValue is reduced by one.
        if (date != null) dialog.findViewById<DatePicker>(R.id.dp_date).updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        later()
        dialog.findViewById<View>(R.id.tv_commit).performClick()
    }

    /** Confirms and returns the viewer intent started, or null when only a toast came. */
    private fun RROutToActivityYD.export(): Intent? {
        // The toast count is taken before the tap, so any new toast ends the wait, even one
        // repeating the previous text.
        val toasts = ShadowToast.shownToastCount()
        later()
        tap(R.id.btn_confirm)
        // peek leaves the intent in place, so nextStartedActivity below can take it.
        waitFor("export answer") { shadowOf(this).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts }
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun exportWritesTheRangeToACsvFileAndOpensIt() {
        val main = launchHome()
        logIn(main, "13800000101")
        addBill(main, "12")
        addBill(main, "5", income = true)
        // A remark holding a comma and quotes stays one quoted field.
        runBlocking { YDRetrofitClient(NEW_URL).service.saveSingleBill(YDSingleBillBean().apply { billAmount = BigDecimal(3); billDate = "$today"; billName = "早午晚餐"; billType = 2; remarks = "a,\"b\"" }) }
        val out = openExport(main)
        assertEquals("$today", out.text(R.id.tv_end_time))
        assertEquals("${today.minusDays(30)}", out.text(R.id.tv_start_time))
        // Each date dialog confirmed untouched hands back the date it opened on.
        out.pick(R.id.cl_start, null)
        out.pick(R.id.cl_end, null)
        assertEquals(listOf("${today.minusDays(30)}", "$today"), listOf(out.text(R.id.tv_start_time), out.text(R.id.tv_end_time)))

        val view = out.export()!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("com.jp.account.cloudhigh.fileprovider", view.data!!.authority)
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val csv = out.contentResolver.openInputStream(view.data!!)!!.reader().readText()
        // Rows follow save order; expenses carry a minus and income a plus, both to two decimals,
        // and quotes inside a quoted field are doubled.
        assertEquals("日期,收支类型,类别,金额,备注,\n$today,支出,早午晚餐,-12.00,\n$today,收入,工资收入,+5.00,\n$today,支出,早午晚餐,-3.00,\"a,\"\"b\"\"\"\n", csv)
    }

    @Test
    fun rangeOver366DaysEndBeforeStartAndEmptyRangeAreRefused() {
        val main = launchHome()
        logIn(main, "13800000102")
        addBill(main, "8")
        val out = openExport(main)

        // A device below API 26 takes the pick as well.
        val sdk = Build.VERSION.SDK_INT
        // The real level is restored in finally, so a failing pick leaves no fake level behind.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 25)
        try { out.pick(R.id.cl_start, today.minusDays(367)) } finally { ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk) }
        // 367 days back exceeds the limit; 366 days back, set next, is accepted.
        assertNull(out.export())
        assertEquals("目标范围不能超出366天", ShadowToast.getTextOfLatestToast())
        out.pick(R.id.cl_start, today.minusDays(366))
        assertEquals(Intent.ACTION_VIEW, out.export()!!.action)

        out.pick(R.id.cl_start, today)
        // An end one day before the start is refused.
        out.pick(R.id.cl_end, today.minusDays(1))
        assertNull(out.export())
        assertEquals("结束时间必须大于等于开始时间", ShadowToast.getTextOfLatestToast())

        out.pick(R.id.cl_start, today.minusDays(10))
        // A one-day range ten days back has no bills, since the only bill is today's.
        out.pick(R.id.cl_end, today.minusDays(10))
        assertNull(out.export())
        assertEquals("该时间段无数据", ShadowToast.getTextOfLatestToast())
    }
}
