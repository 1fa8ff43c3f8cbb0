/*
 * Builds a support-feedback form, pre-fills it from navigation arguments and from a JSON history
 * of previously connected camera Wi-Fi devices in shared preferences, and submits it as a JSON
 * POST. Text watchers re-run the name, email, serial-number and message checks after every edit,
 * and the send button is enabled only when all four pass. Picking a category rebuilds the feature
 * spinner, and picking a device copies its model, firmware version and WO value into the form.
 * Submission goes through the Handler: what 0, with a data bundle holding service_type and
 * service_category, builds the request and starts NetworkTaskRunnable on a connection from
 * openConnection2; what 1 reports success and what -1 reports failure. parseXmlResponse can fill
 * such a bundle from an XML service listing, and deviceMap, woInfo, commandFlow, region and
 * isoCode are state shared across these paths.
 */
package com.evlatra.cvr.support

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.LocaleList
import android.os.Message
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity

import app.net.Analytics
import app.dialog.DialogCancelListener
import feedback.FeedbackClickListener
import feedback.prepareFeedbackData
import androidx.navigation.fragment.NavHostFragment
import app.dispatch.NetworkTaskRunnable
import app.settings2.VersionUtils

import jcifs.util.Base64

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

import java.io.IOException
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/**
 * A fragment for feedback
 */
class FeedbackFragment : Fragment() {

    /**
     * Label views looked up in onCreateView, which then overrides their height, color, text size
     * and padding in code.
     */
    var nameLabel: TextView? = null
    var emailLabel: TextView? = null
    var categoryLabel: TextView? = null
    var featureLabel: TextView? = null
    var deviceLabel: TextView? = null
    var driveProModelLabel: TextView? = null
    var fwVersionLabel: TextView? = null
    var snNumberLabel: TextView? = null
    var messageLabel: TextView? = null

    /**
     * Input fields; snInput gets PhoneFormatTextWatcher, which both reformats and validates, while
     * the other five get ValidationTextWatcher, and all six get a FocusChangeHandler.
     */
    var nameInput: EditText? = null
    var emailInput: EditText? = null
    var snInput: EditText? = null
    var messageInput: EditText? = null
    var driveProModelInput: EditText? = null
    var fwVersionInput: EditText? = null

    /**
     * categorySpinner positions 0–4 choose the feature array in updateFeatureSpinner; the request
     * joins them with the feature position into keys such as "2-3".
     */
    var categorySpinner: Spinner? = null
    var featureSpinner: Spinner? = null
    var deviceSpinner: Spinner? = null

    /**
     * Hidden in onCreateView when the serial number comes from the arguments and passes
     * validateSn.
     */
    var snInfoIcon: ImageView? = null

    var sendButton: Button? = null

    var progressBar: View? = null

    /**
     * Third entry of the selected device's deviceMap list, set by DeviceSelectedListener and sent
     * as WOInfo; stays empty until a device with a three-entry list is selected.
     */
    var woInfo: String = ""
    /**
     * Sent as Region and ISOCode; requestBody switches both to the Japanese values when the locale
     * country is "jp", and nothing in this class switches them back.
     */
    var region: String = "Taiwan"
    var isoCode: String = "TW"


    /**
     * SSID mapped to [product name, firmware version, WO]; as a HashMap its key order is hash
     * order, and both the device spinner and DeviceSelectedListener rely on that order through
     * getDeviceNames.
     */
    val deviceMap = HashMap<String, List<String>>()
    /**
     * Placed raw between the brackets of the Command_Flow array in FileLog, so it must already
     * hold comma-separated JSON values; if it is empty, the array is [].
     */
    var commandFlow: String = ""

    /**
     * Written into the message bundle by parseXmlResponse when the XML cannot be parsed.
     */
    val defaultServiceType: String = "14"
    val defaultServiceCategory: String = "228"

    val fallbackServiceType: String = "15"
    val fallbackServiceCategory: String = "384"

    /**
     * Called once in onCreateView to start disabled, and afterwards by both text watchers after
     * every edit.
     */
    fun setSendEnabled(enabled: Boolean){
        sendButton?.isEnabled = enabled
        sendButton?.background = resources.getDrawable(
            if(enabled) R.drawable.btn_red else R.drawable.btn_red,
            null
        )
    }

