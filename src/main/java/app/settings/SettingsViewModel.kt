/*
 * Reads a device's current settings and keeps each one as an observable string in settingValues,
 * keyed by setting id. loadSettings walks settingItems, which must be filled before it is called.
 * For each key not yet known it sends a query through DpClient and hands the reply to
 * processResponse. ALTEK replies are used raw; other vendors' replies are parsed as XML and
 * accepted only when their Status is "0". processResponse also writes dateFormat and timeFormat,
 * which loadSettings then folds into one date_format index. Loaded values are also recorded as
 * Analytics crash keys, except for the device-info keys.
 */
package app.settings

import android.app.Application
import android.content.Context
import android.net.wifi.WifiManager
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.device.DeviceConfig
import app.device.SingleLiveEvent
import app.firmware.PreferencesHelper
import app.home.BaseViewModel
import app.net.Analytics
import app.net.DpClient
import app.settings2.ByteSizeFormatter
import app.settings2.CommandBuilder
import app.settings2.SettingsKeys
import app.settings2.VersionUtils
import com.evlatra.cvr.settings.data.SettingItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.text.DecimalFormat

class SettingsViewModel(application: Application) : BaseViewModel(application)
{
    val tagRegex = Regex("<(\\/?)(\\w+)[^>]*(\\/?)>+")
    /**
     * Passed as the used amount to formatCardCapacity; while it is 0, the whole reported capacity
     * counts as free.
     */
    var cardCapacity :Long = 0
    val cmdStringName = "CmdString"
    val successStatus = "0"
    val app: Application = application
    var settingItems = arrayListOf<SettingItem>()
    /**
     * A non-null entry marks a key as loaded, so loadSettings skips it. Updates replace the field
     * object rather than calling set, so anyone holding the previous field does not see the new
     * value.
     */
    @JvmField val settingValues: HashMap<String, ObservableField<String>> = hashMapOf()
    val loading = MutableLiveData<Boolean>().apply { postValue(true) }
    val updatedEvent = SingleLiveEvent<Boolean>().apply { postValue(false) }

    // set when the device reports language option 1
    @JvmField var languageChanged = false
    /**
     * Written by processResponse and read at the end of loadSettings to build the combined
     * date_format index. A timeFormat of -1 marks an ALTEK date_format reply that already includes
     * the time format.
     */
    @JvmField var dateFormat = 0
    @JvmField var timeFormat = 0

    var pendingWifiSsid = ""
    var pendingWifiPassword = ""

