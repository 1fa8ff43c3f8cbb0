package app.browser

import kotlinx.coroutines.delay

suspend fun TrimVideoViewModel.PlayerSetupTask() {
    // Waits 100 ms after a seek has shown its frame, then pauses there.
    delay(100)

    this.pausePlayback()
}
