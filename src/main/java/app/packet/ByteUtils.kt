package app.packet

import java.nio.ByteBuffer
import java.nio.ByteOrder

object ByteUtils {

    /** The int [value] in [size] bytes of the given order; 20 little-endian in 4 bytes is 14 00 00 00. */
    @JvmStatic
    fun toBytes(size: Int, order: ByteOrder, value: Int): ByteArray =
        ByteBuffer.allocate(size).order(order).putInt(value).array()
}
