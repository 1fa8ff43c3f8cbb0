/*
 * Plays a list of media files passed in through navigation arguments with a LibVLC MediaPlayer,
 * which is kept in PlayerViewModel so it outlives a single view. onCreate gets the view model and
 * copies argument flags into it. onCreateView inflates the binding, wires click, seek and LiveData
 * observers, creates the player if the view model has none, and attaches its video output.
 * onViewCreated then loads the file list, picks the starting file, starts playback and installs
 * back handling. The player is paused on every onStop, and leaving the screen goes to the
 * previous, download, browser or home destination depending on arguments and list contents.
 */
package com.evlatra.cvr.browser

import android.app.Application
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.NavHostFragment
import app.binding.VideoPlayerLayoutBinding
import app.browser.LiveDataObserver
import app.browser.PlayerClickListener
import app.browser.PlayerEventReceiver
import app.browser.PlayerObserver
import app.browser.PlayerRunnable
import app.browser.PlayerViewModel
import app.browser.ProgressDialogObserver
import app.browser.ResourceMessageHelper
import app.browser.SeekBarListener
import com.evlatra.cvr.view.JustToast
import app.device.DeviceConfig
import app.media.FileEntry
import app.net.Analytics
import playback.VlcListener
import app.settings2.LegacyDownloadCheck
import statusbar.StatusBarHelper
import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.MediaPlayer
import java.util.ArrayList

class PlayerFragment : Fragment() {
    /**
     * Null until onCreateView runs, which is why every use goes through safe calls.
     */
    @JvmField var binding: VideoPlayerLayoutBinding? = null
    @JvmField var viewModel: PlayerViewModel? = null
    @JvmField val logTag: String = "DP_LOG"
    /**
     * Taken from the "video_size" argument, or 0 when there are no arguments; nothing else in this
     * class reads it.
     */
    var fileSize: Long = 0
    @JvmField var progressDialog: ProgressDialog? = null
    @JvmField var seekBar: SeekBar? = null

    /**
     * Records the last value given to setControlsVisible, even when the fragment was not added and
     * the views were left unchanged.
     */
    @JvmField var controlsVisible: Boolean = false

    /**
     * Kept so onPause unregisters the same receiver instance that onResume registered.
     */
    var eventReceiver: BroadcastReceiver? = null

    /**
     * Always read through the view model, so it is null until onCreateView creates the player, and
     * it survives view recreation.
     */
    val mPlayer: MediaPlayer?
        get() = viewModel?.mediaPlayer

    /**
     * This same list instance is handed to the view model by loadFileList, so clearing it here
     * also empties the view model's list.
     */
    val fileList: ArrayList<FileEntry> = ArrayList()

    /**
     * Must run after loadFileList because it matches the "fileName" argument against fileList.
     * With "A.MP4" and two entries of that name, setFile is called for both, and the later one is
     * selected last.
     */
    fun applyArguments() {
        val fileIndex = arguments?.getString("fileName")
        val videoType = arguments?.getInt("video_type")
        fileSize = arguments?.getLong("video_size") ?: 0L
        // getInt yields null only when arguments is null; a missing key in a present bundle gives
        // 0, which then becomes folderMode.
        if (videoType != null) {
            viewModel?.folderMode = videoType
        }

        // Only select the file when nothing has been played yet
        for (file in fileList) {
            val fileName = file.name
            if (fileName == fileIndex) {
                // A nonzero savedPosition means playback already happened in this view model, so
                // the current file is kept instead of being reset.
                if (viewModel?.savedPosition == 0L && fileIndex != null) {
                    viewModel?.setFile(file)
                }
            }
        }
    }

    fun loadFileList() {
        // If the key is absent or holds another type, the cast throws, and onViewCreated catches
        // that and goes home when visible.
        val prasableFileList =
            arguments?.getParcelableArray("fileInfoList") as Array<FileEntry>
        fileList.clear()
        for (i in prasableFileList) {
            fileList.add(i)
        }
        viewModel?.fileList = fileList
    }

