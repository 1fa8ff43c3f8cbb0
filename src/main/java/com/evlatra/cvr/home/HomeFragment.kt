/*
 * Runs the home screen, which shows one swipeable card per saved camera and starts, tracks and
 * shows Wi-Fi connections to those cameras. The lifecycle callbacks read the launch arguments and
 * SharedPreferences flags, decide in onResume whether to start a connection through the view model
 * or send the user to the system Wi-Fi picker, and register observers on the view model's
 * LiveData. Base-class callbacks for socket, battery, sub-camera and disconnect events update
 * fields such as currentBattery and resumeCount, then call refreshAdapter, which builds a new
 * CardPagerAdapter from the device list. The adapter reads the fragment's state on every page
 * build to pick a layout, average battery readings and wire click listeners back to this fragment.
 */
package com.evlatra.cvr.home

import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.PagerAdapter
import app.browser.DialogClickListener
import app.browser.LiveDataObserver
import app.browser.ResourceMessageHelper
import app.device.DeviceConfig
import app.home.BaseFragment
import app.home.DeleteConfirmListener
import app.home.DeviceItemClickListener
import app.home.HomeClickListener
import app.home.HomeDialogListener
import app.home.HomeObserver
import app.home.HomeViewModel
import app.media.CameraModel
import app.net.Analytics
import app.settings2.VersionUtils
import app.settings2.WifiNetworkUtils
import statusbar.StatusBarHelper
import com.google.android.play.core.review.ReviewManagerFactory
import com.evlatra.cvr.R
import app.binding.HomeBindingBase
import com.evlatra.cvr.view.CustomViewPager
import com.evlatra.cvr.view.JustToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.net.NetworkInterface
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.LinkedList
import java.util.Queue
import org.json.JSONObject
import androidx.appcompat.app.AlertDialog as CompatAlertDialog

class HomeFragment : BaseFragment() {

    @JvmField
    var viewModel: HomeViewModel? = null
    /**
     * Set from the binding in onCreateView. refreshAdapter replaces its adapter on each refresh.
     */
    var viewPager: CustomViewPager? = null
    /**
     * When true, onResume starts no automatic connection. It comes from the launch action.
     * connectToCamera clears it, and so does the temporary system-settings path in onResume.
     */
    var forceDisconnect = false
    /**
     * Set just before connectDP on Q and later. While it is true, onResume on a private IP does
     * not start its own connection unless the always-system-settings preference is on.
     */
    var wifiConnectPending = false
    /**
     * Counts navigateToHomeWithDisconnect calls since onSocketConnected last reset it to 0. Only
     * the first call after a reset rebuilds the cards.
     */
    var resumeCount = 0

    /**
     * Built in onCreateView with a cancel button wired to HomeDialogListener index 1.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * Holds the dialog from showCellularOffDialog so onPause can dismiss it.
     */
    var alertDialog: AlertDialog? = null

    // 平均電池數字時最多保留的筆數
    val DEFAULT_MAX_BATTERY_SAMPLES = 12

    // 收到此值時清空電池歷史紀錄
    val DEFAULT_IGNORED_BATTERY_VALUE = "5"

    // 維護最近 N 筆電池數字的歷史紀錄，用來計算平均、做平滑處理
    var batteryHistory: Queue<Int> = LinkedList<Int>()

    // 電池原始值，"" = 還沒收到（顯示 hint_loading）
    var currentBattery: String = ""

    // 用來記錄 WiFi SSID
    var ssid = ""
    /**
     * Wi-Fi password taken from the launch arguments. onSocketConnected passes it to the view
     * model.
     */
    @JvmField
    var password = ""

    val moderatorScope = CoroutineScope(Dispatchers.IO)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resets the shared selected mode to 0 each time the home screen is created.
        DeviceConfig.selectedMode = 0
        logMessage("HomeCard")

        // Missing arguments and missing keys both give an empty string, which later code treats as
        // no SSID known.
        ssid = arguments?.getString("ssid", "") ?: ""
        password = arguments?.getString("password", "") ?: ""
        // Only this exact action string sets the flag. Any other action, or none, leaves automatic
        // connection enabled.
        forceDisconnect = arguments?.getString("action") == "ACTION_FORCE_DISCONNECT"
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Scoped to this fragment, so a recreated view in the same fragment instance gets the same
        // view model.
        viewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        viewModel?.appendLog("PAGE", "Home")

        val binding = HomeBindingBase.inflate(inflater, container, false)
        binding.setViewModel(viewModel)
        // Lets the layout's binding expressions observe LiveData, with this fragment as lifecycle
        // owner.
        binding.lifecycleOwner = this
        viewPager = binding.viewPager
        // The tab layout follows the pager. Passing true makes it refresh its tabs when the
        // adapter changes.
        binding.tabLayout.setupWithViewPager(viewPager, true)

        (activity as MainActivity).toolbarTitle?.text = ""
        setHasOptionsMenu(true)

        // status bar color
        val currentActivity = activity
        if (currentActivity != null) {
            (activity as AppCompatActivity).supportActionBar?.show()
            StatusBarHelper.setStatusBarColor(activity, currentActivity.getColor(R.color.colorAccent), false)
        }
        activity?.let {
            val decor = it.window.decorView
            // Lay out behind the status and navigation bars
            val ui: Int = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decor.systemUiVisibility = ui
        }

