/*
 * Opens TestActivity under Robolectric and checks its version label. It then clicks three of the
 * buttons and, after FridgeTestSupport.idle, expects a toast with BleVersionHelper.mBoxType and
 * two log lines of hex conversions under the "TestActivity" tag.
 */
package com.briterio.carrefrigerator

import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import com.briterio.carrefrigerator.module.TestActivity
import com.briterio.carrefrigerator.module.ble.helper.BleVersionHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TestScreenTest {

    @Test
    fun showsTheVersionAndItsButtonsToastTheBoxTypeAndLogTheHexConversions() {
        val intent = Intent(RuntimeEnvironment.getApplication(), TestActivity::class.java)
        val a = Robolectric.buildActivity(TestActivity::class.java, intent).setup().get()
        assertEquals("Version 1", a.findViewById<TextView>(R.id.tv_version).text.toString())
        // The first child of the content frame is taken as the button container; children 1 to 3
        // are clicked, and child 0 is left alone.
        val buttons = a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (1..3).forEach { buttons.getChildAt(it).performClick() }
        FridgeTestSupport.idle()
        // The expected toast is read from the mBoxType field when the assertion runs, so it is not
        // a fixed value.
        assertEquals(BleVersionHelper.mBoxType.toString(), ShadowToast.getTextOfLatestToast())
        // The order matters: the HexToInt line has to come before the IntToHex line.
        assertEquals(listOf("HexToInt ffff to -1", "IntToHex -128 to 80FF"), ShadowLog.getLogsForTag("TestActivity").map { it.msg })
    }
}
