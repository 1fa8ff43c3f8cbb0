/*
 * Sends device commands over one of two transports and uploads files by multipart POST. With the
 * default vendor string, a command is an HTTP GET to the active device IP. Any other vendor writes
 * a binary packet through `SocketHolder` and decodes the reply with `readResponse`. Each packet
 * has a 16-byte little-endian header of command, total length, sequence and a zero field, followed
 * by an optional payload. A reply has the same header, then an error byte at offset 16 and any
 * payload after it. `sequence` is shared by all callers.
 */
package app.net

import android.content.Context
import android.util.Log
import android.webkit.MimeTypeMap
import app.device.DeviceConfig
import com.squareup.okhttp.HttpUrl
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.BufferOverflowException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.apache.commons.io.FilenameUtils
import app.packet.ByteUtils
import app.settings2.CommandBuilder

/** Low-level DP protocol / HTTP helper */
object DpClient {

    /* ---------- constants ---------- */
    val utf8        = Charset.forName("UTF-8")
    /**
     * Separates the multipart parts; it must match both the Content-Type header and the closing
     * delimiter written after the file.
     */
    val boundary    = "*****"
    val dashes      = "--"
    val crlf        = "\r\n"
    val bufferSize  = 4096

    /**
     * Starts at 0; `getAndIncrement` gives each packet a distinct number even across threads.
     */
    val sequence = AtomicInteger()     // increments per command

    /* ---------- public API ---------- */

    /** Blocking call - either okhttp GET or raw socket write/read */
    @Throws(IOException::class)
    fun sendCommand(
        cmd: String,
        par: String,
        str: String = "",
        vendor: String = "NOVATEK",
        encoded: Boolean = false
    ): String {

        return if (vendor == "NOVATEK") {

            /* ---------------- HTTP variant ---------------- */
            val ip   = DeviceConfig.getIp()
            // A new client is built on every call; a timeout or failure throws `IOException` to
            // the caller, whereas the socket branch returns "" on failure.
            val http = OkHttpClient().apply {
                setConnectTimeout(5, TimeUnit.SECONDS)
                setReadTimeout   (5, TimeUnit.SECONDS)
                setWriteTimeout  (5, TimeUnit.SECONDS)
            }

            val urlBld = HttpUrl.parse("http://$ip/?custom=1").newBuilder().apply {
                addQueryParameter("cmd", cmd)
                if (str != "") {
                    // With `encoded` set, `str` is taken as already percent-encoded, so it is not
                    // encoded a second time.
                    if (encoded) addEncodedQueryParameter("str", str)
                    else   addQueryParameter      ("str", str)
                } else if (par != "") {
                    addQueryParameter("par", par)
                }
            }

            val req  = Request.Builder()
                .url(urlBld.build())
                .addHeader("Connection","close")
                .build()

            Log.d("DP_LOG", " ${req.httpUrl()}")
            val body = http.newCall(req).execute().body().string()
            Log.d("DP_LOG", " result $body")
            body

        } else {
            /* ---------------- socket variant ---------------- */
            try {
                val out = SocketHolder.commandSocket?.getOutputStream()
                val inp = SocketHolder.eventSocket ?.getInputStream()

                // `out` only acts as a presence check, since `sendPacket` writes through
                // `SocketHolder.send`; `par` is not sent here. A missing event socket gives "",
                // and so does any exception, including a closed stream in `readResponse`.
                out?.let { sendPacket(cmd, str) }
                inp?.let { readResponse(cmd, DataInputStream(it)) } ?: ""
            } catch (_: Exception) {
                ""
            }
        }
    }

    /* ---------------- raw helpers ---------------- */

