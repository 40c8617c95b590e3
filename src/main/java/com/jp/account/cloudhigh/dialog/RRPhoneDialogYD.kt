/*
 * Shows a dialog for binding a phone number with an SMS code, prefilled from `phone` and headed by
 * `text`. The send button checks the number, asks `RemoteDataSource` for an SMS and starts a
 * 60-second countdown. That countdown runs on a main-looper handler that relabels and disables the
 * send button until it ends. The confirm button posts the mobile and code through `setPhone` in a
 * main-thread coroutine. On code 200 it dismisses and posts `YDFromLoginMsg(1)` on EventBus; other
 * codes either force a new login or show the server message.
 */
package com.jp.account.cloudhigh.dialog

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.bean.YDFromLoginMsg
import com.jp.account.cloudhigh.bean.YDSettingSecureBean
import com.jp.account.cloudhigh.ext.againLogin
import com.jp.account.cloudhigh.ext.isMobileNO
import com.jp.account.cloudhigh.ext.showLongToast
import com.jp.account.cloudhigh.ext.tokenStatusInvalid
import com.jp.account.cloudhigh.repository.datasource.RemoteDataSource
import com.jp.account.cloudhigh.util.isInternetAvailable
import kotlinx.android.synthetic.main.dialog_phone.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

class RRPhoneDialogYD(var context: Activity, var text:String,var phone:String) : YDBaseDialog(context) {
    interface OnBtnPhone {
        fun onConfirm()
    }
    private var monitorClose: OnBtnPhone? = null
    val TIME_MESSAGE = 1

    /**
     * Seconds left before another SMS may be requested; reset to 60 on each send and counted down
     * by the handler.
     */
    var time = 60
    var canSMS = true
    /**
     * Each TIME_MESSAGE takes one second off and reposts itself one second later while time stays
     * above zero. From 60, the first message shows 59, and the message that reaches 0 comes 59
     * seconds after the tap. That message re-enables the button and clears any queued messages.
     */
    private val handler = object :Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            if (msg.what == TIME_MESSAGE) {
                time -= 1
                if (time > 0) {
                    canSMS = false
                    sendEmptyMessageDelayed(TIME_MESSAGE, 1000)
                    tv_send.text = "${time}S后重新发送"
                    tv_send.isEnabled = false
                } else {
                    canSMS = true
                    removeCallbacksAndMessages(null) // 结束 Handler
                    tv_send.text = "重新获取验证码"
                    tv_send.isEnabled = true
                }
            }
        }
    }

    // A dismissed dialog is not shown again (its callers make a new one), so its countdown ends
    // here.
    override fun onStop() {
        super.onStop()
        // Drops queued ticks so the handler no longer touches this dialog's views after it stops.
        handler.removeCallbacksAndMessages(null)
    }

    fun setMonitorClose(onMonitorClose: OnBtnPhone?) {
        monitorClose = onMonitorClose
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_phone
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }


    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun init() {
        setCanceledOnTouchOutside(true)
        if (phone != "未设置") ed_phone.setText(phone)
        // Only the hint gets the prompt text. The field was already filled from the original value
        // on the line above, unless that value was the "未设置" placeholder.
        if (phone=="" || phone=="未设置"){
            this.phone = "请输入手机号"
        }
        ed_phone.hint = phone
        tv_msg.text = text
        tv_send.onClick {
            // Rejects anything not exactly 11 characters before the `isMobileNO` check, so e.g. a
            // 10-digit number only gets the toast.
            if (ed_phone.text.toString().length != 11 || !isMobileNO(ed_phone.text.toString())){
                showLongToast("请输入正确的手机号码")
                return@onClick
            }
            var repository = RemoteDataSource()
            repository.getSMS(RequestBody.create("multipart/form-data".toMediaTypeOrNull(),ed_phone.text.toString()))
            // Resetting before the immediate first message makes the label start at 59 even if an
            // earlier countdown had run. The button stays disabled until the count reaches zero,
            // so a new send cannot start mid-countdown.
            time = 60
            handler.sendEmptyMessage(TIME_MESSAGE)

        }
        btn_confirm.onClick {
            // Both fields must be non-empty; otherwise the tap does nothing and shows no message.
            if (!TextUtils.isEmpty(ed_phone.text) && !TextUtils.isEmpty(ed_code.text)){
            if (isInternetAvailable()){
                // The response is handled on the main thread, where dismiss and the toasts run.
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val param = YDSettingSecureBean()
                        param.mobile = ed_phone.text.toString()
                        param.verifyCode = ed_code.text.toString()
                        val client = YDRetrofitClient(NEW_URL)
                        val res = client.service.setPhone(param)
                        if (res.code != 200){
                            // An invalid token sends the user to log in again and skips the toast
                            // with the server message.
                            if (tokenStatusInvalid(res.code, res.message)) {
                                againLogin(context)
                                return@launch
                            }
                            showLongToast(res.message)
                        }else{
                            dismiss()
                            EventBus.getDefault().post(YDFromLoginMsg(1))
                        }
                    } catch (e: Exception) {
                        // Any failure in the request or response handling is shown to the user as
                        // the exception's text.
                        showLongToast(e.toString())
                    }
                }
            }else{
                showLongToast("网络连接失败")
            }
        }
        }
        ed_phone.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit clears the hint, so the prompt set in init disappears once the user
                // types.
                ed_phone.hint = ""
            }

        })
    }
}
