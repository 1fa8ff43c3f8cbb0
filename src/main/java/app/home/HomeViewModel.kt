/*
 * Drives a dash camera connection over Wi-Fi and keeps the app's record of that camera. connectDP
 * or initConnection binds the process to Wi-Fi, then probes the camera by vendor:
 * tryConnectNovatek sends a GET_DEVICE command, and tryConnectAltek sends UDP datagrams and reads
 * a reply. Failed probes go through retryConnection, which may switch vendors. A successful probe
 * saves the camera to a BSSID-keyed history in SharedPreferences, copies its details into the
 * shared DeviceConfig singleton, and reports through the LiveData fields.
 * DeviceConfig.selectedMode picks which camera later commands address, so the time-sync and format
 * routines set and restore it around their commands.
 */
package app.home

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.device.AppConst
import app.device.DeviceConfig
import app.device.SingleLiveEvent
import app.media.CameraModel
import app.net.Analytics
import app.net.DpClient
import app.settings2.CommandBuilder
import app.settings2.VersionUtils
import app.settings2.WifiNetworkUtils
import com.evlatra.cvr.settings.data.SettingItem
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.NetworkInterface
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject

/**
 * Every device command goes through executeCmd, which replies with an XML-like string that
 * parseStatusMap turns into a map. Calls are blocking, so callers run them on Dispatchers.IO
 * coroutines in viewModelScope.
 */
class HomeViewModel(application: Application) : BaseViewModel(application) {
    private val app: Application = application
    val logTag = "DP_LOG"

    /**
     * Posted true when a connection attempt starts and false when it fails, is rejected, or when a
     * format finishes; onConnected does not clear it.
     */
    @JvmField
    val connecting = MutableLiveData<Boolean>()
    val syncing = MutableLiveData<Boolean>()
    /**
     * Camera entries built by loadConnectionHistory; the entry for the currently connected BSSID
     * comes first.
     */
    @JvmField
    val deviceList = MutableLiveData<ArrayList<CameraModel>>()
    /**
     * One-shot result of a connection attempt: true from onConnected, false after the retries run
     * out or when the model is unsupported.
     */
    val connectResult = SingleLiveEvent<Boolean>()
    /**
     * Set true only by syncDeviceList, after the secondary-camera loader reports success.
     */
    val connected = MutableLiveData<Boolean>().apply { value = false }
    /**
     * Holds the raw content of the last Status tag read by getSDCardStatus.
     */
    val sdCardStatus = MutableLiveData<String>().apply { value = "0" }
    val connectionFailed = MutableLiveData<Boolean>()
    val unsupportedModel = MutableLiveData<Boolean>().apply { value = false }

    /**
     * onValue and offValue are passed as the parameter of MOVIE_REC commands to start and stop
     * recording.
     */
    private val onValue = "1"
    private val offValue = "0"
    /**
     * Counts retries for the current connection; retryConnection increments it and only
     * onConnected resets it to zero.
     */
    private var connectAttempts = 0
    /**
     * Incremented once for each connectDP call.
     */
    @JvmField
    var connectCount = 0
    /**
     * Reset to zero at the start of each connectDP call.
     */
    @JvmField
    var wifiCallbackCount = 0
    /**
     * Counts Novatek probes. Together with altekAttempts it decides which vendor retryConnection
     * tries next. Nothing in this class resets either counter.
     */
    @JvmField
    var novatekAttempts = 0
    @JvmField
    var altekAttempts = 0
    private val maxConnectAttempts = 4
    /**
     * Vendor passed to the last connectDP call. tryConnectAltek logs socket errors only when this
     * is ALTEK.
     */
    private var connectedVendor = ""

    /** Returns true if vendor is NOVATEK */
    fun isNovatek(): Boolean = DeviceConfig.vendor == "NOVATEK"
    /** Returns true if settings are enabled and secondary IP is available */
    fun isDeviceReady(): Boolean = DeviceConfig.isSettingsEnabled() && DeviceConfig.secondaryIp != ""
    /** Returns true if the app should show a rating prompt (browser and live view entered twice in total, not yet rated). */
    fun shouldShowRating(context: Context): Boolean {
        // Each counter has its own preferences file under the same key. Example: browser 1 and
        // live view 1 give a total of 2, so the result is true unless APP_RATED is set; a total of
        // 3 returns false.
        var shared = context.getSharedPreferences("TIMES_OF_ENTER_IN_BROWSER", Context.MODE_PRIVATE)
        val browserCount = shared?.getInt("KEY_INTEGER", 0) ?: 0
        shared = context.getSharedPreferences("TIMES_OF_ENTER_IN_LIVE_VIEW", Context.MODE_PRIVATE)
        val liveViewCount = shared?.getInt("KEY_INTEGER", 0) ?: 0
        val totalCount = browserCount + liveViewCount
        var shouldShow = false
        var alreadyRated = false
        if (totalCount == 2){
            shared = context.getSharedPreferences("APP_RATED", Context.MODE_PRIVATE)
            alreadyRated = shared.getBoolean("KEY_BOOLEAN", false)
            if (!alreadyRated) shouldShow = true
        }
        return shouldShow
    }