    /** Builds and writes one binary command packet */
    fun sendPacket(sCmd: String, sValue: String) {
        val payloadBytes = sValue.toByteArray(Charsets.UTF_8)
        // `sCmd` must be a decimal integer; otherwise `toInt` throws before the try block.
        val cmd   = sCmd.toInt()
        val seq   = sequence.getAndIncrement()
        // Header, payload and terminating zero, e.g. "abc" gives 16 + 3 + 1 = 20 and an empty
        // value gives 16.
        val total = if (payloadBytes.isNotEmpty()) 16 + payloadBytes.size + 1 else 16

        val cmdBytes  = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(cmd).array()
        val lenBytes  = ByteUtils.toBytes(4, ByteOrder.LITTLE_ENDIAN, total)
        val seqBytes  = ByteUtils.toBytes(4, ByteOrder.LITTLE_ENDIAN, seq)
        val rspBytes  = ByteUtils.toBytes(4, ByteOrder.LITTLE_ENDIAN, 0)

        Log.d("DP_LOG", "Cmd     -> $cmd")
        Log.d("DP_LOG", "Len     -> $total")
        Log.d("DP_LOG", "Seq     -> #$seq")
        if (payloadBytes.isNotEmpty()) Log.d("DP_LOG", "payload -> $sValue")

        try {
            // Each buffer is sized exactly to `total`, so writing more than `total` bytes
            // overflows and is caught below.
            val out = when {
                // One digit is written as its value byte after the header, in the total of 18
                // bytes, with the terminating byte left at 0; other text goes as text plus a 0.
                sValue.length == 1 && sValue[0] in '0'..'9' -> ByteBuffer.allocate(total)
                    .put(cmdBytes).put(lenBytes).put(seqBytes).put(rspBytes)
                    .put(sValue.toByte())

                payloadBytes.isNotEmpty() -> ByteBuffer.allocate(total)
                    .put(cmdBytes).put(lenBytes).put(seqBytes).put(rspBytes)
                    .put(payloadBytes)
                    .put(0x00)

                else -> ByteBuffer.allocate(total)
                    .put(cmdBytes).put(lenBytes).put(seqBytes).put(rspBytes)
            }
            // `array()` returns the whole backing array whatever the position, so unwritten
            // trailing bytes go out as zero.
            SocketHolder.send(out.array())
        } catch (e: BufferOverflowException) {
            // On overflow nothing is sent and the caller is not told.
            e.printStackTrace()
        }
    }

    /** Multipart file upload; the file content is taken from the cache dir entry matching the base name */
    fun uploadFile(ctx: Context, uploadUrl: String, filePath: String): String {
        val url = URL(uploadUrl)
        val conn = (url.openConnection() as HttpURLConnection).apply {
            readTimeout     = 5_000
            connectTimeout  = 5_000
            requestMethod   = "POST"
            useCaches       = false
            doInput         = true
            doOutput        = true
            setRequestProperty("Connection", "Keep-Alive")
            setRequestProperty("Content-Type",
                "multipart/form-data; boundary=$boundary")
            connect()
        }
        val os = DataOutputStream(conn.outputStream)

        /* -------- multipart header -------- */
        os.writeBytes(dashes + boundary + crlf)

        // The part name drops the extension and the filename keeps it, e.g. "/x/clip.MOV" gives
        // name "clip" and filename "clip.MOV".
        val name = FilenameUtils.getBaseName(filePath)
        val fn   = FilenameUtils.getName(filePath)
        os.writeBytes("Content-Disposition: form-data; name=\"$name\"; filename=\"$fn\"$crlf")

        val ext  = FilenameUtils.getExtension(filePath).lowercase(Locale.getDefault())
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
        os.writeBytes("Content-Type: $mime$crlf")
        os.writeBytes(crlf)

        /* -------- file content -------- */
        val tmp = File(ctx.cacheDir.toURI())
        // The bytes come from the first cache entry whose name contains the base name, not from
        // `filePath` itself. `listFiles` has no fixed order, so with several matches the chosen
        // file can vary.
        val srcFile = if (tmp.exists())
            tmp.listFiles()?.firstOrNull { it.name.contains(FilenameUtils.getBaseName(filePath)) }
        else null

        val input = srcFile?.let { FileInputStream(it) }
        // A missing or empty source returns "" before the closing boundary is written.
        if (input?.available() == 0 || input == null) return ""

        val buf = ByteArray(bufferSize)
        var len: Int
        while (input.read(buf).also { len = it } > 0) os.write(buf, 0, len)

        os.writeBytes(crlf)
        // The closing delimiter is the boundary with two dashes on each side.
        os.writeBytes(dashes + boundary + dashes)

        /* -------- read response -------- */
        if (conn.responseCode == 200) {
            // Response lines are joined without line breaks, and reading stops after the first
            // line containing `</Function>`.
            val br = BufferedReader(InputStreamReader(conn.inputStream, utf8))
            val sb = StringBuilder()
            var line: String?
            while (br.readLine().also { line = it } != null) {
                sb.append(line)
                if (line!!.contains("</Function>")) break
            }
            return sb.toString()
        }
        return ""
    }