    /**
     * Can be called again safely: only keys still missing from settingValues are queried, except
     * date_format, which is rebuilt on every call.
     */
    suspend fun loadSettings()
    {
        // Checked before the loop, because the loop itself fills exposure_value. This way the
        // ALTEK remap below runs only on the first load and never remaps an already mapped value.
        val exposureLoaded = settingValues["exposure_value"] != null
        for (item in settingItems) {
            val key = item.id

            // These keys are actions, not stored settings, so they get "0" without a device query.
            if (key == "time_sync" || key == "format_card" || key == "reset") {
                settingValues[key] = ObservableField("0");
                continue;
            }

            if (settingValues[key] != null)
                continue

            // sendCommand swallows exceptions and returns "", which processResponse treats as a
            // failed reply and stores as "0".
            val response = withContext(Dispatchers.IO) {
                sendCommand(buildCommand(key))
            }

            processResponse(key, response)

            // Keys that processResponse left unset, such as a failed Status or language, are
            // recorded as "".
            persistSetting(key, settingValues[key]?.get() ?: "")
        }

        // processResponse puts time_format only into timeFormat and never into settingValues, so
        // for NOVATEK this block always queries it again. A missing Value becomes "0".
        if (settingValues["time_format"] == null &&
            DeviceConfig.vendor == "NOVATEK") {
            val xmlMap = parseXmlMap(sendCommand(CommandBuilder.build("time_format",
                isNewCmdSet = isNewCmdSet())))
            settingValues["time_format"] = ObservableField(xmlMap["Value"] ?: "0")
            timeFormat = xmlMap["Value"]?.toIntOrNull() ?: 0
        }

        // wifi_password: NOVATEK replies with XML, other vendors with the raw string
        if (settingValues["wifi_password"] == null) {
            val response = sendCommand(CommandBuilder.build("wifi_password",
                DeviceConfig.vendor, isNewCmdSet()))
            val xmlMap = parseXmlStrings(response)

            if (DeviceConfig.vendor == "NOVATEK")
                settingValues["wifi_password"] = ObservableField(xmlMap["String"] ?: "12345678")
            else
                settingValues["wifi_password"] = ObservableField(response)
        }

        //for date_format: combine date and time format into one option index
        var DF = dateFormat
        val TF = timeFormat
        DF = if (DeviceConfig.vendor == "NOVATEK") {
            when (DF) {
                0 -> {
                    if (TF == 0) 0 else 1
                }
                1 -> {
                    if (TF == 0) 2 else 3
                }
                else -> {
                    if (TF == 0) 4 else 5
                }
            }
        }
        else {
            if (TF != -1)
            when (DF) {
                0 -> {
                    if (TF == 1) 0 else 1
                }
                1 -> {
                    if (TF == 1) 2 else 3
                }
                else -> {
                    if (TF == 1) 4 else 5
                }
            }
            else DF
        }

        settingValues["date_format"] = ObservableField(DF.toString())

        // Turns ALTEK's raw exposure code into an option index, with a missing value treated as
        // "0" and becoming "4". The loop already recorded the raw code, so the crash key is
        // overwritten with the mapped value.
        if (DeviceConfig.vendor == "ALTEK" && !exposureLoaded) {
            val exposure = settingValues["exposure_value"]?.get()
            val value = mapExposureValue(exposure ?: "0")

            settingValues["exposure_value"] = ObservableField(value)

            if (shouldPersist("exposure_value"))
                Analytics.setCrashKey("exposure_value", value)
        }
    }

