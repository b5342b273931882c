/*
 * Checks the start path: splash, then the choose screen, then scan, including a language change
 * made elsewhere. setUp swaps RxJava's computation scheduler for a TestScheduler, so the splash
 * timer fires only when advanceTimeBy moves its clock, and tearDown resets the plugins for later
 * tests.
 */
package com.briterio.carrefrigerator

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.WindowInsets
import android.widget.Button
import com.briterio.base.kotlin.base.BaseApplication
import com.briterio.carrefrigerator.module.ChooseActivity
import com.briterio.carrefrigerator.module.SplashActivity
import com.briterio.carrefrigerator.module.ble.BleScanActivity
import com.briterio.carrefrigerator.widget.SP
import com.briterio.carrefrigerator.widget.SPUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val scheduler = TestScheduler()

    @Before
    fun setUp() {
        // Every computation scheduler request gets the one TestScheduler, so its virtual clock
        // controls all such timers.
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
    }

    @Test
    fun splashHidesStatusBarThenOpensChooseAfterHalfASecond() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(RuntimeEnvironment.getApplication() === BaseApplication.instance)
        assertEquals(false, splash.window.decorView.rootWindowInsets.isVisible(WindowInsets.Type.statusBars()))
        // At 499 ms nothing has started; one more millisecond starts the choose screen, which pins
        // the delay at 500 ms.
        scheduler.advanceTimeBy(499, TimeUnit.MILLISECONDS)
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        scheduler.advanceTimeBy(1, TimeUnit.MILLISECONDS)
        assertEquals(ChooseActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashBroughtToFrontOnlyFinishes() {
        val intent = Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // A whole second passes and nothing starts: a brought-to-front splash finishes without
        // moving on.
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
        assertTrue(splash.isFinishing)
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun chooseOpensScanAndBackFinishes() {
        val choose = Robolectric.buildActivity(ChooseActivity::class.java).setup().get()
        choose.findViewById<Button>(R.id.btn_ble).performClick()
        assertEquals(BleScanActivity::class.java.name, shadowOf(choose).nextStartedActivity.component?.className)
        choose.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(choose.isFinishing)
    }

    @Test
    fun aLanguageChangedElsewhereRebuildsChooseOnceInThatLanguage() {
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(ChooseActivity::class.java).setup()
        val first = controller.get()
        SPUtils.setLanguage(app, "zh")
        SP.getInstance()?.PutData(app, "LanguageMain", "1")
        // Pausing and resuming makes the screen see LanguageMain "1" and rebuild in Chinese.
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        val rebuilt = controller.get()
        assertNotSame(first, rebuilt)
        assertEquals("连接冰箱", rebuilt.findViewById<Button>(R.id.btn_ble).text.toString())
        // The rebuild sets the flag back to "0", so the second resume below keeps the same screen.
        assertEquals("0", SP.getInstance()?.GetData(app, "LanguageMain", "0"))
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(rebuilt, controller.get())
    }
}