    /* ---------- socket reader ---------- */
    fun readResponse(cmd: String, input: InputStream): String {
        val baos = ByteArrayOutputStream()
        val buf  = ByteArray(1024)
        var totalRead = 0
        // Starts at the maximum so the loop keeps reading until the header has supplied the real
        // length.
        var expectedLength = Int.MAX_VALUE
        var headerRead = false

        // The inner loop drains whatever bytes are available; the outer loop repeats until the
        // byte count reaches the length from the header.
        while (totalRead < expectedLength) {
            // Blocks in read until data arrives, within the socket's own read timeout.
            do {
                val n = input.read(buf)
                if (n <= -1) throw IOException("RX stream closed")
                baos.write(buf, 0, n); totalRead += n
                // Waits for 17 bytes, the header plus the error byte, then reads the total length
                // from offset 4.
                if (!headerRead && baos.size() >= 17) {
                    expectedLength = ByteBuffer.wrap(baos.toByteArray(), 4, 4)
                        .order(ByteOrder.LITTLE_ENDIAN).int
                    if (expectedLength < 0) throw IOException("RX length error: $expectedLength")
                    headerRead = true
                }
            } while (input.available() > 0)
        }

        /* ---------- parse response buffer ---------- */
        val data  = baos.toByteArray()
        val respCmd = ByteBuffer.wrap(data, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int
        val length  = ByteBuffer.wrap(data, 4, 4).order(ByteOrder.LITTLE_ENDIAN).int
        val seq     = ByteBuffer.wrap(data, 8, 4).order(ByteOrder.LITTLE_ENDIAN).int
        // the header field at offset 12 is read but not used
        ByteBuffer.wrap(data, 12, 4).order(ByteOrder.LITTLE_ENDIAN).int
        // Byte 16 is the error code; any nonzero value is returned as its signed decimal text,
        // e.g. 0xFF gives "-1".
        val errByte = data[16]

        Log.e("DP_LOG", "Cmd     <- $respCmd")
        Log.e("DP_LOG", "Len     <- $length")
        Log.e("DP_LOG", "Seq     <- #$seq")
        Log.e("DP_LOG", "ERR     <- $errByte")

        if (errByte.toString() != "0") return errByte.toString()

        // A total of 18 means a one-byte payload, returned as a number, e.g. byte 3 gives "3";
        // this matches the single-digit form written by `sendPacket`.
        return if (length == 18) {
            val payload = data[17]
            Log.e("DP_LOG", "payload <- [$payload]")
            payload.toString()
        } else if (length > 18) {
            // Longer replies are text starting at offset 17 with the final terminator byte
            // dropped; for the timezone command as built by `CommandBuilder`, the whole tail is
            // kept.
            val end   = if (cmd == CommandBuilder.build("timezone", "ALTEK")) data.size else data.size - 1
            val content = data.copyOfRange(17, end)
            Log.e("DP_LOG", "payload <- [${String(content, Charsets.UTF_8)}]")
            String(content, Charsets.UTF_8).trim()
        } else {
            // Reached only when the error byte is 0, so this returns "0".
            data[16].toString()
        }
    }
}
