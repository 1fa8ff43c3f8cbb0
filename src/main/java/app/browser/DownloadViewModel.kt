/*
 * Downloads recordings and photos from a camera on the local network into shared storage,
 * reporting progress, failures and transfer rates. One vendor value takes the HTTP path:
 * downloadFromCamera opens a GET on the camera address, and saveToMediaStore or saveToFile copies
 * the body in 4096-byte pieces. Other vendors go through DownloadFileCoroutine, which receives
 * this ViewModel, and the chunked stream parsed by receiveStream. Each writer records its target
 * in mediaUri or outputFile, so deleteIncompleteFile can remove a partial result. transferState,
 * downloadJob and cancelled are shared between the copy loops and the stop and cancel calls, and
 * LiveData values are posted from background threads.
 */
package app.browser

import android.Manifest
import android.app.Application
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.device.AppConst
import app.device.DeviceConfig
import app.device.SingleLiveEvent
import app.home.BaseViewModel
import app.media.FileEntry
import app.media.HexDigits
import app.net.Analytics
import app.net.DpClient
import app.net.SocketHolder
import app.settings2.CommandBuilder
import app.settings2.LegacyDownloadCheck
import com.google.firebase.analytics.FirebaseAnalytics
import com.evlatra.cvr.home.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.apache.commons.io.FilenameUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

/**
 * Declared open so receiveStream can be overridden; DownloadFileCoroutine and
 * CancelDownloadCoroutine are each handed an instance.
 */
