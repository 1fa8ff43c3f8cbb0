/*
 * Runs a MOVIE_REC command with recOffValue, then a FORMAT_CARD command, then MOVIE_REC with
 * recOnValue, with suspending pauses of one and three seconds between them and loadingState set to
 * true for the whole span.
 */
package app.browser

import app.device.DeviceConfig
import app.settings2.CommandBuilder
import kotlinx.coroutines.delay

suspend fun LocalViewModel.formatCard(recOffValue: String, recOnValue: String) {
    loadingState.postValue(true)
    LocalViewModel.executeCmd(this, CommandBuilder.build("MOVIE_REC", DeviceConfig.vendor, LocalViewModel.hasNewCmdSet(this)), recOffValue, null, 4)
    delay(1_000L)
    LocalViewModel.executeCmd(this, CommandBuilder.build("FORMAT_CARD", DeviceConfig.vendor, LocalViewModel.hasNewCmdSet(this)), null, null, 6)
    delay(3_000L)
    LocalViewModel.executeCmd(this, CommandBuilder.build("MOVIE_REC", DeviceConfig.vendor, LocalViewModel.hasNewCmdSet(this)), recOnValue, null, 4)
    loadingState.postValue(false)
}
