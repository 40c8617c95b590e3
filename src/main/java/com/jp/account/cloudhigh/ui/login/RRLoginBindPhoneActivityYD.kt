/*
 * Collects a phone number to bind, then hands off to RRSMSActivityYD for the SMS step. The screen
 * reads wxLoginUuid and fromTag from its launching intent. It enables the SMS button only while
 * the input is 11 characters long and passes isMobileNO, and forwards the number plus both extras
 * when the button is tapped. It registers with EventBus in initView, unregisters in onDestroy, and
 * closes itself when a YDFromLoginMsg with tag 1 arrives on the main thread.
 */
package com.jp.account.cloudhigh.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.bean.YDFromLoginMsg
import com.jp.account.cloudhigh.ext.isMobileNO
import com.jp.account.cloudhigh.ext.showLongToast
import com.jp.account.cloudhigh.ui.base.YDBaseActivity
import com.jp.account.cloudhigh.util.MmkvUtil
import com.jp.account.cloudhigh.util.StatusBarUtil
import kotlinx.android.synthetic.main.ac_login_bind_phone.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RRLoginBindPhoneActivityYD : YDBaseActivity() {
    /**
     * Passed through unchanged to the SMS screen; stays empty when the intent lacks it.
     */
    private var wxLoginUuid = ""
    /**
     * Defaults to 1 when the launching intent carries no fromTag.
     */
    private var fromTag = 1
    override fun setLayoutId(): Int = R.layout.ac_login_bind_phone

    public override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        StatusBarUtil.setPaddingSmart(this, rl_top)
        wxLoginUuid = intent.getStringExtra("wxLoginUuid") ?: ""
        fromTag = intent.getIntExtra("fromTag", 1)
        val s = MmkvUtil.getString("phone")
        if (TextUtils.isEmpty(s)) {
        }
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // For example, a 10-digit entry keeps the button disabled even if isMobileNO would
                // accept it.
                if (s?.length == 11 && isMobileNO(s.toString())) {
                    tv_btn_get_sms.isEnabled = true
                } else {
                    tv_btn_get_sms.isEnabled = false
                }
            }

        })

        tv_btn_get_sms.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Checks again at click time rather than relying on the button's enabled state, so
                // an invalid number shows a toast and nothing is launched.
                if (et_phone.text.toString().length != 11 || !isMobileNO(et_phone.text.toString())) {
                    showLongToast("请输入正确的手机号码")
                    return
                }
                et_phone?.text?.let {
                    val intent1 = Intent(this@RRLoginBindPhoneActivityYD, RRSMSActivityYD::class.java)
                    intent1.putExtra("phone", et_phone.text.toString())
                    intent1.putExtra("wxLoginUuid", wxLoginUuid)
                    intent1.putExtra("fromTag", fromTag)
                    startActivity(intent1)
                    // Finishing here removes this screen from the back stack, so backing out of
                    // the SMS screen does not return to it.
                    finish()
                }
            }
        })
        iv_back.setOnClickListener { finish() }
    }

    override fun initData() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromLoginMsg: YDFromLoginMsg) {
        // Events with any other tag leave this screen open.
        if (fromLoginMsg.tag == 1) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
