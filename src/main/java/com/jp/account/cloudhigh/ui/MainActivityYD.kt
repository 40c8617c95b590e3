/*
 * Hosts a five-tab bottom navigation screen that swaps fragments inside one container. The screen
 * can also fetch the user record and run a privacy-password check at start. initView registers
 * with EventBus and fetches the user record when none is cached. It then takes back any restored
 * tab fragments and shows the home tab. Each tab listener hides every known fragment, resets all
 * five tab visuals, adds or shows its own fragment, highlights its tab and commits, so the
 * fragment fields and the tabs' selected flags together track the current tab. When launched with
 * the extra "type" equal to 1, onCreate queries the security settings and may open a password
 * screen. The coroutine jobs are cancelled in onDestroy, where the EventBus registration is also
 * released.
 */
package com.jp.account.cloudhigh.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.fragment.app.FragmentTransaction
import com.gyf.immersionbar.ImmersionBar
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.bean.YDFromLoginMsg
import com.jp.account.cloudhigh.bean.YDUserBeanMsg
import com.jp.account.cloudhigh.ext.YDUserConfig
import com.jp.account.cloudhigh.ext.againLogin
import com.jp.account.cloudhigh.ext.isLogin
import com.jp.account.cloudhigh.ext.showLongToast
import com.jp.account.cloudhigh.ext.tokenStatusInvalid
import com.jp.account.cloudhigh.ui.base.YDBaseActivity
import com.jp.account.cloudhigh.ui.home.NewHomeFragmentYD
import com.jp.account.cloudhigh.ui.mine.MineFragment
import com.jp.account.cloudhigh.ui.mine.RRNumberPassActivityYD
import com.jp.account.cloudhigh.ui.mulcall.MulCallFragment
import com.jp.account.cloudhigh.ui.statistics.StatisticsFragmentYD
import com.jp.account.cloudhigh.ui.tax.TaxFragmentSL
import com.jp.account.cloudhigh.util.MmkvUtil
import com.jp.account.cloudhigh.util.ObjectUtils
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

/**
 * Main tab host; the layout comes from setLayoutId, and initView and initData are the base-class
 * hooks it fills in.
 */
