/*
 * Wraps BleManager for the whole app and holds three pieces of state: the current view, the
 * connected device and the finish-on-disconnect flag. Control runs connect, then a stored device,
 * notifications on, the view's onNotifySuccess, and then reads or writes. read and write do
 * nothing until a device is stored. Each disconnect clears the device and posts
 * BleDisconnectEvent, so any screen registered on EventBus learns of it.
 */
package com.briterio.carrefrigerator.module.ble.mvp

import android.bluetooth.BluetoothGatt
import android.os.Handler
import android.os.Looper
import com.arch.bluetooth.BleManager
import com.arch.bluetooth.callback.BleGattCallback
import com.arch.bluetooth.callback.BleNotifyCallback
import com.arch.bluetooth.callback.BleReadCallback
import com.arch.bluetooth.callback.BleScanCallback
import com.arch.bluetooth.callback.BleWriteCallback
import com.arch.bluetooth.data.BleDevice
import com.arch.bluetooth.exception.BleException
import com.briterio.carrefrigerator.module.ble.event.BleDisconnectEvent
import com.briterio.carrefrigerator.utils.HexUtil
import org.greenrobot.eventbus.EventBus

/**
 * The one link to the fridge, shared by the screens through BleOperateManager; each screen points
 * the callbacks at itself with setView.
 */
class BlePresenter {
    /**
     * Callbacks go to whichever screen called setView last. While it is null, they are dropped.
     */
    private var mView: BleContract.View? = null
    /**
     * Set on a successful connect; cleared on disconnect and in onDestory.
     */
    private var mBleDevice: BleDevice? = null
    /**
     * Holds the value of the last bleDisConnect call that reached the disconnect.
     */
    private var mFinishOnDisConnect = false
    /**
     * Bound to the main looper, so delayed writes run on the main thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    fun setView(view: BleContract.View) {
        mView = view
    }

    fun scan() {
        BleManager.getInstance().scan(object : BleScanCallback {
            override fun onScanStarted(success: Boolean) {
                mView?.onScanStarted(success)
            }

            override fun onScanning(bleDevice: BleDevice) {
                mView?.onScanning(bleDevice)
            }

            override fun onScanFinished(scanResultList: List<BleDevice>) {
                // Copied into a mutable list to fit the View's signature.
                mView?.onScanFinished(scanResultList.toMutableList())
            }
        })
    }

    /**
     * The screen shows its loading dialog while connecting. Once connected, notifications are
     * turned on; a lost link posts BleDisconnectEvent.
     */
    fun connect(bleDevice: BleDevice) {
        BleManager.getInstance().connect(bleDevice, object : BleGattCallback {
            override fun onStartConnect() {
                mView?.onShowLoadingDialog()
            }

            // The dialog is hidden before the failure is reported.
            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                mView?.onHideLoadingDialog()
                mView?.onConnectFail(bleDevice, exception, exception.description)
            }

            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt?, status: Int) {
                // Stored before the view is told, so the view can read or write from
                // onConnectSuccess.
                mBleDevice = bleDevice
                mView?.onHideLoadingDialog()
                mView?.onConnectSuccess(bleDevice, gatt, status)
                notifyOn(bleDevice)
            }

            override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice) {
                // Cleared first, so reads and writes started while handling the event do nothing.
                mBleDevice = null
                // Only a disconnect the app asked for with bleDisConnect(true) finishes the
                // screen; a lost link only posts the event.
                if (isActiveDisConnected && mFinishOnDisConnect) {
                    mView?.onFinishDelayByDisConnectSuccess()
                }
                EventBus.getDefault().post(BleDisconnectEvent(isActiveDisConnected))
            }
        })
    }

    private fun notifyOn(bleDevice: BleDevice) {
        BleManager.getInstance().notify(bleDevice, object : BleNotifyCallback {
            override fun onNotifySuccess() {
                mView?.onNotifySuccess()
            }

            override fun onNotifyFailure(exception: BleException) {
                mView?.onNotifyFailure(exception.description)
            }

            override fun onCharacteristicChanged(data: ByteArray) {
                mView?.onCharacteristicChanged(data)
            }
        })
    }

    fun read() {
        // With no stored device, neither success nor failure is reported.
        val device = mBleDevice ?: return
        BleManager.getInstance().read(device, object : BleReadCallback {
            override fun onReadSuccess(data: ByteArray) {
                mView?.onReadSuccess(data)
            }

            override fun onReadFailure(exception: BleException) {
                mView?.onReadFailure(exception.description)
            }
        })
    }

    /**
     * cmd is the command as hex, e.g. "0501". Without a connection nothing is sent.
     */
    fun write(cmd: String) {
        val device = mBleDevice ?: return
        BleManager.getInstance().write(device, frame(cmd), object : BleWriteCallback {
            override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
                mView?.onWriteSuccess(current, total, justWrite)
            }

            override fun onWriteFailure(exception: BleException) {
                mView?.onWriteFailure(exception.description)
            }
        })
    }

    fun writeOneDelayOther(first: String, other: String, delayMillis: Long) {
        write(first)
        // The second write looks up the device when it runs. For example,
        // writeOneDelayOther("0501", "0502", 500) sends 0501 now and 0502 half a second later, but
        // only if the link is still up then.
        mHandler.postDelayed({ write(other) }, delayMillis)
    }

    /**
     * Returns true when there is no link to close. Otherwise it disconnects and returns false;
     * with active set, the screen is then finished through onFinishDelayByDisConnectSuccess.
     */
    fun bleDisConnect(active: Boolean): Boolean {
        val device = mBleDevice
        // Also true when a device is stored but BleManager no longer reports it as connected.
        if (device == null || !BleManager.getInstance().isConnected(device)) {
            return true
        }
        // Set before the disconnect, because onDisConnected reads it.
        mFinishOnDisConnect = active
        BleManager.getInstance().disconnect(device)
        return false
    }

    /**
     * Keeps the device, so a screen attached later can go on using the link.
     */
    fun onDetachView() {
        mView = null
    }

    /**
     * Forgets the device without closing the link, so later read, write and bleDisConnect calls
     * treat it as not connected.
     */
    fun onDestory() {
        mView = null
        mBleDevice = null
    }

    companion object {
        private val HEAD = byteArrayOf(0xAA.toByte(), 0x55)
        private const val END: Byte = 0x0D

        /**
         * Two header bytes, the command, a checksum (the low 8 bits of the sum of the bytes before
         * it) and the end byte.
         */
        private fun frame(cmd: String): ByteArray {
            // For "0501": AA 55 05 01. Summing the signed bytes gives -86+85+5+1 = 5, the same low
            // 8 bits as the unsigned sum 0x105, so the frame is AA 55 05 01 05 0D.
            val body = HEAD + HexUtil.hexToBytes(cmd)
            return body + body.sum().toByte() + END
        }
    }
}
