/*
 * Stand-in for the BLE library com.arch.bluetooth, which no registry serves: only the members
 * the app calls. The callbacks of each operation; BleManager calls them on the main thread.
 */
package com.arch.bluetooth.callback

import android.bluetooth.BluetoothGatt
import com.arch.bluetooth.data.BleDevice
import com.arch.bluetooth.exception.BleException

interface BleScanCallback {
    fun onScanStarted(success: Boolean)
    fun onScanning(bleDevice: BleDevice)
    fun onScanFinished(scanResultList: List<BleDevice>)
}

interface BleGattCallback {
    fun onStartConnect()
    fun onConnectFail(bleDevice: BleDevice, exception: BleException)
    fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt?, status: Int)
    fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice)
}

interface BleNotifyCallback {
    fun onNotifySuccess()
    fun onNotifyFailure(exception: BleException)
    fun onCharacteristicChanged(data: ByteArray)
}

interface BleReadCallback {
    fun onReadSuccess(data: ByteArray)
    fun onReadFailure(exception: BleException)
}

interface BleWriteCallback {
    fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray)
    fun onWriteFailure(exception: BleException)
}
