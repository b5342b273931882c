// A stand-in for the fridge device: it keeps a fridge's state, answers a read with its status frame and applies the commands written to it.
package fridge

import com.arch.bluetooth.BlePeripheral
import com.arch.bluetooth.data.BleDevice

/**
 * version: 1 (version one) to 14. Actual temperatures are °C or a fault code (119..127), set
 * temperatures are in unit (0 °C, 1 °F); right-zone values count in versions 1..4 and 12.
 * battery: 0..5 (20 % a step) up to version 5, 0..4 (25 %) after; mode: 0/1 MAX/ECO, 3/4;
 * level: battery protection 0..2; workMode: 0 cool, 1 hot (versions 6, 8, 9, 10); boxType: zone or
 * box selection, 0 both, 1 left only, 2 right only (versions 1..5, 12); power: 1 on, 0 off, and
 * alarm: 1 on (versions 7, 13, 14).
 */
class Fridge(
    name: String, mac: String, var version: Int,
    var unit: Int = 0, var leftSet: Int = 4, var rightSet: Int = -18, var leftActual: Int = 6, var rightActual: Int = -15,
    var battery: Int = 4, var mode: Int = 0, var level: Int = 1,
    var workMode: Int = 0, var boxType: Int = 0, var power: Int = 1, var alarm: Int = 0,
) : BlePeripheral(BleDevice(name, mac)) {

    private val one get() = version <= 1
    private val twoZones get() = one || version in 2..4 || version == 12
    private val width get() = if (version == 2 || version == 6) 2 else 1

    /**
     * AA 55 01, battery, left actual, [right actual], level, left set, [right set], unit, mode, then
     * version 6: work mode; 12: box type; 7, 13, 14: bottle type (0), power, alarm; then the
     * version byte (not in version one's 13 bytes), checksum, 0D. Temperatures take two bytes,
     * high first, in versions 2 and 6.
     */
    fun status(): ByteArray {
        val b = mutableListOf(0xAA, 0x55, 0x01, battery)
        fun put(t: Int) { if (width == 2) b += t shr 8; b += t }
        put(leftActual); if (twoZones) put(rightActual)
        b += level
        put(leftSet); if (twoZones) put(rightSet)
        b += listOf(unit, mode)
        when (version) { 6 -> b += workMode; 12 -> b += boxType; 7, 13, 14 -> b += listOf(0, power, alarm) }
        if (!one) b += version
        b += b.sum()
        b += 0x0D
        return ByteArray(b.size) { b[it].toByte() }
    }

    override fun onRead(): ByteArray = status()

    /** AA 55, command, arguments, checksum, 0D; a frame with a wrong checksum is ignored. */
    override fun onWrite(data: ByteArray) {
        val n = data.size
        if (n < 6 || data[n - 2] != data.copyOf(n - 2).sum().toByte()) return
        var p = 3
        fun next(size: Int = 1): Int {
            val x = if (size == 2) (data[p].toInt() shl 8) or (data[p + 1].toInt() and 0xFF) else data[p].toInt()
            p += size
            return x
        }
        when (data[2].toInt()) {
            // left set, [right set], unit, in the status frame's widths
            3 -> {
                if (n < 6 + width * (if (twoZones) 2 else 1)) return
                leftSet = next(width)
                if (twoZones) rightSet = next(width)
                unit = next()
            }
            4 -> level = next()
            5 -> mode = next()
            6 -> when (version) {
                7, 13, 14 -> power = next()
                6, 8, 9, 10 -> {
                    workMode = next()
                    // the lowest set temperature of the new work mode, as the app assumes
                    leftSet = if (workMode == 1) (if (unit == 1) 64 else 18) else (if (unit == 1) -8 else -22)
                }
                else -> boxType = next()
            }
            else -> return
        }
        notify(status())
    }
}
