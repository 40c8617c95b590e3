/*
 * Sets up the application and runs a countdown timer driven by EventBus TimerState events. MMKV
 * and the static context are set up in every process; EventBus, the process lifecycle observer,
 * Koin, the saved channel, the foreground notification and, after consent, analytics are set up
 * only in the main process. A Start event loads the timer fields and schedules message 100 on a
 * main-looper Handler, which ticks once per second, publishing Running states and, at zero,
 * Finish. Idle, Finished and Paused events store the state and cancel pending ticks. Going to the
 * background with a Running timer calls startTimerService, and returning to the foreground posts
 * TimerStopService.
 */
package com.jp.account.cloudhigh.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import com.jp.account.cloudhigh.config.YDConfig
import com.jp.account.cloudhigh.service.YDFrontNotifyTime
import com.jp.account.cloudhigh.ui.mulcall.Config
import com.jp.account.cloudhigh.ui.mulcall.ReminderActivity
import com.jp.account.cloudhigh.ui.mulcall.TimerState
import com.jp.account.cloudhigh.ui.mulcall.TimerStopService
import com.jp.account.cloudhigh.ui.mulcall.startTimerService
import com.jp.account.cloudhigh.util.ChannelUtil
import com.jp.account.cloudhigh.util.MmkvUtil
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.properties.Delegates
import me.jessyan.autosize.utils.LogUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class YDMyApplication : Application() , Application.ActivityLifecycleCallbacks, LifecycleObserver{

    companion object {
        /**
         * Assigned in initZMConfig; reading it before onCreate throws IllegalStateException
         * because of Delegates.notNull.
         */
        var CONTEXT: Context by Delegates.notNull()
    }

    /**
     * Compared with the name read from /proc/self/cmdline to decide whether this is the main
     * process.
     */
    val PROCESSNAME = "com.jp.account.cloudhigh"
    /**
     * Seconds remaining, decremented before being checked: a Start with duration 3 gives ticks 2
     * (Running), 1 (Running), 0 (Finish), then -1, which returns without rescheduling and ends the
     * loop.
     */
    private var time = 0
    private var people = ""
    private var number = ""
    private var voice = false
    private var vibration = false
    private var style = 1
    private val timerHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                100 -> {
                    // Drops any other queued tick, so a second Start sent while ticks are pending
                    // still leaves only one tick per second.
                    removeMessages(100)
                    time -= 1
                    if (time < 0) {
                        return
                    }
                    when {
                        time > 0 -> {
                            val state = TimerState.Running(time, people, number, voice, vibration, style)
                            EventBus.getDefault().post(state)
                            Config.timerState = state
                        }
                        time == 0 -> {
                            Config.timerEnd = true
                            val state = TimerState.Finish(time, people, number, voice, vibration, style)
                            Config.timerState = state
                            EventBus.getDefault().post(state)
                            EventBus.getDefault().post(TimerStopService)
                            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                            // from the application context rather than from an Activity.
                            startActivity(Intent(this@YDMyApplication, ReminderActivity::class.java).apply {
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                putExtra("people", people)
                                putExtra("number", number)
                                putExtra("voice", voice)
                                putExtra("vibration", vibration)
                                putExtra("style", style)
                            })
                        }
                    }
                    // Also reached on the zero tick; the following tick drives time to -1 and
                    // stops there.
                    sendEmptyMessageDelayed(100, 1000L)
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        initZMConfig()
    }

    private fun initZMConfig() {
        CONTEXT = applicationContext
        MMKV.initialize(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Android P and later, each process that uses WebView needs its own data directory
            // suffix, set before any WebView is created in that process.
            val processName = getProcessName(this)
            if (packageName != processName) {
                //判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName!!)
            }
        }
        //仅在主进程中继续初始化
        if (!TextUtils.equals(PROCESSNAME, getProcessName(this))) {
            return
        }

        EventBus.getDefault().register(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        startKoin {
            androidLogger(Level.INFO)
            androidContext(this@YDMyApplication)
            modules(appModule)
        }

        //保存渠道号
        initJLConfig()
        //显示前台通知
        YDFrontNotifyTime.showNotification(this)

        // Analytics starts only once consent is recorded; initThirdSdk is public so it can be
        // called later, after the user agrees.
        if (YDConfig.isAgree()) {
            //初始化友盟
            initThirdSdk()
        }
    }

    fun initThirdSdk() {
        //预初始化SDK
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", ChannelUtil.getChannel(this))
        UMConfigure.init(
            this, "YOUR_UMENG_APP_KEY", ChannelUtil.getChannel(this),
            1, ""
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true)
        // Registers this class for activity callbacks, whose overrides below are all empty.
        registerActivityLifecycleCallbacks(this)
    }


    private fun initJLConfig() {
        MmkvUtil.set("dst_chl", ChannelUtil.getChannel(this))
    }

    private fun getProcessName(context: Context): String? {
        try {
            //读取当前进程在 AMS 中注册的名称，一般与包名相同
            val bufferedReader = BufferedReader(FileReader(File("/proc/self/cmdline")))
            // cmdline holds NUL-separated arguments with no newline; trimming characters up to ' '
            // strips the trailing NULs and whitespace. Any read failure falls through to null.
            return bufferedReader.use { it.readLine().trim { c -> c <= ' ' } }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext so the secondary dex files are loaded before onCreate touches
        // classes inside them.
        MultiDex.install(base)
    }

    override fun onTerminate() {
        // Android calls onTerminate only in emulated processes, not on production devices.
        EventBus.getDefault().unregister(this)
        timerHandler.removeCallbacksAndMessages(null)
        super.onTerminate()
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    /**
     * ProcessLifecycleOwner sends ON_STOP once the last activity has stopped; only a Running
     * countdown is handed over to the service.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackgrounded() {
        LogUtils.e("application onAppBackgrounded")
        if (Config.timerState is TimerState.Running) {
            startTimerService(this)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onAppForegrounded() {
        LogUtils.e("application onAppForegrounded")
        // Posted on every return to the foreground, whatever the timer state.
        EventBus.getDefault().post(TimerStopService)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Idle) {
        LogUtils.e("application timer Idle")
        Config.timerState = state
        // Cancels pending ticks; the time and reminder fields keep their last values.
        timerHandler.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Start) {
        LogUtils.e("application timer Start")
        // Config.timerState is not updated here; the first Running state is stored by the first
        // tick, one second later.
        time = state.duration
        people = state.people
        number = state.number
        voice = state.isVoice
        vibration = state.vibration
        style = state.style
        timerHandler.sendEmptyMessageDelayed(100, 1000L)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Finished) {
        LogUtils.e("application timer Finished")
        Config.timerState = state
        timerHandler.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TimerState.Pause) {
        LogUtils.e("application timer Pause")
        // Re-published as Paused, which this class also receives below and which stores the state
        // and halts ticking.
        EventBus.getDefault().post(TimerState.Paused(event.duration, event.people, event.number, event.isVoice, event.vibration, event.style))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Paused) {
        LogUtils.e("application timer Paused")
        Config.timerState = state
        // The countdown only continues when a new Start event arrives with a duration.
        timerHandler.removeCallbacksAndMessages(null)
    }
}
