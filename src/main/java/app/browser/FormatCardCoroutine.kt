package app.browser

import app.device.DeviceConfig
import app.settings2.CommandBuilder
import kotlinx.coroutines.delay

/**
 * MOVIE_REC is sent before and after FORMAT_CARD, with fixed pauses of 1 s and 3 s. The loading
 * flag is cleared only if every command returns.
 */
suspend fun LocalViewModel.formatCard(cmdMessage: String, responseMessage: String) {
    _loadingState.postValue(true)
    executeCmd(CommandBuilder.build("MOVIE_REC", DeviceConfig.vendor, hasNewCmdSet()), cmdMessage)
    delay(1_000L)
    executeCmd(CommandBuilder.build("FORMAT_CARD", DeviceConfig.vendor, hasNewCmdSet()))
    delay(3_000L)
    executeCmd(CommandBuilder.build("MOVIE_REC", DeviceConfig.vendor, hasNewCmdSet()), responseMessage)
    _loadingState.postValue(false)
}
