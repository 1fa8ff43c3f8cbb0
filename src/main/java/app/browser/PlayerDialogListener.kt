/*
 * Runs the player's dialog-button actions, with `mode` picking which: 0 updates the title, 1
 * deletes the current file, 2 starts a download, 3 pauses, and any other value cancels a download.
 * Mode 2 and the default form a pair: the download locks screen orientation and attaches a cancel
 * button that is itself a listener of the default mode, which dismisses the progress dialog and
 * unlocks orientation again.
 */
package app.browser

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import com.evlatra.cvr.R
import com.evlatra.cvr.browser.PlayerFragment
import com.evlatra.cvr.home.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref.ObjectRef

class PlayerDialogListener(
    private val fragment: PlayerFragment,
    private val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> fragment.updateTitle()

            1 -> {
                // Playback is paused only if it is running, then stopped in either case before the
                // delete job starts.
                if (this.fragment.mPlayer?.isPlaying == true) {
                    this.fragment.pausePlayback()
                }

                this.fragment.mPlayer?.stop()

                val bundle = this.fragment.arguments
                // isTrim defaults to false when the fragment has no arguments.
                val trim = bundle?.getBoolean("isTrim") ?: false

                this.fragment.viewModel?.run {
                    val videoName = this.fileList[this.fileIndex].name
                    // The remote path comes from the view model's folder mode and the current
                    // file's name and is held in an ObjectRef for PlayerDeleteFileJob, which runs
                    // on the IO dispatcher in the view model's scope.
                    val path = ObjectRef<String>().apply {
                        element = this@run.buildRemotePath(this@run.folderMode, videoName)
                    }
                    this.scope.launch(Dispatchers.IO, block = PlayerDeleteFileJob(this, trim, path, null) as suspend CoroutineScope.() -> Unit)
                }
            }

            2 -> {
                this.fragment.pausePlayback()
                // Orientation stays locked while downloading; the cancel branch restores it to
                // unspecified.
                this.fragment.activity?.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_LOCKED
                this.fragment.progressDialog = ProgressDialog(
                    this.fragment.context, R.style.AppAlertDialog
                ).apply {
                    setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                    // The bar runs from 0 to 100.
                    max = 100
                    setMessage(this@PlayerDialogListener.fragment.context?.getString(R.string.downloading))
                    setCanceledOnTouchOutside(false)
                    setButton(
                        DialogInterface.BUTTON_NEGATIVE,
                        this@PlayerDialogListener.fragment.context?.getString(R.string.cancel),
                        PlayerDialogListener(this@PlayerDialogListener.fragment, 4)
                    )
                }

                (this.fragment.activity as MainActivity).keepScreenOn()
                this.fragment.viewModel?.run {
                    // pausedByUser is set before the download of the entry at fileIndex starts.
                    this.pausedByUser = true
                    val entry = this.fileList[this.fileIndex]
                    this.downloadFile(this.folderMode, entry)
                }
            }

            3 -> this.fragment.pausePlayback()

            else -> {
                this.fragment.progressDialog?.dismiss()
                this.fragment.showStatus(R.string.download_canceled)
                this.fragment.viewModel?.cancelDownload()
                this.fragment.activity?.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                this.fragment.showMenu()
            }
        }
    }
}
