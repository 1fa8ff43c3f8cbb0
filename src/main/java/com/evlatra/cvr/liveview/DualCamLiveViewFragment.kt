/*
 * Shows a live view of a main camera and a secondary camera. Each stream page comes from the
 * liveview.txt asset with its first "%s" filled in. The main stream always plays in a WebView. The
 * secondary stream plays in a second WebView when the live-view protocol is "http" and through a
 * LibVLC player otherwise. onCreate builds subStreamUrl, onCreateView binds the views, and
 * onResume starts playback through reload and onLoadUrl. onPause releases the player. The camera
 * callbacks switch the secondary camera between its normal, offline, card-error and Wi-Fi-error
 * views.
 */
package com.evlatra.cvr.liveview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import app.device.AppConst
import app.device.DeviceConfig
import app.dispatch.MultiTaskRunnable
import app.home.BaseFragment
import app.settings2.SettingsFlags
import app.settings2.WifiNetworkUtils
import app.ui.WebLiveViewFragment
import com.evlatra.cvr.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.util.VLCVideoLayout
import java.util.regex.Pattern

class DualCamLiveViewFragment : WebLiveViewFragment(), View.OnClickListener {

    /**
     * Found and shown only in onCreateView, and only when a secondary URL exists and the protocol
     * is not "http"; otherwise it stays null.
     */
    @JvmField var videoLayout: VLCVideoLayout? = null
    /**
     * libVlc and mediaPlayer are created together in onLoadUrl and reused across reloads until
     * onPause releases both and sets them back to null.
     */
    var libVlc: LibVLC? = null
    @JvmField var mediaPlayer: MediaPlayer? = null
    var mainWebView: WebView? = null
    var subWebView: WebView? = null
    /**
     * The main camera's fixed address on port 8192, used by retry and reload.
     */
    var mainStreamUrl: String = "http://${AppConst.NOVATEK_IP}:8192"
    /**
     * Stays empty until onCreate or onSubCamOnline builds it from the secondary IP.
     */
    var subStreamUrl: String = ""

    companion object {
        /**
         * Sent as land_type by the bottom resize button; the top button sends 1.
         */
        const val DEFAULT_LAND_TYPE = 0
    }

    var subCamNormalView: View? = null
    var subCamErrorView: View? = null
    var wifiErrorView: View? = null
    var subCamOfflineView: View? = null

    val viewScope = CoroutineScope(Dispatchers.Main)

    /**
     * Unlike onLoadUrl, this loads at once with no delays and never touches the VLC player. A
     * non-http secondary stream is therefore not restarted here.
     */
    override fun retry() {
        var pageSource = readAsset("liveview.txt")
        pageSource = Pattern.compile("%s").matcher(pageSource).replaceFirst(mainStreamUrl)
        mainWebView?.loadData(pageSource, "text/html", null)

        if (hasUrl()) {
            if (DeviceConfig.liveViewProtocol == "http") {
                // The secondary page is the already filled main page with the first match of the
                // main URL swapped for subStreamUrl.
                pageSource = Pattern.compile(mainStreamUrl).matcher(pageSource).replaceFirst(subStreamUrl)
                subWebView?.loadData(pageSource, "text/html", null)
            }
        }
    }


    /**
     * Loads both streams, then sets the secondary camera's views. It repeats the Wi-Fi check from
     * onCreateView because the network state may have changed since the view was created.
     */
    override fun reload() {
        onLoadUrl(mainStreamUrl, subStreamUrl)

        var showWifiError = false
        // A detached fragment has no context, so the check is skipped and the normal view is
        // shown.
        if (context != null) {
            if (DeviceConfig.protocol == "rtsp" || DeviceConfig.liveViewProtocol == "rtsp") {
                if (WifiNetworkUtils.hasWifiAndMobileNetwork(requireContext())) {
                    showWifiError = true
                    wifiErrorView?.visibility = View.VISIBLE
                    subCamOfflineView?.visibility = View.GONE
                    subCamNormalView?.visibility = View.GONE
                }
            }
        }

        // This branch shows the normal view but leaves the offline and error views as they are.
        if (!showWifiError) {
            wifiErrorView?.visibility = View.GONE
            subCamNormalView?.visibility = View.VISIBLE
        }
    }

