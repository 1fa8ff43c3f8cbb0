/*
 * Routes clicks from several screens and dialogs through one View.OnClickListener, choosing the
 * action by an integer type code fixed when the listener is built. Each public constructor pairs
 * one code with the matching fragment or dialog, and onClick casts that stored target back before
 * acting. Actions include starting a snapshot, toggling live view and preview state, and moving
 * between setup screens. Other actions launch the system Wi-Fi picker or open time zone, date and
 * time pickers, whose confirm buttons hand off to separate listeners. Shared preferences record
 * acceptance on the welcome screen and whether to go straight to the system Wi-Fi picker.
 */
package app.ui

import android.Manifest.permission.CAMERA
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Color
import android.net.wifi.WifiManager
import android.os.Build
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.NumberPicker
import androidx.core.content.ContextCompat.checkSelfPermission
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.NavHostFragment
import app.common.ConfirmDialogFragment
import app.device.DeviceConfig
import app.dialog.TapPreviewDialog
import com.evlatra.cvr.view.JustToast
import app.settings.DateSetListener
import app.settings.TimeFormatConfirmListener
import app.settings.TimePickerConfirmListener
import com.evlatra.cvr.utility.NumberPickerUtils
import com.evlatra.cvr.data.Colors
import app.wifi.ModelMenuLaunchRunnable
import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity
import com.evlatra.cvr.liveview.LiveViewFragment
import com.evlatra.cvr.liveview.LiveViewTutorialFragment
import com.evlatra.cvr.settings.TimeSyncFragment
import com.evlatra.cvr.setup.ModelMenuFragment
import com.evlatra.cvr.setup.QrCodeFragment
import com.evlatra.cvr.setup.TutorialFragment
import com.evlatra.cvr.setup.WelcomeFragment
import com.evlatra.cvr.setup.WifiListFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.regex.Pattern
import kotlin.math.abs

/**
 * Each public constructor fixes the type code and sets one of the four nullable targets, leaving
 * the others null. Because the primary constructor is private, onClick can rely on the target that
 * matches its code when it casts. Codes 0 to 3 and 6 to 9 use fragment, 4 uses dialogFragment, 10
 * uses wifiListFragment and 11 uses confirmDialogFragment.
 */
