/*
 * Tests bookkeeping reminders: adding them through a time dialog on RRClockActivityYD, storing
 * them in SharedPreUtils under "timeList", and posting them from GXTimeService. The clock screen
 * is reached from the home tab's message button; each added time is stored, listed above a footer
 * row, and triggers a start of the service. The footer opens RRHowSetActivityYD, whose button
 * depends on whether notifications are enabled. The tall screen qualifier lets rows() see every
 * row, because it reads only the RecyclerView's attached children.
 */
package com.jp.account.cloudhigh

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import com.jp.account.cloudhigh.service.GXTimeService
import com.jp.account.cloudhigh.ui.MainActivityYD
import com.jp.account.cloudhigh.ui.home.RRClockActivityYD
import com.jp.account.cloudhigh.ui.home.RRHowSetActivityYD
import com.jp.account.cloudhigh.util.DateUtil
import com.jp.account.cloudhigh.util.SharedPreUtils
import java.time.LocalTime
import java.util.Timer
import java.util.TimerTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Bookkeeping reminders, from the home tab's message button. */
@Config(qualifiers = "w360dp-h2000dp")
class ReminderTest : AppTest() {
    /**
     * The clock activity is built from the intent the message button started, so it gets the same
     * extras a real tap would pass.
     */
    private fun openClock(): RRClockActivityYD {
        val main = Robolectric.buildActivity(MainActivityYD::class.java).setup().get()
        settle()
        main.findViewById<View>(R.id.tv_message).performClick()
        return Robolectric.buildActivity(RRClockActivityYD::class.java, shadowOf(main).nextStartedActivity).setup().get()
            .also { settle() }
    }

    /** Adds a reminder through the time dialog; "HH:mm", or null for the time the dialog starts at. */
    private fun RRClockActivityYD.add(time: String?) {
        findViewById<View>(R.id.tv_add).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // A null time leaves the picker where the dialog put it.
        if (time != null) dialog.findViewById<TimePicker>(R.id.dp_date).apply {
            // "HH:mm" is split by position: "21:05" gives hour "21" → 21 and minute "05" → 5.
            hour = time.substring(0, 2).toInt()
            minute = time.substring(3).toInt()
        }
        dialog.findViewById<View>(R.id.tv_commit).performClick()
        settle()
    }

    private fun RRClockActivityYD.list() = findViewById<RecyclerView>(R.id.rv_month_bill)

    /** The times of the shown rows, then the footer's text. */
    private fun RRClockActivityYD.rows() = (0 until list().childCount).map { list().getChildAt(it) }
        .map { (it.findViewById<TextView>(R.id.tv_time) ?: it as TextView).text.toString() }

    /**
     * The stored list is read straight from preferences, apart from what the screen shows.
     */
    private fun stored() = SharedPreUtils.getInstance().getDataTimeList("timeList").map { it.time }

    @Test
    fun reminderIsStoredAndNotifiedAtItsTimeAndFooterShowsNotificationState() {
        val clock = openClock()
        // With no reminders a hint text is shown and the list is hidden.
        assertEquals(View.VISIBLE, clock.findViewById<View>(R.id.tv_text).visibility)
        assertEquals(View.GONE, clock.list().visibility)
        // The dialog starts at the current minute; the service must see the same one.
        while (LocalTime.now().second >= 55) Thread.sleep(500)
        clock.add(null)
        val now = DateUtil.getCurDate("HH:mm")
        assertEquals(listOf(now), stored())
        // The footer is the last row; rows() reads it as a plain TextView.
        assertEquals(listOf(now, "收不到提醒？点此查看如何设置"), clock.rows())
        assertEquals(View.GONE, clock.findViewById<View>(R.id.tv_text).visibility)

        // The started service posts the reminder when the minute comes.
        val started = shadowOf(clock).nextStartedService
        assertEquals(GXTimeService::class.java.name, started.component!!.className)
        val notifications = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notifications posted at app start are cleared, so only the service's notification with
        // id 20 can satisfy the wait.
        notifications.cancelAll()
        // create() alone is enough for the service to schedule the reminder check.
        val service = Robolectric.buildService(GXTimeService::class.java, started).create()
        waitFor("reminder") { shadowOf(notifications).getNotification(20) != null }
        assertEquals("记账时间到啦，赶快记一笔吧", shadowOf(notifications).getNotification(20).extras.getString(Notification.EXTRA_TEXT))
        // The private timer field is read by reflection to check it after destroy.
        val timer = GXTimeService::class.java.getDeclaredField("timer").apply { isAccessible = true }.get(service.get()) as Timer
        service.destroy()
        // Destroyed, the service has cancelled its timer: it takes no more tasks.
        assertThrows(IllegalStateException::class.java) { timer.schedule(object : TimerTask() { override fun run() {} }, 0) }

        // The footer opens the notification help, which tells whether notifications are on.
        clock.list().getChildAt(1).performClick()
        // With one reminder the footer is child 1; tapping it starts the help screen.
        val help = shadowOf(clock).nextStartedActivity
        val on = Robolectric.buildActivity(RRHowSetActivityYD::class.java, help).setup().get()
        assertEquals("已开启", on.text(R.id.tv_go))
        // While notifications are enabled the button reads "已开启" and is disabled.
        assertFalse(on.findViewById<View>(R.id.tv_go).isEnabled)
        shadowOf(notifications).setNotificationsEnabled(false)
        // The same intent is used again, so only the notification state differs from the first
        // help screen.
        val off = Robolectric.buildActivity(RRHowSetActivityYD::class.java, help).setup().get()
        assertEquals("去开启", off.text(R.id.tv_go))
        off.tap(R.id.tv_go)
        val settings = shadowOf(off).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        // The settings intent names this app's package, so it opens this app's notification page.
        assertEquals(off.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun reminderListKeptAcrossRestartRefusesDuplicateAndDeletesTheTappedOne() {
        val clock = openClock()
        // The second "12:30" is a duplicate: it is refused with a toast and not stored.
        for (t in listOf("07:00", "12:30", "21:05", "12:30")) clock.add(t)
        assertEquals("已添加该时间的提醒", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("07:00", "12:30", "21:05"), stored())

        // A new clock activity without an intent reads the list only from storage, so it acts as a
        // restart.
        val again = Robolectric.buildActivity(RRClockActivityYD::class.java).setup().get()
        settle()
        assertEquals(listOf("07:00", "12:30", "21:05", "收不到提醒？点此查看如何设置"), again.rows())
        // Swipe menu of the second row: 删除.
        val menu = again.list().getChildAt(1).findViewById<ViewGroup>(R.id.swipe_right)
        // Child 0 of the swipe menu is the delete action; it removes the tapped row's time from
        // storage and the list.
        menu.getChildAt(0).performClick()
        settle()
        assertEquals(listOf("07:00", "21:05"), stored())
        assertEquals(listOf("07:00", "21:05", "收不到提醒？点此查看如何设置"), again.rows())

        // A third instance shows that the deletion was stored and not only made in the open list.
        val third = Robolectric.buildActivity(RRClockActivityYD::class.java).setup().get()
        settle()
        assertEquals(listOf("07:00", "21:05", "收不到提醒？点此查看如何设置"), third.rows())
    }
}
