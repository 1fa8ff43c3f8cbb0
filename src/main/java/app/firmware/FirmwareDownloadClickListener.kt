/*
 * Handles taps on the firmware download screen, with which choosing the action. With 0 it deletes
 * cached files for every model in the fragment's fwList and keeps the screen on. It then marks the
 * view model as downloading and starts one Firebase Storage download per model, each into a new
 * temp file in the cache directory. With 1 it postpones the update prompt by 24 and goes home; any
 * other value lets the screen turn off and goes home.
 */
package app.firmware

import android.app.Application
import android.content.Context
import android.util.Log
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.google.firebase.storage.FirebaseStorage
import com.evlatra.cvr.R
import com.evlatra.cvr.firmware.FirmwareDownloadFragment
import com.evlatra.cvr.home.MainActivity
import java.io.File
import kotlin.jvm.internal.Ref

class FirmwareDownloadClickListener(private val dpApp: FirmwareDownloadFragment, private val which: Int
): View.OnClickListener{

    override fun onClick(view: View) {
        when (which) {
            0 -> {
                val model = dpApp.viewModel

                //remove all old fw before download new
                if (model != null) {
                    // This runs before any download starts, so it removes only older files whose
                    // names contain a model name, never the temp files this tap creates.
                    dpApp.fwList.forEach(){ modelName ->
                        val list: Array<File> = File(model.getApplication<Application>().cacheDir.toURI()).listFiles()

                        for (temp in list) {
                            if (temp.name.contains(modelName))
                                if (!temp.delete())
                                    Log.d("DP", "Fail to delete file")
                        }
                    }
                }

                (dpApp.activity as MainActivity).keepScreenOn()
                model?.run {
                    // The count starts at the number of models, and the same object goes to every
                    // success listener, so all downloads share one count.
                    val count = Ref.IntRef()
                    var temp: File? = null
                    var fwBinName: String? = null

                    count.element = dpApp.fwList.size

                    downloading.postValue(true)
                    dpApp.fwList.forEach(){ model1: String ->
                        fwBinName = getApplication<Application>().getSharedPreferences("NEWEST_FW_BIN_NAME_" + model1 + "_FROM_FIREBASE", Context.MODE_PRIVATE)
                            .getString("KEY_STRING", "") ?: ""
                        // The bin name saved for the model becomes the temp file's prefix. temp is
                        // reassigned on every pass, but temp!! is read in the same pass, so each
                        // failure listener gets its own model's file.
                        temp = File.createTempFile(fwBinName, "", getApplication<Application>().cacheDir)

                        FirebaseStorage.getInstance()
                            .reference.child(fwBinName.toString())
                            .getFile(temp!!)
                            .addOnSuccessListener(
                                DownloadCompleteListener(this, model1, count, dpApp.fwList))
                            .addOnFailureListener(
                                FailedDownloadListener(this, model1, temp!!))
                    }
                }
            }

            1 -> {
                dpApp.viewModel?.run {
                    // 24 小時後提示更新
                    postponeUpdate(false, 24)
                }

                NavHostFragment.findNavController(dpApp)
                    .navigate(R.id.nav_home, null, null)
            }

            else -> {
                (dpApp.activity as MainActivity).allowScreenOff()

                NavHostFragment.findNavController(dpApp)
                    .navigate(R.id.nav_home, null, null)
            }
        }
    }
}
