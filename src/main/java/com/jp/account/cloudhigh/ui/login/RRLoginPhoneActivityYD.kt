/*
 * Runs a phone-number and SMS-code login screen. Taps are checked against network state, phone
 * format, agreement state and code length before the view model is asked to send an SMS or to log
 * in. A main-looper Handler runs the 60-second resend countdown through the shared fields time and
 * canSMS. When the view model publishes a user bean, the token and phone are stored,
 * YDFromLoginMsg carrying fromTag is posted on EventBus, and the activity finishes. EventBus
 * registration happens in initView and is undone in onDestroy.
 */
package com.jp.account.cloudhigh.ui.login

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View

import androidx.lifecycle.Observer

import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.bean.YDFromLoginMsg
import com.jp.account.cloudhigh.bean.YDUserBean
import com.jp.account.cloudhigh.bean.YDUserBeanMsg
import com.jp.account.cloudhigh.ext.isMobileNO
import com.jp.account.cloudhigh.ext.showLongToast
import com.jp.account.cloudhigh.ext.YDConstans
import com.jp.account.cloudhigh.ext.YDUserConfig
import com.jp.account.cloudhigh.ui.base.YDBaseVMActivity
import com.jp.account.cloudhigh.ui.wb.RRWebHelper
import com.jp.account.cloudhigh.util.MmkvUtil
import com.jp.account.cloudhigh.util.isInternetAvailable
import com.jp.account.cloudhigh.util.RxUtils
import com.jp.account.cloudhigh.util.SPUtils
import com.jp.account.cloudhigh.util.SpanUtils
import com.jp.account.cloudhigh.util.StatusBarUtil
import com.jp.account.cloudhigh.vm.RRLoginViewModel

import kotlinx.android.synthetic.main.ac_phone_login.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

class RRLoginPhoneActivityYD : YDBaseVMActivity<RRLoginViewModel>() {

