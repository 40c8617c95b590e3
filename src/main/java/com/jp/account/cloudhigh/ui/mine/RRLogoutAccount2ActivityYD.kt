/*
 * Shows the second step of closing the account: a warning text, then a confirm dialog. Confirming
 * checks the network, then sends the stored token to the close-account call in a coroutine on the
 * main dispatcher. On code 200 it clears the phone, token, user bean, stored preferences and bill
 * caches, posts a login message, sets result 1000 and closes. Any other code either sends the user
 * to log in again or shows the server message, and exceptions show their text. The coroutine's Job
 * is kept so that onDestroy can cancel a request still running.
 */
package com.jp.account.cloudhigh.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.bean.YDFromLoginMsg
import com.jp.account.cloudhigh.dialog.RRLogoutDialogYD
import com.jp.account.cloudhigh.ext.againLogin
import com.jp.account.cloudhigh.ext.getUserBean
import com.jp.account.cloudhigh.ext.showLongToast
import com.jp.account.cloudhigh.ext.tokenStatusInvalid
import com.jp.account.cloudhigh.ext.YDUserConfig
import com.jp.account.cloudhigh.ui.base.YDBaseActivity
import com.jp.account.cloudhigh.util.BillUtils
import com.jp.account.cloudhigh.util.MmkvUtil
import com.jp.account.cloudhigh.util.isInternetAvailable
import com.jp.account.cloudhigh.util.RxUtils
import com.jp.account.cloudhigh.util.SPUtils
import com.jp.account.cloudhigh.util.SharedPreUtils
import com.jp.account.cloudhigh.util.SpanUtils
import com.jp.account.cloudhigh.util.StatusBarUtil
import com.umeng.analytics.MobclickAgent

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

//注销账户-第二步
class RRLogoutAccount2ActivityYD : YDBaseActivity() {
    /**
     * Stays null until the first confirm. A second confirm overwrites it, so onDestroy cancels
     * only the latest job.
     */
    private var launch: Job? = null
    override fun setLayoutId(): Int {
        return R.layout.ac_logout_account2
    }
    override fun initView(savedInstanceState: Bundle?) {
        val rl_title = findViewById<RelativeLayout>(R.id.rl_title)
        StatusBarUtil.setPaddingSmart(this, rl_title)
        StatusBarUtil.darkMode(this, true)
        // Builds the hint as an icon followed by the warning text, then applies it to tv_hint.
        SpanUtils.with(findViewById<TextView>(R.id.tv_hint))
            .appendImage(R.mipmap.icon_logout_hint)
            .append("为防止误操作，请再次确认是否注销账号并确 认注销后的影响。在此善意提醒，注销账号为不可恢复的操作，建议在最终确定注销前自行备份本账号相 关的所有信息，并请再次确认与账号相关的所有服务均已进行妥善处理。注销账号后将无法再使用本账号，也将无法找回您记账账户中任何内容或信息(即使你使用相同的手机号码或微信再次注册并使用云端记账)包括但不限于:")
            .create()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling makes the coroutine throw CancellationException, which the catch block
        // rethrows instead of showing a toast.
        launch?.cancel()
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Closes without setting a result, so step one stays open.
        findViewById<TextView>(R.id.tv_abandon).setOnClickListener {
            finish()
        }
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_sure), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val logoutDialog = RRLogoutDialogYD(this@RRLogoutAccount2ActivityYD)
                logoutDialog.setOnSureClickListence(object : RRLogoutDialogYD.OnSureClickListence{
                    override fun sure() {
                        // When offline, nothing is sent; the else branch only hides the progress
                        // dialog and shows a network-failure toast.
                        if (isInternetAvailable()){
                            MobclickAgent.onEvent(this@RRLogoutAccount2ActivityYD,"logoutAccount")
                            // A missing token is read as an empty string and sent as it is.
                            val token = SPUtils.getInstance().getString("token", "");
                            // Runs on Dispatchers.Main, so the toasts, setResult and finish after
                            // the call all happen on the UI thread.
                            launch = CoroutineScope(Dispatchers.Main).launch {
                                try {
                                    val api = YDRetrofitClient(NEW_URL).service
                                    val result = api.postLogoutAccount(token)
                                    dismissProgressDialog()
                                    // Only code 200 counts as success; every other code goes to
                                    // the token check below.
                                    if (result.code == 200) {
                                        showLongToast("注销账户成功")
                                        // The stored phone and token are overwritten with empty
                                        // strings rather than removed.
                                        MmkvUtil.set("phone","")
                                        SPUtils.getInstance().put("token","");
                                        YDUserConfig.getInstance().JZUserBean= null
                                        // Tells EventBus subscribers that the login state has
                                        // changed, using the value -1.
                                        EventBus.getDefault().post(YDFromLoginMsg(-1))
                                        SharedPreUtils.getInstance().clearAllData()
                                        // Set before finish so step one receives 1000 and closes
                                        // too.
                                        setResult(1000,intent)
                                        getUserBean()
                                        // Empties the in-memory bill list, bill types and labels
                                        // so that no cancelled data stays visible.
                                        BillUtils.setBillList(emptyList())
                                        BillUtils.clearBillType()
                                        BillUtils.clearBillLabel()
                                        finish()
                                    } else {
                                        // tokenStatusInvalid decides from both the code and the
                                        // message; if true, the user is sent to log in again
                                        // instead of seeing the message.
                                        if (tokenStatusInvalid(result.code,result.message)) {
                                            againLogin(this@RRLogoutAccount2ActivityYD)
                                        } else
                                            showLongToast(result.message)
                                    }
                                } catch (e: Exception) {
                                    // A cancellation from onDestroy is no failure to show.
                                    if (e is CancellationException) throw e
                                    // For any non-cancellation failure, such as a network or parse
                                    // error, the exception's toString is shown as the toast text.
                                    dismissProgressDialog()
                                    showLongToast(e.toString())
                                }
                            }
                        }else{
                            dismissProgressDialog()
                            showLongToast("网络连接失败")
                        }
                    }
                })
                logoutDialog.show()
            }
        });
    }
}
