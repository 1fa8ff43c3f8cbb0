/*
 * Opens the event socket to the secondary IP on port 3333 and announces success with a broadcast.
 */
package app.home

import app.device.DeviceConfig

suspend fun subCamSocketSetup(viewModel: app.home.MainViewModel){

    viewModel.eventSocket = viewModel.connectSocket(DeviceConfig.secondaryIp, 3333)

    if (viewModel.eventSocket?.isConnected == true)
        viewModel.broadcastEvent("ACTION_SUB_CAMERA_SOCKET_CONNECTED", )

}
