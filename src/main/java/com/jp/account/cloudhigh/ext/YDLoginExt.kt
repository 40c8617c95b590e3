package com.jp.account.cloudhigh.ext

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.bean.YDFromLoginMsg
import com.jp.account.cloudhigh.bean.YDUserBeanMsg
import com.jp.account.cloudhigh.ui.login.RRLoginPhoneActivityYD
import com.jp.account.cloudhigh.util.MmkvUtil
import com.jp.account.cloudhigh.util.SPUtils
import com.jp.account.cloudhigh.util.SharedPreUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Logged in = a phone number is kept (set on login, cleared on logout); a tourist token alone
 * does not count.
 */
fun isLogin(): Boolean = !MmkvUtil.getString("phone").isNullOrEmpty()

/**
 * The server answers 501 "请先登录" when the session is gone.
 */
fun tokenStatusInvalid(code: Int?, message: String?): Boolean = code == 501 && message == "请先登录"

fun Int.tokenStatusInvalid(message: String?): Boolean = tokenStatusInvalid(this, message)

/**
 * Session lost: clears the local login, tells the screens (YDFromLoginMsg(-1)) and opens the
 * login screen.
 */
fun againLogin(activity: Activity) {
    MmkvUtil.set("phone", "")
    SPUtils.getInstance().put("token", "")
    YDUserConfig.getInstance().JZUserBean = null
    EventBus.getDefault().post(YDFromLoginMsg(-1))
    SharedPreUtils.getInstance().clearAllData()
    showLongToast("登录失效，请重新登录")
    activity.startActivity(Intent(activity, RRLoginPhoneActivityYD::class.java))
}

@JvmName("againLoginOf")
fun Activity.againLogin() = againLogin(this)

/**
 * True when logged in; otherwise opens the login screen, which posts YDFromLoginMsg(fromTag) on
 * success, and returns false.
 */
fun FragmentActivity.checkLogin(fromTag: Int): Boolean {
    if (isLogin()) return true
    startActivity(Intent(this, RRLoginPhoneActivityYD::class.java).putExtra("fromTag", fromTag))
    return false
}

/**
 * Fetches the current user with the stored token (a tourist one is issued when none is sent),
 * keeps the returned token and user, and posts YDUserBeanMsg(2).
 */
fun getUserBean() {
    val map = mutableMapOf<String, String>()
    val token = SPUtils.getInstance().getString("token", "")
    if (token.isNotEmpty()) {
        map["token"] = token
    }
    CoroutineScope(Dispatchers.Main).launch {
        try {
            val result = YDRetrofitClient(NEW_URL).service.getToken(map)
            if (result.code == 200 && result.data != null) {
                SPUtils.getInstance().put("token", result.data!!.token)
                YDUserConfig.getInstance().JZUserBean = result.data
                EventBus.getDefault().post(YDUserBeanMsg(tag = 2))
            }
        } catch (e: Exception) {
            showLongToast(e.toString())
        }
    }
}

/**
 * Mainland China mobile number: 11 digits starting with 13-19.
 */
fun isMobileNO(s: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(s)