class MainActivityYD : YDBaseActivity() {

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.ac_main
    }

    /**
     * Kept so onDestroy can cancel the security query, which runs on a CoroutineScope not tied to
     * the activity lifecycle.
     */
    private var securityJob: Job? = null
    /**
     * Kept for the same reason as securityJob, for the user-record request started by getUserBean.
     */
    private var userJob: Job? = null
    private var loadTime: Long = 0
    /**
     * Each tab fragment stays null until its tab is first opened or the fragment is recovered
     * after recreation; hideFragment skips the nulls.
     */
    private var jZHomeFragment: NewHomeFragmentYD? = null
    private var taxFragment: TaxFragmentSL? = null
    private var mulCallFragment: MulCallFragment? = null
    private var mineFragment: MineFragment? = null
    private var mStatisticsFragment: StatisticsFragmentYD? = null
    var builder: NotificationCompat.Builder? = null
    /**
     * Time of the back press that showed the exit toast; starting at 0 makes the first press
     * always fall outside the 2000 ms window.
     */
    private var firstTime: Long = 0
    var isbz = false
    val handler = Handler()


    /**
     * Wires the whole screen. The order matters: restored fragments must be taken back before
     * setDefaultFragment, which dereferences jZHomeFragment and decides between add and show.
     */
    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // The user record is requested only when the device is online and YDUserConfig holds no
        // user bean yet, so a cached bean skips the network call.
        if (isInternetAvailable()) {
            if (YDUserConfig.getInstance().JZUserBean == null) {
                getUserBean()
            }
        } else {
            showLongToast("网络连接失败")
        }
        loadTime = System.currentTimeMillis()

        // After a recreation the manager has restored the tab fragments: they are taken back, so
        // none is added twice and hideFragment reaches them all.
        for (fragment in supportFragmentManager.fragments) {
            when (fragment) {
                is NewHomeFragmentYD -> jZHomeFragment = fragment
                is StatisticsFragmentYD -> mStatisticsFragment = fragment
                is TaxFragmentSL -> taxFragment = fragment
                is MulCallFragment -> mulCallFragment = fragment
                is MineFragment -> mineFragment = fragment
            }
        }
        // A new home fragment is made only when none was restored; the restored one is reused so
        // setDefaultFragment can just show it.
        if (jZHomeFragment == null) {
            jZHomeFragment = NewHomeFragmentYD()
        }


        // Adds (or, once restored, shows) the home fragment and marks tab one selected, so the first
        // tap on ll_one does nothing until another tab is chosen.
        setDefaultFragment()
        // The tab's selected flag marks the current tab, so tapping the tab already shown is a
        // no-op. Otherwise all fragments are hidden in one transaction, the visuals reset, home
        // added or shown, tab one highlighted and the transaction committed.
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener {
            val llOne = findViewById<LinearLayout>(R.id.ll_one)
            if (llOne.isSelected) {

            } else {
                // 开启一个Fragment事务
                val transaction = supportFragmentManager.beginTransaction()
                // 隐藏所有Fragment
                hideFragment(transaction)
                //重置一下所有的图片和字体颜色
                updateDefault()

                // Only the home tab sends this analytics event; the other tabs send none.
                MobclickAgent.onEvent(this, "home")
                // The dark status-bar font is applied again on every switch, the same setting each
                // tab uses.
                ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .init()

                if (jZHomeFragment == null) {
                    jZHomeFragment = NewHomeFragmentYD()
                    // The first visit adds the fragment; the field then keeps the instance, so
                    // later visits take the show branch and keep the fragment's state.
                    transaction.add(R.id.fl_container, jZHomeFragment!!)
                } else {
                    transaction.show(jZHomeFragment!!)
                }
                findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorAccent))
                findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_account_selected)
                findViewById<LinearLayout>(R.id.ll_one).isSelected = true
                transaction.commit()
            }
        }
        // Same switch pattern as ll_one, for the statistics tab, without an analytics event.
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener {
            val llTwo = findViewById<LinearLayout>(R.id.ll_two)
            if (llTwo.isSelected) {

            } else {
                // 开启一个Fragment事务
                val transaction = supportFragmentManager.beginTransaction()
                // 隐藏所有Fragment
                hideFragment(transaction)
                //重置一下所有的图片和字体颜色
                updateDefault()
                ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .init()
                // The statistics fragment is built lazily on the first visit to this tab.
                if (mStatisticsFragment == null) {
                    mStatisticsFragment = StatisticsFragmentYD()
                    transaction.add(R.id.fl_container, mStatisticsFragment!!)
                } else {
                    transaction.show(mStatisticsFragment!!)
                }
                findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.colorAccent))
                findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.icon_statistics_selected)
                findViewById<LinearLayout>(R.id.ll_two).isSelected = true
                transaction.commit()
            }
        }
        // Same switch pattern, for the fragment in taxFragment.
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener {
            val llThree = findViewById<LinearLayout>(R.id.ll_three)
            if (llThree.isSelected) {

            } else {
                // 开启一个Fragment事务
                val transaction = supportFragmentManager.beginTransaction()
                // 隐藏所有Fragment
                hideFragment(transaction)
                //重置一下所有的图片和字体颜色
                updateDefault()
                ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .init()
                if (taxFragment == null) {
                    taxFragment = TaxFragmentSL()
                    transaction.add(R.id.fl_container, taxFragment!!)
                } else {
                    transaction.show(taxFragment!!)
                }
                findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.colorAccent))
                findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.icon_today_selected)
                findViewById<LinearLayout>(R.id.ll_three).isSelected = true
                transaction.commit()
            }
        }
        // Same switch pattern, for the fragment in mulCallFragment.
        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener {
            val llFour = findViewById<LinearLayout>(R.id.ll_four)
            if (llFour.isSelected) {

            } else {
                // 开启一个Fragment事务
                val transaction = supportFragmentManager.beginTransaction()
                // 隐藏所有Fragment
                hideFragment(transaction)
                //重置一下所有的图片和字体颜色
                updateDefault()
                ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .init()
                if (mulCallFragment == null) {
                    mulCallFragment = MulCallFragment()
                    transaction.add(R.id.fl_container, mulCallFragment!!)
                } else {
                    transaction.show(mulCallFragment!!)
                }
                findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.colorAccent))
                findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.icon_mortgage_selected)
                findViewById<LinearLayout>(R.id.ll_four).isSelected = true
                transaction.commit()
            }
        }
        // Same switch pattern, for the fragment in mineFragment.
        findViewById<LinearLayout>(R.id.ll_five).setOnClickListener {
            val llFive = findViewById<LinearLayout>(R.id.ll_five)
            if (llFive.isSelected) {

            } else {
                // 开启一个Fragment事务
                val transaction = supportFragmentManager.beginTransaction()
                // 隐藏所有Fragment
                hideFragment(transaction)
                //重置一下所有的图片和字体颜色
                updateDefault()
                ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .init()
                if (mineFragment == null) {
                    mineFragment = MineFragment()
                    transaction.add(R.id.fl_container, mineFragment!!)
                } else {
                    transaction.show(mineFragment!!)
                }
                findViewById<TextView>(R.id.tv_five).setTextColor(resources.getColor(R.color.colorAccent))
                findViewById<ImageView>(R.id.iv_five).setImageResource(R.mipmap.icon_mine_selected)
                findViewById<LinearLayout>(R.id.ll_five).isSelected = true
                transaction.commit()
            }
        }
    }


    /**
     * Puts all five tabs in the unselected look: selected flags cleared, grey text, unselected
     * icons. Callers then highlight exactly one tab, so this must run before that highlighting.
     */
    private fun updateDefault() {
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false
        findViewById<LinearLayout>(R.id.ll_five).isSelected = false
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.color_cccccc))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.color_cccccc))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.color_cccccc))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.color_cccccc))
        findViewById<TextView>(R.id.tv_five).setTextColor(resources.getColor(R.color.color_cccccc))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_account_unselected)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.icon_statistics_unselected)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.icon_today_unselect)
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.icon_mor)
        findViewById<ImageView>(R.id.iv_five).setImageResource(R.mipmap.icon_mine_unselect)
    }

    /**
     * Only queues hide operations on the caller's transaction; nothing takes effect until the
     * caller commits. Fragments never created are skipped, so hiding only reaches fragments that
     * exist.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if (jZHomeFragment != null) {
            transaction.hide(jZHomeFragment!!)
        }
        if (mStatisticsFragment != null) {
            transaction.hide(mStatisticsFragment!!)
        }
        if (taxFragment != null) {
            transaction.hide(taxFragment!!)
        }
        if (mulCallFragment != null) {
            transaction.hide(mulCallFragment!!)
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment!!)
        }
    }

    /**
     * Requires jZHomeFragment to be non-null, which initView ensures first.
     */
    private fun setDefaultFragment() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
        val transaction = supportFragmentManager.beginTransaction()
        // A recovered home fragment is already in the manager, so it is shown while the other
        // recovered tabs are hidden; adding it again would attach it a second time.
        if (jZHomeFragment!!.isAdded) {
            hideFragment(transaction)
            transaction.show(jZHomeFragment!!).commit()
        } else {
            // On a fresh start the container is empty, so the home fragment is simply added.
            transaction.add(R.id.fl_container, jZHomeFragment!!).commit()
        }
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_account_selected)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }

    /**
     * Exit needs two presses within 2000 ms. Example: press at 10,000 ms with firstTime 0 gives a
     * gap over 2000, so a toast shows and firstTime becomes 10,000. A press at 11,500 gives 1500
     * and finishes the activity; a press at 13,000 would instead give 3000 and show the toast
     * again.
     */
    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime
        } else {
            // 退出程序
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The password check runs only when the launching intent carries "type" equal to 1, the
        // user is logged in and the network is up. Any other start skips it without a message,
        // except the offline toast.
        if (intent.getIntExtra("type", 0) == 1) {
            //判断是否登录
            if (isLogin()) {
                //判断网络
                if (isInternetAvailable()) {
                    securityJob = CoroutineScope(Dispatchers.Main).launch {
                        try {
                            val result =
                                YDRetrofitClient(NEW_URL).service.getQuerySecurity()
                            // On code 200, a non-empty privacyPassword is stored under "pass" and
                            // the password screen is opened. An empty or missing one clears the
                            // stored lock data instead.
                            if (result.code == 200) {
                                //如果有密码
                                if (result.data != null && ObjectUtils.isNotEmpty(result.data!!.privacyPassword)) {
                                    SharedPreUtils.getInstance()
                                        .setParam("pass", result.data!!.privacyPassword)
                                    val intent =
                                        Intent(
                                            this@MainActivityYD,
                                            RRNumberPassActivityYD::class.java
                                        )
                                    // The password screen also gets "isCode" true, the stored
                                    // "isHand" choice and "formMain" 1.
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    //是密码验证
                                    intent.putExtra("isCode", true)
                                    //是否是手势密码验证
                                    intent.putExtra(
                                        "isHand",
                                        SharedPreUtils.getInstance().getParam(
                                            "isHand",
                                            false
                                        ) as Boolean
                                    )
                                    //是主页面
                                    intent.putExtra("formMain", 1)
                                    startActivity(intent)
                                } else {
                                    // With no server password, both "pass" and "isHand" are reset,
                                    // so stale lock settings from earlier do not linger.
                                    SharedPreUtils.getInstance().setParam("pass", "")
                                    SharedPreUtils.getInstance().setParam("isHand", false)
                                }
                            } else {
                                // Non-200 codes that tokenStatusInvalid accepts send the user to
                                // log in again; any other failure just shows the server message.
                                if (tokenStatusInvalid(result.code, result.message))
                                    againLogin(this@MainActivityYD)
                                else
                                    showLongToast(result.message)
                            }
                        } catch (e: Exception) {
                            // Cancellation is rethrown so that cancelling the job in onDestroy
                            // ends the coroutine instead of being shown as an error toast.
                            if (e is CancellationException) throw e
                            showLongToast(e.toString())
                        }
                    }
                } else {
                    showLongToast( "网络连接失败")
                }
            }
        }
    }

    /**
     * Requests the user record with the stored token. On 200 with data, it saves the returned
     * token, caches the bean in YDUserConfig and posts YDUserBeanMsg with tag 2. Any other result
     * except the 501 case below changes nothing.
     */
    fun getUserBean() {
        val map = mutableMapOf<String, String>()
        val token: String = SPUtils.getInstance().getString("token", "")
        // An empty stored token is left out, so the request then carries an empty map rather than
        // an empty "token" entry.
        if (token.isNotEmpty()) {
            map["token"] = token
        }
        userJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = YDRetrofitClient(NEW_URL).service.getToken(map)
                if (result.code == 200 && result.data != null) {
                    SPUtils.getInstance().put("token", result.data!!.token)
                    YDUserConfig.getInstance().JZUserBean = result.data
                    // Other screens subscribed to YDUserBeanMsg learn the user data changed; this
                    // activity's own onEvent acts only on tag 1.
                    EventBus.getDefault().post(YDUserBeanMsg(tag = 2))
                } else if (result.code == 501) {
                    // Only a 501 whose message equals "请先登录" counts as an expired login. Then the
                    // token, cached bean, shared preferences and stored phone are cleared,
                    // YDFromLoginMsg(-1) is posted, a toast shows, and the tag 2 event is posted
                    // so listeners refresh.
                    if (!result.message.isNullOrEmpty() && result.message == "请先登录"
                    ) {
                        SPUtils.getInstance().put("token", "")
                        YDUserConfig.getInstance().JZUserBean = null
                        EventBus.getDefault().post(YDFromLoginMsg(-1))
                        SharedPreUtils.getInstance().clearAllData()
                        MmkvUtil.set("phone", "")
                        showLongToast("登录失效，请重新登录")
                        EventBus.getDefault().post(YDUserBeanMsg(tag = 2))
                    }
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                showLongToast(e.toString())
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(userBeanMsg: YDUserBeanMsg) {
        if (userBeanMsg.tag == 1) {

        }
    }


    /**
     * Undoes the registration from initView and cancels both requests, so their callbacks no
     * longer run against a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        securityJob?.cancel()
        userJob?.cancel()
    }


    /**
     * Results are passed on only to the home fragment, and only when it is the visible tab and
     * resultCode is 101. Any exception thrown while doing so is caught and ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (jZHomeFragment != null && !jZHomeFragment!!.isHidden) {
                if (resultCode == 101) {
                    jZHomeFragment!!.onActivityResult(requestCode, resultCode, data)
                }
            }
        } catch (e: Exception) {
        }
    }

}
