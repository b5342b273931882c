/*
 * Drives the shared BlePresenter through scan, connect, notify and read, and reacts to each step
 * in the matching BleContract.View callback. Status text and the loading dialog follow those
 * callbacks. The screen takes the presenter's callbacks in initData and again in onResume. The
 * screen it opens is chosen only from the frame read right after notifications come on.
 */
package com.briterio.carrefrigerator.module.ble

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.arch.bluetooth.data.BleDevice
import com.arch.bluetooth.exception.BleException
import com.briterio.base.kotlin.base.BaseActivity
import com.briterio.base.kotlin.base.BaseApplication
import com.briterio.carrefrigerator.R
import com.briterio.carrefrigerator.adapter.DataAdapter
import com.briterio.carrefrigerator.component.BleOperateManager
import com.briterio.carrefrigerator.module.ble.helper.BleVersionHelper
import com.briterio.carrefrigerator.module.ble.mvp.BleContract
import com.briterio.carrefrigerator.widget.SP

/**
 * Lists the fridges in range. A tap connects, remembers the fridge under "onclickble", reads its
 * first status frame and opens the control screen its firmware version calls for.
 */
class BleScanActivity : BaseActivity(), BleContract.View {
    /**
     * Created with the activity and empty until the first scan result arrives.
     */
    private val mAdapter = ScanAdapter()

    override fun layoutId(): Int = R.layout.ble_activity_scan

    override fun initData() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdapter
        mAdapter.setOnItemClickListener(object : DataAdapter.OnItemClickListener<BleDevice> {
            override fun onItemClick(adapter: RecyclerView.Adapter<*>, data: BleDevice, position: Int) {
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "onclickble", data.name)
                // Connection progress, failure and notify results all reach this screen, because
                // it is the presenter's view at tap time.
                BleOperateManager.getInstance().bleScanPresenter.connect(data)
            }
        })
        findViewById<TextView>(R.id.tv_scan_state).setText(R.string.ble_scan_scanning)
        // This must come before scan(), so the scan callbacks reach this screen.
        BleOperateManager.getInstance().bleScanPresenter.setView(this)
        BleOperateManager.getInstance().bleScanPresenter.scan()
    }

    override fun onResume() {
        super.onResume()
        // A control screen took the presenter's callbacks; they come back here on return.
        BleOperateManager.getInstance().bleScanPresenter.setView(this)
    }

    override fun onScanFinished(scanResultList: MutableList<out BleDevice>?) {
        // A null result becomes an empty list, so the "none" text below is still shown.
        mAdapter.setData(scanResultList ?: ArrayList())
        mAdapter.notifyDataSetChanged()
        // An empty string clears the scanning message once devices are listed.
        findViewById<TextView>(R.id.tv_scan_state).text =
            if (mAdapter.itemCount == 0) getString(R.string.ble_scan_none) else ""
    }

    override fun onShowLoadingDialog() {
        showLoadingDialog()
    }

    override fun onHideLoadingDialog() {
        hideLoadingDialog()
    }

    /**
     * Only the text changes; the presenter has already hidden the loading dialog before calling
     * this.
     */
    override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?, msg: String?) {
        findViewById<TextView>(R.id.tv_scan_state).setText(R.string.ble_scan_connect_fail)
    }

    override fun onNotifySuccess() {
        // The first read is asked for only after notifications are on. The presenter drops it
        // silently if it holds no connected device.
        BleOperateManager.getInstance().bleScanPresenter.read()
    }

    /**
     * A 13-byte frame is version one; any other carries its version third from the end. It is
     * kept in BleVersionHelper, where the settings screen reads it.
     */
    override fun onReadSuccess(data: ByteArray?) {
        // A frame this short has no version byte, so no screen opens.
        if (data == null || data.size < 3) {
            return
        }
        // The byte is read signed. For example, in a 16-byte frame the version is data[13]: 7
        // picks the seven screen, and a byte above 0x7F turns negative and falls to the else
        // branch.
        val version = if (data.size == 13) BleVersionHelper.VERSION_ONE else data[data.size - 3].toInt()
        // Set before gotoNextActivity, so the opened screen already sees the version.
        BleVersionHelper.mFirmVersion = version
        gotoNextActivity(
            when (version) {
                12 -> BleNewTwelveMainActivity::class.java
                BleVersionHelper.VERSION_SEVEN, 13, 14 -> BleNewSevenMainActivity::class.java
                BleVersionHelper.VERSION_ONE, BleVersionHelper.VERSION_TWO, BleVersionHelper.VERSION_THREE,
                BleVersionHelper.VERSION_FOUR -> BleNewDoubleMainActivity::class.java
                else -> BleNewOneMainActivity::class.java
            }
        )
    }

    /**
     * Each row shows the device's name and mac.
     */
    class ScanAdapter : DataAdapter<BleDevice>() {
        override fun getLayoutId(): Int = R.layout.ble_item_scan

        override fun onBindData(itemView: View, data: BleDevice, position: Int) {
            itemView.findViewById<TextView>(R.id.tv_name).text = data.name
            itemView.findViewById<TextView>(R.id.tv_mac).text = data.mac
        }
    }
}