    override fun onLoadUrl(url: String, url2: String) {
        var pageSource = readAsset("liveview.txt")
        pageSource = Pattern.compile("%s").matcher(pageSource).replaceFirst(url)
        // The copy is needed because the coroutine below runs after pageSource is reassigned for
        // the secondary page. A captured var would load the secondary page into the main WebView.
        val mainPage = pageSource
        mainScope.launch {
            // The main page loads after liveViewDelay() and the secondary page after its own
            // configured delay, so the two loads can be staggered.
            delay(liveViewDelay())
            mainWebView?.loadData(mainPage, "text/html", null)
        }

        if (hasUrl()) {
            if (DeviceConfig.liveViewProtocol == "http") {
                pageSource = Pattern.compile(url).matcher(pageSource).replaceFirst(url2)
                mainScope.launch {
                    delay(DeviceConfig.secondaryConfig.liveviewDelay)
                    subWebView?.loadData(pageSource, "text/html", null)
                }
            } else {

                // When both Wi-Fi and mobile networks are up, the player is not started; reload
                // shows the Wi-Fi error view for that case.
                if (!WifiNetworkUtils.hasWifiAndMobileNetwork(requireContext())) {
                    if (libVlc == null) {
                        libVlc = LibVLC(context)
                        mediaPlayer = MediaPlayer(libVlc)
                    }
                    // The old playback is stopped and its views detached before the runnable runs
                    // 500 ms later on the main looper. The runnable is given the subStreamUrl
                    // field, not the url2 argument.
                    mediaPlayer?.stop()
                    mediaPlayer?.detachViews()
                    Handler(Looper.getMainLooper()).postDelayed(MultiTaskRunnable(this, subStreamUrl), 500)
                }
            }
        }
    }


