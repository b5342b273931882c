/*
 * Feeds the control screens status frames built by Fridge.status() and checks what each screen
 * then shows: range labels, actual temperature, seek bar progress, battery icon and the stored
 * version. It also checks the helpers' temperature limits and hex encoding directly. Screens come
 * from FridgeTestSupport.connect, which goes through the scan screen, and setUp resets that
 * support before each test so no screen or link from an earlier test is left. Two tests write the
 * helpers' shared firmware version and work mode and set version 3 back at the end, because those
 * object fields outlive the test that changed them.
 */
package com.briterio.carrefrigerator

import android.app.Activity
import android.os.Looper
import android.view.View
import com.briterio.carrefrigerator.ControlScreensTest.Companion.bar
import com.briterio.carrefrigerator.ControlScreensTest.Companion.click
import com.briterio.carrefrigerator.ControlScreensTest.Companion.drag
import com.briterio.carrefrigerator.ControlScreensTest.Companion.prompt
import com.briterio.carrefrigerator.ControlScreensTest.Companion.text
import com.briterio.carrefrigerator.ControlScreensTest.Companion.icon
import com.briterio.carrefrigerator.ControlScreensTest.Companion.usable
import com.briterio.carrefrigerator.module.ble.BleNewDoubleMainActivity
import com.briterio.carrefrigerator.module.ble.BleNewOneMainActivity
import com.briterio.carrefrigerator.module.ble.BleNewSevenMainActivity
import com.briterio.carrefrigerator.module.ble.BleNewTwelveMainActivity
import com.briterio.carrefrigerator.module.ble.helper.BleNewDoubleVersionHelper
import com.briterio.carrefrigerator.module.ble.helper.BleNewTwelveVersionHelper
import com.briterio.carrefrigerator.module.ble.helper.BleVersionHelper
import com.briterio.carrefrigerator.widget.SP
import fridge.Fridge
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The rules under the control screens: how each helper reads a status frame, ranges, encodings. */
@RunWith(RobolectricTestRunner::class)
class FrameRulesTest {
    /**
     * Clears the fridges in range, drops the link and destroys the screens a previous test opened,
     * so each open() below starts from one fresh control screen.
     */
    @Before
    fun setUp() = FridgeTestSupport.reset()

    /**
     * Connects with read left true, so the returned screen has already handled the fridge's first
     * status frame before any assertion runs.
     */
    private fun open(fridge: Fridge): Activity = FridgeTestSupport.connect(fridge).get()

    /** a status frame as a fridge of this version sends it: left 6 °C set 4, right -15 °C set -20 */
    private fun frame(version: Int, unit: Int = 0, leftSet: Int = 4, workMode: Int = 0, mode: Int = 0, rightActual: Int = -15) =
        Fridge("F", "00:00:00:00:20:00", version, unit = unit, leftSet = leftSet, rightSet = -20, leftActual = 6,
            rightActual = rightActual, battery = 3, mode = mode, workMode = workMode).status()

    /**
     * Joins the min and max labels with "..", for example "-22°C..10°C", so one assertEquals
     * checks both ends of a range.
     */
    private fun range(screen: Activity, min: Int, max: Int) = text(screen, min) + ".." + text(screen, max)

