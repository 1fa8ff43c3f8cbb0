/*
 * Shows the open-source statement from a bundled asset supplied through getPageUrl. onCreateView
 * sets the MainActivity toolbar title and then delegates view creation to SupportBaseFragment.
 */
package com.evlatra.cvr.support

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity
import supportui.SupportBaseFragment

class OpenSourceFragment : SupportBaseFragment() {

    val url: String = "file:///android_asset/Statement.html"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View ? {
        val activity = activity as MainActivity
        activity.toolbarTitle?.setText(context?.getResources()?.getString(R.string.about_opensource))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Returns the same fixed asset path from url on every call.
     */
    override fun getPageUrl(): String? {
        return url
    }
}