    /**
     * Playback is paused first, then one destination is chosen. The trim flag leads to downloads,
     * a non-empty list pops back and carries that list, and an empty list leads to downloads or
     * the browser depending on isDownload.
     */
    fun navigateBack() {
        mPlayer?.let {
            if (it.isPlaying()) {
                pausePlayback()
            }
        }
        if (arguments?.getBoolean("isTrim") ?: false) {
            (activity as MainActivity).showToolbarTitle()
            NavHostFragment.findNavController(this).navigate(R.id.nav_download)
        } else {
            // Once back navigation starts, the on-screen back button stops responding; nothing in
            // this class turns it back on.
            binding?.backButton?.isClickable = false

            val fileNames = viewModel?.fileList?.toTypedArray()
            // Reads the view model's list, which is the same instance as fileList after
            // loadFileList.
            if (fileNames?.size!! > 0) {
                // Hand the file list back to the previous screen
                val navBackStackEntry = NavHostFragment.findNavController(this).previousBackStackEntry
                // The list is written to the previous entry's savedStateHandle just before popping,
                // which is where the previous screen reads it back.
                navBackStackEntry?.savedStateHandle?.set("fileList", fileNames)
                NavHostFragment.findNavController(this).popBackStack()
            } else if (isDownload()) {
                NavHostFragment.findNavController(this).navigate(R.id.nav_download)
            } else {
                NavHostFragment.findNavController(this).navigate(R.id.nav_browser)
            }
        }
    }

    /**
     * The player is released before navigating, so a later onCreateView for this view model would
     * build a new one.
     */
    fun goHome() {
        (activity as MainActivity).showToolbarTitle()
        viewModel?.releasePlayer()
        NavHostFragment.findNavController(this).navigate(R.id.nav_home)
    }

    fun isDownload(): Boolean {
        // Reflects the "isDownload" argument stored in onCreate; it is true only as a fallback
        // when the view model is null.
        return viewModel?.streaming ?: true
    }

    fun pausePlayback() {
        viewModel?.pause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the player it holds survives view destruction but not
        // removal of the fragment.
        viewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)
        viewModel?.streaming = arguments?.getBoolean("isDownload") ?: false

        viewModel?.let {
            it.ignoreCachedUrl = arguments?.getBoolean("isTrim") ?: false
        }

        if (isDownload()) {
            context?.let { Analytics.logScreenView(it, "Storage Playback") }
        } else {
            context?.let { Analytics.logScreenView(it, "Browser Playback") }
        }
        if (savedInstanceState != null) {
            savedInstanceState.remove("androidx.lifecycle.BundlableSavedStateRegistry.key")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_player,
            container,
            false
        )
        // Needed so LiveData bound in the layout updates with the view lifecycle.
        binding?.lifecycleOwner = this

        binding?.setViewModel(viewModel)
        seekBar = binding?.progressBar

        // Each integer selects the action inside PlayerClickListener: 0 is the video area, then
        // back, download, delete, share, and 5 is trim.
        binding?.vlcLayout?.setOnClickListener(PlayerClickListener(this, 0))
        binding?.backButton?.setOnClickListener(PlayerClickListener(this, 1))
        binding?.downloadButton
            ?.setOnClickListener(PlayerClickListener(this, 2))
        if (!isDownload() && DeviceConfig.isDp230Series()) {
            // INVISIBLE keeps the button's space in the layout, unlike GONE used for the download
            // button below.
            binding?.deleteButton?.visibility = View.INVISIBLE
        }
        binding?.deleteButton
            ?.setOnClickListener(PlayerClickListener(this, 3))
        // In download mode the share button takes the download button's place.
        if (isDownload()) {
            binding?.downloadButton?.visibility = View.GONE
            binding?.shareButton?.visibility = View.VISIBLE
            binding?.shareButton?.setOnClickListener(PlayerClickListener(this, 4))
        }

