/*
 * Hosts the app's single-activity shell: a toolbar and navigation drawer driven by a
 * NavController, with camera state read from a shared MainViewModel. Wi-Fi broadcasts, lifecycle
 * callbacks and a five-second timer all feed into that view model, closing its sockets or
 * broadcasting a disconnect event when the link drops. Drawer items for live view, browser and
 * settings are shown or hidden from the view model's Wi-Fi and dual-camera answers, and onResume
 * sends the user home when the socket link is gone. A Play update check runs at most once per
 * stored interval. Sharing and log-writing are started from here but done by helper classes.
 */
package com.evlatra.cvr.home

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.net.wifi.SupplicantState
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.drawerlayout.widget.DrawerLayout
import android.webkit.MimeTypeMap
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController

import callback.LauncherCallbacks

import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.tasks.TaskExecutors
import com.evlatra.cvr.R

import app.device.AppConst

import app.browser.DialogClickListener

import java.io.File
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import util.path.FilePathUtils

import statusbar.StatusBarHelper

import app.settings2.LegacyDownloadCheck

import app.home.ActivityResultHandler
import app.home.MainViewModel
import app.home.ClearLogCoroutine
import app.home.MainActivityObserver
import app.home.NavigationListener
import app.home.WriteLogTask

class MainActivity : AppCompatActivity() {
    /**
     * Exposed as a plain field so Java-side helpers such as the observers and handlers built with
     * this activity can read it; it stays null until onCreate assigns it, which is why every use
     * below is null-safe.
     */
    @JvmField
    var viewModel: MainViewModel? = null
    private var navController: NavController? = null
    private var appBarConfig: AppBarConfiguration? = null
    @JvmField
    var loadingDialog: ProgressDialog? = null
    /**
     * Tag for the receiver register and unregister failures logged in onPause and onResume.
     */
    private val logTag = "DP_LOG"
    private var navigationView: NavigationView? = null
    var drawerLayout: DrawerLayout? = null
    /**
     * Created on first access, which happens only when an update check actually runs in onCreate
     * or onResume.
     */
    val appUpdateManager: AppUpdateManager by lazy { AppUpdateManagerFactory.create(this) }
    private var menuTutorialShown = false
    @JvmField
    var toolbarTitle: TextView? = null
    var toolbarSpinner: Spinner? = null
    var scanImage: ImageView? = null
    var connectionFailedLogged = false
    private var optionsMenu: Menu? = null

