package com.briterio.carrefrigerator.utils

/**
 * Hex text is upper case, two characters a byte, with no separators.
 */
object HexUtil {

    fun byteToHex(b: Byte): String = String.format("%02X", b.toInt() and 0xff)

    fun byteArrayToHex(bytes: ByteArray): String = bytes.joinToString("") { byteToHex(it) }

    /**
     * "0501" gives the bytes 0x05, 0x01.
     */
    fun hexToBytes(hex: String): ByteArray =
        ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    /**
     * The low 16 bits, high byte first: -22 gives 0xFF, 0xEA.
     */
    fun intToBytes(value: Int): ByteArray = byteArrayOf((value shr 8).toByte(), value.toByte())

    /**
     * Two bytes, high byte first, as a signed 16-bit value: 0xFF, 0xEA gives -22.
     */
    fun byteToShort(bytes: ByteArray): Short =
        ((bytes[0].toInt() shl 8) or (bytes[1].toInt() and 0xff)).toShort()
}
