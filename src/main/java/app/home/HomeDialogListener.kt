package app.home

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import com.evlatra.cvr.R
import com.evlatra.cvr.home.HomeFragment
import kotlinx.coroutines.Job

/**
 * Dialog button listener for the home screen.
 * [action] selects the button behaviour:
 *   0 = finish the Activity
 *   1 = cancel running coroutines + route by connection
 *   2 = navigate to feedback
 *   3 = format SD card
 *   else = open WiFi settings (Android 10+ opens panel / <10 enables WiFi directly)
 */
class HomeDialogListener(
    private val fragment: HomeFragment,
    private val action: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> fragment.activity?.finish()
            1 -> {
                val vm = fragment.viewModel
                // Cancel all running coroutine children
                val job = vm?.viewModelScope?.coroutineContext?.get(Job)
                job?.children?.forEach { it.cancel() }
                fragment.routeByConnection()
            }
            2 -> fragment.findNavController().navigate(R.id.nav_feedback)
            3 -> fragment.viewModel?.formatCard()
            else -> {
                val sdk = Build.VERSION.SDK_INT
                val context = fragment.requireActivity()
                // From Android 10 apps cannot toggle WiFi directly, so the connectivity panel is
                // opened for the user instead.
                if (sdk >= Build.VERSION_CODES.Q) {
                    val panelIntent = Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY)
                    context.startActivity(panelIntent)
                } else {
                    val wifiManager = context.applicationContext.applicationContext
                        .getSystemService(Context.WIFI_SERVICE) as WifiManager
                    @Suppress("DEPRECATION")
                    wifiManager.isWifiEnabled = true
                }
            }
        }
    }
}
