/*
 * Drives the settings screen through SettingsViewModel. Each write (one setting, Wi-Fi
 * credentials, card format) is launched on the view model's scope on Dispatchers.IO, so it does
 * not depend on the view's lifetime. onCreateView wires a progress dialog to the loading state and
 * observes updated events. onRecordingStopped reloads all settings, sets up the mode spinner and
 * chooses and localizes the setting list shown. Every exit path goes through returnToHome, which
 * resets the shared mode to 0 and navigates home with a force-disconnect action.
 */
package com.evlatra.cvr.settings

import android.app.ProgressDialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.browser.FragmentObserver
import app.browser.LiveDataObserver
import app.device.DeviceConfig
import app.home.BaseFragment
import app.settings.FormatCardAction
import app.settings.ModeSpinnerListener
import app.settings.SetSettingCoroutine
import app.settings.SetWifiJob
import app.settings.loadAllSettings
import app.settings.SettingsViewModel
import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity
import com.evlatra.cvr.settings.data.SettingItem
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingsFragment : BaseFragment() {
    /**
     * Stays null until onCreateView runs. Every caller uses a safe call, so actions invoked before
     * then do nothing.
     */
    @JvmField var viewModel: SettingsViewModel? = null

    // UI components
    @JvmField var recyclerView: RecyclerView? = null
    @JvmField var progressDialog: ProgressDialog? = null

    /**
     * Recomputed on each read from two static flags, so it follows the sub-camera going on or
     * offline.
     */
    val isBrowserSupported: Boolean
        get() = DeviceConfig.isSettingsEnabled() && BaseFragment.subCamOnline

    /**
     * Returns immediately and has no effect when there is no view model.
     */
    fun updateSetting(id: String, par: String) {
        viewModel?.let { vm ->
            vm.viewModelScope.launch(Dispatchers.IO, block = SetSettingCoroutine(vm, id, par, null) as suspend CoroutineScope.() -> Unit)
        }
    }

    fun saveWifiCredentials(ssid: String, password: String) {
        val vm = viewModel
        if (vm != null) {
            // Both set commands are built on the calling thread before the job starts, and each is
            // passed to SetWifiJob inside its own holder.
            val ssidCommand = Ref.ObjectRef<String>().apply { element = vm.buildSetCommand("wifi_ssid") }
            val pwdCommand = Ref.ObjectRef<String>().apply { element = vm.buildSetCommand("wifi_password") }

            // The SSID and password are parked in pendingWifiSsid and pendingWifiPassword so
            // onPasswordUpdateResult can push them to the device info once the change is
            // confirmed.
            vm.pendingWifiSsid = ssid
            vm.pendingWifiPassword = password

            vm.viewModelScope.launch(Dispatchers.IO, block = SetWifiJob(vm, ssid, ssidCommand, password, pwdCommand, null) as suspend CoroutineScope.() -> Unit)
        }
    }

    override fun onFormatCardConfirmed() {
        viewModel?.let { vm ->
            vm.viewModelScope.launch(Dispatchers.IO, block = FormatCardAction(vm, null) as suspend CoroutineScope.() -> Unit)
        }
    }

    /**
     * Releases the camera and switches the activity to home first. returnToHome then clears the
     * loading state and navigates to nav_home with the force-disconnect action.
     */
    override fun navigateToHomeWithDisconnect() {
        val mainActivity = activity as MainActivity
        mainActivity.releaseCamera()
        mainActivity.navigateToHome()
        if (isBrowserSupported) {
            hideActivityToolbar()
        }
        // Navigate back to home
        returnToHome()
    }

    override fun onPasswordUpdateResult(success: Boolean) {
        // The wait dialog is dismissed whether the update succeeded or failed.
        progressDialog?.dismiss()

        if (success) {
            val ssid: String? = viewModel?.pendingWifiSsid
            val pwd: String? = viewModel?.pendingWifiPassword
            // The Wi-Fi info is updated only when both values were stored by saveWifiCredentials;
            // otherwise an update result leaves the settings untouched.
            if (ssid != null && pwd != null) {
                viewModel?.updateDpWifiInfo(ssid, pwd)
                // Writing into the observable entry notifies any bound views. If the map has no
                // "wifi_password" key, nothing is written.
                getSettingsMap()["wifi_password"]?.set(viewModel?.pendingWifiPassword)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Scoped to this fragment, so the view model survives view recreation but not removal of
        // the fragment.
        viewModel = ViewModelProvider(this).get<SettingsViewModel>(SettingsViewModel::class.java)
        viewModel?.appendLog("PAGE", "Settings")

        val root = inflater.inflate(R.layout.fragment_settings, container, false)
        recyclerView = root.findViewById<View>(R.id.recyclerView) as RecyclerView

        val title = context?.resources?.getString(R.string.drawer_setting)
        // When browser mode is supported, no title is set here because onRecordingStopped shows
        // the mode spinner in the toolbar instead.
        if (title != null && !isBrowserSupported) {
            (activity as MainActivity).toolbarTitle?.text = title
        }

        // The dialog and both observers are created once per view.
        val dialog = ProgressDialog(context, R.style.AppAlertDialog)
        dialog.setMessage(context?.getString(R.string.msg_please_wait))

        // Both observers are tied to viewLifecycleOwner, so they are removed when the view is
        // destroyed and added again on the next onCreateView.
        viewModel?.loading?.observe(viewLifecycleOwner,
                LiveDataObserver(dialog, this))
        viewModel?.updatedEvent?.observe(viewLifecycleOwner,
                FragmentObserver(this))

        return root
    }

    public override fun onRecordingStopped() {
        viewModel?.let { vm ->
            vm.viewModelScope.launch(Dispatchers.IO) { loadAllSettings(vm) }
        }

        if (isBrowserSupported) {
            val mainActivity = activity as MainActivity
            mainActivity.showToolbarSpinner()
            val spinner = mainActivity.toolbarSpinner
            context?.let { ctx ->
                val adapter = ArrayAdapter.createFromResource(ctx,
                        R.array.browser_dp620, R.layout.toolbar_spinner)
                adapter.setDropDownViewResource(R.layout.item_spinner)
                spinner?.adapter = adapter
            }
            // Mode 0 selects the first entry and any other mode selects the second. For example,
            // mode 2 gives index 1.
            spinner?.setSelection(if (DeviceConfig.selectedMode == 0) 0 else 1)
            spinner?.onItemSelectedListener = ModeSpinnerListener(this)
        }

        viewModel?.let { vm ->
            val source = if (DeviceConfig.selectedMode == 0) DeviceConfig.settingItems else DeviceConfig.visibleSettings
            vm.settingItems = source

            // Replace option resource names with their localized strings.
            val translatable = listOf(
                "video_length", "time_lapse", "g_sensor", "display",
                "auto_display_off", "delay_power_off",
                "driver_fatigue_alert", "speed_alarm",
                "lane_departure", "forward_collision"
            )
            for (item in source) {
                // Items without an id cannot match the translatable keys and are skipped.
                val sid = item.id ?: continue
                if (sid !in translatable) continue
                try {
                    val localized = ArrayList<String>()
                    for (token in item.options) {
                        // Each option is treated as a string resource name. getIdentifier returns
                        // 0 when the name is not found, and getString(0) then throws.
                        val hardcodedId = vm.app.resources.getIdentifier(
                                token, "string",
                                vm.app.packageName)
                        localized.add(vm.app.resources.getString(hardcodedId))
                    }
                    // Options are replaced only after every token resolves. If any lookup throws,
                    // the catch leaves that item's original options intact, and the loop moves on
                    // to the next item.
                    item.options = localized
                } catch (_: Exception) {}
            }
        }
    }

    // Resets auto display-off to "0".
    fun resetAutoDisplayOff() {
        // No effect when the view model or the "auto_display_off" entry is missing.
        viewModel?.settingValues?.get("auto_display_off")?.set("0")
    }

    fun getIntSetting(key: String): Int {
        val strValue = getSettingsMap()[key]
        // A missing key or a null value gives 0, and "3" gives 3. A value that is not numeric
        // makes parseInt throw NumberFormatException.
        return strValue?.get()?.let { Integer.parseInt(it) } ?: 0
    }

    val settingItems: ArrayList<SettingItem>
        get() = ArrayList(viewModel?.settingItems)

    fun getSettingsMap(): HashMap<String, ObservableField<String>> {
        // Without a view model, a fresh empty map is returned, so writes to it are discarded.
        return viewModel?.settingValues ?: HashMap()
    }

    fun returnToHome() {
        // Clear the loading state.
        viewModel?.loading?.value = false
        // Reset the mode
        DeviceConfig.selectedMode = 0
        // Restore toolbar before leaving
        if (isBrowserSupported) {
            hideActivityToolbar()
        }
        val args = Bundle()
        args.putString("action", "ACTION_FORCE_DISCONNECT")
        // The "action" argument tells the home destination to force a disconnect.
        findNavController().navigate(R.id.nav_home, args, null)
    }

    fun hideActivityToolbar() {
        val mainActivity = activity as MainActivity
        mainActivity.showToolbarTitle()
    }

    override fun onBackPressed() {
        returnToHome()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logMessage("Settings")
        // Locks the activity to portrait while this fragment is created. Nothing shown here
        // restores the previous orientation.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The toolbar title is restored only when settings are enabled, matching the spinner shown
        // in onRecordingStopped.
        if (DeviceConfig.isSettingsEnabled()) {
            (activity as MainActivity).showToolbarTitle()
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    interface SettingsCallback {
        fun onValueChanged(key: String, value: Int)

        fun onActionSelected(action: String)
    }

    public override fun onSubCamOffline() {
        super.onSubCamOffline()
        // Restores the title before returnToHome, because isBrowserSupported may already be false
        // at this point and returnToHome would then skip this step.
        hideActivityToolbar()
        returnToHome()
    }
}
