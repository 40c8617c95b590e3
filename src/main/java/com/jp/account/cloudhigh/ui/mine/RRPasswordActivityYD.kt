/*
 * Shows a privacy settings screen with the secure phone fetched from the server, a
 * privacy-password switch and a fingerprint switch. initData calls refreshUser, which queries the
 * server and then sets isSet, phone, privacyPassword and both switches, and stores "pass" and
 * reads "isHand" in SharedPreUtils. Changing a switch from code fires its own listener, so
 * needClick and needClickHand mark the next change as one to skip. EventBus messages posted
 * elsewhere reload the data or reset the settings, and the registration made in initView is undone
 * in onDestroy along with the pending request.
 */
package com.jp.account.cloudhigh.ui.mine

import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.bean.YDFromLoginMsg
import com.jp.account.cloudhigh.dialog.RRPhoneDialogYD
import com.jp.account.cloudhigh.ext.againLogin
import com.jp.account.cloudhigh.ext.showLongToast
import com.jp.account.cloudhigh.ext.tokenStatusInvalid
import com.jp.account.cloudhigh.ui.base.YDBaseActivity
import com.jp.account.cloudhigh.util.SharedPreUtils
import com.jp.account.cloudhigh.util.StatusBarUtil
import com.jp.account.cloudhigh.util.isInternetAvailable
import kotlinx.android.synthetic.main.ac_password.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick

