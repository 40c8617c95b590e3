/*
 * Builds and posts the reminder notification, and a tap on it opens MainActivityYD. Each call
 * looks up NotificationManager and makes a fresh builder; on Android O and later it first creates
 * the low-importance channel YDConstans.appNotifa. The notification is posted under a fixed id, so
 * a new reminder replaces the previous one instead of stacking.
 */
package com.jp.account.cloudhigh.service

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.NotificationCompat

import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.ext.YDConstans
import com.jp.account.cloudhigh.ui.MainActivityYD

object YDFrontNotifyTime {

    /**
     * Reassigned on every call; these fields only carry values between the steps of one
     * showNotification.
     */
    private lateinit var builder: NotificationCompat.Builder
    private lateinit var notificationManager: NotificationManager

    @JvmStatic
    fun showNotification(application: Application) {
        // 1. 获取 NotificationManager
        notificationManager =
            application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // 2. 创建 NotificationCompat.Builder
        // 3. 创建通知
        builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                YDConstans.appNotifa,
                application.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW
            )
            // Creating a channel whose id already exists does not reset the importance the user
            // chose, so running this on every reminder keeps that setting.
            notificationManager.createNotificationChannel(channel)
            NotificationCompat.Builder(application, YDConstans.appNotifa)
        } else {
            NotificationCompat.Builder(application)
        }
        // 4. 配置 Intent 和 PendingIntent
        val intent = Intent(application, MainActivityYD::class.java)
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent across reminders and
        // updates its intent instead of creating another.
        val pendingIntent = PendingIntent.getActivity(
            application,
            1,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // 5. 设置通知内容和样式
        builder.setContentTitle("时间到！！！！！")
            .setContentText("记账时间到啦，赶快记一笔吧")
            .setSmallIcon(R.mipmap.icon_logo)
            .setLargeIcon(BitmapFactory.decodeResource(application.resources, R.mipmap.icon_logo))
            .setWhen(System.currentTimeMillis())
            .setDefaults(NotificationCompat.DEFAULT_SOUND)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
        // 6. 发送通知
        notificationManager.notify(20, builder.build())
    }
}
