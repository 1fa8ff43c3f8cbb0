/*
 * Shows the camera's live stream, either as an HTTP page loaded into a WebView or as an RTSP
 * stream played by LibVLC into a VLCVideoLayout. onCreateView picks one surface with isHttpStream
 * and sizes it to 16:9. Each onResume binds the process to a connected WiFi network, then calls
 * reload, which builds the device URL and hands it to onLoadUrl, which routes it to the WebView
 * script or to playUrl. onPause releases the player and LibVLC, cancels the wait dialog and
 * unlocks the drawer; onDestroy destroys the WebView. Hosting in MainActivity is required, because
 * the drawer code casts the activity to it.
 */
package com.evlatra.cvr.liveview

import android.app.ProgressDialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.drawerlayout.widget.DrawerLayout
import app.device.AppConst
import app.device.DeviceConfig
import app.settings2.WifiNetworkUtils
import app.ui.ViaWebViewCoroutine
import app.ui.ViewClickListener
import app.ui.WebLiveViewFragment
import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.util.VLCVideoLayout

/**
 * Live View Fragment
 */
public class LiveViewFragment : WebLiveViewFragment() {

    var webView: WebView? = null
    private var videoLayout: VLCVideoLayout? = null

    private var mediaPlayer: MediaPlayer? = null
    private var libVLC: LibVLC? = null

    var resumePending = false
    public var autoStart: Boolean = true

    private val uiScope = CoroutineScope(Dispatchers.Main)

    /**
     * Posts the delayed dismissal for showWaitDialog; onPause clears every pending callback on it
     * so nothing fires after the fragment pauses.
     */
    private val waitHandler = Handler(Looper.getMainLooper())
    private var waitDialog: ProgressDialog? = null

    /**
     * Reload live view source
     */
    override fun reload() {
        val liveViewPath: String

        // HTTP always uses the NOVATEK address on port 8192; for RTSP the vendor picks both host
        // and path, so any vendor other than NOVATEK gets the ALTEK URL.
        if (DeviceConfig.protocol == "http") {
            webView?.clearCache(true)

            liveViewPath = "http://${AppConst.NOVATEK_IP}:8192"

        } else {
            liveViewPath = if (DeviceConfig.vendor == "NOVATEK") "rtsp://${AppConst.NOVATEK_IP}/xxx.mov" else "rtsp://${AppConst.ALTEK_IP}:8554/MJPEG_unicast"
        }

        onLoadUrl(liveViewPath)
    }

    override fun onLoadUrl(url: String, url2:String) {
        var startURL = url
        viewModel?.appendLog("CMD", "startStreaming $startURL")

        // RTSP URLs always go to LibVLC. HTTP URLs are injected into the asset template and run
        // through ViaWebViewCoroutine, except on the Samsung A920F, where they fall through to
        // LibVLC as well.
        if (startURL.contains("rtsp")) {
            viewModel?.appendLog("STATUS", "RTSP")
        } else {
            if (!isSamsungA920F()) {
                val liveViewHtml = readAsset("liveview.txt")
                // Only the first "%s" in the template is replaced; the second argument to
                // replaceFirst is a regex replacement string, not plain text.
                val script = liveViewHtml.replaceFirst("%s".toRegex(), startURL)
                mainScope.launch { ViaWebViewCoroutine(this@LiveViewFragment, script) }

                return
            }
        }

        playUrl(startURL)
    }

    /**
     * Returns the horizontal inset that centres a 16:9 frame sized to the screen height. For
     * example, a 1080 x 2400 screen gives width 1920 and padding (2400 - 1920) / 2 = 240, or 480
     * for vendors other than NOVATEK. When 16:9 is wider than the screen, the result is 0.
     */
    fun getSidePadding(): Int {
        var height = requireContext().resources.displayMetrics.heightPixels
        var width = height*16/9

        if (width > requireContext().resources.displayMetrics.widthPixels) {
            width = requireContext().resources.displayMetrics.widthPixels
        }

        val padding = (requireContext().resources.displayMetrics.widthPixels -  width)/2

        return if (DeviceConfig.vendor != "NOVATEK") {
            padding*2
        }
        else {
            padding
        }
    }

