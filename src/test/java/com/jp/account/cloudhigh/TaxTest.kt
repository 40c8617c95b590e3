package com.jp.account.cloudhigh

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.jp.account.cloudhigh.ui.MainActivityYD
import com.jp.account.cloudhigh.ui.tax.SelectCityActivitySL
import com.jp.account.cloudhigh.ui.tax.SelectItemActivitySL
import com.jp.account.cloudhigh.ui.tax.TaxAwardsResultActivitySL
import com.jp.account.cloudhigh.ui.tax.TaxFragmentSL
import com.jp.account.cloudhigh.ui.tax.TaxSalaryResultActivitySL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The Tax tab's salary and bonus pages, their result screens and their input toasts. */
class TaxTest : AppTest() {
    private lateinit var main: MainActivityYD
    private val tax get() = main.supportFragmentManager.fragments.filterIsInstance<TaxFragmentSL>().single()

    private fun openTaxTab() {
        main = Robolectric.buildActivity(MainActivityYD::class.java).setup().get()
        main.tap(R.id.ll_three)
        later()
        shadowOf(main).clearNextStartedActivities()
    }

    private fun type(id: Int, text: String) = tax.requireView().findViewById<EditText>(id).setText(text)

    /** Taps a view of the tab (after the 500 ms double-click window) and returns the screen it starts. */
    private fun tapAndStart(id: Int): Intent? {
        later()
        tax.requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(main).nextStartedActivity
    }

    /** Runs a picker on the intent the tab sent, lets [pick] choose, and hands its result back. */
    private fun <T : Activity> pick(cls: Class<T>, id: Int, pick: (T) -> Unit) {
        val request = tapAndStart(id)!!
        assertEquals(cls.name, request.component!!.className)
        val picker = Robolectric.buildActivity(cls, request).setup().get()
        pick(picker)
        shadowOf(main).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun salaryResult(salary: String): Activity {
        type(R.id.et_salary, salary)
        return Robolectric.buildActivity(TaxSalaryResultActivitySL::class.java, tapAndStart(R.id.bt_start_1)).setup().get()
    }

    private fun awardsResult(bonus: String, monthSalary: String): Activity {
        type(R.id.et_awards, bonus)
        type(R.id.et_month_salary, monthSalary)
        return Robolectric.buildActivity(TaxAwardsResultActivitySL::class.java, tapAndStart(R.id.bt_start_2)).setup().get()
    }

    @Test
    fun salaryWithCityAndDeductionsThenBonus() {
        openTaxTab()
        type(R.id.et_salary, "20000")
        pick(SelectCityActivitySL::class.java, R.id.tv_select_location) {
            it.findViewById<ListView>(R.id.lv_city).performItemClick(null, 0, 0)
        }
        assertEquals("北京", main.text(R.id.tv_select_location))
        assertEquals("8", main.text(R.id.et_personal_pension))
        pick(SelectItemActivitySL::class.java, R.id.tv_select_item) {
            val list = it.findViewById<ListView>(R.id.lv_item)
            list.performItemClick(null, 0, 0)
            list.performItemClick(null, 3, 3)
            it.tap(R.id.tv_sure)
        }
        assertEquals("2项(2500元)", main.text(R.id.tv_select_item))

        // Beijing: personal 8 + 2 + 0.5 + 12 % = 4500, unit 39.5 % = 7900; taxable 20000 - 4500 - 5000 - 2500.
        val result = Robolectric.buildActivity(TaxSalaryResultActivitySL::class.java, tapAndStart(R.id.bt_start_1)).setup().get()
        assertEquals("北京", result.text(R.id.tv_city))
        assertEquals("4500.00", result.text(R.id.tv_personal_sum))
        assertEquals("7900.00", result.text(R.id.tv_unit_sum))
        assertEquals("8000.00", result.text(R.id.tv_taxable))
        assertEquals("590.00", result.text(R.id.tv_tax))
        assertEquals("14910.00", result.text(R.id.tv_after_tax))

        tax.requireView().findViewById<View>(R.id.tax_btn_two).performClick()
        val awards = awardsResult("60000", "8000")
        assertEquals("5790.00", awards.text(R.id.tv_tax))
        assertEquals("54210.00", awards.text(R.id.tv_after_tax))
    }

    @Test
    fun bracketEdgesAndEmptyOrZeroInput() {
        openTaxTab()
        // Salary with no rates and no deductions: [salary, tax, take-home].
        for ((salary, tax, pay) in listOf(
            Triple("4000", "0.00", "4000.00"),     // under the 5000 threshold
            Triple("8000", "90.00", "7910.00"),    // 3000 taxable: top of the 3 % bracket
            Triple("8001", "90.10", "7910.90"),    // 3001: 10 % less 210
            Triple("50000", "9090.00", "40910.00") // 45000: 30 % less 4410
        )) {
            val result = salaryResult(salary)
            assertEquals(salary, tax, result.text(R.id.tv_tax))
            assertEquals(salary, pay, result.text(R.id.tv_after_tax))
        }
        // Bonus: [bonus, month salary, tax].
        for ((bonus, month, tax) in listOf(
            Triple("36000", "8000", "1080.00"),   // 3000 a month: 3 %
            Triple("36012", "8000", "3391.20"),   // 3001 a month: 10 % less 210
            Triple("36000", "4000", "1050.00"),   // the 1000 shortfall comes off first
            Triple("300000", "10000", "58590.00") // 25000 a month: 20 % less 1410
        )) {
            assertEquals("$bonus/$month", tax, awardsResult(bonus, month).text(R.id.tv_tax))
        }
        // Empty or zero input: [field, text, button, toast]; the other fields hold valid values.
        type(R.id.et_salary, "8000")
        for ((field, text, button, toast) in listOf(
            listOf(R.id.et_salary, "", R.id.bt_start_1, "请输入税前工资！"),
            listOf(R.id.et_salary, "0", R.id.bt_start_1, "税前工资不能为0！"),
            listOf(R.id.et_salary, ".", R.id.bt_start_1, "税前工资不能为0！"),
            listOf(R.id.et_awards, "", R.id.bt_start_2, "请输入年终奖！"),
            listOf(R.id.et_awards, "0", R.id.bt_start_2, "年终奖不能为0！"),
            listOf(R.id.et_month_salary, "", R.id.bt_start_2, "请输入当月工资！"),
            listOf(R.id.et_month_salary, "0", R.id.bt_start_2, "当月工资不能为0！")
        )) {
            val old = tax.requireView().findViewById<EditText>(field as Int).text.toString()
            type(field, text as String)
            assertNull(toast as String, tapAndStart(button as Int))
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            type(field, old)
        }
    }
}
