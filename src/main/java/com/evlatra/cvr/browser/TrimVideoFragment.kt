/*
 * Plays a video through a libVLC player owned by the view model, shows a horizontal strip of
 * thumbnails under a range selector, and lets the user pick a segment to cut. The fragment reads
 * the camera type, file name and size from its arguments and passes them to the view model, which
 * loads the media and publishes LiveData that the fragment observes to show its progress dialogs.
 * Scrolling the strip moves the selector's frame. Range changes seek the player and clear the
 * playback marker, and saveTrim checks free storage before the view model starts the trim. The
 * disconnect receiver is registered in onResume and removed in onPause, which also cancels
 * FFmpegKit work, the progress timer and the coroutine scope.
 */
package com.evlatra.cvr.browser

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.DialogInterface
import android.content.Context
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Parcelable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arthenica.ffmpegkit.FFmpegKit
import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity
import com.evlatra.cvr.view.TrimVideoView
import java.util.Timer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlin.math.ceil
import kotlin.math.max
import app.binding.TrimVideoLayoutBinding
import app.browser.CameraDisconnectReceiver
import app.browser.TrimClickListener
import app.browser.TrimDialogClickListener
import app.browser.TrimDialogKeyListener
import app.browser.TrimDownloadObserver
import app.browser.TrimVideoObserver
import app.browser.TrimVideoObserver2
import app.browser.TrimVideoViewModel
import app.browser.saveThumbnails
import app.device.AppConst
import app.net.Analytics
import app.wifi.dialog.ThumbnailAdapter
import org.videolan.libvlc.MediaPlayer
import statusbar.StatusBarHelper

class TrimVideoFragment: Fragment(), TrimVideoView.TrimChangeListener {

    @JvmField var binding: TrimVideoLayoutBinding? = null
    @JvmField var viewModel: TrimVideoViewModel? = null

    var receiver: BroadcastReceiver? = null

    @JvmField var adapter: ThumbnailAdapter? = null
    @JvmField var trimView: TrimVideoView? = null
    @JvmField var recyclerView: RecyclerView? = null
    @JvmField var progressView: View? = null
    /**
     * Start of the chosen range in seconds: updateProgressMarker multiplies it by 1000 to compare
     * it with the player time in ms, and applyTrimLength compares it with the length in seconds.
     */
    @JvmField var startPos = 0
    @JvmField var endPos = 0
    @JvmField var busy = false
    var videoType = 0
    var videoSize = 0L
    var ready = true
    /**
     * Set once the range has been snapped to the end of the strip, so the snap in scrollListener
     * runs only once.
     */
    var endReached = false
    var progressTimer: Timer? = null
    @JvmField var scrollState: Parcelable? = null
    @JvmField val TAG = "DP_LOG"
    /**
     * Seconds of video covered by one thumbnail. It places the selector frame (thumbnail 3 starts
     * at 15 s) and sets the spacing passed to saveThumbnails.
     */
    @JvmField var secondsPerItem = 5
    var fileName = ""
    /**
     * Coroutines on the main thread; onPause cancels the whole scope.
     */
    @JvmField val scope = CoroutineScope(Dispatchers.Main)

    fun pausePlayer() = viewModel?.pausePlayback()

    val player: MediaPlayer?
        get() = viewModel?.mediaPlayer

