package com.briterio.carrefrigerator.module.ble.helper

/**
 * The name the settings, test and control screens use for BleNewOneVersionHelper.
 */
typealias BleVersionHelper = BleNewOneVersionHelper