    fun playUrl(urlString: String) {

        // Playback does not start at all while WiFi and mobile networks are both up.
        if (WifiNetworkUtils.hasWifiAndMobileNetwork(requireContext())) {
            return
        }

        val args: MutableList<String> = ArrayList()

        if (DeviceConfig.vendor == "ALTEK") {
            // Sets LibVLC network and live buffering to 300 ms, for ALTEK only.
            args.add(":network-caching=300")
            args.add(":live-caching=300")   // for altek
        }

        if (getContext() != null) {
            // A new LibVLC and MediaPlayer are created on every call, after the previous ones
            // are released.
            mediaPlayer?.stop()
            mediaPlayer?.detachViews()
            mediaPlayer?.release()
            libVLC?.release()
            // The old player and LibVLC are stopped and released first, so repeated reloads do not
            // leave earlier instances decoding.
            libVLC = LibVLC(getContext(), args)

            // Creating media player
            mediaPlayer = MediaPlayer(libVLC)

            mediaPlayer?.let {
                // In HTTP mode videoLayout is never assigned, so nothing is attached or played
                // here.
                videoLayout?.let { vl ->
                    it.attachViews(vl, null, true, false)
                    val uri = Uri.parse(urlString)
                    // Set up media source
                    val media: Media = Media(it.libVLC, uri)
                    // Turns hardware decoding on without forcing it.
                    media.setHWDecoderEnabled(true, false)
                    it.media = media
                    // The player keeps its own reference to the media, so the local one is
                    // released right after assignment.
                    media.release()
                    // Start playing the video
                    it.play()
                }
            }
        }
    }

    /**
     * Fragment lifecycle override
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_liveview, container, false) as View

        val containerWebView: LinearLayout? = root.findViewById<LinearLayout>(R.id.container_webView)

        /**
         * WebView initialization
         */

        if (isHttpStream()) {

            // Programmatically create and configure the WebView
            webView = if (getContext() != null) getContext()?.let { WebView(it) } else null

            val params: LinearLayout.LayoutParams
            // In landscape the frame is 16:9 from the screen height, shrunk to the screen width if
            // wider. For example, height 1080 on a 1600-wide screen gives 1920 > 1600, so height =
            // 1080 * 1600 / 1920 = 900 and width = 1600.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                var height = requireContext().resources.displayMetrics.heightPixels
                var width = height*16/9
                
                if (width > requireContext().resources.displayMetrics.widthPixels) {
                    height = height*requireContext().resources.displayMetrics.widthPixels/width

                    width = requireContext().resources.displayMetrics.widthPixels
                }

                if (webView != null) {
                    params = LinearLayout.LayoutParams(width, height)
                    webView!!.setLayoutParams(params) //设置布局参数
                }
            } else {
                // In portrait the frame is the full screen width with 9/16 of it as height, for
                // example 1080 wide gives 607 high.
                val width = requireContext().resources.displayMetrics.widthPixels
                val height = width*9/16

                if (webView != null) {
                    params = LinearLayout.LayoutParams(width, height)
                    webView!!.setLayoutParams(params) //设置布局参数
                }
            }

            containerWebView!!.addView(webView)

            webView?.setBackgroundColor(Color.BLACK)

