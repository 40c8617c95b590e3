/*
 * Drives the fake call tab of MainActivityYD, the countdown carried by EventBus TimerState events,
 * TimerService in the background, and ReminderActivity as the call screen. Helpers type into the
 * tab's input dialogs and run its picker activities by hand, relaying their results back to the
 * tab. The main looper's clock is advanced second by second to step the countdown. The tests cover
 * a full pass through the background and back, a countdown posted straight to EventBus, and an
 * empty caller being refused, with pause and resume.
 */
package com.jp.account.cloudhigh

import android.app.Activity
import android.app.Dialog
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.recyclerview.widget.RecyclerView
import com.jp.account.cloudhigh.ui.MainActivityYD
import com.jp.account.cloudhigh.ui.mulcall.Config
import com.jp.account.cloudhigh.ui.mulcall.ReminderActivity
import com.jp.account.cloudhigh.ui.mulcall.SelectStyleActivity
import com.jp.account.cloudhigh.ui.mulcall.StartTimeActivity
import com.jp.account.cloudhigh.ui.mulcall.TimerService
import com.jp.account.cloudhigh.ui.mulcall.TimerState
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** The fake call tab, the application's countdown and the call screen it opens. */
class FakeCallTest : AppTest() {
    /**
     * Kept so the tests can pause, stop and resume the activity as the host would.
     */
    private lateinit var controller: ActivityController<MainActivityYD>
    private val main get() = controller.get()
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Advances the main looper's clock, which drives the countdown's ticks.
     */
    private fun seconds(n: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n))

    private fun openTab() {
        controller = Robolectric.buildActivity(MainActivityYD::class.java).setup()
        main.tap(R.id.ll_four)
        // Drops the starts made during setup, so nextStartedActivity later sees only the tab's own
        // starts.
        shadowOf(main).clearNextStartedActivities()
    }

    /** Types into the PhoneInfroDialog the row opens and confirms it; returns the dialog. */
    private fun enter(row: Int, text: String): Dialog {
        main.tap(row)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_name).setText(text)
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        // Runs the work posted by the click before the dialog is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    /** Runs the picker the row starts, taps its [position]th grid/list row, returns its result to the tab. */
    private fun pick(row: Int, cls: Class<out Activity>, position: Int, save: Int? = null) {
        main.tap(row)
        val request = shadowOf(main).nextStartedActivity
        assertEquals(cls.name, request.component!!.className)
        val pickerController = Robolectric.buildActivity(cls, request).setup()
        val picker = pickerController.get()
        // The time picker and the style picker use different RecyclerView ids.
        val list = picker.findViewById<RecyclerView>(if (cls == StartTimeActivity::class.java) R.id.rcv_time_item else R.id.rcv_style)
        val exactly = View.MeasureSpec.EXACTLY
        // Measured and laid out by hand at 1080x1920 so the list has child views to click; without
        // a layout, getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(1920, exactly))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(position).performClick()
        // The style picker also needs its save button; the time picker finishes on the row tap.
        if (save != null) picker.tap(save)
        assertTrue(picker.isFinishing)
        // The picker is torn down first, then its result code and intent are relayed to the tab.
        pickerController.pause().stop().destroy()
        shadowOf(main).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun callerDelayAndStyleReachTheCallScreen() {
        // A device creates the manifest's providers at process start; this host does not, so the
        // lifecycle-process provider (the process lifecycle the application observes) runs here.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "com.jp.account.cloudhigh.lifecycle-process")
        openTab()
        assertFalse(enter(R.id.rl_people, "张三").isShowing)
        enter(R.id.rl_number, "13800001111")
        pick(R.id.rl_time, StartTimeActivity::class.java, 1)                    // 10s
        pick(R.id.rl_style, SelectStyleActivity::class.java, 2, R.id.tv_save)   // style 3
        assertEquals("张三", main.text(R.id.tv_people))
        assertEquals("10s后", main.text(R.id.tv_time))
        main.tap(R.id.sw_voice)
        main.tap(R.id.sw_vibration)
        main.tap(R.id.tv_start)
        // Start shows the full delay at once; each second takes one off.
        assertEquals("10s", main.text(R.id.tv_countdown))
        seconds(1)
        assertEquals("9s", main.text(R.id.tv_countdown))

        // In the background the countdown keeps running under the foreground service.
        controller.pause().stop()
        seconds(1)
        // Leaving the foreground starts TimerService; the service is built from that intent
        // because the host does not run it by itself.
        val serviceIntent = shadowOf(app).nextStartedService
        assertEquals(TimerService::class.java.name, serviceIntent.component!!.className)
        // Applications of earlier tests in this JVM still observe the shared process lifecycle.
        shadowOf(app).clearStartedServices()
        val service = Robolectric.buildService(TimerService::class.java, serviceIntent).create().get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        seconds(2)
        // The countdown was at 9; one second passed while stopping and two more here, leaving 6,
        // with both switches on and style 3.
        assertEquals(TimerState.Running(6, "张三", "13800001111", true, true, 3), Config.timerState)
        controller.start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // Returning to the foreground makes the service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertEquals("6s", main.text(R.id.tv_countdown))

        seconds(6)
        // After the remaining 6 seconds, the countdown starts the call screen through the
        // application.
        val call = shadowOf(app).nextStartedActivity
        assertEquals(ReminderActivity::class.java.name, call.component!!.className)
        // This host plays a data source only when told its length.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(30_000, 0) }
        val reminderController = Robolectric.buildActivity(ReminderActivity::class.java, call).setup()
        val reminder = reminderController.get()
        assertEquals("张三", reminder.text(R.id.tv_people))
        assertEquals("13800001111", reminder.text(R.id.tv_number))
        assertEquals(3, call.getIntExtra("style", 0))
        assertTrue(call.getBooleanExtra("vibration", false))
        // The private player field is read by reflection to check that the ringtone plays.
        val tone = ReflectionHelpers.getField<MediaPlayer>(reminder, "mMediaPlayer")
        assertTrue(tone.isPlaying)
        // Once the call fires, the tab's button is back to its start label.
        assertEquals("开始", main.text(R.id.tv_start))
        // Answered, then the app is left: with no countdown running no service starts.
        reminder.tap(R.id.ll_call_accept)
        reminderController.pause().stop().destroy()
        // Destroying the call screen releases its player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(tone).state)
        controller.pause().stop()
        seconds(1)
        assertNull(shadowOf(app).nextStartedService)
    }

    class Recorder {
        /**
         * Collects every TimerState posted on the default EventBus, including the test's own
         * Start.
         */
        val states = mutableListOf<TimerState>()
        @Subscribe fun on(state: TimerState) { states += state }
    }

    @Test
    fun countdownFromThreeTicksToFinishOnce() {
        val recorder = Recorder().also { EventBus.getDefault().register(it) }
        // A 3-second start; the timer posts Running each second and Finish at 0.
        EventBus.getDefault().post(TimerState.Start(3, "李四", "", true, false, 2))
        seconds(10)
        assertEquals(listOf(
            TimerState.Start(3, "李四", "", true, false, 2),
            TimerState.Running(2, "李四", "", true, false, 2),
            TimerState.Running(1, "李四", "", true, false, 2),
            TimerState.Finish(0, "李四", "", true, false, 2)
        ), recorder.states)
        assertTrue(Config.timerEnd)
        assertEquals(ReminderActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The second read is null, so the call screen was started exactly once.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun emptyCallerRefusedAndPauseHoldsTheSecond() {
        openTab()
        // An empty name keeps the dialog open and shows a toast.
        assertTrue(enter(R.id.rl_people, "").isShowing)
        assertEquals("请输入来电人!", ShadowToast.getTextOfLatestToast())
        // Reset so the next check sees a toast raised by the start tap, not the dialog's.
        ShadowToast.reset()
        main.tap(R.id.tv_start)
        assertEquals("请输入来电人!", ShadowToast.getTextOfLatestToast())
        // Six seconds is longer than the default delay, so no countdown can have started.
        seconds(6)
        assertEquals("开始", main.text(R.id.tv_start))
        assertNull(shadowOf(app).nextStartedActivity)

        enter(R.id.rl_people, "王五")
        main.tap(R.id.tv_start)                // default delay 5s
        seconds(2)
        main.tap(R.id.tv_start)                // pause at 3s
        assertEquals("继续", main.text(R.id.tv_start))
        // While paused, ten seconds pass without a tick.
        seconds(10)
        assertEquals("3s", main.text(R.id.tv_countdown))
        assertNull(shadowOf(app).nextStartedActivity)
        main.tap(R.id.tv_start)                // resume from 3s
        seconds(2)
        // Resumed from 3, two seconds leave 1; the next second ends the countdown and starts the
        // call screen.
        assertEquals("1s", main.text(R.id.tv_countdown))
        assertNull(shadowOf(app).nextStartedActivity)
        seconds(1)
        assertNotNull(shadowOf(app).nextStartedActivity)
    }
}
