/*
 * Every test connects a Fridge through FridgeTestSupport, then clicks, taps or drags views, or has
 * the fridge send a status. It then checks the fridge's fields and the views together. The
 * companion helpers read text, seek bar progress and the resource behind an icon. They click, tap
 * or drag and then call FridgeTestSupport.idle(), and they return the title and content of the
 * PromptDialog on screen. Tests that open several fridges call reset() between them, as setUp does
 * before each test.
 */
package com.briterio.carrefrigerator

import android.app.Activity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.arch.bluetooth.BleManager
import com.briterio.carrefrigerator.module.MySeekBar
import com.briterio.carrefrigerator.module.ble.BleNewSetMainActivity
import com.briterio.carrefrigerator.widget.PromptDialog
import com.briterio.carrefrigerator.widget.SP
import fridge.Fridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What the four control screens do for a user, with a stand-in fridge connected through the scan. */
@RunWith(RobolectricTestRunner::class)
class ControlScreensTest {
    @Before
    fun setUp() = FridgeTestSupport.reset()

    private fun open(fridge: Fridge): Activity = FridgeTestSupport.connect(fridge).get()

    @Test
    fun oneZoneShowsTheStatusAndItsStepsSetTheFridge() {
        // Version 9 opens the one-zone screen, whose range shows -22..20, with the bar at the set
        // value 4.
        val fridge = Fridge("One", "00:00:00:00:10:01", 9, leftSet = 4, leftActual = 6, battery = 2)
        val screen = open(fridge)
        assertEquals("6°C", text(screen, R.id.tv_leftwd))
        assertEquals("-22°C" to "20°C", text(screen, R.id.tv_left_min) to text(screen, R.id.tv_left_max))
        assertEquals(4, bar(screen, R.id.seek_bar_left).getProgress())
        assertEquals(R.mipmap.new_v_s, icon(screen, R.id.tv_voltage)) // 2 × 25 %
        // The fridge's next status reports 7, so the reading after the tap comes from the fridge
        // and not from the screen.
        fridge.leftActual = 7
        // Each step sends one degree from the last set value: 4 up to 5, then down twice to 3, and
        // the bar follows.
        click(screen, R.id.button_up)
        assertEquals(5, fridge.leftSet)
        assertEquals("7°C", text(screen, R.id.tv_leftwd)) // the status the fridge sent back
        click(screen, R.id.button_down)
        click(screen, R.id.button_down)
        assertEquals(3, fridge.leftSet)
        assertEquals(3, bar(screen, R.id.seek_bar_left).getProgress())
    }

    @Test
    fun theUnitButtonSwitchesTheFridgeAndTheScreenShowsTheUnitItSendsBack() {
        // Versions 8 and 14 both have the unit button; the °F maximum is 68 on one and 50 on the
        // other.
        for ((version, max) in listOf(8 to 68, 14 to 50)) { // one-zone and seven screens
            val fridge = Fridge("Unit", "00:00:00:00:10:2$version", version, leftSet = 4, leftActual = 6)
            val screen = open(fridge)
            tap(screen, R.id.tv_change_unit)
            assertEquals("version $version", 1 to 39, fridge.unit to fridge.leftSet) // 4 °C in °F
            // 6 °C is 42.8 °F, and the reading shows 42.
            assertEquals("42°F" to "${max}°F", text(screen, R.id.tv_leftwd) to text(screen, R.id.tv_left_max))
            assertEquals(39, bar(screen, R.id.seek_bar_left).getProgress())
            screen.findViewById<View>(R.id.button_up).performClick() // 40 °F, and back to °C before the fridge answers
            // Switching back before the fridge answers the step leaves the fridge at unit 0 and
            // set value 4, and the reading is 6°C again.
            click(screen, R.id.tv_change_unit)
            assertEquals(0 to 4, fridge.unit to fridge.leftSet)
            assertEquals("6°C", text(screen, R.id.tv_leftwd))
            // Reset before the next version, so the two fridges do not share a connection or
            // stored state.
            FridgeTestSupport.reset()
        }
    }

    @Test
    fun inEcoTheUnitButtonIsDimmedAndATapSendsNothing() {
        for (version in listOf(8, 14)) {
            // mode 1 is eco; tap sends real touch events, so the dimmed button must ignore them
            // and the fridge's unit stays 0.
            val fridge = Fridge("Eco", "00:00:00:00:10:3$version", version, mode = 1)
            val screen = open(fridge)
            val button = screen.findViewById<View>(R.id.tv_change_unit)
            assertEquals(R.drawable.common_main_bg_color_30_bg_100, shadowOf(button.background).createdFromResId)
            tap(screen, R.id.tv_change_unit)
            assertEquals("version $version", 0, fridge.unit)
            FridgeTestSupport.reset()
        }
    }

