/*
 * Dispatches taps in the photo viewer on a value code fixed at construction: open the viewer,
 * confirm a download, confirm a delete, or offer sharing. Each confirmation dialog passes its
 * positive button to PhotoViewerClickListener with a different code and its negative button to a
 * shared DialogClickListener constant, so the work starts only after the user confirms. Dialogs
 * are built from viewer.context, so with no context attached the builder is null and no dialog is
 * shown.
 */
package app.browser

import android.content.DialogInterface
import android.view.View
import app.settings2.WifiNetworkUtils
import com.evlatra.cvr.R
import com.evlatra.cvr.browser.PhotoViewerFragment
import com.evlatra.cvr.home.MainActivity

class PhotoViewerClickListener2(private val viewer: PhotoViewerFragment, private val value: Int) : View.OnClickListener {

    // value: 0 opens the viewer, 1 download, 2 delete, otherwise share
    override fun onClick(view: View?) {
        when (value) {
            0 -> {
                viewer.openViewer()
            }
            1 -> {
                val activity = viewer.activity as MainActivity
                // The permission check runs before the dialog is built, so it happens even if the
                // user then cancels.
                viewer.viewModel?.checkStoragePermission(activity)
                val builder = viewer.context?.let { androidx.appcompat.app.AlertDialog.Builder(it, R.style.AppAlertDialog) }
                builder?.setTitle(viewer.context?.getString(R.string.ask_download))
                val viewModel = viewer.viewModel
                // drop the date/time prefix and the extension from the file name
                val path = viewModel?.let { it.fileList[it.fileIndex].name }
                    ?.replaceFirst(("[NE]?_?" + "\\d{4}_\\d{4}_\\d{6}_").toRegex(), "")
                    ?.replaceFirst("\\.\\w{3,4}".toRegex(), "")

                builder?.setMessage(path)
                builder?.setPositiveButton(viewer.context?.getString(R.string.ok),
                        PhotoViewerClickListener(viewer, 2)
                )
                builder?.setNegativeButton(viewer.context?.getString(R.string.cancel),
                        DialogClickListener.PHOTO_NOOP_B
                )
                builder?.show()
            }
            2 -> {
                val builder = viewer.context?.let { androidx.appcompat.app.AlertDialog.Builder(it, R.style.AppAlertDialog) }
                builder?.setTitle(viewer.context?.getString(R.string.ask_delete))
                builder?.setPositiveButton(viewer.context?.getString(R.string.ok),
                        PhotoViewerClickListener(viewer, 1)
                )
                builder?.setNegativeButton(viewer.context?.getString(R.string.cancel),
                        DialogClickListener.PHOTO_NOOP_A
                )
                builder?.show()
            }
            else -> {
                // Without a context, or when Wi-Fi is not connected, control falls through to
                // updateMainTitle instead of showing the share prompt.
                if (viewer.context != null) {
                    if (WifiNetworkUtils.isWifiConnected(viewer.requireContext())) {
                        val dialogMessage = viewer.context?.resources?.getString(R.string.dialog_share_message)
                        val context = viewer.context ?: return
                        val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(viewer.requireContext())
                        val shareMessageDialog: androidx.appcompat.app.AlertDialog = dialogBuilder.create()
                        shareMessageDialog.setMessage(dialogMessage)
                        val icTabSharelinkLightGrey = context.resources.getDrawable(R.drawable.ic_tab_sharelink_lightgrey, null)
                        shareMessageDialog.setIcon(icTabSharelinkLightGrey)
                        shareMessageDialog.setButton(
                            DialogInterface.BUTTON_POSITIVE,
                            viewer.requireContext().resources.getString(R.string.yes),
                            PhotoViewerClickListener(viewer, 0)
                        )
                        shareMessageDialog.setButton(
                            DialogInterface.BUTTON_NEGATIVE,
                            viewer.requireContext().resources.getString(R.string.no),
                            DialogClickListener.PHOTO_CANCEL
                        )
                        // The back key can dismiss the share prompt, but a tap outside it cannot.
                        shareMessageDialog.setCanceledOnTouchOutside(false)
                        shareMessageDialog.setCancelable(true)
                        shareMessageDialog.show()
                        // Returning here keeps updateMainTitle from running once the prompt is
                        // shown.
                        return
                    }
                }
                viewer.updateMainTitle()
            }
        }
    }
}