        seekBar?.setOnSeekBarChangeListener(SeekBarListener(this))

        viewModel?.progress?.observe(viewLifecycleOwner, PlayerObserver(this, 0))
        // Shown and dismissed by LiveDataObserver as the connected value changes; touches outside
        // it do not cancel it.
        val dialog = ProgressDialog(context, R.style.AppAlertDialog)
        dialog.setCanceledOnTouchOutside(false)
        viewModel?.connected?.observe(viewLifecycleOwner,
            LiveDataObserver(
                dialog,
                this
            )
        )

        viewModel?.progressBytes?.observe(viewLifecycleOwner, PlayerObserver(this, 1))

        viewModel?.downloading?.observe(viewLifecycleOwner, PlayerObserver(this, 2))
        viewModel?.remainingFileCount?.observe(viewLifecycleOwner, PlayerObserver(this, 3))
        viewModel?.downloadFailed?.observe(viewLifecycleOwner, PlayerObserver(this, 4))
        val disconnectingDialog = ProgressDialog(context, R.style.AppAlertDialog)
        disconnectingDialog.setMessage(context?.getString(R.string.please_wait))
        viewModel?.disconnecting?.observe(
            viewLifecycleOwner,
            ProgressDialogObserver(disconnectingDialog, 2)
        )
        binding?.trimButton?.setOnClickListener(PlayerClickListener(this, 5))