    /** Apply device info JSON to DeviceConfig and rebuild the setting items */
    private fun applyDeviceInfo(json: JSONObject) {
        // The casts and get calls throw if a key is missing or not a String. The catch below then
        // stops the update partway, leaving the fields assigned before the failure changed.
        try {
            DeviceConfig.model = json.get("DP_MODEL") as String
            // These two values are read and discarded, so a missing SSID or WO still aborts the
            // update.
            json.get("DP_WIFI_SSID") as String
            json.get("DP_WO") as String
            DeviceConfig.name = json.get("DP_Product_Name") as String
            DeviceConfig.version = json.get("DP_FW_VER") as String
            DeviceConfig.settingsEnabled = json.get("DP_DUAL_CAM_MODE") as String
            DeviceConfig.vendor = json.get("TAG_DP_VENDOR") as String
            if (json.get("TAG_DP_IP") != "") DeviceConfig.ipAddress = json.get("TAG_DP_IP") as String
            // ALTEK always streams over rtsp. For other vendors the stored protocol is lowercased,
            // so "HTTP" becomes "http".
            if (DeviceConfig.vendor == "ALTEK") DeviceConfig.protocol = "rtsp" else if (json.get("TAG_DP_LIVEVIEW_PROTOCOL") != null) DeviceConfig.protocol = (json.get("TAG_DP_LIVEVIEW_PROTOCOL") as String).lowercase(Locale.getDefault())
            if (DeviceConfig.selectedMode == 0) DeviceConfig.settingItems.clear() else DeviceConfig.visibleSettings.clear()
            // After this line settingItems is always empty, whatever selectedMode is, before being
            // rebuilt from the model's config.
            DeviceConfig.settingItems.clear()

            val config = DeviceConfig.createConfig(DeviceConfig.model)
            DeviceConfig.primaryConfig = config

            val isNewResolution = config.isNewResolution(DeviceConfig.version)
            for (entry in config.getSettingsOptions().entries) {
                if (!DeviceConfig.isSettingHidden(entry.key)) {
                    // The resolution item gets the firmware-dependent isNewResolution value only
                    // when the config supports the new resolution set for this firmware version;
                    // otherwise it uses the option value from the map.
                    val item: SettingItem = if (entry.key == "resolution" && config.supportNewResolution(DeviceConfig.version)) {
                        SettingItem(entry.key, isNewResolution)
                    } else {
                        SettingItem(entry.key, entry.value)
                    }
                    DeviceConfig.settingItems.add(item)
                }
            }
            // Clears the secondary IP on every successful apply, so isDeviceReady returns false
            // until other code sets a new one.
            DeviceConfig.setSecondaryIp("")
        } catch (exception: Exception) {
        }
    }

    /** Parse XML status string into key-value map */
    fun parseStatusMap(status: String): Map<String, String> {
        // Only a tag pair with plain text between its tags matches. For example,
        // "<Function><Cmd>3012</Cmd><Status>0</Status></Function>" gives {Cmd=3012, Status=0},
        // because "<Function>" is directly followed by "<". A repeated key keeps its last value,
        // and an empty input gives an empty map.
        val statusMap = mutableMapOf<String, String>()
        val tagPattern = "<(\\/?)(\\w+)[^>]*(\\/?)>+([-|\\ \\w|\\.\\:\\@\\[\\]\\^\\~\\\\]+)<(\\/?)(\\w+)[^>]*(\\/?)>+"
        val tagRegex = Pattern.compile(tagPattern)
        val tagMatcher = tagRegex.matcher(status)
        try {
            while (tagMatcher.find()) {
                val entry = tagMatcher.group()
                // The key is the text between the first "<" and the first ">", so any attributes
                // inside the opening tag become part of the key.
                val key = entry.substring(entry.indexOf("<") + 1, entry.indexOf(">"))
                val value = entry.substring(entry.indexOf(">") + 1, entry.indexOf("</"))
                statusMap[key] = value
            }
        } catch (exception: Exception) { }
        return statusMap
    }

    /** Build device info JSON from parsed status map */
    private fun buildDeviceJson(status: Map<String, String>): JSONObject {
        // org.json's put with a null value stores no entry. A missing ModelName or Version
        // therefore leaves its key out, and applyDeviceInfo later aborts on it.
        val deviceJson = JSONObject()
        deviceJson.put("DP_Product_Name", status["ModelName"])
        deviceJson.put("DP_MODEL", getModelId(status))
        deviceJson.put("DP_WIFI_SSID", status["SSID"] ?: "")
        deviceJson.put("DP_WO", status["WO"] ?: "")
        deviceJson.put("DP_DUAL_CAM_MODE", status["WirelessDualCam"] ?: "0")
        deviceJson.put("DP_FW_VER", status["Version"])
        deviceJson.put("TAG_DP_VENDOR", status["TAG_DP_VENDOR"] ?: "NOVATEK")
        deviceJson.put("TAG_DP_IP", status["TAG_DP_IP"] ?: "")
        deviceJson.put("TAG_DP_LIVEVIEW_PROTOCOL", status["Liveview"] ?: "http")
        return deviceJson
    }

    /**
     * get connected WiFi BSSID, the key to store connected history
     * @return  current connected WiFi BSSID
     */
    fun getConnectedBssid(): String? {
        // Returns whatever BSSID WifiManager reports for the current connection, which may be
        // null; saveConnectionHistory then saves nothing.
        val wifiManager = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        return wifiInfo.bssid
    }

    /**
     * A PID of "123" gives "DP123". Without a PID the ModelName is used, and without either the
     * result is "".
     */
    private fun getModelId(status: Map<String, String>): String {
        return status["PID"]?.let { "DP$it" } ?: status["ModelName"] ?: ""
    }

    /**
     * Returns "" when the key is absent instead of throwing, so one incomplete history entry does
     * not abort the whole list.
     */
    private fun getStringOrEmpty(json: JSONObject, key: String): String {
        return try {
            json.getString(key)
        } catch (exception: Exception) {
            ""
        }
    }

    /**
     * Kotlin's nullable equals gives false when Status is missing. A reply built by executeCmd's
     * exception path therefore fails either way: through its Exception key, or through its missing
     * Status key.
     */
    fun isSuccess(status: Map<String, String>): Boolean {
        val exception = status["Exception"]
        val statusCode = status["Status"]
        return exception == null && statusCode.equals("0")
    }

