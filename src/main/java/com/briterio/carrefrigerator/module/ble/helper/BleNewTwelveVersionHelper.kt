package com.briterio.carrefrigerator.module.ble.helper

import com.briterio.carrefrigerator.module.ble.BleNewTwelveMainActivity

/*
 * The "twelve" screen's helper: version 12, two boxes. Its frame has the version 3/4 fields,
 * then the box type (0 both boxes, 1 left only, 2 right only), version (see
 * BleNewBaseVersionHelper). The state lives in BleNewDoubleVersionHelper, which the screen reads.
 */
object BleNewTwelveVersionHelper {

    fun byteToHexProxy(temperature: Int): String = BleNewDoubleVersionHelper.byteToHexProxy(temperature)

    fun parseReadDataProxy(data: ByteArray?, activity: BleNewTwelveMainActivity) {
        val h = BleNewDoubleVersionHelper
        h.read(data, setOf(12)) { s ->
            with(activity) {
                if (s != null) {
                    setTemperatureUnit(s.unit)
                    setLeftFourTemperature(s.leftActual, s.leftSet, s.unit, true)
                    setRightFourTemperature(s.rightActual, s.rightSet, s.unit, true)
                    setCharge(s.charge)
                    // Before the cold mode, whose mode 1 locks the bars setBoxType unlocks.
                    setBoxType(h.mBoxType)
                    setColdMode(s.mode)
                    setSaveLevel(s.level)
                    setLeftTemperature()
                    // Redrawing the right box would overwrite the "—" setBoxType(1) shows.
                    if (h.mBoxType != h.TYPE_LEFT) setRightTemperature()
                }
                setVersion()
            }
        }
    }
}