open class DownloadViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Expected byte count of the current download. It holds the HTTP Content-Length, which is -1
     * when the server sends none, or the size from the file listing; the free-space checks and
     * verifyDownloadedFile compare against it.
     */
    @JvmField var fileSize: Long = 0
    /**
     * Target of a file-system write; deleteIncompleteFile only uses it when mediaUri is null.
     */
    var outputFile: File? = null
    /**
     * MediaStore row of the current download; when set it takes precedence over outputFile in
     * deleteIncompleteFile and supplies the row id to verifyDownloadedFile.
     */
    var mediaUri: Uri? = null

    var retryCount: Int = 0
    /**
     * Read by isDownloadActive, so the HTTP copy loops stop between pieces. receiveStream clears
     * it on entry and reads it after the last chunk to choose state 6 over 4.
     */
    @JvmField var cancelled: Boolean = false
    /**
     * Makes waitForSocketClose post disconnecting and drain the socket for 3 seconds instead of
     * 100 ms; it is cleared afterwards.
     */
    @JvmField var waitingForCamera: Boolean = false
    /**
     * Set when a write starts; cancelDownload and the success logs derive elapsed seconds from it.
     */
    var startTime: Long = 0
    /**
     * Set when sendCommand's call throws; nothing here clears it.
     */
    @JvmField var failed: Boolean = false

    private val timeoutMs: Int = 8000
    private val bufferSize: Int = 4096

    /**
     * Handle to the running download. Each downloadFile call replaces it, stopTransfer cancels it,
     * and its isActive feeds isDownloadActive.
     */
    @JvmField var downloadJob: Job = SupervisorJob()
    @JvmField val requestCounter: AtomicInteger = AtomicInteger()
    /**
     * State of receiveStream: 1 collects a header, 2 parses it, 3 copies chunk payload, 4 is
     * finished, 5 is a stop requested by stopTransfer, 6 is stopped. It starts at 4, so
     * isTransferring is false until receiveStream sets 1.
     */
    @JvmField var transferState: Int = 4
    // Sequence number of the running ALTEK download command, named again by its cancel packet
    @JvmField var downloadCmdId: Int = 0

    @JvmField val connected: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = true }
    /**
     * Posted true while waitForSocketClose holds its longer drain window, and false when the
     * window ends.
     */
    var disconnecting: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = false }


    /**
     * Bytes written so far for the current download. Each write loop posts it, a new download
     * resets it to 0, and cancelDownload reads it back to compute a rate.
     */
    val progressBytes: SingleLiveEvent<Long> = SingleLiveEvent<Long>().apply { value = 0L }
    val downloading: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = false }
    @JvmField val downloadFailed: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = false }

    private val fileSystemTag: String = "file_system"
    private val mediaStoreTag: String = "media_store"

    private val app = application

    /**
     * Any name containing .jpg in any case counts as an image, so clip.JPG gives image and
     * clip.mp4 gives video; the analytics logs use this.
     */
    fun getMediaType(fileName: String): String = if (fileName.lowercase().contains(".jpg")) "image" else "video"

    fun getCameraId(): String = DeviceConfig.name ?: ""

    /**
     * Save folder under public DCIM used by saveToFile; the returned path ends with a slash.
     */
    fun getDrivePath(): String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path + "/DrivePro/"

    /**
     * Type 0 maps to N_VIDEO, 1 to E_VIDEO and any other value to DCIM. For example, camera id cam
     * with type 1 and a.mp4 gives /cam/E_VIDEO/a.mp4.
     */
    fun buildRemotePath(type: Int, fileName: String): String {
        val folder = when (type) {
            0 -> "N_VIDEO"
            1 -> "E_VIDEO"
            else -> "DCIM"
        }
        return "/${getCameraId()}/$folder/$fileName"
    }

    /**
     * Any type other than 0 is treated as E_VIDEO. Every occurrence is replaced, so
     * /cam/N_VIDEO/a.mp4 with type 0 becomes /cam/TEMP/a.mp4, and /cam/E_VIDEO/a.mp4 with type 1
     * becomes /cam/E_TEMP/a.mp4.
     */
    fun toTempPath(type: Int, path: String): String {
        val source = if (type == 0) "N_VIDEO" else "E_VIDEO"
        val target = if (type == 0) "TEMP" else "E_TEMP"
        return path.replace(source, target)
    }

    fun getCameraIp(): String = DeviceConfig.getIp()

    /**
     * The HTTP copy loops test this after every read, so a cancel takes effect before the next
     * piece is written.
     */
    val isDownloadActive: Boolean get() = downloadJob.isActive && !cancelled

    /**
     * From API 31 on it reports success without asking. Below that it needs both read and write
     * storage permission. Otherwise it starts the activity's request for write access and returns
     * false at once; the grant result is not awaited here.
     */
    fun checkStoragePermission(activity: MainActivity): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) return true

        val ctx = app ?: return true
        val writeGranted = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
        val readGranted = ContextCompat.checkSelfPermission(app, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED

        if (writeGranted && readGranted) return true

        activity.storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return false
    }

    /**
     * Does blocking network I/O on the calling thread, so it must run off the main thread, as
     * downloadFile arranges. A connection failure only broadcasts the camera-disconnect event. A
     * non-200 reply returns without posting any state. A 200 reply sets fileSize and the progress
     * flags, checks free space, then writes through MediaStore when LegacyDownloadCheck says so,
     * or to the DCIM folder otherwise.
     */
    fun downloadFromCamera(type: Int, rawName: String) {
        mediaUri = null
        outputFile = null
        val cameraId = getCameraId()
        val ip = getCameraIp()
        val base = "http://$ip/$cameraId/"
        val fileUrl = when (type) {
            0 -> base + "N_VIDEO" + "/" + rawName
            1 -> base + "E_VIDEO" + "/" + rawName
            else -> base + "DCIM" + "/" + rawName
        }

        val url = URL(fileUrl)
        val conn = url.openConnection() as HttpURLConnection

        try {
            conn.apply {
                connectTimeout = timeoutMs
                readTimeout = timeoutMs
                connect()
            }
        } catch (e: Exception) {
            broadcastEvent("ACTION_CAMERA_DISCONNECT")
            return
        }

        val savePath: String = getDrivePath()
        try {
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                fileSize = conn.contentLength.toLong()
                progressBytes.postValue(0L)
                downloading.postValue(true)
                downloadFailed.postValue(false)
                // Content-Length is -1 when unknown, so this check passes whenever the server
                // sends no length.
                if (AppConst.storageDir.usableSpace > fileSize) {
                    if (LegacyDownloadCheck.isLegacyDownload(app)) {
                        val path = saveToMediaStore(conn, rawName)
                        if (path != null) {
                            // Types other than 2 are size-checked after saving; type 2 (DCIM) is
                            // not.
                            if (type != 2) verifyDownloadedFile(path)
                        }
                    } else {
                        saveToFile(conn, rawName, savePath)
                    }
                } else {
                    logFailure("full storage")
                }
                // Posted after either save branch returns, including after a full-storage failure.
                downloading.postValue(false)
            }
        } catch (e: Exception) {
            downloadFailed.postValue(true)
            logFailure(e.javaClass.toString())
        }
    }

    /**
     * A null entry is logged and ignored. The launched job either runs the HTTP download or does
     * the following: it stores the entry's dateTime under KEY_STRING in a preferences file named
     * by the MD5 of the file name, sets fileSize from the listing, resets the progress LiveData
     * and stops any running stream transfer. It then starts DownloadFileCoroutine with a backslash
     * path such as N-VIDEO\a.mp4.
     */
    fun downloadFile(type: Int, fileEntry: FileEntry?) {
        appendLog("CMD", "download ${fileEntry?.name}")

        if (fileEntry == null) return

        mediaUri = null
        outputFile = null
        downloadJob = viewModelScope.launch(Dispatchers.IO) {
            // Streaming download for other vendors, HTTP download for Novatek
            if (DeviceConfig.vendor == "NOVATEK") {
                downloadFromCamera(type, fileEntry.name)
            } else {

                // Any type other than 0 reads from P-VIDEO.
                val dir = if (type == 0) "N-VIDEO\\" else "P-VIDEO\\"
                val name = fileEntry.name
                val key = fileEntry.dateTime
                val id = md5(name)

                app.getSharedPreferences(id, Context.MODE_PRIVATE).edit().putString("KEY_STRING", key).commit()
                val filePath = dir + fileEntry.name
                fileSize = fileEntry.size

                // Local copy taken for the coroutine, so a later change to the field does not
                // alter the size passed in.
                val fileSize = fileSize
                progressBytes.postValue(0L)
                downloading.postValue(true)
                downloadFailed.postValue(false)
                // Cancels the current downloadJob and sets state 5, so a receiveStream loop left
                // from an earlier transfer ends before the new coroutine starts.
                stopTransfer()

                // downloadJob now refers to the streaming coroutine, so stopTransfer and
                // isDownloadActive act on it.
                downloadJob = viewModelScope.launch(Dispatchers.IO,
                    block = DownloadFileCoroutine(this@DownloadViewModel, filePath, fileSize, null) as suspend CoroutineScope.() -> Unit
                )
            }
        }
    }

    // Hex-encoded MD5 of the given string, or null if MD5 is unavailable
    fun md5(string: String): String? {
        // Each byte gives two hex characters, high nibble first, looked up in HexDigits.DIGITS; a
        // 16-byte digest yields 32 characters.
        return try {
            val digest = MessageDigest.getInstance("MD5")
            val bytes = digest.digest(string.toByteArray())
            val hex = CharArray(bytes.size * 2)
            var index = 0
            for (b in bytes) {
                hex[index++] = HexDigits.DIGITS[b.toInt() shr 4 and 0xf]
                hex[index++] = HexDigits.DIGITS[b.toInt() and 0xf]
            }
            String(hex)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Builds one comma-separated line and logs it as download_fail under download_info. The line
     * holds the device model, the month and day as MMdd, the country code, the SDK level, the
     * camera model with DP removed when Analytics holds one, then api:downloadApi and
     * reason:reason. The save paths pass file_system or media_store as downloadApi; other callers
     * get none.
     */
    fun logFailure(reason: String, downloadApi: String = "none") {
        val context = app
        val message = buildString {
            append("${Build.MODEL},")
            append("${SimpleDateFormat("MMdd").format(Date())},")
            append("${Analytics.getCountryCode()},")
            append("SDK${Build.VERSION.SDK_INT},")

            if (Analytics.values["dpModel"] != null)
                append("${Analytics.values["dpModel"]?.replace("DP", "")},")

            append("api:$downloadApi,")
            append("reason:$reason")
        }

        val params = Bundle().apply { putString("download_info", message) }
        Analytics.logEvent(context, "download_fail", params)
    }

    /**
     * Besides cancelling downloadJob, it sets state 5. That makes isTransferring false, so
     * receiveStream leaves its loops and deletes the partial output.
     */
    fun stopTransfer() {
        downloadJob.cancel()
        transferState = 5
    }

    /**
     * Any status other than success or fail is logged as a cancel, with its time and rate. Rates
     * are in KB per second and time is in whole seconds. Every call also sets user properties for
     * model, firmware version and media type before sending dp_download.
     */
    fun logDownloadStatus(mediaType: String, status: String, speed: Int, time: Int) {
        val context = app

        val params = Bundle().apply {
            when (status) {
                "success" -> {
                    putString("Status", "success")
                    putInt("Transfer_rate_KB", speed)
                    FirebaseAnalytics.getInstance(context).setUserProperty("Download_Status", "success")
                }

                "fail" -> {
                    putString("Status", "fail")
                    FirebaseAnalytics.getInstance(context).setUserProperty("Download_Status", "fail")
                }

                else -> {
                    putString("Status", "cancel")
                    putInt("Cancel_Time", time)
                    putInt("Transfer_rate_KB", speed)
                    FirebaseAnalytics.getInstance(context).setUserProperty("Download_Status", "cancel")
                }
            }
        }

        FirebaseAnalytics.getInstance(context).setUserProperty("DP_Model", DeviceConfig.model)
        FirebaseAnalytics.getInstance(context).setUserProperty("FW_Version", DeviceConfig.version)
        FirebaseAnalytics.getInstance(context).setUserProperty("Download_File_Type", mediaType)
        FirebaseAnalytics.getInstance(context).logEvent("dp_download", params)
    }

    /**
     * For one vendor the cancel runs in CancelDownloadCoroutine; otherwise downloadJob is
     * cancelled directly. Either way the partial output is deleted at once. The logged rate is
     * bytes so far / 1024 / elapsed seconds, so 5242880 bytes after 10 s gives 512 KB/s. Nothing
     * is logged when less than one second has elapsed.
     */
    fun cancelDownload() {
        appendLog("CMD", "cancel download")
        if (DeviceConfig.vendor == "ALTEK") {
            viewModelScope.launch(Dispatchers.IO, block = CancelDownloadCoroutine(this, null) as suspend CoroutineScope.() -> Unit)
        } else {
            downloadJob.cancel()
        }

        deleteIncompleteFile()
        val endTime = System.currentTimeMillis()
        val cancelTime = ((endTime - startTime) / 1000)
        val speed = progressBytes.value
        if (speed != null && cancelTime > 0)
            logDownloadStatus("", "cancel", ((speed / 1024) / cancelTime).toInt(), cancelTime.toInt())
    }

    fun supportsNewCmdSet(): Boolean = DeviceConfig.getActiveConfig().isNewCmdSet()

    fun playsTempFile(): Boolean = DeviceConfig.getActiveConfig().isPlayTmpFile(DeviceConfig.version)

    /**
     * Sends an app-local Event broadcast with the name in the action extra; only receivers
     * registered with LocalBroadcastManager in this process see it.
     */
    fun broadcastEvent(event: String) {
        val manager = LocalBroadcastManager.getInstance(app)
        val intent = Intent("Event")
        intent.putExtra("action", event)
        manager.sendBroadcast(intent)
    }

    /**
     * mediaUri wins over outputFile, so a MediaStore row is removed even if a file path is also
     * set. The row id is the URI's last segment. The video table is used when the URI path
     * contains video, and the image table otherwise.
     */
    fun deleteIncompleteFile() {
        val uri = mediaUri
        if (uri != null) {
            val id = uri.lastPathSegment
            val contentResolver = app.contentResolver

            val isVideo = uri != null && uri.path?.contains("video") == true
            if (isVideo) {
                contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=?", arrayOf(id))
            } else {
                contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", arrayOf(id))
            }
        } else {
            val file = outputFile
            if (file != null) {
                val deleted = file.delete()
                if (!deleted) Log.d("DP", "Fail to delete file")
            }
        }
    }

    /**
     * Returns the absolute path written. It returns an empty string when the name resolves outside
     * the folder or the copy throws, and both cases log a fail status and a file_system failure. A
     * cancelled copy still returns the path; removing that file is left to cancelDownload.
     */
    fun saveToFile(conn: HttpURLConnection, fileName: String, path: String): String {
        val dir = File(path)
        if (!dir.exists()) dir.mkdirs()

        val file = File(path, fileName)
        // Rejects names such as ../x.mp4 that would escape the folder. The check runs before
        // outputFile is set, so a later delete cannot reach a file outside it.
        if (!isInsideDir(dir, file)) {
            conn.disconnect()
            logDownloadStatus(getMediaType(fileName), "fail", 0, 0)
            logFailure("invalid file name", fileSystemTag)
            return ""
        }
        outputFile = file
        try {
            startTime = System.currentTimeMillis()

            val output = FileOutputStream(file)
            val input = conn.inputStream
            var totalRead: Long = 0
            val buffer = ByteArray(bufferSize)
            var bytes: Int
            // Stops at end of stream, where read returns -1, when a read returns 0, or once the
            // download is no longer active.
            while ((input.read(buffer).also { bytes = it }) > 0 && isDownloadActive) {
                output.write(buffer, 0, bytes)
                totalRead += bytes
                progressBytes.postValue(totalRead)
            }
            output.close()
            input.close()
            conn.disconnect()

            if (!fileName.lowercase().contains(".jpg")) {
                val endTime = System.currentTimeMillis()
                // Rate in KB per second, with elapsed time cut to whole seconds and at least 1.
                // For example, 20971520 bytes over 4500 ms gives 20480 / 4 = 5120. Photos are not
                // logged on success.
                val speed = ((totalRead / 1024) / ((endTime - startTime) / 1000).coerceAtLeast(1)).toInt()
                logDownloadStatus(getMediaType(fileName), "success", speed, 0)
            }

        } catch (e: Exception) {
            deleteIncompleteFile()
            logDownloadStatus(getMediaType(fileName), "fail", 0, 0)
            logFailure(e.javaClass.toString(), fileSystemTag)
            return ""
        }

        return file.absolutePath
    }

    /**
     * Comparing canonical paths resolves .. and symbolic links. The added separator stops a
     * sibling such as /a/bc from matching /a/b. Any IOException counts as outside.
     */
    private fun isInsideDir(dir: File, file: File): Boolean {
        return try {
            val basePath = dir.canonicalPath
            val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            file.canonicalPath.startsWith(prefix)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Inserts a row in the video or image collection, records its URI in mediaUri, then streams
     * the body into it. On success it returns the URI path. On an exception it posts
     * downloadFailed, deletes the row and returns an empty string. It returns null when the insert
     * gives no URI.
     */
    fun saveToMediaStore(conn: HttpURLConnection, fileName: String): String? {
        val contentResolver = app.contentResolver

        var outputUri: Uri? = null
        var totalRead: Long = 0
        try {
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.OWNER_PACKAGE_NAME, "com.evlatra.cvr")
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)

                val uri = if (fileName.lowercase().contains(".jpg")) {
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + "DrivePro" + "/")
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else {
                    // Names containing .mov get video/quicktime; every other non-photo name is
                    // stored as video/mp4.
                    val type = if (fileName.lowercase().contains(".mov")) "video/quicktime" else "video/mp4"
                    put(MediaStore.MediaColumns.MIME_TYPE, type)
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + "DrivePro" + "/")
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                }
                outputUri = contentResolver.insert(uri, this)
                mediaUri = outputUri
            }

            if (outputUri != null) {
                startTime = System.currentTimeMillis()

                val out = contentResolver.openOutputStream(outputUri!!, "rw")
                val input = conn.inputStream
                val buffer = ByteArray(bufferSize)
                var bytes: Int
                while ((input.read(buffer).also { bytes = it }) > 0 && isDownloadActive) {
                    out?.write(buffer, 0, bytes)
                    totalRead += bytes
                    progressBytes.postValue(totalRead)
                }
                out?.flush()
                out?.close()
                input.close()
                conn.disconnect()
            }

            if (!fileName.lowercase().contains(".jpg")) {
                val endTime = System.currentTimeMillis()
                val speed = ((totalRead / 1024) / ((endTime - startTime) / 1000).coerceAtLeast(1)).toInt()
                logDownloadStatus(getMediaType(fileName), "success", speed, 0)
            }
        } catch (e: Exception) {
            downloadFailed.postValue(true)
            deleteIncompleteFile()
            logDownloadStatus(getMediaType(fileName), "fail", 0, 0)
            logFailure(e.javaClass.toString(), mediaStoreTag)
            return ""
        }

        return outputUri?.path
    }

    /**
     * On the MediaStore path it ignores filePath and looks up the file behind mediaUri. If
     * fileSize and the file's length are both known and differ, it deletes the row, posts
     * downloadFailed and sets KEY_BOOLEAN in IS_LEGACY_DOWNLOAD. For example, fileSize 1000 with
     * length 900 fails, while length 0 or fileSize -1 passes. The file-system path only checks
     * that filePath names an existing regular file. Exceptions are logged, not rethrown.
     */
    fun verifyDownloadedFile(filePath: String?) {
        try {
            val isLegacyDownload = LegacyDownloadCheck.isLegacyDownload(app)
            if (isLegacyDownload) {
                var path: String = ""
                if (mediaUri != null) {
                    val selectionArgs = arrayOf(mediaUri?.lastPathSegment)

                    // DATA holds the row's on-disk path; only the video table is queried.
                    val projection = arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA)
                    val cursor = app.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection, "_id=?", selectionArgs, null)
                    if (cursor != null && cursor.count > 0) {
                        cursor.moveToNext()
                        val index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                        path = cursor.getString(index)
                    }
                    cursor?.close()
                }
                val video = File(path)
                if (fileSize >= 0 && video.length() > 0 && video.length() != fileSize) {
                    deleteIncompleteFile()
                    downloadFailed.postValue(true)
                    logFailure("incomplete download", mediaStoreTag)
                    val prefs = app.getSharedPreferences("IS_LEGACY_DOWNLOAD", Context.MODE_PRIVATE)
                    prefs.edit().putBoolean("KEY_BOOLEAN", true).commit()
                }
            } else {
                val file = if (filePath != null) File(filePath) else null
                if (file == null || !file.exists() || !file.isFile) {
                    downloadFailed.postValue(true)
                    logFailure("file not exists", fileSystemTag)
                }
            }
        } catch (e: Exception) {
            logFailure(e.javaClass.toString())
        }
    }


    /**
     * Parses chunks, each preceded by a header: 25 bytes for the first, 24 for later ones. Bytes
     * 20-23 hold the payload length as a little-endian int. Byte 15 is 1 for the last chunk and 2
     * when more follow. Byte 24 of the first header is an error code. Returns tempFilePath, which
     * is empty on the MediaStore branch. It returns an empty string on error -1, low storage or
     * stop, and throws IOException when the first header is not the download reply.
     */
    @Throws(IOException::class)
    open fun receiveStream(inputStream: InputStream, fileName: String, fileSize: Long): String {
        // A 256 KiB read can hold the end of one payload and the next header; the offset loop
        // copies headers byte by byte and payload in bulk.
        val buffer = ByteArray(262144)
        var bufferLimit = 25
        var outConfig = ByteArrayOutputStream(bufferLimit)
        var bytesTransferred: Long = 0
        var totalReceived = 0
        var tempFilePath = ""
        var tempOutput: OutputStream? = null
        var hasNextChunk = false
        var fileEnd = false
        // Payload length of the current chunk; it stays MAX_VALUE until the first header is
        // parsed.
        var processReceiving = Integer.MAX_VALUE
        // Stays 0 until the first header has been handled, then becomes 1. It selects the header
        // length, the command check, the size adjustment and the one-time output setup.
        var stateConfig = 0
        this.cancelled = false
        transferState = 1 // Reading config

        // Spins while no bytes are available. The loop only ends when this loop or stopTransfer
        // sets state 4, 5 or 6.
        while (this.isTransferring){
            while (inputStream.available() > 0) {
                val bytesAvailable = inputStream.read(buffer)
                // A -1 read leaves the inner loop but not the outer one.
                if (bytesAvailable <= -1) break

                var offset = 0
                while (offset != bytesAvailable && this.isTransferring) {
                    when (transferState) {
                        1 -> { // Read config
                            // Headers are collected one byte at a time, so a header split across
                            // reads still completes.
                            outConfig.write(buffer, offset, 1)
                            offset++
                            if (outConfig.size() == bufferLimit)
                                // Parsing starts once the expected 25 or 24 bytes are present.
                                transferState = 2
                        }
                        2 -> { // Check response command
                            val configBuffer = outConfig.toByteArray()
                            // Only the first header's byte 0 is compared, as its decimal string,
                            // with the code CommandBuilder builds for VIDEO_DOWNLOAD.
                            if (stateConfig == 0 && configBuffer[0].toString() != CommandBuilder.build("VIDEO_DOWNLOAD", "ALTEK")) {
                                throw IOException("Not download command response")
                            }
                            val remoteFileSize = ByteBuffer.wrap(configBuffer, 20, 4).order(ByteOrder.LITTLE_ENDIAN).int
                            // The first chunk's payload is one byte less than its size field, so a
                            // field of 1001 reads 1000 bytes; later chunks use the field as is.
                            processReceiving =
                                if (stateConfig == 0 ) remoteFileSize - 1 else remoteFileSize
                            // This exact field value is replaced by the size the caller passed in.
                            if (processReceiving == 2037671447) {
                                processReceiving = fileSize.toInt()
                            }

                            // Read config
                            if (stateConfig == 0) {
                                val errorCode = configBuffer[24].toInt()
                                // Error code -1 ends with an empty result before any output is
                                // opened.
                                if (errorCode == -1) {
                                    logFailure("Altek error code $errorCode")
                                    return ""
                                }

                                outConfig.close()
                                // Later headers carry no error byte and are 24 bytes long.
                                bufferLimit = 24
                                outConfig = ByteArrayOutputStream(bufferLimit)

                                val usable: Long = AppConst.storageDir.usableSpace
                                // Needs strictly more usable space than the expected size.
                                if (usable <= fileSize) {
                                    logFailure("full storage")
                                    return ""
                                }

                                val fileDir = FilenameUtils.getName(fileName)
                                var newFileName = fileDir
                                val dir: String = FilenameUtils.getFullPathNoEndSeparator(fileName)
                                val dirSanitized = dir.replace("-", "_")
                                var out = ""
                                // Dashes in the folder become underscores first, and only folders
                                // containing N_VIDEO or P_VIDEO get a MediaStore row. For other
                                // folders mediaUri and tempOutput stay null, and the payload is
                                // read without being stored.
                                if (LegacyDownloadCheck.isLegacyDownload(app)) {
                                    val contentResolver: ContentResolver = app.contentResolver
                                    val contentValues = ContentValues().apply {
                                        put(MediaStore.MediaColumns.OWNER_PACKAGE_NAME, "com.evlatra.cvr")
                                        put(MediaStore.MediaColumns.DISPLAY_NAME, newFileName)
                                        put(MediaStore.MediaColumns.SIZE, fileSize)
                                    }

                                    // Only recordings are added to the MediaStore
                                    mediaUri = if (dirSanitized.contains("N_VIDEO") || dirSanitized.contains("P_VIDEO")) {
                                        val mimeType = if (newFileName.lowercase().contains(".mov")) "video/quicktime" else "video/mp4"
                                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + "DrivePro" + "/")
                                        contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
                                    } else {
                                        null
                                    }
                                    if (mediaUri != null)
                                        tempOutput = contentResolver.openOutputStream(mediaUri!!, "rw")
                                } else {
                                    // On the file-system branch the name is made unique within the
                                    // app folder under storageDir.
                                    val parentPath = AppConst.storageDir.path + "/${"DrivePro"}/"
                                    val dirFile = File(parentPath)
                                    if (!dirFile.exists() && !dirFile.mkdir())
                                    {
                                        Log.d("DP", "Fail to create directory")
                                    }

                                    val parent = File(AppConst.storageDir.path + "/${"DrivePro"}/")
                                    val files = parent.listFiles()
                                    if (files != null) {
                                        val existingFiles = ArrayList<String>()
                                        for (file in files) {
                                            existingFiles.add(file.name)
                                        }

                                        val extension = FilenameUtils.getExtension(newFileName)
                                        val baseName = FilenameUtils.getBaseName(newFileName)
                                        val suffix = if (extension.isEmpty()) "" else String.format(".%s", extension)
                                        var duplicated = 1
                                        // Adds _1, _2 and so on before the extension until no
                                        // existing entry matches. With a.mp4 and a_1.mp4 present,
                                        // the result is a_2.mp4; a name without an extension gets
                                        // no dot.
                                        while (existingFiles.contains(newFileName)) {
                                            val pattern = baseName + "_%d" + suffix
                                            newFileName = String.format(pattern, duplicated++)
                                        }
                                    }

                                    val sb = StringBuffer(parent.absolutePath)
                                    if (!parent.absolutePath.endsWith("/")) {
                                        sb.append('/')
                                    }
                                    sb.append(newFileName)

                                    out = sb.toString()
                                    tempOutput = FileOutputStream(out)
                                    // Recorded so deleteIncompleteFile can remove the file after a
                                    // stop.
                                    outputFile = File(out)
                                }
                                tempFilePath = out
                                stateConfig = 1
                            }

                            // Process file content
                            val fileType = configBuffer[15].toInt()
                            // Byte 15 of every header decides what follows the payload: 1 ends the
                            // file and 2 expects another header.
                            fileEnd = fileType == 1
                            hasNextChunk = fileType == 2
                            transferState = 3 // Transfer file content
                            totalReceived = 0
                        }

                        3 -> { // Transferring file content
                            // Copies the smaller of what is left in the buffer and what is still
                            // owed. With 300 bytes left and 100 owed, it writes 100 and leaves 200
                            // for the next header.
                            val remainingData = bytesAvailable - offset
                            val remainingBytes = processReceiving - totalReceived

                            if (remainingBytes != 0) {
                                if (remainingData >= remainingBytes) {
                                    val subBuffer = buffer.copyOfRange(offset, offset + remainingBytes)
                                    tempOutput?.write(subBuffer)
                                    totalReceived += remainingBytes
                                    offset += remainingBytes
                                } else {
                                    val subBuffer = buffer.copyOfRange(offset, offset + remainingData)
                                    tempOutput?.write(subBuffer)
                                    totalReceived += remainingData
                                    offset += remainingData
                                }
                                if (transferState != 5) {
                                    bytesTransferred += offset
                                    progressBytes.postValue(bytesTransferred)
                                }
                            }

                            // A finished chunk clears the header buffer. It then returns to state
                            // 1, or after the last chunk goes to 6 if cancelled was set meanwhile,
                            // or to 4, which ends the loops and keeps the output.
                            if (totalReceived == processReceiving) {
                                outConfig.reset()

                                // Read the next header if more chunks are expected
                                if (hasNextChunk) {
                                    transferState = 1 // Reading config
                                } else if (fileEnd) {
                                    transferState = if (cancelled) 6 else 4 // Checking if the transfer has been cancelled
                                }
                            }
                        }

                        // State 5 is set from outside by stopTransfer. Either stop state ends the
                        // loops through isTransferring, and the partial output is removed after
                        // them.
                        5, 6 -> { // Stopping transfer
                            transferState = 6
                            deleteIncompleteFile()
                            break
                        }
                    }
                }
            }
        }
        // The output is flushed and closed before any delete, so a stopped transfer removes a
        // closed file or row.
        downloading.postValue(false)
        tempOutput?.flush()
        tempOutput?.close()
        outConfig.flush()
        outConfig.close()
        // Either stop state discards the output and returns an empty string.
        if (transferState == 5 || transferState == 6) {
            transferState = 6
            deleteIncompleteFile()
            return ""
        }
        return tempFilePath
    }

    /**
     * States 1 to 3 count as transferring; 4, 5 and 6 do not.
     */
    val isTransferring: Boolean get() = transferState != 4 && transferState != 5 && transferState != 6

    companion object {

        /**
         * Reads and discards what the shared socket delivers for 100 ms, or for 3 s with
         * disconnecting posted when waitingForCamera is set. A missing or closed socket, or any
         * error while reading, broadcasts the camera-disconnect event. It is an extension inside
         * the companion object, so callers need a DownloadViewModel receiver.
         */
        @JvmStatic fun DownloadViewModel.waitForSocketClose() {
            val buffer = ByteArray(2048)
            if (SocketHolder.socket == null || SocketHolder.socket!!.isClosed) {
                broadcastEvent("ACTION_CAMERA_DISCONNECT")
            } else {
                val input = SocketHolder.socket?.inputStream
                val start = if (waitingForCamera) {
                    disconnecting.postValue(true)
                    // start holds the deadline, not a start time.
                    System.currentTimeMillis() + 3000
                } else {
                    System.currentTimeMillis() + 100
                }
                try {
                    while (System.currentTimeMillis() < start) {
                        while (input?.available()!! > 0) {
                            if (input.read(buffer) <= -1) break
                        }
                    }
                } catch (e: Exception) {
                    broadcastEvent("ACTION_CAMERA_DISCONNECT")
                }
                disconnecting.postValue(false)
                waitingForCamera = false
            }
        }
    }

    /**
     * For one vendor it first stops any stream transfer, which ends receiveStream through state 5.
     * It returns DpClient's reply. On any exception it sets failed and returns an empty string, so
     * the return value alone cannot tell an exception from an empty reply.
     */
    fun sendCommand(cmd: String, par: String = "", str: String = ""): String? {
        return try {
            if (DeviceConfig.vendor == "ALTEK")
                stopTransfer()
            appendLog("CMD", "$cmd $par $str")
            DpClient.sendCommand(cmd, par, str, DeviceConfig.vendor)
        } catch (e: Exception) {
            failed = true
            ""
        }
    }

}
