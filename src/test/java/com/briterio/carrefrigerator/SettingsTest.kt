/*
 * Opens the settings screen the way the control screen's toolbar icon does. It checks each row's
 * shown value, what a dialog choice changes on the Fridge object, and what is stored in SP.
 * fridge() gives each call a new MAC, so repeated connects within one test reach distinct fridges.
 * pick taps a row, its dialog choices and the confirm button, then idles the main looper so posted
 * work finishes before the assertions. Language and cool/hot choices recreate the screen, so those
 * tests read controller.get() again after each pick.
 */
package com.briterio.carrefrigerator

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.briterio.base.kotlin.widget.SnmToolbar
import com.briterio.carrefrigerator.module.ble.BleNewSetMainActivity
import com.briterio.carrefrigerator.widget.SP
import fridge.Fridge
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import updateserver.UpdateServer

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Before
    fun setUp() = FridgeTestSupport.reset()

    /**
     * JUnit makes a new instance for each test, so the count restarts and the first MAC ends in
     * ":01", formatted to two digits by "%02d".
     */
    private var macs = 0
    private fun fridge(version: Int, name: String = "Camper") =
        Fridge(name, "00:00:00:00:02:%02d".format(++macs), version)

    /**
     * Reads with a default, so a key that was never written returns that default, such as -1 or
     * "".
     */
    private fun sp(key: String, default: Any) = SP.getInstance()?.GetData(RuntimeEnvironment.getApplication(), key, default)
    private fun put(key: String, value: Any) = SP.getInstance()!!.PutData(RuntimeEnvironment.getApplication(), key, value)

    /**
     * One overload reuses a control screen that is already connected; the other connects the
     * fridge first.
     */
    private fun settings(control: Activity) = openSettings(control)
    private fun settings(fridge: Fridge) = openSettings(FridgeTestSupport.connect(fridge).get())

    /**
     * Each settings row is an include with left and right texts, so a row id plus tv_item_right
     * gives its shown value.
     */
    private fun right(a: Activity, row: Int) = a.findViewById<View>(row).findViewById<TextView>(R.id.tv_item_right).text.toString()
    private fun label(a: Activity, row: Int) = a.findViewById<View>(row).findViewById<TextView>(R.id.tv_item_left).text.toString()
    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    /** taps the row, then the dialog's choices and its confirm button */
    private fun pick(a: Activity, row: Int, vararg choices: Int) {
        a.findViewById<View>(row).performClick()
        // The dialog that the row click just opened.
        val dialog = ShadowDialog.getLatestDialog()
        choices.forEach { dialog.findViewById<View>(it).performClick() }
        dialog.findViewById<View>(R.id.tv_positive).performClick()
        FridgeTestSupport.idle()
    }

    private fun prompt(): String {
        val dialog = ShadowDialog.getLatestDialog()
        // Fails early if no dialog is showing, instead of reading text from a closed one.
        assertTrue(dialog.isShowing)
        return dialog.findViewById<TextView>(R.id.tv_content).text.toString()
    }

    @Test
    fun showsTheStateTheControlScreenRead() {
        // Version 7 with unit 1, mode 1 and level 2 shows as Fahrenheit, ECO and High.
        val s = settings(Fridge("Camper", "00:00:00:00:02:99", 7, unit = 1, mode = 1, level = 2)).get()
        assertEquals("High", right(s, R.id.set_wrok_voltage))
        assertEquals("ECO", right(s, R.id.set_work_mod))
        assertEquals("Fahrenheit (°F)", right(s, R.id.change_unit_new))
        // "Device name" is shown when nothing is stored under the fridge's name.
        assertEquals("Device name", right(s, R.id.set_device_name))
        assertEquals("v7", s.findViewById<TextView>(R.id.ble_rigt_version).text.toString())
        assertEquals("English", right(s, R.id.set_lange_che))
        // Off when temalarm was never stored.
        assertEquals(false, s.findViewById<Switch>(R.id.app_rigt_versionss).isChecked)
    }

    @Test
    fun showsTheStoredNameLanguageAndAlarmSwitchAndOtherValues() {
        // The custom name is stored under the fridge's advertised name as its key.
        put("Galley", "Kitchen box")
        // Language "8" is the eighth choice, Russian, the same index the language test stores for
        // ru.
        put("Language", "8")
        // The switch state is kept as the string "true", not a Boolean.
        put("temalarm", "true")
        val s = settings(Fridge("Galley", "00:00:00:00:02:98", 6, unit = 0, mode = 0, level = 0)).get()
        assertEquals("Kitchen box", right(s, R.id.set_device_name))
        assertEquals("русский язык", right(s, R.id.set_lange_che))
        assertEquals(false, shown(s, R.id.set_contect))
        assertEquals(true, s.findViewById<Switch>(R.id.app_rigt_versionss).isChecked)
        // Level 0, mode 0, unit 0 and work mode 0 show as Low, MAX, Celsius and Cooling.
        assertEquals("Low", right(s, R.id.set_wrok_voltage))
        assertEquals("MAX", right(s, R.id.set_work_mod))
        assertEquals("Celsius (°C)", right(s, R.id.change_unit_new))
        assertEquals("Cooling", right(s, R.id.set_wrok_cool))
    }

    @Test
    fun theCoolHotRowShowsOnlyOnFirmware6AndTheAlarmRowOnlyOn7Or14() {
        for (version in listOf(6, 7, 14, 3, 12, 13, 9)) {
            // Each version needs its own connection, so every pass resets first.
            FridgeTestSupport.reset()
            val s = settings(fridge(version)).get()
            assertEquals("cool/hot on $version", version == 6, shown(s, R.id.set_wrok_cool))
            assertEquals("alarm on $version", version == 7 || version == 14, shown(s, R.id.layout_alarm))
        }
    }

    @Test
    fun renameShowsAndStoresTheNameUnderTheFridgeAndTitlesTheControlScreens() {
        val s = settings(fridge(5, "Camper")).get()
        s.findViewById<View>(R.id.set_device_name).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_devicename).setText("Van")
        dialog.findViewById<View>(R.id.tv_positive).performClick()
        assertEquals("Van", right(s, R.id.set_device_name))
        // Stored under the old name "Camper", which is the key a later connect to that fridge
        // looks up.
        assertEquals("Van", sp("Camper", "no"))
        // Reconnects the same advertised name on four versions; each control screen titles itself
        // "Van".
        for (version in listOf(5, 3, 7, 12)) {
            FridgeTestSupport.reset()
            val control = FridgeTestSupport.connect(fridge(version, "Camper")).get()
            val title = control.findViewById<SnmToolbar>(R.id.snmtoolbar).findViewById<TextView>(R.id.tv_title)
            assertEquals("version $version", "Van", title.text.toString())
        }
    }

    @Test
    fun checkVersionSaysLatestWhenTheServerPublishesTheInstalledVersion() {
        // The local update server is stopped in finally, so a failing assertion does not leave it
        // running.
        val server = UpdateServer(1, "1.0").apply { start() }
        try {
            // Points the version check at the local server.
            put("update_url", server.url)
            val s = settings(fridge(5)).get()
            s.findViewById<View>(R.id.check_right_version).performClick()
            assertEquals("You have the latest version.", prompt())
        } finally {
            server.stop()
        }
    }

    @Test
    fun unitChangeStoresTheUnitAndSendsTheClampedConvertedSetTemperature() {
        // 12 °C lies above version 5's top of 10 °C, so the value sent is first clamped.
        val f = Fridge("U", "00:00:00:00:02:97", 5, unit = 0, leftSet = 12)
        val s = settings(f).get()
        pick(s, R.id.change_unit_new, R.id.layout_unit_f)
        // 12 °C is clamped to 10 °C, which is 50 °F
        assertEquals(1, f.unit)
        // 10 × 1.8 + 32 = 50.
        assertEquals(50, f.leftSet)
        // The unit is stored as its symbol string.
        assertEquals("°F", sp("setunit", ""))
        assertEquals("Fahrenheit (°F)", right(s, R.id.change_unit_new))
    }

    @Test
    fun unitChangeRules() {
        // to Celsius the division truncates: 37 °F gives 2 °C
        val f = Fridge("F", "00:00:00:00:02:96", 5, unit = 1, leftSet = 37)
        var s = settings(f).get()
        // Choosing Fahrenheit while already in Fahrenheit leaves the set value at 37.
        pick(s, R.id.change_unit_new, R.id.layout_unit_f)
        assertEquals(37, f.leftSet)
        pick(s, R.id.change_unit_new, R.id.layout_unit_c)
        assertEquals(0, f.unit)
        // (37 - 32) / 1.8 = 2.77, truncated to 2.
        assertEquals(2, f.leftSet)
        // heating on firmware 6 sends the fixed 64 °F
        FridgeTestSupport.reset()
        val hot = Fridge("H", "00:00:00:00:02:95", 6, unit = 0, leftSet = 20, workMode = 1)
        s = settings(hot).get()
        pick(s, R.id.change_unit_new, R.id.layout_unit_f)
        assertEquals(1, hot.unit)
        // 64 °F is the version 6 heating minimum, the same value FMinBig holds in the limits test.
        assertEquals(64, hot.leftSet)
    }

    @Test
    fun unitChangeOnATwoZoneFridgeConvertsBothZones() {
        val f = Fridge("D", "00:00:00:00:02:87", 3, unit = 0, leftSet = 4, rightSet = -18)
        val s = settings(f).get()
        // 4 × 1.8 + 32 = 39.2 gives 39, and -18 × 1.8 + 32 = -0.4 gives 0.
        pick(s, R.id.change_unit_new, R.id.layout_unit_f)
        // 4 °C is 39 °F, -18 °C is 0 °F
        assertEquals(listOf(1, 39, 0), listOf(f.unit, f.leftSet, f.rightSet))
        pick(s, R.id.change_unit_new, R.id.layout_unit_c)
        // and back, truncated: 39 °F is 3 °C, 0 °F is -17 °C
        assertEquals(listOf(0, 3, -17), listOf(f.unit, f.leftSet, f.rightSet))
    }

    @Test
    fun unitInEcoAndWorkModeWhileHeatingAreRefusedWithAPrompt() {
        val eco = Fridge("E", "00:00:00:00:02:94", 5, mode = 1)
        var s = settings(eco).get()
        // A refused change shows the prompt directly instead of the choice dialog.
        s.findViewById<View>(R.id.change_unit_new).performClick()
        assertEquals("The unit cannot be changed in ECO mode.", prompt())
        // The fridge's unit stays 0.
        assertEquals(0, eco.unit)
        FridgeTestSupport.reset()
        val hot = Fridge("H", "00:00:00:00:02:93", 6, workMode = 1)
        s = settings(hot).get()
        s.findViewById<View>(R.id.set_work_mod).performClick()
        assertEquals("The work mode cannot be changed while heating.", prompt())
        // The fridge's mode stays 0.
        assertEquals(0, hot.mode)
    }

    @Test
    fun workModeEcoThenMaxSends0501Then0500AndStoresTheMode() {
        val f = Fridge("W", "00:00:00:00:02:92", 5, mode = 0)
        val s = settings(f).get()
        pick(s, R.id.set_work_mod, R.id.layout_diglog_eco)
        assertEquals(1, f.mode)
        // Stored as an Int under "mode", matching the fridge's mode.
        assertEquals(1, sp("mode", -1))
        assertEquals("ECO", right(s, R.id.set_work_mod))
        pick(s, R.id.set_work_mod, R.id.layout_max)
        assertEquals(0, f.mode)
        assertEquals(0, sp("mode", -1))
        assertEquals("MAX", right(s, R.id.set_work_mod))
    }

    @Test
    fun workModeTogglesWithinThe3And4Pair() {
        // Starting from mode 3, ECO and MAX move between 4 and 3 instead of 1 and 0.
        val f = Fridge("W", "00:00:00:00:02:91", 5, mode = 3)
        val s = settings(f).get()
        pick(s, R.id.set_work_mod, R.id.layout_diglog_eco)
        assertEquals(4, f.mode)
        assertEquals(4, sp("mode", -1))
        pick(s, R.id.set_work_mod, R.id.layout_max)
        assertEquals(3, f.mode)
        assertEquals(3, sp("mode", -1))
    }

    @Test
    fun batteryProtectionLevelIsSentStoredAndShown() {
        val f = Fridge("B", "00:00:00:00:02:90", 5, level = 1)
        val s = settings(f).get()
        assertEquals("Medium", right(s, R.id.set_wrok_voltage))
        for ((choice, level, shown) in listOf(Triple(R.id.layout_voltage_h, 2, "High"),
                Triple(R.id.layout_voltage_d, 0, "Low"), Triple(R.id.layout_voltage_m, 1, "Medium"))) {
            pick(s, R.id.set_wrok_voltage, choice)
            assertEquals(level, f.level)
            // The stored value is the level plus one, for example High is level 2, stored as 3.
            assertEquals(level + 1, sp("voltage", -1))
            assertEquals(shown, right(s, R.id.set_wrok_voltage))
        }
    }

    /**
     * Collects every String posted on the default EventBus, so the test can count "Language"
     * posts.
     */
    class Posts {
        val got = mutableListOf<String>()
        @Subscribe
        fun on(event: String) { got += event }
    }

    @Test
    fun eachLanguageIsStoredSetPostedAndRebuildsTheScreen() {
        val controller = settings(fridge(5))
        // Registered before any pick, so every post from this test is counted.
        val posts = Posts().also { EventBus.getDefault().register(it) }
        try {
            val choices = listOf(R.id.set_ch_eng to "en", R.id.set_ch_ft to "rtw", R.id.set_ch_zh to "zh", R.id.set_ch_eng_j to "ja",
                R.id.set_ch_eng_h to "ko", R.id.set_ch_eng_x to "es", R.id.set_ch_eng_alb to "ar", R.id.set_ch_eng_ru to "ru")
            for ((i, choice) in choices.withIndex()) {
                val before = controller.get()
                // Cleared to "0" before each pick, so reading "1" afterwards shows this pick set
                // it.
                put("LanguageMain", "0")
                pick(before, R.id.set_lange_che, choice.first)
                val after = controller.get()
                assertNotSame(before, after)
                // Stored as the one-based position in the choice list, for example the third
                // choice, zh, stores "3".
                assertEquals("${i + 1}", sp("Language", ""))
                assertEquals(choice.second, sp("language_locale", ""))
                assertEquals("1", sp("LanguageMain", ""))
                assertEquals(choice.second, after.resources.configuration.locales[0].language)
                // The count grows by exactly one with each choice.
                assertEquals(i + 1, posts.got.count { it == "Language" })
            }
        } finally {
            // Unregistered in finally, so the subscriber does not keep receiving posts after this
            // test.
            EventBus.getDefault().unregister(posts)
        }
    }

    @Test
    fun simplifiedChineseRebuildsTheScreenInChinese() {
        val controller = settings(fridge(5))
        pick(controller.get(), R.id.set_lange_che, R.id.set_ch_zh)
        val s = controller.get()
        assertEquals("简体中文", right(s, R.id.set_lange_che))
        assertEquals("名称", label(s, R.id.set_device_name))
        assertEquals("设置", s.findViewById<SnmToolbar>(R.id.snmtoolbar).findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("检查更新", s.findViewById<TextView>(R.id.check_right_version).text.toString())
    }

    @Test
    fun temperatureAlarmSwitchIsStoredAndReadBack() {
        // Version 7, because the alarm row shows only on versions 7 and 14.
        val control = FridgeTestSupport.connect(fridge(7)).get()
        settings(control).get().findViewById<Switch>(R.id.app_rigt_versionss).performClick()
        assertEquals("true", sp("temalarm", ""))
        // A newly opened settings screen reads the stored "true" back into the switch.
        val again = settings(control).get().findViewById<Switch>(R.id.app_rigt_versionss)
        assertEquals(true, again.isChecked)
        again.performClick()
        assertEquals("false", sp("temalarm", ""))
        assertEquals(false, settings(control).get().findViewById<Switch>(R.id.app_rigt_versionss).isChecked)
    }

    @Test
    fun coolHotSends0601Or0600StoresTheWorkModeAndRebuildsTheScreen() {
        val f = Fridge("C", "00:00:00:00:02:89", 6, mode = 0, workMode = 0)
        val controller = settings(f)
        val before = controller.get()
        assertEquals("Cooling", right(before, R.id.set_wrok_cool))
        // In the cool/hot dialog, layout_max is the heating choice.
        pick(before, R.id.set_wrok_cool, R.id.layout_max)
        assertEquals(1, f.workMode)
        // The stored work mode is the fridge's value plus one: heating is 1 on the fridge and "2"
        // in SP.
        assertEquals("2", sp("workmode", ""))
        // Changing cool/hot recreates the settings screen.
        assertNotSame(before, controller.get())
        assertEquals("Heating", right(controller.get(), R.id.set_wrok_cool))
        pick(controller.get(), R.id.set_wrok_cool, R.id.layout_diglog_cool)
        assertEquals(0, f.workMode)
        assertEquals("1", sp("workmode", ""))
        assertEquals("Cooling", right(controller.get(), R.id.set_wrok_cool))
    }

    @Test
    fun heatingFromEcoOnFirmware6FirstSends0500() {
        val f = Fridge("C", "00:00:00:00:02:88", 6, mode = 1, workMode = 0)
        pick(settings(f).get(), R.id.set_wrok_cool, R.id.layout_max)
        // Starting in ECO (mode 1), heating first switches the fridge to mode 0 and stores 0.
        assertEquals(0, f.mode)
        assertEquals(1, f.workMode)
        assertEquals(0, sp("mode", -1))
        assertEquals("2", sp("workmode", ""))
    }

    companion object {
        /** the settings screen as the control screen's toolbar right icon opens it */
        fun openSettings(control: Activity): ActivityController<BleNewSetMainActivity> {
            // Clicks the toolbar's right icon and takes the intent it started.
            control.findViewById<SnmToolbar>(R.id.snmtoolbar).findViewById<View>(R.id.iv_right).performClick()
            val intent = shadowOf(control).nextStartedActivity
            // Checks that the click started the settings screen before building it.
            assertEquals(BleNewSetMainActivity::class.java.name, intent.component?.className)
            // Built from the captured intent, so the settings screen gets whatever extras the
            // control screen passed; idle lets its first posted work finish.
            return Robolectric.buildActivity(BleNewSetMainActivity::class.java, intent).setup().also { FridgeTestSupport.idle() }
        }
    }
}
