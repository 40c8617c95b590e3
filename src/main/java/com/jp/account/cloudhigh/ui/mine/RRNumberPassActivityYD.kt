/*
 * Runs a four-digit privacy passcode screen that creates a passcode, cancels it, or checks it
 * before opening the main activity, optionally accepting a fingerprint instead. Intent flags and
 * whether a passcode is stored decide which path applies. initData reads the flags and the cached
 * passcode, then getPass refreshes the passcode from the server. Each digit tap goes through
 * setPass, which fills the four dot images and acts once four digits are present. After three
 * wrong entries the current time is persisted, and entries are refused for 300000 ms. Network
 * calls run in coroutines kept in job fields, which onDestroy cancels along with the timer and the
 * fingerprint signal.
 */
package com.jp.account.cloudhigh.ui.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Bundle
import android.os.CancellationSignal
import android.text.TextUtils
import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.Toast

import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.bean.YDCancelPasswordBean
import com.jp.account.cloudhigh.bean.YDFromLoginMsg
import com.jp.account.cloudhigh.bean.YDSetPasswordBean
import com.jp.account.cloudhigh.dialog.ResetDialogYD
import com.jp.account.cloudhigh.ext.againLogin
import com.jp.account.cloudhigh.ext.showLongToast
import com.jp.account.cloudhigh.ext.tokenStatusInvalid
import com.jp.account.cloudhigh.ui.MainActivityYD
import com.jp.account.cloudhigh.ui.base.YDBaseActivity
import com.jp.account.cloudhigh.util.ResourceUtils
import com.jp.account.cloudhigh.util.RxUtils
import com.jp.account.cloudhigh.util.SPUtils
import com.jp.account.cloudhigh.util.SharedPreUtils
import com.jp.account.cloudhigh.util.StatusBarUtil
import com.jp.account.cloudhigh.util.isInternetAvailable