    private fun processResponse(key: String, response: String)
    {
        val xmlMap: Map<String, String>;
        var value: String? = null

        // "" is also what sendCommand returns after an exception, so transport errors and device
        // error codes all end up as "0".
        if (response == "" || response == "-1" || response == "-2") {
            settingValues[key] = ObservableField("0");
        }
        else if (DeviceConfig.vendor == "ALTEK") {
            settingValues[key] = ObservableField(response)

            if (key == "date_format") {
                // ALTEK reports date and time format in one value, so -1 tells loadSettings to use
                // dateFormat unchanged.
                dateFormat = response.toInt()
                timeFormat = -1
            }
            else if (key == "wifi_ssid")
                settingValues[key] = ObservableField(response)
        }
        else {
            xmlMap = parseXmlMap(response)
            val status = xmlMap["Status"]

            // A non-success reply leaves the key unset, so the next loadSettings call queries it
            // again.
            if (status != successStatus)
                return

            // Text settings carry their payload in a String tag, and numeric ones in a Value tag.
            value = if (key == "wifi_ssid" || key == "wifi_password" || key == "firmware_version") xmlMap["String"] else xmlMap["Value"]

            if (key == "date_format") {
                dateFormat = value?.toInt() ?: 0
            }
            else if (key == "time_format") {
                timeFormat = value?.toInt() ?: 0
            }
            else if (key == "firmware_version") {
                val ver = VersionUtils.normalize(value ?: "0.0")
                val model: String
                val modelFirmwareVer: String

                // In connected mode 1, modelCode and firmwareVersion identify the device;
                // otherwise model and version do. When the stored in-app version is newer, the
                // field shows "current->stored". Otherwise it shows the normalized version, or ""
                // when that is "0".
                if (isDeviceConnected() && DeviceConfig.selectedMode == 1) {
                    model = DeviceConfig.modelCode
                    modelFirmwareVer = DeviceConfig.firmwareVersion
                }
                else {
                    model = DeviceConfig.model ?: ""
                    modelFirmwareVer = DeviceConfig.version
                }

                settingValues[key] = if (isFirmwareNewer(model, modelFirmwareVer))
                    ObservableField(formatFirmwareVersion(ver))
                else
                    ObservableField(if (ver != "0") ver else "")
            }
            else if (key == "card_capacity") {
                // A value of "0" yields "". A missing value parses to 0, and formatCardCapacity
                // then also returns "".
                settingValues[key] = if (value != "0")
                    formatCardCapacity(cardCapacity, value?.toLong() ?: 0L)
                else
                    ObservableField("")
            }
            else if (key == "wifi_ssid") {
                // parseXmlStrings is used here because its value pattern accepts spaces and
                // characters such as @ that parseXmlMap rejects. A fixed default name is used when
                // no String tag matches.
                val stringMap = parseXmlStrings(response)
                settingValues["wifi_ssid"] = ObservableField( stringMap["String"] ?: "DrivePro" )
            }
            else if (key == "wifi_password") {
                // Falls back to the wider parser when parseXmlMap found no String tag. The key
                // stays unset if neither parser finds a String tag.
                val password = value ?: parseXmlStrings(response)["String"]
                if (password != null)
                    settingValues[key] = ObservableField(password)
            }
            else if (key == "resolution") {
                // Stored as the position of the reply within the active config's
                // resolutionParameter list, not as the raw value.
                settingValues[key] = ObservableField(findResolutionIndex(value ?: "0"))
            }
            else if (key == "language") {
                // Only raises the flag; the language value itself is never stored in
                // settingValues.
                if (value == "1")
                    languageChanged = true
            }
            else {
                settingValues[key] = ObservableField(value ?: "")
            }

            // Dynamically update speed alarm options based on speed_unit
            if (key == "speed_unit" && value == "1")
                updateSpeedOptions(1)
        }
    }

    /**
     * Logs the command, then delegates to DpClient with the current vendor. Any exception yields
     * "".
     */
    fun sendCommand(cmd:String, par:String="", str:String="",
                    encoded:Boolean=false ): String
    {
        var result = ""

        try {
            appendLog("CMD", "$cmd $par $str")

            result = DpClient.sendCommand(cmd, par, str, DeviceConfig.vendor, encoded)
        }
        catch(e: Exception) {

        }

        return result
    }

    /**
     * Each match is an opening tag, a value, and a closing tag. The key is the text between the
     * first < and >, and the value runs up to </. For example,
     * "<Status>0</Status><Value>2</Value>" gives Status=0 and Value=2. Values may contain word
     * characters, -, |, . and :. Empty elements do not match, and a repeated tag keeps its last
     * value.
     */
    private fun parseXmlMap(xmlString: String): Map<String, String>
    {
        val resultMap = mutableMapOf<String, String>()

        val patternTag: String = "<(\\/?)(\\w+)[^>]*(\\/?)>+"
        val patternValue = "([-|\\w|\\.\\:]+)"
        val patternTagValue: String = "$patternTag$patternValue$patternTag"
        val regexTagValue = Regex(patternTagValue)

        try {
            val matches = regexTagValue.findAll(xmlString)

            for (match in matches) {
                val xml = match.value
                val key = xml.substring(xml.indexOf("<") + 1, xml.indexOf(">"))
                val value = xml.substring(xml.indexOf(">") + 1, xml.indexOf("</"))

                resultMap[key] = value
            }
        }
        catch(e: Exception) {

        }

        return resultMap
    }

