/*
 * Drives a LibVLC player over a list of camera recordings and exposes its state to the UI through
 * LiveData. The caller fills fileList and fileIndex and supplies libVlc and mediaPlayer. play and
 * setFile pick an entry, and prepareMedia builds its URL and loads it. Each updateProgress call
 * turns the player position into time text and a percent, and it moves on through playNext at 100.
 * For one vendor value, non-streamed playback is bracketed by start and stop commands sent to the
 * camera, and track switches wait 500 ms. Background work runs on an IO scope whose handler drops
 * failures.
 */
package app.browser

import android.app.Application
import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import androidx.lifecycle.MutableLiveData
import java.io.File
import java.text.DecimalFormat
import java.util.Timer
import app.device.AppConst
import app.device.DeviceConfig
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.media.FileEntry
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import app.settings2.CommandBuilder
import app.settings2.LegacyDownloadCheck

class PlayerViewModel(private val app: Application) : DownloadViewModel(app) {

    /**
     * Passing the CoroutineExceptionHandler companion key makes this element fill the handler slot
     * of the context.
     */
    val exceptionHandler: CoroutineExceptionHandler = PlayerErrorHandler(CoroutineExceptionHandler)
    /**
     * SupervisorJob keeps one failed launch from cancelling the other launches in this scope.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob() + exceptionHandler)

    var libVlc: LibVLC? = null
    @JvmField var mediaPlayer: MediaPlayer? = null
    @JvmField var fileList = ArrayList<FileEntry>()
    @JvmField var folderMode = 0
    @JvmField var fileIndex = 0
    @JvmField var streaming = false
    /**
     * When set, streaming ignores entry.path and builds the URL from the drive path and the name.
     */
    var ignoreCachedUrl = false
    /**
     * Player time in ms, captured by pause and used as the seek target by resumePlayback;
     * resetProgress sets it back to zero.
     */
    var savedPosition = 0L
    /**
     * True once the camera has been sent the start command; pause sends the stop command only
     * while this is set.
     */
    @JvmField var playStarted = false
    var pausedByUser = false
    var timer: Timer? = null
    var currentUrl = ""
    /**
     * Guard that makes playNext ignore further calls, such as repeated 100% progress ticks, until
     * the launched switch has finished.
     */
    @Volatile private var switchingNext = false

    var currentTimeText = MutableLiveData<String>().apply { value = "00:00" }
    var durationText = MutableLiveData<String>().apply { value = "00:00" }
    var progress = MutableLiveData<Int>().apply { value = 0 }
    @JvmField var isPlaying = MutableLiveData<Boolean>().apply { value = true }
    @JvmField var remainingFileCount = MutableLiveData<Int>()
    var fileNameText = MutableLiveData<String>().apply { value = "" }
    /**
     * Placeholder entry, so observers do not see null before the first setFile.
     */
    var currentFile = MutableLiveData<FileEntry>().apply { value = FileEntry("", "", 0L, 0) }

    /**
     * Wait before starting the player on a track switch: 500 ms for one vendor, 0 otherwise.
     */
    fun getSwitchDelay(): Long = if (DeviceConfig.vendor == "ALTEK") 500L else 0L

    /**
     * Path sent to the camera with the start command. For that vendor the name is prefixed with a
     * folder chosen by whether it contains TS_N; for example, A_TS_N.mp4 becomes
     * N-VIDEO\A_TS_N.mp4.
     */
    fun getFilePath(): String {
        val name = fileList[fileIndex].name
        if (DeviceConfig.vendor == "ALTEK") {
            val folder = if (name?.contains("TS_N")!!) "N-VIDEO\\" else "P-VIDEO\\"
            return "$folder$name"
        }
        return name
    }

