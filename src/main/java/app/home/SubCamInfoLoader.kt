/*
 * Probes for a secondary camera among connected IPs, trying the last address and then the first,
 * under recording mode 1; fewer than two IPs returns false.
 */
package app.home

import app.device.DeviceConfig
import app.net.Analytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun subCamInfoLoader(loop: CoroutineScope, ip: ArrayList<String>, viewModel: app.home.HomeViewModel): Boolean {

    if (ip.size < 2)
        return false

    var isSecondConnect = false

    DeviceConfig.setSecondaryIp(ip[ip.size - 1])

    viewModel.setRecordingMode(1)

    val deferredDevInfo = loop.async {
        viewModel.updateSubCamInfo()
    }

    isSecondConnect = deferredDevInfo.await()

    // Success here returns with recording mode still 1; only the fallback path resets it to 0.
    if (isSecondConnect)
        return true

    DeviceConfig.setSecondaryIp(ip[0])

    Analytics.setCrashKey("SubCam IP", ip[0])

    val deferred = loop.async {
        viewModel.updateSubCamInfo()
    }

    isSecondConnect = deferred.await()

    // A failed fallback leaves no secondary IP set.
    if (!isSecondConnect)
        DeviceConfig.setSecondaryIp("")

    viewModel.setRecordingMode(0)

    val result = deferred.await()

    return result
}