    /**
     * Logs the screen view and locks the host activity to portrait while this fragment exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        context?.let { Analytics.logScreenView(it, "UserFeedback") }
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_feedback, container, false)
        // The layout's root view must be a RelativeLayout, or this cast throws.
        val layout = rootView as RelativeLayout
        nameLabel = layout.findViewById<TextView>(R.id.text_name)
        emailLabel = layout.findViewById<TextView>(R.id.text_email)
        categoryLabel = layout.findViewById<TextView>(R.id.text_category)
        featureLabel = layout.findViewById<TextView>(R.id.text_feature)
        deviceLabel = layout.findViewById<TextView>(R.id.text_device)
        driveProModelLabel = layout.findViewById<TextView>(R.id.text_drive_pro_model)
        fwVersionLabel = layout.findViewById<TextView>(R.id.text_fw_ver)
        snNumberLabel = layout.findViewById<TextView>(R.id.text_sn_number)
        messageLabel = layout.findViewById<TextView>(R.id.text_message)

        nameInput = layout.findViewById<EditText>(R.id.input_name)
        emailInput = layout.findViewById<EditText>(R.id.input_email)
        snInput = layout.findViewById<EditText>(R.id.input_sn)
        messageInput = layout.findViewById<EditText>(R.id.input_message)
        driveProModelInput = layout.findViewById<EditText>(R.id.input_drive_pro_model)
        fwVersionInput = layout.findViewById<EditText>(R.id.input_fw_ver)

        // FocusChangeHandler acts only when a field loses focus; see its class for which check
        // shows anything.
        nameInput?.onFocusChangeListener = FocusChangeHandler(nameInput as View)
        emailInput?.onFocusChangeListener = FocusChangeHandler(emailInput as View)
        messageInput?.onFocusChangeListener = FocusChangeHandler(messageInput as View)
        driveProModelInput?.onFocusChangeListener = FocusChangeHandler(driveProModelInput as View)
        fwVersionInput?.onFocusChangeListener = FocusChangeHandler(fwVersionInput as View)
        snInput?.onFocusChangeListener = FocusChangeHandler(snInput as View)

        nameInput?.addTextChangedListener(ValidationTextWatcher(nameInput as View))
        emailInput?.addTextChangedListener(ValidationTextWatcher(emailInput as View))
        messageInput?.addTextChangedListener(ValidationTextWatcher(messageInput as View))
        driveProModelInput?.addTextChangedListener(ValidationTextWatcher(driveProModelInput as View))
        fwVersionInput?.addTextChangedListener(ValidationTextWatcher(fwVersionInput as View))
        snInput?.addTextChangedListener(PhoneFormatTextWatcher(snInput as EditText))

        categorySpinner = layout.findViewById<Spinner>(R.id.spinner_category)
        // Without a context no adapter is set; getStringArray would otherwise return a single
        // blank item.
        if (context != null) {
            categorySpinner?.adapter = ArrayAdapter(
                requireContext(),
                R.layout.support_simple_spinner_dropdown_item,
                getStringArray(R.array.feedback_category_items)
            )
        }
        categorySpinner?.setSelection(0)
        categorySpinner?.onItemSelectedListener = CategorySelectedListener()

        featureSpinner = layout.findViewById<Spinner>(R.id.spinner_feature)
        // Fills the feature spinner for the initial category 0, which falls to the Wi-Fi problem
        // array.
        categorySpinner?.let { updateFeatureSpinner(it.selectedItemPosition) }

        // The history must be a JSON object whose values are objects with string fields
        // DP_WIFI_SSID, DP_Product_Name, DP_FW_VER and DP_WO. A missing key, a non-string value or
        // an absent history (default "") throws into the catch, which adds one placeholder entry.
        // Entries parsed before the failure stay in the map.
        if(context != null) {
            try {
                val sharedPreferences =
                        requireContext().getSharedPreferences("CONNECTED_DP_WIFI_HISTORY",
                                Context.MODE_PRIVATE)
                val historyString = sharedPreferences.getString("KEY_STRING", "")
                val jsonObject = JSONObject(historyString)
                val iterator = jsonObject.keys()
                while (iterator.hasNext()) {
                    val device = iterator.next()
                    val deviceInfo = jsonObject.get(device)
                    val infoJsonObj = JSONObject(deviceInfo.toString())
                    val deviceName = infoJsonObj.get("DP_WIFI_SSID") as String
                    var productName = infoJsonObj.get("DP_Product_Name") as String
                    val firmwareVersion = infoJsonObj.get("DP_FW_VER") as String
                    val wo = infoJsonObj.get("DP_WO") as String
                    // The key is detected by a substring test on the serialized object before get
                    // is called; a mode value of "1" replaces the product name with a fixed model
                    // name.
                    if(deviceInfo.toString().contains("DP_DUAL_CAM_MODE")){
                        val dualCam = infoJsonObj.get("DP_DUAL_CAM_MODE") as String
                        if(dualCam == "1"){
                            productName = "DP620"
                        }
                    }

                    // The SSID is the key, so a later record with the same SSID overwrites an
                    // earlier one.
                    deviceMap[deviceName] = listOf(productName, firmwareVersion, wo)
                }
            } catch (e: Exception) {
                deviceMap["DrivePro"] = listOf("", "", "")
            }
        }

        deviceSpinner = layout.findViewById<Spinner>(R.id.spinner_device)
        if (context != null) {
            // Built after deviceMap is filled, so spinner positions match getDeviceNames as long
            // as the map is not changed afterwards.
            deviceSpinner?.adapter = ArrayAdapter(
                requireContext(),
                R.layout.support_simple_spinner_dropdown_item,
                getDeviceNames()
            )
        }
        deviceSpinner?.setSelection(0)
        deviceSpinner?.onItemSelectedListener = DeviceSelectedListener()

        snInfoIcon = layout.findViewById<ImageView>(R.id.sn_info)
        // The second argument separates this listener's role from the send button's listener,
        // which is created with 1.
        snInfoIcon?.setOnClickListener(FeedbackClickListener(this, 0))

        var nameStr: String? = null
        var emailStr: String? = null
        var serialNumberStr: String? = null

        arguments?.apply {
            nameStr = arguments?.getString("feedback_name")
            emailStr = arguments?.getString("feedback_mail")
            serialNumberStr = arguments?.getString("feedback_sn")

            if (nameStr.isNullOrEmpty() && emailStr != null && emailStr!!.contains("@")) {
                nameStr = emailStr!!.split("@")[0]
            }

            nameInput?.setText(nameStr)
            emailInput?.setText(emailStr)
            snInput?.setText(serialNumberStr)

            // setText above has already run through PhoneFormatTextWatcher, so "1234567890" became
            // "123456-7890". validateSn strips the dash and sees 10 characters, so the field is
            // locked and the info icon hidden.
            if(!serialNumberStr.isNullOrEmpty() && validateSn(false)){
                snInput?.isEnabled = false
                context?.resources?.getColor(R.color.c_04)
                snInfoIcon?.visibility = View.GONE
            }
        }
        sendButton = layout.findViewById<Button>(R.id.btn_send)
        sendButton?.setOnClickListener(FeedbackClickListener(this, 1))
        // Watchers that fired during the argument prefill returned early because sendButton was
        // still null, so the button starts disabled here.
        setSendEnabled(false)

        progressBar = layout.findViewById(R.id.feedback_progress_bar)

        // Label and input sizes go through dpToPx, which halves the usual density scaling; see
        // that method for numbers.
        val labelHeightPx = dpToPx(98f).toInt()
        nameLabel?.layoutParams?.height = labelHeightPx
        emailLabel?.layoutParams?.height = labelHeightPx
        categoryLabel?.layoutParams?.height = labelHeightPx
        featureLabel?.layoutParams?.height = labelHeightPx
        deviceLabel?.layoutParams?.height = labelHeightPx
        driveProModelLabel?.layoutParams?.height = labelHeightPx
        fwVersionLabel?.layoutParams?.height = labelHeightPx
        snNumberLabel?.layoutParams?.height = labelHeightPx
        messageLabel?.layoutParams?.height = labelHeightPx

        context?.resources?.let {
            nameLabel?.setTextColor(it.getColor(R.color.c_02))
            emailLabel?.setTextColor(it.getColor(R.color.c_02))
            categoryLabel?.setTextColor(it.getColor(R.color.c_02))
            featureLabel?.setTextColor(it.getColor(R.color.c_02))
            deviceLabel?.setTextColor(it.getColor(R.color.c_02))
            driveProModelLabel?.setTextColor(it.getColor(R.color.c_02))
            fwVersionLabel?.setTextColor(it.getColor(R.color.c_02))
            snNumberLabel?.setTextColor(it.getColor(R.color.c_02))
            messageLabel?.setTextColor(it.getColor(R.color.c_02))
        }

        // 28/100 × 45 = 12.6; the textSize setter takes scaled-pixel units.
        val labelTextSize = 28f / 100f * 45f
        nameLabel?.textSize = labelTextSize
        emailLabel?.textSize = labelTextSize
        categoryLabel?.textSize = labelTextSize
        featureLabel?.textSize = labelTextSize
        deviceLabel?.textSize = labelTextSize
        driveProModelLabel?.textSize = labelTextSize
        fwVersionLabel?.textSize = labelTextSize
        snNumberLabel?.textSize = labelTextSize
        messageLabel?.textSize = labelTextSize

        val inputHeightPx = dpToPx(80f).toInt()
        nameInput?.layoutParams?.height = inputHeightPx
        emailInput?.layoutParams?.height = inputHeightPx
        snInput?.layoutParams?.height = inputHeightPx
        driveProModelInput?.layoutParams?.height = inputHeightPx
        fwVersionInput?.layoutParams?.height = inputHeightPx

        val inputPaddingPx = dpToPx(38f).toInt()
        val spinnerPaddingPx = dpToPx(20f).toInt()
        val labelBottomPaddingPx = dpToPx(12f).toInt()

        nameLabel?.setPadding(inputPaddingPx, 0, 0, labelBottomPaddingPx)
        emailLabel?.setPadding(inputPaddingPx, 0, 0, labelBottomPaddingPx)
        categoryLabel?.setPadding(inputPaddingPx, 0, 0, labelBottomPaddingPx)
        featureLabel?.setPadding(inputPaddingPx, 0, 0, labelBottomPaddingPx)
        deviceLabel?.setPadding(inputPaddingPx, 0, 0, labelBottomPaddingPx)
        driveProModelLabel?.setPadding(inputPaddingPx, 0, 0, labelBottomPaddingPx)
        fwVersionLabel?.setPadding(inputPaddingPx, 0, 0, labelBottomPaddingPx)
        snNumberLabel?.setPadding(inputPaddingPx, 0, 0, labelBottomPaddingPx)
        messageLabel?.setPadding(inputPaddingPx, 0, 0, labelBottomPaddingPx)

        nameInput?.setPadding(inputPaddingPx, 0, inputPaddingPx, 0)
        emailInput?.setPadding(inputPaddingPx, 0, inputPaddingPx, 0)
        snInput?.setPadding(inputPaddingPx, 0, inputPaddingPx, 0)
        messageInput?.setPadding(inputPaddingPx, 0, inputPaddingPx, 0)

        categorySpinner?.setPadding(spinnerPaddingPx, 0, spinnerPaddingPx, 0)
        featureSpinner?.setPadding(spinnerPaddingPx, 0, spinnerPaddingPx, 0)
        deviceSpinner?.setPadding(spinnerPaddingPx, 0, spinnerPaddingPx, 0)

        driveProModelInput?.setPadding(inputPaddingPx, 0, inputPaddingPx, 0)
        // The firmware field alone gets extra top padding.
        fwVersionInput?.setPadding(inputPaddingPx, dpToPx(24f).toInt(), inputPaddingPx, 0)

        val inputTextSize = 36f / 100f * 45f
        nameInput?.textSize = inputTextSize
        emailInput?.textSize = inputTextSize
        snInput?.textSize = inputTextSize
        messageInput?.textSize = inputTextSize
        driveProModelInput?.textSize = inputTextSize
        fwVersionInput?.textSize = inputTextSize

        snInfoIcon?.setPadding(labelBottomPaddingPx, 0, labelBottomPaddingPx, dpToPx(5f).toInt())

        // Assumes the host is MainActivity; any other host makes this cast throw.
        context?.let {
            val title: String = it.getString(R.string.drawer_feedback)
            (activity as MainActivity).toolbarTitle?.text = title
        }

        return rootView
    }

    /**
     * For each network whose NetworkInfo reports TYPE_WIFI, the process is bound to it, so with
     * several Wi-Fi networks the last one in allNetworks wins. A network whose info lookup throws
     * is treated as non-Wi-Fi.
     */
    override fun onDestroy() {
        super.onDestroy()

        context?.let {
            val connectivityManager = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            connectivityManager.allNetworks.forEach { network ->
                val networkInfo: NetworkInfo? = try {
                    connectivityManager.getNetworkInfo(network)
                } catch (ex: Exception) {
                    null
                }

                if (networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                    connectivityManager.bindProcessToNetwork(network)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back always navigates to nav_home rather than popping the back stack; the callback is
        // tied to viewLifecycleOwner, so it is removed with the view.
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true /* enabled by default */) {
            override fun handleOnBackPressed() {
                NavHostFragment.findNavController(this@FeedbackFragment)
                    .navigate(R.id.nav_home,
                        null,
                        null)
            }
        }
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, callback)

        progressBar?.visibility = View.VISIBLE

        // launch returns at once, so the next line runs straight after prepareFeedbackData is
        // started on the IO dispatcher, not after it finishes.
        CoroutineScope(Dispatchers.IO).launch { prepareFeedbackData(this@FeedbackFragment) }

        progressBar?.visibility = View.INVISIBLE
    }


    /**
     * Strips leading and trailing control and space characters plus every dash. An empty value is
     * accepted, since the serial is optional; anything else must be exactly 10 characters.
     * "123456-7890" gives true, and "12345" gives false, with an error dialog only when
     * shouldAlert is set and an activity is attached.
     */
    fun validateSn(shouldAlert: Boolean): Boolean {
        val phone = snInput?.text.toString().trim { it <= ' ' }.replace("-", "")
        if (phone.isEmpty()) {
            return true
        }

        if (phone.length != 10) {

            if(shouldAlert && activity != null) {
                AlertDialog.Builder(requireActivity())
                    .setTitle(
                        requireActivity().resources.getString(R.string.framework_error)
                    )
                    .setMessage(
                        requireActivity().resources.getString(R.string.framework_invalid_sn)
                    )
                    .setPositiveButton(requireActivity().getString(R.string.framework_confirm),
                        DialogCancelListener.FEEDBACK_9)
                    .setCancelable(true)
                    .show()
            }
            return false
        }

        return true
    }

    fun isNameValid(): Boolean {
        return !TextUtils.isEmpty(nameInput?.text.toString().trim { it <= ' ' })
    }

    /**
     * Requires non-empty trimmed text that fully matches Patterns.EMAIL_ADDRESS.
     */
    fun isEmailValid(): Boolean {
        val str: String = emailInput?.text.toString().trim { it <= ' ' }
        return !TextUtils.isEmpty(str) && Patterns.EMAIL_ADDRESS.matcher(str).matches()
    }

    fun isMessageValid(): Boolean {
        return !TextUtils.isEmpty(messageInput?.text.toString().trim { it <= ' ' })
    }

    /**
     * Any position other than 1–4, including 0 and Spinner.INVALID_POSITION, uses the Wi-Fi
     * problem array; the selection is reset to 0 after the adapter is replaced.
     */
    fun updateFeatureSpinner(selectedPosition: Int) {
        context?.let {
            featureSpinner?.adapter = ArrayAdapter(
                    requireContext(),
                    R.layout.support_simple_spinner_dropdown_item,
                    getStringArray(
                            when (selectedPosition) {
                                1 -> R.array.feedback_feature_items_for_live_view
                                2 -> R.array.feedback_feature_items_for_browse_file
                                3 -> R.array.feedback_feature_items_for_device_settings
                                4 -> R.array.feedback_feature_items_for_others_issues
                                else -> R.array.feedback_feature_items_for_wifi_problem
                        }
                    )
            )
        }
        featureSpinner?.setSelection(0)
    }

    /**
     * Returns a one-blank-item array when detached, so adapters still get a non-null list.
     */
    fun getStringArray(resId: Int): Array<String> {
        return context?.resources?.getStringArray(resId) ?: arrayOf("")
    }

    /**
     * Uppercases only the first character and keeps the rest: "pixel 7" becomes "Pixel 7", and an
     * empty string gives "".
     */
    fun capitalize(str: String): String {
        if(str.isNullOrEmpty())
            return ""

        val charCapitalize = if(Character.isUpperCase(str.get(0))){
            str.get(0)
        } else{
        try {
            Character.toUpperCase(str.get(0))
        } catch (e: Exception){
            str.get(0)
        }}

        return charCapitalize + str.substring(1)
    }

    /**
     * Hash-map key order; positions here must match the device spinner's adapter, which was built
     * from the same call.
     */
    fun getDeviceNames(): Array<String> {
        return deviceMap.keys.toTypedArray()
    }

    // Escapes user-entered text placed inside the hand-built JSON request.
    private fun jsonEscape(value: Any?): String {
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again; a"b becomes a\"b.
        return value.toString()
            .replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
    }

    /**
     * Re-runs all four checks after any edit, so a change in one field can disable the button
     * because of another; the null guard covers edits made before sendButton is assigned.
     */
    inner class ValidationTextWatcher(view: View) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            if(sendButton == null){
                return
            }
            setSendEnabled(isNameValid() && isEmailValid() && validateSn(false) && isMessageValid())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Unregisters itself while rewriting the text so its own setText calls do not re-enter it, and
     * re-registers at the end.
     */
    inner class PhoneFormatTextWatcher(val editText: EditText) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // Limits the serial number to 11 characters and keeps a '-' after the sixth one.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val out = s ?: ""
            editText.removeTextChangedListener(this)
            // 11 characters fits the 10 serial characters plus the one dash.
            if (out.length > 11) {
                editText.setText(out.subSequence(0, 11))
            }
            // An empty field switches to the plain text input type; any content switches to the
            // number input type.
            if (out.isEmpty()) {
                editText.inputType = InputType.TYPE_CLASS_TEXT
            } else {
                editText.inputType = InputType.TYPE_CLASS_NUMBER
            }
            // Typing a seventh digit into "123456" (before is 0, no dash) gives "123456-7".
            // Deleting back to "123456-" (before > 0, trailing dash) strips every dash, leaving
            // "123456".
            if (out.length > 6) {
                if (before > 0 && out[out.length - 1] == '-') {
                    val temp = out.toString().replace("-", "")
                    editText.setText(temp)
                }
                if (before == 0 && !out.toString().contains("-")) {
                    val stringTemp = StringBuffer(out)
                    stringTemp.insert(6, "-")
                    editText.setText(stringTemp)
                }
            }
            // setText moves the cursor, so it is put back at the end of the field.
            val length = editText.text.toString().length
            editText.setSelection(length)
            editText.addTextChangedListener(this)
        }

