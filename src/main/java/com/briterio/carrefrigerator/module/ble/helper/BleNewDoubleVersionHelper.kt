package com.briterio.carrefrigerator.module.ble.helper

import android.view.View
import com.briterio.base.kotlin.base.BaseApplication
import com.briterio.carrefrigerator.module.ble.BleNewDoubleMainActivity
import com.briterio.carrefrigerator.utils.CarLog
import com.briterio.carrefrigerator.utils.HexUtil
import com.briterio.carrefrigerator.widget.SP

/*
 * Status frames, in the field order BleNewOneVersionHelper parses: AA 55, type 01/02, battery,
 * left actual, [right actual], level, left set, [right set], unit, cold mode, extras, version,
 * checksum, 0D. The right zone is there in versions one, 2, 3, 4 and 12 only. Temperatures take
 * two bytes (big-endian) in versions 2 and 6, one byte otherwise; actual values are °C or a
 * fault code, set values are in the frame's unit. Version one's frame has 13 bytes and no
 * version byte. Extras: version 6 work mode (1 hot); version 12 box type (0 both boxes, 1 left
 * only, 2 right only); versions 7, 13 and 14 bottle type, power (1 on, 0 off), alarm (1 on).
 */
abstract class BleNewBaseVersionHelper {
    val VERSION_ONE: Int = 0x00
    val VERSION_TWO: Int = 0x02
    val VERSION_THREE: Int = 0x03
    val VERSION_FOUR: Int = 0x04
    val VERSION_FIVE: Int = 0x05
    val VERSION_SIX: Int = 0x06
    val VERSION_SEVEN: Int = 0x07
    val VERSION_EIGHT: Int = 0x08
    val VERSION_NINE: Int = 0x09
    val WORK_MODE_HOT: Int = 1
    val TYPE_BOTH: Int = 0
    val TYPE_LEFT: Int = 1
    val TYPE_RIGHT: Int = 2

    /** Set by every frame that passes the checksum; VERSION_ONE until then. */
    var mFirmVersion: Int = VERSION_ONE
    /** From version 6 frames; 0 is cold. */
    var mWorkMode: Int = 0
    /** From version 12 frames. */
    var mBoxType: Int = TYPE_LEFT

    /** One decoded status frame; one-zone layouts leave the right zone at 0. */
    class Status {
        var charge = 0; var leftActual = 0; var rightActual = 0; var level = 0
        var leftSet = 0; var rightSet = 0; var unit = 0; var mode = 0; var power = 0; var alarm = 0
    }

    // The limits follow BleNewOneVersionHelper's getters.
    private val hot6 get() = mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT
    private val v4 get() = mFirmVersion == VERSION_FOUR
    val cMax: Int get() = if (mFirmVersion == VERSION_TWO) 60 else 10
    val fMax: Int get() = if (mFirmVersion == VERSION_TWO) 140 else 50
    val cMin: Int get() = -22
    val fMin: Int get() = -8
    val cMaxBig: Int get() = if (v4) 5 else cMaxV6
    val cMinBig: Int get() = if (v4) 0 else cMinV6
    val fMaxBig: Int get() = if (v4) 41 else fMaxV6
    val fMinBig: Int get() = if (v4) 32 else fMinV6
    val cMaxSmall: Int get() = if (v4) -18 else 10
    val cMinSmall: Int get() = -22
    val fMaxSmall: Int get() = if (v4) 0 else 50
    val fMinSmall: Int get() = -8
    val cMaxV6: Int get() = if (hot6) 50 else 10
    val cMinV6: Int get() = if (hot6) 18 else -22
    val fMaxV6: Int get() = if (hot6) 122 else 50
    val fMinV6: Int get() = if (hot6) 64 else -8
    val cMaxV8: Int get() = 20
    val cMinV8: Int get() = -20
    val fMaxV8: Int get() = 68
    val fMinV8: Int get() = -4
    val cMaxV9: Int get() = 20
    val cMinV9: Int get() = -22
    val fMaxV9: Int get() = 68
    val fMinV9: Int get() = -8

    /** A temperature as command hex: two bytes in versions 2 and 6, one byte otherwise. */
    fun byteToHexProxy(temperature: Int): String =
        if (mFirmVersion == VERSION_TWO || mFirmVersion == VERSION_SIX) HexUtil.byteArrayToHex(HexUtil.intToBytes(temperature))
        else HexUtil.byteToHex(temperature.toByte())

