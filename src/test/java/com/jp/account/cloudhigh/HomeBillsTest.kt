package com.jp.account.cloudhigh

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.bean.YDHomeBillBean
import com.jp.account.cloudhigh.ext.isLogin
import com.jp.account.cloudhigh.ui.MainActivityYD
import com.jp.account.cloudhigh.ui.home.bill.NewAppendBillActivityYD
import com.jp.account.cloudhigh.ui.home.bill.RRBillDetailsActivityYD
import com.jp.account.cloudhigh.ui.login.RRLoginPhoneActivityYD
import com.jp.account.cloudhigh.util.BillUtils
import com.shawnlin.numberpicker.NumberPicker
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Home bills: kept while logged out, kept on the server when logged in, details and delete,
 * choosing the month. All start from the launcher's home tab.
 */
@Config(qualifiers = "w360dp-h2000dp")
class HomeBillsTest : AppTest() {
    fun View.click() {
        settle()
        performClick()
        settle()
    }

    fun Activity.click(id: Int) = findViewById<View>(id).click()

    fun startHome(): MainActivityYD {
        val main = launchHome()
        settle()
        return main
    }

    /** Taps [id] on [from] and builds the activity it starts. */
    fun <T : Activity> open(from: Activity, id: Int, cls: Class<T>): Pair<T, Intent> {
        from.click(id)
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get() to intent
    }

    /** Hands a closed screen's result back to [main] as the host would. */
    fun back(main: Activity, started: Intent, closed: Activity) {
        val shadow = shadowOf(closed)
        shadowOf(main).receiveResult(started, shadow.resultCode, shadow.resultIntent)
        settle()
    }