    /**
     * Called from scrollListener when the last thumbnail comes into view before the player is
     * ready. It pauses playback, keeps the list's scroll position and asks the view model to save
     * thumbnails spaced secondsPerItem apart.
     */
    fun saveScrollState() {
        pausePlayer()
        busy = true
        scrollState = recyclerView?.layoutManager?.onSaveInstanceState()

        viewModel?.saveThumbnails(secondsPerItem)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TrimVideoLayoutBinding.inflate(inflater, container, false)
        binding?.lifecycleOwner = this
        binding?.setViewModel(viewModel)
        progressView = LayoutInflater.from(activity).inflate(R.layout.view_video_progress, null)

        binding?.cancelButton?.setOnClickListener(TrimClickListener(this, 0))
        binding?.trimButton?.setOnClickListener(TrimClickListener(this, 1))
        binding?.playButton?.setOnClickListener(TrimClickListener(this, 2))

        // Wait dialog driven by isLoadingVideo through observer mode 0.
        val progressDialog1 = ProgressDialog(context, R.style.AppAlertDialog)
        progressDialog1.setMessage(context?.getString(R.string.please_wait))
        viewModel?.isLoadingVideo?.observe(viewLifecycleOwner, TrimVideoObserver2(progressDialog1, this, 0))

        // Dialog for thumbnail fetching. It cannot be dismissed by touching outside it, and key
        // presses go to TrimDialogKeyListener.
        val progressDialog3 = ProgressDialog(context, R.style.AppAlertDialog)
        progressDialog3.setCanceledOnTouchOutside(false)
        progressDialog3.setMessage(context?.getString(R.string.msg_please_wait))
        progressDialog3.setOnKeyListener(TrimDialogKeyListener.INSTANCE)
        viewModel?.isGettingThumbnail?.observe(viewLifecycleOwner, TrimVideoObserver2(progressDialog3, this, 1))

        viewModel?.reachedEnd?.observe(viewLifecycleOwner, TrimVideoObserver(this, 0))
        viewModel?.isMuted?.observe(viewLifecycleOwner, TrimVideoObserver(this, 1))

        // Horizontal 0–100 dialog fed by progressPercent. Its cancel button goes to
        // TrimDialogClickListener, and isLoading switches between it and progressDialog3.
        val progressDialog2 = ProgressDialog(context, R.style.AppAlertDialog)
        progressDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog2.max = 100
        progressDialog2.setMessage(context?.getString(R.string.downloading))
        progressDialog2.setCanceledOnTouchOutside(false)
        progressDialog2.setButton(DialogInterface.BUTTON_NEGATIVE, context?.getString(R.string.cancel), TrimDialogClickListener(this, 0))

        progressDialog2.setProgressNumberFormat("")

        viewModel?.progressPercent?.observe(viewLifecycleOwner, TrimVideoObserver2(this, progressDialog2))

        viewModel?.isLoading?.observe(viewLifecycleOwner, TrimDownloadObserver(progressDialog2, this, progressDialog3))

        // The player must exist before attachViews. If the view model still has no mediaPlayer,
        // the let block skips attaching, and onStart tries again.
        viewModel?.setupPlayer()

        player?.let {
            if (binding != null) it.attachViews(binding?.vlcLayout, null, true, false)
        }

        binding?.button10s?.setOnClickListener(TrimClickListener(this, 3))

        binding?.button20s?.setOnClickListener(TrimClickListener(this, 4))
        binding?.button30s?.setOnClickListener(TrimClickListener(this, 5))

        // Missing arguments fall back to 0 for the type and size and to an empty name.
        videoType = arguments?.getInt("video_type") ?: ZERO
        fileName = arguments?.getString("fileName") ?: ""
        videoSize = arguments?.getLong("video_size") ?: ZERO.toLong()
        viewModel?.let {
            it.cameraType = videoType
            it.loadMedia(fileName)
        }

        activity?.let {
            adapter = ThumbnailAdapter(it)
            recyclerView = binding?.recyclerView
            recyclerView?.layoutManager = LinearLayoutManager(it, RecyclerView.HORIZONTAL, false)
            recyclerView?.addOnScrollListener(scrollListener)
        }

        trimView = binding?.trimVideoView
        trimView?.setListener(this)

        // Number of thumbnails that fill the screen width minus the padding on both sides, rounded
        // up. For example, a width of 1000 with padding 30 and size 60 gives ceil(940 / 60) = 16.
        // The fallbacks 30 and 60 apply only when there is no context.
        viewModel?.let { vm ->
            val metrics = DisplayMetrics()
            val windowManager = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val defaultDisplay = windowManager.defaultDisplay
            defaultDisplay?.getMetrics(metrics)
            val padding = context?.resources?.getDimension(R.dimen.trim_video_view_padding)?.toInt() ?: 30
            val thumbnailSize = context?.resources?.getDimension(R.dimen.trim_video_thumbnail_size)?.toInt() ?: 60
            vm.thumbnailCount = ceil((metrics.widthPixels - (padding *2)).toDouble() / thumbnailSize.toDouble()).toInt()
        }

        return binding?.root
    }

