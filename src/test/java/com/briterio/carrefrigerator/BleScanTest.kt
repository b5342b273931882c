/*
 * Runs the scan screen and the BLE presenter under Robolectric with Fridge objects in range. The
 * tests check that found fridges are listed by name and that a tap opens the control screen picked
 * by the fridge's version, titled with its name. They also check the state text for an empty scan
 * and for a refused connection, and the exact frame a written command becomes.
 * FridgeTestSupport.reset() runs before each test, and again before each version in the version
 * loop.
 */
package com.briterio.carrefrigerator

import android.widget.TextView
import com.arch.bluetooth.BleManager
import com.briterio.base.kotlin.widget.SnmToolbar
import com.briterio.carrefrigerator.module.ble.BleNewDoubleMainActivity
import com.briterio.carrefrigerator.module.ble.BleNewOneMainActivity
import com.briterio.carrefrigerator.module.ble.BleNewSevenMainActivity
import com.briterio.carrefrigerator.module.ble.BleNewTwelveMainActivity
import com.arch.bluetooth.BlePeripheral
import com.arch.bluetooth.data.BleDevice
import com.briterio.carrefrigerator.component.BleOperateManager
import com.briterio.carrefrigerator.widget.SP
import fridge.Fridge
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BleScanTest {

    @Before
    fun setUp() = FridgeTestSupport.reset()

    @Test
    fun scanListsFridgesAndATapOpensTheScreenOfItsVersionTitledWithItsName() {
        // A Fridge takes a name, an address and a version; Camper's version 13 must lead to
        // BleNewSevenMainActivity.
        val scan = FridgeTestSupport.scan(Fridge("Kitchen", "00:00:00:00:00:01", 3), Fridge("Camper", "00:00:00:00:00:02", 13))
        assertEquals(listOf("Kitchen", "Camper"), FridgeTestSupport.rows(scan))
        val screen = FridgeTestSupport.open(scan, 1).get()
        assertEquals(BleNewSevenMainActivity::class.java, screen.javaClass)
        // The tapped fridge's name is stored under "onclickble"; "no" is only the default for a
        // missing key.
        assertEquals("Camper", SP.getInstance()?.GetData(RuntimeEnvironment.getApplication(), "onclickble", "no"))
        val title = screen.findViewById<SnmToolbar>(R.id.snmtoolbar).findViewById<TextView>(R.id.tv_title)
        assertEquals("Camper", title.text.toString())
    }

    @Test
    fun eachFirmwareVersionOpensItsControlScreen() {
        // Versions 1, 2 and 4 open the two-zone screen, 6 and 9 the one-zone screen, 7 and 14 the
        // seven screen, and 12 the twelve screen.
        val expected = mapOf(
            1 to BleNewDoubleMainActivity::class.java, 2 to BleNewDoubleMainActivity::class.java,
            4 to BleNewDoubleMainActivity::class.java, 6 to BleNewOneMainActivity::class.java,
            7 to BleNewSevenMainActivity::class.java, 14 to BleNewSevenMainActivity::class.java,
            12 to BleNewTwelveMainActivity::class.java, 9 to BleNewOneMainActivity::class.java,
        )
        for ((version, screen) in expected) {
            FridgeTestSupport.reset()
            // Each address ends in the version as two digits, so every fridge in the loop has its
            // own address.
            val opened = FridgeTestSupport.connect(Fridge("F$version", "00:00:00:00:01:%02d".format(version), version)).get()
            assertEquals("version $version", screen, opened.javaClass)
        }
    }

    @Test
    fun noFridgeInRangeGivesAnEmptyList() {
        val scan = FridgeTestSupport.scan()
        assertEquals(emptyList<String>(), FridgeTestSupport.rows(scan))
        assertEquals(scan.getString(R.string.ble_scan_none), scan.findViewById<TextView>(R.id.tv_scan_state).text.toString())
    }

    @Test
    fun aRefusedConnectionIsSaidAndOpensNothing() {
        val fridge = Fridge("Locked", "00:00:00:00:00:03", 3).apply { acceptsConnection = false }
        val scan = FridgeTestSupport.scan(fridge)
        // Tapping the only row tries to connect; the refusal must show ble_scan_connect_fail and
        // start no activity.
        scan.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerview).getChildAt(0).performClick()
        FridgeTestSupport.idle()
        assertEquals(scan.getString(R.string.ble_scan_connect_fail), scan.findViewById<TextView>(R.id.tv_scan_state).text.toString())
        assertNull(shadowOf(scan).nextStartedActivity)
    }

    @Test
    fun aWrittenCommandIsFramedWithHeaderChecksumAndEnd() {
        val written = ArrayList<ByteArray>()
        // This peripheral answers reads with a version 3 status and records every write, so the
        // bytes sent reach the assertion unchanged.
        val peripheral = object : BlePeripheral(BleDevice("Recorder", "00:00:00:00:00:04")) {
            override fun onRead() = Fridge("F", "00:00:00:00:00:04", 3).status()
            override fun onWrite(data: ByteArray) { written += data }
        }
        BleManager.getInstance().inRange.add(peripheral)
        val presenter = BleOperateManager.getInstance().bleScanPresenter
        presenter.connect(peripheral.device)
        FridgeTestSupport.idle()
        // The command is given as hex text and must arrive as exactly one framed write.
        presenter.write("0501")
        // AA 55, the command 05 01, checksum (0xAA + 0x55 + 5 + 1) and 0xFF = 0x05, end 0D
        assertArrayEquals(byteArrayOf(0xAA.toByte(), 0x55, 0x05, 0x01, 0x05, 0x0D), written.single())
    }
}
