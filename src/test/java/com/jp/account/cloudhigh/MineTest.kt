/*
 * Drives the Mine tab through its real screens under Robolectric and checks the results against
 * the app's stored state and the stub server's data. MineAppTest holds two steps that
 * PrivacyPasswordTest also uses: a tap inside the latest dialog, and a full phone login through
 * the login screen that returns the launcher activity. The tests then use these steps to read the
 * profile, toggle push, open the web pages, send feedback, log out, run the version check and
 * delete the account. Shared state is the YDUserConfig singleton, the token in SPUtils and the
 * flags in SharedPreUtils, so each test logs in with its own phone number.
 */
package com.jp.account.cloudhigh

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jp.account.cloudhigh.ext.YDUserConfig
import com.jp.account.cloudhigh.ext.isLogin
import com.jp.account.cloudhigh.ui.MainActivityYD
import com.jp.account.cloudhigh.ui.login.RRLoginPhoneActivityYD
import com.jp.account.cloudhigh.ui.mine.RRFeedbackActivityYD
import com.jp.account.cloudhigh.ui.mine.RRLogoutAccount1ActivityYD
import com.jp.account.cloudhigh.ui.mine.RRLogoutAccount2ActivityYD
import com.jp.account.cloudhigh.ui.wb.RRWebActivityYD
import com.jp.account.cloudhigh.util.SPUtils
import com.jp.account.cloudhigh.util.SharedPreUtils
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Steps shared by the Mine and privacy password tests. */
abstract class MineAppTest : AppTest() {
    /** Taps a view of the latest dialog. */
    fun dialogTap(id: Int) {
        // getLatestDialog returns the dialog created most recently, so this must run after the tap
        // that opens the dialog; with no dialog the call chain fails.
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        // Idling the main looper runs the tasks the click posted, so the next assertion sees their
        // effect.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the launcher and logs in through the login screen the Mine tab's head picture opens. */
    fun launchAndLogIn(phone: String): MainActivityYD {
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // would.
        val main = Robolectric.buildActivity(MainActivityYD::class.java).setup().get()
        // The tourist user fetched at start must exist before the Mine tab can go on to a login.
        waitFor("tourist") { YDUserConfig.getInstance().JZUserBean != null }
        main.tap(R.id.ll_five)
        main.tap(R.id.iv_head)
        val login = main.started(RRLoginPhoneActivityYD::class.java)
        login.findViewById<EditText>(R.id.et_phone).setText(phone)
        // Clearing old toasts means the waitFor below can only match the toast from this SMS
        // request.
        ShadowToast.reset()
        login.tap(R.id.tv_get_sms)
        waitFor("SMS sent") { toast() == "短信发送成功" }
        // The code is the last one the stub server issued for this phone, so the login uses a
        // valid code.
        login.findViewById<EditText>(R.id.et_sms).setText(server.lastSmsCode(phone))
        login.tap(R.id.iv_select_agree)
        login.tap(R.id.tv_btn)
        // Both conditions are needed: the login state alone would not show that the login screen
        // closed and returned to main.
        waitFor("login") { isLogin() && login.isFinishing }
        return main
    }
}

/** The Mine tab. */
class MineTest : MineAppTest() {
    @Test
    fun mineShowsUserKeepsPushOpensPagesSendsFeedbackAndLogsOut() {
        val main = launchAndLogIn("13915000001")
        // A fresh login shows the phone number as the name, a day count of 0, and the logout
        // button.
        assertEquals("13915000001", main.text(R.id.tv_name))
        assertEquals("万事开头难，坚持记账的第0天", main.text(R.id.tv_login_tip))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_exit_login).visibility)

        // The switch writes the isPush flag, which is read here with a default of false, so true
        // proves the tap stored it.
        main.tap(R.id.iv_switch)
        assertEquals(true, SharedPreUtils.getInstance().getParam("isPush", false))

        main.tap(R.id.cl_help)
        val help = main.started(RRWebActivityYD::class.java)
        assertEquals("帮助", help.text(R.id.tv_title))
        assertEquals("https://h5.app.example/agreement/ydjzC/help.html", help.intent.getStringExtra("url"))
        main.tap(R.id.rl_xy)
        val agreement = main.started(RRWebActivityYD::class.java)
        assertEquals("用户协议", agreement.text(R.id.tv_title))
        assertEquals("https://h5.example/agreement/ydjzC/user_agreement.html", agreement.intent.getStringExtra("url"))

        main.tap(R.id.cl_opinion)
        val feedback = main.started(RRFeedbackActivityYD::class.java)
        feedback.tap(R.id.tv_submit)
        // An empty submit is refused with a toast and no request, so the screen stays open.
        assertEquals("请输入反馈内容", toast())
        feedback.findViewById<EditText>(R.id.et_content).setText("导出能选账本吗")
        feedback.findViewById<EditText>(R.id.et_contact).setText("13915000001")
        later()
        feedback.tap(R.id.tv_submit)
        waitFor("feedback sent") { feedback.isFinishing }
        assertEquals("提交成功", toast())