    @Test
    fun oneHelperReadsTheFrameOfEachVersion() {
        // The screen is opened for version 9, but each frame in the loop carries its own version,
        // and the stored ble_version follows every frame.
        val fridge = Fridge("One", "00:00:00:00:20:01", 9)
        val screen = open(fridge) as BleNewOneMainActivity
        // version, range, battery icon (×20 up to version 5, ×25 after, none in 7 and 10)
        for ((version, range, battery) in listOf(
            Triple(1, "-22°C..10°C", R.mipmap.new_v_s), Triple(2, "-22°C..60°C", R.mipmap.new_v_s), Triple(3, "-22°C..10°C", R.mipmap.new_v_s),
            Triple(4, "0°C..5°C", R.mipmap.new_v_s), Triple(6, "-22°C..10°C", R.mipmap.new_v_si), Triple(7, "-22°C..10°C", null),
            Triple(8, "-20°C..20°C", R.mipmap.new_v_si), Triple(10, "-10°C..10°C", null), Triple(9, "-22°C..20°C", R.mipmap.new_v_si),
            Triple(5, "-22°C..10°C", R.mipmap.new_v_s),
        )) {
            // Calls onCharacteristicChanged directly with raw frame bytes, so one screen sees
            // every version in turn without reconnecting.
            screen.onCharacteristicChanged(frame(version))
            assertEquals("v$version", range, range(screen, R.id.tv_left_min, R.id.tv_left_max))
            assertEquals("v$version", "6°C", text(screen, R.id.tv_leftwd))
            // The bar progress is the set value in the frame's unit: 4 here, and 39 in the
            // Fahrenheit case below.
            assertEquals("v$version", 4, bar(screen, R.id.seek_bar_left).getProgress())
            // Versions 7 and 10 have no expected icon, so their battery view is not checked.
            if (battery != null) assertEquals("v$version", battery, icon(screen, R.id.tv_voltage))
            // The default of -1 makes a frame that did not store its version fail instead of
            // passing on an old value.
            assertEquals("v$version", version, SP.getInstance()?.GetData(RuntimeEnvironment.getApplication(), "ble_version", -1))
        }
        // Version 5 is the last frame in the list, so these visibilities are the ones its frame
        // left behind.
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.tv_leftwd).visibility) // version 5: one box
        assertEquals(View.GONE, screen.findViewById<View>(R.id.cl_right_seekbar).visibility)
        // In unit 1 the version 8 range of -20..20 °C is shown in Fahrenheit: -20 × 1.8 + 32 = -4
        // and 20 × 1.8 + 32 = 68.
        screen.onCharacteristicChanged(frame(8, unit = 1, leftSet = 39))
        assertEquals("-4°F..68°F", range(screen, R.id.tv_left_min, R.id.tv_left_max))
        assertEquals("42°F" to 39, text(screen, R.id.tv_leftwd) to bar(screen, R.id.seek_bar_left).getProgress())
        screen.onCharacteristicChanged(frame(9, mode = 1)) // ECO locks the set temperature
        // An ECO frame shows the set_tel_unit view and disables the bar.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.set_tel_unit).visibility)
        assertEquals(false, usable(screen, R.id.seek_bar_left))
        // Pressing up while ECO is on leaves the fridge's set temperature at 4.
        click(screen, R.id.button_up)
        assertEquals(4, fridge.leftSet)
    }

    @Test
    fun doubleHelperReadsTheFrameOfEachVersion() {
        // Opened as a version 3 fridge; each frame below then sets the version this helper reads.
        val screen = open(Fridge("Two", "00:00:00:00:20:02", 3)) as BleNewDoubleMainActivity
        // version, left range, right range, left and right set, right actual
        for ((version, ranges, shown) in listOf(
            Triple(1, "-22°C..10°C" to "-22°C..10°C", Triple(4, -20, "-15°C")), Triple(2, "-22°C..60°C" to "-22°C..60°C", Triple(4, -20, "-15°C")),
            Triple(3, "-22°C..10°C" to "-22°C..10°C", Triple(4, -20, "-15°C")), Triple(4, "0°C..5°C" to "-22°C..-18°C", Triple(4, -20, "-15°C")),
            Triple(6, "18°C..50°C" to "18°C..50°C", Triple(30, 0, "0°C")), Triple(8, "-20°C..20°C" to "-20°C..20°C", Triple(4, 0, "0°C")),
            Triple(9, "-22°C..20°C" to "-22°C..20°C", Triple(4, 0, "0°C")), Triple(7, "-22°C..20°C" to "-22°C..20°C", Triple(4, 0, "0°C")),
            Triple(5, "-22°C..10°C" to "-22°C..10°C", Triple(4, 0, "0°C")),
        )) {
            // version 6 in hot work mode; version 7 is not this screen's and changes nothing
            screen.onCharacteristicChanged(if (version == 6) frame(6, leftSet = 30, workMode = 1) else frame(version, leftSet = if (version == 7) 9 else 4))
            // Reads both boxes' ranges as one pair, so a wrong right box fails with the left box
            // in the same message.
            val shownRanges = range(screen, R.id.double_left_min, R.id.double_left_max) to range(screen, R.id.double_right_min, R.id.double_right_max)
            assertEquals("v$version", ranges, shownRanges)
            assertEquals("v$version", "6°C" to shown.third, text(screen, R.id.tex_max_tem) to text(screen, R.id.tv_right_v))
            // For version 7 the frame carries left set 9, yet the bar still shows 4 from the
            // version 9 frame before it, which is how the loop shows that frame was ignored.
            assertEquals("v$version", shown.first to shown.second, bar(screen, R.id.seek_bar_left).getProgress() to bar(screen, R.id.seek_bar_right).getProgress())
        }
        // Version 5 comes last, so the right bar group is hidden after its frame.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.cl_right_seekbar).visibility) // version 5: one box
    }

    @Test
    fun sevenHelperReadsTheFrameOfEachVersion() {
        // The rows layout is looked up once and checked after every frame.
        val screen = open(Fridge("Seven", "00:00:00:00:20:03", 7)) as BleNewSevenMainActivity
        val rows = screen.findViewById<View>(R.id.layout_set_downbut_powe)
        // The flag stays set once version 13 has been seen.
        var rowsHidden = false // by version 13 only
        for ((version, range) in listOf(
            1 to "-22°C..10°C", 2 to "-22°C..60°C", 3 to "-22°C..10°C", 4 to "0°C..5°C", 6 to "-22°C..10°C", 8 to "-20°C..20°C",
            9 to "-22°C..20°C", 7 to "-22°C..10°C", 14 to "-16°C..10°C", 12 to "-16°C..10°C", 13 to "-16°C..10°C", 5 to "-22°C..10°C",
        )) {
            screen.onCharacteristicChanged(frame(version, leftSet = if (version == 12) 9 else 4)) // 12 is not this screen's
            assertEquals("v$version", range, range(screen, R.id.tv_left_min, R.id.tv_left_max))
            assertEquals("v$version", "6°C" to 4, text(screen, R.id.tv_leftwd) to bar(screen, R.id.seek_bar_left).getProgress())
            // Version 5 follows 13 in the list, and the rows are still expected GONE, so a later
            // frame does not show them again.
            rowsHidden = rowsHidden || version == 13
            assertEquals("v$version", if (rowsHidden) View.GONE else View.VISIBLE, rows.visibility)
            // The battery icon is checked only for versions 3 and 8, where it differs.
            if (version == 3 || version == 8) assertEquals(if (version == 3) R.mipmap.new_v_s else R.mipmap.new_v_m, icon(screen, R.id.tv_voltage))
        }
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.tv_leftwd).visibility)
        // Version 14 in Fahrenheit: -16 °C becomes -16 × 1.8 + 32 = 3.2, shown as 3, and 10 °C
        // becomes 50.
        screen.onCharacteristicChanged(frame(14, unit = 1, leftSet = 39))
        assertEquals("3°F..50°F", range(screen, R.id.tv_left_min, R.id.tv_left_max))
    }

    @Test
    fun twelveHelperReadsVersion12FramesOnly() {
        val screen = open(Fridge("Twelve", "00:00:00:00:20:04", 12)) as BleNewTwelveMainActivity
        // A Fahrenheit frame with both boxes set to different values, so each of the six readings
        // can be told apart.
        val f = Fridge("F", "00:00:00:00:20:00", 12, unit = 1, leftSet = 10, rightSet = 30, leftActual = -17, rightActual = -15)
        screen.onCharacteristicChanged(f.status())
        // The lambda reads all six values again on every call, so the same expected list can be
        // compared before and after a frame the screen should ignore.
        val shown = {
            listOf(range(screen, R.id.double_left_min, R.id.double_left_max), range(screen, R.id.double_right_min, R.id.double_right_max),
                text(screen, R.id.tex_max_tem), text(screen, R.id.tv_right_v), bar(screen, R.id.seek_bar_left).getProgress(), bar(screen, R.id.seek_bar_right).getProgress())
        }
        assertEquals(listOf("-8°F..50°F", "-8°F..50°F", "2°F", "5°F", 10, 30), shown())
        // A version 3 frame leaves all six values as they were: this helper acts on version 12
        // frames only.
        screen.onCharacteristicChanged(frame(3))
        assertEquals(listOf("-8°F..50°F", "-8°F..50°F", "2°F", "5°F", 10, 30), shown())
        screen.onCharacteristicChanged(frame(12, rightActual = 121)) // a fault in the right box
        assertEquals(screen.getString(R.string.error), text(screen, R.id.tv_right_v))
        // The prompt pairs the code "F4" with the error_electb text.
        assertEquals("F4" to screen.getString(R.string.error_electb), prompt())
    }

    @Test
    fun aFrameWithAWrongChecksumChangesNothing() {
        // BleNewOneVersionHelper checks its own frames; the other three helpers share one check
        for ((fridge, actual) in listOf(Fridge("One", "00:00:00:00:20:05", 9) to R.id.tv_leftwd, Fridge("Two", "00:00:00:00:20:06", 3) to R.id.tex_max_tem)) {
            // Reset inside the loop, so the second fridge's screen is the only one open while its
            // bad frame is sent.
            FridgeTestSupport.reset()
            val screen = open(fridge)
            // Left set -5 and actual 1 differ from what the screen already shows, so any applied
            // update would change the asserted readings.
            val bad = Fridge("F", "00:00:00:00:20:00", fridge.version, leftSet = -5, leftActual = 1).status()
            // Adding one to the byte before the last spoils the checksum and keeps the frame
            // length the same.
            bad[bad.size - 2] = (bad[bad.size - 2] + 1).toByte()
            // screen is typed Activity, so each branch smart-casts it to reach that screen's
            // onCharacteristicChanged.
            when (screen) {
                is BleNewOneMainActivity -> screen.onCharacteristicChanged(bad)
                is BleNewDoubleMainActivity -> screen.onCharacteristicChanged(bad)
            }
            // Still the first frame's 6 °C and set 4, so the bad frame changed nothing.
            assertEquals("6°C" to 4, text(screen, actual) to bar(screen, R.id.seek_bar_left).getProgress())
        }
    }

    @Test
    fun limitsFollowVersionAndWorkModeAndEachFahrenheitLimitIsItsCelsiusTwin() {
        val one = BleVersionHelper
        val base = BleNewDoubleVersionHelper
        // BleVersionHelper keeps the work mode as a Byte and BleNewDoubleVersionHelper as an Int,
        // so set writes the same version and mode into both in the form each needs.
        fun set(version: Int, hot: Boolean) {
            one.mFirmVersion = version; one.mWorkMode = (if (hot) 1 else 0).toByte()
            base.mFirmVersion = version; base.mWorkMode = if (hot) 1 else 0
        }
        set(4, false)
        // Version 4 cooling: the big box is 0..5 °C (32..41 °F) and the small box tops out at -18
        // °C, which is 0 °F.
        assertEquals(listOf(5, 41, 0, 32, -18, 0), listOf(one.CMaxBig, one.FMaxBig, one.CMinBig, one.FMinBig, one.CMaxSmall, one.FMaxSmall))
        set(6, true)
        // Version 6 heating moves the big box to 18..50 °C: 18 × 1.8 + 32 = 64.4, stored as 64,
        // and 50 °C gives 122.
        assertEquals(listOf(50, 122, 18, 64, 10, 50), listOf(one.CMaxBig, one.FMaxBig, one.CMinBig, one.FMinBig, one.CMaxSmall, one.FMaxSmall))
        set(2, false)
        // Version 2 widens the overall maximum to 60 °C, which is 60 × 1.8 + 32 = 140 °F.
        assertEquals(listOf(60, 140, 10, 50), listOf(one.CMax, one.FMax, one.CMaxBig, one.FMaxBig))
        for ((version, hot) in listOf(3 to false, 2 to false, 4 to false, 6 to false, 6 to true, 9 to false)) {
            set(version, hot)
            val pairs = listOf(one.CMax to one.FMax, one.CMin to one.FMin, one.CMaxBig to one.FMaxBig, one.CMinBig to one.FMinBig,
                one.CMaxSmall to one.FMaxSmall, one.CMinSmall to one.FMinSmall, one.CMaxV6 to one.FMaxV6, one.CMinV6 to one.FMinV6,
                one.CMaxV8 to one.FMaxV8, one.CMinV8 to one.FMinV8, one.CMaxV9 to one.FMaxV9, one.CMinV9 to one.FMinV9,
                one.CMaxV10 to one.FMaxV10, one.CMinV10 to one.FMinV10)
            // Each Fahrenheit limit must be its Celsius twin rounded: -22 °C gives -7.6, and
            // Math.round gives -8.
            pairs.forEach { (c, f) -> assertEquals("v$version hot $hot, $c °C", Math.round(c * 1.8 + 32).toInt(), f) }
            // The small box maximum is 10 °C / 50 °F for every version here except 4, checked
            // above.
            if (version != 4) assertEquals(listOf(10, 50), listOf(one.CMaxSmall, one.FMaxSmall))
            // the other screens' helper keeps the same limits
            assertEquals("v$version hot $hot", pairs.take(10).flatMap { it.toList() }, listOf(base.cMax, base.fMax, base.cMin, base.fMin,
                base.cMaxBig, base.fMaxBig, base.cMinBig, base.fMinBig, base.cMaxSmall, base.fMaxSmall, base.cMinSmall, base.fMinSmall,
                base.cMaxV6, base.fMaxV6, base.cMinV6, base.fMinV6, base.cMaxV8, base.fMaxV8, base.cMinV8, base.fMinV8))
        }
        set(3, false)
    }

    @Test
    fun byteToHexProxySendsTwoBytesInVersions2And6AndOneOtherwise() {
        // -22 fits one byte as EA or two as FFEA, and 31 is 1F or 001F; versions 2 and 6 expect
        // the two-byte form.
        for ((version, hex) in listOf(3 to listOf("EA", "1F"), 12 to listOf("EA", "1F"), 2 to listOf("FFEA", "001F"), 6 to listOf("FFEA", "001F"))) {
            BleVersionHelper.mFirmVersion = version
            // The double helper's version is set to match, so both helpers encode under the same
            // version.
            BleNewDoubleVersionHelper.mFirmVersion = version
            assertEquals("v$version", hex, listOf(BleVersionHelper.byteToHexProxy(-22), BleVersionHelper.byteToHexProxy(31)))
            // BleNewTwelveVersionHelper's version is not set here, yet its output is expected to
            // change with the loop's version.
            assertEquals("v$version", hex, listOf(BleNewDoubleVersionHelper.byteToHexProxy(-22), BleNewTwelveVersionHelper.byteToHexProxy(31)))
        }
        // Version 3 is written back into both objects, because they keep the value after this
        // test.
        BleVersionHelper.mFirmVersion = 3
        BleNewDoubleVersionHelper.mFirmVersion = 3
    }

    @Test
    fun twelveKeepsTheBoxesGapWhenEitherBoxMovesInEitherUnit() {
        // Starts with left 0 and right -10, so the boxes are 10 apart.
        val fridge = Fridge("Gap", "00:00:00:00:20:07", 12, leftSet = 0, rightSet = -10)
        val screen = open(fridge)
        drag(bar(screen, R.id.seek_bar_right), 6) // right to -20: the left comes down to -20 + 15
        // The right box dropped to -20 and pulled the left down to -5, keeping the 15-degree gap.
        assertEquals(-5 to -20, fridge.leftSet to fridge.rightSet)
        drag(bar(screen, R.id.seek_bar_left), 85) // left to 5: the right comes up to 5 - 15
        // The left box rose to 5 and pulled the right up to -10.
        assertEquals(5 to -10, fridge.leftSet to fridge.rightSet)
        /** the fridge reports left and right, then one step, and the follow-up 300 ms later */
        fun step(left: Int, right: Int, button: Int) {
            fridge.leftSet = left; fridge.rightSet = right
            // The fridge sends its new status, so the screen reads the new set values before the
            // button is pressed.
            fridge.notify(fridge.status())
            FridgeTestSupport.idle()
            click(screen, button)
            // Advancing the clock 300 ms lets the screen's delayed follow-up run, and idle then
            // delivers the reply.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            FridgeTestSupport.idle()
        }
        // Both pairs are 20 apart, in Celsius (-15 and 5) and in Fahrenheit (10 and 30).
        for ((unit, left, right) in listOf(Triple(0, -15, 5), Triple(1, 10, 30))) {
            fridge.unit = unit
            // Right up to 21 above the left: the left follows by one, for example -15 becomes -14
            // when 5 becomes 6.
            step(left, right, R.id.buton_seekbar_right_ja) // the gap past 20: the left comes up by one
            assertEquals("unit $unit", left + 1 to right + 1, fridge.leftSet to fridge.rightSet)
            // Left raised to 16 above the right: in Celsius left 5 becomes 6 and right -10 becomes
            // -9, that is right - 14.
            step(right, right - 15, R.id.buton_seekbar_left_ja) // past 15: the right comes up by one
            assertEquals("unit $unit", right + 1 to right - 14, fridge.leftSet to fridge.rightSet)
        }
    }
}
