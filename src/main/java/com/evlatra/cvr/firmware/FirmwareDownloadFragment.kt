/*
 * Shows a prompt to download firmware files and the total size of that download. onCreate copies
 * the file list from the arguments before onViewCreated needs it to work out the size.
 * onCreateView attaches the view model to the binding and gives each of the three clickable views
 * its own listener.
 */
package com.evlatra.cvr.firmware

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.binding.DownloadPromptBindingBase
import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity
import app.firmware.FirmwareDownloadClickListener
import app.firmware.FirmwareDownloadViewModel
import app.settings2.ByteSizeFormatter
import java.util.ArrayList

class FirmwareDownloadFragment : Fragment() {

    /**
     * Null until onCreateView inflates the layout.
     */
    var binding: DownloadPromptBindingBase? = null

    var fwList = arrayListOf<String>()

    var viewModel: FirmwareDownloadViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This must be assigned here, because onViewCreated reads it next to get the download
        // size.
        viewModel = ViewModelProvider(this).get(FirmwareDownloadViewModel::class.java)
        binding = DownloadPromptBindingBase.inflate(inflater, container, false)
        binding?.setViewModel(viewModel)
        binding?.setLifecycleOwner(this)
        // The three listeners share this fragment and differ only by index: 0 for the download
        // button, 1 for the not-now text and 2 for the secondary button.
        binding?.downloadButton?.setOnClickListener(FirmwareDownloadClickListener(this, DEFAULT_INDEX))
        binding?.notNowText?.setOnClickListener(FirmwareDownloadClickListener(this, DEFAULT_INDEX + 1))
        binding?.secondaryButton?.setOnClickListener(FirmwareDownloadClickListener(this, DEFAULT_INDEX + 2))
        // The host activity must be a MainActivity, or the cast on the next line throws.
        val toolbarTitle = context?.resources?.getString(R.string.update_database).orEmpty()
        (activity as MainActivity).toolbarTitle?.text = toolbarTitle
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no view model the size falls back to 0L, which is then formatted like any other
        // size.
        val totalSize: Long = viewModel?.getTotalDownloadSize(fwList) ?: 0L
        val sizeStr = ByteSizeFormatter.formatSize(totalSize)
        binding?.downloadSizeText?.setText(sizeStr)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView and onViewCreated, so fwList is filled before the size is
        // computed. The arguments must carry "download_fw_list", because a missing list fails the
        // cast to a non-null ArrayList.
        fwList = arguments?.getStringArrayList("download_fw_list") as ArrayList<String>
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

}