    /**
     * The resize buttons open the landscape live view, and land_type picks which of the two
     * layouts it uses.
     */
    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.btn_refresh -> reload()
            R.id.btn_top_resize ->
                NavHostFragment.findNavController(this).navigate(
                    R.id.nav_dualcam_land_liveview,
                    Bundle().apply { putInt("land_type", 1) }, null);
            R.id.btn_bottom_resize ->
                NavHostFragment.findNavController(this).navigate(
                    R.id.nav_dualcam_land_liveview,
                    Bundle().apply { putInt("land_type", DEFAULT_LAND_TYPE) }, null);
            // Does nothing when viewModel is null.
            R.id.btn_format -> viewModel?.formatSubCamCard()
            R.id.btn_settings -> {
                // On API 29 and up, the system internet connectivity panel opens. On older
                // versions, Wi-Fi is switched on directly through WifiManager.
                val q = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                val activity = requireActivity()
                if (q) {
                    activity.startActivity(Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY))
                } else {
                    // pre-Q
                    val wifi = activity.applicationContext.applicationContext
                        .getSystemService(Context.WIFI_SERVICE) as WifiManager
                    wifi.setWifiEnabled(true)
                }
            }
        }
    }


    /**
     * JavaScript is enabled because the stream pages are HTML built from the asset template. The
     * secondary WebView is set up only for a secondary http stream.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_dualcam_liveview, container, false)

        mainWebView = rootView.findViewById(R.id.main_webView)
        mainWebView?.setBackgroundColor(Color.BLACK)
        mainWebView?.settings?.javaScriptEnabled = true
        mainWebView?.webViewClient = LiveViewWebClient()

        subWebView = rootView.findViewById(R.id.sub_webView)
        if (hasUrl()) {
            if (DeviceConfig.liveViewProtocol == "http") {
                subWebView?.setBackgroundColor(Color.BLACK)
                subWebView?.settings?.javaScriptEnabled = true
                subWebView?.webViewClient = LiveViewWebClient()
            } else {

                videoLayout = rootView.findViewById(R.id.surfaceView)
                videoLayout?.visibility = View.VISIBLE
                // The VLC layout is shown at twice its size on both axes.
                videoLayout?.scaleX = 2f
                videoLayout?.scaleY = 2f
                subWebView?.visibility = View.GONE
            }
        } else {
            subWebView?.visibility = View.GONE
        }

        setupSnapshotButton(rootView)

        // The refresh button is not wired here, even though onClick handles its id.
        rootView.findViewById<ImageView?>(R.id.btn_top_resize)?.setOnClickListener(this)
        rootView.findViewById<ImageView?>(R.id.btn_bottom_resize)?.setOnClickListener(this)
        rootView.findViewById<TextView?>(R.id.btn_format)?.setOnClickListener(this)
        rootView.findViewById<TextView?>(R.id.btn_settings)?.setOnClickListener(this)

        rootView.findViewById<TextView>(R.id.tv_main_cam).text = "DrivePro 250"
        rootView.findViewById<TextView>(R.id.tv_sub_cam).text = "DrivePro 10"
        subCamOfflineView = rootView.findViewById(R.id.view_subCam_offline)
        subCamErrorView = rootView.findViewById(R.id.view_subCam_error)
        wifiErrorView = rootView.findViewById(R.id.view_wifi_error)
        subCamNormalView = rootView.findViewById(R.id.view_subCam_normal)
        // With the card-needs-format flag set, the error view replaces both the offline and the
        // normal views.
        if (SettingsFlags.cardNeedsFormat) {
            subCamOfflineView?.visibility = View.GONE
            subCamNormalView?.visibility = View.GONE
            subCamErrorView?.visibility = View.VISIBLE
        } else {
            subCamErrorView?.visibility = View.GONE
        }

        // Same Wi-Fi check as reload: when RTSP is in use and both networks are up, the Wi-Fi
        // error view replaces the offline and normal views.
        var showWifiError = false
        if (context != null) {
            if (DeviceConfig.protocol == "rtsp" || DeviceConfig.liveViewProtocol == "rtsp") {
                if (WifiNetworkUtils.hasWifiAndMobileNetwork(requireContext())) {
                    showWifiError = true
                    wifiErrorView?.visibility = View.VISIBLE
                    subCamOfflineView?.visibility = View.GONE
                    subCamNormalView?.visibility = View.GONE
                }
            }
        }

        if (!showWifiError) {
            wifiErrorView?.visibility = View.GONE
            subCamNormalView?.visibility = View.VISIBLE
        }

        setHasOptionsMenu(true)

        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val protocol = DeviceConfig.liveViewProtocol
        val host = DeviceConfig.secondaryIp
        val replaceHost = AppConst.NOVATEK_IP
        val url = if (protocol == "http") {
            "http://${replaceHost}:8192"
        } else {
            "rtsp://${replaceHost}/xxx.mov"
        }
        // Point the default stream address at the secondary camera
        subStreamUrl = url.replace(replaceHost, host)

        // The key is removed only after super.onCreate has already read the bundle.
        savedInstanceState?.remove("androidx.lifecycle.BundlableSavedStateRegistry.key")
    }

    /**
     * WebViews are paused directly. The VLC release is launched on the main dispatcher, so it runs
     * after onPause returns. Nulling both fields makes the next onLoadUrl create a new player.
     */
    override fun onPause() {
        super.onPause()

        mainWebView?.onPause()
        if (DeviceConfig.liveViewProtocol == "http") {
            subWebView?.onPause()
        } else {
            viewScope.launch {
                mediaPlayer?.stop()
                mediaPlayer?.release()
                mediaPlayer = null
                libVlc?.release()
                libVlc = null
            }
        }
    }

    /**
     * Both WebViews are destroyed before super.onDestroyView. The sub WebView is destroyed even
     * when it was hidden.
     */
    override fun onDestroyView() {
        mainWebView?.destroy()
        subWebView?.destroy()
        super.onDestroyView()
    }

    /**
     * Sets the shared online flag, restores the normal view unless the card needs formatting, and
     * rebuilds subStreamUrl the same way as onCreate. For http it also makes the secondary WebView
     * visible again, then restarts both streams through reload.
     */
    override fun onSubCamOnline() {
        BaseFragment.subCamOnline = true
        subCamOfflineView?.visibility = View.GONE
        subCamNormalView?.visibility = View.VISIBLE
        if (SettingsFlags.cardNeedsFormat) {
            subCamOfflineView?.visibility = View.GONE
            subCamNormalView?.visibility = View.GONE
            subCamErrorView?.visibility = View.VISIBLE
        } else {
            subCamErrorView?.visibility = View.GONE
        }

        val protocol = DeviceConfig.liveViewProtocol
        val host = DeviceConfig.secondaryIp
        val replaceHost = AppConst.NOVATEK_IP
        val url = if (protocol == "http") {
            subWebView?.visibility = View.VISIBLE
            "http://${replaceHost}:8192"
        } else {
            "rtsp://${replaceHost}/xxx.mov"
        }
        subStreamUrl = url.replace(replaceHost, host)

        reload()
    }

    /**
     * Shows the card-error view in place of the offline and normal views.
     */
    override fun onSubCamCardNeedsFormat() {
        subCamOfflineView?.visibility = View.GONE
        subCamNormalView?.visibility = View.GONE
        subCamErrorView?.visibility = View.VISIBLE
    }

    /**
     * The secondary WebView is resumed even when it is hidden.
     */
    override fun onResume() {
        super.onResume()
        mainWebView?.onResume()
        subWebView?.onResume()
        // Reload runs first. When there is no URL, onSubCamOffline then overrides the views with the
        // offline state.
        reload()

        if (!hasUrl()) {
            onSubCamOffline()
        }
    }

    /**
     * super runs first, so these visibility changes happen after whatever the base class does.
     */
    override fun onSubCamOffline() {
        super.onSubCamOffline()

        // Going offline always ends with only the offline view shown.
        subCamOfflineView?.visibility = View.VISIBLE
        subCamNormalView?.visibility = View.GONE
        subCamErrorView?.visibility = View.GONE
    }
}
