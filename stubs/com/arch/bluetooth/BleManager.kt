/*
 * Stand-in for the BLE library com.arch.bluetooth, which no registry serves: only the members
 * the app calls. It reaches the devices in inRange instead of a radio; every callback is posted
 * to the main thread, as the library does.
 */
package com.arch.bluetooth

import android.os.Handler
import android.os.Looper
import com.arch.bluetooth.callback.BleGattCallback
import com.arch.bluetooth.callback.BleNotifyCallback
import com.arch.bluetooth.callback.BleReadCallback
import com.arch.bluetooth.callback.BleScanCallback
import com.arch.bluetooth.callback.BleWriteCallback
import com.arch.bluetooth.data.BleDevice
import com.arch.bluetooth.exception.BleException

object BleManager {
    /** the devices a scan finds: none until a test or a run puts some in range */
    val inRange = mutableListOf<BlePeripheral>()

    private class Link(val peripheral: BlePeripheral, val gattCallback: BleGattCallback) {
        var notifyCallback: BleNotifyCallback? = null
    }

    private val links = HashMap<String, Link>()
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun getInstance(): BleManager = this

    fun scan(callback: BleScanCallback) {
        val found = inRange.map { it.device }
        handler.post {
            callback.onScanStarted(true)
            found.forEach { callback.onScanning(it) }
            callback.onScanFinished(found)
        }
    }

    fun connect(bleDevice: BleDevice, callback: BleGattCallback) {
        callback.onStartConnect()
        val peripheral = inRange.firstOrNull { it.device.mac == bleDevice.mac }
        handler.post {
            if (peripheral == null || !peripheral.acceptsConnection) {
                callback.onConnectFail(bleDevice, BleException("connection refused"))
            } else {
                links[bleDevice.mac] = Link(peripheral, callback)
                callback.onConnectSuccess(bleDevice, null, 0)
            }
        }
    }

    fun isConnected(bleDevice: BleDevice?): Boolean = bleDevice != null && links.containsKey(bleDevice.mac)

    fun notify(bleDevice: BleDevice, callback: BleNotifyCallback) {
        val link = links[bleDevice.mac]
        handler.post {
            if (link == null) {
                callback.onNotifyFailure(BleException("not connected"))
            } else {
                link.notifyCallback = callback
                callback.onNotifySuccess()
            }
        }
    }

    fun read(bleDevice: BleDevice, callback: BleReadCallback) {
        val link = links[bleDevice.mac]
        val data = link?.peripheral?.onRead()
        handler.post {
            if (data == null) callback.onReadFailure(BleException("not connected")) else callback.onReadSuccess(data)
        }
    }

    fun write(bleDevice: BleDevice, data: ByteArray, callback: BleWriteCallback) {
        val link = links[bleDevice.mac]
        handler.post {
            if (link == null) callback.onWriteFailure(BleException("not connected")) else callback.onWriteSuccess(1, 1, data)
        }
        link?.peripheral?.onWrite(data)
    }

    fun disconnect(bleDevice: BleDevice) {
        val link = links.remove(bleDevice.mac) ?: return
        handler.post { link.gattCallback.onDisConnected(true, bleDevice) }
    }

    internal fun deliver(peripheral: BlePeripheral, data: ByteArray) {
        val callback = links[peripheral.device.mac]?.notifyCallback ?: return
        handler.post { callback.onCharacteristicChanged(data) }
    }

    internal fun linkLost(peripheral: BlePeripheral) {
        val link = links.remove(peripheral.device.mac) ?: return
        handler.post { link.gattCallback.onDisConnected(false, peripheral.device) }
    }
}