        // Create the VLC player once per view model
        viewModel?.let { viewModel ->
            if (viewModel.mediaPlayer == null) {
                val app = viewModel.getApplication<Application>()
                // "-vvv" makes libVLC log verbosely; each caching option is 1024 ms, and the
                // decoder list tries mediacodec, then iomx, then any other.
                val vlcArgs = arrayListOf(
                    "-vvv", ":file-caching=1024",
                    ":network-caching=1024",
                    ":live-caching=1024",
                    ":sout-mux-caching=1024",
                    ":codec=mediacodec,iomx,all"
                )
                // The Application context is used, so the LibVLC instance does not refer to this
                // fragment's activity.
                viewModel.libVlc = LibVLC(app, vlcArgs)
                viewModel.mediaPlayer = MediaPlayer(viewModel.libVlc).apply {
                    // Events go to the view model rather than to this fragment, so they still
                    // arrive while the view is being rebuilt.
                    setEventListener(VlcListener(viewModel))
                }
            }
        }
        if (binding != null && mPlayer != null) {
            // Views are attached on every onCreateView because onStop detaches them.
            mPlayer?.attachViews(binding!!.vlcLayout, null, true, false)
        }
        return binding?.root
    }

    override fun onPause() {
        super.onPause()
        // Controls are shown when leaving, so they are already visible when the screen returns.
        setControlsVisible(true)

        if (context != null) {
            eventReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
        }
        viewModel?.let {
            // The view model's timer is stopped and cleared while the fragment is paused.
            it.timer?.cancel()
            it.timer = null
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.run { requestedOrientation = SCREEN_ORIENTATION_UNSPECIFIED }
        activity?.window?.navigationBarColor = requireActivity().getColor(R.color.black)
        if (activity != null) {
            (activity as AppCompatActivity).supportActionBar?.hide();
            StatusBarHelper.setStatusBarColor(activity, requireActivity().getColor(R.color.black), false)
        }

        if (context != null) {
            val aReceiver = PlayerEventReceiver(this)
            eventReceiver = aReceiver
            // Only local broadcasts with action "Event" reach PlayerEventReceiver.
            LocalBroadcastManager.getInstance(context as Context)
                .registerReceiver(aReceiver, IntentFilter("Event")
                )
        }
        val vout = mPlayer?.vlcVout

        // A null vout (no player) compares unequal to false, so only an existing but detached
        // output leads home.
        if (vout?.areViewsAttached() == false) {
            goHome()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any exception during setup ends in goHome, but only if the fragment is visible.
        try {

            loadFileList()
            applyArguments()
            // On that vendor, playback starts through PlayerRunnable 1 after 500 ms instead of
            // calling resumePlayback immediately.
            if (DeviceConfig.vendor == "ALTEK") {
                Handler(Looper.getMainLooper()).postDelayed(
                    PlayerRunnable(
                        this,
                        1
                    ), 500
                )
            } else {
                viewModel?.resumePlayback()
            }
            // PlayerRunnable 0 is scheduled 5 s after setup; setControlsVisible(true) posts the
            // same runnable again.
            Handler(Looper.getMainLooper()).postDelayed(
                PlayerRunnable(this, 0), 5000
            )

            val activity = (activity as? ComponentActivity)
            // Bound to the view lifecycle, so the callback is removed when the view is destroyed.
            activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    navigateBack()
                }
            })
        } catch (e: Exception) {
            if (isVisible) {
                goHome()
            }
        }
    }

    /**
     * Despite its name, this builds a share target and passes it to shareMedia. In legacy-download
     * mode with a URI it shares the URI. Otherwise a path containing the checked folder segment is
     * shared as is, and any other path falls back to the drive path joined with the file name.
     */
    fun updateTitle() {
        val cameraDetail =
            if (viewModel == null) null else if (LegacyDownloadCheck.isLegacyDownload(viewModel!!.getApplication())
                && viewModel!!.fileList[viewModel!!.fileIndex].uri != null
            ) viewModel!!.fileList[viewModel!!.fileIndex].uri
                .toString() else {
                val path: String? = viewModel!!.fileList[viewModel!!.fileIndex].path
                if (path != null && path.contains("/DrivePro/")) {
                    path
                } else {
                    viewModel!!.getDrivePath() + viewModel!!.fileNameText.value
                }
            }
        if (cameraDetail != null) {
            (activity as MainActivity).shareMedia(cameraDetail)
        }
    }

    /**
     * Showing keeps the system bars visible but lays content behind them, and posts PlayerRunnable
     * 0 after 5 s. Each call with true posts another runnable, so several can be pending. Hiding
     * switches to immersive fullscreen.
     */
    fun setControlsVisible(visible: Boolean) {
        controlsVisible = visible
        if (isAdded) {
            if (visible) {
                binding?.videoInfoLayout?.visibility = View.VISIBLE
                binding?.controlPanel?.visibility = View.VISIBLE
                requireActivity().window.decorView.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

                Handler(Looper.getMainLooper()).postDelayed(
                    PlayerRunnable(
                        this,
                        0
                    ), 5000
                )
            } else {
                binding?.videoInfoLayout?.visibility = View.INVISIBLE
                binding?.controlPanel?.visibility = View.INVISIBLE
                requireActivity().window.decorView.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_IMMERSIVE)
            }
        }
    }

    fun showMenu() {
        (activity as MainActivity).allowScreenOff()
    }

    /**
     * Detach failures are ignored, so onStop always completes after the pause.
     */
    override fun onStop() {
        super.onStop()
        pausePlayback()
        try {
            mPlayer?.detachViews()
        } catch (_: Exception) {
        }
    }

    /**
     * JustToast is the callback that ResourceMessageHelper receives along with the context and
     * msg.
     */
    fun showStatus(msg: Int) {
        val callback = JustToast()
        context?.let { ResourceMessageHelper.showMessage(it, msg, callback, it) }
    }

    companion object {
        const val PLAYER_FRAGMENT_INDEX = 0

        @JvmStatic
        fun pauseAndGoHome(fragment: PlayerFragment) {
            if(fragment.mPlayer != null && fragment.mPlayer?.isPlaying == true) {
                fragment.pausePlayback()
            }
            fragment.goHome()
        }
    }
}
