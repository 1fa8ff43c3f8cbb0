/*
 * Handles a browser dialog button by dispatching on the action code fixed at construction to
 * BrowserFragment and its view model. Download and delete both read the adapter's current
 * selection at click time. Delete runs on an IO coroutine whose job is stored on the model, while
 * download, reset, panel hiding and cancellation are direct calls.
 */
package app.browser

import android.content.DialogInterface
import app.media.FileEntry
import androidx.lifecycle.viewModelScope
import com.evlatra.cvr.R
import com.evlatra.cvr.browser.BrowserFragment
import com.evlatra.cvr.home.MainActivity
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BrowserDialogClickListener(private val browser: BrowserFragment, private val action: Int) :
    DialogInterface.OnClickListener {

    // action: 0 download, 1 delete, 2 reset, 3 reset and hide the panel, otherwise cancel the download
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (action) {
            0 -> {
                var file: FileEntry? = null
                // Only the first element in the selection's iteration order is downloaded; a null
                // or empty selection leaves file null and skips the download call.
                val selectedFiles = browser.adapter.selectedFiles.value
                if (selectedFiles != null) {
                    file =
                        if (selectedFiles.isNotEmpty()) {
                            selectedFiles.elementAt(0)
                        } else {
                            null
                        }
                }

                (browser.activity as MainActivity?)!!.keepScreenOn()

                val savedPosition = browser.tabPosition
                if (file != null) {
                    browser.viewModel?.downloadFile(savedPosition, file)
                }

                // This check does not depend on file, so on tab 2 the success message appears even
                // when nothing was queued.
                if (savedPosition == 2) {
                    browser.showError(R.string.feedback_success)
                }
            }
            1 -> {
                val selectedFiles = browser.adapter.selectedFiles.value
                if (selectedFiles != null) {
                    // Snapshot of the selection, so the coroutine works on a fixed list even if
                    // the adapter's selection changes while it runs.
                    val selectedFilesDeobj = CopyOnWriteArrayList(selectedFiles.toList())
                    browser.viewModel?.let { model ->
                        val tabPosition = browser.tabPosition
                        // Assigning model.job replaces whatever job reference the model held
                        // before; nothing is launched when viewModel is null.
                        model.job = model.viewModelScope.launch(Dispatchers.IO, block = DeleteFileCoroutine(model, selectedFilesDeobj, tabPosition, null) as suspend CoroutineScope.() -> Unit)
                    }
                }
            }
            2 -> {
                browser.resetState()

            }
            3 -> {
                browser.resetState()
                browser.hideMainPanel()
            }
            else -> {
                browser.showError(R.string.download_canceled)
                browser.viewModel?.cancelDownload()
            }
        }
    }

}