internal class ViewClickListener private constructor(
    private val type: Int,
    private val fragment: Fragment?,
    private val dialogFragment: TapPreviewDialog?,
    private val wifiListFragment: WifiListFragment?,
    private val confirmDialogFragment: ConfirmDialogFragment?
) : View.OnClickListener {

    constructor(fragment: WebLiveViewFragment) : this(0, fragment, null, null, null)

    constructor(fragment: LiveViewFragment) : this(1, fragment, null, null, null)

    constructor(fragment: LiveViewTutorialFragment) : this(2, fragment, null, null, null)

    constructor(fragment: TimeSyncFragment) : this(3, fragment, null, null, null)

    constructor(dialogFragment: TapPreviewDialog?) : this(4, null, dialogFragment, null, null)

    constructor(fragment: ModelMenuFragment) : this(6, fragment, null, null, null)

    constructor(fragment: QrCodeFragment) : this(7, fragment, null, null, null)

    constructor(fragment: TutorialFragment) : this(8, fragment, null, null, null)

    constructor(fragment: WelcomeFragment) : this(9, fragment, null, null, null)

    constructor(fragment: WifiListFragment) : this(10, null, null, fragment, null)

    constructor(fragment: ConfirmDialogFragment) : this(11, null, null, null, fragment)

    /**
     * Dispatches on the type code alone. The clicked view v is consulted only for code 3, where
     * one listener serves the time zone, date and time rows.
     */
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val fragment = (fragment as WebLiveViewFragment)
                // With no view model the snapshot is skipped, but the saved-photo toast below is
                // still shown.
                fragment.viewModel?.let { viewModel ->
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        // Runs on the IO dispatcher inside the view model's scope, so the call
                        // stays off the main thread and is tied to the view model's lifetime.
                        viewModel.snapshot()
                    }
                }
                // The toast is shown as soon as the snapshot has been launched, without waiting
                // for it to finish.
                val toast = JustToast()
                fragment.context?.let {
                    toast.show(it, it.resources.getString(R.string.msg_photo_saved))
                }
            }

            1 -> {
                val fragment = (fragment as LiveViewFragment)
                // autoStart and resumePending are flipped together on every tap. The snapshot
                // button is visible only while autoStart is true, and INVISIBLE keeps its layout
                // space so neighbouring views do not shift.
                fragment.autoStart = !fragment.autoStart
                fragment.snapshotButton?.visibility = if (fragment.autoStart) VISIBLE else INVISIBLE
                fragment.resumePending = !fragment.resumePending
                // showContent receives the already toggled resumePending value.
                fragment.showContent(fragment.resumePending)
            }

            2 -> {
                val fragment = (fragment as LiveViewTutorialFragment)
                val controller = NavHostFragment.findNavController(fragment)
                // The destination depends only on DeviceConfig.isSettingsEnabled(), and both paths
                // use the tutorial fragment's own nav controller.
                if (DeviceConfig.isSettingsEnabled()) {
                    controller.navigate(R.id.nav_dualcam_liveview)
                } else {
                    controller.navigate(R.id.nav_liveview)
                }
            }

            3 -> {
                val fragment = (fragment as TimeSyncFragment)
                // The clicked view is compared by reference with the fragment's three layouts, and
                // a click on any other view does nothing.
                if (v == fragment.timeZoneLayout) {
                    // The dialog is shown before its pickers are configured, because findViewById
                    // and getButton only find views once show() has inflated the layout.
                    // setCancelable(false) leaves the two buttons as the only way to close it.
                    val builder = AlertDialog.Builder(fragment.context).setView(R.layout.dialog_two_column_picker)
                    val dialog = builder.setPositiveButton(fragment.context?.resources?.getString(R.string.ok), null)
                        .setNegativeButton(fragment.context?.resources?.getString(R.string.cancel), null)
                        .setCancelable(false).show()
                    val first = dialog.findViewById<NumberPicker>(R.id.first_number_picker_in_two_column)
                    val second = dialog.findViewById<NumberPicker>(R.id.second_number_picker_in_two_column)
                    // Setting the positive button's click listener after show() replaces the
                    // dialog's own close-on-click handling. TimePickerConfirmListener therefore
                    // receives the dialog and decides when to dismiss it. Its last argument is 1
                    // here and 0 in the time branch below.
                    val btnPositive = dialog.getButton(BUTTON_POSITIVE)
                    btnPositive.setOnClickListener(
                        TimePickerConfirmListener(
                            first,
                            second,
                            fragment,
                            dialog,
                            1
                        )
                    )
                    val list = StringBuilder()
                    // Builds 27 offsets from -12 to +14 in steps of 1. Each gets a sign (none for
                    // zero), a leading zero below 10 and a trailing comma, so -5f appends "-05.0,"
                    // and 0f appends "00.0,".
                    var i = -12f
                    while (i <= 14f) {
                        if (i > 0)
                            list.append("+")
                        else if (i < 0)
                            list.append("-")
                        if (abs(i) < 10)
                            list.append("0")
                        list.append(abs(i))
                        list.append(",")
                        i++
                    }
                    // Strips the ".0" left by Float formatting, so "+05.0" becomes "+05". The
                    // trailing comma is dropped before the split below.
                    val timeZones = Pattern.compile("\\.0").matcher(list.toString()).replaceAll("")
                    val zones = timeZones.removeSuffix(",").split(",").toTypedArray()
                    // 27 offsets give 27 entries, so the picker range is 0..26.
                    val zoneRange = zones.size - 1
                    // Index n of the first picker shows offset n - 12, so index 0 is "-12", index
                    // 12 is "00" and index 26 is "+14".
                    first.minValue = 0
                    first.maxValue = zoneRange
                    first.displayedValues = zones
                    NumberPickerUtils.setAppStyle(
                        first,
                        Colors(Color.BLACK, Color.LTGRAY)
                    )
                    // Minutes come from buildValueRange with bounds 0 and 45 and step 15, and the
                    // current minutes are mapped back to an index by dividing by 15.
                    val minutes = fragment.buildValueRange(0f, 45f, 15f)
                    val minuteRange = minutes.size - 1
                    second.minValue = 0
                    second.maxValue = minuteRange
                    second.displayedValues = minutes
                    NumberPickerUtils.setAppStyle(
                        second,
                        Colors(Color.BLACK, Color.LTGRAY)
                    )
                    // Preselects the pickers from the current label. "+05:30" gives index 12 + 5 =
                    // 17, which shows "+05", and 30 / 15 = 2 for the minutes, while "-05:30" gives
                    // index 7. Text without ':' or with a part that fails toInt() stops the
                    // preselection at that point.
                    fragment.timeZoneStatus?.text?.let { text ->
                        val timeZone = text.toString()
                        if (timeZone.contains(":")) {
                            val array = timeZone.split(":").toTypedArray()
                            if (array.size >= 2) {
                                try {
                                    first.value = 12 + array[0].toInt()
                                    second.value = array[1].toInt() / 15
                                } catch (ex: Exception) {
                                }
                            }
                        }
                    }
                } else if (v == fragment.dateLayout) {
                    // The dialog first opens on today's date and is then moved to the date held by
                    // the fragment. If there is no context, nothing is shown. If any part fails to
                    // parse, today's date stays.
                    val calendar = GregorianCalendar()
                    val dialog = fragment.context?.let {
                        DatePickerDialog(
                            it,
                            DateSetListener(fragment),
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)
                        )
                    }
                    if (dialog != null) {
                        try {
                            // One is subtracted from the month part because DatePickerDialog
                            // counts months from 0, like Calendar.MONTH, so a month part of 3
                            // selects index 2.
                            dialog.updateDate(
                                fragment.getYearPart().toInt(),
                                fragment.getMonthPart().toInt() - 1,
                                fragment.getDayPart().toInt()
                            )
                        } catch (ex: Exception) {
                        }
                    }
                    dialog?.show()
                } else if (v == fragment.timeLayout) {
                    // A timeFormat starting with "0" gets a two-column picker with hours 0 to 23
                    // and minutes. Any other value, including null, gets the three-column AM/PM
                    // picker.
                    if (fragment.timeFormat?.startsWith("0") == true) {
                        val builder = AlertDialog.Builder(fragment.context).setView(R.layout.dialog_two_column_picker)
                        val dialog = builder.setPositiveButton(fragment.context?.resources?.getString(R.string.ok), null)
                            .setNegativeButton(fragment.context?.resources?.getString(R.string.cancel), null)
                            .setCancelable(false).show()
                        val first = dialog.findViewById<NumberPicker>(R.id.first_number_picker_in_two_column)
                        val second = dialog.findViewById<NumberPicker>(R.id.second_number_picker_in_two_column)
                        // Uses the same after-show listener swap as the time zone dialog, with 0
                        // as the last argument.
                        val btnPositive = dialog.getButton(BUTTON_POSITIVE)
                        btnPositive.setOnClickListener(
                            TimePickerConfirmListener(
                                first,
                                second,
                                fragment,
                                dialog,
                                0
                            )
                        )
                        // Hours start at 0, so a picker index equals the hour, and the label's
                        // numbers can be copied straight into the pickers below.
                        val hours = fragment.buildValueRange(0f, 23f, 1f)
                        val rangeHours = hours.size - 1
                        first.minValue = 0
                        first.maxValue = rangeHours
                        first.displayedValues = hours
                        NumberPickerUtils.setAppStyle(
                            first,
                            Colors(Color.BLACK, Color.LTGRAY)
                        )
                        val minutes = fragment.buildValueRange(0f, 59f, 1f)
                        val minutesRange = minutes.size - 1
                        second.minValue = 0
                        second.maxValue = minutesRange
                        second.displayedValues = minutes
                        NumberPickerUtils.setAppStyle(
                            second,
                            Colors(Color.BLACK, Color.LTGRAY)
                        )
                        // "14:07" selects hour index 14 and minute index 7. Text without ':'
                        // leaves both pickers untouched, and a part that fails toInt() stops the
                        // preselection at that picker.
                        fragment.timeStatus?.text?.let { text ->
                            val timeStatus = text.toString()
                            if (timeStatus.contains(":")) {
                                val array = timeStatus.split(":").toTypedArray()
                                if (array.size >= 2) {
                                    try {
                                        first.value = array[0].toInt()
                                        second.value = array[1].toInt()
                                    } catch (ex: Exception) {
                                    }
                                }
                            }
                        }
                    } else {
                        // The same mode array is shown in the first column and passed to
                        // TimeFormatConfirmListener, so both read the AM/PM labels by the same
                        // index.
                        val mode = arrayOf("AM", "PM")
                        val builder = AlertDialog.Builder(fragment.context).setView(R.layout.dialog_three_column_picker)
                        val dialog = builder.setPositiveButton(fragment.context?.resources?.getString(R.string.ok), null)
                            .setNegativeButton(fragment.context?.resources?.getString(R.string.cancel), null)
                            .setCancelable(false).show()
                        val first = dialog.findViewById<NumberPicker>(R.id.first_number_picker_in_three_column)
                        val second = dialog.findViewById<NumberPicker>(R.id.second_number_picker_in_three_column)
                        val third = dialog.findViewById<NumberPicker>(R.id.third_number_picker_in_three_column)
                        val btnPositive = dialog.getButton(BUTTON_POSITIVE)
                        btnPositive.setOnClickListener(
                            TimeFormatConfirmListener(
                                mode,
                                first,
                                second,
                                third,
                                fragment,
                                dialog
                            )
                        )
                        val modeRange = mode.size - 1
                        first.minValue = 0
                        first.maxValue = modeRange
                        first.displayedValues = mode
                        NumberPickerUtils.setAppStyle(
                            first,
                            Colors(Color.BLACK, Color.LTGRAY)
                        )
                        // Hours run from 1 to 12, so the picker index is the hour minus 1.
                        val hours = fragment.buildValueRange(1f, 12f, 1f)
                        val hrAM_PM = hours.size - 1
                        second.minValue = 0
                        second.maxValue = hrAM_PM
                        second.displayedValues = hours
                        NumberPickerUtils.setAppStyle(
                            second,
                            Colors(Color.BLACK, Color.LTGRAY)
                        )
                        val minutes = fragment.buildValueRange(0f, 59f, 1f)
                        val minAM_PM = minutes.size - 1
                        third.minValue = 0
                        third.maxValue = minAM_PM
                        third.displayedValues = minutes
                        NumberPickerUtils.setAppStyle(
                            third,
                            Colors(Color.BLACK, Color.LTGRAY)
                        )
                        // Expects text such as "07:45 PM". It is split on the space and then on
                        // ':', which gives mode index 1, hour index 6 and minute index 45. Any
                        // second word other than exactly "AM" selects PM.
                        fragment.timeStatus?.text?.let { text ->
                            val timeStatus = text.toString()
                            if (timeStatus.contains(" ")) {
                                val hrMinSec = timeStatus.split(" ").toTypedArray()
                                if (hrMinSec.size >= 2 && hrMinSec[0].contains(":")) {
                                    val timeInput = hrMinSec[0].split(":").toTypedArray()
                                    if (timeInput.size >= 2) {
                                        first.value = if (hrMinSec[1] == "AM") 0 else 1
                                        try {
                                            second.value = timeInput[0].toInt() - 1
                                            third.value = timeInput[1].toInt()
                                        } catch (ex: Exception) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            4 -> {
                val dialog = (dialogFragment as TapPreviewDialog)
                // Flips the dialog's enabled flag and passes the new value to setButtonsEnabled,
                // so the taps alternate between the two states.
                dialog.enabled = !dialog.enabled
                dialog.setButtonsEnabled(dialog.enabled)
            }

            5 -> {
                val dialog = (dialogFragment as TapPreviewDialog)
                dialog.enabled = !dialog.enabled
                dialog.setButtonsEnabled(dialog.enabled)
            }

            6 -> {
                val fragment = (fragment as ModelMenuFragment)
                // Without the camera permission, the tap only asks for it through the activity
                // with the fragment's permissionRequestCode. The rest of this branch runs only for
                // a tap made while the permission is held.
                if (checkSelfPermission(fragment.requireContext(), CAMERA) != PERMISSION_GRANTED) {
                    fragment.activity?.requestPermissions(arrayOf(CAMERA), fragment.permissionRequestCode)
                } else {
                    // With Wi-Fi on, this goes to the camera screen and hides the activity's
                    // scanImage view. With Wi-Fi off, ModelMenuLaunchRunnable is posted to the UI
                    // thread instead.
                    val wifiManager = fragment.context?.getSystemService(Context.WIFI_SERVICE) as WifiManager?
                    if (wifiManager!!.isWifiEnabled) {
                        NavHostFragment.findNavController(fragment).navigate(R.id.nav_camera)
                        (fragment.activity as MainActivity).scanImage?.visibility = GONE
                    } else fragment.activity?.runOnUiThread(ModelMenuLaunchRunnable(fragment))
                }
            }

            7 -> {
                NavHostFragment.findNavController(fragment as QrCodeFragment).navigate(R.id.nav_qrcode_help)
            }

            8 -> {
                // The camera is released and the activity navigates home before a Wi-Fi path is
                // chosen, so this happens on every route below.
                val fragment = (fragment as TutorialFragment)
                (fragment.activity as MainActivity).apply {
                    releaseCamera()
                    navigateToHome()
                }
                // On Android 10 (Q) and later, the in-app Wi-Fi list opens unless the preference
                // is true. A missing preference reads as false, and so does a null context.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val neverShow = fragment.context?.getSharedPreferences(
                        "ALWAYS_DIRECTTO_WIFI_SETTINGS",
                        Context.MODE_PRIVATE
                    )
                        ?.getBoolean("KEY_BOOLEAN", false) ?: false
                    if (!neverShow) {
                        NavHostFragment.findNavController(fragment).navigate(R.id.nav_wifi_list)
                        // Returns so that the system picker below is not launched as well.
                        return
                    }
                }
                // Open the system Wi-Fi picker directly.
                fragment.activity?.apply {
                    // When the context is gone, the Next label falls back to the literal "Next".
                    val intent = Intent("android.net.wifi.PICK_WIFI_NETWORK")
                        .putExtra("extra_prefs_show_button_bar", true)
                        .putExtra(
                            "extra_prefs_set_next_text",
                            fragment.context?.resources?.getString(R.string.next) ?: "Next"
                        )
                        .putExtra("extra_prefs_set_back_text", "")
                        .putExtra("wifi_enable_next_on_connect", true)
                    // The password notification is shown only if launch returns without throwing.
                    try {
                        (this as MainActivity).shareLauncher.launch(intent, null)
                        fragment.showWifiPasswordNotification()
                    } catch (ex: Exception) {
                        // If the picker cannot be launched, Android 10 and later set the
                        // preference to false so the next tap opens the in-app list. Older
                        // versions only show the connect_from_system_wifi_setting message.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            fragment.context?.getSharedPreferences(
                                "ALWAYS_DIRECTTO_WIFI_SETTINGS",
                                Context.MODE_PRIVATE
                            )
                                ?.edit()?.putBoolean("KEY_BOOLEAN", false)
                                ?.apply()
                        } else {
                            val toast = JustToast()
                            fragment.context?.let {
                                toast.show(
                                    it,
                                    it.resources.getString(R.string.connect_from_system_wifi_setting)
                                )
                            }
                        }
                    }
                }
            }

            9 -> {
                val fragment = (fragment as WelcomeFragment)
                // Records acceptance before navigating. apply() updates the in-memory preferences
                // at once and writes to disk in the background, so a later read of EULA_ACCEPT in
                // this process already sees true.
                fragment.context?.getSharedPreferences(
                    "EULA_ACCEPT",
                    Context.MODE_PRIVATE
                )?.edit()?.putBoolean("KEY_BOOLEAN", true)?.apply()
                NavHostFragment.findNavController(fragment).navigate(R.id.nav_model_menu)
            }

            10 -> {
                val wifiListFragment = (wifiListFragment as WifiListFragment)
                // Passes the fragment's current activity, which is null if the fragment is
                // detached.
                wifiListFragment.openWifiSettings(wifiListFragment.activity, false)
            }

            else -> {
                (confirmDialogFragment as ConfirmDialogFragment).dismiss()
            }
        }
    }
}
