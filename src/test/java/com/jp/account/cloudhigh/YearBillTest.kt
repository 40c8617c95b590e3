package com.jp.account.cloudhigh

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jp.account.cloudhigh.ui.home.bill.RRBillActivityYD
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Home tv_bill → the year bill: year totals and one row per month; the year picker reloads it. */
class YearBillTest : BooksTestBase() {
    private fun RRBillActivityYD.amount(whole: Int, dot: Int) = text(whole) + text(dot)

    private fun RRBillActivityYD.rows(): List<List<String>> {
        shadowOf(Looper.getMainLooper()).idle()
        val list = findViewById<RecyclerView>(R.id.rv_year_bill)
        return (0 until list.adapter!!.itemCount).map { i ->
            val row = list.findViewHolderForAdapterPosition(i)!!.itemView
            listOf(R.id.tv_billItem_month, R.id.tv_billItem_income, R.id.tv_billItem_expend, R.id.tv_billItem_zs)
                .map { row.findViewById<TextView>(it).text.toString() }
        }
    }

    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    @Test
    fun yearTotalsAndOneRowPerMonth() {
        val now = Calendar.getInstance()
        val year = now.get(Calendar.YEAR)
        val thisMonth = now.get(Calendar.MONTH) + 1
        val otherMonth = if (thisMonth == 1) 2 else 1
        val main = launchHome()
        logIn(main, "13800000091")
        addBill(main, "500", income = true)
        addBill(main, "120", month = otherMonth)

        later()
        main.tap(R.id.tv_bill)
        val bill = Robolectric.buildActivity(RRBillActivityYD::class.java, shadowOf(main).nextStartedActivity).setup().get()
        waitFor("year bill") { bill.findViewById<RecyclerView>(R.id.rv_year_bill).adapter!!.itemCount == 2 }
        assertEquals("$year", bill.text(R.id.tv_choose_year))
        assertEquals("500.00", bill.amount(R.id.tv_year_income, R.id.tv_year_income_dot))
        assertEquals("120.00", bill.amount(R.id.tv_year_expend, R.id.tv_year_expend_dot))
        assertEquals("380.00", bill.amount(R.id.tv_year_balance, R.id.tv_year_balance_dot))
        val thisRow = listOf("${thisMonth}月", "500.00", "0.00", "500.00")
        val otherRow = listOf("${otherMonth}月", "0.00", "120.00", "-120.00")
        assertEquals(if (thisMonth > otherMonth) listOf(thisRow, otherRow) else listOf(otherRow, thisRow), bill.rows())

        // The year picker: last year has no bills, so one zero row stands for the month the screen opened on.
        bill.tap(R.id.tv_choose_year)
        val picker = views(bill.window.decorView)
        picker.filterIsInstance<NumberPicker>().single().value = year - 1
        picker.filterIsInstance<TextView>().single { it.text == "确定" }.performClick()
        waitFor("last year") { bill.text(R.id.tv_choose_year) == "${year - 1}" && bill.text(R.id.tv_year_income) == "0." }
        assertEquals("0.00", bill.amount(R.id.tv_year_expend, R.id.tv_year_expend_dot))
        assertEquals(listOf(listOf("${thisMonth}月", "0", "0", "0")), bill.rows())
    }
}
