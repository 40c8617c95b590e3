/*
 * Drives the phone login, third-party phone binding and session-loss screens with Robolectric
 * against the replacement server, then checks the state they leave behind. That state is the token
 * in SPUtils, the phone in MmkvUtil, the user in YDUserConfig's shared instance, and bills and
 * books in BillUtils. A phone login runs as requestCode (type the number, tap "get code", wait for
 * the success toast, read the code the server issued), then type the code and tap login. The
 * agreement must be ticked before login succeeds, and a repeat tap on a view needs settle first.
 */
package com.jp.account.cloudhigh

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jp.account.cloudhigh.adapter.YDHomeMonthBillAapter
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.bean.YDUserBean
import com.jp.account.cloudhigh.ext.YDUserConfig
import com.jp.account.cloudhigh.ui.MainActivityYD
import com.jp.account.cloudhigh.ui.home.NewHomeFragmentYD
import com.jp.account.cloudhigh.ui.home.bill.NewAppendBillActivityYD
import com.jp.account.cloudhigh.ui.home.bill.RRBillActivityYD
import com.jp.account.cloudhigh.ui.login.RRLoginBindPhoneActivityYD
import com.jp.account.cloudhigh.ui.login.RRLoginPhoneActivityYD
import com.jp.account.cloudhigh.ui.login.RRSMSActivityYD
import com.jp.account.cloudhigh.ui.wb.RRWebActivityYD
import com.jp.account.cloudhigh.util.BillUtils
import com.jp.account.cloudhigh.util.MmkvUtil
import com.jp.account.cloudhigh.util.SPUtils
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Logging in by phone, binding a phone to a third-party login, and the login state / lost-session rules. */
class LoginTest : AppTest() {
    /**
     * Clears the user held by YDUserConfig's shared instance before each test, so each test starts
     * logged out unless it sets a user itself, as the lost-session test does.
     */
    @Before
    fun noUserInMemory() {
        YDUserConfig.getInstance().JZUserBean = null
    }

    /**
     * setText replaces the whole field, so a second call on the same field swaps the old code
     * rather than appending to it.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** A second tap on the same view, after the app's double-tap guard (500 ms) has passed. */
    private fun Activity.tapAgain(id: Int) {
        settle()
        tap(id)
    }

    /** Taps "get code" and returns the code the server sent to [phone]. */
    private fun RRLoginPhoneActivityYD.requestCode(phone: String): String {
        type(R.id.et_phone, phone)
        tap(R.id.tv_get_sms)
        // Reads the code only after the success toast, so the server has already issued it for
        // this number.
        waitFor("SMS sent") { toast() == "短信发送成功" }
        return server.lastSmsCode(phone)
    }

