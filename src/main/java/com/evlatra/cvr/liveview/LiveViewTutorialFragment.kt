/*
 * Shows the live-view tutorial screen. Its Finish button is handed to ViewClickListener, and each
 * onResume sets the MainActivity toolbar title to the live-view drawer string.
 */
package com.evlatra.cvr.liveview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ui.ViewClickListener
import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity

class LiveViewTutorialFragment : Fragment() {

    override fun onResume() {
        super.onResume()

        // The title is only set when a context is attached. The cast requires the host to be
        // MainActivity.
        val title = getContext()?.resources?.getString(R.string.drawer_liveview)
        title?.let {
            (getActivity() as MainActivity).toolbarTitle?.setText(it)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val root: View  = inflater.inflate(R.layout.fragment_liveview_tutorial, container, false)

        // Finish button
        val btnFinish: TextView = root.findViewById(R.id.tutorial_finish_btn)
        // The click is handled by ViewClickListener with this fragment passed in, not here.
        btnFinish.setOnClickListener(ViewClickListener(this))

        return root
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
