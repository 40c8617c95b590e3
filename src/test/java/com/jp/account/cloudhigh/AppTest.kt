package com.jp.account.cloudhigh

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.jp.account.cloudhigh.ext.YDUserConfig
import com.jp.account.cloudhigh.ui.MainActivityYD
import com.jp.account.cloudhigh.ui.mulcall.Config
import com.jp.account.cloudhigh.ui.mulcall.TimerState
import com.jp.account.cloudhigh.util.SPUtils
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.LedgerServer

/**
 * Base of the app's tests: one replacement server per test JVM, the app pointed at it by its setting,
 * and the host's static state (Koin, EventBus, the process lifecycle, in-memory singletons) reset after
 * each test as a new process would have it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val server: LedgerServer by lazy { LedgerServer.start(0) }
    }

    /** Set before each test: a test class in another sandbox has its own server. */
    @Before
    fun pointAtServer() {
        System.setProperty("cloudhigh.api.url", server.baseUrl())
    }

    @After
    fun resetHost() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(RuntimeEnvironment.getApplication() as LifecycleObserver)
        YDUserConfig.getInstance().JZUserBean = null
        Config.timerState = TimerState.Idle
        Config.timerEnd = false
        // FileProvider keeps its roots in a static cache, which would still hold this test's files dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        stopKoin()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper until [done] holds, while the app's network calls finish. */
    fun waitFor(what: String, timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** The launcher's home screen, once the app has its tourist token. */
    fun launchHome(): MainActivityYD {
        val main = Robolectric.buildActivity(MainActivityYD::class.java).setup().get()
        waitFor("tourist token") { SPUtils.getInstance().getString("token").isNotEmpty() }
        return main
    }

    /** Lets the clock run on, so the app's double-click guard (RxUtils) takes the next tap on the same view. */
    fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Lets the clock pass the app's double-click guard and the host draw a frame. */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    /** The activity this one started last, built and set up as the host would. */
    fun <T : Activity> Activity.started(cls: Class<T>): T {
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(cls.name, intent?.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun Activity.tap(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
