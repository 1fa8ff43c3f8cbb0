package app.browser

import kotlinx.coroutines.delay

suspend fun TrimVideoViewModel.PlayerSetupTask() {
    // Waits 100 ms before calling `onPlayerSetUp`.
    delay(100)

    this.onPlayerSetUp()
}
