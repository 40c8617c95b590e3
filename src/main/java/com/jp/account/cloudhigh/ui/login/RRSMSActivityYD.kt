/*
 * Runs the SMS verification step that binds a phone number to the login session identified by
 * wxLoginUuid. On start it reads the phone, wxLoginUuid and fromTag extras, asks the view model to
 * send a code and starts a main-thread countdown that gates the resend button. When the code view
 * is fully filled, the code, phone and uuid go to the bind endpoint in a coroutine. Success stores
 * the returned user and token, posts a login event and closes the screen. onDestroy unregisters
 * from EventBus and stops both the countdown and any pending bind request.
 */
package com.jp.account.cloudhigh.ui.login

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.bean.YDFromLoginMsg
import com.jp.account.cloudhigh.bean.YDUserBeanMsg
import com.jp.account.cloudhigh.bean.YDWxAuthBindMobileRequest
import com.jp.account.cloudhigh.ext.YDConstans
import com.jp.account.cloudhigh.ext.YDUserConfig
import com.jp.account.cloudhigh.ext.againLogin
import com.jp.account.cloudhigh.ext.click
import com.jp.account.cloudhigh.ext.showLongToast
import com.jp.account.cloudhigh.ext.tokenStatusInvalid
import com.jp.account.cloudhigh.ui.base.YDBaseVMActivity
import com.jp.account.cloudhigh.util.MmkvUtil
import com.jp.account.cloudhigh.util.SPUtils
import com.jp.account.cloudhigh.util.SpanUtils
import com.jp.account.cloudhigh.util.StatusBarUtil
import com.jp.account.cloudhigh.util.isInternetAvailable
import com.jp.account.cloudhigh.view.sms.VerifyCodeView
import com.jp.account.cloudhigh.vm.RRLoginViewModel
import kotlinx.android.synthetic.main.ac_sms.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class RRSMSActivityYD : YDBaseVMActivity<RRLoginViewModel>() {
    override fun initVM(): RRLoginViewModel {
        return getViewModel()
    }

    /**
     * The handler acts only on messages with this what code and ignores any other.
     */
    val TIME_MESSAGE: Int = 1
    /**
     * Starts false, and only the countdown reaching zero sets it true; resend taps do nothing
     * while it is false.
     */
    var canSMS: Boolean = false
    /**
     * Seconds left before resend is allowed. The handler decrements before displaying, so after a
     * reset to 60 the first text shown is 59.
     */
    var time: Int = 60
    private var fromTag: Int = 1
    var phone: String = ""
    var wxLoginUuid: String = ""

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: YDUserBeanMsg) {
        msg.tag
    }

    override fun startObserve() {

    }

    override fun setLayoutId(): Int {
        return R.layout.ac_sms
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // Missing extras fall back to an empty string, so the requests are still sent, just with
        // empty values.
        phone = intent.getStringExtra("phone") ?: ""
        wxLoginUuid = intent.getStringExtra("wxLoginUuid") ?: ""
        fromTag = intent.getIntExtra("fromTag", 1)
        // The code is requested as soon as the screen opens, which also starts the first
        // countdown.
        getSMS()
        StatusBarUtil.setPaddingSmart(this, rl_top)

        SpanUtils.with(tv_phone)
            .append("验证码已发送至 ")
            .append("+86 $phone").setForegroundColor(Color.parseColor("#286FFF"))
            .create()
        // Fires once every box is filled, passing the whole code, so verification needs no submit
        // button.
        et_sms.setOnAllFilledListener(object : VerifyCodeView.OnAllFilledListener {
            override fun onAllFilled(str: String) {
                checkSMS(str)
            }
        })

        iv_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })

        click(tv_sms_time) {
            if (canSMS) {
                getSMS()
            }
        }

    }

    /**
     * Holds the bind request job so onDestroy can cancel it. It is assigned only when the network
     * check passes, which is why onDestroy checks isInitialized first.
     */
    private lateinit var launch:Job
    fun checkSMS(code: String) {

        val headerMap = mutableMapOf<String, String>()
        headerMap.put("reqAppSource", YDConstans.APP_SOURCE)

        val request = YDWxAuthBindMobileRequest()
        request.verifyCode = code
        request.mobile = phone
        request.uuid = wxLoginUuid

        if (isInternetAvailable()) {
             launch = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val apiService = YDRetrofitClient(NEW_URL)
                    val requestResult = apiService.service.wxAuthBindMobile(headerMap,
                        request)

                    // Both a 200 code and non-null data are required; any other response falls
                    // through to the token check.
                    if (requestResult.code == 200 && requestResult.data != null) {
                        YDUserConfig.getInstance().JZUserBean = requestResult.data!!
                        SPUtils.getInstance().put("token", requestResult.data!!.token)
                        MmkvUtil.set("phone", phone)

                        EventBus.getDefault().post(YDFromLoginMsg(1))

                        finish()
                    }else {
                        // An invalid-token response sends the user back to login; other failures
                        // show the server message.
                        if(tokenStatusInvalid(requestResult.code,requestResult.message)) {
                            againLogin(this@RRSMSActivityYD)
                        } else {
                            showLongToast(requestResult.message)
                        }
                    }

                } catch (e: Exception) {
                    // Cancellation from onDestroy is expected and stays silent; any other
                    // exception is shown as text.
                    if (e !is CancellationException) showLongToast(e.toString())
                }
            }
        } else {
            showLongToast("网络连接失败")
        }

    }

    // Counts the resend timer down once per second
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == TIME_MESSAGE) {
                // Trace: at time 1 the decrement gives 0, so resend is enabled after 59 one-second
                // ticks.
                time--
                if (time > 0) {
                    canSMS = false
                    sendEmptyMessageDelayed(TIME_MESSAGE, 1000)
                    tv_sms_time.text = "${time}S后重新发送"
                    tv_sms_time.setTextColor(Color.parseColor("#999999"))
                } else {
                    canSMS = true
                    removeCallbacksAndMessages(null)
                    tv_sms_time.text = "重新获取验证码"
                    tv_sms_time.setTextColor(Color.parseColor("#286FFF"))
                }
            }
        }
    }

    fun getSMS() {
        // The phone number is sent as the request body with a multipart/form-data media type.
        mViewModel.getSMS(RequestBody.create("multipart/form-data".toMediaTypeOrNull(), phone))

        // The countdown restarts whatever the request's outcome. No earlier tick is pending here,
        // because resend is only allowed once the count has finished.
        time = 60
        handler.sendEmptyMessage(TIME_MESSAGE)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Clears queued ticks so the handler never updates views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        if (::launch.isInitialized) {
            launch.cancel()
        }
    }

}