    @Test
    fun beforeTheFirstStatusAPlusStepSendsNothingAndADragSendsWhereTheBarIs() {
        val two = Fridge("Two", "00:00:00:00:10:12", 3, leftSet = 4, rightSet = -18)
        // read = false connects without the first status; the two-zone plus step must send
        // nothing.
        FridgeTestSupport.connect(two, read = false).get().findViewById<View>(R.id.buton_seekbar_left_ja).performClick()
        assertEquals(4 to -18, two.leftSet to two.rightSet) // nothing sent, not -100 + 1
        FridgeTestSupport.reset()
        val one = Fridge("One", "00:00:00:00:10:13", 9, leftSet = 4)
        // The one-zone screen also ignores a plus step before the first status.
        val screen = FridgeTestSupport.connect(one, read = false).get()
        screen.findViewById<View>(R.id.button_up).performClick()
        assertEquals(4, one.leftSet)
        // Laying the bar out 40 by 200 gives the touch coordinates a fixed scale. The drag, down
        // at y 150 and lifted at 100, must still send a value.
        val bar = bar(screen, R.id.seek_bar_left).apply { layout(0, 0, 40, 200) }
        listOf(MotionEvent.ACTION_DOWN to 150f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f)
            .forEach { (action, y) -> bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, y, 0)) }
        assertEquals(-14, one.leftSet) // a quarter up the bar's -22..10
    }

    @Test
    fun aFaultCodeShowsItsErrorDialog() {
        val fridge = Fridge("Fault", "00:00:00:00:10:02", 9)
        val screen = open(fridge)
        // Fault codes arrive as the actual temperature: 127 gives F1 with ntc_error, and 120 gives
        // F3 with error_elect_c. In both cases the reading shows the error text.
        for ((code, name, message) in listOf(Triple(127, "F1", R.string.ntc_error), Triple(120, "F3", R.string.error_elect_c))) {
            fridge.leftActual = code
            fridge.notify(fridge.status())
            FridgeTestSupport.idle()
            assertEquals(screen.getString(R.string.error), text(screen, R.id.tv_leftwd))
            assertEquals(name to screen.getString(message), prompt())
        }
    }

    @Test
    fun oneZoneVersion6InHotWorkModeUsesTheHotRangeTwoByteTemperaturesAndNoEco() {
        // Version 6 with workMode 1 heats, so the range is 18..50 and the mode text reads
        // set_page_set_heating, although mode 1 is set.
        val fridge = Fridge("Hot", "00:00:00:00:10:03", 6, workMode = 1, leftSet = 30, leftActual = 25, mode = 1)
        val screen = open(fridge)
        assertEquals("18°C" to "50°C", text(screen, R.id.tv_left_min) to text(screen, R.id.tv_left_max))
        assertEquals("25°C", text(screen, R.id.tv_leftwd))
        assertEquals(30, bar(screen, R.id.seek_bar_left).getProgress()) // ECO would pin 4
        assertEquals(screen.getString(R.string.set_page_set_heating), text(screen, R.id.set_tel_unit))
        click(screen, R.id.button_up) // the fridge takes a version 6 temperature in two bytes only
        assertEquals(31, fridge.leftSet)
        assertEquals(31, bar(screen, R.id.seek_bar_left).getProgress())
    }

    @Test
    fun backDisconnectsTheFridgeAndCloses() {
        val fridge = Fridge("Back", "00:00:00:00:10:04", 9)
        val screen = open(fridge)
        // Back must disconnect the fridge as well as finish the screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        FridgeTestSupport.idle()
        assertFalse(BleManager.getInstance().isConnected(fridge.device))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun twoZonesShowBothZonesTheirStepsSetBothAndTheZoneButtonsChooseAndLock() {
        // Version 3 opens the two-zone screen; both zones show the range -22..10.
        val fridge = Fridge("Two", "00:00:00:00:10:05", 3, leftSet = 4, rightSet = -18, leftActual = 6, rightActual = -15)
        val screen = open(fridge)
        assertEquals("6°C" to "-15°C", text(screen, R.id.tex_max_tem) to text(screen, R.id.tv_right_v))
        assertEquals("-22°C" to "10°C", text(screen, R.id.double_left_min) to text(screen, R.id.double_left_max))
        assertEquals("-22°C" to "10°C", text(screen, R.id.double_right_min) to text(screen, R.id.double_right_max))
        assertEquals(4 to -18, bar(screen, R.id.seek_bar_left).getProgress() to bar(screen, R.id.seek_bar_right).getProgress())
        click(screen, R.id.buton_seekbar_left_ja)
        assertEquals(5 to -18, fridge.leftSet to fridge.rightSet)
        // The fridge's next status carries the new right reading, -16, which the screen must show
        // after the right minus step.
        fridge.rightActual = -16
        click(screen, R.id.buton_seekbar_right_j)
        assertEquals(5 to -19, fridge.leftSet to fridge.rightSet)
        assertEquals("-16°C", text(screen, R.id.tv_right_v))
        assertEquals(5 to -19, bar(screen, R.id.seek_bar_left).getProgress() to bar(screen, R.id.seek_bar_right).getProgress())

        val left = listOf(R.id.buton_seekbar_left_j, R.id.buton_seekbar_left_ja, R.id.seek_bar_left)
        val right = listOf(R.id.buton_seekbar_right_j, R.id.buton_seekbar_right_ja, R.id.seek_bar_right)
        // Each zone button sets boxType: buton_one_max gives 1 and locks the right controls,
        // buton_one_mina gives 2 and locks the left, and buton_double gives 0 and locks neither.
        val zones = listOf(Triple(R.id.buton_one_max, 1, right), Triple(R.id.buton_one_mina, 2, left), Triple(R.id.buton_double, 0, emptyList()))
        for ((button, box, locked) in zones) {
            click(screen, button)
            assertEquals(box, fridge.boxType)
            (left + right).forEach { assertEquals("zone $box, view $it", it !in locked, usable(screen, it)) }
        }
    }

    @Test
    fun aLostLinkShowsTheDisconnectPromptWhoseButtonCloses() {
        val fridge = Fridge("Lost", "00:00:00:00:10:06", 3)
        val screen = open(fridge)
        // A dropped link must raise the disconnect prompt, and its neutral button finishes the
        // screen.
        fridge.dropLink()
        FridgeTestSupport.idle()
        assertEquals(screen.getString(R.string.common_dialog_title) to screen.getString(R.string.common_disconnect), prompt())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_neutral).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun sevenVersion13HasItsOwnRangeNoButtonRowsAndADragSetsTheFridge() {
        // Version 13 has the range -16..10, so a down step from -16 is refused. A 50 % drag sets
        // -3.
        val fridge = Fridge("Thirteen", "00:00:00:00:10:07", 13, leftSet = -16, leftActual = -10, battery = 1)
        val screen = open(fridge)
        assertEquals("-16°C" to "10°C", text(screen, R.id.tv_left_min) to text(screen, R.id.tv_left_max))
        assertEquals("-10°C", text(screen, R.id.tv_leftwd))
        assertEquals(R.mipmap.new_v_r, icon(screen, R.id.tv_voltage)) // 25 %
        // Version 13 hides both the power row and the text button row.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.layout_set_downbut_powe).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.layout_set_downbut_text).visibility)
        click(screen, R.id.button_down) // below -16: refused
        assertEquals(-16, fridge.leftSet)
        drag(bar(screen, R.id.seek_bar_left), 50) // 26 × 50 % − 16
        assertEquals(-3, fridge.leftSet)
        assertEquals(-3, bar(screen, R.id.seek_bar_left).getProgress())
    }

    @Test
    fun sevenVersion7PowerButtonIsArmedByTheFrameAndSwitchesTheFridge() {
        // The status reports power 0, so the first click switches the fridge on and shows
        // new_powe, and the second switches it off again.
        val fridge = Fridge("Seven", "00:00:00:00:10:08", 7, power = 0)
        val screen = open(fridge)
        assertEquals("-22°C" to "10°C", text(screen, R.id.tv_left_min) to text(screen, R.id.tv_left_max))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.layout_set_downbut_powe).visibility)
        click(screen, R.id.set_power_off) // off in the frame: the button switches on
        assertEquals(1, fridge.power)
        assertEquals(R.mipmap.new_powe, icon(screen, R.id.set_power_off))
        click(screen, R.id.set_power_off)
        assertEquals(0, fridge.power)
        assertEquals(R.mipmap.new_pwoe_of, icon(screen, R.id.set_power_off))
    }

    @Test
    fun sevenShowsTheFridgesAlarmOnlyWithTheAlarmSwitchOn() {
        // The fridge reports an alarm from the start, but the prompt appears only after "temalarm"
        // is stored as the text "true" and a new status arrives.
        val fridge = Fridge("Alarm", "00:00:00:00:10:09", 7, alarm = 1)
        val screen = open(fridge)
        val alarm = screen.getString(R.string.new_set_page_alarm_ts)
        assertFalse(ShadowDialog.getShownDialogs().any { it is PromptDialog && it.isShowing })
        SP.getInstance()?.PutData(RuntimeEnvironment.getApplication(), "temalarm", "true")
        fridge.notify(fridge.status())
        FridgeTestSupport.idle()
        assertEquals(screen.getString(R.string.common_dialog_title) to alarm, prompt())
    }

    @Test
    fun twelveShowsBothBoxesARightDragPastTheLeftMovesTheLeftAndBoxType1MarksTheRightAbsent() {
        // On version 12, a right set value more than 20 above the left pulls the left up to 20
        // below it: right 5 moves left from -20 to -15.
        val fridge = Fridge("Twelve", "00:00:00:00:10:10", 12, leftSet = -20, rightSet = -18, leftActual = -17, rightActual = -15)
        val screen = open(fridge)
        assertEquals("-17°C" to "-15°C", text(screen, R.id.tex_max_tem) to text(screen, R.id.tv_right_v))
        assertEquals("-22°C" to "10°C", text(screen, R.id.double_right_min) to text(screen, R.id.double_right_max))
        assertEquals(-20 to -18, bar(screen, R.id.seek_bar_left).getProgress() to bar(screen, R.id.seek_bar_right).getProgress())
        drag(bar(screen, R.id.seek_bar_right), 85) // right to 5, more than 20 above the left's -20
        assertEquals(-15 to 5, fridge.leftSet to fridge.rightSet)
        assertEquals(-15 to 5, bar(screen, R.id.seek_bar_left).getProgress() to bar(screen, R.id.seek_bar_right).getProgress())
        // boxType 1 in a status makes the right reading a dash and locks the right controls, while
        // the left bar stays usable.
        fridge.boxType = 1
        fridge.notify(fridge.status())
        FridgeTestSupport.idle()
        assertEquals("—", text(screen, R.id.tv_right_v))
        listOf(R.id.buton_seekbar_right_j, R.id.buton_seekbar_right_ja, R.id.seek_bar_right).forEach { assertFalse(usable(screen, it)) }
        assertTrue(usable(screen, R.id.seek_bar_left))
    }

    @Test
    fun toolbarRightIconOpensTheSettingsAndLeftIconDisconnectsAndCloses() {
        val fridge = Fridge("Bar", "00:00:00:00:10:11", 12)
        val screen = open(fridge)
        // The right toolbar icon starts BleNewSetMainActivity, and the left one disconnects and
        // finishes.
        screen.findViewById<View>(R.id.iv_right).performClick()
        assertEquals(BleNewSetMainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        screen.findViewById<View>(R.id.iv_left).performClick()
        FridgeTestSupport.idle()
        assertFalse(BleManager.getInstance().isConnected(fridge.device))
        assertTrue(screen.isFinishing)
    }

    companion object {
        fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

        fun bar(screen: Activity, id: Int): MySeekBar = screen.findViewById(id)

        /**
         * Robolectric's shadow gives the resource id the ImageView's drawable was created from.
         */
        fun icon(screen: Activity, id: Int) = shadowOf(screen.findViewById<ImageView>(id).drawable).createdFromResId

        /**
         * Clicks and then idles, so a status sent back by the fridge reaches the views before the
         * caller checks them.
         */
        fun click(screen: Activity, id: Int) {
            screen.findViewById<View>(id).performClick()
            FridgeTestSupport.idle()
        }

        /** a finger's tap, which a view that is not clickable lets pass */
        fun tap(screen: Activity, id: Int) {
            val view = screen.findViewById<View>(id)
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { view.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }
            FridgeTestSupport.idle()
        }

        /** a button is usable when enabled, a bar when it takes a touch */
        fun usable(screen: Activity, id: Int): Boolean {
            val view = screen.findViewById<View>(id)
            // For a MySeekBar, whether onTouchEvent takes a touch down counts as usable; other
            // views use isEnabled.
            return if (view is MySeekBar) view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0)) else view.isEnabled
        }

        /** a drag as MySeekBar reports it: progress changes, then the finger lifts */
        fun drag(bar: MySeekBar, progress: Int) {
            // listener is a private field of MySeekBar, read by reflection, so renaming it breaks
            // this helper.
            val field = MySeekBar::class.java.getDeclaredField("listener").apply { isAccessible = true }
            val listener = field.get(bar) as MySeekBar.OnProgressChangedListener
            listener.onProgressChange(progress)
            listener.onStopTrackingTouch(progress)
            FridgeTestSupport.idle()
        }

        /** title and content of the prompt on screen */
        fun prompt(): Pair<String, String> {
            val dialog = ShadowDialog.getLatestDialog()
            // Fails unless the latest dialog is a PromptDialog that is still showing.
            assertTrue(dialog is PromptDialog && dialog.isShowing)
            return dialog.findViewById<TextView>(R.id.tv_title).text.toString() to dialog.findViewById<TextView>(R.id.tv_content).text.toString()
        }
    }
}
