/*
 * Suspending extension that raises the loading flag, stops recording, formats the card and
 * restarts recording, then clears the flag.
 */
package app.ui

import app.device.DeviceConfig
import app.settings2.CommandBuilder
import kotlinx.coroutines.delay

suspend fun LiveViewViewModel.FormatCardCoroutine() {
	loadingState.postValue(true)
	DeviceConfig.selectedMode = 0
	sendCommand(CommandBuilder.build("MOVIE_REC", DeviceConfig.vendor), recOffValue)
	// The 1 s and 3 s pauses space the three commands apart.
	delay(1000)
	sendCommand(CommandBuilder.build("FORMAT_CARD", DeviceConfig.vendor), "0")
	delay(3000)
	sendCommand(CommandBuilder.build("MOVIE_REC", DeviceConfig.vendor), recOnValue)
	loadingState.postValue(false)
}
