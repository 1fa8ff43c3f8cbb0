/*
 * Turns a click into one `TrimVideoFragment` action chosen by the `action` code. Code 0 returns to
 * the browser and code 1 may ask the mute question. Code 2 starts playback of the trimmed range or
 * toggles play and pause, and codes 3, 4 and any other value set the trim length to 10, 20 and 30.
 * State is shared with the fragment through `ready`, `progressTimer`, `startPos` and `endPos`.
 */
package app.browser

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.evlatra.cvr.R
import com.evlatra.cvr.browser.TrimVideoFragment
import com.evlatra.cvr.home.MainActivity
import java.util.Timer

class TrimClickListener(
    val fragment: TrimVideoFragment,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> fragment.navigateBrowser()
            1 -> {
                // This cast throws if the fragment is hosted by any other activity.
                val activity = fragment.activity as MainActivity
                val viewModel = fragment.viewModel as? DownloadViewModel
                // The dialog appears only when the view model is a `DownloadViewModel` whose
                // permission check returns true; otherwise the click does nothing.
                if (viewModel?.checkStoragePermission(activity) == true) {
                    fragment.context?.let { AlertDialog.Builder(it, R.style.AppAlertDialog) }?.apply {
                        setTitle(fragment.context?.getString(R.string.trim_video_mute))
                        // The yes and no buttons hand codes 1 and 2 to `TrimDialogClickListener`.
                        setPositiveButton(fragment.context?.getString(R.string.yes), TrimDialogClickListener(fragment, 1))
                        setNegativeButton(fragment.context?.getString(R.string.no), TrimDialogClickListener(fragment, 2))
                    }?.show()
                }
            }
            2 -> {
                // `ready` marks the first play of the range. It is cleared below, so later clicks
                // take the toggle branch.
                if (fragment.ready) {
                    fragment.binding?.playButton?.setImageResource(R.drawable.ic_pause)
                    // This is a non-daemon timer that runs `ProgressUpdateTask` immediately and
                    // then every 200 ms.
                    fragment.progressTimer = Timer("ProgressUpdater", false).apply {
                        scheduleAtFixedRate(ProgressUpdateTask(fragment), 0L, 200L)
                    }
                    // The positions are converted from seconds to milliseconds, so `startPos` 5
                    // and `endPos` 15 give 5000 and 15000.
                    val startMs = fragment.startPos * 1000L
                    val endMs = fragment.endPos * 1000L
                    (fragment.viewModel as? TrimVideoViewModel)?.apply {
                        isSeeking = false
                        // A pending seek first reloads the current file, then clears the flag so
                        // the reload happens once.
                        if (pendingSeek) {
                            fileName.value?.let { loadMedia(it) }
                            pendingSeek = false
                        }
                        stopTimer()
                        startPlayback()
                        // The seek to the start comes after playback begins, and the end is stored
                        // as the stop position.
                        mediaPlayer?.setTime(startMs)
                        stopPositionMs = endMs
                    }
                    fragment.ready = false
                } else {
                    // The icon is chosen from the fragment's player state before the toggle, so a
                    // playing video shows the play icon.
                    fragment.binding?.playButton?.setImageResource(
                        if (fragment.player?.isPlaying == true) R.drawable.ic_play else R.drawable.ic_pause
                    )
                    (fragment.viewModel as? TrimVideoViewModel)?.let { vm ->
                        try {
                            if (vm.mediaPlayer?.isPlaying == true) vm.pausePlayback() else vm.startPlayback()
                        } catch (_: Exception) {}
                    }
                }
            }
            // Any code other than 0 through 4, including a negative one, falls through to 30.
            3 -> fragment.applyTrimLength(10)
            4 -> fragment.applyTrimLength(20)
            else -> fragment.applyTrimLength(30)
        }
    }
}