        /**
         * Same checks as ValidationTextWatcher; validateSn reads the already reformatted text.
         */
        override fun afterTextChanged(s: Editable?) {
            if(sendButton == null){
                return
            }
            setSendEnabled(isNameValid() && isEmailValid() && validateSn(false) && isMessageValid())
        }
    }

    inner class CategorySelectedListener : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            updateFeatureSpinner(position)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    inner class DeviceSelectedListener : AdapterView.OnItemSelectedListener {

        /**
         * Positions come from the adapter built from getDeviceNames, and the bound check skips a
         * position beyond the current key list. The model drops every "A", so "AB1A" becomes "B1",
         * and the firmware goes through VersionUtils.normalize.
         */
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            var index: Int? = position
            if(index == null || index >= getDeviceNames().size){
                return
            }
            val deviceName = getDeviceNames()[index]
            if(deviceMap.containsKey(deviceName)){
                val deviceInfo: List<String>? = deviceMap[deviceName]
                if(deviceInfo != null && deviceInfo!!.size == 3) {
                    driveProModelInput?.setText(deviceInfo!![0].replace("A", ""))
                    fwVersionInput?.setText(VersionUtils.normalize(deviceInfo!![1]))
                    Log.d(TAG, "WO: " + deviceInfo!![2])
                    woInfo = deviceInfo!![2]
                }
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    /**
     * Only the serial branch has a visible effect: validateSn(true) can show the invalid-serial
     * dialog, while the other results are discarded.
     */
    inner class FocusChangeHandler(val target: View) : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (!hasFocus) {
                when {
                    target.id == R.id.input_name -> isNameValid()
                    target.id == R.id.input_email -> isEmailValid()
                    target.id == R.id.input_message -> isMessageValid()
                    target.id == R.id.input_sn -> validateSn(true)
                }
            }
        }
    }

    /**
     * Ignores data until a CName element whose text is "Car Video Recorders" appears. After that,
     * the first text of CType and WebCatNo is stored as service_type and service_category. Each
     * key is removed once found, so only its first occurrence counts, and the walk stops when both
     * are found. It returns true only then. On a parse or IO error the defaults are written over
     * anything found, and msg.data is set in every case.
     */
    fun parseXmlResponse(msg: android.os.Message, xmlString: String): Boolean{
        val keywordMap = HashMap<String, String>()

        keywordMap.put("CType", "service_type")
        keywordMap.put("WebCatNo", "service_category")

        val bundle = android.os.Bundle()
        var varBool = false
        var currentTag: String? = null
        var parseFailed = false
        try {
            val factory = XmlPullParserFactory.newInstance()
            factory.isNamespaceAware = true
            val parser = factory.newPullParser()

            parser.setInput(StringReader(xmlString))

            var eventType: Int = parser.eventType

            // A break inside the for loop exits only that loop; the break when keywordMap is empty
            // exits this do-while.
            do {
                val tagName: String? = parser.name

                when (eventType) {
                    XmlPullParser.START_TAG -> currentTag = tagName
                    // Clearing the tag on END_TAG makes whitespace text between elements go
                    // unattributed.
                    XmlPullParser.END_TAG -> currentTag = null
                    XmlPullParser.TEXT -> {
                        if (currentTag != null) {
                            val varString = parser.text
                            if (varBool) {
                                for (key in keywordMap.keys) {
                                    if (currentTag!!.equals(key)) {
                                        Log.d(TAG, "Test: " + key + ", " + keywordMap[key] + ", " + varString)
                                        bundle.putString(keywordMap[key], varString)
                                        keywordMap.remove(key)
                                        break
                                    }
                                }
                                if (keywordMap.isEmpty()) {
                                    break
                                }
                            } else {
                                if ("CName".equals(currentTag) && "Car Video Recorders".equals(
                                                varString
                                        )) {
                                    varBool = true
                                }
                            }
                        }
                    }
                }
                eventType = parser.next()

            } while (eventType != XmlPullParser.END_DOCUMENT)
        } catch (e: XmlPullParserException) {
            e.printStackTrace()
            parseFailed = true
        } catch (e: IOException) {
            e.printStackTrace()
            parseFailed = true
        }

        if (parseFailed) {
            bundle.putString("service_type", defaultServiceType)
            bundle.putString("service_category", defaultServiceCategory)
        }

        msg.data = bundle

        return keywordMap.isEmpty()
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the fragment. The view and Toast work below needs that to be the main thread.
     */
    @JvmField
    val handler = object : Handler() {
        override fun handleMessage(msg: android.os.Message) {
            super.handleMessage(msg)

            // -1 is failure, 0 builds and sends the request from msg.data, and 1 is success.
            when(msg.what){
                -1 -> {
                    progressBar?.visibility = View.INVISIBLE

                    context?.let {
                        Toast.makeText(
                                it,
                                R.string.framework_feedback_send_error,
                                Toast.LENGTH_LONG
                        ).show()
                    }
                }
                0 -> {

                    // Builds FileLog as its own JSON object, Base64-encoded into DataModel, and
                    // sends the message text Base64-encoded as LocalProb. Name, email, model,
                    // firmware and the dash-less uppercased serial go through jsonEscape, and the
                    // SSID has its quotes removed. Category and feature labels come from position
                    // keys: category 2 with feature 3 looks up "2-3", and an unknown key gives "".
                    // Request reads like "App v1.0 OS version: 33 device name: Acme X1".
                    val requestBody = { serviceType: String?, serviceCategory: String? ->
                        var app_version : String? =  context?.let { context ->
                            try {
                                // Version name for Request; "-" if the package lookup fails, and
                                // null, printed as "null", when no context is attached.
                                val pInfo: PackageInfo =
                                    context.packageManager.getPackageInfo(context.packageName, 0)
                                pInfo.versionName
                            } catch (e: PackageManager.NameNotFoundException) {
                                e.printStackTrace()
                                "-"
                            }
                        }

                        val manufacturer = Build.MANUFACTURER
                        val model = Build.MODEL
                        val deviceName = if (model.startsWith(manufacturer)) capitalize(model)
                            else capitalize(manufacturer) + " " + model

                        val versionNumber: String = Build.VERSION.SDK_INT.toString()
                        val currentLocale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // On API 24 and later the first LocaleList entry gives the
                                // country; FileLog's Country uses the same rule in its own
                                // expression.
                                LocaleList.getDefault()[0]
                        } else {
                                Locale.getDefault()
                        }
                        val terrritory: String = currentLocale.country

                        val strDeviceDetails = "App v${app_version} " +
                            "OS version: $versionNumber" +
                            " device name: $deviceName"

                        if(terrritory.equals("jp", true)) {
                            // Case-insensitive match, so "JP" counts too; the change persists in
                            // the fields for any later send.
                            region = "日本"
                            isoCode = "jp"
                        }

                        val fileLog = "{\"Category\":\"" +
                            (hashMapOf(
                                "0" to "Wi-Fi問題",
                                "1" to "即時影像",
                                "2" to "檔案瀏覽",
                                "3" to "裝置設定",
                                "4" to "其他問題")["${categorySpinner?.selectedItemPosition}"] ?: "") +
                            "\",\"Model\":\"" + jsonEscape(driveProModelInput?.text) +
                            "\",\"Wifi_SSID\":\"" +
                            (if (activity != null) (requireActivity().applicationContext
                                .getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo.ssid
                            else "").replace("\"", "") +
                            "\",\"Wifi_BSSID\":\"" +
                            (if (activity != null) ((requireActivity().applicationContext.applicationContext
                                .getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo.bssid ?: "")
                            else "") +
                            "\",\"Feature\":\"" +
                            (hashMapOf(
                                "0-0" to "找不到Wi-Fi",
                                "0-1" to "無法建立連線",
                                "0-2" to "其他",
                                "1-0" to "無畫面",
                                "1-1" to "其他",
                                "2-0" to "沒有檔案",
                                "2-1" to "播放問題",
                                "2-2" to "下載問題",
                                "2-3" to "檔案分享",
                                "2-4" to "其他",
                                "3-0" to "設定無法保存",
                                "3-1" to "韌體更新",
                                "3-2" to "日期/時間問題",
                                "3-3" to "其他",
                                "4-0" to "記憶卡問題",
                                "4-1" to "檔案問題",
                                "4-2" to "電池問題",
                                "4-3" to "無法開機/關機",
                                "4-4" to "影像品質",
                                "4-5" to "其他")["${categorySpinner?.selectedItemPosition}-${featureSpinner?.selectedItemPosition}"] ?: "") +
                            "\",\"Language\":\"" + Locale.getDefault().language +
                            "\",\"Device_SSID\":\"" + deviceSpinner?.selectedItem +
                            "\",\"Command_Flow\":[" + commandFlow +
                            "],\"WOInfo\":\"" + woInfo +
                            "\",\"Country\":\"" +
                            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) LocaleList.getDefault()[0]
                            else Locale.getDefault()).country +
                            "\",\"FwVersion\":\"" + jsonEscape(fwVersionInput?.text) +
                            "\"}"

                        "{\"DataModel\":{\"CustName\":\"" + jsonEscape(nameInput?.text) +
                            "\",\"CustEmail\":\"" + jsonEscape(emailInput?.text) +
                            "\",\"Region\":\"" + region +
                            "\",\"ISOCode\":\"" + isoCode +
                            "\",\"Request\":\"" + strDeviceDetails +
                            "\",\"SrvType\":\"" + serviceType +
                            "\",\"SrvCategory\":\"" + serviceCategory +
                            "\",\"ProductName \":\"" + "DrivePro" +
                            "\",\"SerialNo\":\"" +
                            jsonEscape(snInput?.text.toString().replace("-", "").uppercase(Locale.getDefault())) +
                            "\",\"LocalProb\":\"" +
                            Base64.encode(messageInput?.text.toString().toByteArray(Charsets.UTF_8)) +
                            "\",\"FileLog\":\"" + Base64.encode(fileLog.toByteArray(Charsets.UTF_8)) +
                            "\"}}"
                        }


                    // A missing bundle key gives null, which the string building writes as "null"
                    // in SrvType or SrvCategory.
                    if(msg.data != null){
                        val requestString = requestBody(
                            msg.data.getString("service_type"),
                            msg.data.getString("service_category")
                        )

                        // When openConnection2 returns null it has already posted a -1 message;
                        // otherwise the request is handed to NetworkTaskRunnable on a new thread,
                        // with this fragment and 1 as its last arguments.
                        openConnection2("$feedbackServer/Service/SMSService.svc/webssl/ServiceMailCaseAdd")?.let {
                            Thread(NetworkTaskRunnable(it, requestString, this@FeedbackFragment, 1)).start()
                        }
                    }
                }
                // Clearing the message fires ValidationTextWatcher, whose failed message check
                // disables the send button again.
                1 -> {
                    progressBar?.visibility = View.INVISIBLE

                    context?.let {
                        Toast.makeText(
                                it,
                                R.string.framework_feedback_send_success,
                                Toast.LENGTH_SHORT
                        ).show()
                    }

                    messageInput?.setText("")
                }
            }
        }
    }



    /**
     * sendMessage may be called from any thread; the -1 case then runs on the handler's looper.
     */
    fun notifyFailure() {
        val msg = android.os.Message()
        msg.what = -1
        handler.sendMessage(msg)
    }

    /**
     * Sets up a JSON POST with output enabled and 10-second read and connect timeouts; no
     * connection is made here. On an exception it posts the failure message and returns what it
     * has: null if parsing the URL or opening the connection failed, otherwise the partly
     * configured connection.
     */
    fun openConnection2(stringUrl: String): HttpURLConnection? {
        var urlConnection: HttpURLConnection? = null
        try {
            val url = URL(stringUrl)
            urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.requestMethod = "POST"
            urlConnection.setRequestProperty("content-type", "application/json")
            urlConnection.doOutput = true
            urlConnection.readTimeout = 10000
            urlConnection.connectTimeout = 10000
        } catch (e: Exception) {
            Log.d(TAG, "HttpURLConnection========================================================================")
            e.printStackTrace()
            notifyFailure()
            Log.d(TAG, "HttpURLConnection========================================================================")
        }
        return urlConnection
    }

    /**
     * Computes dp × 160 / 320 × density, which is half the usual scaling: 98 dp at density 2 gives
     * 98 px, and at density 3 gives 147 px. With no context the dp value is returned unchanged.
     */
    fun dpToPx(dp: Float): Float {
        val density = context?.resources?.displayMetrics?.density
        return if (density != null) {
            (dp * DisplayMetrics.DENSITY_DEFAULT / 320) * density
        } else dp
    }

    companion object {
        const val unusedCounter = 0
        private const val TAG = "FeedbackFragment"

        // The feedback server's address; the system property "feedback.server" points it at
        // another host, such as the feedback stand-in on this machine (README)
        @JvmField val feedbackServer: String = System.getProperty("feedback.server") ?: "https://www.feedback-service.example"
    }
}