    /**
     * Deletes a recording and logs if that fails. In legacy mode, an entry without a uri is first
     * matched by display name among MediaStore videos owned by a fixed package, and the last match
     * wins. A uri containing "video" is then deleted through MediaStore by its last path segment.
     * Otherwise the file under the drive path is removed.
     */
    fun deleteFile(entry: FileEntry) {
        if (LegacyDownloadCheck.isLegacyDownload(app)) {
            if (entry.uri == null) {
                val projection = arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME)
                val where = "${MediaStore.Video.Media.OWNER_PACKAGE_NAME}=?"
                val cursor = app.contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    where,
                    arrayOf("com.evlatra.cvr"),
                    null
                )
                if (cursor != null && cursor.count > 0) {
                    while (cursor.moveToNext()) {
                        val id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID))
                        val uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id.toLong())
                        if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)) == entry.name) {
                            entry.uri = uri
                        }
                    }
                }
                // The cursor is closed after the scan, whether or not any rows were found.
                cursor?.close()
            }
            val uri = entry.uri
            val id = uri?.lastPathSegment
            val resolver = app.contentResolver
            val segment = uri.toString()
            // A null uri gives the string "null" here, so it falls through to deleting the file.
            if (segment.contains("video")) {
                resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=?", arrayOf(id))
                return
            }
            if (File(getDrivePath() + entry.name).delete()) return
        } else if (File(getDrivePath() + entry.name).delete()) {
            return
        }
        Log.d("DP", "Fail to delete file")
    }

    /**
     * Resets progress and loads the entry at position. After the switch delay it starts the player
     * on the IO scope. Any exception is swallowed.
     */
    fun play(position: Int) {
        try {
            if (position >= 0 && position <= fileList.size) {
                resetProgress()
                val entry = fileList[position]
                setFile(entry)
                scope.launch(Dispatchers.IO) {
                    delay(getSwitchDelay())
                    mediaPlayer?.play()
                }
                pausedByUser = false
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Returns the total length in whole seconds. For one vendor or for streams it uses the player
     * length in ms; otherwise it uses the entry's stored duration. For example, 61500 ms gives
     * 61.5, which rounds to 62.
     */
    fun getDurationSeconds(): Int {
        val totalSeconds: Int
        totalSeconds = if (DeviceConfig.vendor == "NOVATEK" || streaming) {
            (mediaPlayer?.length ?: 0L).toInt()
        } else {
            fileList[fileIndex].duration
        }
        return (totalSeconds / 1000.0f).roundToInt()
    }

    /**
     * Saves the current time before pausing, so resumePlayback can seek back to it. For the
     * vendor's non-streamed playback, the stop command is sent in the background and playStarted
     * is cleared, even if the player was not playing.
     */
    fun pause() {
        try {
            if (mediaPlayer?.isPlaying == true) {
                savedPosition = mediaPlayer?.time ?: 0L
                mediaPlayer?.pause()
                isPlaying.postValue(false)
            }
            if (DeviceConfig.vendor == "ALTEK" && !streaming && playStarted) {
                scope.launch(Dispatchers.IO) {
                    sendCommand(CommandBuilder.build("VIDEO_PLAY_STOP", DeviceConfig.vendor), "")
                    playStarted = false
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Re-sends the start command for the current file in the background and meanwhile seeks
     * locally to savedPosition and plays. The command and the local play are not ordered against
     * each other.
     */
    fun resumePlayback() {
        try {
            val seekTo = savedPosition
            if (DeviceConfig.vendor == "ALTEK" && !streaming) {
                scope.launch(Dispatchers.IO) {
                    sendCommand(CommandBuilder.build("VIDEO_PLAY_START", DeviceConfig.vendor), "", getFilePath())
                    playStarted = true
                }
            }
            mediaPlayer?.setTime(seekTo)
            mediaPlayer?.play()
        } catch (e: Exception) {
        }
    }

    /**
     * Advances after pausing, and fileIndex is incremented inside the coroutine so that play sees
     * the new index. At the end of the list it reloads the current entry and resets progress
     * without starting playback.
     */
    fun playNext() {
        if (switchingNext) return
        if (fileIndex + 1 < fileList.size) {
            switchingNext = true
            pause()
            scope.launch(Dispatchers.IO) {
                try {
                    delay(getSwitchDelay())
                    play(++fileIndex)
                } finally {
                    // Cleared in finally, so the guard reopens even if the switch throws or is
                    // cancelled.
                    switchingNext = false
                }
            }
        } else {
            val index = fileIndex
            if (index != -1) {
                val entry = fileList[index]
                setFile(entry)
                resetProgress()
            }
        }
    }

    /**
     * Toggles playback. pausedByUser marks a pause made through this toggle, as opposed to one
     * made by a track switch.
     */
    fun playOrPause() {
        try {
            if (mediaPlayer?.isPlaying == true) {
                pause()
                pausedByUser = true
            } else {
                if (DeviceConfig.vendor == "ALTEK" && !streaming) {
                    scope.launch(Dispatchers.IO) {
                        sendCommand(CommandBuilder.build("VIDEO_PLAY_START", DeviceConfig.vendor), "", getFilePath())
                        playStarted = true
                    }
                }
                mediaPlayer?.play()
                pausedByUser = false
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Works like playNext but has no switchingNext guard; fileIndex is decremented inside the
     * coroutine.
     */
    fun playPrevious() {
        if (fileIndex - 1 >= 0) {
            pause()
            scope.launch(Dispatchers.IO) {
                delay(getSwitchDelay())
                play(--fileIndex)
            }
        }
    }

    /**
     * Stops and releases the player and LibVLC and cancels the timer on the IO scope, so the
     * release can finish after this returns.
     */
    fun releasePlayer() {
        try {
            scope.launch(Dispatchers.IO) {
                mediaPlayer?.stop()
                mediaPlayer?.release()
                libVlc?.release()
                timer?.cancel()
                timer = null
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Publishes the entry to observers and loads its media. fileIndex is looked up by name only
     * while it is 0, and falls back to 0 if no entry matches; for example, opening the third file
     * at index 0 sets it to 2. In the vendor's non-streamed case the start command is sent before
     * the media is prepared, both in the background.
     */
    fun setFile(entry: FileEntry) {
        currentFile.postValue(entry)
        fileNameText.postValue(entry.name)
        val name = entry.name
        if (fileIndex == 0) {
            fileIndex = fileList.indexOfFirst { it.name == name }.takeIf { it >= 0 } ?: 0
        }
        if (DeviceConfig.vendor == "ALTEK" && !streaming) {
            scope.launch(Dispatchers.IO) {
                sendCommand(CommandBuilder.build("VIDEO_PLAY_START", DeviceConfig.vendor), "", getFilePath())
                prepareMedia(entry)
                playStarted = true
            }
        } else {
            prepareMedia(entry)
        }
    }

    /**
     * Builds the URL and loads it into the player. Streams use the cached entry.path unless it is
     * empty or ignoreCachedUrl is set. The vendor's recordings come from its fixed RTSP stream.
     * Other recordings come over HTTP from a folder chosen by folderMode and playsTempFile; for
     * example, folderMode 1 with a non-temp file gives .../E_VIDEO/name.
     */
    fun prepareMedia(entry: FileEntry) {
        val name = entry.name
        val url = if (streaming) {
            if (entry.path.isNullOrEmpty() || ignoreCachedUrl) getDrivePath() + name else entry.path!!
        } else if (DeviceConfig.vendor == "ALTEK") {
            "rtsp://${AppConst.ALTEK_IP}:8554/MJPEG_unicast"
        } else {
            val baseUrl = "http://${getCameraIp()}/${getCameraId()}/"
            val seg = if (folderMode == 0) {
                if (playsTempFile()) "TEMP" else "N_VIDEO"
            } else {
                if (playsTempFile()) "E_TEMP" else "E_VIDEO"
            }
            baseUrl + seg + "/" + name
        }
        currentUrl = url

        try {
            if (streaming) {
                // Streams pass the URL as a string path, while recordings parse it into a Uri
                // first.
                val media = Media(libVlc, url)
                media.setHWDecoderEnabled(true, false)
                mediaPlayer?.setMedia(media)
                // Released right after setMedia, which keeps its own reference.
                media.release()
            } else {
                val media = Media(libVlc, Uri.parse(url))
                media.setHWDecoderEnabled(true, false)
                mediaPlayer?.setMedia(media)
                media.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps the player's 0..1 position to elapsed seconds, rounded up, and to a percent. For
     * example, 120 s at position 0.5 shows 01:00 of 02:00 and 50.
     */
    fun updateProgress() {
        try {
            var position = mediaPlayer?.position ?: 0.0f
            if (mediaPlayer != null && position > 0.0f) {
                val ceil = Math.ceil((getDurationSeconds() * position).toDouble()).toInt()
                durationText.postValue(formatTime(getDurationSeconds()))
                currentTimeText.postValue(formatTime(ceil))

                // Less than one second left counts as finished. For example, 120 s at 0.995 leaves
                // 0.6 s, so the percent is forced to 100.
                if ((1 - position) * getDurationSeconds() < 1.0f) {
                    progress.postValue(100)
                } else {
                    progress.postValue((position * 100).toInt())
                }
            }
            // postValue is applied later on the main thread, so this may read the value from an
            // earlier call. The value stays at 100 until resetProgress runs, and switchingNext
            // stops repeated calls from stacking switches.
            if (progress.value == 100) {
                playNext()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Formats as mm:ss with minutes taken modulo 60, so hours drop out; for example, 3725 s gives
     * 02:05.
     */
    fun formatTime(seconds: Int): String {
        val sec = seconds % 60
        val min = seconds / 60
        val format = DecimalFormat("00")
        return "${format.format((min % 60).toLong())}:${format.format(sec.toLong())}"
    }

    /**
     * Also zeroes savedPosition, so a later resume starts from the beginning.
     */
    fun resetProgress() {
        savedPosition = 0L
        progress.postValue(0)
        currentTimeText.postValue("00:00")
    }

    /**
     * Releases the player resources when the ViewModel is cleared.
     */
    override fun onCleared() {
        releasePlayer()
    }
}
