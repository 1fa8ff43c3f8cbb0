/*
 * Keeps a short in-memory log and turns a cached log file into JSON. appendLog stamps each entry
 * as "time,tag,input" and adds it to the shared LogBuffer.pending, removing one entry first once
 * the buffer is over maxLogLines. getLog reads log.txt from the app cache directory on the IO
 * dispatcher and returns a JSON object keyed by each line's first field.
 */
package app.home

import android.app.Application
import android.os.Environment
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

// Base view model that keeps a bounded in-memory log and reads the cached log file.
open class BaseViewModel (@JvmField val application: Application) : AndroidViewModel(application) {
		
    private val maxLogLines: Int = 50

    @JvmField
    val logFileName: String = "log.txt"

    init {
        val CACHE_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    }

    fun appendLog(TAG: String, input: String) {
        try {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS")
            val timeInMillis = Calendar.getInstance().timeInMillis
            val timestamp = simpleDateFormat.format(timeInMillis) + "," + TAG + "," + input
            // With 51 entries held, one is removed before the add, so appendLog alone keeps the
            // buffer at 51.
            if (LogBuffer.pending.size > maxLogLines) {
                LogBuffer.pending.remove()
            }
            LogBuffer.pending.add(timestamp)
        }catch (e: Exception){
            
        }

    }

    suspend fun getLog(): String {
        return CoroutineScope(Dispatchers.IO).async {
            val jsonObject = JSONObject()
            try {
                val logfile = File(application.cacheDir, logFileName)
                if (logfile.exists()) {
                    // A line with fewer than three comma fields throws, ending the read with the
                    // entries so far. Text after a third comma is dropped, and a repeated
                    // timestamp overwrites the earlier entry.
                    logfile.forEachLine {
                        val log = it.split(",")
                        val logDes = JSONObject()
                        logDes.put("TAG", log[1])
                        logDes.put("CmdData", log[2])
                        jsonObject.put(log[0], logDes)
                    }
                }
            }catch (e: Exception){
                
            }
            return@async jsonObject.toString()
        }.await()
    }
}