    /**
     * Same as parseXmlMap, except the value pattern allows spaces, @, [, ], ^, ~ and backslash but
     * not . or :. For example, "<String>My Cam</String>" gives String="My Cam".
     */
    private fun parseXmlStrings(xmlString: String):Map<String, String>
    {
        val resultMap = mutableMapOf<String, String>()
        val patternTag: String = "<(\\/?)(\\w+)[^>]*(\\/?)>+"
        val patternValue = "([-|\\ \\w|\\@\\[\\]\\^\\~\\\\]+)"
        val patternTagValue: String = "$patternTag$patternValue$patternTag"
        val regexTagValue = Regex(patternTagValue)

        try {
            val matches = regexTagValue.findAll(xmlString)

            for (match in matches) {
                val xml = match.value
                val key = xml.substring(xml.indexOf("<") + 1, xml.indexOf(">"))
                val value = xml.substring(xml.indexOf(">") + 1, xml.indexOf("</"))

                resultMap[key] = value
            }
        }
        catch(e: Exception) {

        }

        return resultMap
    }

    /**
     * Produces "device->stored", where the stored version is read from preferences keyed by model,
     * or by modelCode in connected mode 1. It defaults to "0.0.0" when nothing is stored.
     */
    fun formatFirmwareVersion(target: String): String {
        val fromVer = VersionUtils.normalize(target)
        var fromStoredPref = "0.0.0"

        if (isDeviceConnected() && DeviceConfig.selectedMode == 1) {
            fromStoredPref = PreferencesHelper.openPreferences(app,
                "context",
                DeviceConfig.modelCode,
                "model",
                "KEEP_FW_VER_",
                DeviceConfig.modelCode,
                "_IN_APP_FROM_FIREBASE", 0).getString(
                "KEY_STRING", "0.0.0") ?: return fromVer + "->" + VersionUtils.normalize(fromStoredPref)
        }
        else {
            fromStoredPref = PreferencesHelper.openPreferences(app,
                "context",
                DeviceConfig.model ?: "",
                "model",
                "KEEP_FW_VER_",
                DeviceConfig.model ?: "",
                "_IN_APP_FROM_FIREBASE", 0).getString(
                "KEY_STRING", "0.0.0") ?: "0.0.0"
        }

        return fromVer + "->" + VersionUtils.normalize(fromStoredPref)
    }

    /**
     * Gives "free / total GB", where each figure is the "MB" conversion divided by 1024.
     * applyPattern replaces the first pattern, so there is no grouping: 1234.5 prints as
     * "1234.50". Returns "" when cap is not above usedCap or when anything throws.
     */
    fun formatCardCapacity(usedCap:Long, cap:Long) : ObservableField<String>
    {
        try{
            if (cap > usedCap) {
                val avaCap = ByteSizeFormatter.convertToUnit(cap - usedCap, "MB") / 1024
                val indx = DecimalFormat("#,##0.##").apply { applyPattern("0.00") } .format(avaCap)

                val totCap = ByteSizeFormatter.convertToUnit(cap, "MB") / 1024
                val tots = DecimalFormat("#,##0.##").apply { applyPattern("0.00") } .format(totCap)

                val capacity = "$indx / $tots GB"

                return ObservableField(capacity)
            }
            else
                return ObservableField("")
        }
        catch(e:Exception){
            return ObservableField("")
        }
    }

    fun buildCommand(key: String): String =
        CommandBuilder.getCommand(key, DeviceConfig.vendor, isNewCmdSet())

    fun buildSetCommand(key: String): String =
        CommandBuilder.buildSetCommand(key, DeviceConfig.vendor, isNewCmdSet())

    /**
     * Fixed table from ALTEK exposure codes to option indices; for example "3" gives "0" and "7"
     * gives "1". Any other input gives "7".
     */
    fun mapExposureValue(value: String) : String
    {
        return when(value) {
            "0" -> "4"
            "1" -> "2"
            "2" -> "6"
            "3" -> "0"
            "4" -> "8"
            "5" -> "3"
            "6" -> "5"
            "7" -> "1"
            else -> {
                "7"
            }
        }
    }

