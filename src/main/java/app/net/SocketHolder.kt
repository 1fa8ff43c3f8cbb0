package app.net

import java.net.Socket

/**
 * The ALTEK camera connection: three TCP sockets to [host], opened together by
 * app.home.ConnectSocketsTask.
 */
object SocketHolder {

    /**
     * Empty until setIp is called.
     */
    @JvmField var host: String = ""

    /** Port 9000: command packets out. */
    @JvmField var commandSocket: Socket? = null

    /** Port 9001: command replies and downloaded file data in. */
    @JvmField var eventSocket: Socket? = null

    /** Port 9002: camera event records in, read by SocketReaderTask. */
    @JvmField var responseSocket: Socket? = null

    /** The reply socket, read after [send]. */
    val socket: Socket? get() = eventSocket

    fun setIp(ip: String) {
        host = ip
    }

    /** Writes one packet to the command socket; nothing is written while it is not open. */
    fun send(data: ByteArray) {
        // getOutputStream throws IOException when the socket is closed or unconnected, and that
        // reaches the caller.
        commandSocket?.getOutputStream()?.apply {
            write(data)
            flush()
        }
    }
}
