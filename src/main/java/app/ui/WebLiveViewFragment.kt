/*
 * Base live-view fragment that sets up the view model, a progress dialog tied to the model's
 * loading flag, toolbar and orientation state, and a WebView client whose load errors feed a
 * bounded retry. Subclasses supply reload() and onLoadUrl(). Both retry() and the reload menu item
 * lead to reload(). Web errors are logged to the view model and to analytics, and SSL errors
 * cancel the request. Confirming a card format launches the format coroutine on the view model's
 * scope with the IO dispatcher.
 */
package app.ui

import android.annotation.TargetApi
import android.app.ProgressDialog
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.NavHostFragment
import app.browser.LiveDataObserver
import app.device.DeviceConfig
import app.home.BaseFragment
import app.net.Analytics
import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.InputStream
import kotlin.math.abs

open class WebLiveViewFragment : BaseFragment() {

	/* FIELD */
	@JvmField var viewModel: LiveViewViewModel? = null
	@JvmField var snapshotButton: ImageView? = null
	@JvmField protected var contentView: View? = null
	@JvmField protected var placeholderView: View? = null
	/**
	 * Only the first two web errors trigger retry(); this counter is only ever incremented here.
	 */
	private var errorCount = 0
	/**
	 * Kept so onResume can detach the previous observer and dismiss its dialog before creating a
	 * new one.
	 */
	private var loadingObserver: LiveDataObserver? = null
	protected val mainScope = CoroutineScope(Dispatchers.Main)