    /** Texts of the shown rows of the home list, one string per row. */
    fun Activity.rows(): List<String> {
        val rv = findViewById<RecyclerView>(R.id.rv_month_bill)
        if (rv.visibility != View.VISIBLE) return emptyList()
        return (0 until rv.childCount).map { texts(rv.getChildAt(it)).joinToString(" ") }
    }

    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() && it != "删除" }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Keys in [keys] on the add screen's keypad, e.g. "12.5" or "3+4=". */
    fun NewAppendBillActivityYD.type(keys: String) {
        val ids = listOf(R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8,
            R.id.tv_9, R.id.tv_dot, R.id.tv_plus, R.id.tv_minus, R.id.tv_finish, R.id.rl_clear)
        for (k in keys) findViewById<View>(ids["0123456789.+-=<".indexOf(k)]).performClick()
    }

    fun today(pattern: String): String = SimpleDateFormat(pattern).format(Calendar.getInstance().time)

    /** Adds one bill through the home add button: [keys] on the keypad, on [day] of this month. */
    fun addBill(main: MainActivityYD, keys: String, day: Int, income: Boolean = false, label: Int = 0, month: Int = 0) {
        val (add, intent) = open(main, R.id.iv_append_bill, NewAppendBillActivityYD::class.java)
        if (income) add.click(R.id.ll_income)
        add.findViewById<RecyclerView>(R.id.ry_bill).findViewHolderForAdapterPosition(label)!!.itemView.click()
        add.type(keys)
        add.pickDay(day, month)
        add.type("=")
        waitFor("bill saved") { add.isFinishing }
        back(main, intent, add)
    }

    /** Picks [day] of the month [monthsBack] before this one in the add screen's date dialog. */
    fun NewAppendBillActivityYD.pickDay(day: Int, monthsBack: Int = 0) {
        val c = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, -monthsBack) }
        click(R.id.tv_time)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<NumberPicker>(R.id.year).value = c.get(Calendar.YEAR)
        dialog.findViewById<NumberPicker>(R.id.month).value = c.get(Calendar.MONTH) + 1
        dialog.findViewById<NumberPicker>(R.id.day).value = day
        dialog.findViewById<View>(R.id.tv_confirm).click()
    }

    /** Gives the bill a remark and a label through the add screen's remark dialog. */
    fun NewAppendBillActivityYD.remark(text: String, labelText: String) {
        click(R.id.ly_remark)
        val remark = (supportFragmentManager.findFragmentByTag("mInputRemarkDialog") as DialogFragment).requireView()
        remark.findViewById<EditText>(R.id.et_remark).setText(text)
        remark.findViewById<View>(R.id.tv_label).click()
        remark.findViewById<View>(R.id.et_label_content).click()
        val label = (supportFragmentManager.findFragmentByTag("mInputLablDialog") as DialogFragment).requireView()
        label.findViewById<EditText>(R.id.et_remark).setText(labelText)
        label.findViewById<View>(R.id.tv_confirm).click()
        remark.findViewById<View>(R.id.tv_confirm).click()
    }

    /** A finger moved across [v] from (x1, y1) to (x2, y2) within 30 ms. */
    fun swipe(v: View, x1: Float, x2: Float, y1: Float = 20f, y2: Float = y1) {
        val t = SystemClock.uptimeMillis()
        fun send(action: Int, dt: Long, x: Float, y: Float) = v.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, x, y, 0))
        send(MotionEvent.ACTION_DOWN, 0, x1, y1)
        if (x1 != x2 || y1 != y2) send(MotionEvent.ACTION_MOVE, 10, (x1 + x2) / 2, (y1 + y2) / 2)
        if (x1 != x2 || y1 != y2) send(MotionEvent.ACTION_MOVE, 20, x2, y2)
        send(MotionEvent.ACTION_UP, 30, x2, y2)
        settle()
    }

    /** A finger pulling the home list down ([dy] > 0) or up by [dy] and letting go, once the last slide-in is over. */
    fun Activity.pull(dy: Float) {
        settle()
        // The host draws no frames: this is the frame that ends the list's finished slide-in on a device.
        findViewById<View>(R.id.rv_month_bill).animation?.getTransformation(AnimationUtils.currentAnimationTimeMillis(), Transformation())
        swipe(findViewById(R.id.refresh), 100f, 100f, 1000f, 1000f + dy)
    }

    fun Activity.row(i: Int): ViewGroup = findViewById<RecyclerView>(R.id.rv_month_bill).getChildAt(i) as ViewGroup

    /** Swipes row [i] of the home list open and taps its delete button. */
    fun Activity.swipeDelete(i: Int) {
        val swipeLayout = row(i).getChildAt(0) as SwipeRevealLayout
        swipe(swipeLayout, swipeLayout.width - 20f, 20f)
        assertTrue(swipeLayout.isOpened)
        swipeLayout.findViewById<View>(R.id.tv_delete).click()
    }

    /** Taps row [i] of the home list and builds the details screen it opens. */
    fun details(main: Activity, i: Int): Pair<RRBillDetailsActivityYD, Intent> {
        main.row(i).findViewById<View>(R.id.ll_bill_details).click()
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(RRBillDetailsActivityYD::class.java, intent).setup().get() to intent
    }

    fun localMonth(): YDHomeBillBean = BillUtils.getBillList().single { it.date == today("yyyy-MM") }.JZHomeBillBean!!

    /** This month's stored totals, expense to income. */
    fun localTotals() = localMonth().let { it.totalExpenditureAmount to it.totalIncomeAmount }

    /** The home list's header of day [d] in the month [monthsBack] before this one, with its [sums]. */
    fun head(d: Int, sums: String, monthsBack: Int = 0): String {
        val c = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, d); add(Calendar.MONTH, -monthsBack) }
        return SimpleDateFormat("MM月dd日 星期").format(c.time) + "日一二三四五六"[c.get(Calendar.DAY_OF_WEEK) - 1] + " " + sums
    }

    @Test
    fun addBillLoggedOutShowsOnHomeAndInStore() {
        val main = startHome()
        val (add, intent) = open(main, R.id.iv_append_bill, NewAppendBillActivityYD::class.java)
        // Book first: choosing one resets the form.
        add.click(R.id.tv_select_accout)
        val books = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.ry_selector)
        books.findViewHolderForAdapterPosition(0)!!.itemView.click()
        // Category: the third expense label.
        add.findViewById<RecyclerView>(R.id.ry_bill).findViewHolderForAdapterPosition(2)!!.itemView.click()
        add.type("12.5")
        add.remark("超市", "周末")
        add.pickDay(1)
        add.type("=")
        assertTrue(add.isFinishing)
        back(main, intent, add)

        assertEquals(listOf(head(1, "支出：12.5"), "水果零食 周末 -12.5"), main.rows())
        val bill = localMonth().dailyBillDetailList!!.single().userAccountBooks!!.single()
        assertEquals(listOf("12.5", "超市", "周末", today("yyyy-MM-01"), 1), listOf(bill.billAmount, bill.remarks, bill.tagName, bill.billDate, bill.booksType))
        assertEquals("12.5" to "0", localTotals())
    }

    @Test
    fun keypadAndLocalMonthRules() {
        val main = startHome()
        val (add, intent) = open(main, R.id.iv_append_bill, NewAppendBillActivityYD::class.java)
        // Nothing typed, then a negative result: both refused.
        add.type("=")
        assertEquals("输入金额必须大于0~", ShadowToast.getTextOfLatestToast())
        add.type("5-8=")
        assertEquals("-3.00", add.text(R.id.tv_bill_amount))
        ShadowToast.reset()
        add.type("=")
        assertEquals("输入金额必须大于0~", ShadowToast.getTextOfLatestToast())
        // A pending sum is refused by the quick-save key as well.
        ShadowToast.reset()
        add.type("<<<<<2+3")
        add.click(R.id.tv_recap)
        assertEquals("输入金额必须大于0~", ShadowToast.getTextOfLatestToast())
        // A pending operator is worked out before the next; "1.234" keeps two decimals.
        add.type("<<<<<12-3+1.234=")
        assertEquals("10.23", add.text(R.id.tv_bill_amount))
        add.pickDay(2)
        // Save and stay: the form starts over for the next bill.
        add.click(R.id.tv_recap)
        assertEquals("0", add.text(R.id.tv_bill_amount))
        // A remark and label given, then the switch to income: both are dropped with the form.
        add.remark("超市", "周末")
        add.click(R.id.ll_income)
        add.type("7")
        add.pickDay(2)
        add.type("=")
        back(main, intent, add)
        addBill(main, "4", 3)
        addBill(main, "9", 3, month = 1)

        assertEquals(
            listOf(
                head(3, "支出：4"), "早午晚餐 -4",
                head(2, "收入：7 支出：10.23"), "早午晚餐 -10.23", "工资收入 7"
            ), main.rows()
        )
        assertEquals("14.23" to "7", localTotals())
        val income = localMonth().dailyBillDetailList!!.flatMap { it.userAccountBooks!! }.single { it.billAmount == "7" }
        assertEquals("" to "", income.remarks to income.tagName)
    }

    @Test
    fun detailsAndDeleteLoggedOut() {
        val main = startHome()
        addBill(main, "30", 2)
        addBill(main, "20", 2, label = 1)
        addBill(main, "100", 2, income = true)
        addBill(main, "8", 4)
        addBill(main, "5", 5)
        // Details of the 20 on day 2, then delete there: that bill goes, its day stays, sums follow.
        val (details, intent) = details(main, 6)
        assertEquals(listOf("烟酒茶", "标准账本", today("yyyy-MM-02")), listOf(R.id.tv_bill_name, R.id.tv_account_type, R.id.tv_time).map { details.text(it) })
        details.click(R.id.tv_delete)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).click()
        assertTrue(details.isFinishing)
        back(main, intent, details)
        assertEquals(head(2, "收入：100 支出：30"), main.rows()[4])
        assertEquals("43" to "100", localTotals())
        // Edit the only bill of day 4 to day 3: day 4 goes with it.
        val (moved, movedIntent) = details(main, 3)
        val (edit, editIntent) = open(moved, R.id.tv_editor, NewAppendBillActivityYD::class.java)
        edit.pickDay(3)
        edit.type("=")
        back(moved, editIntent, edit)
        moved.click(R.id.iv_back)
        back(main, movedIntent, moved)
        assertEquals(listOf(head(5, "支出：5"), "早午晚餐 -5", head(3, "支出：8")), main.rows().take(3))
        assertEquals(3, localMonth().dailyBillDetailList!!.size)
        // Swipe the only bill of day 3 (its day goes with it), then the whole day 5.
        main.swipeDelete(3)
        main.swipeDelete(0)
        assertEquals(listOf(head(2, "收入：100 支出：30"), "早午晚餐 -30", "工资收入 100"), main.rows())
        assertEquals("30" to "100", localTotals())
    }

    /** Logs in as the login screen does: SMS code from the replacement server, agreement, login. */
    fun login(phone: String) {
        val login = Robolectric.buildActivity(RRLoginPhoneActivityYD::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText(phone)
        login.click(R.id.tv_get_sms)
        waitFor("SMS code") { server.lastSmsCode(phone) != null }
        login.findViewById<EditText>(R.id.et_sms).setText(server.lastSmsCode(phone))
        login.click(R.id.iv_select_agree)
        login.click(R.id.tv_btn)
        waitFor("login") { isLogin() }
        settle()
    }

    /** The month's totals (expense, income) as the app's own month request reads them from the server. */
    fun serverMonth() = runBlocking {
        YDRetrofitClient(NEW_URL).service.getMonthBill(today("yyyy-MM"), 1).data!!.let { it.totalExpenditureAmount to it.totalIncomeAmount }
    }

    fun Activity.waitForRows(vararg rows: String) = waitFor("home rows ${rows.toList()}") { rows() == rows.toList() }

    fun lastMonth(): String = SimpleDateFormat("yyyy.MM").format(Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, -1) }.time)

    @Test
    fun billsLoggedInAddEditAndMonth() {
        val main = startHome()
        login("13800000051")
        addBill(main, "45", 3)
        addBill(main, "100", 3, income = true)
        addBill(main, "9", 3, month = 1)
        main.waitForRows(head(3, "收入：100.00 支出：45.00"), "早午晚餐 -45.00", "工资收入 100.00")
        // Details → edit: the first key replaces the amount; PUT, then both screens follow.
        val (details, intent) = details(main, 1)
        val (edit, editIntent) = open(details, R.id.tv_editor, NewAppendBillActivityYD::class.java)
        assertEquals("45.00", edit.text(R.id.tv_bill_amount))
        edit.type("60=")
        waitFor("bill edited") { edit.isFinishing }
        back(details, editIntent, edit)
        assertEquals(today("yyyy-MM-03"), details.text(R.id.tv_time))
        details.click(R.id.iv_back)
        back(main, intent, details)
        main.waitForRows(head(3, "收入：100.00 支出：60.00"), "早午晚餐 -60.00", "工资收入 100.00")
        assertEquals("60.00" to "100.00", serverMonth())
        // Logged in: a pull down on the list loads the month before from the server, a pull up this month again.
        main.pull(1500f)
        assertEquals(lastMonth(), main.text(R.id.tv_home_date))
        main.waitForRows(head(3, "支出：9.00", 1), "早午晚餐 -9.00")
        main.pull(-1500f)
        assertEquals(today("yyyy.MM"), main.text(R.id.tv_home_date))
        main.waitForRows(head(3, "收入：100.00 支出：60.00"), "早午晚餐 -60.00", "工资收入 100.00")
        // Logged in: the calendar flung to the previous month loads that month from the server.
        swipe(main.findViewById(R.id.calendarView), 50f, 300f, 100f)
        assertEquals(lastMonth(), main.text(R.id.tv_home_date))
        main.waitForRows(head(3, "支出：9.00", 1), "早午晚餐 -9.00")
    }

    @Test
    fun deleteLoggedInOnServer() {
        val main = startHome()
        login("13800000061")
        addBill(main, "30", 2)
        addBill(main, "20", 2, label = 1)
        addBill(main, "8", 4)
        addBill(main, "5", 5)
        main.waitForRows(head(5, "支出：5.00"), "早午晚餐 -5.00", head(4, "支出：8.00"), "早午晚餐 -8.00",
            head(2, "支出：50.00"), "早午晚餐 -30.00", "烟酒茶 -20.00")
        val (details, intent) = details(main, 6)
        details.click(R.id.tv_delete)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).click()
        waitFor("bill deleted") { details.isFinishing }
        back(main, intent, details)
        waitFor("day 2 follows") { main.rows().getOrNull(4) == head(2, "支出：30.00") }
        main.swipeDelete(3)
        waitFor("day 4 gone") { main.rows().size == 4 }
        main.swipeDelete(0)
        main.waitForRows(head(2, "支出：30.00"), "早午晚餐 -30.00")
        assertEquals("30.00" to "0.00", serverMonth())
    }

    @Test
    fun chooseMonthByCalendarAndDateDialog() {
        val main = startHome()
        addBill(main, "9", 3, month = 1)
        addBill(main, "4", 3)
        val thisMonth = listOf(head(3, "支出：4"), "早午晚餐 -4")
        assertEquals(thisMonth, main.rows())
        // A pull down on the list shows the month before, a pull up this month again.
        main.pull(1500f)
        assertEquals(lastMonth(), main.text(R.id.tv_home_date))
        assertEquals(listOf(head(3, "支出：9", 1), "早午晚餐 -9"), main.rows())
        assertTrue(main.findViewById<View>(R.id.rv_month_bill).animation is TranslateAnimation)
        main.pull(-1500f)
        assertEquals(today("yyyy.MM"), main.text(R.id.tv_home_date))
        assertEquals(thisMonth, main.rows())
        // A fling to the right shows the month before.
        swipe(main.findViewById(R.id.calendarView), 50f, 300f, 100f)
        assertEquals(lastMonth(), main.text(R.id.tv_home_date))
        assertEquals(listOf(head(3, "支出：9", 1), "早午晚餐 -9"), main.rows())
        // The date dialog: next month, then a tap on its first day.
        main.click(R.id.tv_home_date)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.iv_right).click()
        val calendar = dialog.findViewById<View>(R.id.calendarView)
        val first = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }.get(Calendar.DAY_OF_WEEK) - 1
        val row = 40 * calendar.resources.displayMetrics.density
        val x = calendar.width / 7f * (first + 0.5f)
        swipe(calendar, x, x, row * 1.5f)
        assertEquals(today("yyyy-MM"), main.text(R.id.tv_home_date))
        assertEquals(thisMonth, main.rows())
    }
}