import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.ac_number_pass.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class RRNumberPassActivityYD : YDBaseActivity(), View.OnClickListener {


    /**
     * Dot images in entry order; passNumber.length - 1 picks the image to fill or clear, so the
     * list must hold exactly the four views added in initData before any tap arrives.
     */
    var img = arrayListOf<ImageView>()
    /**
     * Digits typed so far; setPass never lets it grow past four characters.
     */
    var passNumber = ""
    /**
     * First entry while creating a passcode, kept until the confirmation entry is compared against
     * it.
     */
    var contrast = ""
    /**
     * Creation step: false while taking the first entry, true while taking the confirmation.
     */
    var isSecond = false
    /**
     * Read from the intent; it selects the check branch in setPass and the fingerprint prompt in
     * onResume, and decides which message onDestroy and iv_back post.
     */
    var isHand = false
    /**
     * Read from the intent; it selects the check branch in setPass and makes onBackPressed ignore
     * back while a passcode exists.
     */
    var isCode = false
    /**
     * Built in initData; it is started after a correct passcode and passed to setResult after a
     * fingerprint match.
     */
    var mainIntent: Intent? = null
    var formMain = 0
    /**
     * Delays the fingerprint prompt scheduled in onResume; onDestroy cancels it.
     */
    var timer = Timer()
    /**
     * Wrong-entry counter kept only in memory, unlike the persisted passTime, so it restarts at 0
     * whenever the activity is recreated.
     */
    var failCount = 0
    private var mFingerprintManager: FingerprintManager? = null
    /**
     * Stored passcode; while it is empty, setPass runs the creation flow instead of cancel or
     * check.
     */
    var privacyPassword = ""
    var isSplash = 0
    var errorInt = 0
    private var isChecked = false
    /**
     * Each job is launched in a standalone CoroutineScope rather than one bound to the activity,
     * so onDestroy cancels every one explicitly.
     */
    private var queryJob: Job? = null
    private var setJob: Job? = null
    private var cancelJob: Job? = null
    internal var resetJob: Job? = null
    /**
     * Passed to authenticate so onDestroy can stop a pending fingerprint scan.
     */
    private var mCancellationSignal: CancellationSignal = CancellationSignal()
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_top)
    }

    override fun setLayoutId(): Int = R.layout.ac_number_pass

    override fun initData() {
        img.add(iv_one)
        img.add(iv_two)
        img.add(iv_three)
        img.add(iv_four)
        // "isChecked" only affects the title set in getPass; a successful setPassword sets it to
        // true just before finishing.
        isChecked = intent.getBooleanExtra("isChecked", false)
        isHand = intent.getBooleanExtra("isHand", false)
        isCode = intent.getBooleanExtra("isCode", false)
        isSplash = intent.getIntExtra("splash", 0)
        formMain = intent.getIntExtra("formMain", 0)
        // The PIN path starts this intent directly, while the fingerprint path returns it through
        // setResult.
        mainIntent = Intent(this, MainActivityYD::class.java)
        mainIntent!!.putExtra("tag", "splash")
        mainIntent!!.putExtra("index", isSplash)
        mainIntent!!.putExtra("fromTag", 1)
        mainIntent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The cached value drives setPass until getPass returns, so digits typed before the query
        // finishes are checked against the last known passcode.
        privacyPassword = SharedPreUtils.getInstance().getParam("pass", "") as String
        getPass()

        // Opens the reset dialog from the forget link; choosing yes clears isCode and isHand, so
        // later entries use the cancel branch and back is no longer blocked.
        RxUtils.doubleClick(tv_forget, object : RxUtils.OnEvent {
            override fun onEventClick() {
                var resetDialog = ResetDialogYD(this@RRNumberPassActivityYD)
                resetDialog.setMonitorClose(object : ResetDialogYD.OnBtn {
                    override fun onYes() {
                        isCode = false
                        isHand = false
                        if (isInternetAvailable()) {
                            resetJob = CoroutineScope(Dispatchers.Main).launch {
                                try {

                                    val service = YDRetrofitClient(NEW_URL).service
                                    var result = service.resetPrivacyPassword()

                                    if (result.code == 200) {
                                        showLongToast("重置密码消息已发送至您的手机")

                                    } else {
                                        showLongToast(result.message)

                                    }

                                } catch (e: Exception) {
                                    // Rethrown so that cancellation from onDestroy ends the
                                    // coroutine instead of showing a toast.
                                    if (e is CancellationException) throw e
                                    showLongToast(e.toString())
                                }
                                // Runs after success, server error and exception alike, so the
                                // dialog always closes and the passcode is queried again.
                                resetDialog.dismiss()
                                getPass()
                            }
                        } else {
                            showLongToast("网络连接失败")
                        }

                    }

                    override fun onNo() {
                        resetDialog.dismiss()
                    }
                })
                resetDialog.show()
            }
        })
    }

    /**
     * Fetches the passcode from the server, stores it in memory and in SharedPreUtils, and adjusts
     * the title and forget link; an invalid token sends the user to log in again.
     */
    fun getPass() {
        if (isInternetAvailable()) {
            queryJob = CoroutineScope(Dispatchers.Main).launch {
                try {

                    val service = YDRetrofitClient(NEW_URL).service
                    var result = service.getQuerySecurity()

                    if (result.code == 200) {
                        // This overwrites the cached value even when it comes back empty, which
                        // switches setPass to creation mode.
                        privacyPassword = result.data.privacyPassword
                        SharedPreUtils.getInstance().setParam("pass", privacyPassword)
                        if (!TextUtils.isEmpty(privacyPassword)) {
                            if (isChecked) {
                                tv_top.text = "取消4位数字密码"
                                iv_back.visibility = View.VISIBLE
                            }
                            tv_forget.visibility = View.VISIBLE
                        }
                        // Checked after the isChecked title, so when both flags are set this title
                        // wins.
                        if (isCode) {
                            tv_top.text = "输入4位数字密码"
                        }

                    } else {
                        if (tokenStatusInvalid(result.code,result.message)) {
                            againLogin(this@RRNumberPassActivityYD)
                        } else {
                            showLongToast(result.message)

                        }
                    }

                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    showLongToast(e.toString())

                }
            }
        } else {
            showLongToast("网络连接失败")
        }
    }

    /**
     * Each digit view feeds setPass; iv_delete and iv_back handle editing and leaving.
     */
    override fun onClick(v: View) {
        if (v == tv_0) {
            setPass("0")
        } else if (v == tv_1) {
            setPass("1")
        } else if (v == tv_2) {
            setPass("2")

        } else if (v == tv_3) {
            setPass("3")

        } else if (v == tv_4) {
            setPass("4")

        } else if (v == tv_5) {
            setPass("5")

        } else if (v == tv_6) {
            setPass("6")

        } else if (v == tv_7) {
            setPass("7")

        } else if (v == tv_8) {
            setPass("8")

        } else if (v == tv_9) {
            setPass("9")

        } else if (v == iv_delete) {
            // The guard stops a delete on empty input from reaching index -1; the dot at length -
            // 1 is cleared before the last character is dropped.
            if (passNumber.length > 0) {
                img[passNumber.length - 1]?.setImageDrawable(
                    ResourceUtils.getDrawable(
                        R.mipmap.ic_back
                    )
                )
                passNumber = passNumber.substring(0, passNumber.length - 1)
            }
        } else if (v == iv_back) {
            // The posted value depends on isHand, then the screen closes without checking
            // anything.
            if (isHand) {
                EventBus.getDefault().post(YDFromLoginMsg(1))
            } else {
                EventBus.getDefault().post(YDFromLoginMsg(3))
            }
            finish()

        }
    }

    /**
     * Back is ignored only while a passcode is stored and isCode is set; every other case closes
     * normally.
     */
    override fun onBackPressed() {
        if (!TextUtils.isEmpty(privacyPassword)) {
            if (isCode) {
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()

        }
    }

    @SuppressLint("SetTextI18n")
    private fun setPass(number: String) {
        if (passNumber.length < 4) {
            passNumber += number
        }
        img[passNumber.length - 1]?.setImageDrawable(
            resources.getDrawable(
                R.mipmap.ic_selected
            )
        )
        if (TextUtils.isEmpty(privacyPassword)) {
            // First full entry: it is kept in contrast, the input and dots are cleared, and the
            // title asks for confirmation.
            if (passNumber.length == 4 && !isSecond) {
                isSecond = true
                contrast = passNumber
                passNumber = ""
                tv_top.text = "确认4位数字密码"
                for (v in img) {
                    v.setImageDrawable(resources.getDrawable(R.mipmap.ic_back))
                }
            } else if (passNumber.length == 4 && isSecond) {
                // Both entries match, so contrast and passNumber are equal when they are sent as
                // the passcode and its confirmation.
                if (TextUtils.equals(passNumber, contrast)) {
                    if (isInternetAvailable()) {
                        setJob = CoroutineScope(Dispatchers.Main).launch {
                            try {
                                val bean = YDSetPasswordBean()
                                bean.confirmPrivacyPassword = contrast
                                bean.privacyPassword = passNumber
                                val service = YDRetrofitClient(NEW_URL).service
                                var result = service.setPassword(bean)

                                if (result.code == 200) {
                                    isChecked = true
                                    EventBus.getDefault().post(YDFromLoginMsg(1))
                                    finish()

                                } else {
                                    if (tokenStatusInvalid(result.code,result.message)) {
                                        againLogin(this@RRNumberPassActivityYD)
                                    } else {
                                        showLongToast(result.message)

                                    }
                                }

                            } catch (e: Exception) {
                                if (e is CancellationException) throw e
                                showLongToast(e.toString())

                            }
                        }
                    } else {
                        showLongToast("网络连接失败")
                    }
                } else {
                    // A mismatch restarts creation from the first entry and shakes the dots.
                    isSecond = false
                    contrast = ""
                    passNumber = ""
                    tv_top.text = "创建4位数字密码"
                    showLongToast("两次输入密码不一致，请重新输入")
                    startIvAnimation()
                }

            }
        } else {
            // With neither isCode nor isHand set, a correct entry cancels the passcode on the
            // server.
            if (!isCode && !isHand) {
                //取消
                val time = SPUtils.getInstance().getString("passTime", "0")
                val fail = SPUtils.getInstance().getBoolean("passFail", false)
                val cal = System.currentTimeMillis()
                var flag = false
                // Elapsed ms since the lockout began. The default "0" for passTime makes this the
                // whole current epoch time, well above 300000. If passTime was set 120000 ms ago,
                // the entry is refused and cleared.
                val bigValue = BigDecimal(cal).subtract(BigDecimal(time))
                if ((bigValue.compareTo(BigDecimal(300000)) > 0 && passNumber.length == 4)) {
                    flag = true
                } else if (passNumber.length == 4) {
                    Toast.makeText(this, "失败次数过多,请五分钟之后再试", Toast.LENGTH_LONG).show()
                    passNumber = ""
                    for (v in img) {
                        v.setImageDrawable(resources.getDrawable(R.mipmap.ic_back))
                    }
                }

                // flag is only true with four digits, so shorter input just waits for more taps.
                if (flag) {
                    if (TextUtils.equals(passNumber, privacyPassword)) {
                        if (isInternetAvailable()) {
                            cancelJob = CoroutineScope(Dispatchers.Main).launch {
                                try {
                                    // The lockout state is reset before the request is sent, so it
                                    // is cleared even if the server rejects the cancellation.
                                    failCount = 0
                                    SPUtils.getInstance().put("passTime", "0")
                                    SPUtils.getInstance().put("passFail", false)
                                    val bean = YDCancelPasswordBean()
                                    bean.privacyPassword = passNumber
                                    val service = YDRetrofitClient(NEW_URL).service
                                    val result = service.cancelPassword(bean)
                                    if (result.code == 200) {
                                        SharedPreUtils.getInstance().setParam("isHand",false)
                                        EventBus.getDefault().post(YDFromLoginMsg(2))
                                        finish()
                                    } else if (tokenStatusInvalid(result.code,result.message)) {
                                        againLogin(this@RRNumberPassActivityYD)
                                    } else {
                                        showLongToast(result.message)
                                    }

                                } catch (e: Exception) {
                                    if (e is CancellationException) throw e
                                    showLongToast(e.toString())
                                }
                            }
                        } else {
                            showLongToast("网络连接失败")
                        }
                    } else if (!TextUtils.equals(passNumber, privacyPassword) && passNumber.length == 4) {
                        passNumber = ""
                        Toast.makeText(this, "您输入的密码不正确，请重新输入", Toast.LENGTH_LONG).show()
                        startIvAnimation()
                        failCount++
                        if (failCount >= 3) {
                            failCount = 0
                            SPUtils.getInstance().put("passTime", System.currentTimeMillis().toString())
                            SPUtils.getInstance().put("passFail", true)
                        }
                        for (v in img) {
                            v.setImageDrawable(resources.getDrawable(R.mipmap.ic_back))

                        }
                    }
                }
            } else {
                //验证
                val time = SPUtils.getInstance().getString("passTime", "0")
                var flag = false
                val fail = SPUtils.getInstance().getBoolean("passFail", false)
                val cal = System.currentTimeMillis()
                val bigValue = BigDecimal(cal).subtract(BigDecimal(time))
                // Same lockout window as the cancel branch, applied when isCode or isHand is set.
                if ((bigValue.compareTo(BigDecimal(300000)) > 0 && passNumber.length == 4) ) {
                    flag = true
                } else if (passNumber.length == 4) {
                    Toast.makeText(this, "失败次数过多,请五分钟之后再试", Toast.LENGTH_LONG).show()
                    passNumber = ""
                    for (v in img) {
                        v.setImageDrawable(resources.getDrawable(R.mipmap.ic_back))
                    }
                }

                if (flag) {
                    // A match is checked only against the local passcode, without a server call;
                    // it clears the lockout and opens the main activity.
                    if (TextUtils.equals(passNumber, privacyPassword)) {
                        failCount = 0
                        SPUtils.getInstance().put("passTime", "0")
                        SPUtils.getInstance().put("passFail", false)

                        startActivity(mainIntent)
                        finish()


                    } else if (!TextUtils.equals(passNumber, privacyPassword) && passNumber.length == 4) {
                        // Same wrong-entry counting as the cancel branch, but without the shake
                        // animation.
                        passNumber = ""
                        Toast.makeText(this, "您输入的密码不正确，请重新输入", Toast.LENGTH_LONG).show()
                        failCount++
                        if (failCount >= 3) {
                            failCount = 0
                            SPUtils.getInstance().put("passTime", System.currentTimeMillis().toString())
                            SPUtils.getInstance().put("passFail", true)
                        }
                        for (v in img) {
                            v.setImageDrawable(resources.getDrawable(R.mipmap.ic_back))

                        }
                    }
                }
            }
        }
    }

    /**
     * Clears every dot and shakes each one as feedback for a rejected entry.
     */
    private fun startIvAnimation() {
        for (v in this.img) {
            v.setImageDrawable(
                ResourceUtils.getDrawable(
                    R.mipmap.ic_back
                )
            )
            v.startAnimation(ivAnimation())
        }
    }

    private fun ivAnimation(): TranslateAnimation {
        // Moves the dots up to 20 px along x. CycleInterpolator(2f) makes two back-and-forth
        // swings per run, and repeatCount 2 plays it three times, giving 300 ms in total.
        val translateAnimation = TranslateAnimation(0F, 20F, 0F, 0F)
        translateAnimation.interpolator = CycleInterpolator(2f)  //循环显示，几次
        translateAnimation.repeatCount = 2 //需要移动几次
        translateAnimation.duration = 100
        return translateAnimation
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to the screen schedules a new fingerprint prompt on
        // the same timer.
        if (isHand) {
            tv_msg.text = ""
            iv_hand.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_init))
            tv_forget.visibility = View.VISIBLE
            tv_top.text = "输入4位数字密码"
            iv_hand.visibility = View.VISIBLE
            timer.schedule(object : TimerTask() {
                @SuppressLint("MissingPermission")
                override fun run() {
                    // Runs on the timer thread 1000 ms after scheduling; authenticate gets no
                    // crypto object, flags 0 and no handler.
                    mFingerprintManager = getSystemService(FingerprintManager::class.java)
                    mFingerprintManager!!.authenticate(null, mCancellationSignal, 0, mAuthenticationCallback, null)
                }
            }, 1000L)

        } else {
            iv_hand.visibility = View.GONE
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The messages are posted before the pending work is cancelled; the value sent depends on
        // formMain and isHand.
        if (formMain == 1) {
            EventBus.getDefault().post(YDFromLoginMsg(444))
        }

        if (isHand) {
            EventBus.getDefault().post(YDFromLoginMsg(3))
        } else {
            EventBus.getDefault().post(YDFromLoginMsg(1))
        }
        // Stops the fingerprint scan, the timer and every network job so that none of them touches
        // the finished activity's views.
        mCancellationSignal.cancel()
        timer.cancel()
        queryJob?.cancel()
        setJob?.cancel()
        cancelJob?.cancel()
        resetJob?.cancel()
    }

    //成功、失败会回调此函数
    private val mAuthenticationCallback = object : FingerprintManager.AuthenticationCallback() {
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
            super.onAuthenticationError(errorCode, errString)
            // Only the lockout error changes the message; other error codes leave the screen
            // unchanged.
            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                tv_msg.text = "失败次数过多，请稍后尝试"
                tv_msg.setTextColor(resources.getColor(R.color.color_D74D4E))

            }
        }

        override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence?) {
            super.onAuthenticationHelp(helpCode, helpString)
        }

        // A match fills all four dots and returns mainIntent with result code 432 instead of
        // starting it, unlike the passcode path.
        override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult?) {
            super.onAuthenticationSucceeded(result)
            tv_msg.text = "指纹解锁成功"
            tv_msg.setTextColor(resources.getColor(R.color.color_29BC27))
            iv_hand.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.icon_hand_success))
            for (v in img) {
                v.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.ic_selected))
            }
            setResult(432,mainIntent)
            finish()

        }

        // A single rejected finger only updates the message and icon; it does not touch failCount
        // or the passcode lockout.
        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
            tv_msg.text = "指纹识别失败，请重试"
            tv_msg.setTextColor(resources.getColor(R.color.color_D74D4E))
            iv_hand.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.icon_hand_los))
        }
    }
}