    /**
     * Returns the first matching index as a string. An unmatched value also returns "0", so it
     * cannot be told apart from the first entry.
     */
    fun findResolutionIndex(value: String): String
    {
        val rs = DeviceConfig.getActiveConfig().resolutionParameter

        for (i in rs.indices) {
            if (rs[i] == value) {
                return i.toString()
            }
        }

        return "0"
    }

    /**
     * Only an explicit true counts; a null flag means the old command set.
     */
    fun isNewCmdSet() =
        DeviceConfig.getActiveConfig().isNewCmdSet == true

    /**
     * Needs settings to be enabled and a non-empty secondaryIp.
     */
    fun isDeviceConnected() =
        DeviceConfig.isSettingsEnabled() && DeviceConfig.secondaryIp != ""

    /**
     * Compares the device's firmware against the version stored for this model, using "0.0.0" when
     * nothing is stored.
     */
    fun isFirmwareNewer(model:String, curDpFwVer:String): Boolean
    {
        val storedVer = PreferencesHelper.openPreferences(
            app,
            "context",
            model,
            "model",
            "KEEP_FW_VER_",
            model,
            "_IN_APP_FROM_FIREBASE", 0)
            .getString("KEY_STRING", "0.0.0")

        return VersionUtils.isUpdateAvailable(curDpFwVer, storedVer ?: "0.0.0")
    }

    private fun persistSetting(key: String, value: String)
    {
        if (shouldPersist(key))
            Analytics.setCrashKey(key, value)
    }

    // device-info keys are not persisted
    fun shouldPersist(key: String): Boolean =
        key != "card_capacity" && key != "firmware_version" && key != "wifi_ssid" &&
            key != "wifi_password" && key != "language" && key != "time_format" &&
            key != "date_format"

    /**
     * The history is a JSON object keyed by BSSID. Only an existing entry for the current BSSID is
     * updated; otherwise nothing is written. A missing or empty history string makes JSONObject
     * throw, and the write is silently skipped.
     */
    fun updateDpWifiInfo(ssid: String, password: String)
    {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                var prefs = app.getSharedPreferences(
                    "CONNECTED_DP_WIFI_HISTORY", Context.MODE_PRIVATE)
                var prevInfo = prefs.getString("KEY_STRING", "")

                var historyObj = JSONObject(prevInfo)
                var wifiManager = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
                var bssid = wifiManager.connectionInfo.bssid

                var oldInfoJsonIterator = historyObj.keys()

                while(oldInfoJsonIterator.hasNext()) {
                    var oldInfoJsonHashBSSID:String = oldInfoJsonIterator.next()

                    if (bssid == oldInfoJsonHashBSSID) {
                        var jsonObject = JSONObject(historyObj.get(oldInfoJsonHashBSSID).toString())

                        jsonObject.put("DP_WIFI_SSID", ssid)
                        jsonObject.put("DP_WIFI_PASSWORD", password)
                        historyObj.put(bssid, jsonObject)

                        val endResult = historyObj.toString()

                        prefs = app
                            .getSharedPreferences("CONNECTED_DP_WIFI_HISTORY", Context.MODE_PRIVATE)
                        prefs.edit().putString("KEY_STRING", endResult).commit()
                    }
                }
            }
            catch (e: Exception) {
            }
        }

        // Set right away, before the background write finishes and even if nothing is written.
        updatedEvent.value = true
    }

    /**
     * Gives all three alarm items the same option list built for the given unit. processResponse
     * calls it only when speed_unit is "1".
     */
    fun updateSpeedOptions(speedUnit: Int)
    {
        // Update the speed alarm settings dynamically
        val newOptions = SettingsKeys.getSpeedLimitOptions(app, speedUnit)

        for (item in settingItems)
            if (item.id == "speed_alarm" || item.id == "lane_departure" || item.id == "forward_collision")
                item.options = newOptions
    }

    /**
     * Resets the loading flag that was posted as true at construction.
     */
    override fun onCleared() {
        loading.value = false
    }
}