        progressDialog = ProgressDialog(context, R.style.AppAlertDialog)
        progressDialog?.setMessage(context?.getString(R.string.msg_please_wait))
        progressDialog?.setButton(AlertDialog.BUTTON_NEGATIVE, context?.getString(R.string.cancel), HomeDialogListener(this, 1))

        // Each HomeObserver gets this fragment and its own index. This one watches connecting and
        // uses index 6, separate from the 0 to 5 used in onViewCreated.
        viewModel?.connecting?.observe(viewLifecycleOwner, HomeObserver(this, 6))

        val syncingDialog = ProgressDialog(context, R.style.AppAlertDialog)
        syncingDialog.setMessage(context?.getString(R.string.sync_with_phone))

        // The fragment keeps no reference to the syncing dialog; only the observer receives it.
        viewModel?.syncing?.observe(viewLifecycleOwner, LiveDataObserver(syncingDialog, this))

        (activity as MainActivity).scanImage?.visibility = View.GONE

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears connectResult observers tied to the view lifecycle owner as the view goes away.
        viewModel?.connectResult?.removeObservers(viewLifecycleOwner)
    }

    override fun onResume() {
        super.onResume()
        // Reloads the saved connection history on every resume, before any connection decision is
        // made.
        viewModel?.loadConnectionHistory()

        val isConnected = isDeviceConnected()
        // On Q and later with no camera linked, a pending temporary request to use the system
        // Wi-Fi settings sends the user to the picker. openWifiSettings then clears that flag.
        if (!isConnected &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context != null) {
            val prefs = context?.getSharedPreferences("TEMPORARILY_DIRECTTO_WIFI_SETTINGS", Context.MODE_PRIVATE)
            if (prefs?.getBoolean("KEY_BOOLEAN", false) == true) {
                forceDisconnect = false
                showNotice(R.string.connect_from_system_wifi_setting)

                // With no SSID from the arguments or an earlier connect, a default network name is
                // shown in the notification instead.
                if (ssid == "") ssid = "DrivePro"
                openWifiSettings(ssid)
            }
        }

        // do-while(false) runs once, and each break skips the rest of the automatic-connect logic.
        // It acts like an early return that still reaches the orientation lock below.
        do {
            if (isDeviceConnected()) break
            if (forceDisconnect) break

            // WifiNetworkUtils decides this from the integer IP of the Wi-Fi link. Without a view
            // model the link counts as not private.
            val isPrivate = viewModel?.let {
                WifiNetworkUtils.isPrivateIpAddress((it.application.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo.ipAddress)
            } ?: false

            if (isPrivate) {
                val prefs = context?.getSharedPreferences("ALWAYS_DIRECTTO_WIFI_SETTINGS", Context.MODE_PRIVATE)
                // On a private IP, a pending connectDP request is left to finish instead of
                // starting a second connection, unless the "always system Wi-Fi settings"
                // preference is on.
                if (prefs?.getBoolean("KEY_BOOLEAN", false) != true && wifiConnectPending) {
                    break
                }

                // Either the SSID equal to the default name or the saved HAS_CONNECTED flag
                // selects which connection type string initConnection receives. Both branches log
                // the same analytics flow.
                val isDP = ssid == "DrivePro" || (context?.getSharedPreferences("HAS_CONNECTED_ALTEK", Context.MODE_PRIVATE)?.getBoolean("KEY_BOOLEAN", false) == true)
                if (isDP) {
                    viewModel?.initConnection("ALTEK")
                    Analytics.addFlow("System")
                } else {
                    viewModel?.initConnection("NOVATEK")
                    Analytics.addFlow("System")
                }
            } else {
                // Off a private IP, a connection is started only when the link looks like a camera
                // network. Any exception or a missing view model means no attempt.
                if (context != null) {
                    val context = requireContext()
                    var isDP: Boolean
                    if (viewModel != null) {
                        try {
                            val wifiManager =
                                    context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                            val currentSSID = wifiManager.connectionInfo.ssid
                            val ipAddress = (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo.ipAddress
                            // connectionInfo.ssid comes wrapped in quotes, so the prefix test
                            // strips them first. Example: with IP 0 and SSID "DP-1234" in quotes,
                            // the unquoted DP-1234 starts with DP, so isDP is true. A non-zero IP
                            // makes it false whatever the name.
                            isDP = ipAddress == 0 && (currentSSID.contains("DrivePro") || currentSSID.removeSurrounding("\"").startsWith("DP"))
                        } catch (e: Exception) {
                            isDP = false
                        }
                    } else {
                        isDP = false
                    }

                    if (isDP) {
                        viewModel?.initConnection("NOVATEK")
                        Analytics.addFlow("System")
                    }
                }
            }
        } while (false)

        // Locks the activity to portrait on every resume, including when a break above skipped the
        // connection logic.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // check VPN
        var hasVpn = false
        try {

            // Collections.list turns the interface enumeration into a list. Any failure in the
            // scan counts as no VPN.
            val netInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            val names = ArrayList<String>()

            for (networkInterface in netInterfaces) {
                if (networkInterface.isUp) {
                    names.add(networkInterface.name)
                }
            }

            // Only an up interface named tun0 counts as a VPN. Other tunnel names are not
            // detected.
            hasVpn = names.contains("tun0")
        } catch (e: Exception) {
            hasVpn = false
        }

        if (hasVpn) {
            viewModel?.appendLog("STATUS", "Has VPN")

            val alertDialogBuilder = context?.let { CompatAlertDialog.Builder(it, R.style.AppAlertDialog) }
            alertDialogBuilder?.setTitle(context?.getString(R.string.vpn_warning))
            alertDialogBuilder?.setPositiveButton(
                    context?.getString(R.string.ok),
                    DialogClickListener.HOME_NOOP_B
            )

            alertDialogBuilder?.show()

            // Records the VPN user property only when one was found. Nothing is recorded
            // otherwise.
            context?.let { Analytics.setUserProperty(it, "VPN", "True") }
        }

        // These observers are registered after the view exists and are tied to its lifecycle. Each
        // LiveData gets its own HomeObserver index.
        viewModel?.deviceList?.observe(viewLifecycleOwner, HomeObserver(this, 0))
        viewModel?.connectResult?.observe(viewLifecycleOwner, HomeObserver(this, 1))
        viewModel?.connected?.observe(viewLifecycleOwner, HomeObserver(this, 2))
        viewModel?.sdCardStatus?.observe(viewLifecycleOwner, HomeObserver(this, 3))
        viewModel?.connectionFailed?.observe(viewLifecycleOwner, HomeObserver(this, 4))
        viewModel?.unsupportedModel?.observe(viewLifecycleOwner, HomeObserver(this, 5))
    }


    /**
     * Launches the system Wi-Fi picker through the activity's result launcher, posts a
     * notification naming the SSID to join, clears the temporary flag and logs the page. The
     * extras ask for a button bar with a localized Next label (plain Next without a context), an
     * empty Back label, and Next enabled once connected.
     */
    fun openWifiSettings(ssid: String) {
        try {
            val intent = Intent("android.net.wifi.PICK_WIFI_NETWORK")
            intent.putExtra("extra_prefs_show_button_bar", true)
            intent.putExtra("extra_prefs_set_next_text", context?.resources?.getString(R.string.next) ?: "Next")
            intent.putExtra("extra_prefs_set_back_text", "")
            intent.putExtra("wifi_enable_next_on_connect", true)
            (activity as MainActivity).settingsLauncher.launch(intent)	// 開啟 System Wifi

            showWifiNotification(ssid, false)

            // Clearing the flag here makes the temporary request one-shot. onResume and
            // connectToCamera each act on it only while it is still set.
            context?.getSharedPreferences("TEMPORARILY_DIRECTTO_WIFI_SETTINGS", Context.MODE_PRIVATE)
                    ?.edit()?.putBoolean("KEY_BOOLEAN", false)?.commit()

            viewModel?.appendLog("PAGE", "System Wifi")
        } catch (e: Exception) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // If the picker cannot be launched, the "always" preference is turned off so later
                // connections use connectDP.
                context?.getSharedPreferences("ALWAYS_DIRECTTO_WIFI_SETTINGS", Context.MODE_PRIVATE)
                        ?.edit()?.putBoolean("KEY_BOOLEAN", false)?.commit()
            }
        }
    }

    /**
     * Shows a prompt that cannot be cancelled, asking the user to turn off cellular data;
     * HomeDialogListener index 4 handles it. It then stamps the time so isMobileDisabledRecently
     * can tell the prompt was shown lately.
     */
    fun showCellularOffDialog() {
        alertDialog = AlertDialog.Builder(context)
                .setMessage(R.string.turnoffcellular)
                .setPositiveButton(context?.resources?.getString(R.string.ok), HomeDialogListener(this, 4))
                .setCancelable(false)
                .show()

        // commit writes the timestamp synchronously, so a check right after this sees it.
        if (context != null) {
            val currentTimeInMilli = System.currentTimeMillis()
            requireContext().getSharedPreferences("LAST_DISABLE_MOBILE_TIME", Context.MODE_PRIVATE)
                    .edit().putLong("KEY_LONG", currentTimeInMilli).commit()
        }
    }

    /**
     * Reads the stamp written by showCellularOffDialog. A value of 0, the default when nothing was
     * written, always returns false.
     */
    fun isMobileDisabledRecently(): Boolean {
        val lastTimeInMilli = context?.getSharedPreferences("LAST_DISABLE_MOBILE_TIME", Context.MODE_PRIVATE)
                ?.getLong("KEY_LONG", 0) ?: 0L
        // Example: stamped at 1,000,000 ms and checked at 1,150,000 ms, the difference is 150,000,
        // below 180,000, so the result is true; checked at 1,200,000 ms it is false.
        val currentTimeInMilli = System.currentTimeMillis()

        // Cellular was turned off within the last 3 minutes.
        return (lastTimeInMilli != 0L) && ((currentTimeInMilli - lastTimeInMilli) < (3 * 60 * 1000))
    }


    /**
     * Posts a high-priority notification with the fixed ID 1, so each call replaces the previous
     * one. With usePassword, the title and text ask for the Wi-Fi password, with a fixed default
     * password filled into the text format. Otherwise the text shows the SSID in bold through
     * HTML, and no text is set when ssid is null.
     */
    fun showWifiNotification(ssid: String?, usePassword: Boolean) {
        val vibratePattern = longArrayOf(400L, 500L)
        val mBuilder: NotificationCompat.Builder? =
				if (Build.VERSION_CODES.O > Build.VERSION.SDK_INT) {
					NotificationCompat.Builder(requireActivity())
				} else {
					context?.let { ctx ->
						NotificationCompat.Builder(ctx, "channel_wifi")
					}
				}

        if (usePassword) {
            mBuilder?.setContentTitle(context?.resources?.getString(R.string.notify_please_enter_wifi_password_title))
        } else {
            mBuilder?.setContentTitle(context?.resources?.getString(R.string.msg_please_connect_to_wifi_ssid))
        }

        val largeIcon: Bitmap? = BitmapFactory.decodeResource(activity?.resources, R.mipmap.ic_launcher)
        mBuilder?.setLargeIcon(largeIcon)
        mBuilder?.setSmallIcon(R.drawable.ic_home_cam_white)

        if (usePassword) {
            mBuilder?.setContentText(String.format(context?.resources?.getString(R.string.notify_please_enter_wifi_password_content)!!, "12345678"))
        } else if (ssid != null) {
            val str = "${context?.resources?.getString(R.string.ssid)}: <b>$ssid</b>"
            val result = Html.fromHtml(str)
            mBuilder?.setContentText(result)
            mBuilder?.setStyle(NotificationCompat.BigTextStyle().bigText(result))
        }

        mBuilder?.setVibrate(vibratePattern)
        mBuilder?.setPriority(NotificationCompat.PRIORITY_HIGH)

        // Creating a channel whose ID already exists does not add a second one, so this can run on
        // every call.
        val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("channel_wifi", "MyChannel", NotificationManager.IMPORTANCE_HIGH)

            notificationManager.createNotificationChannel(channel)
        }

        val NOTIFICATION_ID = 1
        notificationManager.notify(NOTIFICATION_ID, mBuilder?.build())
    }

    /**
     * Wires the live view button to HomeClickListener index 3 and sets its icon and label colour.
     * The adapter applies this only to cards of a connected camera.
     */
    fun setupLiveViewButton(view: View) {
        view.findViewById<ImageView>(R.id.live_view_btn_iv).apply {
            setOnClickListener(HomeClickListener(this@HomeFragment, 3))
            setImageResource(R.drawable.ic_dp_liveview_enable_grey)
        }
        if (context != null) {
            view.findViewById<TextView>(R.id.live_view_text_tv).setTextColor(requireContext().getColor(R.color.c_02))
        }
    }

    /**
     * Same pattern as setupLiveViewButton, with HomeClickListener index 4 for the browser button.
     */
    fun setupBrowserButton(view: View) {
        view.findViewById<ImageView>(R.id.browser_btn_iv).apply {
            setOnClickListener(HomeClickListener(this@HomeFragment, 4))
            setImageResource(R.drawable.ic_dp_browser_enable_grey)
        }
        if (context != null) {
            view.findViewById<TextView>(R.id.browser_text_tv).setTextColor(requireContext().getColor(R.color.c_02))
        }

    }

    /**
     * Tints the Wi-Fi status icon and text with colour c_06. Skipped when the fragment has no
     * context.
     */
    fun setConnectedStyle(view: View) {
        if (context != null) {
            view.findViewById<ImageView>(R.id.wifi_connection_status_icon).setColorFilter(requireContext().getColor(R.color.c_06), PorterDuff.Mode.SRC_IN)
            view.findViewById<TextView>(R.id.wifi_connection_status_text).setTextColor(requireContext().getColor(R.color.c_06))
        }
    }

    /**
     * Starts a connection to the named network. If Wi-Fi is off, it is switched on directly below
     * Q, or the connectivity panel is opened on Q and later. The camera is then released and the
     * activity returns home before the connect step.
     */
    fun connectToCamera(network: String, passphrase: String, supportUsb: String) {
        // check if WiFi is enabled
        val isWifiOff = activity?.let {
            !(it.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled
        } ?: false
        if (isWifiOff) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                (requireActivity().applicationContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = true
            } else {
                // It can't change the WiFi setting (enable/disable) for targetSdkVersion >= Build.VERSION_CODES.Q.
                // Please enable the wifi manually.
                val panelIntent = Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY)
                requireActivity().startActivity(panelIntent)
            }
        }

        // Prepare for a new start.
        (activity as MainActivity).releaseCamera()
        (activity as MainActivity).navigateToHome()

        // Stored so later notifications and onResume use this network name. forceDisconnect is
        // cleared because a connection was asked for.
        ssid = network
        forceDisconnect = false
        // Below Q, or when the always preference is set, the method skips this block and falls
        // through to the system picker at the end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val alwaysSystemWifiSetting = context?.getSharedPreferences("ALWAYS_DIRECTTO_WIFI_SETTINGS", Context.MODE_PRIVATE)?.getBoolean("KEY_BOOLEAN", false)
                ?: false

            // On Q and later, the app connects in place through connectDP unless the "always"
            // preference is set. An empty network name or the temporary flag sends the user to the
            // system picker instead.
            if (!alwaysSystemWifiSetting) {
                if (context != null) {
                    // Example: with the temporary flag false and network empty, useSystemWifiPanel
                    // is true, ssid becomes the default name and the picker opens without calling
                    // connectDP.
                    val useSystemWifiPanel = (context?.getSharedPreferences("TEMPORARILY_DIRECTTO_WIFI_SETTINGS", Context.MODE_PRIVATE)?.getBoolean("KEY_BOOLEAN", false)
                        ?: false) || (network == "")

                    if (useSystemWifiPanel) {
                        forceDisconnect = false
                        showNotice(R.string.connect_from_system_wifi_setting)

                        if (ssid == "") ssid = "DrivePro"
                        openWifiSettings(ssid)
                        return
                    }
                }

                // This is set before connectDP so a later onResume does not start a second
                // connection while this one is pending.
                wifiConnectPending = true
                viewModel?.connectDP(network, passphrase, supportUsb)
                Analytics.addFlow("Card")
                return
            }
        }

        // Reached below Q, or on Q and later when the always-system-settings preference is on.
        openWifiSettings(network)
    }

    /**
     * When connected, cameras outside the 230 series are checked for newer firmware and sent to
     * the upgrade screen only if the announced version stored for that model is not the 0.0.0
     * default. When not connected, an empty device list opens the model menu and anything else
     * rebuilds the cards.
     */
    fun routeByConnection() {
        val isConnected = viewModel?.connectResult?.value == true

        if (isConnected) {
            if (!DeviceConfig.isDp230Series()) {
                // The second check runs whenever this one is false, including for a null model or
                // a postponed upgrade. It uses the model code and firmware version, needs the
                // device ready, and repeats the postpone test.
                if (isFwVersionNewer(DeviceConfig.model, DeviceConfig.version) && !isFwUpgradePostponed()) {
                    val annonceVer = requireContext().getSharedPreferences("NEWEST_FW_VER_${DeviceConfig.model}_FROM_FIREBASE", Context.MODE_PRIVATE).getString("KEY_STRING", "0.0.0") ?: "0.0.0"
                    if (annonceVer != "0.0.0") navigateToFwUpgrade(DeviceConfig.model, DeviceConfig.getName())
                } else if (viewModel?.isDeviceReady() == true && isFwVersionNewer(DeviceConfig.modelCode, DeviceConfig.firmwareVersion) && !isFwUpgradePostponed()) {
                    val annonceVer = requireContext().getSharedPreferences("NEWEST_FW_VER_${DeviceConfig.modelCode}_FROM_FIREBASE", Context.MODE_PRIVATE).getString("KEY_STRING", "0.0.0") ?: "0.0.0"
                    if (annonceVer != "0.0.0") navigateToFwUpgrade(DeviceConfig.modelCode, DeviceConfig.productName)
                }
            }
        } else {
            // A null list goes to refreshAdapter, which does nothing without a list.
            val list : ArrayList<CameraModel>? = viewModel?.deviceList?.value

            if (list != null && list.size == 0) {
                findNavController().navigate(R.id.nav_model_menu)
            } else {
                refreshAdapter()
            }
        }
    }

    /**
     * Both values are required. A null model or name leaves the screen unchanged.
     */
    fun navigateToFwUpgrade(model: String?, name: String?) {
        if (model == null || name == null) return

        val bundle = Bundle().apply {
            putString("upgrade_model", model)
            putString("product_name", name)
        }

        findNavController().navigate(R.id.nav_fw_upgrade, bundle)
    }

    /**
     * Returns true while the stored announcement lock time is now or later, which blocks the
     * upgrade prompt. Without a view model it returns true. An empty or unparsable stored date
     * throws ParseException and returns false.
     */
    fun isFwUpgradePostponed(): Boolean {
        var result = false
        val vm = viewModel

        if (vm == null) {
            result = true
        } else {
            // The current time is formatted and parsed back with the same pattern, so both
            // calendars have whole-second precision. Example: a stored time one minute ahead gives
            // compareTo 1 and true; one second behind gives -1 and false.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val curDate = format.format(System.currentTimeMillis())

            val curCal = Calendar.getInstance()
            val annonceCal = Calendar.getInstance()

            try {
                curCal.time = format.parse(curDate)

                val annonceDate = vm.application?.getSharedPreferences("LOCK_FW_UPGRADING_ANNOUNCEMENT", Context.MODE_PRIVATE)
                    ?.getString("KEY_STRING", "") ?: ""

                annonceCal.time = format.parse(annonceDate)

                val compare = annonceCal.compareTo(curCal)
                Log.i(vm.logTag, "isFwUpgradePostponed: $compare")
                result = compare >= 0
            } catch (e: ParseException) {
                Log.e(vm.logTag, "isFwUpgradePostponed, ex: $e")
                result = false
            }
        }

        return result
    }

    /**
     * Reads the version kept for this model from preferences, 0.0.0 when none was stored, and lets
     * VersionUtils.isUpdateAvailable compare it with the camera's version. A null model or a
     * missing view model returns false. routeByConnection also checks a separate NEWEST_FW_VER key
     * before it navigates.
     */
    fun isFwVersionNewer(model: String?, curDpFwVer: String): Boolean {
        if (model == null) return false
        val vm = viewModel ?: return false

        val annonceVer = vm.application.getSharedPreferences("KEEP_FW_VER_" + model + "_IN_APP_FROM_FIREBASE", Context.MODE_PRIVATE).getString("KEY_STRING", "0.0.0") ?: "0.0.0"

        return VersionUtils.isUpdateAvailable(curDpFwVer, annonceVer)

    }

    /**
     * Builds a new CardPagerAdapter over the current device list and assigns it. Every page is
     * then recreated and reads currentBattery and connection state again. A null list does
     * nothing, and with no context the pager's adapter is set to null.
     */
    fun refreshAdapter() {
        val deviceList = viewModel?.deviceList?.value

        deviceList?.let {
            viewPager?.adapter = context?.let { ctx ->
                CardPagerAdapter(ctx, viewModel?.deviceList?.value!!)
            }
        }
    }

    /**
     * Passes startTime to the view model's removeDevice. No battery state is touched here.
     */
    fun refreshBattery(startTime: Int) {
        viewModel?.removeDevice(startTime)
    }

    /**
     * Requests the Play in-app review flow and launches it when the request succeeds. The
     * completion listener runs later, so isAdded is checked again before requireActivity, which
     * throws once the fragment is detached.
     */
    fun requestInAppReview() {
        if (activity == null || !isAdded) return

        val context: Context = requireActivity()

        // google rating
        val reviewManager = ReviewManagerFactory.create(context)

        val request = reviewManager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful && isAdded) {
                reviewManager.launchReviewFlow(requireActivity(), task.result)
            }
        }
    }

    /**
     * Logs an android_rating event with the given content type. Does nothing without a context.
     */
    fun logRating(contentType: String) {
        val context = context ?: return
        Analytics.logEvent(context, "android_rating", Bundle().apply { putString("content_type", contentType) })
    }

    /**
     * Rebuilds the cards after the base class handles the sub camera going offline.
     */
    override fun onSubCamOffline() {
        super.onSubCamOffline()
        refreshAdapter()
    }

    /**
     * Does not call super. It marks the sub camera online and sets connected to true, which
     * notifies the connected observer registered in onViewCreated.
     */
    override fun onSubCamOnline() {
        subCamOnline = true

        viewModel?.connected?.value = true
    }

    /**
     * Clears the connecting state and counts the call. Only the first call since the last
     * onSocketConnected rebuilds the cards, so repeated disconnect callbacks do not rebuild them
     * again.
     */
    override fun navigateToHomeWithDisconnect() {
        if (viewModel != null) {
            viewModel?.connecting?.value = false
        }

        resumeCount++

        if (resumeCount == 1) refreshAdapter()
    }

    /**
     * Requires the host activity to be MainActivity; the cast throws otherwise.
     */
    fun isDeviceConnected(): Boolean = (activity as MainActivity).isCameraLinked()


    /**
     * Hands the stored password to the view model and resets resumeCount, so the next disconnect
     * rebuilds the cards. It then rebuilds them for the connected state.
     */
    override fun onSocketConnected() {
        viewModel?.onSocketConnected(password)

        resumeCount = 0
        refreshAdapter()
    }

    /**
     * Averaging happens in instantiateItem, so every card rebuild while connected adds the current
     * value to the history once more.
     */
    override fun onBatteryStatus(batt: String) {
        // 先存下電池原始值，畫面更新時再算平均
        currentBattery = batt
        refreshAdapter()
    }

    override fun onFormatCardConfirmed() {
        viewModel?.formatCard()
    }

    /**
     * Asks before leaving the app. OK goes to HomeDialogListener index 0 and Cancel to a no-op
     * listener. The dialog is only built when there is a context.
     */
    override fun onBackPressed() {
        val builder = context?.let { CompatAlertDialog.Builder(it, R.style.AppAlertDialog) }
        builder?.setTitle(context?.getString(R.string.ask_exit_app))
        builder?.setMessage(context?.getString(R.string.confirm_exit_app))
        builder?.setPositiveButton(context?.getString(R.string.ok), HomeDialogListener(this, 0))
        builder?.setNegativeButton(context?.getString(R.string.cancel), DialogClickListener.HOME_NOOP_A)
        builder?.show()
    }

    /**
     * True only when the BSSID from the view model equals the card's MAC and the activity reports
     * a linked camera. A null mac matches only a null BSSID.
     */
    fun isMacConnected(mac: String?): Boolean =
            (viewModel?.let { it.getConnectedBssid() == mac } ?: false) && isDeviceConnected()

    /**
     * Looks up the password saved for mac in the JSON history, where each key is a MAC and each
     * value is an object holding DP_WIFI_PASSWORD. Any failure returns the fixed default password:
     * missing or empty history, a missing field, or a value that is not a string.
     */
    fun getSavedPassword(mac: String?) : String {
        var result = "12345678"

        try {
            val historyString = context?.getSharedPreferences("CONNECTED_DP_WIFI_HISTORY", Context.MODE_PRIVATE)
                ?.getString("KEY_STRING", "")

            val dpList = JSONObject(historyString)
            val iterator = dpList.keys()

            while ( iterator.hasNext() ) {
                val key = iterator.next()

                if (mac == key) {
                    val connInfo = dpList[key]
                    val connInfoJson = JSONObject(connInfo.toString())
                    result = connInfoJson["DP_WIFI_PASSWORD"] as String
                    return result
                }
            }
        } catch (e: Exception) {
        }

        return result
    }

    /**
     * status indexes the sd_card_status string array, so it must be a valid index into it. The
     * format button goes to HomeDialogListener index 3 and the OK button to a shared listener.
     */
    fun showSdCardDialog(status: Int) {
        val statusTitles = context?.resources?.getStringArray(R.array.sd_card_status)

        AlertDialog.Builder(context)
                .setTitle(statusTitles?.get(status))
                .setMessage(context?.resources?.getString(R.string.msg_format_sdcard))
                .setPositiveButton(context?.resources?.getString(R.string.format_sdcard), HomeDialogListener(this, 3))
                .setNegativeButton(context?.resources?.getString(R.string.ok), DialogClickListener.CARD_STATUS_OK_MARK_FORMAT)
                .show()
    }

    /**
     * Shows the message resource through ResourceMessageHelper with a JustToast. Nothing is shown
     * without a context.
     */
    fun showNotice(tip: Int) {
        context?.let { ResourceMessageHelper.showMessage(it, tip, JustToast(), it) }
    }

    /**
     * Only the cellular-off dialog is dismissed here; other dialogs stay open.
     */
    override fun onPause() {
        super.onPause()
        alertDialog?.dismiss()
    }

    /**
     * Inflates one card view per device. The context parameter is not stored, so context inside
     * the members is the fragment's context. Pages are added to and removed from the container
     * directly, and isViewFromObject matches a page by identity with its view.
     */
    inner class CardPagerAdapter(context: Context, var dpList: ArrayList<CameraModel>) : PagerAdapter() {
        /**
         * Picks the layout in order: a rating card when the model is empty and the view model
         * wants a rating, then the dual card, then the DP5560 card with battery, else the single
         * card. Connected cards get the browser and live view buttons and hide delete. Unconnected
         * cards turn the status text into a connect button whose DeviceItemClickListener index is
         * 2 for dual, 1 for DP5560 and 0 for single.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val dpItem = this.dpList[position]
            val needShowRating = context?.let {
                viewModel?.shouldShowRating(it)
            } ?: false

            // Padding as a share of the screen: 4 percent top and bottom, 11 percent left and
            // right.
            val gapPercentage = 4
            val sidePercentage = 11
            val itemView: View

            // app rating card
            if (needShowRating && dpItem.model == "") {
                itemView = LayoutInflater.from(context).inflate(R.layout.cardview_app_rating, null).apply {
                    findViewById<View>(R.id.img_rating_bad).setOnClickListener(HomeClickListener(this@HomeFragment, 0))

                    findViewById<View>(R.id.img_rating_soso).setOnClickListener(HomeClickListener(this@HomeFragment, 1))

                    findViewById<View>(R.id.img_rating_good).setOnClickListener(HomeClickListener(this@HomeFragment, 2))
                }
            } else if (dpItem.dual) {
                val model = dpList[position]
                val isConnected = isMacConnected(dpItem.mac)
                itemView = LayoutInflater.from(context).inflate(R.layout.cardview_dual_cam, null)

                itemView.findViewById<TextView>(R.id.model_title).text = model.ssid

                if (isConnected) {
                    itemView.findViewById<TextView>(R.id.main_cam_connection_status).text = getString(R.string.connected)

                    if (context != null) itemView.findViewById<ImageView>(R.id.main_cam_connection_status_icon).setColorFilter(requireContext().getColor(R.color.c_06), PorterDuff.Mode.SRC_IN)
                    setupBrowserButton(itemView)
                    setupLiveViewButton(itemView)

                    // show online
                    if (viewModel?.isDeviceReady() == true) {
                        itemView.findViewById<TextView>(R.id.sub_cam_connection_status).text = getString(R.string.online)

                        itemView.findViewById<ImageView>(R.id.sub_cam_connection_status_icon).setImageDrawable(resources.getDrawable(R.drawable.ic_dualcam_homepage_online_blue, null))
                    } else {
                        itemView.findViewById<TextView>(R.id.sub_cam_connection_status).text = getString(R.string.offline)

                        itemView.findViewById<ImageView>(R.id.sub_cam_connection_status_icon).setImageDrawable(resources.getDrawable(R.drawable.ic_dualcam_homepage_offline_red, null))
                        itemView.findViewById<ImageView>(R.id.sub_model_pic).setImageResource(R.drawable.img_dualcam_dp10_offline)
                    }

                    itemView.findViewById<ImageView>(R.id.delete_btn)?.visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.wifi_connection_status_text).run {
                        text = getString(R.string.connect)
                        if (this@HomeFragment.context != null) setTextColor(requireContext().getColor(R.color.colorWhite))
                        setBackgroundResource(R.drawable.btn_connect)
                        setOnClickListener(DeviceItemClickListener(this@HomeFragment, model, 2))
                    }

                    itemView.findViewById<ImageView>(R.id.main_cam_connection_status_icon).visibility = View.GONE
                }
            } else if (dpItem.model == "DP5560") {
                val model = dpList[position]
                val isConnected = isMacConnected(dpItem.mac)
                itemView = LayoutInflater.from(context).inflate(R.layout.cardview_dp20, null)

                itemView.findViewById<TextView>(R.id.model_title).text = model.ssid

                if (isConnected) {
                    itemView.findViewById<TextView>(R.id.wifi_connection_status_text).text = getString(R.string.connected)

                    setConnectedStyle(itemView)
                    // 已連線狀態才顯示電量。
                    if (currentBattery != "") {
                        // The ignored value empties the history, so the average below is 0 and the
                        // charging image is shown. A value that is not a number fails toInt and is
                        // skipped, leaving the average over the earlier samples.
                        if (currentBattery == DEFAULT_IGNORED_BATTERY_VALUE) {
                            batteryHistory.clear()
                        } else {
                            try {
                                batteryHistory.offer(currentBattery.toInt())
                            } catch (e: Exception) {
                            }
                            // Keeps at most 12 samples: the 13th offer drops the oldest.
                            if (batteryHistory.size > DEFAULT_MAX_BATTERY_SAMPLES) {
                                batteryHistory.remove()
                            }
                        }

                        // Integer average. Example: 390, 392 and 394 sum to 1176, and 1176 divided
                        // by 3 gives 392.
                        val displayBattery = if (batteryHistory.isNotEmpty()) {
                            try {
                                batteryHistory.sum() / batteryHistory.size
                            } catch (e: Exception) {
                                0
                            }

                        } else {
                            0
                        }

                        // Branches are tried in order, so 386 takes the second one and 400 is not
                        // full. Example: 392 falls in 386..400, 380 in 377..386, and 0 shows
                        // charging. Anything from 1 to 376, and any negative value, shows the low
                        // image.
                        val batteryImage = when {
                            displayBattery > 400 -> R.drawable.img_dp_batteryfull
                            displayBattery in 386..400 -> R.drawable.img_dp_homepag_75_percent_battery
                            displayBattery in 377..386 -> R.drawable.img_dp_batteryhalf
                            displayBattery == 0 -> R.drawable.img_dp_charging
                            else -> R.drawable.img_dp_batterylow
                        }

                        itemView.findViewById<ImageView>(R.id.status_battery).setImageResource(batteryImage)
                        itemView.findViewById<ImageView>(R.id.status_battery).visibility = View.VISIBLE
                        itemView.findViewById<View>(R.id.hint_loading).visibility = View.GONE
                    } else {
                        itemView.findViewById<View>(R.id.hint_loading).visibility = View.VISIBLE
                    }

                    setupBrowserButton(itemView)
                    setupLiveViewButton(itemView)
                    itemView.findViewById<ImageView>(R.id.delete_btn)?.visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.wifi_connection_status_text).run {
                        text = getString(R.string.connect)
                        if (this@HomeFragment.context != null) setTextColor(requireContext().getColor(R.color.colorWhite))
                        setBackgroundResource(R.drawable.btn_connect)
                        setOnClickListener(DeviceItemClickListener(this@HomeFragment, model, 1))
                    }

                    itemView.findViewById<ImageView>(R.id.wifi_connection_status_icon).visibility = View.GONE
                }

                (activity as MainActivity).updateNavigationMenu()
            } else {
                val model = dpList[position]
                val isConnected = isMacConnected(dpItem.mac)
                itemView = LayoutInflater.from(context).inflate(R.layout.cardview_single_cam, null)

                // Models not listed here fall back to the final image.
                when (model.model) {
                    "DP50" -> R.drawable.img_select_device_dp50
                    "DP130" -> R.drawable.img_select_device_dp130
                    "DP200" -> R.drawable.img_select_device_dp200
                    "DP220", "DP230" -> R.drawable.img_select_device_dp230
                    "DP520", "DP550", "DP5531", "DP5532" -> R.drawable.img_select_device_dp550
                    "DP5540", "DP5541" -> R.drawable.img_select_device_dp10
                    "DP5560" -> R.drawable.img_firstpage_dp20
                    else -> R.drawable.img_dualcam_dp250
                }.let {
                    itemView.findViewById<ImageView>(R.id.model_pic).setImageResource(it)
                }
                itemView.findViewById<TextView>(R.id.model_title).text = model.ssid

                if (isConnected) {
                    itemView.findViewById<TextView>(R.id.wifi_connection_status_text).text = getString(R.string.connected)

                    setConnectedStyle(itemView)
                    setupBrowserButton(itemView)
                    setupLiveViewButton(itemView)

                    itemView.findViewById<ImageView>(R.id.delete_btn)?.visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.wifi_connection_status_text).run {
                        text = getString(R.string.connect)
                        if (this@HomeFragment.context != null) setTextColor(requireContext().getColor(R.color.colorWhite))
                        setBackgroundResource(R.drawable.btn_connect)
                        setOnClickListener(DeviceItemClickListener(this@HomeFragment, model, 0))
                    }

                    itemView.findViewById<ImageView>(R.id.wifi_connection_status_icon).visibility = View.GONE
                }

                (activity as MainActivity).updateNavigationMenu()
            }

            // delete button on the card
            itemView.findViewById<ImageView>(R.id.delete_btn)?.setOnClickListener(DeleteConfirmListener(this@HomeFragment, position))

            // Display metrics are read on each page build. Without an activity they stay 0, and so
            // does the padding.
            val dm = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(dm)

            // Example: a 1080 by 2400 screen gives 2400*4/100 = 96 px top and bottom, and
            // 1080*11/100 = 118 px left and right, since integer division drops the fraction.
            val height: Int = (dm.heightPixels * gapPercentage) / 100
            var width: Int = (dm.widthPixels * sidePercentage) / 100

            itemView.setPadding(width, height, width, height)
            // The page is added to the container and also returned, because isViewFromObject
            // compares the returned object with the view.
            container.addView(itemView)
            return itemView
        }

        override fun getCount(): Int = dpList.size

        /**
         * Removes the view that instantiateItem returned for this position.
         */
        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }

        override fun isViewFromObject(view: View, item: Any): Boolean = view == item

    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
