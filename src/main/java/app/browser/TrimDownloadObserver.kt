/*
 * Observes a Boolean: true shows the download progress dialog, and false finishes a trim run, but
 * only while the fragment is busy. Finishing closes the process dialog, stores a new-download flag
 * in shared preferences, and navigates to the player with the trimmed file's name in the
 * arguments.
 */
package app.browser

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import app.media.FileEntry
import com.evlatra.cvr.R
import com.evlatra.cvr.browser.TrimVideoFragment
import com.evlatra.cvr.home.MainActivity

class TrimDownloadObserver(
    private val downloadDialog: ProgressDialog,
    private val fragment: TrimVideoFragment,
    private val processDialog: ProgressDialog
) : Observer<Boolean> {

    override fun onChanged(isProcessVideo: Boolean) {
        if (isProcessVideo) {
            downloadDialog.show()
        } else {
            if (fragment.busy) {
                processDialog.dismiss()
                var fileName = fragment.fileName
                val fileInfoList = ArrayList<FileEntry>()
                // A null view model also takes this branch, since != false is true for null; for
                // example clip.MP4 becomes clip(1).MP4, and every matching extension in the name
                // is rewritten.
                if (fragment.viewModel?.useLocalFile != false) {
                    fileName = fileName.replace(".MP4", "(1).MP4").replace(".MOV", "(1).MOV")
                }
                fileInfoList.add(FileEntry(fileName, null, 0L, 0))

                if (fragment.context != null) {
                    // commit writes synchronously, so the flag is stored before navigation starts.
                    fragment.context!!.getSharedPreferences("DOWNLOAD_NEW_VIDEO", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("KEY_BOOLEAN", true)
                        .commit()
                }

                val extras = Bundle()
                extras.putBoolean("isDownload", true)
                extras.putBoolean("isTrim", true)
                extras.putParcelableArray(
                    "fileInfoList",
                    fileInfoList.toTypedArray()
                )
                extras.putString("fileName", fileName)

                (fragment.activity as MainActivity?)!!.setCheckedNavItem(R.id.nav_download)
                NavHostFragment.findNavController(fragment).navigate(R.id.nav_player, extras, null)
            }
        }
    }
}
