/*
 * Handles the player screen's buttons, with `mode` picking the action: 0 toggles controls, 1 goes
 * back, 2 asks to download, 3 asks to delete, 4 handles sharing and any other value opens the trim
 * screen. The confirming dialogs hand their OK or Yes button to PlayerDialogListener with modes 2,
 * 1 and 0, which do the download, delete and title update, while their cancel buttons use shared
 * DialogClickListener values. Playback is paused before the download and delete dialogs are built.
 */
package app.browser

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import app.device.DeviceConfig
import app.settings2.WifiNetworkUtils
import com.evlatra.cvr.R
import com.evlatra.cvr.browser.PlayerFragment
import com.evlatra.cvr.home.MainActivity

class PlayerClickListener(
    private val fragment: PlayerFragment,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> this.fragment.setControlsVisible(!this.fragment.controlsVisible)

            1 -> this.fragment.navigateBack()

            2 -> {
                this.fragment.pausePlayback()

                val mainActivity = this.fragment.activity as MainActivity
                // The dialog below is built whatever this check returns.
                this.fragment.viewModel?.checkStoragePermission(mainActivity)

                // With no context the builder is null, every later builder call is skipped and no
                // dialog appears.
                val builder = this.fragment.context?.let {
                    AlertDialog.Builder(
                        it, R.style.AppAlertDialog
                    )
                }?.apply {
                    setTitle(this@PlayerClickListener.fragment.context?.getString(R.string.ask_download))
                }

                // Strip the recording prefix and the file extension from the name
                val filename = this.fragment.viewModel?.run {
                    this.fileList[this.fileIndex].name
                }?.replaceFirst(
                    Regex("[NE]?_?\\d{4}_\\d{4}_\\d{6}_"),
                    ""
                )?.replaceFirst(Regex("\\.\\w{3,4}"), "")

                // The message is the trimmed name: "E_1234_5678_123456_clip.mp4" loses the prefix
                // through the last matched underscore and then ".mp4", leaving "clip".
                builder?.setMessage(filename)
                // OK starts the download through PlayerDialogListener mode 2.
                builder?.setPositiveButton(
                    this.fragment.context?.getString(R.string.ok),
                    PlayerDialogListener(this.fragment, 2)
                )
                builder?.setNegativeButton(
                    this.fragment.context?.getString(R.string.cancel),
                    DialogClickListener.PLAYER_NOOP_B
                )

                builder?.show()
            }

            3 -> {
                // The delete dialog appears only for downloaded files or when isDp230Series is
                // false; otherwise the click does nothing.
                if (this.fragment.isDownload() || !DeviceConfig.isDp230Series()) {
                    this.fragment.pausePlayback()

                    val builder = this.fragment.context?.let {
                        AlertDialog.Builder(
                            it, R.style.AppAlertDialog
                        )
                    }?.apply {
                        setTitle(
                            this@PlayerClickListener.fragment.context
                                ?.getString(R.string.ask_delete)
                        )
                    }

                    // OK deletes the current file through PlayerDialogListener mode 1.
                    builder?.setPositiveButton(
                        this.fragment.context?.getString(R.string.ok),
                        PlayerDialogListener(this.fragment, 1)
                    )
                    builder?.setNegativeButton(
                        this.fragment.context?.getString(R.string.cancel),
                        DialogClickListener.PLAYER_NOOP_A
                    )

                    builder?.show()
                }
            }

            4 -> {
                // Without Wi-Fi the user is warned first and Yes reaches updateTitle through
                // PlayerDialogListener mode 0; with Wi-Fi, or with no context, updateTitle runs at
                // once.
                if (this.fragment.context != null &&
                    !WifiNetworkUtils.isWifiConnected(this.fragment.requireContext())
                ) {
                    val message = this.fragment.context
                        ?.resources
                        ?.getString(R.string.dialog_share_message)

                    val context = this.fragment.context ?: return

                    val builder = AlertDialog.Builder(this.fragment.requireContext()).create()
                    builder.setMessage(message)

                    val icon = context.resources.getDrawable(
                        R.drawable.ic_tab_sharelink_lightgrey, null
                    )
                    builder.setIcon(icon)

                    builder.setButton(
                        DialogInterface.BUTTON_POSITIVE,
                        this.fragment.requireContext().getResources().getString(R.string.yes),
                        PlayerDialogListener(this.fragment, 0)
                    )
                    builder.setButton(
                        DialogInterface.BUTTON_NEGATIVE,
                        this.fragment.requireContext().resources.getString(R.string.no),
                        DialogClickListener.PLAYER_CANCEL
                    )
                    // Touches outside do not close the warning, but the back key still can.
                    builder.setCanceledOnTouchOutside(false)
                    builder.setCancelable(true)
                    builder.show()

                    // Returning here leaves updateTitle to the dialog's Yes button.
                    return
                }

                this.fragment.updateTitle()
            }

            else -> {
                val mainActivity = this.fragment.activity as MainActivity
                // Trim opens only when the storage check returns true, and the player is released
                // before navigating.
                if (this.fragment.viewModel?.checkStoragePermission(mainActivity) == true) {
                    this.fragment.viewModel?.releasePlayer()

                    // video_type falls back to 0 when the player has no arguments, and isDownload
                    // takes the view model's streaming flag, or false without a view model.
                    val videoType = this.fragment.arguments?.getInt("video_type") ?: 0
                    val fileName = this.fragment.viewModel?.run {
                        this.fileList[this.fileIndex].name
                    }

                    val bundle = Bundle().apply {
                        putString("fileName", fileName)
                        putInt("video_type", videoType)
                        putLong("video_size", this@PlayerClickListener.fragment.fileSize)
                        putBoolean("isDownload", this@PlayerClickListener.fragment.viewModel?.streaming ?: false)
                    }

                    NavHostFragment.findNavController(this.fragment)
                        .navigate(R.id.nav_trim_video, bundle)
                }
            }
        }
    }
}
