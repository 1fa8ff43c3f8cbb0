/*
 * Builds a strip of thumbnails for the trim screen by running FFmpeg once per position and
 * decoding each single-frame JPEG into a bitmap. saveThumbnails launches the loop on the view
 * model scope; the FFmpeg call and the decode move to the IO dispatcher, while LiveData writes and
 * list additions stay on the launching thread. Progress is kept in durationMs and lastSeekMs, so
 * each call starts from the position the previous one last tried.
 */
package app.browser

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.util.Log
import app.net.Analytics
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.ReturnCode
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Starts [ThumbnailFetcher] on the view model scope, on the main thread that its LiveData writes
 * need.
 */
fun TrimVideoViewModel.saveThumbnails(step: Int) {
    viewModelScope.launch { ThumbnailFetcher(step) }
}

/**
 * Extracts one frame every `step` units from `durationMs` onward, with `isGettingThumbnail` true
 * while it runs and false once it ends.
 */
suspend fun TrimVideoViewModel.ThumbnailFetcher(
    step: Int
) {
    this.isGettingThumbnail.value = true

    var i = 0
    this.lastSeekMs = this.durationMs

    val url = this.buildUrl(this.fileName.value!!)
    // A nonzero start means that frame was already taken, so the first step is skipped: with
    // lastSeekMs 40 and step 10 the first frame is at 50.
    if (this.lastSeekMs != 0L) i = 1

    while (true) {
        if (this.libVlc == null) break
        if (this.libVlc!!.isReleased) break
        // The loop also stops once the player is gone or released, or once the next position
        // passes the player length divided by 1000.
        if (this.lastSeekMs + step * i > this.mediaPlayer!!.length / 1000) break
        // This caps the loop at `thumbnailCount` + 2 passes of `i`, counting the skipped first
        // step.
        if (i >= this.thumbnailCount + 2) break

        // durationMs keeps the latest position, so after the loop it holds the last one tried.
        this.durationMs = this.lastSeekMs + step * i
        val pos = this.durationMs.toInt()

        val clip = try {
            var bitmap: Bitmap? = null
            val folderPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM
            ).path + "/DrivePro/"
            val folder = File(folderPath)
            if (!folder.exists()) {
                folder.mkdirs()
            }

            val outputFile = folderPath + "thumbnail.jpg"
            // With -ss before -i the input is sought to pos, -vframes:v 1 takes one frame, and -y
            // lets every pass overwrite the same thumbnail.jpg.
            val command = arrayOf(
                "-y",
                "-ss",
                "${formatTimeMillis(pos)}",
                "-i",
                "$url",
                "-vframes:v",
                "1",
                outputFile
            )

            val result = FFmpegSession(
                command,
                null,
                null,
                null
            )
            withContext(Dispatchers.IO) { FFmpegKitConfig.ffmpegExecute(result) }
            if (ReturnCode.isSuccess(result.returnCode)) {
                bitmap = withContext(Dispatchers.IO) {
                    BitmapFactory.decodeFile(
                        outputFile,
                        BitmapFactory.Options().apply {
                            inPreferredConfig = Bitmap.Config.ARGB_8888
                        }
                    )
                }
                // The file is deleted after decoding; a failed delete is only logged, and the next
                // pass overwrites it anyway.
                if (!File(outputFile).delete()) {
                    Log.d("DP", "Fail to delete file")
                }
            } else {
                // A failing return code sets isMuted, reports trim_video with status failed and
                // the code, and leaves bitmap null so nothing is added.
                this.isMuted.value = true
                val bundle = Bundle().apply {
                    putString(
                        "STATUS",
                        "failed"
                    )
                    putString(
                        "DESCRIPTION",
                        result.returnCode.toString()
                    )
                }
                Analytics.logEvent(
                    (this as DownloadViewModel).application,
                    "trim_video",
                    bundle
                )
                Log.d(
                    "DP_LOG",
                    String.format(
                        "Command failed with state %s and rc %s.%s",
                        result.state,
                        result.returnCode,
                        result.failStackTrace
                    )
                )
            }
            bitmap
        } catch (thr: Exception) {
            this.isMuted.value = true
            val bundle = Bundle().apply {
                putString("STATUS", "failed")
                putString("DESCRIPTION", thr::class.java.simpleName)
            }
            Analytics.logEvent((this as DownloadViewModel).application, "trim_video", bundle)

            null
        }

        if (clip != null) {
            this.thumbnails.add(clip)
        }

        ++i
        // Passes are spaced 500 ms apart.
        delay(500)
    }

    if (this.libVlc != null && !this.libVlc!!.isReleased) {
        // isPlayerReady is set only while the player is alive and the next position has reached
        // the player length divided by 1000; a loop that hit the pass cap short of that leaves it
        // unchanged.
        if (this.lastSeekMs + step * i >= this.mediaPlayer!!.length / 1000) {
            this.isPlayerReady = true
        }
    }

    this.isGettingThumbnail.value = false
}