    @Test
    fun phoneLoginUploadsLocalBillsAndBooksThenHomeLoadsFromServer() {
        val phone = "13800000001"
        val main = launchHome()
        // a bill kept while logged out: 5 on the keypad, finish
        main.tap(R.id.iv_append_bill)
        val add = main.started(NewAppendBillActivityYD::class.java)
        add.tap(R.id.tv_5)
        // Finish with 5 typed saves the bill locally while logged out, giving exactly one entry in
        // BillUtils' list.
        add.tap(R.id.tv_finish)
        assertTrue(add.isFinishing)
        assertEquals(1, BillUtils.getBillList()!!.size)
        // a book kept while logged out: book list → add → pet book
        main.tap(R.id.tv_account_type)
        // The book list dialog lives in the home fragment's child fragment manager under that tag,
        // so it is looked up through that fragment rather than the activity.
        val home = main.supportFragmentManager.fragments.first { it is NewHomeFragmentYD }
        val list = home.childFragmentManager.findFragmentByTag("mWCAccountTypeListDialog") as DialogFragment
        list.requireView().findViewById<View>(R.id.ly_add_accout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_add_pet).performClick()
        // The pet book is stored locally as booksType 3; the server's book list is checked for
        // that value after login.
        assertTrue(BillUtils.getBillTypeList().any { it.booksType == 3 })

        // Kept from before login, so the token comparison after login shows login replaced it.
        val tourist = SPUtils.getInstance().getString("token")
        // a login-gated tap opens the phone login
        main.tap(R.id.ll_no_login_hint)
        val login = main.started(RRLoginPhoneActivityYD::class.java)
        login.tap(R.id.iv_select_agree)
        login.type(R.id.et_sms, login.requestCode(phone))
        assertTrue(login.findViewById<View>(R.id.tv_btn).isEnabled)
        login.tap(R.id.tv_btn)
        waitFor("login") { login.isFinishing }
        assertEquals(phone, MmkvUtil.getString("phone"))
        val token = SPUtils.getInstance().getString("token")
        assertNotEquals(tourist, token)

        // home uploads the local data and shows the month from the server
        waitFor("upload") { BillUtils.getBillList()!!.isEmpty() && MmkvUtil.getString("billTypeList").isNullOrEmpty() }
        val rows = main.findViewById<RecyclerView>(R.id.rv_month_bill).adapter as YDHomeMonthBillAapter
        waitFor("server month") { rows.data.any { it.userAccountBook != null } }
        val bill = rows.data.mapNotNull { it.userAccountBook }.single()
        // Compared by value, not equals, because the server's amount may carry a scale:
        // BigDecimal("5.00").equals(BigDecimal(5)) is false, while compareTo gives 0.
        assertEquals(0, BigDecimal(5).compareTo(BigDecimal(bill.billAmount)))
        assertEquals(View.GONE, main.findViewById<View>(R.id.ll_no_login_hint).visibility)
        val books = runBlocking { YDRetrofitClient(NEW_URL).service.getAccountTypeList(token) }
        // The server lists booksType 1 first, then the uploaded pet book's 3.
        assertEquals(listOf(1, 3), books.data.map { it.booksType })
        // logged in, a login-gated tap opens its own screen
        main.tap(R.id.tv_bill)
        main.started(RRBillActivityYD::class.java)
    }

