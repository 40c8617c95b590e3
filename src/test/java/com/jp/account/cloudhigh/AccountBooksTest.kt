/*
 * Drives the account-book flows through the app's real screens under Robolectric, against the test
 * server. BooksTestBase logs in and adds bills through the UI. AccountBooksTest opens the home's
 * book list dialog, reads its row names, switches and deletes books, and checks home's rows. After
 * deletion it also checks the stored data on the server or in BillUtils. Steps poll with waitFor
 * while network calls finish, and later() comes before repeated taps so the double-click guard
 * lets them through. The tests cover a logged-in user, a book the user already has, and a
 * logged-out user whose books stay local.
 */
package com.jp.account.cloudhigh

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.dialog.WCAccountTypeListDialogGX
import com.jp.account.cloudhigh.dialog.YDAddAccountDialog
import com.jp.account.cloudhigh.dialog.YDCommonTipDialog
import com.jp.account.cloudhigh.ext.isLogin
import com.jp.account.cloudhigh.ui.MainActivityYD
import com.jp.account.cloudhigh.ui.home.NewHomeFragmentYD
import com.jp.account.cloudhigh.ui.home.bill.BillTypeDetailActivityYD
import com.jp.account.cloudhigh.ui.home.bill.NewAppendBillActivityYD
import com.jp.account.cloudhigh.ui.login.RRLoginPhoneActivityYD
import com.jp.account.cloudhigh.util.BillUtils
import com.shawnlin.numberpicker.NumberPicker
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Helpers shared by the book, year-bill and export tests. */
abstract class BooksTestBase : AppTest() {
    /** Logs in as the login screen does: a login-gated home tap opens it, the SMS code comes from the server. */
    fun logIn(main: MainActivityYD, phone: String) {
        // Tapping home's not-logged-in hint starts the login screen, which is then built from the
        // intent the main activity recorded.
        main.tap(R.id.ll_no_login_hint)
        val login = Robolectric.buildActivity(RRLoginPhoneActivityYD::class.java, shadowOf(main).nextStartedActivity).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText(phone)
        login.tap(R.id.tv_get_sms)
        // The stub server makes the code, so the test waits until it has recorded one for this
        // phone before typing it.
        waitFor("SMS code") { server.lastSmsCode(phone) != null }
        login.findViewById<EditText>(R.id.et_sms).setText(server.lastSmsCode(phone))
        login.tap(R.id.iv_select_agree)
        login.tap(R.id.tv_btn)
        // Done only when the app reports a login and the login screen has finished; later() then
        // clears the tap guard for the caller.
        waitFor("login") { isLogin() && login.isFinishing }
        later()
    }

    /** Home + : keypad amount, expense or income, in another month of this year when [month] is given. */
    fun addBill(main: MainActivityYD, amount: String, income: Boolean = false, month: Int? = null) {
        // Clears the double-click guard in case the previous step tapped the same view.
        later()
        main.tap(R.id.iv_append_bill)
        val started = shadowOf(main).nextStartedActivity
        val add = Robolectric.buildActivity(NewAppendBillActivityYD::class.java, started).setup().get()
        if (income) add.tap(R.id.ll_income)
        if (month != null) {
            add.tap(R.id.tv_time)
            val picker = ShadowDialog.getLatestDialog()
            // Month and day pickers are set directly; day 1 exists in every month.
            picker.findViewById<NumberPicker>(R.id.month).value = month
            picker.findViewById<NumberPicker>(R.id.day).value = 1
            picker.findViewById<View>(R.id.tv_confirm).performClick()
        }
        // Each amount character taps the keypad view named tv_ plus that character; "12" taps
        // tv_1, then tv_2.
        for (digit in amount) add.tap(add.resources.getIdentifier("tv_$digit", "id", add.packageName))
        add.tap(R.id.tv_finish)
        waitFor("bill saved") { add.isFinishing }
        shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null)
    }

    /**
     * The last shown dialog of type T; last() throws NoSuchElementException when none is shown.
     */
    inline fun <reified T : Dialog> shownDialog(): T = ShadowDialog.getShownDialogs().filterIsInstance<T>().last()
}

