/*
 * Shows the terms-of-use page from a bundled asset whose address comes from the getPageUrl
 * override. onCreateView sets the MainActivity toolbar title and then hands view creation to
 * SupportBaseFragment.
 */
package com.evlatra.cvr.support

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity
import supportui.SupportBaseFragment

class EULAFragment : SupportBaseFragment() {
    val url: String = "file:///android_asset/EULA.html"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View ? {
        val activity = activity as MainActivity
        activity.toolbarTitle?.setText(context?.getResources()?.getString(R.string.settings_entry_terms_of_use))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Returns the fixed asset path held in url on every call, never null.
     */
    override fun getPageUrl(): String? {
        return url
    }
}
