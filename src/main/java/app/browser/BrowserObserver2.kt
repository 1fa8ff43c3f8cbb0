/*
 * Reacts to one LiveData stream chosen by `branch` for a browser fragment: 0 receives the set of
 * selected entries, 1 receives an array of entries for the current tab, and any other value
 * receives an error flag. Outside selection mode, branch 0 opens a viewer for the first selected
 * entry through the navigation controller. Branch 1 stores the list in the view model's per-tab
 * map, and the error branch releases the camera and returns home.
 */
package app.browser

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import app.device.DeviceConfig
import app.media.FileEntry
import com.evlatra.cvr.R
import com.evlatra.cvr.browser.BrowserFragment
import com.evlatra.cvr.home.MainActivity

class BrowserObserver2(
    private val fragment: BrowserFragment,
    private val branch: Int
) : Observer<Any?> {
    override fun onChanged(param: Any?) {
        when (branch) {
            0 -> {
                val selectedFiles = param as Set<FileEntry>
                // In selection mode the set only updates the count: three entries put 3 into the
                // media_selected format string and pass 3 to updateMenuVisibility.
                if (this.fragment.adapter.selectionMode) {
                    val numOfFiles = selectedFiles.size
                    this.fragment.setToolbarTitle(
                        String.format(
                            this.fragment.resources.getString(R.string.media_selected),
                            numOfFiles
                        )
                    )
                    this.fragment.updateMenuVisibility(selectedFiles.size)
                } else if (selectedFiles.isNotEmpty()) {
                    val filename = selectedFiles.first().name
                    val filesize = selectedFiles.first().size
                    val bundle = Bundle().apply {
                        putParcelableArray(
                            "fileInfoList",
                            this@BrowserObserver2.fragment.adapter.fileInfoList.toTypedArray()
                        )
                        putString("fileName", filename)
                        putInt("video_type", this@BrowserObserver2.fragment.tabPosition)
                        putLong("video_size", filesize)
                    }

                    // The bundle carries the whole adapter list plus the chosen name, tab and
                    // size; with an empty list nothing opens and the pages are built again
                    // instead.
                    if (this.fragment.adapter.fileInfoList.size > 0) {
                        when (this.fragment.tabPosition) {
                            // Tabs 0 and 1 open the video player and every other tab opens the
                            // photo viewer; for one vendor value the transfer is stopped before
                            // the player opens.
                            0, 1 -> {
                                if (DeviceConfig.vendor == "ALTEK") {
                                    this.fragment.viewModel?.stopTransfer()
                                }

                                NavHostFragment.findNavController(this.fragment)
                                    .navigate(R.id.nav_player, bundle)
                            }

                            else ->
                                NavHostFragment.findNavController(this.fragment)
                                    .navigate(R.id.nav_photo_viewer, bundle)
                        }
                    } else {
                        this.fragment.initPages()
                    }
                }
            }

            1 -> {
                val fileList = param as Array<FileEntry>
                // The list is applied only when the rear camera is unsupported or settings are
                // enabled, and reverseOrder is reset before the spinner is rebuilt from it.
                if (!this.fragment.hasRearCameraSupport()
                    || DeviceConfig.isSettingsEnabled()
                ) {
                    this.fragment.reverseOrder = false
                    this.fragment.viewModel?.filesByPage?.put(
                        this.fragment.tabPosition,
                        ArrayList(fileList.toList())
                    )
                    this.fragment.setupSpinner()
                }
            }

            else -> {
                val isError = param as Boolean
                if (isError) {
                    val activity = this.fragment.activity as MainActivity
                    activity.releaseCamera()
                    activity.navigateToHome()
                }
            }
        }
    }
}
