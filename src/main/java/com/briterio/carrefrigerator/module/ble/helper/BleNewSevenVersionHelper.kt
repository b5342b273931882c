/*
 * Keeps its own copy of the base helper's state (firmware version, work mode, box type), separate
 * from BleNewDoubleVersionHelper's. Each frame passes through the base read, which checks it,
 * records and persists its version, and decodes it. The screen's setters then run in a fixed
 * order. setVersion runs for every frame that passes the checksum, even one that does not decode.
 */
package com.briterio.carrefrigerator.module.ble.helper

import android.view.View
import com.briterio.carrefrigerator.module.ble.BleNewSevenMainActivity

/*
 * The "seven" screen's helper: versions 7, 13 and 14, and the versions its code also handles
 * (one to 9). Versions 7, 13 and 14 share one layout: the one-zone fields, then bottle type,
 * power (1 on, 0 off), alarm (1 on), version (see BleNewBaseVersionHelper).
 */
object BleNewSevenVersionHelper : BleNewBaseVersionHelper() {

    /**
     * For an empty frame or a failed checksum, read returns without calling the block, so not even
     * setVersion runs.
     */
    fun parseReadDataProxy(data: ByteArray?, activity: BleNewSevenMainActivity) {
        // A version outside this set, such as 12, still updates mFirmVersion and the persisted
        // ble_version; the block then gets null.
        read(data, setOf(VERSION_ONE, VERSION_TWO, VERSION_THREE, VERSION_FOUR, VERSION_FIVE, VERSION_SIX, VERSION_SEVEN, VERSION_EIGHT, VERSION_NINE, 13, 14)) { s ->
            with(activity) {
                if (s != null) {
                    val v = mFirmVersion
                    // Each version with its own setter uses it; versions one, 3 and 5 fall to the
                    // plain setTemperatureUnit.
                    when (v) {
                        VERSION_TWO -> setTemperatureUnitV2(s.unit)
                        VERSION_FOUR -> setTemperatureUnitV4(s.unit)
                        VERSION_SIX -> setTemperatureUnitV6(s.unit)
                        VERSION_SEVEN -> setTemperatureUnitV7(s.unit)
                        VERSION_EIGHT -> setTemperatureUnitV8(s.unit)
                        VERSION_NINE -> setTemperatureUnitV9(s.unit)
                        13 -> setTemperatureUnitV13(s.unit)
                        14 -> setTemperatureUnitV14(s.unit)
                        else -> setTemperatureUnit(s.unit)
                    }
                    if (v == VERSION_FIVE) setUIDifferent()
                    // The right values are 0 for one-zone layouts, since decode leaves them unset.
                    setLeftFourTemperature(s.leftActual, s.leftSet, s.unit, true)
                    setRightFourTemperature(s.rightActual, s.rightSet, s.unit, true)
                    setCharge(s.charge)
                    // Version 6 has its own cold-mode setter; decode keeps its work-mode byte in
                    // mWorkMode, not in the status.
                    if (v == VERSION_SIX) setColdModeV6(s.mode) else setColdMode(s.mode)
                    setSaveLevel(s.level)
                    // Version 5 is a one-zone layout, so its right bar is hidden.
                    if (v == VERSION_FIVE) setRightSeekBarVisible(View.GONE)
                    setLeftTemperature()
                    setRightTemperature()
                    // After the refresh, which dismisses the screen's open prompt.
                    if (v == VERSION_SEVEN || v == 13 || v == 14) {
                        setDevicePower(s.power)
                        setTemAlarm(s.alarm)
                    }
                }
                setVersion()
            }
        }
    }
}
