/*
 * Holds the time-sync screen's LiveData and the helpers that talk to the device. buildCommand
 * makes a set command for a setting, and isCommandOk sends a command with an argument and judges
 * the reply. parseResponse turns a tagged reply into a tag-to-value map, which is used both here
 * and by TimeInfoFetcher.
 */
package app.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.device.DeviceConfig
import app.net.DpClient
import app.settings2.CommandBuilder

class TimeSyncViewModel(application: Application) : AndroidViewModel(application) {
    
    @JvmField val time = MutableLiveData<String>()
    @JvmField val date = MutableLiveData<String>()
    @JvmField val timeZone = MutableLiveData<String>()
    @JvmField val loading = MutableLiveData<Boolean>()
    
    /**
     * 发送指令
     */
    fun isCommandOk(cmd: String, arg: String): Boolean {
        try {
            // Any exception while sending or parsing makes this return false.
            val result = DpClient.sendCommand(cmd, "", arg, DeviceConfig.vendor)
            
            val parts = parseResponse(result)
            
            // Novatek passes only if the echoed Cmd starts with the sent command and Status starts
            // with "0". Other vendors pass unless Status is exactly "-2", so a reply with no
            // Status counts as success.
            return if (DeviceConfig.vendor == "NOVATEK") {
                (parts["Cmd"]?.startsWith(cmd) == true) && (parts["Status"]?.startsWith("0") == true)
            } else {
                parts["Status"] != "-2"
            }
        } catch (ex: java.lang.Exception) {
            return false
        }
    }
    
    /**
     * 获取指令
     */
    fun buildCommand(setting: String): String {
        return CommandBuilder.buildSetCommand(setting, DeviceConfig.vendor, DeviceConfig.getActiveConfig().isNewCmdSet)
    }
    
    /**
     * 解析响应内容
     */
    fun parseResponse(response: String): Map<String, String> {
        val map = HashMap<String, String>()
        
        val patternStr = "<(\\/?)(\\w+)[^>]*(\\/?)>+([-|\\w|\\.\\:]+)<(\\/?)(\\w+)[^>]*(\\/?)>+"
        val matcher = java.util.regex.Pattern.compile(patternStr).matcher(response)
        try {
            while (matcher.find()) {
                val one = matcher.group()
                // Each key is the full text of the opening tag, attributes included, and a
                // repeated tag keeps only its last value.
                val left = one.substring(one.indexOf("<") + 1, one.indexOf(">"))
                val right = one.substring(one.indexOf(">") + 1, one.indexOf("</"))
                map[left] = right
            }
        } catch (e: Exception) {
        }
        
        return map
    }
    
}