    /** Query the secondary camera and store its info; returns true on success */
    fun updateSubCamInfo(): Boolean {
        // Uses whatever camera DeviceConfig.selectedMode currently addresses, so the caller must
        // select the secondary camera first.
        val status = parseStatusMap(executeCmd(buildGetCommand("GET_DEVICE")))
        return if (isSuccess(status)) {
            val deviceJson = JSONObject()
            deviceJson.put("DP_Product_Name", status["ModelName"])
            deviceJson.put("DP_MODEL", getModelId(status))
            deviceJson.put("DP_FW_VER", status["Version"])
            deviceJson.put("TAG_DP_LIVEVIEW_PROTOCOL", status["Liveview"] ?: "http")
            DeviceConfig.parseDeviceInfo(deviceJson)
            Analytics.setCrashKey("SubCam FwVersion", status["Version"] ?: "")
            try {
                val model = getModelId(status)
                // Indexing the JSONObject throws JSONException when DP_FW_VER was left out (a null
                // Version), and the catch stores "0.0.0" instead.
                val fwVersion = (deviceJson["DP_FW_VER"] ?: "0.0.0") as String
                saveFirmwareVersion(model, fwVersion)
            } catch (exception: JSONException) {
                saveFirmwareVersion(getModelId(status), "0.0.0")
            }
            true
        } else {
            false
        }
    }

    /**
     * History is one JSON object stored as a string. It is keyed by BSSID, and each value is the
     * device JSON from buildDeviceJson.
     */
    private fun saveConnectionHistory(deviceJson: JSONObject) {
        val bssid = getConnectedBssid() ?: return
        var history: JSONObject
        try {
            val historyJson = app.getSharedPreferences("CONNECTED_DP_WIFI_HISTORY", Context.MODE_PRIVATE).getString("KEY_STRING", "")
            // A missing or unparsable history string, including the "" default, starts a fresh
            // object.
            history = JSONObject(historyJson)
        } catch (exception: Exception) {
            history = JSONObject()
        }

        var password: Any = ""
        try {
            // Copies any password saved earlier for this BSSID into the new entry, so reconnecting
            // does not lose it.
            password = (history.get(bssid) as JSONObject).get("DP_WIFI_PASSWORD")
        } catch (exception: Exception) { }
        if (password != "") deviceJson.put("DP_WIFI_PASSWORD", password)

        try {
            val ssid = deviceJson.getString("DP_WIFI_SSID")
            val iterator = history.keys()
            var found = false
            while (iterator.hasNext()) {
                val ssidTag = iterator.next()
                // An entry under this fixed key is dropped only when its SSID equals the SSID
                // being saved. Entries under real BSSIDs are never removed here.
                if (ssidTag == "02:00:00:00:00:00") {
                    val item = history.get(ssidTag) as JSONObject
                    if (ssid == item.get("DP_WIFI_SSID")) found = true
                }
            }
            if (found) history.remove("02:00:00:00:00:00")
        } catch (exception: Exception) { }

        history.put(bssid, deviceJson)
        // commit writes synchronously, so loadConnectionHistory, which runs right after on the
        // same coroutine, reads the new entry.
        app.getSharedPreferences("CONNECTED_DP_WIFI_HISTORY", Context.MODE_PRIVATE).edit().putString("KEY_STRING", history.toString()).commit()
        Log.d(logTag, "connection history saved, ${history.length()} devices")
        try {
            // A missing DP_FW_VER throws JSONException rather than returning null, and the catch
            // stores "0.0.0".
            val model = (deviceJson["DP_MODEL"] ?: "") as String
            val fwVersion = (deviceJson["DP_FW_VER"] ?: "0.0.0") as String
            saveFirmwareVersion(model, fwVersion)
        } catch (exception: JSONException) {
            val model = (deviceJson["DP_MODEL"] ?: "") as String
            saveFirmwareVersion(model, "0.0.0")
        }
    }

    /**
     * Each model has its own preferences file. The stored version only moves up: with "1.2.0"
     * saved, "1.1.0" is ignored when VersionUtils.parseVersion ranks it lower. Nothing is written
     * for DP230-series devices.
     */
    private fun saveFirmwareVersion(model: String, fwVersion: String) {
        val prefs = app.getSharedPreferences("KEEP_FW_VER_" + model + "_IN_APP_FROM_FIREBASE", Context.MODE_PRIVATE)
        val savedVersion = prefs.getString("KEY_STRING", "0.0.0") ?: "0.0.0"
        if (VersionUtils.parseVersion(fwVersion) > VersionUtils.parseVersion(savedVersion)) {
            if (!DeviceConfig.isDp230Series()) {
                app.getSharedPreferences("KEEP_FW_VER_" + model + "_IN_APP_FROM_FIREBASE", Context.MODE_PRIVATE)
                    .edit().putString("KEY_STRING", fwVersion).apply()
            }
        }
    }

    /**
     * The command string depends on both the vendor and the active config's isNewCmdSet flag, so
     * DeviceConfig must already hold the device's vendor and config.
     */
    fun buildGetCommand(type: String): String {
        val newCmd = usesNewCmdSet()
        val vendor = DeviceConfig.vendor
        return CommandBuilder.build(type, vendor, newCmd)
    }

    private fun buildSetCommand(type: String): String {
        val newCmd = usesNewCmdSet()
        val vendor = DeviceConfig.vendor
        return CommandBuilder.buildSetCommand(type, vendor, newCmd)
    }

    fun usesNewCmdSet(): Boolean {
        return DeviceConfig.getActiveConfig().isNewCmdSet
    }