class RRPasswordActivityYD : YDBaseActivity() {
    /**
     * When false, the next sw_privacy change does nothing except set this back to true.
     */
    var needClick = true
    /**
     * Same skip flag for sw_hand, used by its listener.
     */
    var needClickHand = true
    /**
     * True only after the server returns a non-empty secureMobile; it decides whether the privacy
     * switch opens RRNumberPassActivityYD or asks for a phone first.
     */
    var isSet = false
    var privacyPassword = ""
    private var mFingerprintManager: FingerprintManager? = null
    /**
     * Job of the latest refreshUser request, cancelled in onDestroy.
     */
    private var launch: Job? = null
    var phoneDialog: RRPhoneDialogYD? = null
    var phone = ""
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        launch?.cancel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: YDFromLoginMsg) {
        // Tag 1 reloads from the server, tag 2 clears the privacy password and turns fingerprint
        // off, and tag 3 only re-reads the stored fingerprint state.
        when (msg.tag) {
            1 -> {
                refreshUser()
            }
            2 -> {
                privacyPassword = ""
                needClick = true
                // Setting the switch off fires the listener only if it is on now, so the flag is
                // false only then. For example, checked gives false, and the listener eats that
                // change and resets the flag to true.
                needClickHand = !sw_hand.isChecked
                sw_hand.isChecked = false
                SharedPreUtils.getInstance().setParam("pass", privacyPassword)
                SharedPreUtils.getInstance().setParam("isHand", false)
            }
            3 -> {// sync the fingerprint switch with the stored setting
                // If the switch already matches the stored value, no change fires and the flag
                // stays true; otherwise the coming change is skipped.
                needClickHand =
                    sw_hand.isChecked == SharedPreUtils.getInstance().getParam("isHand", false) as Boolean
                sw_hand.isChecked =
                    SharedPreUtils.getInstance().getParam("isHand", false) as Boolean
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this,false)
        iv_back.onClick {
            finish()
        }
        //指纹管理器
        val fingerprintManager = getSystemService(FingerprintManager::class.java)
        // The intent carries the opposite of the new switch state, and needClick is cleared so the
        // next change to the switch is ignored.
        sw_privacy.onCheckedChange { _, isChecked ->
            if (needClick) {
                if (isSet) {
                    val intent = Intent(this@RRPasswordActivityYD, RRNumberPassActivityYD::class.java)
                    intent.putExtra("isChecked", !isChecked)
                    startActivity(intent)
                    needClick = false
                } else {
                    // A new dialog is built unless one is already on screen.
                    if (phoneDialog == null || !phoneDialog!!.isShowing) {
                        phoneDialog = RRPhoneDialogYD(
                            this@RRPasswordActivityYD,
                            "请先设置安全手机，以便忘记隐私密码时可进行重置",
                            ""
                        )
                    }

                    phoneDialog?.show()
                    needClick = false
                    // Undoes the user's toggle; needClick is false here, so the change this fires
                    // is swallowed.
                    sw_privacy.isChecked = false
                }


            } else
                needClick = true
        }
        // Below API M the listener does nothing and nothing is saved. Checks run in order: no
        // manager, no hardware, no enrolled fingerprint, privacy switch off; each one turns the
        // switch off and marks that change as skipped. "isHand" is written only when all checks
        // pass.
        sw_hand.onCheckedChange { buttonView, isChecked ->

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (!needClickHand) {
                    needClickHand = true
                    return@onCheckedChange
                } else {
                    if (fingerprintManager == null) {
                        showLongToast("该设备暂不支持指纹功能")
                        sw_hand.isChecked = false
                        needClickHand = false
                        return@onCheckedChange
                    }
                    if (!fingerprintManager.isHardwareDetected) {
                        showLongToast("该设备暂不支持指纹功能")
                        sw_hand.isChecked = false
                        needClickHand = false
                        return@onCheckedChange

                    }
                    if (!fingerprintManager.hasEnrolledFingerprints()) {

                        sw_hand.isChecked = false
                        needClickHand = false
                        showLongToast("请先给此设备添加指纹")
                        return@onCheckedChange

                    }
                    if (!sw_privacy.isChecked) {
                        needClickHand = false
                        sw_hand.isChecked = false
                        showLongToast("请先开启隐私密码，以便指纹验证失败可用隐私密码验证")
                        return@onCheckedChange

                    }
                    SharedPreUtils.getInstance().setParam("isHand", isChecked)

                }

            }
        }

        // Both branches build a new dialog with the current phone and show it.
        cl_phone.onClick {
            if (isSet) {
                phoneDialog = RRPhoneDialogYD(
                    this@RRPasswordActivityYD,
                    "安全手机用于忘记隐私密码时可进行重置操作",
                    phone
                )
                if (phoneDialog != null && !phoneDialog!!.isShowing) {
                    phoneDialog?.show()

                }
            }
            else {
                phoneDialog = RRPhoneDialogYD(
                    this@RRPasswordActivityYD,
                    "安全手机用于忘记隐私密码时可进行重置操作",
                    phone
                )
                if (phoneDialog != null && !phoneDialog!!.isShowing) {
                    phoneDialog?.show()
                }
            }

        }

    }

    private fun refreshUser() {
        // The progress dialog is dismissed on every path: after the response, in the catch, or
        // when offline.
        showProgressDialog(R.string.loaing)
        if (isInternetAvailable()) {
            launch = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val result =
                        YDRetrofitClient(NEW_URL).service.getQuerySecurity()
                    dismissProgressDialog()


                    if (result.code == 200) {
                        // With null data only the phone shows as unset; the switches and
                        // privacyPassword stay as they were.
                        if (result.data == null) {
                            isSet = false
                            tv_phone.text = "未设置"
                        } else {
                            if (TextUtils.isEmpty(result.data!!.secureMobile)) {
                                isSet = false
                                tv_phone.text = "未设置"
                            } else {
                                isSet = true
                                tv_phone.text = result.data!!.secureMobile
                            }
                            // Same skip rule as for sw_hand. If the switch is off and the server
                            // has a password, the values differ, needClick becomes false and
                            // setting it checked is swallowed.
                            needClick = sw_privacy.isChecked == !TextUtils.isEmpty(result.data!!.privacyPassword)
                            sw_privacy.isChecked = !TextUtils.isEmpty(result.data!!.privacyPassword)
                            privacyPassword = result.data!!.privacyPassword
                            SharedPreUtils.getInstance().setParam("pass", privacyPassword)
                            phone = result.data!!.secureMobile
                        }


                    } else if (tokenStatusInvalid(result.code, result.message)) {
                        againLogin(this@RRPasswordActivityYD)
                    } else {
                        showLongToast(result.message)
                    }

                } catch (e: Exception) {
                    // Rethrowing cancellation keeps the cancel from onDestroy from showing an
                    // error toast or touching the views.
                    if (e is CancellationException) throw e
                    dismissProgressDialog()
                    showLongToast("$e")
                }
                // Runs after any non-cancelled outcome, so the fingerprint switch follows the
                // stored value even when the request failed.
                needClickHand =
                    sw_hand.isChecked == SharedPreUtils.getInstance().getParam("isHand", false) as Boolean
                sw_hand.isChecked =
                    SharedPreUtils.getInstance().getParam("isHand", false) as Boolean
            }
        } else {
            dismissProgressDialog()
            showLongToast("网络连接失败")
        }
    }

    override fun initData() {
        refreshUser()
        // Only this field is filled here; the sw_hand listener uses its own copy fetched in
        // initView.
        mFingerprintManager = getSystemService(FingerprintManager::class.java)
    }

    override fun setLayoutId(): Int {
        return R.layout.ac_password
    }

}
