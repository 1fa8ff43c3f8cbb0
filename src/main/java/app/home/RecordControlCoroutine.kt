/*
 * Starts or stops recording according to the screen being navigated to and whether the camera is
 * ready. The previous destination is stored in previousDestinationId, so the function must run
 * once per navigation, in order, for the from-where checks to be right.
 */
package app.home

import androidx.lifecycle.viewModelScope
import app.device.DeviceConfig
import com.evlatra.cvr.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Dispatches recording start/stop per navigation target; previousDestinationId holds the previous
 * action so each branch can react to where the user came from, and is always overwritten with
 * action at the end.
 */
internal suspend fun MainViewModel.recordControl(action: Int) {
    // When the camera is ready, calls pass an explicit index to startRec and stopRec. Otherwise
    // the branches below use the no-argument startRec on some paths.
    if (isCameraReady()) {
        when (action) {

            R.id.nav_about,
            R.id.nav_download,
            R.id.nav_feedback,
            R.id.nav_help -> {

                val last = previousDestinationId

                // Coming back from the player or the photo viewer leaves recording as it is.
                // Arriving from anywhere else restarts both indexes, 1 then 0.
                if (last != R.id.nav_player &&
                    last != R.id.nav_photo_viewer
                ) {
                    startRec(1)
                    startRec(0)
                }
            }

            R.id.nav_browser,
            R.id.nav_settings -> {

                val last = previousDestinationId

                // Returning from the player, photo viewer, sync time or power save leaves
                // recording as it is. For any other origin, selectedMode decides which index
                // starts and which stops.
                if (
                    last != R.id.nav_player &&
                    last != R.id.nav_photo_viewer &&
                    last != R.id.nav_sync_time &&
                    last != R.id.nav_power_save
                ) {

                    if (DeviceConfig.selectedMode == 0) {
                        startRec(1)
                        stopRec(0)

                    } else {
                        startRec(0)
                        stopRec(1)
                    }
                }

                // This check is separate from the block above, so coming back from sync time skips
                // the start and stop calls there and instead runs only this delayed broadcast.
                if (last == R.id.nav_sync_time) {

                    // The launched job is kept in pollingJob. After a 300 ms delay it sends the
                    // StopRec event on viewModelScope, outside this suspend call.
                    pollingJob = viewModelScope.launch {

                        delay(300)

                        broadcastEvent("StopRec")
                    }
                }
            }

            R.id.nav_dualcam_liveview,
            R.id.nav_home -> {

                startRec(1)
                startRec(0)
            }

            R.id.nav_player -> {

                // Opening the player starts recording only when coming from the trim screen. Any
                // other origin leaves recording unchanged.
                if (previousDestinationId == R.id.nav_trim_video) {

                    startRec(1)
                    startRec(0)
                }
            }
        }

    } else {

        // An action with no matching branch, such as nav_liveview while the camera is ready,
        // starts or stops nothing but is still stored below.
        when (action) {

            R.id.nav_home,
            R.id.nav_dualcam_liveview,
            R.id.nav_liveview -> {
                startRec()
            }

            R.id.nav_about,
            R.id.nav_feedback,
            R.id.nav_help -> {

                // The about, feedback and help screens start recording only when isSocketConnected
                // is true.
                if (isSocketConnected()) {
                    startRec()
                }
            }

            R.id.nav_download -> {

                if (previousDestinationId != R.id.nav_player &&
                    previousDestinationId != R.id.nav_photo_viewer
                ) {
                    startRec(0)
                }
            }

            R.id.nav_browser,
            R.id.nav_settings -> {
                stopRec(0)
            }

            R.id.nav_player -> {

                if (previousDestinationId == R.id.nav_trim_video) {
                    startRec(0)
                }
            }
        }
    }

    // This runs on every path, so the next call compares against this action. For example, going
    // from nav_sync_time to nav_browser triggers only the delayed StopRec broadcast.
    previousDestinationId = action
}
