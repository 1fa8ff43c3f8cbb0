package app.home

import app.device.DeviceConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

// Tries the last and then the first IP of the list as the sub camera; returns whether its device info could be read.
class SubCamInfoCoroutine(val ipList: ArrayList<String>, private val viewModel: MainViewModel) {

    suspend fun CoroutineScope.run(): Boolean {
        // At least two entries are needed; the single-entry case is treated as no sub camera.
        if (ipList.size < 2)
            return false

        DeviceConfig.secondaryIp = ipList[ipList.size - 1]
        // Mode 1 makes parseDeviceInfo address the sub camera; it is set back to 0 only on the
        // fallback path, so a first-try success leaves mode 1.
        viewModel.setCurrentMode(1)
        val async = async {
            viewModel.parseDeviceInfo()
        }
        var result = async.await()
        if (result) {
            viewModel.broadcastEvent("ACTION_SUB_CAMERA_ONLINE")
            return true
        } else {
            DeviceConfig.secondaryIp = ipList[0]
            val async2 = async {
                viewModel.parseDeviceInfo()
            }
            result = async2.await()
            if (result == false) {
                // When neither address answers the secondary IP is cleared so no stale address is
                // used.
                DeviceConfig.secondaryIp = ""
            } else {
                viewModel.broadcastEvent("ACTION_SUB_CAMERA_ONLINE")
            }
            viewModel.setCurrentMode(0)
            // Awaiting a finished Deferred again returns the same result without rerunning.
            return async2.await()
        }
    }
}
