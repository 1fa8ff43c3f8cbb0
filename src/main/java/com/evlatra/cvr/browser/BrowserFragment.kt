/*
 * Shows the camera's stored files in a tabbed grid or list and lets the user select, download or
 * delete them. onCreateView gets a fragment-scoped FileListViewModel and sets up the recycler
 * view, tabs and several progress dialogs. It also attaches BrowserObserver/BrowserObserver2
 * instances to the view model's LiveData, each with a numeric action code. initPages starts a
 * FileListCoroutine on the IO dispatcher and keeps its job, which navigateHome and resetState
 * cancel. refreshList copies the selected tab's entries from viewModel.filesByPage into the
 * adapter. The "DisplayType" value in the "apppref" preferences is shared by the menu icon, the
 * toggle action and setLayoutStyle, and tabPosition survives recreation through the "TYPE" bundle
 * key.
 */
package com.evlatra.cvr.browser

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity
import com.evlatra.cvr.view.JustToast
import app.browser.BrowserFilterListener
import app.browser.BrowserObserver
import app.browser.BrowserObserver2
import app.browser.BrowserSpinnerListener
import app.browser.BrowserTabListener
import app.browser.FileListViewModel
import app.browser.BrowserDialogClickListener
import app.browser.DialogClickListener
import app.browser.FileListCoroutine
import app.browser.FileListAdapter
import app.browser.ProgressDialogObserver
import app.browser.ResourceMessageHelper
import app.device.DeviceConfig
import app.device.ThumbnailLoader2
import app.home.BaseFragment
import app.media.FileEntry
import refresh.BrowserRefreshListener
import statusbar.StatusBarHelper
import java.util.ArrayList
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BrowserFragment : BaseFragment() {
    // member variables
    @JvmField var viewModel: FileListViewModel? = null
    var recyclerView: RecyclerView? = null
    var tabLayout: TabLayout? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var menu: Menu? = null
    /**
     * Index of the shown tab; it keys viewModel.filesByPage and picks the toolbar title (0 video,
     * 1 emergency, anything else snapshot).
     */
    @JvmField var tabPosition: Int = 0
    val typeKey = "TYPE"
    /**
     * Created with the fragment instance rather than the view, so the same adapter and its
     * selection state are reattached when the view is rebuilt.
     */
    @JvmField var adapter = FileListAdapter(false)
    /**
     * refreshList keeps only the entries whose name contains this text.
     */
    @JvmField var filter: String = ""
    /**
     * When true, NOVATEK lists with more than one entry are shown reversed, and onRecordingStopped
     * reloads the pages.
     */
    @JvmField var reverseOrder: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logMessage("Browser")
        // Restores the tab saved by onSaveInstanceState; on first creation it falls back to
        // defaultType, the video tab.
        tabPosition = savedInstanceState?.getInt(typeKey) ?: defaultType

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(typeKey, tabPosition)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps repeated menu creation from duplicating the inflated items.
        menu.clear()
        inflater.inflate(R.menu.menu_browser, menu)
        // set list type icon
        val preferences = context?.getSharedPreferences("apppref", Context.MODE_PRIVATE)
        // DisplayType 1 is the list layout, so the toggle item is relabelled to offer switching
        // back to icons.
        val type = preferences?.getInt("DisplayType", 0) ?: 0
        if (type == 1) {
            val displayItem = menu.findItem(R.id.action_display_type)
            displayItem.title = context?.getString(R.string.view_as_icons)
            displayItem.icon = resources.getDrawable(R.drawable.ic_tab_view_grey, null)
        }

        // Delete is hidden on DP230 series devices, and setDeleteVisible returns early for them,
        // so it can never be shown again.
        if (DeviceConfig.isDp230Series()) {
            val deleteItem = menu.findItem(R.id.action_delete)
            deleteItem.isVisible = false
        }
        // Kept so the set*Visible helpers can toggle items later; before this runs, menu is null
        // and those calls do nothing.
        this.menu = menu
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_download -> {
                val act = activity as MainActivity
                // A false or null permission result ends the action here, before anything is
                // downloaded.
                if (viewModel?.checkStoragePermission(act) != true) return super.onOptionsItemSelected(
                    item
                )
                // An empty selection reloads the pages and shows download_failed; a null selection
                // value skips this branch.
                if (adapter.selectedFiles.value?.isEmpty() == true) {
                    // nothing selected, reload the lists
                    initPages()
                    val t = R.string.download_failed
                    showError(t)
                    return super.onOptionsItemSelected(item)
                }
                // The confirmation dialog appears only in selection mode; otherwise the item falls
                // through with no effect.
                if (adapter.selectionMode) {
                    val builder: AlertDialog.Builder? = context?.let {
                        AlertDialog.Builder(
                            it,
                            R.style.AppAlertDialog
                        )
                    }
                    builder?.setTitle(context?.getString(R.string.ask_download))
                    val entry = adapter.selectedFiles.value?.first()
                    val fileName = entry?.name
                    var folderName: String? = null
                    if (fileName != null) {
                        // The folder name comes from the first selected file only, e.g.
                        // "N_1111_2222_333333_road.MP4" loses its prefix to become "road.MP4",
                        // then its extension to become "road".
                        folderName =
                            fileName.replaceFirst("[NE]?_?\\d{4}_\\d{4}_\\d{6}_".toRegex(), "")
                        folderName = folderName.replaceFirst("\\.\\w{3,4}".toRegex(), "")
                    }
                    builder?.setMessage(folderName)
                    // Confirming hands off to BrowserDialogClickListener with action 0; cancel
                    // uses the BROWSER_DISMISS_FIRST listener.
                    builder?.setPositiveButton(
                        context?.getString(R.string.ok),
                        BrowserDialogClickListener(this, 0)
                    )
                    builder?.setNegativeButton(
                        context?.getString(R.string.cancel),
                        DialogClickListener.BROWSER_DISMISS_FIRST
                    )
                    builder?.show()
                }
            }
            R.id.action_display_type -> {
                val mode = context?.getSharedPreferences(
                    "apppref",
                    Context.MODE_PRIVATE
                )?.getInt("DisplayType", 0) ?: 0
                // Without a context the toggle is skipped and the stored mode stays unchanged.
                val ctx = context ?: return super.onOptionsItemSelected(item)
                // 0 shows icons in a grid, 1 shows a list
                if (mode == 0) {
                    // apply writes asynchronously, but later reads of the same preferences in this
                    // process already see the new value, so refreshList and onCreateView pick up
                    // the change.
                    ctx.getSharedPreferences("apppref", Context.MODE_PRIVATE)
                        .edit().putInt("DisplayType", 1)
                        .apply()
                    item.title = ctx.getString(R.string.view_as_icons)
                    item.icon = resources.getDrawable(R.drawable.ic_tab_view_grey, null)
                    // The item then offers the other mode: mode 1 (list) labels it "view as icons"
                    // and mode 0 labels it "view as list".
                    setLayoutStyle(1)
                } else {
                    ctx.getSharedPreferences("apppref", Context.MODE_PRIVATE)
                        .edit().putInt("DisplayType", 0)
                        .apply()
                    item.title = ctx.getString(R.string.view_as_list)
                    item.icon = resources.getDrawable(R.drawable.ic_tab_listview_grey, null)
                    setLayoutStyle(0)
                }
            }
            R.id.action_delete -> {
                val builder: AlertDialog.Builder? = context?.let {
                    AlertDialog.Builder(
                        it,
                        R.style.AppAlertDialog
                    )
                }
                builder?.setTitle(context?.getString(R.string.ask_delete))
                // Delete confirmation uses action 1 of the same listener class; selected files are
                // not checked here.
                builder?.setPositiveButton(context?.getString(R.string.ok), BrowserDialogClickListener(this, 1))
                builder?.setNegativeButton(
                    context?.getString(R.string.cancel),
                    DialogClickListener.BROWSER_DISMISS_SECOND
                )
                builder?.show()
            }
            R.id.action_select_all -> {
                setAllSelected(true)
            }
            R.id.action_deselect_all -> {
                setAllSelected(false)
            }
        }

        // Every branch still passes the item to the superclass.
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The camera is released whenever the fragment is destroyed; only ALTEK devices also stop
        // an ongoing transfer.
        returnToMain()
        if (DeviceConfig.vendor == "ALTEK")
            viewModel?.stopTransfer()
    }

    // methods
    fun loadPages(tabs: Array<Int>) {
        viewModel?.run {
            // The job is stored on the view model so navigateHome and resetState can cancel the
            // loading coroutine; each tab index in tabs is handed to FileListCoroutine.
            job = viewModelScope.launch(Dispatchers.IO, block = FileListCoroutine(this, tabs, null) as suspend CoroutineScope.() -> Unit)
        }
    }

    fun navigateHome() {
        viewModel?.run {
            // The load is cancelled and connected is cleared before navigating, so no list update
            // lands after the fragment leaves.
            job.cancel()
            connected.value = false
        }
        findNavController().navigate(R.id.nav_home, null)
    }

    override fun navigateToHomeWithDisconnect() {
        // Releases the camera before leaving, the same sequence used by onSubCamOffline and
        // onBackPressed.
        returnToMain()
        navigateHome()
    }

    override fun onSubCamOffline() {
        super.onSubCamOffline()
        returnToMain()
        navigateHome()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // observe the file list passed back through the saved state handle
        val controller = findNavController()
        try {
            // The file list returned through the back stack's saved state handle is observed with
            // action 1; any exception during this lookup sends a visible fragment home.
            if (DeviceConfig.model != "") {
                controller.currentBackStackEntry?.savedStateHandle?.getLiveData<ArrayList<FileEntry>>(
                    "fileList"
                )
                    ?.observe(viewLifecycleOwner, BrowserObserver2(this, 1))
            }
        } catch (e: Exception) {
            if (isVisible) navigateHome()
        }
    }

    /**
     * When this is true the toolbar shows a spinner, and setToolbarTitle then leaves the title
     * text alone.
     */
    fun hasRearCameraSupport(): Boolean {
        // The toolbar spinner is used when the device has a rear lens, or when settings are
        // enabled and the sub camera is online.
        return DeviceConfig.getActiveConfig().hasRearLen ||
                (DeviceConfig.isSettingsEnabled() && subCamOnline)
    }

    fun setupSpinner() {
        if (hasRearCameraSupport()) {
            (activity as MainActivity).showToolbarSpinner()
            // With settings enabled, the spinner shows browser_dp620 entries and preselects item 0
            // for selectedMode 0 or item 1 for any other mode. Otherwise it shows the front/rear
            // list with a filter listener and keeps the current selection.
            if (DeviceConfig.isSettingsEnabled()) {
                val spinner = (activity as MainActivity).toolbarSpinner
                context?.let {
                    val adapters =
                        ArrayAdapter.createFromResource(
                            it,
                            R.array.browser_dp620, R.layout.toolbar_spinner
                        )
                    adapters.setDropDownViewResource(R.layout.item_spinner)
                    spinner?.apply {
                        adapter = adapters
                    }
                }
                if (DeviceConfig.selectedMode == 0) {
                    spinner?.setSelection(0)
                } else {
                    spinner?.setSelection(1)
                }
                spinner?.onItemSelectedListener = BrowserSpinnerListener(this)
            } else {
                val spinner = (activity as MainActivity).toolbarSpinner
                context?.let {
                    val adapters =
                        ArrayAdapter.createFromResource(
                            it,
                            R.array.browser_front_rear_cam, R.layout.toolbar_spinner
                        )
                    adapters.setDropDownViewResource(R.layout.item_spinner)
                    spinner?.apply {
                        adapter = adapters
                    }
                }

                spinner?.onItemSelectedListener = BrowserFilterListener(this)
            }
        }
    }

    fun selectTab(tabPosition: Int) {
        tabLayout?.let { tabs ->
            tabs.setScrollPosition(tabPosition, 0f, true, true)
        }
        // The field must be set before refreshList, which reads it to choose the page.
        this.tabPosition = tabPosition
        updateTitleForTab(tabPosition)
        // Selection is cleared first so items picked on the previous tab are not carried into the
        // new list.
        resetView()
        refreshList()
    }

    fun refreshList() {
        val preferences = context?.getSharedPreferences("apppref", Context.MODE_PRIVATE)
        val type = preferences?.getInt("DisplayType", 0) ?: 0
        // Builds a filtered copy; a tab with no page yet gives an empty list, and a missing view
        // model ends the method without touching the adapter.
        val fileList = viewModel?.let { model ->
            val files = ArrayList<FileEntry>()
            model.filesByPage[tabPosition]?.forEach {
                if (it.name.contains(filter)) files.add(it)
            }
            files
        } ?: return
        // file list order fix
        if (fileList.size > 1 && DeviceConfig.vendor == "NOVATEK" && reverseOrder) {
            val files = ArrayList(fileList)
            Collections.reverse(files)
            adapter.submitFiles(files, type)
        } else {
            adapter.submitFiles(fileList, type)
        }
        // An empty list hides the whole options menu; any entry brings it back.
        setHasOptionsMenu(fileList.size != 0)
    }

    fun initPages() {
        // NOVATEK devices other than DP50 load pages 0, 1 and 2; all others load only 0 and 1,
        // matching the third tab removed in onCreateView for ALTEK and DP50.
        if (DeviceConfig.vendor == "NOVATEK") {
            if (DeviceConfig.model == "DP50") {
                loadPages(arrayOf(0, 1))
            } else {
                loadPages(
                    arrayOf(
                        0,
                        1,
                        2
                    )
                )
            }
        } else {
            loadPages(arrayOf(0, 1))
        }
        // The spinner is set up right after the load starts, on every reload.
        setupSpinner()
    }

    fun setLayoutStyle(mode: Int) {
        val ctx = context
        if (ctx != null) {
            // Mode 1 uses a one-column grid as the list; mode 0 uses three columns.
            if (mode == 1) {
                recyclerView?.layoutManager = GridLayoutManager(ctx, 1)
            } else {
                val manager = GridLayoutManager(ctx, 3)
                // group headers take the full row
                manager.spanSizeLookup =
                    object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            // Positions found in groupIndex are group headers and take all 3
                            // spans. For example, a header at 0 followed by four files gives rows
                            // [0], [1,2,3], [4].
                            return if (adapter.groupIndex.containsKey(position)) 3 else 1
                        }
                    }
                recyclerView?.layoutManager = manager
            }
        }
        // A full rebind is needed because items already on screen must redraw in the new
        // layoutMode.
        adapter.layoutMode = mode
        adapter.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // view model scoped to this fragment
        viewModel = ViewModelProvider(this).get(FileListViewModel::class.java)
        viewModel?.appendLog("PAGE", "Browser")
        val root = inflater.inflate(R.layout.fragment_browser, container, false)
        // recycler view
        recyclerView = root.findViewById(R.id.recyclerView)
        recyclerView?.adapter = adapter
        val refreshLayout = root.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        val tabs = root.findViewById<TabLayout>(R.id.tab).also {
            tabLayout = it
            swipeRefreshLayout = refreshLayout
        }
        // ALTEK and DP50 show only two tabs, so the third is removed before the listener is
        // attached.
        if (DeviceConfig.vendor == "ALTEK" || DeviceConfig.model == "DP50")
            tabs?.apply {
                removeTabAt(2)
            }
        // add tab listener
        tabs?.addOnTabSelectedListener(BrowserTabListener(this))
        // alert dialog shown when get list from camera
        val listProgressDialog = ProgressDialog(context, R.style.AppAlertDialog).apply {
            setMessage(this@BrowserFragment.context?.getString(R.string.getting_list))
            setButton(
                DialogInterface.BUTTON_NEGATIVE,
                this@BrowserFragment.context?.getString(R.string.cancel),
                BrowserDialogClickListener(this@BrowserFragment, 3)
            )
            // The list dialog can only be closed through its cancel button, which goes to
            // BrowserDialogClickListener action 3.
            setCancelable(false)
        }
        // The connected state drives the list dialog with action 1; on ALTEK, progress updates it
        // with action 2.
        viewModel?.connected?.observe(
            viewLifecycleOwner,
            BrowserObserver(listProgressDialog, this, 1)
        )
        // the list dialog also observes progress on ALTEK devices
        if (DeviceConfig.vendor == "ALTEK") {
            viewModel?.progress?.observe(
                viewLifecycleOwner, BrowserObserver(
                    this,
                    listProgressDialog,
                    2
                )
            )
        }
        // progress dialog shown when disconnect camera
        val disconnectionProgressDialog =
            ProgressDialog(context, R.style.AppAlertDialog)
                .apply {
                    setMessage(this@BrowserFragment.context?.getString(R.string.please_wait))
                }
        // Disconnecting drives the wait dialog with action 0; on ALTEK and DP520, thumbnail
        // loading reuses the same dialog with action 1.
        viewModel?.disconnecting?.observe(
            viewLifecycleOwner,
            ProgressDialogObserver(disconnectionProgressDialog, 0)
        )
        if (DeviceConfig.vendor == "ALTEK" || DeviceConfig.model == "DP520") {
            ThumbnailLoader2.loadingLiveData.observe(
                viewLifecycleOwner,
                ProgressDialogObserver(disconnectionProgressDialog, 1)
            )
        }
        // The cancel button of this loading dialog triggers action 2; isLoading drives it with
        // action 0.
        val loadingProgress =
            ProgressDialog(context, R.style.AppAlertDialog)
                .apply {
                    setMessage(this@BrowserFragment.context?.getString(R.string.msg_please_wait))
                    setButton(
                        DialogInterface.BUTTON_NEGATIVE,
                        this@BrowserFragment.context?.getString(R.string.cancel),
                        BrowserDialogClickListener(this@BrowserFragment, 2)
                    )
                }

        viewModel?.isLoading?.observe(
            viewLifecycleOwner,
            BrowserObserver(loadingProgress, this, 0)
        )

        // download progress dialog shown when downloading file
        val dialog = ProgressDialog(context, R.style.AppAlertDialog).apply {
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            max = 100
            setMessage(this@BrowserFragment.context?.getString(R.string.downloading))
            setCanceledOnTouchOutside(false)
            setButton(
                DialogInterface.BUTTON_NEGATIVE,
                this@BrowserFragment.context?.getString(R.string.cancel),
                BrowserDialogClickListener(this@BrowserFragment, 4)
            )
        }
        // observe progressBytes, update dialog if changed
        viewModel?.progressBytes?.observe(
            viewLifecycleOwner,
            BrowserObserver(
                this,
                dialog,
                3
            )
        )
        // download progress dialog show setup
        viewModel?.downloading?.observe(
            viewLifecycleOwner,
            BrowserObserver(
                dialog,
                this,
                4
            )
        )
        viewModel?.downloadFailed?.observe(
            viewLifecycleOwner,
            BrowserObserver(
                dialog,
                this,
                5
            )
        )
        // The isEmpty state is handled by the second observer class with action 2.
        viewModel?.isEmpty?.observe(
            viewLifecycleOwner, BrowserObserver2(
                this,
                2
            )
        )
        // The menu starts enabled; refreshList later shows or hides it by list size.
        setHasOptionsMenu(true)
        val mode =
            context?.getSharedPreferences("apppref", Context.MODE_PRIVATE)?.getInt(
                "DisplayType",
                0
            ) ?: 0
        // The saved layout is applied before any items are shown, so the first bind uses the right
        // mode.
        setLayoutStyle(mode)
        // The video title is a default; onResume's selectTab replaces it with the current tab's
        // title.
        setToolbarTitle(resources.getString(R.string.video))
        swipeRefreshLayout?.setOnRefreshListener(BrowserRefreshListener(this))
        return root
    }

    fun resetState() {
        // Same cancellation as navigateHome, but the fragment stays on screen.
        viewModel?.run {
            job.cancel()
            connected.value = false
        }
    }

    fun setDownloadVisible(visible: Boolean) {
        val item = menu?.findItem(R.id.action_download)
        item?.isVisible = visible
    }

    fun returnToMain() {
        // The cast requires the fragment to be attached to a MainActivity; otherwise it throws.
        val act = activity as MainActivity
        act.releaseCamera()
    }

    fun setAllSelected(boolean: Boolean) {
        adapter.selectAll(boolean)
    }

    override fun onResume() {
        super.onResume()
        // Each resume reselects the stored tab, which clears the selection and redraws from the
        // cached pages without reloading from the camera.
        selectTab(tabPosition)
        // Selection changes are observed with action 0 from resume until onPause removes the
        // observers.
        adapter.selectedFiles.observe(viewLifecycleOwner, BrowserObserver2(this, 0))

        if (activity == null) return
        activity?.apply {
            // The browser forces portrait and shows the action bar on every resume.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            (this as AppCompatActivity).supportActionBar?.show()
            StatusBarHelper.setStatusBarColor(
                this,
                getColor(R.color.colorAccent),
                false
            )
            activity?.window?.decorView?.apply {
                // These layout flags let the content extend under the system bars.
                systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        }
    }

    override fun onPause() {
        super.onPause()
        adapter.selectedFiles.removeObservers(this)
    }

    override fun onBackPressed() {
        // Back first leaves selection mode; only a second back releases the camera and returns
        // home.
        if (adapter.selectionMode) {
            resetView()
        } else {
            returnToMain()
            navigateHome()
        }
    }

    /**
     * Clears the selection, leaves selection mode, hides the selection menu items and restores the
     * tab title, in that order.
     */
    fun resetView() {
        setAllSelected(false)
        adapter.exitSelectionMode()
        updateMenuVisibility(0)
        updateTitleForTab(tabPosition)
    }

    fun hideMainPanel() {
        val act = activity as MainActivity
        act.allowScreenOff()
    }

    fun setDeleteVisible(boolean: Boolean) {
        // DP230 series devices keep delete hidden, matching onCreateOptionsMenu.
        if (DeviceConfig.isDp230Series()) return
        val item = menu?.findItem(R.id.action_delete)
        item?.isVisible = boolean
    }

    fun setDeselectVisible(boolean: Boolean) {
        val item = menu?.findItem(R.id.action_deselect_all)
        item?.isVisible = boolean
    }

    /**
     * State 0 hides download, delete and deselect. State 1 shows download and delete and leaves
     * deselect as it was. Any other value shows delete and deselect and hides download.
     */
    fun updateMenuVisibility(state: Int) {
        when (state) {
            0 -> {
                setDeselectVisible(false)
                setDownloadVisible(false)
                setDeleteVisible(false)
            }
            1 -> {
                setDownloadVisible(true)
                setDeleteVisible(true)
            }
            else -> {
                setDownloadVisible(false)
                setDeleteVisible(true)
                setDeselectVisible(true)
            }
        }
    }

    fun setToolbarTitle(str: String) {
        // The title text is written only when no spinner is shown in its place.
        if (!hasRearCameraSupport()) {
            val act = activity as MainActivity
            act.toolbarTitle?.text = str
        }
    }

    fun updateTitleForTab(tabPosition: Int) {
        // Any position other than 0 or 1 is shown as snapshot.
        val title = when (tabPosition) {
            0 -> resources.getString(R.string.video)
            1 -> resources.getString(R.string.emergency)
            else -> resources.getString(R.string.snapshot)
        }
        setToolbarTitle(title)
    }

    fun showError(stringId: Int) {
        // The message is shown through ResourceMessageHelper with a JustToast callback; without a
        // context nothing appears.
        val callback = JustToast()
        context?.let {
            ResourceMessageHelper.showMessage(
                it,
                stringId,
                callback,
                it
            )
        }
    }

    override fun onRecordingStopped() {
        // reload the file lists
        if (reverseOrder) {
            initPages()
        }
    }

    companion object {
        /**
         * Tab shown on first creation, the video tab.
         */
        const val defaultType = 0
    }
}
