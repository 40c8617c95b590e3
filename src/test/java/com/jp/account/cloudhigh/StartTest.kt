/*
 * Checks the work done at app start: Koin is started, EventBus holds the application, a "dst_chl"
 * value is in MMKV and a notification was posted. Launching home must then give a tourist user and
 * show the current month on the home tab.
 */
package com.jp.account.cloudhigh

import android.app.NotificationManager
import android.content.Context
import com.jp.account.cloudhigh.ext.YDUserConfig
import com.jp.account.cloudhigh.util.MmkvUtil
import java.text.SimpleDateFormat
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The launcher starts the application's init, the home tab and the tourist token. */
class StartTest : AppTest() {
    @Test
    fun launcherStartsAppAndFetchesTouristToken() {
        val app = RuntimeEnvironment.getApplication()
        assertNotNull(GlobalContext.getOrNull())
        assertTrue(EventBus.getDefault().isRegistered(app))
        assertFalse(MmkvUtil.getString("dst_chl").isNullOrEmpty())
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertTrue(shadowOf(notifications).allNotifications.isNotEmpty())

        val main = launchHome()
        assertNotNull(YDUserConfig.getInstance().JZUserBean)
        val month = SimpleDateFormat("yyyy-MM").format(Date())
        // The home date uses dots, so it is compared with a yyyy-MM date after the dots are
        // replaced with dashes.
        assertEquals(month, main.text(R.id.tv_home_date).replace('.', '-'))
    }
}
