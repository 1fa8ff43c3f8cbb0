/*
 * Handles taps on the home screen's buttons, with the constructor's index choosing the action: 3
 * opens live view, 2 and 1 record a positive rating, 0 records a negative one, and any other value
 * opens the browser. The live view and browser paths first run the same guard chain: the
 * isWithinEmrWindow dialog, then a cellular-off dialog when Wi-Fi and mobile data are both up.
 * Only after the guards does the listener navigate. All three rating paths write the same
 * APP_RATED/KEY_BOOLEAN flag that marks the app as rated.
 */
package app.home

import android.content.Context
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.device.DeviceConfig
import app.settings2.WifiNetworkUtils
import com.evlatra.cvr.R
import com.evlatra.cvr.home.HomeFragment
import com.evlatra.cvr.home.MainActivity

/**
 * One listener instance is bound per button, so which is fixed at construction and never changes
 * for that view.
 */
class HomeClickListener(
    private val fragment: HomeFragment,
    private val which: Int
) : View.OnClickListener {

    override fun onClick(view: View) {

        when (which) {

            // ======================
            // ▶️ LIVEVIEW
            // ======================
            3 -> {

                // This check comes before the network check, so the isWithinEmrWindow dialog wins
                // when both conditions hold and the cellular dialog is never shown.
                if (fragment.isWithinEmrWindow()) {
                    fragment.showEmergencyDialog()
                    return
                }

                // The context null check comes first so requireContext, which throws when the
                // fragment is detached, is reached only while attached. This guard applies only to
                // the rtsp protocol.
                if (fragment.context != null &&
                    DeviceConfig.protocol == "rtsp" &&
                    fragment.requireContext().let { WifiNetworkUtils.hasWifiAndMobileNetwork(it) }
                ) {
                    fragment.showCellularOffDialog()
                    return
                }

                // If the fragment is detached, the elvis fallback makes this true, so the tutorial
                // branch is taken.
                val tutorialEnabled =
                    fragment.context
                        ?.getSharedPreferences("apppref", Context.MODE_PRIVATE)
                        ?.getBoolean("LIVE_VIEW_TUTORIAL_ENABLE", true)
                        ?: true

                // The flag works as a one-shot: the first tap shows the tutorial and stores false,
                // and every later tap goes straight to live view.
                if (tutorialEnabled) {

                    // The flag is written before navigating, so the tutorial appears only once
                    // even if navigation leaves the screen early. apply saves asynchronously.
                    fragment.context
                        ?.getSharedPreferences("apppref", Context.MODE_PRIVATE)
                        ?.edit()
                        ?.putBoolean("LIVE_VIEW_TUTORIAL_ENABLE", false)
                        ?.apply()

                    NavHostFragment.findNavController(fragment)
                        .navigate(R.id.nav_liveview_tutorial)

                } else {

                    // The dual-camera destination needs both a non-null viewModel and
                    // isSettingsEnabled. If either is missing, for example when viewModel is null,
                    // plain live view is used.
                    val dest =
                        if (fragment.viewModel != null && DeviceConfig.isSettingsEnabled())
                            R.id.nav_dualcam_liveview
                        else
                            R.id.nav_liveview

                    // The same dest id is then passed to setCheckedNavItem, which keeps the
                    // activity's highlighted menu item matching the screen shown.
                    NavHostFragment.findNavController(fragment)
                        .navigate(dest)

                    (fragment.activity as MainActivity)
                        .setCheckedNavItem(dest)
                }
            }


            // ======================
            // ☆ GOOD (Rating)
            // ======================
            2 -> {

                // Without Wi-Fi, this branch does nothing, so the app is not marked as rated and
                // the tap leaves no trace.
                if (fragment.context != null &&
                    WifiNetworkUtils.isWifiConnected(fragment.requireContext())
                ) {

                    fragment.context
                        ?.getSharedPreferences("APP_RATED", Context.MODE_PRIVATE)
                        ?.edit()
                        ?.putBoolean("KEY_BOOLEAN", true)
                        ?.apply()

                    // The rated flag is stored before the review is requested, so the rating
                    // prompt is suppressed even if the review flow never completes.
                    fragment.requestInAppReview()

                    fragment.logRating("good")
                }
            }


            // ======================
            // ☆ SOSO (Rating)
            // ======================
            1 -> {

                // This branch repeats the good path exactly, except that it logs "soso". Both
                // count as positive ratings that lead to the in-app review.
                if (fragment.context != null &&
                    WifiNetworkUtils.isWifiConnected(fragment.requireContext())
                ) {

                    fragment.context
                        ?.getSharedPreferences("APP_RATED", Context.MODE_PRIVATE)
                        ?.edit()
                        ?.putBoolean("KEY_BOOLEAN", true)
                        ?.apply()

                    fragment.requestInAppReview()

                    fragment.logRating("soso")
                }
            }


            // ======================
            // ♡ BAD (No Rating)
            // ======================
            0 -> {

                // Unlike the good and soso branches, the rated flag here is written before the
                // Wi-Fi check, so a bad rating is remembered even when offline.
                fragment.context
                    ?.getSharedPreferences("APP_RATED", Context.MODE_PRIVATE)
                    ?.edit()
                    ?.putBoolean("KEY_BOOLEAN", true)
                    ?.apply()

                // refreshBattery is called with 0 on this path whatever the network state, before
                // the feedback navigation is decided.
                fragment.refreshBattery(0)

                // The feedback screen is opened and the bad rating is logged only with Wi-Fi.
                // Offline, only the flag and the refresh above take effect.
                if (fragment.context != null &&
                    WifiNetworkUtils.isWifiConnected(fragment.requireContext())
                ) {

                    NavHostFragment.findNavController(fragment)
                        .navigate(R.id.nav_feedback)

                    fragment.logRating("bad")
                }
            }


            // ======================
            // ⏪ BROWSER
            // ======================
            else -> {

                // The browser path uses the same isWithinEmrWindow guard as live view, and it runs
                // ahead of the network check.
                if (fragment.isWithinEmrWindow()) {
                    fragment.showEmergencyDialog()
                    return
                }

                // Compared with live view, this cellular guard is keyed on the ALTEK vendor
                // instead of the protocol. It is also skipped when isMobileDisabledRecently is
                // true, so the dialog is not raised again right after mobile data was turned off.
                if (fragment.context != null &&
                    DeviceConfig.vendor == "ALTEK" &&
                    fragment.requireContext().let { WifiNetworkUtils.hasWifiAndMobileNetwork(it) } &&
                    !fragment.isMobileDisabledRecently()
                ) {
                    fragment.showCellularOffDialog()
                    return
                }

                // The navigation and the highlighted menu item both use nav_browser, so the two
                // stay in step.
                NavHostFragment.findNavController(fragment)
                    .navigate(R.id.nav_browser)

                (fragment.activity as MainActivity)
                    .setCheckedNavItem(R.id.nav_browser)
            }
        }
    }
}
