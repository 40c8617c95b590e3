package com.jp.account.cloudhigh.ui.mulcall

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.ext.YDConstans
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Started when the app goes to the background while a countdown runs.
 */
fun startTimerService(context: Context) {
    ContextCompat.startForegroundService(context, Intent(context, TimerService::class.java))
}

/**
 * Foreground service that keeps the process, and so the application's countdown, alive in the
 * background. It stops itself on the TimerStopService event (app back in front, or countdown over).
 */
class TimerService : Service() {

    override fun onCreate() {
        super.onCreate()
        // The "Notifa" channel is created by the application's front notification at start.
        val notification = NotificationCompat.Builder(this, YDConstans.appNotifa)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("模拟来电倒计时中")
            .setSmallIcon(R.mipmap.icon_logo)
            .build()
        startForeground(21, notification)
        EventBus.getDefault().register(this)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TimerStopService) {
        stopForeground(true)
        stopSelf()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