            webView?.setWebViewClient(LiveViewWebClient())
        } else {
            videoLayout = root.findViewById(R.id.view_vlc_layout)
            videoLayout?.visibility = View.VISIBLE

            webView?.visibility = View.GONE
        }

        // Capture UI elements
        contentView =  root.findViewById(R.id.alignment_line)
        placeholderView = root.findViewById(R.id.text_alignment_step)

        // Captue Landscape case
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // Applies the same inset that centres the 16:9 video to the top panel, the snapshot
            // button and the alignment view, so the controls line up with the frame.
            val padding = getSidePadding()

            root.findViewById<RelativeLayout>(R.id.panel_top).setPadding( padding, 0, padding, 0)
            root.findViewById<ImageView>(R.id.btn_snapshot).setPadding( 0, 0, padding, 0)
            contentView?.setPadding( padding, 0, padding, 0)

            getActivity()?.getWindow()?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // Snapshot button
        setupSnapshotButton(root)

        // Adjustment button
        val btnAdjustment: ImageView? = root.findViewById(R.id.btn_adjustment)
        btnAdjustment?.setOnClickListener(ViewClickListener(this))

        // Recording
        val recording = root.findViewById<View>(R.id.record_status_icon) as ImageView
        // mutate gives this view its own drawable state, so the red tint does not spread to other
        // uses of the same resource.
        recording.drawable.mutate()
        recording.drawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN)

        // Fades from opaque to clear in 500 ms, then reverses forever, so one blink takes 1 s.
        val anim: Animation = AlphaAnimation(1.0f, 0.0f)
        anim.duration = 500
        anim.interpolator = LinearInterpolator()
        anim.repeatCount = Animation.INFINITE
        anim.repeatMode = Animation.REVERSE
        recording.setAnimation(anim)

        setHasOptionsMenu(true)

        // Discard the saved state registry entry
        savedInstanceState?.remove("androidx.lifecycle.BundlableSavedStateRegistry.key")

        return root
    }

    override fun onPause() {
        super.onPause()

        // The player is stopped and released, and LibVLC released, on the main dispatcher. The
        // coroutine may run after onPause returns.
        val player = mediaPlayer
        // The fields are cleared before the async release, so a later playUrl will not stop or
        // release these same objects a second time.
        val vlc = libVLC
        mediaPlayer = null
        libVLC = null
        uiScope.launch {
            player?.stop()
            player?.detachViews()
            player?.release()
            vlc?.release()
        }

        // Also stops the pending dismissal from setting autoStart.
        waitHandler.removeCallbacksAndMessages(null)
        waitDialog?.dismiss()
        waitDialog = null

        val drawer = (getActivity() as MainActivity).drawerLayout
        drawer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)

        // The WebView is paused here and resumed in onResume; it is destroyed in onDestroy.
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()

        // To force WiFi network if it also support cellular network (WiFi/Cellular co-existence)
        getContext()?.let {
            val connectivityManager = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Networks whose info lookup throws are skipped. The first connected WiFi network
            // found is bound, and any later one rebinds, so app traffic reaches the camera over
            // WiFi even while cellular is up.
            connectivityManager.allNetworks.forEach { network ->
                try {
                    connectivityManager.getNetworkInfo(network)
                } catch (e: Exception) {
                    null
                }?.run {
                    if (type == ConnectivityManager.TYPE_WIFI  && isConnected) {
                        connectivityManager.bindProcessToNetwork(network)
                    }
                }
            }
        }

        webView?.onResume()

        // Reloading on every resume restarts the stream after onPause has released the player.
        reload()

        // Lock the drawer in landscape mode
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val drawer = (getActivity() as MainActivity).drawerLayout
            drawer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }

        if (DeviceConfig.protocol == "rtsp") {
            // Shows a 3 s please-wait dialog while RTSP playback starts.
            showWaitDialog(3000)
        }
    }

    fun showWaitDialog(delayMillis: Long) {
        try {
            if (getContext() != null) {
                val dialog =  ProgressDialog(getContext(), R.style.AppAlertDialog)

                val msg = if (getContext()?.resources != null) resources.getString(R.string.msg_please_wait) else null
                dialog.setMessage(msg)
                dialog.show()

                waitDialog = dialog
                // After the delay this dismisses the dialog and sets autoStart back to true,
                // unless onPause removed the callback first.
                waitHandler.postDelayed({
                    dialog.dismiss()
                    waitDialog = null
                    autoStart = true
                }, delayMillis)
            }
        }
        catch(ex: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        webView?.destroy()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