    @Test
    fun loginScreenAgreementLinksOpenTheirPages() {
        val login = Robolectric.buildActivity(RRLoginPhoneActivityYD::class.java).setup().get()
        val agreement = login.findViewById<TextView>(R.id.tv_agreement)
        val links = (agreement.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        // The second clickable span in the agreement text is the one that opens the privacy page
        // checked below.
        links[1].onClick(agreement)
        val page = login.started(RRWebActivityYD::class.java)
        assertEquals("隐私协议", page.text(R.id.tv_title))
        assertEquals("https://h5.example/agreement/ydjzC/privacy_agreement.html", page.intent.getStringExtra("url"))
    }

    @Test
    fun loginScreenRefusesWrongNumberCodeLengthAndWrongCode() {
        val phone = "13800000002"
        val login = Robolectric.buildActivity(RRLoginPhoneActivityYD::class.java).setup().get()
        // Ten digits fail the phone check before any request, so the server holds no code for that
        // number.
        login.type(R.id.et_phone, "1380000000")
        login.tap(R.id.tv_get_sms)
        assertEquals("请输入正确的手机号码", toast())
        assertNull(server.lastSmsCode("1380000000"))

        // Lets the double-tap guard pass after the earlier get-code tap, so requestCode's tap is
        // not dropped.
        settle()
        val code = login.requestCode(phone)
        // Three digits keep the button disabled, yet a tap still runs the checks. The agreement is
        // checked first, and the code length only once it is ticked.
        login.type(R.id.et_sms, code.take(3))
        assertFalse(login.findViewById<View>(R.id.tv_btn).isEnabled)
        login.tap(R.id.tv_btn)
        assertEquals("登录需要同意用户协议", toast())
        login.tap(R.id.iv_select_agree)
        login.tapAgain(R.id.tv_btn)
        assertEquals("请输入正确的验证码", toast())

        // A wrong code of the same length: (code + 1) mod 10000, left-padded to four digits, so
        // "0042" becomes "0043" and "9999" becomes "0000".
        login.type(R.id.et_sms, ((code.toInt() + 1) % 10000).toString().padStart(4, '0'))
        login.tapAgain(R.id.tv_btn)
        waitFor("server refusal") { toast() == "验证码错误" }
        assertFalse(login.isFinishing)
        // A refused code leaves no phone stored, so the app stays logged out.
        assertTrue(MmkvUtil.getString("phone").isNullOrEmpty())
    }

    @Test
    fun bindPhoneToThirdPartyLogin() {
        val phone = "13800000003"
        // The bind screen is started with the third-party login's uuid as its extra, as a
        // third-party login would start it.
        val bind = Robolectric.buildActivity(
            RRLoginBindPhoneActivityYD::class.java,
            Intent(RuntimeEnvironment.getApplication(), RRLoginBindPhoneActivityYD::class.java).putExtra("wxLoginUuid", "wx-uuid-1")
        ).setup().get()
        bind.type(R.id.et_phone, "1380000000")
        // The button is disabled for a ten-digit number, but a tap still produces the wrong-number
        // toast.
        assertFalse(bind.findViewById<View>(R.id.tv_btn_get_sms).isEnabled)
        bind.tap(R.id.tv_btn_get_sms)
        assertEquals("请输入正确的手机号码", toast())
        bind.type(R.id.et_phone, phone)
        assertTrue(bind.findViewById<View>(R.id.tv_btn_get_sms).isEnabled)
        bind.tap(R.id.tv_btn_get_sms)
        val sms = bind.started(RRSMSActivityYD::class.java)
        // Starting the SMS screen also finishes the bind screen.
        assertTrue(bind.isFinishing)
        waitFor("SMS sent") { toast() == "短信发送成功" }
        val code = server.lastSmsCode(phone)
        val cells = sms.findViewById<ViewGroup>(R.id.et_sms)
        // The code field is a group of cells; only its first EditText child takes the typed code.
        val input = (0 until cells.childCount).map { cells.getChildAt(it) }.first { it is EditText } as EditText

        // Setting the text alone submits the code; no button is tapped before the server's refusal
        // arrives.
        input.setText(((code.toInt() + 1) % 10000).toString().padStart(4, '0'))
        waitFor("server refusal") { toast() == "验证码错误" }
        assertFalse(sms.isFinishing)
        // With the server out of reach the failure is shown and the screen stays.
        System.setProperty("cloudhigh.api.url", "http://127.0.0.1:1/")
        input.setText(code)
        waitFor("failure shown") { toast()?.contains("ConnectException") == true }
        assertFalse(sms.isFinishing)
        pointAtServer()
        input.setText(code)
        waitFor("bound") { sms.isFinishing }
        assertEquals(phone, MmkvUtil.getString("phone"))
        val token = SPUtils.getInstance().getString("token")
        // Asks the server which user owns the stored token, proving the binding reached the server
        // and not just local storage.
        val user = runBlocking { YDRetrofitClient(NEW_URL).service.getToken(mutableMapOf("token" to token)) }
        assertEquals(phone, user.data!!.phoneNumber)
    }

    @Test
    fun lostSessionClearsLoginAndLeadsBackToLoginScreen() {
        // the app comes back with a kept login whose token the server no longer knows
        YDUserConfig.getInstance().JZUserBean = Gson().fromJson("{}", YDUserBean::class.java)
        SPUtils.getInstance().put("token", "gone")
        MmkvUtil.set("phone", "13800000004")
        val main = Robolectric.buildActivity(MainActivityYD::class.java).setup().get()
        // The app replaces the dead token with a fresh tourist token, so waiting for a non-empty
        // value other than "gone" detects the recovery.
        waitFor("new tourist token") { SPUtils.getInstance().getString("token").let { it.isNotEmpty() && it != "gone" } }
        assertEquals("登录失效，请重新登录", toast())
        assertTrue(MmkvUtil.getString("phone").isNullOrEmpty())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_no_login_hint).visibility)
        main.tap(R.id.tv_bill)
        main.started(RRLoginPhoneActivityYD::class.java)

        // lost while a login-gated screen is open: the year bill gets 501 "请先登录"
        SPUtils.getInstance().put("token", "gone")
        MmkvUtil.set("phone", "13800000004")
        ShadowToast.reset()
        main.tapAgain(R.id.tv_bill)
        val year = main.started(RRBillActivityYD::class.java)
        waitFor("login screen") { shadowOf(year).peekNextStartedActivity() != null }
        year.started(RRLoginPhoneActivityYD::class.java)
        assertEquals("登录失效，请重新登录", toast())
        assertTrue(MmkvUtil.getString("phone").isNullOrEmpty())
        // Here the token is cleared to empty rather than replaced with a tourist token, unlike the
        // startup case above.
        assertEquals("", SPUtils.getInstance().getString("token"))
    }
}
