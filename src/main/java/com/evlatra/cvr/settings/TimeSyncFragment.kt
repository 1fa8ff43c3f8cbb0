/*
 * Runs a settings screen for date, time, time zone and automatic time sync. onCreateView inflates
 * the layout and gets the view model, and onViewCreated reads the date and time format codes from
 * the arguments. onResume then looks up the views, reads the auto-sync flag from shared
 * preferences, starts a background fetch and watches three live values that fill the status texts.
 * syncTime checks a time string before launching a job to set it. The get*Part methods split the
 * shown date on dashes, in the field order given by the date format code.
 */
package com.evlatra.cvr.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.device.DeviceConfig
import app.home.BaseFragment
import app.settings.SetTimeJob
import app.settings.SwitchToggleListener
import app.settings.TimeInfoFetcher
import app.settings.TimeSyncObserver
import app.settings.TimeSyncViewModel
import app.ui.ViewClickListener
import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TimeSyncFragment() : BaseFragment() {


    /**
     * Set in onCreateView. Every later use is null-safe, so calls made before that do nothing.
     */
    @JvmField var viewModel: TimeSyncViewModel? = null

    var rootView: LinearLayout? = null
    @JvmField var autoSyncDetailsLayout: LinearLayout? = null
    var timeZoneLayout: LinearLayout? = null
    var dateLayout: LinearLayout? = null
    var timeLayout: LinearLayout? = null
    var dividerLayout: LinearLayout? = null

    var autoSyncSwitch: SwitchCompat? = null
    var timeZoneStatus: TextView? = null
    var dateStatus: TextView? = null
    var timeStatus: TextView? = null
    var dateTitle: TextView? = null
    var timeTitle: TextView? = null

    /**
     * Filled from the "date_format" and "time_format" arguments. Null dateFormat falls back to
     * yearFirstCode.
     */
    var dateFormat: String? = null
    var timeFormat: String? = null
    val yearFirstCode: String = "0"
    val monthFirstCode: String = "1"

    val autoSyncCheckListener = SwitchToggleListener(this)
    private val clickListener = ViewClickListener(this)


    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        viewModel = ViewModelProvider(this).get(TimeSyncViewModel::class.java)
        rootView = inflater.inflate(R.layout.fragment_time_sync, container, false) as LinearLayout

        val title = context?.getString(R.string.drawer_setting) ?: ""
        (activity as MainActivity).toolbarTitle?.text = title
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dateFormat = arguments?.getString("date_format")
        timeFormat = arguments?.getString("time_format")
    }

    override fun onResume() {
        super.onResume()

        // Views and listeners are looked up again on every resume, not only once.
        autoSyncSwitch = rootView?.findViewById(R.id.auto_sync_switcher)

        timeZoneStatus = rootView?.findViewById(R.id.time_zone_status)
        dateStatus = rootView?.findViewById(R.id.date_status)
        timeStatus = rootView?.findViewById(R.id.time_status)
        dateTitle = rootView?.findViewById(R.id.date_title)
        timeTitle = rootView?.findViewById(R.id.time_title)

        dateTitle?.let {
            val format = resources.getString(R.string.settings_entry_date_time_format)
            // The part before the first "/" becomes the date title, with all spaces removed. For
            // example, "Date / Time" gives "Date" here and "Time" below. The time title needs at
            // least one slash in the string, or indexing throws.
            it.text = Pattern.compile(" ").matcher(format.split("/")[0]).replaceAll("")
        }
        timeTitle?.let {
            val format = resources.getString(R.string.settings_entry_date_time_format)
            it.text = Pattern.compile(" ").matcher(format.split("/")[1]).replaceAll("")
        }

        timeZoneLayout = rootView?.findViewById(R.id.time_zone_layout)
        dateLayout = rootView?.findViewById(R.id.date_layout)
        timeLayout = rootView?.findViewById(R.id.time_layout)
        dividerLayout = rootView?.findViewById(R.id.divider_between_time_zone_and_date)
        // The time zone row and its divider show only when the active device config allows editing
        // the time zone.
        if (DeviceConfig.getActiveConfig().supportEditTimeZone) {
            timeZoneLayout?.visibility = View.VISIBLE
            dividerLayout?.visibility = View.VISIBLE
        } else {
            timeZoneLayout?.visibility = View.GONE
            dividerLayout?.visibility = View.GONE
        }

        timeZoneLayout?.setOnClickListener(clickListener)
        dateLayout?.setOnClickListener(clickListener)
        timeLayout?.setOnClickListener(clickListener)

        autoSyncDetailsLayout = rootView?.findViewById(R.id.auto_sync_details_layout)

        // Reads "KEY_BOOLEAN" from "APP_AUTO_SYNC" and defaults to true when the key or the
        // context is missing. The listener is attached only afterwards, so this initial assignment
        // does not reach it.
        autoSyncSwitch?.isChecked =
            context?.getSharedPreferences("APP_AUTO_SYNC", Context.MODE_PRIVATE)?.getBoolean("KEY_BOOLEAN", true) ?: true
        autoSyncSwitch?.setOnCheckedChangeListener(autoSyncCheckListener)
        // Visible only when the stored value is exactly false. With no context, null == false is
        // false, so the layout stays GONE.
        autoSyncDetailsLayout?.visibility = if (context?.getSharedPreferences("APP_AUTO_SYNC", Context.MODE_PRIVATE)?.getBoolean("KEY_BOOLEAN", true) == false) View.VISIBLE else View.GONE

        // get and set time, date, time zone
        viewModel?.let { viewModel ->
            viewModel.viewModelScope.launch(Dispatchers.IO) { TimeInfoFetcher(viewModel).fetch() }
        }

        // The second argument tells each observer which value it gets: 0 for time, 1 for date, 2
        // for time zone.
        viewModel?.time?.observe(viewLifecycleOwner, TimeSyncObserver(this, 0))
        viewModel?.date?.observe(viewLifecycleOwner, TimeSyncObserver(this, 1))
        viewModel?.timeZone?.observe(viewLifecycleOwner, TimeSyncObserver(this, 2))
    }

    /**
     * Round-trips the input through the "HH:mm:ss" pattern in the default locale. If parsing
     * throws or nothing parses, it returns without a job. Otherwise it passes the original string,
     * not the reformatted one, to SetTimeJob on an IO coroutine.
     */
    fun syncTime(time: String) {
        val regex = "HH:mm:ss"
        val simpleDateFormat = SimpleDateFormat(regex)
        var parsed = ""
        var date: Date? = null
        try {
            date = simpleDateFormat.parse(time)
        } catch (ignored: ParseException) {}
        if (date != null) {
            parsed = simpleDateFormat.format(date)
        }
        if (parsed == "") return

        viewModel?.let { viewModel ->
            viewModel.viewModelScope.launch(
                Dispatchers.IO,
                block = SetTimeJob(viewModel, time, null) as suspend CoroutineScope.() -> Unit
            )
        }
    }

    /**
     * Builds zero-padded labels for values that are not above end. For example, (0, 12, 6) appends
     * "00.0,06.0,12.0,", drops ".0" to give "00,06,12," and returns ["00","06","12"]. If start >
     * end, the result is one empty string. Step must be positive for the loop to end.
     */
    fun buildValueRange(start: Float, end: Float, step: Float): Array<String> {
        var index = start
        var result = StringBuilder()
        while (index <= end) {
            if (index < 10) result.append("0")
            result.append(index).append(",")
            index += step
        }
        result = StringBuilder(Pattern.compile("\\.0").matcher(result.toString()).replaceAll(""))
        return result.toString().removeSuffix(",").split(",").toTypedArray()
    }

    fun getDateFormatOrDefault(): String {
        return dateFormat ?: yearFirstCode  // yyyy-mm-dd is default
    }

    /**
     * Splits the shown date on "-" and picks the day: index 2 for year-first, 1 for month-first, 0
     * otherwise. Any failure, such as fewer than three parts or a missing view whose text becomes
     * "null", returns "".
     */
    fun getDayPart(): String {
        return try {
            val datePart = dateStatus?.text.toString().split("-")
            when (getDateFormatOrDefault()) {
                yearFirstCode -> datePart[2]
                monthFirstCode -> datePart[1]
                else -> datePart[0]
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The month is index 0 for month-first and index 1 for both other orders. Failures return "".
     */
    fun getMonthPart(): String {
        return try {
            val datePart = dateStatus?.text.toString().split("-")
            when (getDateFormatOrDefault()) {
                yearFirstCode -> datePart[1]
                monthFirstCode -> datePart[0]
                else -> datePart[1]
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The year is first only for year-first and last for both other orders. Failures return "".
     */
    fun getYearPart(): String {
        return try {
            val datePart = dateStatus?.text.toString().split("-")
            when (getDateFormatOrDefault()) {
                yearFirstCode -> datePart[0]
                monthFirstCode -> datePart[2]
                else -> datePart[2]
            }
        } catch (e: Exception) {
            ""
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
