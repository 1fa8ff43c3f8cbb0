/*
 * Shows locally stored files in two tabs, either as a three-column grid with full-width group rows
 * or as a single column, chosen by the "DisplayType" int in the "apppref" preferences.
 * onCreateView gets the view model, builds the progress dialogs, wires the tab listener and
 * applies the saved layout. Each onResume runs selectTab, which resets selection and shows the
 * cached list for the current tab, and then launches a fresh file fetch on the IO dispatcher. The
 * menu stored in onCreateOptionsMenu is needed before setShareVisible or setDeleteVisible can
 * change anything. Until then those calls do nothing.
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
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.DialogClickListener
import app.browser.FileListAdapter
import app.browser.formatCard
import app.browser.FragmentObserver
import app.browser.GetFileListCoroutine
import app.browser.LocalDialogClickListener
import app.browser.LocalStateObserver
import app.browser.LocalTabListener
import app.browser.LocalViewModel
import app.browser.ResourceMessageHelper
import app.home.BaseFragment
import app.media.FileEntry
import app.settings2.LegacyDownloadCheck
import statusbar.StatusBarHelper
import androidx.lifecycle.viewModelScope
import com.google.android.material.tabs.TabLayout
import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity
import com.evlatra.cvr.view.JustToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Collections

class LocalFragment : BaseFragment() {
    /**
     * Null until onCreateView runs; methods that need it return early while it is null.
     */
    @JvmField var viewModel: LocalViewModel? = null
    private var recyclerView: RecyclerView? = null
    private var tabLayout: TabLayout? = null
    var menu: Menu? = null
    /**
     * Tab 0 reads the video cache (key 0); any other value reads the picture cache (key 2) in
     * refreshList.
     */
    @JvmField var tabPosition = 0
    @JvmField val adapter = FileListAdapter(true)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logMessage("Storage")
        // Locks the host activity to portrait while this fragment is created.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so the same view model and its file cache outlive a recreated
        // view.
        viewModel = ViewModelProvider(this@LocalFragment).get(LocalViewModel::class.java)
        val root: View = inflater.inflate(R.layout.fragment_local, container, false)
        tabLayout = root.findViewById(R.id.tab)
        recyclerView = root.findViewById(R.id.recyclerView)
        recyclerView?.adapter = adapter

        // The cancel button reports code 0 to LocalDialogClickListener, while the delete
        // confirmation reports code 1.
        val loadingDialog = ProgressDialog(context, R.style.AppAlertDialog).apply {
            setMessage(this@LocalFragment.context?.getString(R.string.getting_list))
            setButton(
                DialogInterface.BUTTON_NEGATIVE,
                this@LocalFragment.context?.getString(R.string.cancel),
                LocalDialogClickListener(this@LocalFragment, 0)
            )
        }
        // Bound to viewLifecycleOwner, so the observer is dropped when the view is destroyed and
        // re-added on the next onCreateView.
        viewModel?.loadingState?.observe(
            viewLifecycleOwner,
            LocalStateObserver(loadingDialog, this@LocalFragment, 1)
        )
        val pendingDialog = ProgressDialog(context, R.style.AppAlertDialog)
        viewModel?.pendingState?.observe(
            viewLifecycleOwner,
            LocalStateObserver(pendingDialog, this@LocalFragment, 0)
        )
        tabLayout?.addOnTabSelectedListener(LocalTabListener(this@LocalFragment))
        // A missing preference gives DEFAULT_DISPLAY_TYPE, and a missing context gives 0; both
        // select the three-column grid.
        setLayoutMode(
            context?.getSharedPreferences("apppref", Context.MODE_PRIVATE)?.getInt(
                "DisplayType",
                DEFAULT_DISPLAY_TYPE
            )?:0
        )
        // Shows the first tab's title for now; onResume later calls selectTab(tabPosition), which
        // sets the title for the tab actually shown.
        updateTitleForTab(0)
        setHasOptionsMenu(true)
        return root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps items from being added twice when the menu is built again.
        menu.clear()
        inflater.inflate(R.menu.menu_local, menu)
        val displayType =
            context?.getSharedPreferences("apppref", Context.MODE_PRIVATE)
                ?.getInt("DisplayType", DEFAULT_DISPLAY_TYPE) ?:0

        // The item's title names the layout a tap switches to, so in single-column mode (1) it
        // offers icons.
        if (displayType == 1) {
            val item = menu.findItem(R.id.action_display_type)
            item.title = context?.getString(R.string.view_as_icons)
            item.icon = resources.getDrawable(R.drawable.ic_tab_view_grey, null)
        }
        // Kept so later selection changes can show or hide the share and delete items.
        this.menu = menu
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Reads the stored mode and writes the other one. For example, a stored 0 becomes 1,
            // the title becomes view_as_icons and setLayoutMode(1) switches to one column.
            R.id.action_display_type -> {
                val displayType =
                    context?.getSharedPreferences("apppref", Context.MODE_PRIVATE)
                        ?.getInt("DisplayType", DEFAULT_DISPLAY_TYPE) ?: 0
                // Without a context nothing is toggled and the preference stays unchanged.
                val context = context ?: return super.onOptionsItemSelected(item)
                if (displayType == 0) {
                    context.getSharedPreferences("apppref", Context.MODE_PRIVATE).edit().putInt(
                        "DisplayType",
                        1
                    ).apply()
                    item.title = context.getString(R.string.view_as_icons)
                    item.icon = resources.getDrawable(R.drawable.ic_tab_view_grey, null)
                    setLayoutMode(1)
                } else {
                    context.getSharedPreferences("apppref", Context.MODE_PRIVATE).edit().putInt(
                        "DisplayType",
                        0
                    ).apply()
                    item.title = context.getString(R.string.view_as_list)
                    item.icon = resources.getDrawable(R.drawable.ic_tab_listview_grey, null)
                    setLayoutMode(0)
                }
            }
            // Confirming sends code 1 to LocalDialogClickListener, and cancelling only dismisses.
            // With no context no dialog is built.
            R.id.action_delete -> {
                val builder =
                    context?.let { AlertDialog.Builder(it, R.style.AppAlertDialog) }
                builder?.setMessage(context?.getString(R.string.ask_delete))
                builder?.setPositiveButton(
                    context?.getString(R.string.ok),
                    LocalDialogClickListener(this@LocalFragment, 1)
                )
                builder?.setNegativeButton(
                    context?.getString(R.string.cancel),
                    DialogClickListener.LOCAL_DISMISS
                )
                builder?.show()
            }
            R.id.action_select_all -> {
                adapter.selectAll(true)
            }
            R.id.action_deselect_all -> {
                adapter.selectAll(false)
            }
            // Shares only while in selection mode with exactly one file selected. Legacy-download
            // storage shares the file's URI string, otherwise its filesystem path, and a null path
            // shares nothing.
            R.id.action_share -> {
                if(adapter.selectionMode){
                    val seletedList = adapter.selectedFiles.value
                    if(seletedList?.size==1){
                        val selected = seletedList?.firstOrNull()?:return super.onOptionsItemSelected(item)
                        val context = context?:return super.onOptionsItemSelected(item)
                        val path: String
                        val activity: MainActivity
                        if(LegacyDownloadCheck.isLegacyDownload(context)){
                            path = selected.uri.toString()
                            activity = (getActivity() as MainActivity)
                        }else {
                            path = selected.path ?: return super.onOptionsItemSelected(item)
                            activity = (getActivity() as MainActivity)
                        }
                        activity.shareMedia(path)
                    }
                }
            }
        }
        // Every branch ends here, so the result is whatever the superclass returns for the item.
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        adapter.selectedFiles.removeObservers(this)
    }

    override fun onResume() {
        super.onResume()
        // Restores the tab, clears any selection and shows the cached list at once, before
        // loadFiles fetches a fresh one.
        selectTab(tabPosition)
        adapter.selectedFiles.observe(
            viewLifecycleOwner,
            FragmentObserver(this)
        )
        loadFiles();
        val activity = activity
        if (activity != null) {
            (getActivity() as AppCompatActivity).getSupportActionBar()?.hide()
            val color = ContextCompat.getColor(activity, R.color.colorAccent)
            StatusBarHelper.setStatusBarColor(activity , color, false)
        }
        val currentActivity = getActivity()
        if (currentActivity != null) {
            // Lets the layout extend behind the system bars while keeping its insets stable.
            currentActivity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

    }
    fun loadFiles(){
        val viewModel=viewModel?:return
        // Runs on the IO dispatcher in viewModelScope, so the fetch is not tied to this fragment's
        // view. GetFileListCoroutine is cast to the suspend block type that launch takes.
        viewModel.viewModelScope.launch(Dispatchers.IO, block = GetFileListCoroutine(viewModel, null) as suspend CoroutineScope.() -> Unit)
    }


    override fun navigateToHomeWithDisconnect() {}

    override fun onFormatCardConfirmed() {
        val viewModel = viewModel?:return
        // The format runs on the IO dispatcher in viewModelScope.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.formatCard("0","1" )
        }
    }

    override fun onBackPressed() {
        // A first back press leaves selection mode, and a back press outside selection mode goes
        // to the home destination.
        if(adapter.selectionMode){
            resetState()
        }else{
            NavHostFragment.findNavController(this).navigate(R.id.nav_home)
        }
    }

    override fun onEmergencyNoticeConfirmed() {
        NavHostFragment
            .findNavController(this)
            .navigate(R.id.nav_home)
    }


    fun updateTitleForTab(position: Int) {
        var title: String = ""
        // Only positions 0 and 1 have titles; any other position returns and leaves the toolbar
        // text unchanged.
        when (position) {
            0 -> {
                title = resources.getString(R.string.video)
            }
            1 -> {
                title = resources.getString(R.string.snapshot)
            }
            else -> return
        }
        setToolbarTitle(title)
    }
    fun setToolbarTitle(title: String) {
        // Requires the host to be MainActivity; with any other host the cast throws
        // ClassCastException.
        val activity = activity as MainActivity
        val toolbarTitle = activity.toolbarTitle
        toolbarTitle?.text = title
    }

    fun refreshList() {
        val context = context
        val sharedPreferences = context?.getSharedPreferences("apppref", Context.MODE_PRIVATE)
        val displayType = sharedPreferences?.getInt("DisplayType", 0) ?: 0
        // Video files are cached under key 0, pictures under key 2
        val arrayList = (if (viewModel != null) viewModel!!.fileListCache.get(
            if (tabPosition == 0) 0 else 2
        ) else ArrayList<FileEntry>()) ?: return
        // Sorts by FileEntry's natural ordering. An empty or one-item list skips sorting, and a
        // missing cache entry has already returned without touching the adapter.
        if (arrayList.size > 1) {
            Collections.sort(arrayList)
        }
        adapter.submitFiles(
            arrayList,
            displayType
        )
        //check if no files
        if (arrayList.size == 0) {
            // An empty tab hides the options menu; a tab with files shows it again.
            setHasOptionsMenu(false)
        } else {
            setHasOptionsMenu(true)
        }
    }

    fun setLayoutMode(type: Int) {
        context?.run {
            // Mode 1 is a single column.
            if (type == 1) {
                recyclerView?.layoutManager = GridLayoutManager(this, 1)
            } else {
                // Any other mode uses three spans. Positions listed in adapter.groupIndex take all
                // 3 spans as full-width rows, and other items take 1, so three files fit per row.
                val layoutManager = GridLayoutManager(this, 3)
                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        if(adapter.groupIndex.containsKey(position)){
                            return 3
                        }
                        return 1
                    }
                }
                this@LocalFragment.recyclerView?.layoutManager = layoutManager
            }
        }
        // Set even when there is no context; notifyDataSetChanged rebinds every item for the new
        // mode.
        adapter.layoutMode = type
        adapter.notifyDataSetChanged()

    }

    fun selectTab(num: Int) {
        tabLayout?.setScrollPosition(num,0f, true, true)
        // Set before refreshList, which picks the cache key from tabPosition.
        tabPosition = num
        updateTitleForTab(tabPosition)
        resetState()
        refreshList()
    }

    fun resetState(){
        // Leaves selection mode, restores the tab title and hides share and delete. Nothing is
        // hidden until the menu has been stored.
        adapter.exitSelectionMode()
        updateTitleForTab(tabPosition)
        setShareVisible(false)
        setDeleteVisible(false)
    }
    fun setDeleteVisible(isVisible: Boolean){
        menu?.findItem(R.id.action_delete)?.setVisible(isVisible)
    }

    fun setShareVisible(isVisible: Boolean){
        menu?.findItem(R.id.action_share)?.setVisible(isVisible)
    }

    fun showEmptyMessage() {
        // Shows the empty-list message only when a context is available.
        context?.let { ResourceMessageHelper.showMessage(it, R.string.msg_empty_list, JustToast(), it) }
    }
    companion object {
        /**
         * 0 selects the three-column grid with full-width group rows.
         */
        const val DEFAULT_DISPLAY_TYPE = 0
    }
}
