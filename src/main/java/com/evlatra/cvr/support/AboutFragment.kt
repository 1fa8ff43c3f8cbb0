/*
 * Shows the about screen: onCreateView inflates the layout, fills in the version text, gives the
 * two link labels click listeners and sets the toolbar title of the hosting MainActivity.
 * onViewCreated then takes over the back action, and onCreate asks the activity for portrait
 * orientation before any view exists.
 */
package com.evlatra.cvr.support

import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity
import androidx.navigation.fragment.NavHostFragment
import supportui.SupportClickListener

class AboutFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_about, container, false)

        // apply version
        view.findViewById<TextView>(R.id.version).text = "5.8"

        // Both labels get a listener built from this fragment and a distinct integer: 0 for the
        // terms label and 1 for the open-source label.
        view.findViewById<TextView>(R.id.tv_eula).setOnClickListener(
            SupportClickListener(
                this,
                0
            )
        )
        view.findViewById<TextView>(R.id.tv_open_source).setOnClickListener(
            SupportClickListener(
                this,
                1
            )
        )

        // The cast needs a MainActivity host, and a null or different activity makes it throw; the
        // title is skipped silently when toolbarTitle or context is null.
        val activity = activity as MainActivity
        activity.toolbarTitle?.setText(context?.getResources()?.getString(R.string.about))
        return view
    }

    override fun onViewCreated(v: View, state: Bundle?) {
        super.onViewCreated(v, state)
        // Because the callback is tied to viewLifecycleOwner, it is removed with the view, so a
        // recreated view never stacks a second one. Since it is enabled from the start, back goes
        // to nav_home instead of popping.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {

                NavHostFragment.findNavController(this@AboutFragment).navigate(R.id.nav_home, null, null)
            }
        })
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.setRequestedOrientation(ORIENTATION_PORTRAIT)
    }
}
