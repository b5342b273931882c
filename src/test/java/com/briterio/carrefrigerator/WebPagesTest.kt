/*
 * Checks the web pages that open from a connected fridge's settings screen: which activity each
 * row starts, the address its WebView loads for the stored language, its title, and that the back
 * button finishes it. settings stores a language, connects a version 7 fridge and opens its
 * settings. open taps a row and builds whatever activity the tap started, and url reads the
 * WebView's last loaded address.
 */
package com.briterio.carrefrigerator

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.briterio.carrefrigerator.module.ble.WebAlarmViewActivity
import com.briterio.carrefrigerator.module.ble.WebContactViewActivity
import com.briterio.carrefrigerator.module.ble.WebVideoViewActivity
import com.briterio.carrefrigerator.module.ble.WebViewActivity
import com.briterio.carrefrigerator.widget.SP
import fridge.Fridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebPagesTest {

    @Before
    fun setUp() = FridgeTestSupport.reset()

    /**
     * The expected addresses are built from these bases, with a set-language query added for some
     * languages.
     */
    private val support = "https://www.vendor-portal.example/portal/index/support"
    private val contact = "https://www.vendor-portal.example/portal/index/contact.html"
    private val images = "http://www.appfiles.example:8086/app/"

    /** the settings screen of a fridge with the alarm row (version 7), after storing the language */
    private fun settings(language: String?): Activity {
        // A null language stores nothing, so the pages fall back on their own defaults.
        language?.let { SP.getInstance()!!.PutData(RuntimeEnvironment.getApplication(), "Language", it) }
        return SettingsTest.openSettings(FridgeTestSupport.connect(Fridge("Web", "00:00:00:00:03:01", 7)).get()).get()
    }

    /** taps the settings row and starts the page it opened */
    private fun open(settings: Activity, row: Int): Activity {
        settings.findViewById<View>(row).performClick()
        // nextStartedActivity removes the intent it returns from the queue, so each tap is matched
        // to its own start.
        val intent = shadowOf(settings).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun url(page: Activity) = shadowOf(page.findViewById<WebView>(R.id.web_biew)).lastLoadedUrl

    @Test
    fun eachRowOpensItsPageWithTheStoredLanguagesAddressAndTitleAndBackCloses() {
        val s = settings("3")
        // Each entry holds a row, the expected activity, the expected address and the expected
        // title; with language "3" stored, support and contact get set-language=zh-cn.
        val pages = listOf(
            listOf(R.id.web_sy, WebViewActivity::class.java, "$support?set-language=zh-cn", R.string.new_set_page_des),
            listOf(R.id.set_video, WebVideoViewActivity::class.java, "${images}cfridge_video.mp4", R.string.new_set_page_video),
            listOf(R.id.set_contect, WebContactViewActivity::class.java, "$contact?set-language=zh-cn", R.string.new_set_page_contus),
            listOf(R.id.set_alarm, WebAlarmViewActivity::class.java, "${images}gzmts.png", R.string.new_set_page_gz),
        )
        // A List destructures through component1 to component4; its element type is a common
        // supertype, so row and title need Int casts.
        for ((row, cls, address, title) in pages) {
            // The same settings activity is reused for every row, because each tap only queues a
            // new start.
            val page = open(s, row as Int)
            assertEquals(cls, page.javaClass)
            assertEquals(address, url(page))
            assertEquals(page.getString(title as Int), page.findViewById<TextView>(R.id.set_web_title).text.toString())
            page.findViewById<View>(R.id.main_set_left).performClick()
            // isFinishing being true shows that tapping main_set_left called finish on the page.
            assertTrue(page.isFinishing)
        }
    }

    @Test
    fun theAddressFollowsTheLanguageWithEachPagesDefault() {
        // nothing stored yet (support and contact default to "2", the alarm page to "1"), English,
        // Russian (its settings hide the contact row; the support page loads nothing for it)
        val expected = mapOf(
            null to listOf("$support?set-language=zh-cn", "$contact?set-language=zh-cn", "${images}gzmtsen.png"),
            "1" to listOf(support, contact, "${images}gzmtsen.png"),
            "8" to listOf(null, "${images}gzmtsru.png"),
        )
        for ((language, addresses) in expected) {
            // This resets again between cases, since setUp runs only once per test.
            FridgeTestSupport.reset()
            val s = settings(language)
            // Only visible rows are tapped, so the Russian case gives two entries: null for the
            // support page and the Russian alarm image.
            val rows = listOf(R.id.web_sy, R.id.set_contect, R.id.set_alarm).filter { s.findViewById<View>(it).visibility == View.VISIBLE }
            val loaded = rows.map { url(open(s, it)) }
            // The message names the language, so a failure shows which case broke.
            assertEquals("language $language", addresses, loaded)
        }
    }
}
