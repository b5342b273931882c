/*
 * Declares the one channel from BlePresenter back to a screen. A screen sees these callbacks in
 * order: scan events, connect result, notify result, then reads, writes and incoming notification
 * data. Only the screen last passed to setView receives them.
 */
package com.briterio.carrefrigerator.module.ble.mvp

import android.bluetooth.BluetoothGatt
import com.arch.bluetooth.data.BleDevice
import com.arch.bluetooth.exception.BleException

interface BleContract {

    /**
     * What BlePresenter reports to the screen it serves. Every callback does nothing unless the
     * screen overrides it.
     */
    interface View {
        fun onShowLoadingDialog() {}
        fun onHideLoadingDialog() {}
        fun onFilterDeviceForAdd(bleDevice: BleDevice?) {}
        fun onScanStarted(success: Boolean) {}
        fun onScanning(bleDevice: BleDevice?) {}
        fun onScanFinished(scanResultList: MutableList<out BleDevice>?) {}
        /**
         * msg is the exception's description, as BlePresenter passes it.
         */
        fun onConnectFail(bleDevice: BleDevice?, exception: BleException?, msg: String?) {}
        fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {}
        fun onNotifySuccess() {}
        fun onNotifyFailure(msg: String?) {}
        /**
         * Raw notification bytes, passed on unparsed; unlike the other data callbacks, this one is
         * never null.
         */
        fun onCharacteristicChanged(data: ByteArray) {}
        fun onReadSuccess(data: ByteArray?) {}
        fun onReadFailure(msg: String?) {}
        fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {}
        fun onWriteFailure(msg: String?) {}
        fun onFinishDelayByDisConnectSuccess() {}
        fun onFinishDelayByDisConnectFailed() {}
    }
}
