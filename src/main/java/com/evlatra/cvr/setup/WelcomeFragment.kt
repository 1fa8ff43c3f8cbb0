/*
 * Shows the welcome screen, whose HTML text has every link rerouted to an EulaClickableSpan and
 * whose confirm button gets a ViewClickListener. While the screen is visible, onResume darkens the
 * status bar, hides the action bar and locks the drawer closed. onPause undoes each of these
 * steps, so the two methods must stay paired.
 */
package com.evlatra.cvr.setup

import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import app.ui.ViewClickListener
import app.wifi.EulaClickableSpan
import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity
import statusbar.StatusBarHelper

class WelcomeFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(com.evlatra.cvr.R.layout.fragment_welcome, container, false)

        val textContent: TextView = view.findViewById(com.evlatra.cvr.R.id.content)
        // Without a context the link rewriting is skipped and the layout's own text stays.
        if (context != null) {
            val html = Html.fromHtml(requireContext().resources?.getString(com.evlatra.cvr.R.string.framework_welcome_content) ?: "")
            val cs = SpannableStringBuilder(html)
            // getSpans returns an array, so adding and removing spans inside the loop does not
            // disturb it. Each URLSpan is replaced by a new EulaClickableSpan over the same start,
            // end and flags, so a tap goes to that span instead of opening the URL.
            for (span in cs.getSpans(0, html.length, URLSpan::class.java)) {
                val start = cs.getSpanStart(span)
                val end = cs.getSpanEnd(span)
                val flags = cs.getSpanFlags(span)
                val eulaClickableSpan = EulaClickableSpan(this)
                cs.setSpan(eulaClickableSpan, start, end, flags)
                cs.removeSpan(span)
            }
            textContent.text = cs
            // LinkMovementMethod is needed for taps on the clickable spans to reach them.
            textContent.movementMethod = LinkMovementMethod.getInstance()
        }

        val buttonConfirm: View = view.findViewById(com.evlatra.cvr.R.id.button_confirm)
        buttonConfirm.setOnClickListener(ViewClickListener(this))
        return view
    }

    override fun onPause() {
        super.onPause()
        // If activity is null, the casts throw NullPointerException, which is caught and ignored
        // here.
        try {
            activity?.let {
                StatusBarHelper.setStatusBarColor(it, it.getColor(com.evlatra.cvr.R.color.transcend_red), false)
            }
            (activity as androidx.appcompat.app.AppCompatActivity).supportActionBar?.show()
            (activity as MainActivity).drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }catch (e: NullPointerException) {

        }
    }

    override fun onResume() {
        super.onResume()
        activity?.let {
            // The status bar change sits outside the try because activity?.let already skips it
            // when activity is null.
            StatusBarHelper.setStatusBarColor(it, it.getColor(com.evlatra.cvr.R.color.color_dark), false)
        }
        try {
            (activity as androidx.appcompat.app.AppCompatActivity).supportActionBar?.hide()
            (activity as MainActivity).drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }catch (e: NullPointerException) {

        }
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