/** Home tv_account_type → the book list dialog (add, select, delete). */
class AccountBooksTest : BooksTestBase() {
    /**
     * The home fragment is found by type among the activity's fragments; first throws if it is
     * absent.
     */
    private fun home(main: MainActivityYD) =
        main.supportFragmentManager.fragments.first { it is NewHomeFragmentYD } as NewHomeFragmentYD

    /**
     * Looked up by the tag the home fragment shows it under, so it exists only after
     * tv_account_type has been tapped.
     */
    private fun listDialog(main: MainActivityYD) =
        home(main).childFragmentManager.findFragmentByTag("mWCAccountTypeListDialog") as WCAccountTypeListDialogGX

    private fun openBooks(main: MainActivityYD, count: Int): WCAccountTypeListDialogGX {
        later()
        main.tap(R.id.tv_account_type)
        val books = listDialog(main)
        // The adapter fills after a server or local load, so its count is polled instead of read
        // once.
        waitFor("$count books listed") { books.mYDAccountTypeAdapter!!.itemCount == count }
        later()
        return books
    }

    /**
     * Position i must be laid out; otherwise findViewHolderForAdapterPosition returns null and the
     * !! throws.
     */
    private fun WCAccountTypeListDialogGX.row(i: Int): View =
        requireView().findViewById<RecyclerView>(R.id.ry_account_type).findViewHolderForAdapterPosition(i)!!.itemView

    private fun WCAccountTypeListDialogGX.names() = (0 until mYDAccountTypeAdapter!!.itemCount)
        .map { row(it).findViewById<TextView>(R.id.tv_account_name).text.toString() }

    /**
     * With one bill, home shows 2 rows, which is what the waits below compare against.
     */
    private fun homeRows(main: MainActivityYD) = main.findViewById<RecyclerView>(R.id.rv_month_bill).adapter!!.itemCount

    private fun deleteBook(books: WCAccountTypeListDialogGX, i: Int) {
        // The manage toggle comes first so the rows show their delete icons; later() lets the next
        // click through.
        books.requireView().findViewById<View>(R.id.ly_manage_account).performClick()
        later()
        books.row(i).findViewById<View>(R.id.iv_delete).performClick()
        // Confirms the tip dialog that the delete icon opens.
        shownDialog<YDCommonTipDialog>().findViewById<View>(R.id.tv_confirm).performClick()
    }

