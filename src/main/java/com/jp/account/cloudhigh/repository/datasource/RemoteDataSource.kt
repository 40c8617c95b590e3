/*
 * Wraps each backend call in a suspend function that returns a YDResultData, where a public method
 * runs a private request inside safeApiCall. Each private request builds a YDRetrofitClient for
 * NEW_URL, calls its service, and turns code 200 into Success carrying the response data; any
 * other code becomes an Error holding an IOException with the server message. Some failure paths
 * also show a toast on the UI thread. The logout path treats code 501 specially by notifying
 * observers of the shared `observable` on the main thread, so listeners must register on the same
 * instance that performs the logout.
 */
package com.jp.account.cloudhigh.repository.datasource

import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.app.YDMyApplication
import com.jp.account.cloudhigh.bean.YDFeedbackBean
import com.jp.account.cloudhigh.bean.YDMobileOneClickAuthRequest
import com.jp.account.cloudhigh.bean.YDUpdateBean
import com.jp.account.cloudhigh.bean.YDUpdateRequest
import com.jp.account.cloudhigh.bean.YDUserBean
import com.jp.account.cloudhigh.bean.base.YDResultData
import com.jp.account.cloudhigh.util.SPUtils
import com.jp.account.cloudhigh.util.ThreadUtils
import com.jp.account.cloudhigh.util.safeApiCall

import java.io.IOException
import java.util.Observable

import okhttp3.RequestBody

/**
 * 网络API数据请求仓库
 */
class RemoteDataSource {
    /**
     * Bound to the main looper, so postEv notifies observers on the main thread whatever thread
     * the logout response arrives on.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * 反馈
     */
    suspend fun feedback(bean: YDFeedbackBean): YDResultData<String?> {
        // The private request runs inside safeApiCall; every public method below follows this same
        // wrapper pattern.
        return safeApiCall {
            requestFeedback(bean)
        }
    }

    private suspend fun requestFeedback(bean: YDFeedbackBean): YDResultData<String?> {
        val result = YDRetrofitClient(NEW_URL).service.getFeedResult( bean)
        // Only code 200 counts as success, and the data may still be null because the Success type
        // parameter is nullable.
        if (result.code == 200) {
            return YDResultData.Success(result.data)
        }
        // The message is appended with no separator: a server message "x" gives "Failed to get
        // feedbackx".
        return YDResultData.Error(IOException("Failed to get feedback" + result.message))
    }

    /**
     * 检查更新
     */
    suspend fun getUpdateStatus(body: YDUpdateRequest): YDResultData<YDUpdateBean?> {
        return safeApiCall {
            updateStatus(body)
        }
    }

    private suspend fun updateStatus(body: YDUpdateRequest): YDResultData<YDUpdateBean?> {
        val result = YDRetrofitClient(NEW_URL).service.getUpdate(body)
        if (result.code == 200) {
            return YDResultData.Success(result.data)
        }
        // Unlike the other failures, the error text here is only the server message, and no toast
        // is shown.
        return YDResultData.Error(IOException( result.message.toString()))
    }

    /**
     * 请求验证码
     */
    suspend fun getSMS(phoneNumber: RequestBody): YDResultData<Any?> {
        return safeApiCall {
            requestSMS(phoneNumber)
        }
    }

    private suspend fun requestSMS(phoneNumber: RequestBody): YDResultData<Any?> {
        val result = YDRetrofitClient(NEW_URL).service.getSMS(phoneNumber)
        if (result.code == 200) {
            // SMS is the only request that toasts on success; on failure it toasts the server
            // message before returning the Error.
            showLongToast("短信发送成功")
            return YDResultData.Success(result.data)
        }
        showLongToast(result.message)
        return YDResultData.Error(IOException("Failed to sms" + result.message))
    }

    /**
     * 登录账号
     */
    suspend fun login(map: Map<String, Any>): YDResultData<YDUserBean?> {
        return safeApiCall {
            requestLogin(map)
        }
    }

