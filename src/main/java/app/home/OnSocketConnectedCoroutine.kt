/*
 * Handles a completed socket connection. It calls ensureRecordingState and then
 * updateRecordingState, starts WifiPasswordUpdate on the IO dispatcher in the view model's scope
 * without waiting for it, and then sets connecting to false.
 */
package app.home

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class OnSocketConnectedCoroutine(
    private val home: HomeViewModel,
    private val sessionId: String
) {
    suspend fun run(): Unit {
        home.ensureRecordingState()
        home.updateRecordingState()
        home.viewModelScope.launch(Dispatchers.IO, block = WifiPasswordUpdate(sessionId, home, null) as suspend CoroutineScope.() -> Unit)
        home.connecting.value = false
    }
}
