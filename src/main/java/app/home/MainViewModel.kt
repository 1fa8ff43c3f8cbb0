/*
 * Keeps the camera session for the home screen. It sends record start, record stop and device-info
 * commands through DpClient, parses the tagged text replies, and turns status codes from the event
 * sockets into local broadcasts. Text read by readSocketEventAsync goes through parseResponses,
 * and each reply whose Cmd is 3020 reaches handleEvent. Binary packets read by readResponseStream
 * reach handleEvent through handleSocketEvent, which passes on only EMR codes. The recording flag
 * gates startRec and stopRec on a single camera, and the private card flags and emrToggleCount
 * hold back repeated broadcasts. Progress reaches the UI through three LiveData fields and through
 * Intents with action "Event".
 */
package app.home

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.AppConst
import app.device.DeviceConfig
import app.net.Analytics
import app.net.DpClient
import app.net.SocketHolder
import app.settings2.CommandBuilder
import app.settings2.WifiNetworkUtils
import com.evlatra.cvr.R
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.LinkedHashMap
import java.util.Timer
import java.util.regex.Pattern
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class MainViewModel(application: Application) : BaseViewModel(application) {

    //socket
    @JvmField
    var commandSocket: Socket? = null
    /**
     * closeSockets closes and nulls this socket; connectEventSocket starts a sub-camera setup only
     * while it is null.
     */
    @JvmField
    var eventSocket: Socket? = null

    /**
     * Cancelled, but not nulled, by closeSockets.
     */
    @JvmField
    var timer: Timer? = null

    //EMR
    private var emrToggleCount = 0

    var previousDestinationId = 0

    //status
    var emrActive = false
    private var cardFullReported = false
    private var cardErrorReported = false
    private var cardSlowReported = false

    private val logTag = "DP_LOG"

    // MOVIE_REC value: "1" start, "0" stop
    private val stopValue = "0"
    private val startValue = "1"

    /**
     * Starts true, so on a single camera startRec does nothing until stopRec has set it to false;
     * closeSockets sets it back to true.
     */
    private var recording = true

    /**
     * Starts as a bare SupervisorJob, so handleEvent can cancel it before any stop has been sent;
     * stopRec replaces it with its delayed StopRec broadcast.
     */
    var pollingJob: Job = SupervisorJob()
    /**
     * Written with postValue because the writers run on IO coroutines.
     */
    val isBusy = MutableLiveData<Boolean>().apply { value = false }
    val statusMessage = MutableLiveData<String>().apply { value = "" }
    val startFailed = MutableLiveData<Boolean>().apply { value = false }

    override fun onCleared() {
        closeSockets()
        emrCountdown.cancel()
    }

    /**
     * Only parsed replies whose Cmd field equals this value are passed to handleEvent; the status
     * values below are compared as strings with their Status field.
     */
    private val cmdResponseId = "3020"
    private val statusStopRec = "2"
    private val statusSubCameraOffline = "3"
    private val statusCameraDisconnect = "6"
    private val statusBatteryStatus = "10"
    private val statusCardFull = "-7"
    private val statusCardError = "-8"
    private val statusCardSlow = "-9"
    private val statusLowBattery = "-10"
    private val statusEmrBegin = "-26"
    private val statusEmrEnd = "-27"
    private val statusFwUpgradeSuccess = "-28"
    private val statusFwUpgradeFail = "-29"
    private val statusRefresh = "-31"
    private val statusPwUpdateSuccess = "-32"
    private val statusPwUpdateFail = "-33"

    /**
     * These are compared with the first little-endian word of each binary packet header in
     * handleSocketEvent, not with the Status strings.
     */
    private val eventEmrStart = 11
    private val eventEmrEnd = 12
    private val eventEmrStartAlt = 13
    private val eventEmrEndAlt = 14

    /**
     * Its total time and tick interval are both AppConst.emrCountdownMs, and onTick does nothing,
     * so only onFinish has an effect.
     */
    private val emrCountdown = object : CountDownTimer(
        AppConst.emrCountdownMs, AppConst.emrCountdownMs
    ) {
        override fun onTick(millisUntilFinished: Long) {}
        // Runs when a first EMR end has not been followed by a second one within the countdown; it
        // resets the toggle count, so the next EMR end starts a new pair.
        override fun onFinish() {
            emrToggleCount = 0
            broadcastEvent("EMR_END")
        }
    }

    // On failure the event is logged and null is returned
    suspend fun connectSocket(host: String, port: Int): Socket? = suspendCoroutine { continuation ->
        try {
            // suspendCoroutine runs this block at once on the caller's thread, so the blocking
            // connect runs on whatever dispatcher called connectSocket.
            continuation.resume(Socket(host, port))
        } catch (e: Exception) {
            val bundle = Bundle()
            bundle.putString("Novatek_Fail_IP", WifiNetworkUtils.getIpAddressString(application))
            Analytics.logEvent(application, "socket_connection", bundle)
            broadcastEvent("ACTION_CAMERA_DISCONNECT")
            continuation.resume(null)
        }
    }

    /**
     * Returns true only when the GET_DEVICE reply has no Exception element and its Status starts
     * with "0"; the parsed fields then go to DeviceConfig.parseDeviceInfo. sendCommand wraps a
     * failure in an Exception element, so a failed send returns false.
     */
    fun parseDeviceInfo(): Boolean {
        val gatDeviceCmd = CommandBuilder.buildCommand(
            "GET_DEVICE",
            DeviceConfig.vendor,
            DeviceConfig.getActiveConfig().isNewCmdSet()
        )
        val cmd: MutableMap<String, String> = LinkedHashMap()
        // Matches one element with a non-empty value made of word characters, '-', '|', '.' or
        // ':', so a value with spaces or other signs is skipped.
        val regex =
            "<(\\/?)(\\w+)[^>]*(\\/?)>+([-|\\w|\\.\\:]+)<(\\/?)(\\w+)[^>]*(\\/?)>+" // Regex to split by '<' , '>' and '</'
        val pattern = Pattern.compile(regex)
        val response = sendCommand(gatDeviceCmd)
        val matcher = pattern
            .matcher(response)
        try {
            while (matcher.find()) {
                //Parse the matched string accordingly
                val matchedString = matcher.group()
                // The key is the text between '<' and the first '>', so any attributes stay in the
                // key.
                val key =
                    matchedString.substring(matchedString.indexOf("<") + 1, matchedString.indexOf(">"))
                val value =
                    matchedString.substring(matchedString.indexOf(">") + 1, matchedString.indexOf("</"))
                cmd[key] = value
            }
        } catch (e: Exception) {
        }
        var success = false
        val exception = cmd["Exception"]
        val status = cmd["Status"]
        // Values from later elements overwrite earlier ones with the same key, so the last Status
        // counts.
        if (exception == null && status?.startsWith("0") == true) {
            val deviceInfoItem = JSONObject()
            deviceInfoItem.put(
                "DP_Product_Name",
                cmd["ModelName"]
            )
            // A PID of 123 gives "DP123"; with no PID the ModelName is used, and an empty string
            // if that is missing too.
            deviceInfoItem.put(
                "DP_MODEL", if (cmd["PID"] == null) {
                    cmd["ModelName"] ?: ""
                } else {
                    "DP" + cmd["PID"]
                }
            )
            deviceInfoItem.put(
                "DP_FW_VER",
                cmd["Version"]
            )
            // When the reply has no Liveview element, the protocol defaults to "http".
            deviceInfoItem.put(
                "TAG_DP_LIVEVIEW_PROTOCOL",
                cmd["Liveview"] ?: "http"
            )
            DeviceConfig.parseDeviceInfo(deviceInfoItem)
            success = true
        }
        return success
    }

    fun isNewCmdSetEnabled(): Boolean = DeviceConfig.getActiveConfig().isNewCmdSet()

    /**
     * Splits a stream of elements into records: a repeated key closes the current map and starts a
     * new one. For example, Cmd, Status, Cmd, Status gives two maps. An exception drops the map in
     * progress and returns the maps finished so far.
     */
    fun parseResponses(message: String): ArrayList<Map<String, String>> {
        val result = ArrayList<Map<String, String>>()
        var map: MutableMap<String, String> = LinkedHashMap()
        val regex =
            "<(\\/?)(\\w+)[^>]*(\\/?)>+([-|\\w|\\.\\:]+)<(\\/?)(\\w+)[^>]*(\\/?)>+" // Regex to split by '<' , '>' and '</'
        val pattern = Pattern.compile(regex)
        val matcher = pattern
            .matcher(message)
        try {
            while (matcher.find()) {
                val matchedString = matcher.group()
                val key = matchedString.substring(1, matchedString.indexOf(">"))
                val value = matchedString.substring(
                    matchedString.indexOf(">") + 1, matchedString.indexOf("</")
                )
                // A key already present marks the start of the next record.
                if (map[key] != null) {
                    result.add(map)
                    map = LinkedHashMap()
                }
                map[key] = value
            }
            // Adds the last record. With no matches this adds one empty map, so the result is
            // never empty unless an exception occurred.
            result.add(map)
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * Starts the sub-camera setup only once: it needs a ready camera and no event socket yet.
     */
    fun connectEventSocket() {
        if (isCameraReady() && eventSocket == null) {
            viewModelScope.launch(Dispatchers.IO) {
                subCamSocketSetup(this@MainViewModel)
            }
        }
    }

    fun setCurrentMode(deviceMode: Int) {
        DeviceConfig.selectedMode = deviceMode
    }

    /**
     * Has three outcomes. A single camera already stopped only gets a StopRec broadcast after 500
     * ms. With no Wi-Fi nothing happens and isBusy is left unchanged. Otherwise the stop command
     * is sent, and StopRec comes either from the camera's status-2 event or from the 2500 ms
     * fallback job.
     */
    suspend fun stopRec(deviceMode: Int) {
        withContext(CoroutineScope(Dispatchers.IO).coroutineContext) {

            // On a single camera where a stop was already sent (not recording), a stop only
            // broadcasts StopRec after a short delay and sends no command.
            if (!isDualCamera() && !recording) {
                delay(500L)
                broadcastEvent("StopRec")
            } else if (isWifiConnected()) {
                // Stays true until the fallback job, a status-2 event or the failure branch below
                // clears it.
                isBusy.postValue(true)
                delay(3000L)
                var msg = application.getString(R.string.stop_recording)
                // On a dual camera, a model label chosen by deviceMode (0 or any other value) is
                // put in front of the message.
                if (isDualCamera()) {
                    msg = (if (deviceMode == 0) "DP250" else "DP10") + " " + msg
                }
                statusMessage.postValue(msg)
                setCurrentMode(deviceMode)

                // Runs as a child of the withContext scope, so stopRec does not return until the
                // send finishes, even when the result is not awaited.
                val valueCall = async {
                    if (DeviceConfig.vendor == "NOVATEK") {
                        val request = CommandBuilder.buildCommand(
                            "MOVIE_REC",
                            isNewCmdSet = isNewCmdSetEnabled()
                        )
                        sendCommandAndVerify(request, stopValue)
                    } else {
                        val request = CommandBuilder.buildCommand(
                            "STOP_REC",
                            "ALTEK"
                        )
                        sendCommandAndVerify(request, "0")
                    }
                }
                // The result is checked only with the old command set, and only the
                // START_REC/STOP_REC vendor acts on a failure; with the new command set a failure
                // goes unnoticed.
                if (!isNewCmdSetEnabled()) {
                    val success = valueCall.await()
                    if (DeviceConfig.vendor == "ALTEK" && !success) {
                        // if stop rec command failed, do not wait for stop rec status
                        isBusy.postValue(false)
                        startFailed.postValue(true)
                        return@withContext
                    }
                }
                // A fallback for when no status-2 event arrives; handleEvent cancels this job when
                // one does, so StopRec is broadcast only once in the normal case.
                pollingJob = viewModelScope.launch {
                    delay(2500L)
                    broadcastEvent("StopRec")
                    isBusy.postValue(false)
                }
                // Set even when the send has failed, except on the early-return path above.
                recording = false
                Log.d(logTag, "stop REC")
            }
        }
    }

    /**
     * Never throws; a failure comes back as an Exception element, which callers such as
     * parseDeviceInfo detect.
     */
    fun sendCommand(command: String): String = try {
        appendLog("CMD", command)
        DpClient.sendCommand(command, "0", "", DeviceConfig.vendor)
    } catch (e: Exception) {
        String.format("<Exception>%s</Exception>", e)
    }

    fun sendCommandAndVerify(command: String, value: String): Boolean = try {
        appendLog("CMD", "$command $value")
        val res = DpClient.sendCommand(command, value, "", DeviceConfig.vendor)
        // Succeeds when CommandBuilder accepts the parsed reply or the raw reply is exactly "0";
        // any exception counts as a failure.
        CommandBuilder.isResponseValid(command, CommandBuilder.parseResponse(res)) || res == "0"
    } catch (e: Exception) {
        false
    }

    fun isSocketConnected(): Boolean = run {
        // NOVATEK uses this view model's command socket, other vendors the shared commandSocket.
        val connectionSocket = if (DeviceConfig.vendor == "NOVATEK") {
            commandSocket
        } else {
            SocketHolder.commandSocket
        }
        // Counts as connected only if the socket exists, has connected and has not been closed.
        connectionSocket != null && connectionSocket.isConnected && !connectionSocket.isClosed
    }

    /**
     * Implies isDualCamera, since both require DeviceConfig.isSettingsEnabled.
     */
    fun isCameraReady(): Boolean = DeviceConfig.isSettingsEnabled() && DeviceConfig.secondaryIp != ""


    fun onNavigationItem(id: Int) {
        when (id) {
            R.id.nav_dualcam_liveview, R.id.nav_liveview -> {
                // Writes 1 on every visit; the stored value is not incremented.
                application.getSharedPreferences(
                    "TIMES_OF_ENTER_IN_LIVE_VIEW", Context.MODE_PRIVATE
                ).edit().putInt("KEY_INTEGER", 1).apply()
            }
            R.id.nav_browser -> {
                application.getSharedPreferences(
                    "TIMES_OF_ENTER_IN_BROWSER", Context.MODE_PRIVATE
                ).edit().putInt("KEY_INTEGER", 1).apply()
            }
        }
        // Runs after the preference write, off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            recordControl(id)
        }
    }

    /**
     * socketType 0 means the main camera, as passed by handleSocketEvent; other values change only
     * the card error and card slow handling. Branches that return skip the EVENT log at the end.
     */
    fun handleEvent(statusId: String, value: String, socketType: Int) {
        // Cancels the 2500 ms fallback from stopRec, so this event's StopRec broadcast is the only
        // one.
        if (statusId == statusStopRec) {
            pollingJob.cancel()
            broadcastEvent("StopRec")
            isBusy.postValue(false)
        } else {
            when (statusId) {
                statusEmrBegin -> {
                    emrActive = true
                    broadcastEvent("EMR_BEGIN")
                    val sharedPref = application.getSharedPreferences(
                        "LAST_EMR_TIME", Context.MODE_PRIVATE
                    )
                    val editor = sharedPref.edit()
                    // commit writes the time synchronously on the calling IO thread.
                    editor.putLong(
                        "KEY_LONG", System.currentTimeMillis()
                    ).commit()
                    return
                }

                // On a ready dual camera, EMR end events are paired. The first (count 1) starts
                // the countdown, and the second (count 2) broadcasts EMR_END at once and cancels
                // it. A lone event gets EMR_END from the countdown's onFinish.
                statusEmrEnd -> {
                    emrActive = false
                    if (isCameraReady()) {
                        if (++emrToggleCount % 2 == 0) {
                            broadcastEvent("EMR_END")
                            emrCountdown.cancel()
                        } else {
                            emrCountdown.start()
                        }
                    } else {
                        broadcastEvent("EMR_END")
                    }
                    return
                }

                // Starts a sub-camera reconnect in the background and then reaches the EVENT log
                // below.
                statusRefresh -> {
                    viewModelScope.launch(Dispatchers.IO) {
                        startSubCamConnect(this@MainViewModel)
                    }
                }

                statusSubCameraOffline -> {
                    if (!isDualCamera()) {
                        broadcastEvent("ACTION_CAMERA_DISCONNECT")
                    } else {
                        broadcastEvent("ACTION_SUB_CAMERA_OFFLINE")
                    }
                }

                // Closes every socket first, which also sets recording back to true.
                statusCameraDisconnect -> {
                    closeSockets()
                    broadcastEvent("ACTION_CAMERA_DISCONNECT")
                    return
                }

                // Broadcast and logged at most once for the life of this view model, since nothing
                // in this class clears the flag.
                statusCardFull -> {
                    if (!cardFullReported) {
                        broadcastEvent("ACTION_CARD_FULL")
                        appendLog("EVENT", statusId)
                        cardFullReported = true
                    }
                    return
                }

                // On the main camera each of these two codes is broadcast once. From another
                // socket, every event broadcasts that the sub-camera card needs formatting.
                statusCardError, statusCardSlow -> {
                    if (socketType == 0) {
                        if (statusId == statusCardError) {
                            if (!cardErrorReported) {
                                broadcastEvent("ACTION_CARD_ERROR")
                                cardErrorReported = true
                            }
                        } else {
                            if (!cardSlowReported) {
                                broadcastEvent("ACTION_CARD_SLOW")
                                cardSlowReported = true
                            }
                        }
                    } else {
                        broadcastEvent("ACTION_SUB_CAMERA_CARD_NEED_FORMAT")
                    }
                }


                // The value, taken from the reply's Value element, travels in the battery_status
                // extra.
                statusBatteryStatus -> {
                    broadcastEvent("ACTION_BATTERY_STATUS", value)
                    return
                }

                statusPwUpdateSuccess -> {
                    broadcastEvent("ACTION_PW_UPDATE_SUCCESS")
                    return
                }


                statusPwUpdateFail -> {
                    broadcastEvent("ACTION_PW_UPDATE_FAIL")
                    return
                }

                statusLowBattery -> {
                    broadcastEvent("ACTION_LOW_BATTERY")
                    return
                }

                statusFwUpgradeSuccess -> {
                    broadcastEvent("ACTION_FW_UPGRADE_SUCCESS")
                    return
                }

                statusFwUpgradeFail -> {
                    broadcastEvent("ACTION_FW_UPGRADE_FAIL")
                    return
                }

                else -> return
            }
            // Reached only by the refresh, sub-camera offline and card error or slow branches.
            appendLog("EVENT", statusId)
        }
    }

    fun handleSocketEvent(eventCode: Int) {
        // Codes 11 and 13 mean EMR begin, 12 and 14 mean EMR end, and any other code is ignored.
        val statusId: String = if (eventCode == eventEmrStart || eventCode == eventEmrStartAlt) {
            statusEmrBegin
        } else if (eventCode == eventEmrEnd || eventCode == eventEmrEndAlt) {
            statusEmrEnd
        } else {
            return
        }
        // Always treated as coming from the main camera, with no value.
        handleEvent(statusId, "", 0)
    }

    /**
     * Reads only the bytes available at call time, without blocking for more, and handles each
     * reply with Cmd 3020. Any exception, including one from handleEvent, is broadcast as a camera
     * disconnect.
     */
    fun readSocketEventAsync(readSocket: Socket?, socketType: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                if (readSocket != null) {
                    // Sizes the buffers from this snapshot; bytes that arrive later wait for the
                    // next call.
                    val readCmdLength = readSocket.getInputStream().available()
                    val readCmdBuffer = CharArray(readCmdLength)
                    if (readSocket.getInputStream().available() > 0) {
                        val readBytes = ByteArray(readCmdLength)
                        val readCount = readSocket.getInputStream().read(readBytes, 0, readCmdLength)
                        // If decoding yields fewer chars than bytes read, the rest of the buffer
                        // stays as NUL characters.
                        String(readBytes, 0, readCount.coerceAtLeast(0)).toCharArray().copyInto(readCmdBuffer)
                    }
                    if (String(readCmdBuffer).isNotEmpty()) Log.d(
                        logTag, "readSocket: " + String(readCmdBuffer)
                    )
                    // A read of zero available bytes gives an empty buffer, so nothing is parsed.
                    if (String(readCmdBuffer).isNotEmpty()) {
                        val cmdResponse = parseResponses(String(readCmdBuffer))
                        for (map in cmdResponse) {
                            if (map["Cmd"] == cmdResponseId) {
                                val statusId: String = map["Status"] ?: ""
                                val value = map["Value"] ?: ""
                                handleEvent(statusId, value, socketType)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Reports the failure only; it does not close the sockets.
                broadcastEvent("ACTION_CAMERA_DISCONNECT")
            }
        }
    }

    /**
     * Nulls every socket so the connect paths see it as closed. Setting recording back to true puts
     * stopRec on its command path again.
     */
    fun closeSockets() {
        // Both this view model's sockets and the shared SocketHolder sockets are closed and
        // nulled, so either vendor path must reconnect.
        timer?.cancel()
        commandSocket?.close()
        commandSocket = null

        eventSocket?.close()
        eventSocket = null

        SocketHolder.commandSocket?.close()
        SocketHolder.eventSocket?.close()
        SocketHolder.responseSocket?.close()

        SocketHolder.commandSocket = null
        SocketHolder.eventSocket = null
        SocketHolder.responseSocket = null
        recording = true
    }

    /**
     * On a single camera it runs only after stopRec has set recording to false. In all cases it
     * needs Wi-Fi and a connected command socket; otherwise it returns without changing isBusy.
     */
    suspend fun startRec(deviceMode: Int = 0) {
        withContext(CoroutineScope(Dispatchers.IO).coroutineContext) {
            // Starting is allowed on a dual camera or when recording is false; note that stopRec
            // sets recording to false and a successful start sets it to true.
            if ((isDualCamera() || !recording)) {
                // isSocketConnected checks a different socket depending on the vendor.
                if (isWifiConnected() && isSocketConnected()) {
                    isBusy.postValue(true)
                    var msg = application.getString(R.string.start_recording)
                    if (isDualCamera()) msg =
                        (if (deviceMode == 0) "DP250" else "DP10") + " " + msg
                    statusMessage.postValue(msg)
                    setCurrentMode(deviceMode)
                    // A child of the withContext scope, so startRec returns only after the send
                    // finishes, awaited or not.
                    val valueCall = async {
                        if (DeviceConfig.vendor == "NOVATEK") {
                            val request = CommandBuilder.buildCommand(
                                "MOVIE_REC",
                                isNewCmdSet = isNewCmdSetEnabled()
                            )
                            sendCommandAndVerify(request, startValue)
                        } else {
                            val request = CommandBuilder.buildCommand(
                                "START_REC",
                                "ALTEK"
                            )
                            sendCommandAndVerify(request, "0")
                        }
                    }
                    // Only the START_REC vendor waits for the result and can set startFailed;
                    // other vendors mark recording as started as soon as the send has been queued.
                    when (DeviceConfig.vendor) {
                        "NOVATEK" -> {
                            isBusy.postValue(false)
                            recording = true
                            Log.d(logTag, "Start REC")
                        }

                        "ALTEK" -> {
                            val success = valueCall.await()
                            if (success) {
                                recording = true
                                Log.d(logTag, "Start REC")
                            } else {
                                startFailed.postValue(true)
                            }
                            isBusy.postValue(false)
                        }

                        else -> {
                            isBusy.postValue(false)
                            recording = true
                            Log.d(logTag, "Start REC")
                        }
                    }
                }
            }
        }
    }

    // Broadcasts an event to local receivers
    fun broadcastEvent(event: String, value: String = "") {
        // Every event goes out as a local broadcast with action "Event"; receivers tell events
        // apart by the action extra.
        val intent = Intent("Event")
        intent.putExtra("action", event)
        // Always added; it is empty unless a value is given, which only the battery status branch
        // does.
        intent.putExtra("battery_status", value)
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent)
        if (event == "SOCKET_DISCONNECTED") appendLog("STATUS", "Socket disconnect")
    }

    fun isWifiConnected(): Boolean {
        val wifiManager = application.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Counts as connected when the current Wi-Fi IP address, in WifiManager's int form, falls
        // in a private range as judged by WifiNetworkUtils.
        return WifiNetworkUtils.isPrivateIpAddress(
            wifiManager.connectionInfo.ipAddress
        )
    }

    /**
     * Treats an enabled settings state as a dual-camera setup; isCameraReady adds the secondary IP
     * check on top of this.
     */
    fun isDualCamera(): Boolean = DeviceConfig.isSettingsEnabled()

    @Throws(IOException::class)
    fun readResponseStream(inputStream: InputStream) {
        // Reads one response into memory in 1024-byte chunks, then walks it as 12-byte headers of
        // three little-endian ints: event code, packet length including the header, and a third
        // word that is read but not used.
        val dpRxBufLength = 1024
        val body = ByteArrayOutputStream()
        val buf = ByteArray(dpRxBufLength)
        var processedPacketLength = Int.MAX_VALUE // packet length announced in the header
        var totalRxPacketLength = 0 // total length received
        var packetLengthParsed = false
        var bytes: Int
        // Loops until the byte count reaches the length read from the header; until then the
        // target is Int.MAX_VALUE, so each read blocks until data arrives and an early end of
        // stream is an error.
        while (totalRxPacketLength < processedPacketLength) {
            while (totalRxPacketLength < processedPacketLength) {
                bytes = inputStream.read(buf)
                if (bytes <= -1) {
                    throw IOException("RX stream closed")
                }
                body.write(buf, 0, bytes)
                totalRxPacketLength += bytes

                // parse the packet length
                if (!packetLengthParsed && body.size() >= 17) {
                    val tempBytes = body.toByteArray()
                    val tempByteBuffer = ByteBuffer.wrap(tempBytes, 4, 4)
                    tempByteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                    processedPacketLength = tempByteBuffer.int
                    packetLengthParsed = true
                    // A negative length ends the read with an IOException instead of looping
                    // forever.
                    if (processedPacketLength < 0) {
                        throw IOException("RX length error: $processedPacketLength")
                    }
                }
            }
        }

        // parse the packet buffer
        var packetCnt = 0
        // The buffer may hold more bytes than announced, because the last read is not trimmed; the
        // loop below walks all of them.
        val packetBytes = body.toByteArray()
        val rxBufferLength = packetBytes.size
        while (packetCnt != rxBufferLength) {
            // A tail shorter than 12 bytes cannot hold a header, so the rest is skipped and the
            // loop ends.
            if (rxBufferLength - packetCnt >= 12) {
                // parse the header
                var byteBuffer = ByteBuffer.wrap(packetBytes, packetCnt + 0, 4)
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                val eventCode = byteBuffer.int
                byteBuffer = ByteBuffer.wrap(packetBytes, packetCnt + 4, 4)
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                val packetLen = byteBuffer.int
                byteBuffer = ByteBuffer.wrap(packetBytes, packetCnt + 8, 4)
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                byteBuffer.int
                packetCnt += 12
                // A length under 12, or a payload longer than the bytes left, throws. For example,
                // 20 bytes left after the header and a length of 40 needs 28 bytes, so it fails.
                if (packetLen < 12 || packetLen - 12 > rxBufferLength - packetCnt) {
                    throw IOException("RX packet length error: $packetLen")
                }

                // parse the data
                if (packetLen != 12) {
                    val strBuilder = ByteArrayOutputStream(packetLen - 12)
                    strBuilder.write(packetBytes, packetCnt, packetLen - 12)
                    packetCnt += packetLen - 12
                }
                // The first header word is the packet's event code; handleSocketEvent ignores
                // values other than the four EMR codes.
                handleSocketEvent(eventCode)
            } else {
                // packet length small than 12, dropping.
                packetCnt = rxBufferLength
            }
        }
    }

}