    /**
     * Reuses one CompletableDeferred per call. From Android Q on, WifiNetworkCallback receives it
     * wrapped in a Ref and decides the await below.
     */
    fun connectDP(ssid: String, password: String, vendor: String) {
        wifiCallbackCount = 0
        connectCount++
        viewModelScope.launch {
            connecting.postValue(true)
            Log.d(logTag, "ssid: $ssid")
            val wifiConnected = CompletableDeferred<Boolean>()
            val connectivityManager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Below Android Q no request is made and the current Wi-Fi network is used as is; from
            // Q on, wifiConnected is completed through the callback and the await below depends on it.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                val networkRequest: NetworkRequest = NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .setNetworkSpecifier(
                        WifiNetworkSpecifier.Builder()
                            .setSsid(ssid)
                            .setWpa2Passphrase(password)
                            .build()
                    )
                    .build()
                connectivityManager.requestNetwork(networkRequest, WifiNetworkCallback(
                    this@HomeViewModel, Ref.ObjectRef<CompletableDeferred<Boolean>>().apply { element = wifiConnected }, connectivityManager
                ))
            } else {
                wifiConnected.complete(true)
            }
            // A false result ends the attempt here without probing the camera.
            if (!wifiConnected.await()) return@launch
            delay(500)
            val networks = connectivityManager.getAllNetworks()
            // Binds the process to each Wi-Fi network in turn, so the last one in getAllNetworks
            // order stays bound. Networks whose info lookup throws are skipped.
            for (network in networks) {
                val networkInfo: NetworkInfo? = try {
                    connectivityManager.getNetworkInfo(network)
                } catch (exception: Exception) {
                    continue
                }
                if (networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                    connectivityManager.bindProcessToNetwork(network)
                }
            }
            val currentTime = System.currentTimeMillis()
            val sharedPrefs = app.getSharedPreferences("LAST_CONNECT_TIME", Context.MODE_PRIVATE)
            val lastConnectTime = sharedPrefs.getLong("KEY_LONG", 0L)
            val intervalTime = 3000L
            // LAST_CONNECT_TIME is written only by a successful Novatek probe. Example: a connect
            // 1 000 ms earlier skips the probe, because 1 000 is not above 3 000. connectedVendor
            // is still updated.
            if (currentTime - lastConnectTime > intervalTime) {
                if (vendor == "NOVATEK") tryConnectNovatek() else if (vendor == "ALTEK") tryConnectAltek()
            }
            connectedVendor = vendor
        }
    }

    fun removeDevice(index: Int) {
        // The current list is handed over by reference in a Ref.ObjectRef, together with the index
        // to remove.
        val list = Ref.ObjectRef<ArrayList<CameraModel>>().apply { element = deviceList.value }
        viewModelScope.launch(block = RemoveDeviceTask(this, list, index, null) as suspend CoroutineScope.() -> Unit)
    }

    fun onSocketConnected(password: String) {
        viewModelScope.launch { OnSocketConnectedCoroutine(this@HomeViewModel, password).run() }
    }

    /**
     * Binds the process to Wi-Fi the same way connectDP does, but makes no network request and
     * does not check LAST_CONNECT_TIME.
     */
    fun initConnection(vendor: String) {
        val connectivityManager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networks = connectivityManager.getAllNetworks()
        for (network in networks) {
            val networkInfo: NetworkInfo? = try {
                connectivityManager.getNetworkInfo(network)
            } catch (exception: Exception) {
                continue
            }
            if (networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                connectivityManager.bindProcessToNetwork(network)
            }
        }
        connecting.postValue(true)
        viewModelScope.launch(Dispatchers.IO) {
            val wifi = app.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val ipAddress = wifi.connectionInfo.ipAddress
            val octets = listOf(
                ipAddress and 0xFF,
                ipAddress shr 8 and 0xFF,
                ipAddress shr 16 and 0xFF,
                ipAddress shr 24 and 0xFF
            )
            var shouldDelay = true
            // An all-zero address, meaning no address yet, always gets the 3-second delay.
            if (octets != listOf(0, 0, 0, 0)) {
                try {
                    if (((octets[0] == 192 && octets[1] == 168) && octets[2] == 0 &&
                        octets[3] in 2..5) || ((octets[2] == 255) &&
                        octets[3] in 2..5)) shouldDelay = false
                } catch (exception: Exception) { }
                try {
                    if (octets[0] != 192 || octets[1] != 168) {
                    } else if (octets[2] != 1) {
                    } else if (!(octets[3] in 12..15 || octets[3] in
                            33..52)) {
                    } else {
                        shouldDelay = false
                    }
                } catch (exception: Exception) { }
            }
            if (shouldDelay) delay(3000)
            if (vendor == "NOVATEK") tryConnectNovatek() else if (vendor == "ALTEK") tryConnectAltek()
        }
    }

    private fun onConnected(){
        // Resets the retry budget so the next connection starts with the full four retries, and
        // points later commands at selectedMode 0.
        connectAttempts = 0
        DeviceConfig.selectedMode = 0
        connectResult.postValue(true)
        val deviceName = DeviceConfig.getName()
        var eventName = deviceName
        // DP200 and DP220 are logged as DP200N and DP220N; every other name is logged unchanged.
        if (deviceName == "DP200" || deviceName == "DP220") eventName = deviceName + "N"
        Analytics.logEvent(app, eventName, Bundle())
    }
    fun loadConnectionHistory() {
        // A missing history reads as "", which JSONObject rejects. The catch then leaves
        // deviceList unposted, and the same happens when any entry is malformed.
        val list = ArrayList<CameraModel>()
        try {
            val historyString = app.getSharedPreferences("CONNECTED_DP_WIFI_HISTORY",
                Context.MODE_PRIVATE).getString("KEY_STRING", "")
            val historyJson = JSONObject(historyString)
            val iterator = historyJson.keys()
            while (iterator.hasNext()) {
                val bssid = iterator.next()
                Log.d(logTag, bssid)
                val deviceJson = JSONObject(historyJson.get(bssid).toString())
                val model = getStringOrEmpty(deviceJson, "DP_MODEL")
                val ssid = getStringOrEmpty(deviceJson, "DP_WIFI_SSID")
                val isDualCamMode = getStringOrEmpty(deviceJson, "DP_DUAL_CAM_MODE") == "1"
                val camera = CameraModel(model, ssid, bssid, isDualCamMode)
                val connectedBssid = getConnectedBssid()
                // Keeps the currently connected camera at index 0, while the other cameras follow
                // the key order of the JSON object.
                if (connectedBssid == bssid) list.add(0, camera) else list.add(camera)
            }
            // A blank CameraModel goes to index 0 only while the rating condition holds, Wi-Fi is
            // connected, and no successful connection has been reported.
            if (shouldShowRating(app) && WifiNetworkUtils.isWifiConnected(app)
                && connectResult.value != true) {
                val camera = CameraModel("", "", "", false)
                list.add(0, camera)
            }
            deviceList.postValue(list)
        } catch (exception: Exception) { }
    }

    /** Log device info to analytics and remember whether an Altek device was connected */
    fun saveDeviceInfo(status: Map<String, String>) {
        // Missing status fields are sent as "" rather than skipped.
        Analytics.setCrashKey("Vendor", status["TAG_DP_VENDOR"] ?: "")
        Analytics.setCrashKey("Model", status["ModelName"] ?: "")
        Analytics.setCrashKey("WiFi SSID", status["SSID"] ?: "")
        Analytics.setCrashKey("FwVersion", status["Version"] ?: "")
        Analytics.setCrashKey("WO", status["WO"] ?: "")
        var ip: String? = status["TAG_DP_IP"]
        if (ip == null) ip = WifiNetworkUtils.getIpAddressString(app)
        Analytics.setCrashKey("WiFi IP", ip ?: "")
        Analytics.setUserProperty(app, "DP_Model", status["ModelName"] ?: "")
        Analytics.setUserProperty(app, "FW_Version", status["Version"] ?: "")
        // The two checks together store true only for ALTEK. Any other vendor, or no vendor,
        // stores false.
        if (status["TAG_DP_VENDOR"] != null) {
            val hasAltek = status["TAG_DP_VENDOR"] == "ALTEK"
            app.getSharedPreferences("HAS_CONNECTED_ALTEK", Context.MODE_PRIVATE).edit().putBoolean("KEY_BOOLEAN", hasAltek).apply()
        }
        if (status["TAG_DP_VENDOR"] == null) {
            app.getSharedPreferences("HAS_CONNECTED_ALTEK", Context.MODE_PRIVATE).edit().putBoolean("KEY_BOOLEAN", false).apply()
        }
        // Settings-enabled devices are reported as DP620 ahead of the DP230 check; only the
        // remaining devices use DeviceConfig.model.
        val model = when {
            DeviceConfig.isSettingsEnabled() -> "DP620"
            DeviceConfig.isDp230Series() -> "DP230DE"
            else -> DeviceConfig.model
        }
        val modelBundle = Bundle()
        modelBundle.putString("Model", model)
        Analytics.logEvent(app, model, modelBundle)
        val analyticsBundle = Bundle()
        analyticsBundle.putString("content_type", model)
        Analytics.logEvent(app, "select_content", analyticsBundle)
    }

    /** Execute Altek UDP broadcast discovery to find the camera on the network */
    private fun tryConnectAltek() {
        // Counted before any network work, so a run that fails early still counts toward the
        // vendor switch in retryConnection.
        Log.d(logTag, "tryConnectAltek")
        altekAttempts++
        
        // Find all network broadcasts
        val broadcastAddresses = ArrayList<InetAddress>()
        val unicastAddress: InetAddress? = try {
            val wifi = app.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifi.dhcpInfo
            val ipAddr = wifiInfo.ipAddress
            val netmask = wifiInfo.netmask
            val broadcast = ipAddr and netmask or netmask.inv()
            val quads = ByteArray(4) { k -> (broadcast shr k * 8 and 0xFF).toByte() }
            InetAddress.getByAddress(quads)
        } catch (exception: Exception) {
            exception.printStackTrace()
            null
        }
        var broadcastAddr: InetAddress? = null
        try {
            var iface: InetAddress? = null
            val names = listOf("wlan0", "wl0.1", "wlan1", "tiwlan0", "eth0")
            val networks = NetworkInterface.getNetworkInterfaces()
            // Takes the first non-loopback address on an interface with one of the listed names.
            // Its interface's first non-null broadcast address becomes the second target.
            outerLoop@ while (networks.hasMoreElements()) {
                val network = networks.nextElement()
                val addresses = network.inetAddresses
                while (addresses.hasMoreElements()) {
                    val address = addresses.nextElement()
                    if (!address.isLoopbackAddress && names.contains(network.displayName)) {
                        iface = address
                        break@outerLoop
                    }
                }
            }
            // If no matching interface was found, iface stays null and the lookup throws into the
            // catch, leaving broadcastAddr null.
            val networkInterface = NetworkInterface.getByInetAddress(iface)
            val interfaceAddresses = networkInterface.interfaceAddresses
            val interfaceIt = interfaceAddresses.iterator()
            while (interfaceIt.hasNext()) {
                val address = interfaceIt.next()
                if (address.broadcast != null) {
                    broadcastAddr = address.broadcast
                    break
                }
            }
        } catch (exception: Exception) { exception.printStackTrace() }
        // Final send order: AppConst.cameraHost (when set) first, then the DHCP-derived broadcast,
        // then the interface broadcast. Any of them may be missing.
        unicastAddress?.let { broadcastAddresses.add(it) }
        broadcastAddr?.let { broadcastAddresses.add(it) }
        AppConst.cameraHost?.let { broadcastAddresses.add(0, InetAddress.getByName(it)) }
        
        // Setup socket for send/receive
        val udpSocket: DatagramSocket? = try {
            // The broadcast flag allows sending to broadcast addresses, and soTimeout limits each
            // receive to 5 seconds.
            DatagramSocket().apply {
                broadcast = true
                soTimeout = 5000
            }
        } catch (exception: Exception) {
            null
        }
        
        // Scan all network
        viewModelScope.launch(Dispatchers.IO) {
            if (udpSocket != null) {
                for (net in broadcastAddresses) {
                    val packetData = "".toByteArray()
                    // Sends an empty datagram to port 55777 of each target and treats the first
                    // datagram received as the camera's reply.
                    val sendPacket = DatagramPacket(packetData, packetData.size, net, 55777)

                    // Send broadcast message
                    try {
                        udpSocket.send(sendPacket)
                    } catch (exception: Exception){
                        if (connectedVendor == "ALTEK"){
                            Analytics.putValue("socketErr", exception.javaClass.toString())
                            Log.d(logTag, "Altek udp send exception: $exception")
                        }
                    }

                    // Receive device information
                    val receiveData = ByteArray(4096)
                    val receivePacket = DatagramPacket(receiveData, receiveData.size)
                    val altekResult: ByteArray
                    try {
                        udpSocket.soTimeout = 5000
                        udpSocket.receive(receivePacket)
                        // data returns the whole 4096-byte buffer, so the isNotEmpty check below
                        // passes after any successful receive. The decoded string also includes
                        // the unused zero bytes.
                        altekResult = receivePacket.data
                    } catch (exception: Exception) {
                        if (connectedVendor == "ALTEK"){
                            Log.d(logTag, "Altek udp receive exception: $exception")
                            Analytics.putValue("socketErr", exception.javaClass.toString())
                        }
                        // A timeout or receive error moves on to the next target. When all targets
                        // fail, the coroutine falls through to retryConnection.
                        continue
                    }

                    // Check result
                    if (altekResult.isNotEmpty()) {
                        var isSuccess = false
                        try {
                            val altekData = String(altekResult, 0, altekResult.size, Charsets.UTF_8)
                            val deviceIp = extractValue(altekData, "0.0.0.0", AppConst.PATTERN_ALTEK_IP)
                            val deviceVersion = extractValue(altekData, "00.00", AppConst.PATTERN_ALTEK_VERSION)
                            val deviceModelName = extractValue(altekData, "DP200", AppConst.PATTERN_ALTEK_MODEL)
                            // Takes the text between "SSID=" and the character before "FW". For
                            // example, "SSID=Cam1 FW=..." gives "Cam1". A reply without these
                            // markers makes substring throw, which counts as a failure.
                            val deviceSsid = altekData.substring(altekData.indexOf("SSID=") + 5, altekData.indexOf("FW") - 1)
                            val deviceStatus = HashMap<String, String>()
                            deviceStatus["TAG_DP_IP"] = deviceIp
                            deviceStatus["TAG_DP_VENDOR"] = "ALTEK"
                            // The "A" suffix marks an Altek model. With no PID in the map,
                            // getModelId uses this name, so the default model becomes DP200A.
                            deviceStatus["ModelName"] = deviceModelName + "A"
                            deviceStatus["Version"] = deviceVersion
                            deviceStatus["SSID"] = deviceSsid
                            deviceStatus["product_name"] = deviceModelName + "A"
                            // An unparsable version counts as an invalid device
                            val isInvalidVersion = try {
                                // Example: "1.05" is accepted. "0.90" and the "00.00" default are
                                // rejected, and so is any text that does not parse as a number.
                                deviceVersion.toDouble() < 1.0
                            } catch (exception: Exception) {
                                true
                            }
                            if (isInvalidVersion){
                                connectionFailed.postValue(false)
                                val analyticsBundle = Bundle()
                                analyticsBundle.putString("fwVer", deviceVersion)
                                Analytics.logEvent(app, "invalid_device", analyticsBundle)
                            } else {
                                val deviceJson = buildDeviceJson(deviceStatus)
                                saveConnectionHistory(deviceJson)
                                saveDeviceInfo(deviceStatus)
                                applyDeviceInfo(deviceJson)
                                isSuccess = true
                            }
                        } catch (exception: Exception) { Analytics.putValue("exception", exception.javaClass.toString()) }
                        if (isSuccess){
                            loadConnectionHistory()
                            onConnected()
                        } else {
                            // When connectionFailed does not read false, the loop tries the next
                            // target; otherwise the spinner is cleared and the scan ends.
                            if (connectionFailed.value != false) continue
                            connecting.postValue(false)
                        }
                        // Any reply that reaches this point ends the scan without a retry, whether
                        // it succeeded or not.
                        return@launch
                    }
                }
            }
            retryConnection("ALTEK")
        }
    }

    /** Execute Novatek device query to check if DP is connected */
    fun tryConnectNovatek() {
        Log.d(logTag, "tryConnectNovatek")
        novatekAttempts++
        viewModelScope.launch(Dispatchers.IO) {
            // The flag is written inside the async block and read only after await, so both
            // accesses happen in order.
            var isUnsupported = false
            val deferredResult = async {
                // Points GET_DEVICE and the commands that follow at selectedMode 0.
                setRecordingMode(0)
                val status = executeCmd(buildGetCommand("GET_DEVICE"))
                val map = parseStatusMap(status)
                if (isSuccess(map)) {
                    val deviceInfo = buildDeviceJson(map)
                    // A model id containing "DPB" is rejected outright: it posts unsupportedModel
                    // and a failed connectResult, with no retry.
                    if (deviceInfo.getString("DP_MODEL").contains("DPB")) {
                        unsupportedModel.postValue(true)
                        isUnsupported = true
                        return@async false
                    } else {
                        saveConnectionHistory(deviceInfo)
                        saveDeviceInfo(map)
                        applyDeviceInfo(deviceInfo)
                        // Save current time as the connect time to the device
                        val sharedPrefs = app.getSharedPreferences("LAST_CONNECT_TIME", Context.MODE_PRIVATE)
                        val currentTime = System.currentTimeMillis()
                        // commit stores the time synchronously; connectDP uses it to skip a probe
                        // started within 3 seconds of a success.
                        sharedPrefs.edit().putLong("KEY_LONG", currentTime).commit()
                        return@async true
                    }
                } else {
                    val analyticsBundle = Bundle()
                    val errorCode = map["Status"] ?: ""
                    analyticsBundle.putString("Error_code", errorCode)
                    Analytics.logEvent(app, "Connection_Failed", analyticsBundle)
                    // Records the exception text when the reply carried one, otherwise the Status
                    // code ("" when absent).
                    if (status.isNotEmpty() && map["Exception"] != null) {
                        Analytics.putValue("exception", map["Exception"]!!)
                    } else {
                        Analytics.putValue("statusCode_getInfo", map["Status"] ?: "")
                    }
                    return@async false
                }
            }
            val deviceInfoResult = deferredResult.await()
            if (!deviceInfoResult) {
                if (isUnsupported) {
                    Log.d(logTag, "onConnectFail")
                    connecting.postValue(false)
                    connectResult.postValue(false)
                } else {
                    retryConnection("NOVATEK")
                }
            } else {
                loadConnectionHistory()
                // Sub-camera loading runs only for settings-enabled devices and finishes before
                // onConnected reports success.
                if (DeviceConfig.isSettingsEnabled()) {
                    syncDeviceList()
                }
                onConnected()
            }
        }
    }

    /**
     * Waits one second, then allows retries while the counter is below 4 before incrementing it.
     * Counter values 0 to 3 retry, so four retries follow the first probe, and the fifth failure
     * posts false.
     */
    private suspend fun retryConnection(vendor: String) {
        delay(1000)
        if (connectAttempts++ < maxConnectAttempts) {
            // Novatek keeps being retried until two Novatek probes have run, after which Altek is
            // tried. After two Altek probes, retries switch to Novatek.
            if (vendor == "NOVATEK") {
                    if (novatekAttempts < 2) tryConnectNovatek() else tryConnectAltek()
            } else if (vendor == "ALTEK") {
                if (altekAttempts >= 2) tryConnectNovatek() else tryConnectAltek()
            }
        } else {
            Log.d(logTag, "onConnectFail")
            connecting.postValue(false)
            connectResult.postValue(false)
        }
    }

    /**
     * Settings-enabled devices address selectedMode 1 with vendor-neutral commands, stop
     * recording, format, and restore mode 0 without restarting recording. Other devices stop
     * recording, format, and restart it, with waits of 1 and 3 seconds between steps.
     */
    fun formatCard() {
        viewModelScope.launch(Dispatchers.IO) {
            connecting.postValue(true)
            if (DeviceConfig.isSettingsEnabled()) {
                DeviceConfig.selectedMode = 1
                executeCmd(CommandBuilder.buildCommand("MOVIE_REC"), offValue)
                executeCmd(CommandBuilder.buildCommand("FORMAT_CARD"))
                DeviceConfig.selectedMode = 0
                connecting.postValue(false)
            } else {
                executeCmd(buildGetCommand("MOVIE_REC"), offValue)
                delay(1000)
                executeCmd(buildGetCommand("FORMAT_CARD"))
                delay(3000)
                executeCmd(buildGetCommand("MOVIE_REC"), onValue)
                connecting.postValue(false)
            }
        }
    }

    /**
     * Runs the query on IO. Each tag whose name contains "Status" posts its content, so after
     * several matches the last one posted is what observers receive. Values containing a space do
     * not match this pattern.
     */
    suspend fun getSDCardStatus() {
        withContext(CoroutineScope(Dispatchers.IO).coroutineContext) {
            val status = executeCmd(buildGetCommand("GET_SD_CARD_STATUS"))
            val tagPattern = "<(\\/?)(\\w+)[^>]*(\\/?)>+([-|\\w|\\.\\:]+)<(\\/?)(\\w+)[^>]*(\\/?)>+"
            val tagRegex = Pattern.compile(tagPattern)
            val tagMatcher = tagRegex.matcher(status)
            try {
                while (tagMatcher.find()) {
                    val tag = tagMatcher.group()
                    val key = tag.substring(tag.indexOf("<") + 1, tag.indexOf(">"))
                    val content = tag.substring(tag.indexOf(">") + 1, tag.indexOf("</"))
                    if (key.contains("Status")) {
                        sdCardStatus.postValue(content)
                    }
                }
            } catch (exception: Exception) { }
        }
    }

    /**
     * Never throws. A failure comes back as an Exception-tagged string, which parseStatusMap and
     * isSuccess treat as a failed reply.
     */
    fun executeCmd(cmd: String, par: String = "0", str: String = ""): String {
        var result: String
        try {
            // realCmd only feeds the log. DpClient receives cmd, par and str separately, together
            // with the current vendor.
            val realCmd = "$cmd $par $str"
            appendLog("CMD", realCmd)
            result = DpClient.sendCommand(cmd, par, str, DeviceConfig.vendor)
            return result
        } catch (exception: Exception) {
            Log.d(logTag, "executeCmd: $exception")
            return "<Exception>$exception</Exception>"
        }
    }

    /**
     * If the camera set the secondary DP's IP address
     * This function will get the secondary device information.
     */
    private suspend fun syncDeviceList() {
        // Runs the two loaders one after the other; the second receives the connected IP results
        // of the first. Only a true result from the second loader sets connected.
        val connectedIps = CoroutineScope(Dispatchers.IO).async {
            connectedIpLoader(this@HomeViewModel)
        }.await()
        val deviceListLoaded = CoroutineScope(Dispatchers.IO).async {
            subCamInfoLoader(this, connectedIps, this@HomeViewModel)
        }.await()
        if (deviceListLoaded) connected.postValue(true)
    }

    suspend fun ensureRecordingState() {
        // Only Novatek cameras are handled. The secondary camera is processed first when it is
        // ready, and the method always ends with selectedMode 0.
        if (!isNovatek()) return
        if (isDeviceReady()) {
            setRecordingMode(1)
            if (usesNewCmdSet()) getSDCardStatus()
        }
        setRecordingMode(0)
        if (usesNewCmdSet()) getSDCardStatus()
    }

    suspend fun updateRecordingState() {
        // Syncs the primary camera's clock, then the secondary camera's when it is ready.
        // selectedMode ends at 0, and syncing is cleared here rather than in syncTime.
        DeviceConfig.selectedMode = 0
        syncTime()
        if (isDeviceReady()) {
            DeviceConfig.selectedMode = 1
            syncTime()
        }
        if (syncing.value == true) {
            syncing.postValue(false)
        }
        DeviceConfig.selectedMode = 0
    }

    fun setRecordingMode(mode: Int) {
        DeviceConfig.selectedMode = mode
    }

    suspend fun syncTime() {
        withContext(CoroutineScope(Dispatchers.IO).coroutineContext) {
            val time = async {
                // Stays "00:00:00" when the query throws. If the parse finds no tag whose name
                // contains "String", the value is left unchanged.
                var cardTime = "00:00:00"
                try {
                    val status: String
                    if (isNovatek()) {
                        status = executeCmd(CommandBuilder.build("time", DeviceConfig.vendor, usesNewCmdSet()))
                        "<(\\/?)(\\w+)[^>]*(\\/?)>+([-|\\w|\\.\\:]+)<(\\/?)(\\w+)[^>]*(\\/?)>+".let {
                            val tagRegex = Pattern.compile(it)
                            val tagMatcher = tagRegex.matcher(status)
                            while (tagMatcher.find()) {
                                val tag = tagMatcher.group()
                                val key = tag.substring(tag.indexOf("<") + 1, tag.indexOf(">"))
                                val content = tag.substring(tag.indexOf(">") + 1, tag.indexOf("</"))
                                if (key.contains("String")) {
                                    cardTime = content
                                    break
                                }
                            }
                        }
                    } else {
                        status = DpClient.sendCommand(CommandBuilder.buildCommand("SYS_GET_RTC", "ALTEK"), "", "",
                            "ALTEK")
                        // For Altek the time is whatever follows the first space in the reply.
                        cardTime = status.substring(status.indexOf(" ") + 1, status.length)
                    }
                } catch (exception: Exception) { }
                cardTime
            }.await()
            var needSync = true
            // An empty time leaves needSync true. Otherwise, turning off the APP_AUTO_SYNC
            // preference (default true) disables syncing.
            if (time.isNotEmpty()) {
                val isSync = app.getSharedPreferences("APP_AUTO_SYNC", Context.MODE_PRIVATE).getBoolean("KEY_BOOLEAN", true)
                if (isSync) {
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = System.currentTimeMillis()
                    val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
                    val currentMinute = calendar.get(Calendar.MINUTE)
                    try {
                        val cameraHour = time.substring(0, time.indexOf(":")).toInt()
                        val cameraMinute = time.substring(time.indexOf(":") + 1, time.lastIndexOf(":")).toInt()
                        // Example: phone 14:05 and camera "14:06:30" differ by one minute, so no
                        // sync. Camera "13:59:00" has a different hour, so it syncs, even across
                        // 14:00. A time that fails to parse also skips syncing.
                        if (currentHour == cameraHour && Math.abs(currentMinute - cameraMinute) < 2) needSync = false
                    } catch (exception: Exception) { needSync = false }
                } else {
                    needSync = false
                }
            }
            if (needSync) {
                syncing.postValue(true)
                val isNovatek = isNovatek()
                // Recording is stopped before the clock is set and restarted afterwards. The
                // results of isSuccess are ignored, so a failed step does not stop the sequence.
                val command = buildGetCommand(if (isNovatek) "MOVIE_REC" else "STOP_REC")
                isSuccess(parseStatusMap(if (isNovatek()) executeCmd(command, offValue) else executeCmd(command)))
                if (isNovatek()) {
                    val timeStr = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())
                    // Novatek receives time and date as two commands: "HH:mm:ss" and then
                    // "yyyy-MM-dd", both in US locale.
                    isSuccess(parseStatusMap(executeCmd(buildSetCommand("time"), str = timeStr)))
                    val dateStr = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
                    isSuccess(parseStatusMap(executeCmd(buildSetCommand("date"), str = dateStr)))
                } else {
                    val currentDate = Date(System.currentTimeMillis())
                    // Altek receives one "yyyy/MM/dd HH:mm:ss" string through SYS_SET_RTC, built
                    // by buildGetCommand.
                    val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)
                    val command2 = buildGetCommand("SYS_SET_RTC")
                    val value = dateFormat.format(currentDate)
                    isSuccess(parseStatusMap(executeCmd(command2, str = value)))
                }
                val activeConfig = DeviceConfig.getActiveConfig()
                if (activeConfig.getSupportEditTimeZone()) {
                    // The GMT calendar only supplies the current instant. The offset written comes
                    // from the formatter's default time zone, using the ZZZZZ pattern.
                    val currentTimeZone = SimpleDateFormat("ZZZZZ").format(Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).time)
                    isSuccess(parseStatusMap(executeCmd(buildSetCommand("timezone"), str = currentTimeZone)))
                }
                val command3 = buildGetCommand(if (!isNovatek()) "START_REC" else "MOVIE_REC")
                isSuccess(parseStatusMap(if (isNovatek()) executeCmd(command3, onValue) else executeCmd(command3)))
            }
        }
    }

    fun extractValue(text: String, defaultValue: String, pattern: Pattern): String {
        var value: String = defaultValue
        val ipMatcher = pattern.matcher(text)
        // Only the first match is used, and only its first "letters=" prefix is removed. For
        // example, a matched "Ver=1.05" gives "1.05". When nothing matches, defaultValue is
        // returned.
        if (ipMatcher.find()) {
            val tag = ipMatcher.group()
            val regexGreed = Pattern.compile("[a-zA-Z]+=")
            val matcherGreed = regexGreed.matcher(tag)
            value = matcherGreed.replaceFirst("")
        }
        return value
    }
}
