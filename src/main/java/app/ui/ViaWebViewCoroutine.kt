/*
 * Shows a wait dialog, waits the live-view delay in milliseconds, then loads the given HTML into
 * the webview.
 */
package app.ui

import com.evlatra.cvr.liveview.LiveViewFragment
import kotlinx.coroutines.delay

suspend fun LiveViewFragment.ViaWebViewCoroutine(context: LiveViewFragment, html: String) {
	context.showWaitDialog(context.liveViewDelay())
	delay(context.liveViewDelay())
	context.webView?.loadData(html, "text/html", "utf-8")
}