    @Test
    fun addSelectAndDeleteBooksOfTheLoggedInUser() {
        val main = launchHome()
        logIn(main, "13800000081")
        val list = openBooks(main, 1)
        // A new user starts with the standard book only.
        assertEquals(listOf("标准账本"), list.names())

        // Add: the list's add → add dialog row → book details → "use" (books/create) → result 101 to home.
        list.requireView().findViewById<View>(R.id.ly_add_accout).performClick()
        shownDialog<YDAddAccountDialog>().findViewById<View>(R.id.iv_pet_account).performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        // The add dialog starts the book details for a result with request code 200.
        assertEquals(200, started.requestCode)
        val detail = Robolectric.buildActivity(BillTypeDetailActivityYD::class.java, started.intent).setup().get()
        assertEquals("宠物账本", detail.text(R.id.tv_account_title))
        detail.tap(R.id.tv_use)
        waitFor("book created") { detail.isFinishing }
        // Relays the details screen's own result code and intent to the main activity, as the host
        // would on finish.
        shadowOf(main).receiveResult(started.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        assertEquals("宠物账本", main.text(R.id.tv_account_type))
        assertFalse(shownDialog<YDAddAccountDialog>().isShowing)

        // Home shows the chosen book's bills only.
        addBill(main, "12")
        // The new bill lands in the pet book, which is now selected.
        waitFor("pet bill on home") { homeRows(main) == 2 }
        val books = openBooks(main, 2)
        assertEquals(listOf("标准账本", "宠物账本"), books.names())
        books.row(0).performClick()
        assertEquals("标准账本", main.text(R.id.tv_account_type))
        // The standard book shows the empty-month view because the only bill belongs to the pet
        // book.
        waitFor("standard book empty") { main.findViewById<View>(R.id.ll_month_no_bill).visibility == View.VISIBLE }
        openBooks(main, 2).row(1).performClick()
        waitFor("pet bill back") { homeRows(main) == 2 && main.text(R.id.tv_account_type) == "宠物账本" }

        // Delete: the book and its bills go from the server; home falls back to the standard book.
        deleteBook(openBooks(main, 2), 1)
        waitFor("back to standard book") { main.text(R.id.tv_account_type) == "标准账本" }
        assertEquals(listOf("标准账本"), openBooks(main, 1).names())
        // Asks the server directly, through the app's Retrofit client, for this month's bills of
        // book type 3; an empty list shows the deleted book's bills are gone.
        val petMonth = runBlocking { YDRetrofitClient(NEW_URL).service.getMonthBill(SimpleDateFormat("yyyy-MM").format(Date()), 3) }
        assertTrue(petMonth.data!!.dailyBillDetailList!!.isEmpty())
    }

    @Test
    fun addingABookTheUserHasShowsTheServerMessage() {
        val main = launchHome()
        logIn(main, "13800000082")
        openBooks(main, 1).requireView().findViewById<View>(R.id.ly_add_accout).performClick()
        shownDialog<YDAddAccountDialog>().findViewById<View>(R.id.iv_stand_account).performClick()
        val detail = Robolectric.buildActivity(BillTypeDetailActivityYD::class.java, shadowOf(main).nextStartedActivity).setup().get()
        detail.tap(R.id.tv_use)
        // Creating a book the user already has leaves the details screen open and shows the
        // server's message.
        waitFor("server answer") { ShadowToast.getTextOfLatestToast() == "该账本已存在" }
        assertFalse(detail.isFinishing)

        // A book added by an icon reloads the list; a row tapped before the reload ends still picks its book.
        shownDialog<YDAddAccountDialog>().findViewById<View>(R.id.iv_add_family).performClick()
        waitFor("family book added") { !shownDialog<YDAddAccountDialog>().isShowing }
        // Tapped right after the add dialog closes, while the list's reload may still be running.
        listDialog(main).row(0).performClick()
        assertEquals(listOf("标准账本", "家庭账本"), openBooks(main, 2).names())
    }

    @Test
    fun loggedOutBooksAndTheirBillsStayLocal() {
        val main = launchHome()
        // Logged out, the bill is stored locally, and home still lists it.
        addBill(main, "7")
        waitFor("standard bill on home") { homeRows(main) == 2 }

        // Add by the add dialog's + icon: stored through BillUtils, the list reloads, the add dialog closes.
        openBooks(main, 1).requireView().findViewById<View>(R.id.ly_add_accout).performClick()
        shownDialog<YDAddAccountDialog>().findViewById<View>(R.id.iv_add_family).performClick()
        // Here the add dialog closes at once, with no wait, unlike the logged-in case.
        assertFalse(shownDialog<YDAddAccountDialog>().isShowing)
        val books = listDialog(main)
        // Lets the local reload reach the list before its rows are read.
        later()
        assertEquals(listOf("标准账本", "家庭账本"), books.names())
        books.row(1).performClick()
        assertEquals("家庭账本", main.text(R.id.tv_account_type))
        // The new family book has no bills yet.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_month_no_bill).visibility)
        addBill(main, "30")
        waitFor("family bill on home") { homeRows(main) == 2 }

        // Deleting the family book drops its bills and keeps the standard book's.
        deleteBook(openBooks(main, 2), 1)
        // Local deletion completes without network, so these checks need no waiting.
        assertEquals("标准账本", main.text(R.id.tv_account_type))
        assertEquals(2, homeRows(main))
        // Only type 1 remains among the local books and bills, so the family book's entries were
        // removed.
        assertEquals(listOf(1), BillUtils.getBillTypeList().map { it.booksType })
        assertEquals(listOf(1), BillUtils.getBillList().map { it.billType })
    }
}
