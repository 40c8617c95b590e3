/*
 * Tests the four-digit privacy password from the Mine tab: binding a secure phone, setting the
 * password, being asked for it at launch, and cancelling it after a reset. The flow logs in, binds
 * the phone through a dialog, enters the password twice on RRNumberPassActivityYD, then starts
 * MainActivityYD with type=1 to get the password prompt. Finally it switches the password off
 * through a forgotten-password reset, first offline and then online. The server's copy is read
 * with the app's own Retrofit client, and the local copy is read from SharedPreUtils "pass".
 */
package com.jp.account.cloudhigh

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.CompoundButton
import android.widget.EditText
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.ui.MainActivityYD
import com.jp.account.cloudhigh.ui.mine.RRNumberPassActivityYD
import com.jp.account.cloudhigh.ui.mine.RRPasswordActivityYD
import com.jp.account.cloudhigh.util.SharedPreUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The privacy password, from the Mine tab. */
class PrivacyPasswordTest : MineAppTest() {
    /**
     * The list is indexed by digit, so keys[7] is the id of the 7 key.
     */
    private val keys = listOf(R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4,
        R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9)

    /**
     * Subtracting '0' turns a digit character into its index, so '3' - '0' is 3; any non-digit
     * character would fall outside the list.
     */
    private fun Activity.type(pin: String) = pin.forEach { tap(keys[it - '0']) }

    /** The password the server keeps, read through the app's own API call. */
    private fun serverPassword() = runBlocking { YDRetrofitClient(NEW_URL).service.getQuerySecurity() }.data!!.privacyPassword

    @Test
    fun bindPhoneSetAskThenResetAndCancelPassword() {
        val main = launchAndLogIn("13916000001")
        main.tap(R.id.cl_pass)
        val settings = main.started(RRPasswordActivityYD::class.java)
        // "未设置" in tv_phone shows that the security info was loaded and no secure phone is bound
        // yet.
        waitFor("security read") { settings.text(R.id.tv_phone) == "未设置" }

        // Switching the password on without a secure phone asks for the phone first.
        settings.tap(R.id.sw_privacy)
        // Without a bound phone the switch does not turn on and the phone dialog opens instead.
        assertFalse(settings.findViewById<CompoundButton>(R.id.sw_privacy).isChecked)
        val phone = ShadowDialog.getLatestDialog()
        // A 5-digit number and an 11-digit number starting 12 are both refused; the wrong number
        // becomes the assertion message.
        for (wrong in listOf("12345", "12345678901")) {
            phone.findViewById<EditText>(R.id.ed_phone).setText(wrong)
            ShadowToast.reset()
            dialogTap(R.id.tv_send)
            assertEquals(wrong, "请输入正确的手机号码", toast())
        }
        phone.findViewById<EditText>(R.id.ed_phone).setText("13916000009")
        ShadowToast.reset()
        dialogTap(R.id.tv_send)
        waitFor("SMS sent") { toast() == "短信发送成功" }
        phone.findViewById<EditText>(R.id.ed_code).setText(server.lastSmsCode("13916000009"))
        dialogTap(R.id.btn_confirm)
        // Binding succeeded once the settings screen shows the new phone.
        waitFor("secure phone bound") { settings.text(R.id.tv_phone) == "13916000009" }

        // Set: the second entry must repeat the first.
        settings.tap(R.id.sw_privacy)
        val create = settings.started(RRNumberPassActivityYD::class.java)
        create.type("1234")
        // After the first four digits the screen switches to the confirm prompt.
        assertEquals("确认4位数字密码", create.text(R.id.tv_top))
        create.type("5678")
        assertEquals("两次输入密码不一致，请重新输入", toast())
        // A mismatch sends the screen back to the create prompt, so the next eight digits are a
        // fresh create and confirm.
        assertEquals("创建4位数字密码", create.text(R.id.tv_top))
        create.type("12341234")
        waitFor("password set") { create.isFinishing }
        assertEquals("1234", serverPassword())

        // Start with type=1: a wrong password is refused, the right one opens the home screen.
        val start = Intent(RuntimeEnvironment.getApplication(), MainActivityYD::class.java).putExtra("type", 1)
        // type=1 makes the launcher ask for the password before showing home.
        val locked = Robolectric.buildActivity(MainActivityYD::class.java, start).setup().get()
        waitFor("password asked") { shadowOf(locked).peekNextStartedActivity() != null }
        val ask = locked.started(RRNumberPassActivityYD::class.java)
        waitFor("stored password read") { ask.text(R.id.tv_top) == "输入4位数字密码" }
        ask.type("9999")
        assertEquals("您输入的密码不正确，请重新输入", toast())
        assertFalse(ask.isFinishing)
        ask.type("1234")
        // The right password starts MainActivityYD again.
        assertEquals(MainActivityYD::class.java.name, shadowOf(ask).nextStartedActivity.component!!.className)

        // Switching off asks for the password; forgotten, the server sets a new one, sent to the
        // secure phone, and entering it drops the password.
        waitFor("switch on") { settings.findViewById<CompoundButton>(R.id.sw_privacy).isChecked }
        settings.tap(R.id.sw_privacy)
        val cancel = settings.started(RRNumberPassActivityYD::class.java)
        waitFor("cancel screen") { cancel.text(R.id.tv_top) == "取消4位数字密码" }
        cancel.tap(R.id.tv_forget)
        dialogTap(R.id.tv_sure)
        waitFor("reset") { toast() == "重置密码消息已发送至您的手机" }
        // The reset makes the server set a new password; it is read from the server because the
        // test has no other way to learn it.
        val reset = serverPassword()
        waitFor("new password read") { SharedPreUtils.getInstance().getParam("pass", "") == reset }
        // Offline the password and the screen stay; online, retyping the last digit cancels it.
        val net = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The active network is saved so it can be restored after the offline attempt.
        val online = net.activeNetworkInfo
        // With no active network the app refuses the cancel with a toast and keeps the password.
        shadowOf(net).setActiveNetworkInfo(null)
        cancel.type(reset)
        assertEquals("网络连接失败", toast())
        assertFalse(cancel.isFinishing)
        shadowOf(net).setActiveNetworkInfo(online)
        // Deleting one digit and typing it again sends the same full password again, this time
        // online.
        cancel.tap(R.id.iv_delete)
        cancel.type(reset.takeLast(1))
        // The cancel is confirmed by the screen closing and by the server holding an empty
        // password.
        waitFor("password cancelled") { cancel.isFinishing && serverPassword() == "" }
        assertFalse(settings.findViewById<CompoundButton>(R.id.sw_privacy).isChecked)
    }
}
