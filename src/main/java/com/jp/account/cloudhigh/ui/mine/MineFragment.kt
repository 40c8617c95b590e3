/*
 * Runs the account page: it shows login state, avatar, name and a streak tip, and routes taps to
 * password change, help, feedback, agreement pages, account deletion, logout and the update check.
 * initView registers with EventBus, binds each row through RxUtils.doubleClick and fills the
 * header through setUserInfo. Each YDFromLoginMsg with tag -1 or 1 re-runs setUserInfo, so the
 * logout handler redraws the header by posting one. Logout and update requests run in
 * Main-dispatcher coroutines whose jobs are cancelled in onDestroyView, where EventBus is also
 * unregistered. Account deletion is started for a result, and result code 1000 clears the local
 * bill caches and finishes the host activity.
 */
package com.jp.account.cloudhigh.ui.mine

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.bean.YDFromLoginMsg
import com.jp.account.cloudhigh.bean.YDUpdateInfoBean
import com.jp.account.cloudhigh.bean.YDUpdateRequest
import com.jp.account.cloudhigh.dialog.RRWarningDialogYD
import com.jp.account.cloudhigh.dialog.YDNewVersionDialog
import com.jp.account.cloudhigh.ext.checkLogin
import com.jp.account.cloudhigh.ext.againLogin
import com.jp.account.cloudhigh.ext.getUserBean
import com.jp.account.cloudhigh.ext.isLogin
import com.jp.account.cloudhigh.ext.showLongToast
import com.jp.account.cloudhigh.ext.tokenStatusInvalid
import com.jp.account.cloudhigh.ext.YDConstans
import com.jp.account.cloudhigh.ext.YDUserConfig
import com.jp.account.cloudhigh.ui.base.YDBaseFragment
import com.jp.account.cloudhigh.ui.wb.RRWebHelper
import com.jp.account.cloudhigh.util.AppSizeUtils
import com.jp.account.cloudhigh.util.AppUtils
import com.jp.account.cloudhigh.util.BillUtils
import com.jp.account.cloudhigh.util.ChannelUtil
import com.jp.account.cloudhigh.util.CornerTransform
import com.jp.account.cloudhigh.util.MmkvUtil
import com.jp.account.cloudhigh.util.RxUtils
import com.jp.account.cloudhigh.util.SPUtils
import com.jp.account.cloudhigh.util.SharedPreUtils
import com.jp.account.cloudhigh.util.isInternetAvailable
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class MineFragment : YDBaseFragment() {

    /**
     * Stays null until the update check finds a version to offer. Each later hit replaces it with
     * a new dialog instance.
     */
    var versionDialog: YDNewVersionDialog? = null
    override fun setLayoutResId() = R.layout.fragment_mine

    override fun initData() {
    }

    /**
     * The EventBus registration here pairs with the unregister in onDestroyView, so each view
     * creation registers exactly once. EventBus rejects a second registration of the same
     * subscriber.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        RxUtils.doubleClick(requireView().findViewById(R.id.iv_head), object : RxUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().checkLogin(1)
            }
        })
        setUserInfo()

        // The push switch starts from the "isPush" preference, which defaults to false. The cast
        // assumes that key always holds a Boolean.
        val isPush = SharedPreUtils.getInstance().getParam("isPush", false) as Boolean
        requireView().findViewById<CheckBox>(R.id.iv_switch).isChecked = isPush

        // The listener is attached after isChecked is set, so the initial assignment above does
        // not write the preference back. Each later toggle saves the new state right away.
        requireView().findViewById<CheckBox>(R.id.iv_switch).onCheckedChange { buttonView, isChecked ->
            SharedPreUtils.getInstance().setParam("isPush", isChecked)
        }
        RxUtils.doubleClick(requireView().findViewById(R.id.cl_pass), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The password screen and its analytics event happen only when isLogin() is true.
                // Otherwise the user only gets a toast.
                if (isLogin()){
                    startActivity(
                        Intent(
                            requireActivity(), RRPasswordActivityYD::class.java
                        )
                    )
                    MobclickAgent.onEvent(requireActivity(), "password")
                } else {
                    showLongToast("请先登录")
                }
            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.cl_help), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "help")
                // Help passes 3 as the last showWeb argument, while the agreement pages below pass
                // 1.
                RRWebHelper.showWeb(
                    requireActivity(),
                    "https://h5.app.example/agreement/ydjzC/help.html",
                    "帮助",
                    3
                )
            }
        })

        RxUtils.doubleClick(requireView().findViewById(R.id.cl_opinion), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "feedback")
                startActivity(
                    Intent(requireActivity(), RRFeedbackActivityYD::class.java)
                )
            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.rl_xy), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "user_agreement")
                RRWebHelper.showWeb(
                    requireActivity(), YDConstans.AGREEMENT_USER, "用户协议",1
                )
            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.cl_privacy), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "privacy")
                RRWebHelper.showWeb(
                    requireActivity(), YDConstans.AGREEMENT_PRIVACY, "隐私协议",1
                )
            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.rl_sdk), object : RxUtils.OnEvent {
            override fun onEventClick() {
                RRWebHelper.showWeb(
                    requireActivity(), YDConstans.AGREEMENT_SDK_LIST, "第三方SDK列表",1
                )
            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.rl_detailed), object : RxUtils.OnEvent {
            override fun onEventClick() {
                RRWebHelper.showWeb(
                    requireActivity(),
                    YDConstans.AGREEMENT_DETAILED_LIST,
                    "收集个人信息明示清单",1
                )
            }
        })


        // Request code 1000 marks the account-deletion flow. Its outcome comes back through
        // onActivityResult at the end of the class.
        RxUtils.doubleClick(requireView().findViewById(R.id.tv_logout_account), object : RxUtils.OnEvent {
            override fun onEventClick() {
                    startActivityForResult(
                        Intent(
                            requireActivity(), RRLogoutAccount1ActivityYD::class.java
                        ), 1000
                    )
            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.tv_exit_login), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // No logout request is sent until the user confirms this warning through sure().
                val dialog =
                    RRWarningDialogYD(
                        requireActivity(),
                        "退出后不会删除任何历史数据，下次登录依然可以使用本账号，但记账提醒需要登录后重新设定"
                    )
                dialog.setOnSureClickListence(object :
                    RRWarningDialogYD.OnSureClickListence {
                    override fun sure() {
                        MobclickAgent.onEvent(requireActivity(), "exitLogin")
                        // Only the stored token is sent. If none is stored, SPUtils falls back to
                        // an empty string.
                        val params: MutableMap<String, Any> = LinkedHashMap()
                        params["token"] = SPUtils.getInstance().getString("token", "")
                        // When offline, no request is made and the user only sees a
                        // network-failure toast.
                        if (isInternetAvailable()) {
                            // The job is kept in logoutJob so onDestroyView can cancel it. The Main
                            // scope is not tied to the fragment on its own.
                            logoutJob =CoroutineScope(Dispatchers.Main).launch {
                                try {
                                    val result = YDRetrofitClient(NEW_URL)
                                        .service
                                        .outAccount(params)
                                    dismissProgressDialog()
                                    // The order matters. "phone" must be emptied before the
                                    // YDFromLoginMsg(-1) post, because onEvent calls setUserInfo,
                                    // which treats a non-empty phone as logged in. The token and
                                    // user bean from the response are stored too, so a logged-out
                                    // session still holds server data. The SharedPreUtils data is
                                    // wiped after the post, which also drops the "isPush" setting.
                                    if (result.code == 200) {
                                        //清除登录信息
                                        MmkvUtil.set("phone", "")
                                        SPUtils.getInstance().put(
                                            "token",
                                            result.data.token
                                        )
                                        YDUserConfig.getInstance().JZUserBean = result.data
                                        EventBus.getDefault().post(YDFromLoginMsg(-1))
                                        SharedPreUtils.getInstance().clearAllData()
                                        getUserBean()
                                    } else {
                                        // If tokenStatusInvalid accepts the code and message, the
                                        // user is sent to log in again and no toast is shown. Any
                                        // other failure shows the server message.
                                        if (result.code.tokenStatusInvalid(result.message)) {
                                            requireActivity().againLogin()
                                            return@launch
                                        } else {
                                            showLongToast(result.message)
                                        }
                                    }
                                } catch (e:Exception){
                                    dismissProgressDialog()
                                    showLongToast(e.toString())
                                }
                            }
                        } else {
                            dismissProgressDialog()
                            showLongToast("网络连接失败")
                        }
                    }
                })
                dialog.show()
            }
        })

        RxUtils.doubleClick(requireView().findViewById(R.id.cl_version), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "jcgx")
                //检查更新
                val updateRequest = YDUpdateRequest()
                updateRequest.appSource = YDConstans.APP_SOURCE
                updateRequest.channelName = ChannelUtil.getChannel(requireActivity())
                updateRequest.configKey="version_message_info"
                if (isInternetAvailable()) {
                    // The job is kept in updateJob so onDestroyView can cancel it.
                    updateJob = CoroutineScope(Dispatchers.Main).launch {
                        try {
                            val result = YDRetrofitClient(NEW_URL)
                                .service
                                .getUpdate(updateRequest)

                            // 这里直接处理返回数据
                            if (result.code == 200 && result.data != null && !result.data.configValue.isNullOrEmpty()) {
                                val versionInfo =
                                    Gson().fromJson(
                                        result.data.configValue,
                                        YDUpdateInfoBean::class.java
                                    )

                                // Only status 1 goes on to compare versions. Any other status is
                                // reported as already up to date.
                                if (result.data.status==1){
                                    if (versionInfo != null) {
                                        if (versionInfo.versionId != null) {
                                            // The dialog appears only when isUpdata returns true
                                            // for the installed version name and the server
                                            // versionId. Otherwise the user is told the app is
                                            // current.
                                            if (AppSizeUtils.isUpdata(
                                                    AppUtils.getAppVersionName(),
                                                    versionInfo.versionId!!
                                                )
                                            ) {
                                                // The non-null assertions throw if the body, URL or
                                                // mustUpdate is missing. The catch below shows that
                                                // error.
                                                versionDialog = YDNewVersionDialog(
                                                    requireActivity(),
                                                    versionInfo.versionId!!,
                                                    versionInfo.versionBody!!,
                                                    versionInfo.downloadUrl!!,
                                                    versionInfo.mustUpdate!!
                                                )
                                                versionDialog!!.show()
                                            } else {
                                                showLongToast("您已是最新版本")
                                            }
                                        }
                                    }
                                }else{
                                    showLongToast("您已是最新版本")
                                }



                            } else {
                                if (result.code.tokenStatusInvalid(result.message)) {
                                    requireActivity().againLogin()
                                    return@launch
                                } else {
                                    // Example: code 200 with an empty configValue shows the
                                    // up-to-date toast, while a non-200 code such as 500 shows the
                                    // server's message.
                                    showLongToast(if (result.code != 200) result.message else "您已是最新版本")
                                }
                            }
                        } catch (e: Exception) {
                            // CancellationException is skipped, so cancelling updateJob in
                            // onDestroyView does not produce an error toast.
                            if (e !is CancellationException) showLongToast(e.toString())
                        }

                    }
                } else {
                    showLongToast("网络连接失败")
                }
            }
        })


    }

    /**
     * Cancelling both jobs stops their callbacks from calling requireActivity or showing toasts
     * after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        logoutJob?.cancel()
        updateJob?.cancel()
    }


    /**
     * Converts dp to pixels by multiplying by the screen density and adding 0.5. It returns a
     * Float, so the 0.5 is kept rather than truncated. Example: 90 dp at density 3.0 gives 270.5.
     */
    fun dip2px(dpValue: Int): Float {
        val scale = resources.displayMetrics.density
        return dpValue * scale + 0.5f
    }

    /**
     * Each launch overwrites these fields. Only the most recent logout and update jobs can be
     * cancelled in onDestroyView.
     */
    var updateJob: Job? = null
    var logoutJob: Job? = null
    override fun onResume() {
        super.onResume()

    }

    /**
     * ThreadMode.MAIN makes setUserInfo run on the main thread, where it can touch views. Tags -1
     * and 1 both redraw the header, and all other tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: YDFromLoginMsg) {
        when (msg.tag) {
            -1 -> {
                setUserInfo()
            }

            1 -> {
                setUserInfo()
            }

        }
    }

    /**
     * Login state comes from the MMKV "phone" value, not from the user bean. If a phone is stored
     * but getUserBean() returns null, the header is left as it was.
     */
    private fun setUserInfo() {
        if (MmkvUtil.getString("phone").isNullOrEmpty() == false) {
            val bean = YDUserConfig.getInstance().getUserBean()
            if (bean != null) {
                // The phone number is written first as a fallback, and a non-null nickname then
                // replaces it.
                requireView().findViewById<TextView>(R.id.tv_name)?.text = bean.phoneNumber
                bean.nickname?.let {
                    requireView().findViewById<TextView>(R.id.tv_name)?.text = it
                }
                // The avatar is loaded only for a non-empty headPicture. Otherwise the image
                // already in iv_head stays.
                if (bean.headPicture != null && bean.headPicture.length > 0) {
                    // 圆角度数，以及是否四个角全部显示圆角
                    val cornerTransform = CornerTransform(requireActivity(), dip2px(90))
                    cornerTransform.setExceptCorner(false, false, false, false)
                    Glide.with(this).load(bean.headPicture)
                        .transform(cornerTransform)
                        .into(
                            requireView().findViewById(R.id.iv_head)
                        )
                }
                requireView().findViewById<TextView>(R.id.tv_exit_login)?.visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.tv_logout_account)?.visibility =
                    View.VISIBLE
                // The tip text depends on activeDayCnt through getLoginTip.
                requireView().findViewById<TextView>(R.id.tv_login_tip).text =getLoginTip(bean.activeDayCnt)
            }
        } else {
            // The logged-out header shows the avatar-tap prompt, hides the logout and
            // delete-account rows, and restores the default avatar and placeholder name.
            requireView().findViewById<TextView>(R.id.tv_login_tip)?.text = "点击头像登录"
            requireView().findViewById<TextView>(R.id.tv_exit_login)?.visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.tv_logout_account)?.visibility =
                View.GONE

            requireView().findViewById<ImageView>(R.id.iv_head)?.setImageResource(R.mipmap.icon_user_defalut_head)
            requireView().findViewById<TextView>(R.id.tv_name)?.text = "登录账号"
        }
    }
    /**
     * Picks a message by range and appends the day count. The ranges run without gaps from 2
     * upward, so each int matches exactly one branch. Example: 45 falls in 31..60, while 1, 0 or a
     * negative count reaches the final else.
     */
    private     fun getLoginTip(activeDayCnt: Int): String {
       var tipWord=""
       if(activeDayCnt in 2..10){
           tipWord="一日一钱，十日十钱，坚持记账的第${activeDayCnt}天"
       }else if(activeDayCnt in 11..30){
           tipWord="水滴石穿，绳锯木断，坚持记账的第${activeDayCnt}天"
       }else if(activeDayCnt in 31..60){
           tipWord="做一个自由又自律的人，坚持记账的第${activeDayCnt}天"
       }else if(activeDayCnt in 61..100){
           tipWord="耐心和恒心总会得到报酬的，坚持记账的第${activeDayCnt}天"
       }else if(activeDayCnt in 101..150){
           tipWord="毅力是永久的享受，坚持记账的第${activeDayCnt}天"
       }else if(activeDayCnt in 151..200){
           tipWord="路漫漫其修远兮，坚持记账的第${activeDayCnt}天"
       }else if(activeDayCnt in 201..300){
           tipWord="你若盛开，蝴蝶自来，坚持记账的第${activeDayCnt}天"
       }else if(activeDayCnt in 301..350){
           tipWord="梅花香自苦寒来，坚持记账的第${activeDayCnt}天"
       }else if(activeDayCnt>=351){
           tipWord="积少成多积微成着，坚持记账的第${activeDayCnt}天"
       }else{
           tipWord="万事开头难，坚持记账的第${activeDayCnt}天"
       }
        return tipWord
    }
    /**
     * The result code is checked, not the request code. Whenever a started activity returns 1000,
     * the bill list, types and labels are cleared and the host activity finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1000) {
            BillUtils.setBillList(emptyList())
            BillUtils.clearBillType()
            BillUtils.clearBillLabel()
            requireActivity().finish()
        }

    }


}
