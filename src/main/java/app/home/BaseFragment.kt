package app.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import app.browser.DialogClickListener
import app.device.AppConst
import app.device.DeviceConfig
import app.net.Analytics
import com.evlatra.cvr.R

abstract class BaseFragment : Fragment() {
    @JvmField
    val logTag: String = "DP_LOG"
    var eventReceiver: BroadcastReceiver? = null
    @JvmField
    val alertMode: Int = 1

    companion object {
        // Set by onSubCamOnline(), cleared by onSubCamOffline().
        @JvmField
        var subCamOnline: Boolean = false
        // Enables the EMR time check in isWithinEmrWindow().
        @JvmField
        var timeCheckEnabled: Boolean = false

        // Format-storage dialog.
        //
        // Button semantics:
        //   type != 1              → positive button = "Format SD Card" wired with app.home.DialogClickListener(fragment, 1)
        //   type == 1 && hasScreen → positive button = "OK"             wired with FORMAT_NOTICE_OK
        //   type == 1 && !hasScreen → positive button = "Format SD Card" wired with app.home.DialogClickListener(fragment, 1)
        @JvmStatic
        fun showFormatDialog(fragment: BaseFragment, type: Int, message: String) {
            // With no attached context the builder is null and nothing is shown.
            val builder: AlertDialog.Builder? = fragment.context?.let {
                AlertDialog.Builder(it, R.style.AppAlertDialog)
            }
            builder?.setTitle(message)
            builder?.setMessage(fragment.context?.getString(R.string.msg_format_sdcard))
            // Only type 1 on a camera with a screen gets a no-op OK; every other case offers
            // formatting through listener action 1.
            if (type == 1 && DeviceConfig.primaryConfig.hasScreen) {
                builder?.setPositiveButton(
                    fragment.context?.getString(R.string.ok),
                    DialogClickListener.FORMAT_NOTICE_OK
                )
            } else {
                builder?.setPositiveButton(
                    fragment.context?.getString(R.string.format_sdcard),
                    app.home.DialogClickListener(fragment, 1)
                )
            }
            builder?.show()
        }
    }

    // True while the time check is enabled and the last emergency recording is recent enough.
    fun isWithinEmrWindow(): Boolean {
        // A missing context or preference reads as 0, which makes the elapsed time the full epoch
        // time and so falls outside any realistic window.
        val lastTime = context
            ?.getSharedPreferences("LAST_EMR_TIME", Context.MODE_PRIVATE)
            ?.getLong("KEY_LONG", 0L)
            ?: 0L
        val currentTime = System.currentTimeMillis()
        // The window is measured with wall-clock time, so changing the device clock shifts it; a
        // last time in the future gives a negative difference and counts as inside.
        return timeCheckEnabled && (currentTime - lastTime) < AppConst.EMR_WINDOW_MS
    }

    open fun navigateToHomeWithDisconnect() {
        val args = Bundle().apply { putString("action", "ACTION_FORCE_DISCONNECT") }
        findNavController().navigate(R.id.nav_home, args)
    }


    // Hooks for subclasses; empty unless overridden.
    open fun onSubCamCardNeedsFormat() {}
    open fun onRecordingStopped() {}
    open fun onSocketConnected() {}
    open fun onSubCamOnline() { subCamOnline = true }
    /**
     * Clearing the secondary IP drops the sub camera until it is found again.
     */
    open fun onSubCamOffline()  { subCamOnline = false; DeviceConfig.setSecondaryIp("") }
    open fun onFormatCardConfirmed() {}

    // Called when the system back button is pressed.
    open fun onBackPressed() {}

    // Shows the emergency-recording notice.
    fun showEmergencyDialog() {
        val builder: AlertDialog.Builder? = context?.let {
            AlertDialog.Builder(it, R.style.AppAlertDialog)
        }
        builder?.setTitle(context?.getString(R.string.emergency_recording))
        builder?.setPositiveButton(
            context?.getString(R.string.ok),
            app.home.DialogClickListener(this, 0)
        )
        builder?.show()
    }


    // Registers the local "Event" broadcast receiver while the fragment is resumed.
    override fun onResume() {
        super.onResume()
        context?.let {
            // A new receiver is created on each resume, so onPause must unregister the current one
            // before the next resume replaces the reference.
            eventReceiver = EventReceiver(this)
            LocalBroadcastManager.getInstance(it).registerReceiver(
                eventReceiver!!, IntentFilter("Event")
            )
        }
    }

    // Unregisters the broadcast receiver when leaving the screen.
    override fun onPause() {
        super.onPause()
        // eventReceiver stays set after unregistering; pairing with onResume keeps registration
        // balanced.
        if (context != null && eventReceiver != null) {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(eventReceiver!!)
        }
    }

    // Routes the system back button to onBackPressed().
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner so the callback is removed with the view and not stacked on
        // recreation; it is always enabled, so the default back action never runs here.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() { onBackPressed() }
            })
    }

    // Further hooks for subclasses; empty unless overridden.
    open fun onBatteryStatus(status: String) {}
    open fun onEmergencyNoticeConfirmed() {}
    open fun onPasswordUpdateResult(success: Boolean) {}

    fun logMessage(msg: String) {
        context?.let { Analytics.logScreenView(it, msg) }
    }
}
