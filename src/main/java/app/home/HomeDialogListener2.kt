/*
 * Reacts to a choice in a home-screen dialog, with the branch set by the choice given at
 * construction. For choice 0 it releases a connected camera and, only when exactly one device is
 * listed, clears that model's kept-firmware preferences and opens the model menu. Every choice
 * then ends with refreshBattery(choice).
 */
package app.home

import android.content.Context
import android.content.DialogInterface
import androidx.navigation.fragment.NavHostFragment
import com.evlatra.cvr.R
import com.evlatra.cvr.home.HomeFragment
import com.evlatra.cvr.home.MainActivity

class HomeDialogListener2(
    private val choice: Int,
    private val fragment: HomeFragment
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {

        // Any nonzero choice skips all of this block and only triggers the battery refresh below.
        if (choice == 0) {

            // ✅ Release camera if connected
            if (fragment.isDeviceConnected()) {
                (fragment.activity as MainActivity).releaseCamera()
            }

            // ✅ Only navigate if exactly one device is listed
            if (fragment.viewModel?.deviceList?.value?.size == 1) {

                // ✅ Clear the kept firmware version of that model
                val activeModel = fragment.viewModel
                    ?.deviceList?.value?.get(0)?.model

                // The preference file name embeds the model, so a model named X1 clears
                // KEEP_FW_VER_X1_IN_APP_FROM_FIREBASE and leaves other models' files untouched. A
                // null model or a detached fragment skips the clearing, but navigation below still
                // happens.
                if (fragment.context != null && activeModel != null) {
                    fragment.requireContext()
                        .getSharedPreferences(
                            "KEEP_FW_VER_${activeModel}_IN_APP_FROM_FIREBASE",
                            Context.MODE_PRIVATE
                        )
                        .edit()
                        .clear()
                        .apply()
                }

                // ✅ Navigate to Model Menu
                NavHostFragment.findNavController(fragment)
                    .navigate(R.id.nav_model_menu)
            }
        }

        // ✅ Always refresh
        fragment.refreshBattery(choice)
    }
}