	/* OVERRIDDEN */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// create or reuse viewModel
		viewModel = ViewModelProvider(this).get(LiveViewViewModel::class.java)
		viewModel?.appendLog("PAGE", "LiveView")
		logMessage("LiveView")
		// get webview version
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val packageInfo = WebView.getCurrentWebViewPackage()
			if (packageInfo != null) {
				viewModel?.appendLog("STATUS", "Webview version ${packageInfo.versionName}")
			}
		}
	}

	override fun onResume() {
		super.onResume()
		// Drops the observer from an earlier resume, so only one dialog follows loadingState at a
		// time.
		loadingObserver?.let {
			viewModel?.loadingState?.removeObserver(it)
			(it.target as? ProgressDialog)?.dismiss()
		}
		val pDialog = ProgressDialog(context, R.style.AppAlertDialog)
		val observer = LiveDataObserver(pDialog, this)
		loadingObserver = observer
		// Bound to viewLifecycleOwner, so observation stops when the fragment's view is destroyed.
		viewModel?.loadingState?.observe(viewLifecycleOwner, observer)
		// reset requested orientation unless the setting is enabled
		if (!DeviceConfig.isSettingsEnabled()) {
			activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
		}
		// update toolbar title
		val title = context?.resources?.getString(R.string.drawer_liveview)
		if (title != null) {
			(activity as MainActivity).toolbarTitle?.text = title
		}
		// managed action bar visibility
		if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			(activity as AppCompatActivity).supportActionBar?.hide()
			// In landscape, immersive full-screen flags hide the system bars; portrait only shows
			// the action bar again.
			activity?.window?.decorView?.systemUiVisibility =
				View.SYSTEM_UI_FLAG_IMMERSIVE or
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
					View.SYSTEM_UI_FLAG_FULLSCREEN
		} else {
			(activity as AppCompatActivity).supportActionBar?.show()
		}
	}

	override fun onBackPressed() {
		NavHostFragment.findNavController(this).navigate(R.id.nav_home)
	}

	override fun onEmergencyNoticeConfirmed() {
		NavHostFragment.findNavController(this).navigate(R.id.nav_home)
	}

	override fun onFormatCardConfirmed() {
		viewModel?.run {
			// Runs in the view model's scope, so the format sequence keeps going after this view
			// is torn down, until the model is cleared.
			viewModelScope.launch(Dispatchers.IO) { FormatCardCoroutine() }
		}
	}

	// true when a view model exists and a secondary IP is set
	protected fun hasUrl() = viewModel != null && DeviceConfig.secondaryIp != ""

	// HTTP live view, except on Samsung SM-A920F
	protected fun isHttpStream() = DeviceConfig.protocol == "http" && !isSamsungA920F()

	// live view delay of the active config (index 0) or of the secondary config
	fun liveViewDelay(cameraIndex: Int = 0): Long =
		(if (cameraIndex == 0) DeviceConfig.getActiveConfig() else DeviceConfig.secondaryConfig)!!.liveviewDelay

	// retry loading the live view
	protected open fun retry() {
		reload()
	}

	// read assets file (wrapper func)
	protected fun readAsset(filename: String): String {
		// Stays empty when there is no context or when opening or reading the asset throws.
		var str = ""
		try {
			val fs: InputStream? = context?.assets?.open(filename)
			if (fs != null) {
				// The buffer is sized from available() and filled by a single read().
				val bytes = ByteArray(fs.available())
				fs.read(bytes)
				fs.close()
				str = String(bytes)
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return str
	}

	protected open fun reload() {
		// implemented in child fragment
	}

	fun showContent(show: Boolean) {
		contentView?.visibility = if (show) View.VISIBLE else View.GONE
		// The placeholder becomes INVISIBLE rather than GONE, so it keeps its layout space while
		// hidden.
		placeholderView?.visibility = if (show) View.VISIBLE else View.INVISIBLE
	}

	protected open fun setupSnapshotButton(view: View) {
		val config = app.device.DeviceConfig.getActiveConfig()
		// The button is set up only for configs using the new command set; otherwise it is left
		// untouched and gets no listener.
		if (config != null && config.isNewCmdSet()) {
			snapshotButton = view.findViewById(R.id.btn_snapshot)
			snapshotButton?.run {
				visibility = View.VISIBLE
				setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN)
				setOnClickListener { _ ->
					if (snapshotButton?.visibility == View.VISIBLE) {
						viewModel?.let{ viewModel ->
							viewModel.loadingState.value = true
							viewModel.snapshot()
						}
					}
				}
			}
		}
	}

	/* WEBVIEW */
	protected inner class LiveViewWebClient : WebViewClient() {
		override fun onReceivedError(
			view: WebView,
			errorCode: Int,
			description: String,
			failingUrl: String
		) {
			// empty - override by onReceivedError(api 23)
		}

		@TargetApi(Build.VERSION_CODES.M)
		override fun onReceivedError(
			view: WebView,
			request: WebResourceRequest,
			error: WebResourceError
		) {
			// Each failed resource, not only the main page, reaches this and counts toward
			// errorCount.
			onWebViewError(error.errorCode, error.description.toString())
		}

		override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
			super.onReceivedSslError(view, handler, error)
			viewModel?.appendLog("STATUS", "onReceivedSslError")
			// Cancelling rejects the certificate, so the load stops rather than proceeding.
			handler?.cancel()
		}
	}

	private fun onWebViewError(code: Int, description: String) {
		viewModel?.appendLog("STATUS", "onWebViewReceivedError: $code $description")
		// Post-increment means the checks see 0 and then 1, so retry runs at most twice; later
		// errors are only logged and reported.
		if (errorCount++ < 2) retry()
		val bundle = Bundle()
		// WebView error codes are negative, so the absolute value forms the key; for example, -2
		// gives Code_2.
		bundle.putString("Code_${abs(code)}", description)
		// requireContext() throws once the fragment is detached, hence the null check.
		if(context != null) {
			Analytics.logEvent(requireContext(), "liveview_error", bundle)
		}
	}

	// loads the given URLs; empty here, overridden in child fragments
	open fun onLoadUrl(url: String, url2: String = "") {}
	protected fun isSamsungA920F(): Boolean {
		val model = "SM-A920F"
		// Both manufacturer and model must match, ignoring case; isHttpStream() excludes this
		// device.
		return "samsung".equals(android.os.Build.MANUFACTURER, ignoreCase = true) && model.equals(
			android.os.Build.MODEL,
			ignoreCase = true
		)
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		// Cleared first so no earlier items remain; the reload item appears only for HTTP streams.
		menu.clear()
		if (isHttpStream()) {
			inflater.inflate(R.menu.menu_liveview, menu)
		}
		super.onCreateOptionsMenu(menu, inflater)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			// The reload item still falls through to super, so the return value is the parent's.
			R.id.btn_reload -> reload()
		}
		return super.onOptionsItemSelected(item)
	}

	companion object {
		const val DEFAULT_FLAG = 0
	}
}