        // The token is captured before logout so the check below can show that logout replaced it.
        val token = SPUtils.getInstance().getString("token")
        main.tap(R.id.tv_exit_login)
        dialogTap(R.id.tv_sure)
        waitFor("tourist after logout") { !isLogin() && main.text(R.id.tv_name) == "登录账号" }
        assertNotEquals(token, SPUtils.getInstance().getString("token"))
        // After logout a user bean still exists (the tourist) but its phone number is empty.
        assertEquals("", YDUserConfig.getInstance().JZUserBean!!.phoneNumber)
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_exit_login).visibility)
    }

    /** AppSizeUtils.isUpdata, reached through the version check; the installed version is 1.0.0. */
    @Test
    fun versionCheckShowsDialogOnlyForNewerVersion() {
        val main = Robolectric.buildActivity(MainActivityYD::class.java).setup().get()
        main.tap(R.id.ll_five)
        // check() rewrites this file before each tap, and its path reaches the stub server through
        // the stubserver.config property.
        val config = File.createTempFile("update", ".json").apply { deleteOnExit() }
        System.setProperty("stubserver.config", config.path)
        fun check(version: String): String {
            // Only versionId changes between calls; mustUpdate "0" is sent every time.
            config.writeText("""{"version_message_info":{"status":1,"configValue":{"versionId":"$version",""" +
                    """"downloadUrl":"https://d.example/app.apk","versionBody":"修复","mustUpdate":"0"}}}""")
            ShadowToast.reset()
            // Both shadows are reset so the waitFor only sees the answer to this tap and not an
            // earlier toast or dialog.
            ShadowDialog.reset()
            later()
            main.tap(R.id.cl_version)
            waitFor("answer to $version") { toast() != null || ShadowDialog.getLatestDialog()?.isShowing == true }
            // A toast means no update; otherwise the title of the update dialog is returned.
            return toast() ?: ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text.toString()
        }
        try {
            // Against 1.0.0 the parts are compared as numbers: 1.0.10 is newer because 10 > 0, 1.1
            // is newer because 1 > 0, 1.0 is equal and 0.9.10 is older because 0 < 1.
            assertEquals("发现新版本 V1.0.10", check("1.0.10"))
            dialogTap(R.id.tv_sure)
            // Confirming the dialog starts an activity whose data is the downloadUrl from the
            // stubbed answer.
            assertEquals("https://d.example/app.apk", shadowOf(main).nextStartedActivity.dataString)
            assertEquals("发现新版本 V1.1", check("1.1"))
            assertEquals("您已是最新版本", check("1.0.0"))
            assertEquals("您已是最新版本", check("1.0"))
            assertEquals("您已是最新版本", check("0.9.10"))
        } finally {
            // The property is cleared even when an assertion fails, so later tests do not get this
            // stubbed version.
            System.clearProperty("stubserver.config")
        }
    }

    @Test
    fun deleteAccountNeedsAgreementAndRemovesUserOnServer() {
        val main = launchAndLogIn("13915000002")
        // The id is kept so the second login can show that the server made a new user.
        val userId = YDUserConfig.getInstance().JZUserBean!!.id
        main.tap(R.id.tv_logout_account)
        val step1 = main.started(RRLogoutAccount1ActivityYD::class.java)
        step1.tap(R.id.tv_next)
        // Tapping next before the agreement is ticked only gives a toast.
        assertEquals("请先阅读并同意注销协议", toast())
        step1.tap(R.id.ll_select_agree)
        later()
        step1.tap(R.id.tv_next)
        val step2 = step1.started(RRLogoutAccount2ActivityYD::class.java)
        step2.tap(R.id.tv_sure)
        dialogTap(R.id.tv_sure)
        waitFor("account deleted") { step2.isFinishing }
        assertEquals("注销账户成功", toast())
        // The deleting screen finishes with result code 1000.
        assertEquals(1000, shadowOf(step2).resultCode)
        assertTrue(!isLogin())

        // Robolectric does not pass results back by itself, so the test hands step2's result to
        // step1 and then step1's result to main; each one finishes when it gets the result.
        shadowOf(step1).receiveResult(step2.intent, 1000, shadowOf(step2).resultIntent)
        assertTrue(step1.isFinishing)
        shadowOf(main).receiveResult(step1.intent, shadowOf(step1).resultCode, shadowOf(step1).resultIntent)
        assertTrue(main.isFinishing)

        // The server forgot the user: the same phone logs in as a new one.
        val again = launchAndLogIn("13915000002")
        assertNotEquals(userId, YDUserConfig.getInstance().JZUserBean!!.id)
        // The second launcher is finished so it does not outlive the test.
        again.finish()
    }
}