    /**
     * Reacts only to horizontal scrolls made while no thumbnail fetch is running.
     */
    val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dx != ZERO && viewModel?.isGettingThumbnail?.value == false) {
                (this@TrimVideoFragment.recyclerView?.layoutManager as LinearLayoutManager).let { layoutManager ->
                    val position = layoutManager.findFirstVisibleItemPosition()
                    layoutManager.findViewByPosition(position)!!.let { itemView ->
                        itemView.width
                        // Moves the selector frame to the time of the first visible thumbnail and
                        // to its left edge, which is negative while that item is partly scrolled
                        // off.
                        trimView?.setFrame(secondsPerItem * position, itemView.left)
                        itemView.left
                    }
                }

                recyclerView.let { recView ->
                    (recView.layoutManager as LinearLayoutManager).let {
                        // Index of the last visible item plus one. When this equals itemCount, the
                        // last thumbnail is at least partly on screen.
                        val childCount = it.findLastVisibleItemPosition() + 1
                        if (childCount == adapter?.itemCount) {
                            if (viewModel?.isPlayerReady == false) {
                                (this@TrimVideoFragment.recyclerView?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                                saveScrollState()
                            } else {
                                // only snap the range to the end once the last thumbnail is fully shown
                                val completeCount = (this@TrimVideoFragment.recyclerView?.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() + 1
                                // Pins the range end at the view's width minus its padding, and
                                // the start at most maxTrimLength seconds earlier but never left
                                // of the padding. For example, width 1080, padding 30,
                                // maxTrimLength 30 and widthPerSecond 12 give an end of 1050 and a
                                // start of 690. The new range is then reported through the view's
                                // listener.
                                if (completeCount == adapter?.itemCount && !endReached) {
                                    trimView?.run {
                                        endTimePos = measuredWidth - padding
                                        startTimePos = max(padding, endTimePos - (maxTrimLength * widthPerSecond))
                                        invalidate()
                                        listener?.onRangeChanged(trimView?.startTime ?: ZERO, trimView?.endTime ?: ZERO)
                                    }
                                    endReached = true
                                }
                            }
                        }
                    }
                }
                ready = true
            }
        }
    }

    /**
     * Pauses only when libVLC exists and the player is playing, then releases the player before
     * leaving for the browser.
     */
    fun navigateBrowser() {
        val p = player
        if (p?.libVLC != null) {
            if(player?.isPlaying == true)  pausePlayer()
        }
        viewModel?.releasePlayer()
        findNavController().navigate(
            R.id.nav_browser,
            null,
            null)
    }

    /**
     * The view model is created here, before onCreateView passes it to the binding. The isDownload
     * argument decides whether it uses a local file.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(TrimVideoViewModel::class.java)
        viewModel?.useLocalFile = arguments?.getBoolean("isDownload") == true
        context?.let { Analytics.logScreenView(it, "Trim Video") }
    }

    /**
     * Forces portrait and sets the bar colours. Each resume registers a new
     * CameraDisconnectReceiver for local "Event" broadcasts, and the matching onPause unregisters
     * it.
     */
    override fun onResume() {
        super.onResume()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        activity?.window?.navigationBarColor = ContextCompat.getColor(requireActivity(), R.color.black)
        activity?.let { StatusBarHelper.setStatusBarColor(activity, ContextCompat.getColor(it, R.color.colorAccent), false) }
        if (context != null) {
            receiver = CameraDisconnectReceiver(this)
            val broadcastManager = LocalBroadcastManager.getInstance(context!!)
            broadcastManager.registerReceiver(receiver!!, IntentFilter("Event"))
        }
    }

    /**
     * Undoes onResume's registration and stops the view model timer, any FFmpegKit session, the
     * progress timer and the scope.
     */
    override fun onPause() {
        super.onPause()
        if (context != null && receiver != null) {
            val broadcastManager = LocalBroadcastManager.getInstance(requireContext())
            broadcastManager.unregisterReceiver(receiver!!)
        }

        viewModel?.stopTimer()
        if (viewModel != null) {
            FFmpegKit.cancel()
        }
        (activity as MainActivity).showToolbarTitle()
        progressTimer?.cancel()
        scope.cancel()
    }

    /**
     * Reattaches the video surface that onStop detached, but only if the views are not still
     * attached.
     */
    override fun onStart() {
        super.onStart()
        player?.let {
            if (binding != null && !it.vlcVout.areViewsAttached()) it.attachViews(binding?.vlcLayout, null, true, false)
        }
    }

    /**
     * Pauses playback and detaches the video surface while the fragment is not visible.
     */
    override fun onStop() {
        super.onStop()
        pausePlayer()
        player?.detachViews()
    }

    /**
     * Estimates the output size as videoSize × trimLength / duration in seconds. For example, a
     * 600 MB, 60 s video trimmed to 10 s needs 100 MB, and the trim starts only if storageDir has
     * more usable space than that. A zero length skips the trim. Any exception thrown here ends in
     * showError.
     */
    fun saveTrim(isLocal: Boolean) {
        pausePlayer()
        resetProgress()
        (activity as MainActivity).keepScreenOn()
        try {
            val duration: Long? = player?.length?.let { it / 1000 }
            if (duration == null || duration != 0L) {

                val trimLength = (endPos - startPos).toLong()
                val trimSize = videoSize * trimLength
                val needSize = trimSize / duration!!
                if(AppConst.storageDir.usableSpace > needSize)  viewModel?.startTrimVideo(startPos, trimLength.toInt(), isLocal)

            }
        } catch (ex: java.lang.Exception) {
            showError()
        }
    }

    fun showError() {
        (activity as MainActivity).onTrimError()
    }

    /**
     * Enabled callback with an empty handler. While it is registered with the view lifecycle in
     * onViewCreated, the system back press does nothing.
     */
    class BackPressedCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel?.let {
            it.cameraType = videoType
            it.loadMedia(fileName)
        }

        viewModel?.startPlayback()

        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, BackPressedCallback())
    }

    /**
     * Seeks to the new start in ms, removes the playback marker, shows the play icon and marks the
     * view model as seeking.
     */
    override fun onStartTimeChanged(pos: Int) {
        startPos = pos
        viewModel?.seekTo(trimView!!.startTime * 1000L)
        binding?.trimLayout?.removeView(progressView)
        binding?.playButton?.setImageResource(R.drawable.ic_play)
        resetProgress()
        viewModel?.isSeeking = true
    }

    /**
     * Same as onStartTimeChanged, but seeks to the end of the range so its last frame is shown.
     */
    override fun onEndTimeChanged(pos: Int) {
        endPos = pos
        viewModel?.seekTo(trimView!!.endTime * 1000L)
        binding?.trimLayout?.removeView(progressView)
        binding?.playButton?.setImageResource(R.drawable.ic_play)
        resetProgress()
        viewModel?.isSeeking = true
    }

    /**
     * Seeks only to the new start. The end is stored without a seek.
     */
    override fun onRangeChanged(pos1: Int, pos2: Int) {
        onStartTimeChanged(pos1)
        endPos = pos2
    }

    /**
     * Removes the marker, stops the progress timer, marks the fragment ready and restores the play
     * icon.
     */
    fun resetProgress() {
        fun enableControls() {
            binding?.trimLayout?.removeView(progressView)
            progressTimer?.cancel()
            ready = true
            binding?.run {
                playButton.setImageDrawable(context?.getDrawable(R.drawable.ic_play))
            }
        }
        enableControls()
    }

    companion object{

        const val ZERO = 0

        /**
         * Same steps as navigateBrowser, but it goes to the home destination and does not check
         * libVLC before pausing.
         */
        @JvmStatic fun navigateHome(fragment: TrimVideoFragment) {
            fragment.player?.let {
                if (it.isPlaying) {
                    fragment.pausePlayer()
                }
            }
            fragment.viewModel?.releasePlayer()
            fragment.findNavController().navigate(
                    R.id.nav_home,
                    null,
                    null)
        }

        /**
         * Places a marker at startTimePos plus the elapsed time since the range start multiplied
         * by the pixels per second. For example, a time of 12500 ms with startPos 10,
         * widthPerSecond 12 and startTimePos 40 gives 40 + 2.5 × 12 = 70. When either dimension is
         * missing the method does nothing.
         */
        @JvmStatic fun updateProgressMarker(fragment: TrimVideoFragment) {
            var ceil: Float

            val startTimePos = fragment.binding?.trimVideoView?.startTimePos ?: ZERO
            val videoTime = (fragment.player?.time ?: 0L)
            val thumbnailSize = fragment.context?.resources?.getDimension(R.dimen.trim_video_thumbnail_size)?.toInt() ?: ZERO
            val padding = fragment.context?.resources?.getDimension(R.dimen.trim_video_view_padding)?.toInt() ?: ZERO
            if (thumbnailSize != ZERO && padding != ZERO) {
                // The marker is 4 px wide, as tall as a thumbnail, and sits below the top padding.
                val params = LinearLayout.LayoutParams(4, thumbnailSize)
                val left = ((videoTime - fragment.startPos * 1000L) * 1.0f) * fragment.trimView!!.widthPerSecond / 1000 + startTimePos
                ceil = ceil(left.toDouble()).toFloat()
                params.setMargins(ceil.toInt(), padding, 0, 0)
                fragment.binding?.trimLayout?.removeView(fragment.progressView)
                // The marker is removed first and added back only when it lies after the range
                // start and at or before the range end.
                if (left > fragment.trimView!!.startTimePos && left <= fragment.trimView!!.endTimePos) {
                    fragment.progressView?.layoutParams = params
                    fragment.binding?.trimLayout?.addView(fragment.progressView)
                    // Stays hidden while the view's x is still 0.
                    fragment.progressView?.visibility = if (fragment.progressView?.getX() == 0.0f) View.INVISIBLE else View.VISIBLE
                }
            }
        }
    }

    /**
     * Sets the range to the requested number of seconds from startPos, cut back to the video
     * length. For example, a 45 s video with startPos 30 and a request of 20 gives 15, so endPos
     * becomes 45. A length of zero skips the cut.
     */
    fun applyTrimLength(trimLengthInSeconds: Int) {
        val time: Long? = player?.length?.let { it / 1000 }
        var trimLength = trimLengthInSeconds

        if (time == null || time != ZERO.toLong()) {
            val trimEndPosition = (startPos + trimLength).toLong()
            // keep the range inside the video length
            if (trimEndPosition > time!!) {
                trimLength = time.toInt() - startPos
            }
        }
        trimView?.setTrimRange(trimLength)
        endPos = startPos + trimLength
        pausePlayer()
        resetProgress()
    }
}
