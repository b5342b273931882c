/*
 * Tests BleSetDetailAct, a value picker that gets a lower bound, an upper bound and a unit through
 * its intent. It lists each whole value from lower to upper with the unit appended and colours the
 * tapped row. It then finishes with RESULT_OK, the value and a changed flag. picker builds and
 * sets up the activity; result asserts that it is finishing and reads both extras, defaulting to
 * -99 and false.
 */
package com.briterio.carrefrigerator

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briterio.carrefrigerator.module.ble.BleSetDetailAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BleSetDetailTest {

    private fun picker(down: Int, up: Int, unit: String = "°C"): BleSetDetailAct {
        val intent = Intent(RuntimeEnvironment.getApplication(), BleSetDetailAct::class.java)
            .putExtra("ble_set_activity_key_down_range", down)
            .putExtra("ble_set_activity_key_up_range", up)
            .putExtra("ble_set_activity_key_unit", unit)
        return Robolectric.buildActivity(BleSetDetailAct::class.java, intent).setup().get().also { FridgeTestSupport.idle() }
    }

    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.recyclerview)
    private fun row(a: Activity, i: Int) = list(a).getChildAt(i).findViewById<TextView>(R.id.tv_item_value)
    private fun rows(a: Activity) = (0 until list(a).childCount).map { row(a, it).text.toString() }

    private fun result(a: Activity): Pair<Int, Boolean> {
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val data = shadowOf(a).resultIntent
        return data.getIntExtra("ble_set_activity_key_result", -99) to data.getBooleanExtra("ble_set_activity_key_result_change", false)
    }

    @Test
    fun listsEveryValueATapSelectsAndConfirmReturnsItChanged() {
        // Bounds 2..5 give four rows, and row 2 is 4°C; confirming returns 4 with changed true.
        val a = picker(2, 5)
        assertEquals(listOf("2°C", "3°C", "4°C", "5°C"), rows(a))
        list(a).getChildAt(2).performClick()
        FridgeTestSupport.idle()
        // The selected row turns blue and the others keep the dark grey.
        assertEquals(Color.parseColor("#487AF7"), row(a, 2).currentTextColor)
        assertEquals(Color.parseColor("#333333"), row(a, 1).currentTextColor)
        a.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals(4 to true, result(a))
    }

    @Test
    fun cancelAndBackReturnTheValueUnchanged() {
        // With bounds -3..0 in °F, cancel after tapping row 1 returns -2, and back after tapping
        // row 3 returns 0, both marked unchanged.
        val cancelled = picker(-3, 0, "°F")
        list(cancelled).getChildAt(1).performClick()
        cancelled.findViewById<View>(R.id.tv_cancel).performClick()
        assertEquals(-2 to false, result(cancelled))
        val back = picker(-3, 0, "°F")
        list(back).getChildAt(3).performClick()
        back.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(0 to false, result(back))
    }

    @Test
    fun equalBoundsListOneValueAndReversedBoundsNone() {
        // Equal bounds give one row, and a lower bound above the upper one gives none.
        assertEquals(listOf("7°C"), rows(picker(7, 7)))
        assertEquals(emptyList<String>(), rows(picker(5, 2)))
    }
}
