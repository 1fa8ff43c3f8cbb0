package playback

import androidx.core.os.bundleOf
import app.browser.PlayerPollTask
import app.browser.PlayerViewModel
import app.net.Analytics
import java.util.Timer
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.interfaces.AbstractVLCEvent

/**
 * Turns the player's VLC events into PlayerViewModel state, as PlayerEventListener does for the
 * trim screen.
 */
class VlcListener(private val viewModel: PlayerViewModel) : MediaPlayer.EventListener {
    /**
     * Events are matched by type; types not listed here change nothing.
     */
    override fun onEvent(event: AbstractVLCEvent) {
        when (event.type) {
            MediaPlayer.Event.Playing -> viewModel.isPlaying.value = true
            MediaPlayer.Event.Paused, MediaPlayer.Event.Stopped -> viewModel.isPlaying.value = false
            // An error is only logged, and isPlaying keeps its last value.
            MediaPlayer.Event.EncounteredError ->
                Analytics.logEvent(viewModel.getApplication(), "player_error", bundleOf("Error_code" to "266"))
            MediaPlayer.Event.TimeChanged -> {
                // The first time change starts the 500 ms progress poll, which onPause cancels and
                // clears; it also ends the loading state that the "please wait" dialog follows.
                if (viewModel.timer == null) {
                    // This is a non-daemon timer, so its thread keeps running until the timer is
                    // cancelled.
                    viewModel.timer = Timer("videoProgressWatcher", false).apply {
                        // The delay is 0, so the first poll runs at once and then every 500 ms. At
                        // a fixed rate, late runs catch up in a burst.
                        scheduleAtFixedRate(PlayerPollTask(viewModel), 0L, 500L)
                    }
                }
                // Writes only on a change, so observers are not woken on every time change.
                if (viewModel.connected.value == true) viewModel.connected.value = false
            }
        }
    }
}
