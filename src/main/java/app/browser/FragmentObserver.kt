/*
 * Reacts to LiveData changes for one of three fragment types, using the `kind` code that each
 * public constructor pairs with its target. For a `LocalFragment` the value is a set of checked
 * `FileEntry` items. In selection mode that set updates the toolbar title and the delete and share
 * buttons; otherwise it opens the player or the photo viewer. For a `FirmwareSyncFragment` a
 * Boolean either opens the firmware download screen or schedules a delayed
 * `FragmentNavigationTask`. For a settings fragment, true shows a one-button alert dialog.
 */
package app.browser

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import app.firmware.FragmentNavigationTask
import app.media.FileEntry
import com.evlatra.cvr.R
import com.evlatra.cvr.browser.LocalFragment
import com.evlatra.cvr.firmware.FirmwareSyncFragment
import com.evlatra.cvr.settings.SettingsFragment

/**
 * The private constructor keeps `kind` and the target type paired, and the unchecked casts in
 * `onChanged` depend on that pairing. Adding a target type needs both a constructor and a branch.
 */
class FragmentObserver private constructor(val kind: Int, val target: Any) :
    Observer<Any?> {

    constructor(target: LocalFragment) : this(0, target)
    constructor(target: FirmwareSyncFragment) : this(1, target)
    constructor(target: com.evlatra.cvr.settings.SettingsFragment) : this(2, target)

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                (target as LocalFragment).let { frag ->
                    val checkedFiles = value as Set<FileEntry>
                    // The `!!` throws if the adapter is null. In selection mode the set only
                    // drives the count in the title and the visibility of the two buttons.
                    if (frag.adapter!!.selectionMode) {
                        frag.setToolbarTitle(String.format(frag.resources.getString(R.string.media_selected), checkedFiles.size))
                        // For example, one checked file shows both delete and share, three checked
                        // files show share only, and none hides both.
                        when (checkedFiles.size) {
                            0 -> {
                                frag.setDeleteVisible(false)
                                frag.setShareVisible(false)
                            }
                            1 -> {
                                frag.setDeleteVisible(true)
                                frag.setShareVisible(true)
                            }
                            else -> {
                                frag.setDeleteVisible(false)
                                frag.setShareVisible(true)
                            }
                        }
                    } else {
                        // Outside selection mode an empty set does nothing. A non-empty set is
                        // treated as opening a file, and only the name of its first element in
                        // iteration order is used.
                        if (checkedFiles.isNotEmpty()) {
                            frag.resetState()
                            val fileName = checkedFiles.first().name
                            val bundle = Bundle().apply {
                                // The adapter's whole list goes into the bundle next to the chosen
                                // name. The `!!` throws if the adapter or its list is null.
                                putParcelableArray("fileInfoList", frag.adapter
                                    ?.fileInfoList!!.toTypedArray())
                                putString("fileName", fileName)
                                putInt("video_type", frag.tabPosition)
                                putBoolean("isDownload", true)
                            }
                            // A non-empty selection with an empty adapter list shows the empty
                            // message instead of navigating.
                            if (frag.adapter?.fileInfoList!!.size > 0) {
                                // Tab 0 opens the video player; every other value opens the
                                // photo viewer with the same bundle.
                                if (frag.tabPosition == 0) {
                                    NavHostFragment.findNavController(frag).navigate(R.id.nav_player, bundle, null)
                                } else {
                                    NavHostFragment.findNavController(frag).navigate(R.id.nav_photo_viewer, bundle, null)
                                }
                            } else {
                                frag.showEmptyMessage()
                            }
                        }
                    }
                }
            }
            1 -> {
                (target as FirmwareSyncFragment).let { frag ->
                    val needDownload = value as Boolean
                    // True navigates with the view model's model list. An empty list is sent when
                    // the view model or its list is null.
                    if (needDownload) {
                        NavHostFragment.findNavController(frag).navigate(R.id.nav_fw_download, Bundle().apply {
                            putStringArrayList("download_fw_list", frag.viewModel?.modelList ?: arrayListOf())
                        }, null)
                    } else {
                        // False posts the task on the main thread after `initialDelayMs`
                        // milliseconds. Each call creates a new `Handler`.
                        Handler(Looper.getMainLooper()).postDelayed(
                            FragmentNavigationTask(frag, 0), frag.initialDelayMs)
                    }
                }
            }
            else -> {
                (target as com.evlatra.cvr.settings.SettingsFragment).let { frag ->
                    if (value as Boolean) {
                        // Only true reaches here. If the fragment has no context, no builder is
                        // created and no dialog is shown.
                        frag.context?.let { AlertDialog.Builder(it, R.style.AppAlertDialog) }
                            ?.let { builder ->
                                builder.setTitle(frag.context?.getString(R.string.config_work_after_next_reboot))
                                builder.setPositiveButton(
                                    frag.context?.getString(R.string.ok),
                                    DialogClickListener.SETTINGS_NOOP)
                                builder.show()
                            }
                    }
                }
            }
        }
    }
}
