/*
 * Shows the power-save setting as a single switch. onCreateView gets the view model, inflates the
 * layout and sets the activity toolbar title. onViewCreated then reads the "power_save" argument,
 * attaches SwitchToggleListener and sets the switch on only when that argument is 1.
 */
package com.evlatra.cvr.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import app.home.BaseFragment
import app.settings.SwitchToggleListener
import app.settings.TagValueViewModel
import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity

class PowerSaveFragment : BaseFragment() {

    lateinit var viewModel: TagValueViewModel
    lateinit var rootLayout: LinearLayout

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        viewModel = ViewModelProvider(this).get(TagValueViewModel::class.java)
        rootLayout = inflater.inflate(R.layout.fragment_power_save, container, false) as LinearLayout
        // The title stays empty when the fragment has no context, so the toolbar is cleared rather
        // than left with the previous screen's text.
        var title = ""
        context?.getString(R.string.drawer_setting)?.let { title = it }
        (activity as MainActivity).toolbarTitle?.text = title
        return rootLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getInt returns 0 for a missing key, which gives "0". With no arguments bundle, the safe
        // call yields null, which gives "null". Either way the switch stays off.
        val tagValue = arguments?.getInt("power_save").toString()
        val switchPowerSave = view.findViewById<SwitchCompat>(R.id.switch_power_save)
        switchPowerSave.setOnCheckedChangeListener(SwitchToggleListener(this))
        switchPowerSave.isChecked = tagValue == "1"
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
