/*
 * Runs a background reminder: it loads the saved reminder times from SharedPreUtils, starts a
 * Timer that compares them with the current HH:mm, and shows the bookkeeping notification through
 * YDFrontNotifyTime on a match. It also registers with EventBus, so a YDFromLoginMsg with tag 30
 * reloads the list while the timer keeps running. onDestroy undoes both the EventBus registration
 * and the timer.
 */
package com.jp.account.cloudhigh.service

import android.app.ActivityManager
import android.app.Application
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.text.TextUtils

import com.jp.account.cloudhigh.app.YDMyApplication
import com.jp.account.cloudhigh.bean.YDClockBean
import com.jp.account.cloudhigh.bean.YDFromLoginMsg
import com.jp.account.cloudhigh.util.DateUtil
import com.jp.account.cloudhigh.util.SharedPreUtils

import java.text.ParseException
import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GXTimeService : Service() {

    val TIME_CHANGED_ACTION = "time_changed_action"
    /**
     * Created in init and cancelled in onDestroy; its background thread runs the minute check.
     */
    private lateinit var timer: Timer
    private lateinit var timeIntent: Intent
    /**
     * Replaced as a whole on reload; the timer task reads whichever list is current at each tick.
     */
    var dateList: ArrayList<YDClockBean>? = null

    override fun onCreate() {
        super.onCreate()
        init()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: YDFromLoginMsg) {
        if (msg.tag == 30) {
            dateList =
                SharedPreUtils.getInstance().getDataTimeList("timeList") as ArrayList<YDClockBean>
        }

    }


    fun init() {
        timer = Timer()
        timeIntent = Intent()
        startReminderCheck()
        // Registered after the timer starts, so any reload event arrives only after the first load
        // of the list.
        EventBus.getDefault().register(this);
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        timer.cancel()
    }

    private fun startReminderCheck() {
        dateList =
            SharedPreUtils.getInstance().getDataTimeList("timeList") as ArrayList<YDClockBean>
        // 每分钟检查一次是否到达提醒时间
        timer.schedule(object : TimerTask() {
            override fun run() {
                for (item in dateList!!) {
                    if (TextUtils.equals(
                            item.time,
                            DateUtil.getCurDate("HH:mm")
                        )
                    ) {
                        sendTimeChangedBroadcast()
                    }

                }
            }
        }, 1000, 1000L.times(60))
    }

    /**
     * 到达提醒时间，显示记账提醒通知
     */

    fun sendTimeChangedBroadcast() {
        try {
            timeIntent.action = TIME_CHANGED_ACTION
            YDFrontNotifyTime.showNotification(YDMyApplication.CONTEXT as Application)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }

    /**
     * Scans up to 1000 running services and matches the component's class name exactly; a null or
     * empty name returns false without asking ActivityManager.
     */
    fun isServiceRunning(context: Context, className: String?): Boolean {
        if (TextUtils.isEmpty(className)) {
            return false
        }
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningServiceInfos = activityManager.getRunningServices(1000)
        for (serviceInfo in runningServiceInfos) {
            val componentName = serviceInfo.service
            if (componentName.className.equals(className)) {
                return true
            }
        }
        return false
    }


}
