package com.briterio.carrefrigerator.component

import com.briterio.carrefrigerator.module.ble.mvp.BlePresenter

/**
 * Holds the presenter that every screen shares, so the link made by the scan outlives it.
 */
object BleOperateManager {
    @JvmField
    val bleScanPresenter = BlePresenter()

    fun getInstance(): BleOperateManager = this

    fun getBleScanPresenter(): BlePresenter = bleScanPresenter
}
