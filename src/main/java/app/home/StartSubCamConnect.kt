/*
 * Fetches the connected IP list on an IO coroutine, then runs the sub-camera info check on that
 * list, awaiting each step in turn.
 */
package app.home

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

suspend fun startSubCamConnect(viewModel: app.home.MainViewModel) {
    val resp = CoroutineScope(Dispatchers.IO).async { app.home.ConnectedIpCoroutine(viewModel).collect() }
    val ip: ArrayList<String> = resp.await()

    // check sub-camera
    CoroutineScope(Dispatchers.IO).async { with(app.home.SubCamInfoCoroutine(ip, viewModel)) { run() } }.await()
}