    override fun initVM(): RRLoginViewModel = getViewModel()

    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.ac_phone_login
    }

    /**
     * Only the value 2 is tested: it pre-ticks the agreement and hides ll_bottom; any other value,
     * including the default 0, leaves the box unticked and visible.
     */
    private var isShowWx = 0
    /**
     * Read from the intent extra (default 1) and sent back unchanged in YDFromLoginMsg after a
     * successful login.
     */
    private var fromTag = 1
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this)
        // Must stay paired with the unregister in onDestroy, or EventBus keeps a reference to this
        // finished activity.
        EventBus.getDefault().register(this)
        iv_back.setOnClickListener {
            finish()
        }
         fromTag = intent.getIntExtra("fromTag",1)
        isShowWx = intent.getIntExtra("isShowWx", 0)
        iv_select_agree.isSelected = false
        if (isShowWx == 2) { //不强制用户同意协议
            // With the box pre-selected and hidden, checkAgree passes without any user action.
            iv_select_agree.isSelected = true
            ll_bottom.visibility = View.GONE
        } else {
            ll_bottom.visibility = View.VISIBLE
        }

        // Builds the agreement line with two orange clickable spans, each opening its document
        // through RRWebHelper.
        SpanUtils.with(tv_agreement)
            .append("登录即表示同意")
            .append("《用户协议》")
            .setForegroundColor(Color.parseColor("#FF7943"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    RRWebHelper.showWeb(this@RRLoginPhoneActivityYD, YDConstans.AGREEMENT_USER,"用户协议",1)
                }

                // Re-applies the orange color after the default drawing and removes the underline
                // a ClickableSpan would otherwise get.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#FF7943")
                    ds.isUnderlineText = false
                }
            })
            .append("和")
            .append("《隐私政策》")
            .setForegroundColor(Color.parseColor("#FF7943"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    RRWebHelper.showWeb(this@RRLoginPhoneActivityYD, YDConstans.AGREEMENT_PRIVACY,"隐私协议",1)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#FF7943")
                    ds.isUnderlineText = false
                }
            })
            .create()

        iv_select_agree.setOnClickListener {
            val isSelect = iv_select_agree.isSelected
            iv_select_agree.isSelected = !isSelect
        }

        RxUtils.doubleClick(tv_get_sms, object : RxUtils.OnEvent{
            override fun onEventClick() {
                if (!isInternetAvailable()) {
                    showLongToast("网络连接失败")
                    return
                }
                // Both the 11-character length and isMobileNO must pass before an SMS is
                // requested.
                if (et_phone.text.toString().length != 11 || !isMobileNO(et_phone.text.toString())) {
                    showLongToast("请输入正确的手机号码")
                    return
                }
                // canSMS is false while the countdown is running, so taps during that time do
                // nothing and no toast is shown.
                if (!canSMS) return

                // The request body is just the raw phone number, sent with a multipart/form-data
                // media type.
                mViewModel.getSMS(RequestBody.create("multipart/form-data".toMediaTypeOrNull(),et_phone.text.toString() ))
                // The countdown starts right away: the first message lowers 60 to 59, so the label
                // shows 59s at once.
                time = 60
                handler.sendEmptyMessage(TIME_MESSAGE)
                et_sms.requestFocus()
            }
        })
        RxUtils.doubleClick(tv_btn,object : RxUtils.OnEvent{
            override fun onEventClick() {
                // Checks run in order: agreement, then phone, then a 4-character code; the first
                // failure shows a toast and stops.
                if (!checkAgree()) return
                if (et_phone.text.toString().length != 11 || !isMobileNO(et_phone.text.toString())) {
                    showLongToast("请输入正确的手机号码")
                    return
                }
                if (et_sms.text.toString().length != 4) {
                    showLongToast("请输入正确的验证码")
                    return
                }
                var params = mutableMapOf<String, Any>()
                params["phoneNumber"] = et_phone.text.toString()
                params["code"] = et_sms.text.toString()
                mViewModel.login(params)
            }
        })
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkBtnEnable()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        et_sms.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkBtnEnable()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * Uses trimmed text, while the click handlers check untrimmed text, so the button state and
     * the click checks can disagree about surrounding spaces.
     */
    private fun checkBtnEnable (){
        var phone  = et_phone.text.toString().trim()
        var sms  = et_sms.text.toString().trim()
        if (phone.length == 11 && isMobileNO(phone)&&sms.length==4){
            tv_btn.isEnabled = true
        }else{
            tv_btn.isEnabled = false
        }

    }
    /**
     * 检查是否同意协议
     */
     fun checkAgree(): Boolean {
        if (!iv_select_agree.isSelected) {
            showLongToast("登录需要同意用户协议")
        }
        return iv_select_agree.isSelected
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(userBeanMsg: YDUserBeanMsg) {

        when (userBeanMsg.tag) {

        }
    }

    val TIME_MESSAGE = 1
    var time = 60
    var canSMS = true
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler(Looper.getMainLooper()) {
        // Each TIME_MESSAGE lowers time by one. While time is above zero, another message is
        // scheduled one second later and resending stays blocked. When the message that takes time
        // from 1 to 0 arrives, resending is allowed again, so the label counts 59s down to 1s.
        override fun handleMessage(msg: Message) {
            if (msg.what == TIME_MESSAGE) {
                time--
                if (time > 0) {
                    canSMS = false
                    sendEmptyMessageDelayed(TIME_MESSAGE, 1000)

                    tv_get_sms.text = "重新获取（${time}s）"
                    tv_get_sms.textColor = Color.parseColor("#999999")

                } else {
                    canSMS = true
                    // Clears any pending countdown messages so no extra tick arrives after the
                    // reset.
                    removeCallbacksAndMessages(null)
                    tv_get_sms.text = "重新获取"
                    tv_get_sms.textColor = resources.getColor(R.color.colorAccent)
                }
            }
        }
    }

    override fun startObserve() {
        mViewModel?.let {
            // Null values are ignored; only a non-null bean counts as a successful login.
            mViewModel.JZUserBean.observe(this, Observer<YDUserBean> {
                if (it != null) {
                    YDUserConfig.getInstance().JZUserBean = it
                    // The token goes to SPUtils while the phone goes to MMKV, so the two values
                    // are read from different stores.
                    SPUtils.getInstance().put("token", it.token)
                    MmkvUtil.set("phone",it.phoneNumber)
                    // The event is posted before finish(). When fromTag is 1, this activity also
                    // receives its own event below, because it is still registered.
                    EventBus.getDefault().post(YDFromLoginMsg(fromTag))
                    finish()
                }
            })
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromLoginMsg: YDFromLoginMsg) {
        // Any YDFromLoginMsg with tag 1 closes this screen, whoever posted it.
        if (fromLoginMsg.tag==1){
            finish()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Drops pending countdown messages so the handler does not update tv_get_sms after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }
}
