package supportui

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.evlatra.cvr.R

/**
 * Click listener of the about screen's rows: kind 0 opens the terms of use, 1 the open-source
 * statement.
 */
class SupportClickListener(private val fragment: Fragment, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            // Any kind other than 0, not only 1, opens the open-source statement.
            0 -> NavHostFragment.findNavController(fragment).navigate(R.id.nav_eula, null, null)
            else -> NavHostFragment.findNavController(fragment).navigate(R.id.nav_open_source, null, null)
        }
    }
}
