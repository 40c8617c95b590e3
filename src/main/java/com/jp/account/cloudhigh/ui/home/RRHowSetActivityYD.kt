/*
 * Shows whether the app may post notifications, with a button that opens this app's system
 * notification settings. On start and on each resume it reads the app-wide switch and, from
 * Android O on, the channel named by YDConstans.appNotifa. It then sets the tv_go label and
 * enables the button only while notifications are off. Tapping tv_go re-checks the same state and
 * opens settings only when notifications are off, and coming back triggers onResume, which
 * refreshes the button.
 */
package com.jp.account.cloudhigh.ui.home

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings

import androidx.constraintlayout.widget.ConstraintLayout

import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.ext.YDConstans
import com.jp.account.cloudhigh.ui.base.YDBaseActivity
import com.jp.account.cloudhigh.util.NotificationsUtils
import com.jp.account.cloudhigh.util.StatusBarUtil

import kotlinx.android.synthetic.main.ac_how_set.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class RRHowSetActivityYD : YDBaseActivity() {



    /**
     * Pads the top bar below the status bar, then runs the same check as getStatus, so the button
     * is right before the first resume.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<ConstraintLayout>(R.id.rl_top))
        notificationEnabled = NotificationsUtils.areNotificationsEnabled(this)
        // From O on, both the app switch and the channel must be on, so an enabled app switch with
        // the channel off still shows the prompt label and an active button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelEnabled = NotificationsUtils.checkNotificationsChannelEnabled(this, YDConstans.appNotifa)
            if (notificationEnabled && channelEnabled) {
                tv_go.text = "已开启"
                tv_go.isEnabled = false
            } else {
                tv_go.text = "去开启"
                tv_go.isEnabled = true
            }
        } else {
            if (notificationEnabled) {
                tv_go.text = "已开启"
                tv_go.isEnabled = false
            } else {
                tv_go.text = "去开启"
                tv_go.isEnabled = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a change the user makes in the settings screen shows as soon as
        // they return.
        getStatus()
    }

    /**
     * Shared by initView, getStatus and getNotification, each of which rewrites these before
     * reading them.
     */
    private var notificationEnabled = false
    private var channelEnabled = false
    /**
     * Updates the label and, as initView does, enables the button only while notifications are off.
     */
    private fun getStatus(){
        notificationEnabled = NotificationsUtils.areNotificationsEnabled(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelEnabled = NotificationsUtils.checkNotificationsChannelEnabled(this, YDConstans.appNotifa)
            if (notificationEnabled && channelEnabled) {
                tv_go.text = "已开启"
            } else {
                tv_go.text = "去开启"
            }
            tv_go.isEnabled = !(notificationEnabled && channelEnabled)
        }else{
            try {
                if (notificationEnabled) {
                    tv_go.text = "已开启"
                } else {
                    tv_go.text = "去开启"
                }
                tv_go.isEnabled = !notificationEnabled
            }catch (e:Exception){

            }
        }
    }

    override fun initData() {
        iv_back.onClick {
            finish()
        }
        tv_go.onClick {
            getNotification()
        }
    }

    /**
     * Request code passed with both settings launches below.
     */
    private val REQUEST_NOTIFA = 1
    private fun getNotification(){
        notificationEnabled = NotificationsUtils.areNotificationsEnabled(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelEnabled = NotificationsUtils.checkNotificationsChannelEnabled(this, YDConstans.appNotifa)
            if (notificationEnabled && channelEnabled) {

            } else {
                //跳转到系统的该应用消息通知设置
                val intent = Intent()
                // Names this app by package in the standard Settings.EXTRA_APP_PACKAGE extra.
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                startActivityForResult(intent, REQUEST_NOTIFA)
            }
        } else {
            if (notificationEnabled){
            }else{
                val intent = Intent()
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                // Below O the package and uid go in plain string extras instead of
                // Settings.EXTRA_APP_PACKAGE.
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
                startActivityForResult(intent,REQUEST_NOTIFA)
            }
        }
    }

    /**
     * Supplies the ac_how_set layout that holds the rl_top, tv_go and iv_back views used above.
     */
    override fun setLayoutId(): Int {
        return R.layout.ac_how_set
    }
}
