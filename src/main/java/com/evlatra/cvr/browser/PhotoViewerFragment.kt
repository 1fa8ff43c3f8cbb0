/*
 * Shows a full-screen, swipeable photo viewer over a list of file entries passed in the fragment
 * arguments. onCreate copies the parcelable array into fileList and gives that list to the view
 * model. onCreateView builds the pager adapter over the same list, wires the buttons and page
 * changes to the view model, and onViewCreated then jumps to the entry named by the "fileName"
 * argument. Images load in coroutines on a main-thread scope that onDestroy cancels. onResume
 * hides the action bar and turns the status bar black, and onPause restores both unless
 * updateMainTitle has set titleUpdated.
 */
package com.evlatra.cvr.browser

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.binding.PhotoBindingBase
import app.browser.DownloadViewModel
import app.browser.PhotoViewerViewModel
import app.browser.LoadImageCoroutine
import app.browser.PhotoViewerClickListener2
import app.browser.PhotoViewerObserver
import app.device.DeviceConfig
import app.media.FileEntry
import app.net.Analytics
import app.settings2.LegacyDownloadCheck
import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity
import com.evlatra.cvr.view.PhotoViewPager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import statusbar.StatusBarHelper

class PhotoViewerFragment : Fragment() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    var binding: PhotoBindingBase? = null
    @JvmField var viewModel: PhotoViewerViewModel? = null
    @JvmField var viewPager: PhotoViewPager? = null
    /**
     * Set only by updateMainTitle and never reset here; once true, onPause leaves the action bar
     * and status bar as they are.
     */
    var titleUpdated = false
    val scope = CoroutineScope(Dispatchers.Main)
    /**
     * This one instance is handed to the view model and to the pager adapter, so all three read
     * the same entries.
     */
    val fileList = ArrayList<FileEntry>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(PhotoViewerViewModel::class.java)
        // A missing "isDownload" argument means browser mode; isDownloadMode reads this flag.
        viewModel?.fromGallery = arguments?.getBoolean("isDownload") ?: false

        try {
            // A missing or wrongly typed array throws here and lands in the catch, which leaves
            // fileList empty.
            val fileInfoList = arguments?.getParcelableArray("fileInfoList") as Array<FileEntry>
            for (fileInfo in fileInfoList) {
                fileList.add(fileInfo)
            }
            viewModel?.fileList = fileList
        } catch (e: Exception) {
            if (isVisible) {
                NavHostFragment.findNavController(this).navigate(R.id.nav_home)
            }
        }

        context?.run { Analytics.logScreenView(this, "Photo") }
        savedInstanceState?.remove("androidx.lifecycle.BundlableSavedStateRegistry.key")

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PhotoBindingBase.inflate(inflater, container, false)
        binding?.lifecycleOwner = this
        binding?.setViewModel(viewModel)
        viewPager = binding?.viewpager as PhotoViewPager
        //setup viewpager
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps the view model's current index in step with swipes.
            override fun onPageSelected(position: Int) {
                viewModel?.setCurrentIndex(position)
            }
        })
        viewPager?.adapter = context?.run {
            PhotoPagerAdapter(this, fileList)
        }
        // The second argument tells the shared listener which button fired: 0 back, 1 download, 2
        // delete, and 3 share, which is wired below.
        binding?.buttonBack?.setOnClickListener(PhotoViewerClickListener2(this, 0))
        binding?.buttonDownload?.setOnClickListener(PhotoViewerClickListener2(this, 1))
        binding?.buttonDelete?.setOnClickListener(PhotoViewerClickListener2(this, 2))
        // DP230 series devices in browser mode get no delete button.
        if (!isDownloadMode() && DeviceConfig.isDp230Series()) {
            binding?.buttonDelete?.visibility = View.GONE
        }


        // Download mode swaps the download button for share.
        if (isDownloadMode()) {
            binding?.let {
                it.buttonDownload?.visibility = View.GONE
                it.buttonShare?.visibility = View.VISIBLE
                it.buttonShare?.setOnClickListener(PhotoViewerClickListener2(this, 3))
            }
        }

        viewModel?.let {
            // Both observers are tied to the view lifecycle, so they detach when the view is
            // destroyed.
            it.fileCount?.observe(viewLifecycleOwner, PhotoViewerObserver(this, 0))
            it.currentFileName?.observe(viewLifecycleOwner, PhotoViewerObserver(this, 1))
        }
        //reset screen orientation
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        activity?.run {
            //hide title bar
            (activity as AppCompatActivity).supportActionBar?.hide()
            //set status bar color
            StatusBarHelper.setStatusBarColor(this, getColor(R.color.black), false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after onCreateView has set the adapter, so the pager can take the index.
        // findFileIndex gives -1 when no name matches. ViewPager clamps -1 to page 0, while the
        // view model receives -1 unchanged.
        arguments?.getString("fileName")?.let {
            val index = findFileIndex(it)
            viewPager?.currentItem = index
            viewModel?.setCurrentIndex(index)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any image loads still running for pages.
        scope.cancel()
    }

    override fun onPause() {
        super.onPause()
        if (!titleUpdated) {
            setAccentStatusBar()
        }
    }

    fun isDownloadMode(): Boolean {
        // Falls back to true when there is no view model.
        return viewModel?.fromGallery ?: true
    }

    fun setAccentStatusBar() {
        activity?.run {
            //show title bar
            (activity as AppCompatActivity).supportActionBar?.show()
            StatusBarHelper.setStatusBarColor(this, getColor(R.color.colorAccent), false)

        }
    }

    /**
     * Inside run, fileList and fileIndex resolve to the view model's members. The elvis covers
     * only path, so a null path becomes "", and the legacy branch uses the uri string instead. The
     * cast throws if the view model is not a DownloadViewModel.
     */
    fun updateMainTitle() {
        titleUpdated = true
        viewModel?.run {
            with(fileList[fileIndex]) {
                val title = if (LegacyDownloadCheck.isLegacyDownload((this@run as DownloadViewModel).application)) uri.toString() else path
                        ?: ""
                (activity as MainActivity).shareMedia(title)
            }
        }
    }

    /**
     * Does a linear scan of the view model's list, so the first of any duplicate names wins. It
     * returns -1 when nothing matches and 0 when there is no view model.
     */
    fun findFileIndex(fileName: String): Int {
        viewModel?.run {
            for (i in 0 until fileList.size) {
                if (fileList[i].name == fileName) {
                    return i
                }
            }
            return -1
        }
        return 0
    }

    /**
     * With entries left, it hands them to the previous back-stack entry's saved state under
     * "fileList" and pops this viewer. With none left, it navigates to the download or browser
     * destination that matches the mode.
     */
    fun openViewer() {
        setAccentStatusBar()

        //check if there are files left to hand back to the parent destination
        val files = viewModel?.fileList?.toTypedArray()
        if (files?.size!! > 0) {
            //pass back to parent then destroy viewer fragment
            NavHostFragment.findNavController(this).previousBackStackEntry?.savedStateHandle?.set("fileList", files)
            NavHostFragment.findNavController(this).popBackStack()
        } else {
            //navigate back to the right destination
            NavHostFragment.findNavController(this).navigate(if (isDownloadMode()) R.id.nav_download else R.id.nav_browser)
        }
    }

    /**
     * Each page is a fresh item_photoview layout whose image fills in asynchronously.
     */
    inner class PhotoPagerAdapter(context: Context?, list: ArrayList<FileEntry>) : PagerAdapter() {
        var fileList: ArrayList<FileEntry> = list
        var context: Context? = context

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val root = LayoutInflater.from(context).inflate(R.layout.item_photoview, null)
            val photoView = root.findViewById<ImageView>(R.id.photo_view)
            val f = fileList[position]
            // The job runs in the fragment's scope rather than per page, so a page destroyed by
            // swiping does not stop its load; only onDestroy does.
            scope.launch(block = LoadImageCoroutine(this@PhotoViewerFragment, f, photoView, null) as suspend CoroutineScope.() -> Unit)
            container.addView(root)
            return root
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getCount(): Int {
            return fileList.size
        }

        /**
         * Treats every page as stale, so notifyDataSetChanged destroys and rebuilds all pages
         * instead of reusing views.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        /**
         * instantiateItem returns the page view itself as its key, so identity comparison
         * suffices.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }
    }
}