    /**
     * Checks a frame, stores and persists its version, then calls [onFrame] with the decoded status,
     * or null when its version is not in [versions] or it does not decode. A frame failing the
     * checksum is ignored.
     */
    internal fun read(data: ByteArray?, versions: Set<Int>, onFrame: (Status?) -> Unit) {
        if (data == null || data.isEmpty()) return
        CarLog.e("parseReadDataProxy", HexUtil.byteArrayToHex(data))
        val n = data.size
        if (n < 3 || data[n - 2] != data.copyOf(n - 2).sum().toByte()) return
        val one = n == 13
        mFirmVersion = if (one) VERSION_ONE else data[n - 3].toInt()
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "ble_version", if (one) 1 else mFirmVersion)
        // A version byte 0 outside the 13-byte frame is no known version, as in BleNewOneVersionHelper.
        onFrame(if ((one || mFirmVersion != VERSION_ONE) && mFirmVersion in versions) decode(data, one) else null)
    }

    private fun decode(d: ByteArray, one: Boolean): Status? {
        val v = mFirmVersion
        val w = if (v == VERSION_TWO || v == VERSION_SIX) 2 else 1
        val zones = if (one || v in VERSION_TWO..VERSION_FOUR || v == 12) 2 else 1
        val extras = when (v) { VERSION_SIX, 12 -> 1; VERSION_SEVEN, 13, 14 -> 3; else -> 0 }
        if (d[2] != 1.toByte() && d[2] != 2.toByte() || d.size < 7 + 2 * w * zones + extras + (if (one) 2 else 3)) return null
        var p = 3
        fun next(size: Int = 1): Int {
            val x = if (size == 2) (d[p].toInt() shl 8) or (d[p + 1].toInt() and 0xFF) else d[p].toInt()
            p += size
            return x
        }
        val s = Status()
        // The battery byte counts 20 % up to version 5 and 25 % from version 6 on.
        s.charge = next() * (if (v <= VERSION_FIVE) 20 else 25)
        s.leftActual = next(w)
        if (zones == 2) s.rightActual = next(w)
        s.level = next()
        s.leftSet = next(w)
        if (zones == 2) s.rightSet = next(w)
        s.unit = next()
        s.mode = next()
        when (extras) {
            1 -> if (v == VERSION_SIX) mWorkMode = next() else mBoxType = next()
            3 -> { next(); s.power = next(); s.alarm = next() }
        }
        return s
    }
}

/**
 * The two-zone screen's helper: versions one, 2, 3 and 4, and the one-zone versions its code
 * also handles (5, 6, 8, 9).
 */
object BleNewDoubleVersionHelper : BleNewBaseVersionHelper() {

    fun parseReadDataProxy(data: ByteArray?, activity: BleNewDoubleMainActivity) {
        read(data, setOf(VERSION_ONE, VERSION_TWO, VERSION_THREE, VERSION_FOUR, VERSION_FIVE, VERSION_SIX, VERSION_EIGHT, VERSION_NINE)) { s ->
            with(activity) {
                if (s != null) {
                    val v = mFirmVersion
                    when (v) {
                        VERSION_TWO -> setTemperatureUnitV2(s.unit)
                        VERSION_FOUR -> setTemperatureUnitV4(s.unit)
                        VERSION_SIX -> setTemperatureUnitV6(s.unit)
                        VERSION_EIGHT -> setTemperatureUnitV8(s.unit)
                        VERSION_NINE -> setTemperatureUnitV9(s.unit)
                        else -> setTemperatureUnit(s.unit)
                    }
                    if (v == VERSION_FIVE) setUIDifferent()
                    setLeftFourTemperature(s.leftActual, s.leftSet, s.unit, true)
                    setRightFourTemperature(s.rightActual, s.rightSet, s.unit, true)
                    setCharge(s.charge)
                    if (v == VERSION_SIX) setColdModeV6(s.mode) else setColdMode(s.mode)
                    setSaveLevel(s.level)
                    if (v == VERSION_FIVE) setRightSeekBarVisible(View.GONE)
                    setLeftTemperature()
                    setRightTemperature()
                }
                setVersion()
            }
        }
    }
}
