package app.packet

import java.io.DataInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * One ALTEK command reply: a 16-byte little-endian header (cmd, length, sequence, 0), the error
 * code at byte 16 and the payload from byte 17; the length counts the whole packet.
 */
class CommandPacket(val type: Int) {

    val tag = "DP_LOG"

    /** Reads one whole reply, header included; the socket's read timeout ends a silent wait. */
    fun readResponse(input: DataInputStream): ByteArray {
        val header = ByteArray(17)
        input.readFully(header)
        val length = ByteBuffer.wrap(header, 4, 4).order(ByteOrder.LITTLE_ENDIAN).int
        // Below 17, copyOf would cut into the header and the count of bytes still to read would be
        // negative.
        if (length < 17) throw IOException("RX length error: $length")
        // The copy keeps the 17 header bytes and pads to the full length; length 25 means 8 more
        // bytes are read.
        val data = header.copyOf(length)
        input.readFully(data, 17, length - 17)
        return data
    }
}
