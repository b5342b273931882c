/*
 * Stand-in for the BLE library com.arch.bluetooth, which no registry serves. The radio side of
 * a device in range: a device stand-in (stubs/fridge) extends it and is put in range through
 * BleManager.inRange by whoever runs the app.
 */
package com.arch.bluetooth

import com.arch.bluetooth.data.BleDevice

abstract class BlePeripheral(val device: BleDevice) {
    /** false: the device refuses every connection */
    var acceptsConnection = true

    /** answers a read of its characteristic */
    abstract fun onRead(): ByteArray

    /** a frame written to its characteristic */
    abstract fun onWrite(data: ByteArray)

    /** sends a notification to the connected central, if notifications are on */
    fun notify(data: ByteArray) = BleManager.getInstance().deliver(this, data)

    /** the link drops without the central asking (out of range, switched off) */
    fun dropLink() = BleManager.getInstance().linkLost(this)
}