    private suspend fun requestLogin(map: Map<String, Any>): YDResultData<YDUserBean?> {
        val result = YDRetrofitClient(NEW_URL).service.login(map)
        // Login, WeChat auth and one-click auth show a toast only when the request fails.
        if (result.code == 200) {
            return YDResultData.Success(result.data)
        }
        showLongToast(result.message)
        return YDResultData.Error(IOException("Failed to login" + result.message))
    }

    /**
     * 微信登录账号
     */
    suspend fun wxAuth(
        headers: Map<String, Any>,
        parm: Map<String, Any>
    ): YDResultData<YDUserBean?> {
        return safeApiCall {
            requestWxAuth(headers, parm)
        }
    }

    private suspend fun requestWxAuth(
        headers: Map<String, Any>,
        parm: Map<String, Any>
    ): YDResultData<YDUserBean?> {

        val result = YDRetrofitClient(NEW_URL).service.wxAuth(headers,parm)
        if (result.code == 200) {
            return YDResultData.Success(result.data)
        }
        showLongToast(result.message)
        return YDResultData.Error(IOException("Failed to login" + result.message))
    }

    /**
     * 一键登录
     */
    suspend fun mobileOneClickAuth(
        headers: Map<String, Any>,
        parm: YDMobileOneClickAuthRequest
    ): YDResultData<YDUserBean?> {
        return safeApiCall {
            requestMobileOneClickAuth(headers, parm)
        }
    }

    private suspend fun requestMobileOneClickAuth(
        headers: Map<String, Any>,
        parm: YDMobileOneClickAuthRequest
    ): YDResultData<YDUserBean?> {

        val result = YDRetrofitClient(NEW_URL).service.mobileOneClickAuth(headers,parm)
        if (result.code == 200) {
            return YDResultData.Success(result.data)
        }
        showLongToast(result.message)
        return YDResultData.Error(IOException("Failed to login" + result.message))
    }




    /**
     * 登出账号
     */
    suspend fun outAccount(): YDResultData<YDUserBean?> {
        return safeApiCall {
            requestOutAccount()
        }
    }

    private suspend fun requestOutAccount(): YDResultData<YDUserBean?> {
        val map = mutableMapOf<String, Any>()
        // The saved token is the only field in the logout request.
        val token = SPUtils.getInstance().getString("token", "")
        map.put("token", token) //用户标识
        val result = YDRetrofitClient(NEW_URL).service.outAccount(map)
        if (result.code == 200) {
            return YDResultData.Success(result.data)
        } else if (result.code == 501) {
            postEv()
        } else {
            showLongToast(result.message)
        }

        // Every non-200 code, including 501, ends here.
        return YDResultData.Error(IOException("Failed to outAccount" + result.message))
    }

    fun postEv() {
        // Posting through the main-looper handler keeps observer callbacks off the coroutine's
        // thread.
        handler.post {
            observable.post()
        }
    }

    /**
     * Exposes a trigger for java.util.Observable, whose setChanged and notifyObservers are
     * otherwise protected or need the changed flag set first.
     */
    class Oberable : Observable() {

        fun post() {
            // Without setChanged, notifyObservers returns without calling anyone; notifyObservers
            // then clears the flag, so each post triggers exactly one round of callbacks.
            setChanged()
            notifyObservers()
        }
    }

    /**
     * Each RemoteDataSource instance has its own observable, so a listener on another instance
     * never hears this instance's 501.
     */
    val observable = Oberable()




    fun showLongToast(str: String = "") {
        // Toasts must be shown on the UI thread, but these helpers are called from the suspend
        // request code, so the call is handed to ThreadUtils.runOnUiThread.
        ThreadUtils.runOnUiThread {
            Toast.makeText(YDMyApplication.CONTEXT, str, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Same as showLongToast but uses the short toast duration.
     */
    fun showShortToast(str: String = "") {
        ThreadUtils.runOnUiThread {
            Toast.makeText(YDMyApplication.CONTEXT, str, Toast.LENGTH_SHORT).show()
        }
    }
}