    // Activity Result launchers
    val shareLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultHandler(this, 2)
    )

    /**
     * All four launchers are registered as property initializers, so registration happens while
     * the activity is being constructed, before it reaches STARTED, as the Activity Result API
     * requires.
     */
    val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        LauncherCallbacks.SETTINGS_RESULT
    )
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        LauncherCallbacks.PERMISSION_RESULT
    )
    val storagePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        LauncherCallbacks.STORAGE_PERMISSION_RESULT
    )

    /**
     * Fires onFinish once, five seconds after start. It is started in onPause only while a socket
     * is linked and cancelled in onResume and onDestroy, so it releases the camera only when the
     * activity has stayed in the background the whole time.
     */
    private val hideTimer = object : CountDownTimer(5000, 5000) {
        override fun onTick(p0: Long) {}
        override fun onFinish() {
            // Window focus is checked again because a dialog or another window may have taken
            // focus without this activity being resumed.
            if (!hasWindowFocus()) {
                releaseCamera()
                navigateToHome()
            }
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so Wi-Fi changes are handled only while
     * the activity is in the foreground.
     */
    private val wifiReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "android.net.wifi.WIFI_STATE_CHANGED" -> {
                    // State 1 is the disabled case; any other value, including the fallback 4 used
                    // when the extra is missing, leaves the sockets open.
                    val wifiState = intent.getIntExtra("wifi_state", 4)
                    // 1: wifi disabled
                    if (wifiState == 1) {
                        viewModel?.let {
                            it.closeSockets()
                            it.broadcastEvent("ACTION_CAMERA_DISCONNECT", "")
                        }
                    }
                }
                "android.net.wifi.supplicant.STATE_CHANGE" -> {
                    val newState =
                        intent.getParcelableExtra<SupplicantState>("newState")
                    // Only the DISCONNECTED supplicant state is handled; it broadcasts the
                    // disconnect event but, unlike the Wi-Fi-off case, does not close the sockets.
                    if (newState == SupplicantState.DISCONNECTED) {
                        viewModel?.broadcastEvent("ACTION_CAMERA_DISCONNECT", "")
                    }
                }
            }
        }
    }

    fun releaseCamera() {
        viewModel?.closeSockets()
    }

    /**
     * Shares a downloaded photo or video. In legacy mode the parsed URL itself is sent and the
     * MIME type is guessed from whether the URL contains "video". Otherwise the URL is treated as
     * a file path, its MIME type comes from the extension and a FileProvider URI replaces it. If
     * no MIME type is found, nothing is sent.
     */
    fun shareMedia(url: String) {
        val vm = viewModel ?: return
        var uri: Uri? = null
        try {
            uri = Uri.parse(url)
        } catch (e: Exception) {
        }
        if (uri == null)
            return

        var mimeType: String? = null
        if (LegacyDownloadCheck.isLegacyDownload(vm.application)) {
            mimeType = if (url.contains("video"))
                "video/mp4" else "image/jpeg"
        } else {
            // get MIME type from the file extension
            val extension = FilePathUtils.getExtension(url)
            if (extension != null) {
                val mimes = MimeTypeMap.getSingleton()
                if (mimes != null) {
                    // Lowercasing lets an extension returned as "MP4" match the map's "mp4" entry,
                    // giving "video/mp4".
                    val ext = extension.lowercase(Locale.getDefault())
                    mimeType = mimes.getMimeTypeFromExtension(ext)
                }
            }
        }

        if (mimeType != null) {
            val intent = Intent(Intent.ACTION_SEND)
            if (!LegacyDownloadCheck.isLegacyDownload(vm.application)) {
                val file = File(url)
                // The authority must match the provider declared for this app, or getUriForFile
                // throws.
                uri = FileProvider.getUriForFile(
                    this,
                    "com.evlatra.cvr.fileprovider",
                    file
                )
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.type = mimeType
            // The grant flags let the receiving app open the content URI without holding storage
            // permission itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivityForResult(intent, 0)
        }
    }

    /**
     * Passing true shows the tutorial item and hides the live view item for the current camera
     * type. Passing false hides the tutorial item and shows that live view item. The live view
     * item for the other camera type is always hidden.
     */
    fun setLiveViewMenuVisible(visible: Boolean) {
        navigationView?.menu?.findItem(R.id.nav_liveview_tutorial)?.isVisible =
            visible
        if (viewModel?.isDualCamera() == true) {
            navigationView?.menu?.findItem(R.id.nav_dualcam_liveview)?.isVisible =
                !visible
            navigationView?.menu?.findItem(R.id.nav_liveview)?.isVisible = false
        } else {
            navigationView?.menu?.findItem(R.id.nav_dualcam_liveview)?.isVisible = false
            navigationView?.menu?.findItem(R.id.nav_liveview)?.isVisible = !visible
        }
    }

    /**
     * Items are only switched on in the connected branch. On a single camera only one of tutorial
     * or live view is set visible, and the other keeps whatever visibility it already had.
     */
    fun updateNavigationMenu() {
        if (isCameraConnected()) {
            // show the camera menu items
            navigationView?.menu?.findItem(R.id.nav_browser)?.isVisible = true
            navigationView?.menu?.findItem(R.id.nav_settings)?.isVisible = true
            if (viewModel?.isDualCamera() == true) {
                navigationView?.menu?.findItem(R.id.nav_dualcam_liveview)?.isVisible = true
                navigationView?.menu?.findItem(R.id.nav_liveview)?.isVisible = false
                navigationView?.menu?.findItem(R.id.nav_liveview_tutorial)?.isVisible = false
            } else {
                navigationView?.menu?.findItem(R.id.nav_dualcam_liveview)?.isVisible = false
                if (isLiveViewTutorialEnabled()) {
                    navigationView?.menu?.findItem(R.id.nav_liveview_tutorial)?.isVisible = true
                } else {
                    navigationView?.menu?.findItem(R.id.nav_liveview)?.isVisible = true
                }
            }
        } else {
            hideCameraMenuItems()
        }
    }

    /**
     * Despite its name this requests no permission; it writes the log on the IO dispatcher inside
     * the view model's scope, so the write can outlive a paused activity.
     */
    fun ensureStoragePermission() {
        val vm = viewModel ?: return

        // the log goes to the app's cache folder, which needs no storage permission
        vm.viewModelScope.launch(
            Dispatchers.IO,
            block = WriteLogTask(vm, null) as suspend CoroutineScope.() -> Unit
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // obtain viewModel
        viewModel = ViewModelProvider(this)[MainViewModel::class.java]

        // load view
        setContentView(R.layout.activity_main)

        //Toolbar Title, Spinner and ScanImage setup
        toolbarTitle = findViewById(R.id.toolbarTitle)
        toolbarSpinner = findViewById(R.id.toolbarSpinner)
        scanImage = findViewById(R.id.scanImage)
        scanImage?.visibility = View.GONE

        // find views
        navigationView = findViewById(R.id.nav_view)
        drawerLayout = findViewById(R.id.drawer_layout)

        // action bar
        val toolbar =
            findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // obtain navController
        val layout: DrawerLayout = findViewById(R.id.drawer_layout)
        // The NavHost fragment must already be inflated by setContentView above, or this lookup
        // throws.
        navController = Navigation.findNavController(
            this, R.id.nav_host_fragment
        )

        // Every destination in this set is top level, so the toolbar shows the drawer icon instead
        // of an Up arrow on them. The trailing lambda is the fallback for Up when navigation can't
        // handle it, and returning false leaves it unhandled.
        appBarConfig = AppBarConfiguration(
            setOf(
                R.id.nav_home,
                R.id.nav_liveview_tutorial,
                R.id.nav_liveview,
                R.id.nav_dualcam_liveview,
                R.id.nav_browser,
                R.id.nav_download,
                R.id.nav_settings,
                R.id.nav_help,
                R.id.nav_feedback,
                R.id.nav_about
            ), layout
        ) { false }

        // configure menu, title, back
        val controller = navController
        if (controller != null) {
            setupActionBarWithNavController(controller, appBarConfig!!)
            navigationView?.setupWithNavController(navController!!)
        }
        // add Listener
        navController?.addOnDestinationChangedListener(NavigationListener(this))

        // Both conditions are needed: the tutorial item is switched on only when the tutorial flag
        // is set and Wi-Fi to a camera is up.
        if (isLiveViewTutorialEnabled() && isCameraConnected())
            setLiveViewMenuVisible(true)


        // Created once here and shown or hidden later by the isBusy observer.
        loadingDialog = ProgressDialog(this, R.style.AppAlertDialog)

        // observe view model state
        viewModel?.isBusy?.observe(this, MainActivityObserver(this, 0))
        viewModel?.statusMessage?.observe(this, MainActivityObserver(this, 1))
        viewModel?.startFailed?.observe(this, MainActivityObserver(this, 2))

        // 檢查是否需要更新
        val now1 = System.currentTimeMillis()
        val sharedPrefs = getSharedPreferences("LAST_APP_UPDATE_TIME", MODE_PRIVATE)

        // With no stored time the default 0 makes the gap huge, so the first launch always checks.
        // After that the check repeats only once more than 2,592,000,000 ms (30 days) have passed.
        if (now1 - (sharedPrefs?.getLong("KEY_LONG", 0.toLong())
                ?: 0.toLong()) > 2592000000.toLong()
        ) {

            // 檢查是否有新版本
            appUpdateManager.appUpdateInfo
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD, ActivityResultHandler(this, 0))

            val now = System.currentTimeMillis()
            // The time is saved as soon as the check is started, not when it finishes, so a failed
            // lookup still waits out the full interval. commit() writes synchronously, so onResume
            // below reads the new value.
            getSharedPreferences("LAST_APP_UPDATE_TIME", MODE_PRIVATE).edit().putLong("KEY_LONG", now).commit()
        }

        // Clears the stored log on each creation, running on the IO dispatcher in the view model's
        // scope.
        viewModel?.let { vm ->
            vm.viewModelScope.launch(
                Dispatchers.IO,
                block = ClearLogCoroutine(vm, null) as suspend CoroutineScope.() -> Unit
            )
        }
    }

    // inflate the menu and handle visibility
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        optionsMenu = menu // Store the menu

        // Inflate the menu
        menuInflater.inflate(R.menu.menu_home, menu)

        // Check if we are on the home destination
        val isHomeDestination = navController?.currentDestination?.id == R.id.nav_home
        val addNewDeviceItem = menu.findItem(R.id.action_add_new_device)

        if (isHomeDestination) {
            // Tint item if it's on the home screen
            addNewDeviceItem.icon?.let {
                // mutate() gives this item its own drawable state, so the white tint doesn't
                // spread to other users of the same icon resource.
                it.mutate()
                it.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            }
        } else {
            // Hide the item if we're not on the home screen
            addNewDeviceItem?.isVisible = false
        }
        return true
    }


    override fun onDestroy() {
        super.onDestroy()
        hideTimer.cancel()
    }

    /**
     * While emergency recording is active and its last start time is within AppConst.EMR_INTERVAL,
     * every options item is consumed and only an alert is shown. The view model's flag alone isn't
     * enough; a stale timestamp lets items through again.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var isEmrActive = false
        // Check for EMR status
        viewModel?.let {
            val context = it.application
            val lastEmrTime = context.getSharedPreferences("LAST_EMR_TIME", Context.MODE_PRIVATE)
                .getLong("KEY_LONG", 0)
            val now = System.currentTimeMillis()
            if (it.emrActive) {
                if (now - lastEmrTime < AppConst.EMR_INTERVAL) {
                    isEmrActive = true
                }
            }
        }

        if (isEmrActive) {
            // Show an alert if EMR is active
            AlertDialog.Builder(this, R.style.AppAlertDialog).apply {
                setMessage(getString(R.string.emergency_recording))
                setPositiveButton(getString(R.string.ok), DialogClickListener.MAIN_CONFIRM)
                show()
            }
            return true
        } else {
            // Handle other menu item actions
            if (item.itemId == R.id.action_add_new_device) {
                // The add-device action navigates first and then still falls through to the
                // default handling.
                navController?.navigate(R.id.nav_model_menu, null, null)
            }
            return super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // The timer is armed only when a socket is linked, since there is nothing to release
        // otherwise.
        if (isCameraLinked()) {
            hideTimer.start()
        }

        try {
            // unregisterReceiver throws if the receiver isn't registered, for example when
            // registration failed in onResume, so the error is only logged.
            unregisterReceiver(wifiReceiver)
        } catch (e: Exception) {
            Log.e(logTag, "unregisterWifiStateChangedFilter fail: $e")
        }

        ensureStoragePermission()
    }

    override fun onResume() {
        super.onResume()
        // Runs first so the browser item's visibility reflects the current Wi-Fi state before the
        // player and photo-viewer check below reads it.
        updateNavigationMenu()
        hideTimer.cancel()

        try {
            registerReceiver(
                wifiReceiver,
                IntentFilter().apply {
                    addAction("android.net.wifi.WIFI_STATE_CHANGED")
                    addAction("android.net.wifi.supplicant.STATE_CHANGE")
                }
            )
        } catch (e: Exception) {
            Log.e(logTag, "registerWifiStateChangedFilter fail: $e")
        }

        // With no socket link, screens that need the camera can't keep working. The action bar,
        // status bar colour and title are restored for the first four screens, which covers a live
        // view screen having hidden them.
        if (!isCameraLinked()) {
            val currentDestId = navController?.currentDestination?.id
            if (currentDestId == R.id.nav_browser || currentDestId == R.id.nav_photo_viewer || currentDestId == R.id.nav_player || currentDestId == R.id.nav_settings) {
                supportActionBar?.show()
                StatusBarHelper.setStatusBarColor(
                    this,
                    getColor(R.color.colorAccent),
                    false
                )
                showToolbarTitle()
            }

            val currentDestId2 = currentDestId
            if (currentDestId2 == R.id.nav_browser ||
                currentDestId2 == R.id.nav_photo_viewer ||
                currentDestId2 == R.id.nav_player ||
                currentDestId2 == R.id.nav_settings ||
                currentDestId2 == R.id.nav_liveview ||
                currentDestId2 == R.id.nav_dualcam_liveview
            ) {
                // The player and photo viewer leave only when the browser item is visible, that
                // is, when Wi-Fi to a camera is still up. Otherwise they stay, since they may be
                // showing local files.
                if (currentDestId2 == R.id.nav_player || currentDestId2 == R.id.nav_photo_viewer) {
                    val item = navigationView?.menu?.findItem(R.id.nav_browser)
                    if (item != null && item.isVisible)
                        navigateToHome()
                } else {
                    navigateToHome()
                }
            }
        }

        if (!isCameraConnected()) {
            val now1 = System.currentTimeMillis()
            val sharedPrefs = getSharedPreferences("LAST_APP_UPDATE_TIME", MODE_PRIVATE)
            // This mirrors the onCreate check with the opposite test. It runs only when the last
            // stored check started under 600,000 ms (10 minutes) ago and no camera Wi-Fi is
            // connected, so a resume shortly after onCreate's check queries the update info again
            // with a different handler.
            if (now1 - (sharedPrefs?.getLong("KEY_LONG", 0.toLong())
                    ?: 0.toLong()) < 600000.toLong()
            ) {
                appUpdateManager.appUpdateInfo
                    .addOnSuccessListener(TaskExecutors.MAIN_THREAD, ActivityResultHandler(this, 1))
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val currentDestId = navController?.currentDestination?.id

        // Outside the viewer, player and live view screens, the saved-state registry bundle is
        // dropped. Fragments and view-model saved state on those screens are then not restored
        // after process recreation.
        if (currentDestId != R.id.nav_photo_viewer &&
            currentDestId != R.id.nav_player &&
            currentDestId != R.id.nav_liveview &&
            currentDestId != R.id.nav_dualcam_liveview &&
            currentDestId != R.id.nav_dualcam_land_liveview
        ) {
            outState.remove("androidx.lifecycle.BundlableSavedStateRegistry.key")
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // get navController
        val navController = Navigation.findNavController(
            this, R.id.nav_host_fragment
        )

        // open the drawer or go up
        val config = appBarConfig
        if (config != null) {
            // On a top-level destination navigateUp opens the drawer; elsewhere it pops the back
            // stack. Only when it returns false does the default Up handling run.
            val didUp = navController.navigateUp(config)

            // Return handled
            if (didUp) {
                return true
            }
        }

        // default handling
        return if (!super.onSupportNavigateUp()) {
            false
        } else true
    }

    /**
     * Returns an empty string when the view model isn't set yet.
     */
    suspend fun getLog(): String {
        return viewModel?.getLog() ?: ""
    }

    fun navigateToHome() {
        navController?.navigate(R.id.nav_home, null, null)
    }

    /**
     * Reflects Wi-Fi connectivity as reported by the view model. isCameraLinked below instead
     * reports the socket link; the menu logic uses the first and the timer and redirects use the
     * second.
     */
    fun isCameraConnected(): Boolean {
        return viewModel?.isWifiConnected() ?: false
    }

    private fun isLiveViewTutorialEnabled(): Boolean {
        val sharedPrefs =
            getSharedPreferences("apppref", MODE_PRIVATE)
        // A missing key counts as enabled, so the tutorial item is offered until the preference is
        // stored as false.
        return sharedPrefs?.getBoolean("LIVE_VIEW_TUTORIAL_ENABLE", true) ?: true
    }

    fun isCameraLinked(): Boolean {
        return viewModel?.isSocketConnected() ?: false
    }

    /**
     * keepScreenOn and allowScreenOff set and clear the same window flag, so calls must be paired
     * to avoid leaving the screen awake.
     */
    fun keepScreenOn() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun hideCameraMenuItems() {
        navigationView?.menu?.findItem(R.id.nav_liveview)?.isVisible = false
        navigationView?.menu?.findItem(R.id.nav_dualcam_liveview)?.isVisible = false
        navigationView?.menu?.findItem(R.id.nav_browser)?.isVisible = false
        navigationView?.menu?.findItem(R.id.nav_settings)?.isVisible = false
    }

    fun showToolbarSpinner() {
        // Show the spinner and hide the title
        toolbarSpinner?.visibility = View.VISIBLE
        toolbarTitle?.visibility = View.GONE
    }

    fun setCheckedNavItem(itemId: Int) {
        navigationView?.setCheckedItem(itemId)
    }

    fun allowScreenOff() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * The message is a fixed literal rather than a string resource, so it isn't localised.
     */
    fun onTrimError() {
        AlertDialog.Builder(this, R.style.AppAlertDialog).apply {
            setMessage("Fail")
            setPositiveButton(getString(R.string.ok), DialogClickListener.MAIN_CONFIRM)
            show()
        }
    }

    /**
     * The reverse of showToolbarSpinner; onResume calls it when leaving camera screens so the
     * title returns.
     */
    fun showToolbarTitle() {
        // Hide the spinner and show the title
        toolbarSpinner?.visibility = View.GONE
        toolbarTitle?.visibility = View.VISIBLE
    }
}
