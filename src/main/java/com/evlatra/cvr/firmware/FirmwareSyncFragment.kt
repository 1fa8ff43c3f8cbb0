/*
 * Shows a splash-coloured waiting screen and then moves on after a fixed delay. Which navigation
 * index it uses depends on Wi-Fi, the saved Wi-Fi history and whether the update prompt has been
 * postponed. onCreateView creates the view model before onViewCreated uses it. onResume and
 * onPause form a pair: the first hides the action bar and recolours the status bar, and the second
 * undoes both.
 */
package com.evlatra.cvr.firmware

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.browser.FragmentObserver
import com.evlatra.cvr.R
import app.firmware.FirmwareSyncViewModel
import app.firmware.FragmentNavigationTask
import org.json.JSONObject
import statusbar.StatusBarHelper
import app.settings2.WifiNetworkUtils

class FirmwareSyncFragment : Fragment() {

    @JvmField
    var viewModel: FirmwareSyncViewModel? = null

    /**
     * Delay before going to index 0, used when there is no sync or the prompt is postponed.
     */
    val initialDelayMs = 2000L

    /**
     * Delay before going to index 1 after a sync has started.
     */
    val retryDelayMs = 3500L

    fun hasWifiHistory(): Boolean {
        // true if at least one device Wi-Fi has been connected before
        return try {
            // The saved preference text is parsed as a JSON object, and a single key counts as
            // history. If the entry is missing or is not a JSON object, parsing throws and the
            // method returns false.
            viewModel?.let { vm ->
                val savedData = vm.app.getSharedPreferences("CONNECTED_DP_WIFI_HISTORY", Context.MODE_PRIVATE)
                    .getString("KEY_STRING", "")
                JSONObject(savedData).keys().hasNext()
            }
                ?: run {
                    // No view model means there is no app context to read from, so this counts as
                    // no history.
                    false
                }
        } catch (e: Exception) {
            false
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            // Brings back the red status bar and the action bar that onResume changed. The
            // NullPointerException is swallowed when the fragment has no activity.
            activity?.run { StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transcend_red), false) }
            ((activity ?: throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")) as AppCompatActivity).supportActionBar?.show()
        } catch (ignored: NullPointerException) {
        }
    }

    override fun onResume() {
        super.onResume()
        // Uses the splash colour while this screen is visible, and onPause reverts it.
        activity?.run { StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.splashBackground), false) }
        try {
            ((activity ?: throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")) as AppCompatActivity).supportActionBar?.hide()
        } catch (ignored: NullPointerException) {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null context counts as offline, which sends the screen down the index 0 path.
        val isNetConnected = context?.let { WifiNetworkUtils.isWifiConnected(it) } ?: false

        // try sync and prompt upgrade, if network available
        if (isNetConnected && hasWifiHistory()) {

            // skip the announcement, if postponement is still valid
            val isPostponed = viewModel?.isFwUpdatePostponed() ?: false
            if (isPostponed) {
                val handler = Handler(Looper.getMainLooper())
                // A postponed prompt skips the sync and goes on to index 0 after 2000 ms.
                handler.postDelayed(FragmentNavigationTask(this, DEFAULT_INDEX), initialDelayMs)
            } else {
                // observe the models and start the sync
                viewModel?.modelsReady?.observe(viewLifecycleOwner, FragmentObserver(this))
                viewModel?.forceSync()

                // move on after the retry delay
                val handler = Handler(Looper.getMainLooper())
                // Navigates to index 1 after 3500 ms, whatever state the sync is in.
                handler.postDelayed(FragmentNavigationTask(this, DEFAULT_INDEX + 1), retryDelayMs)
            }
        } else {
            val handler = Handler(Looper.getMainLooper())
            // Offline, or with no saved Wi-Fi history, the screen goes to index 0 after 2000 ms.
            handler.postDelayed(FragmentNavigationTask(this, DEFAULT_INDEX), initialDelayMs)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewModel = ViewModelProvider(this).get(FirmwareSyncViewModel::class.java)
        return inflater.inflate(R.layout.fragment_fw_sync, container, false)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

}
