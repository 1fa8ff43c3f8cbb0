/*
 * Handles taps on the firmware upgrade screen. 0 asks the view model to check the uploaded
 * firmware for upgradeModel. 1 postpones the upgrade prompt by 24 and goes home. Any other value
 * first has the activity release the camera and navigate home, then goes home through the
 * fragment's nav controller too.
 */
package app.firmware

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.device.DeviceConfig
import com.evlatra.cvr.R
import com.evlatra.cvr.firmware.FirmwareUpgradeFragment
import com.evlatra.cvr.home.MainActivity

class FirmwareUpgradeClickListener(private val dpApp : FirmwareUpgradeFragment, private val which:Int) :
    View.OnClickListener {


    override fun onClick(view: View){
        when(which){
            0->{
                dpApp.apply {
                    viewModel?.let {
                        // selectedMode becomes 1 only when settings are enabled, a secondary IP is
                        // set and the model being upgraded is the configured one. Otherwise it is
                        // left as it was and the check still runs; a null viewModel skips both.
                        if (DeviceConfig.isSettingsEnabled() && DeviceConfig.secondaryIp != "" && upgradeModel == DeviceConfig.modelCode) {
                            DeviceConfig.selectedMode = 1
                        }
                    }

                    viewModel?.checkUploadedFirmware(upgradeModel)
                }
            }
            1->{
                dpApp.viewModel?.let {
                    //24 小時後提示更新
                    it.postponeUpgrade(false, 24)
                }

                NavHostFragment.findNavController(dpApp)
                    .navigate(R.id.nav_home, null, null)
            }
            else->{
                (dpApp.activity as MainActivity).run {
                    releaseCamera()
                    navigateToHome()
                }

                NavHostFragment.findNavController(dpApp)
                    .navigate(R.id.nav_home, null, null)
            }
        }
    }

}
