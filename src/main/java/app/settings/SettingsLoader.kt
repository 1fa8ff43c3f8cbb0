/*
 * Loads a camera's settings into a SettingsViewModel. For the NOVATEK vendor it first sends a card
 * query and keeps the capacity from that reply, then requests all settings and turns each matching
 * tag into a key and a value. Most keys are stored in settingValues as ObservableFields, while
 * language, date_format and time_format set view-model fields that are combined after the loop.
 * The card query has to come first, because card_capacity formatting reads cardCapacity. Loading
 * is posted true at the start and false only after loadSettings has run.
 */
package app.settings

import androidx.databinding.ObservableField
import app.device.DeviceConfig
import app.net.Analytics
import app.settings2.CommandBuilder
import app.settings2.SettingsKeys
import app.settings2.formatVersion
import java.util.regex.Pattern

suspend fun loadAllSettings(viewModel: SettingsViewModel) {
    // This is posted before any command is sent, so the loading state covers both device round
    // trips.
    viewModel.loading.postValue(true)

    if (DeviceConfig.vendor == "NOVATEK") {
        // Handle Novatek card info
        viewModel.sendCommand(CommandBuilder.build("card_available", isNewCmdSet = viewModel.isNewCmdSet()))
            .let {
                // Each match is an opening tag, a value made of word characters, dashes, pipes,
                // dots or colons, and then a closing tag.
                val matcher = Pattern.compile("<(\\/?)(\\w+)[^>]*(\\/?)>+([-|\\w|\\.\\:]+)<(\\/?)(\\w+)[^>]*(\\/?)>+").matcher(it)
                try {
                    while (matcher.find()) {
                        val xmlTag = matcher.group()
                        // The name is the text between the first "<" and the first ">", so
                        // "<Value>1024</Value>" gives the name "Value" and the value "1024".
                        val name = xmlTag.substring(xmlTag.indexOf("<") + 1, xmlTag.indexOf(">"))
                        val value = xmlTag.substring(xmlTag.indexOf(">") + 1, xmlTag.indexOf("</"))
                        if (name.contains("Value")) {
                            // Only the first tag whose name contains "Value" is used. If its value
                            // is not a number, toLong throws, the catch below swallows it and
                            // cardCapacity keeps its old value.
                            viewModel.cardCapacity = value.toLong()
                            break
                        }
                    }
                } catch (_: Exception) {}
            }

        // Fetch all settings
        viewModel.sendCommand(CommandBuilder.build("Get_All_SETTINGS", DeviceConfig.vendor, viewModel.isNewCmdSet())).let {
            val matcher = Pattern.compile("<(\\/?)(\\w+)[^>]*(\\/?)>+([-|\\ \\w|\\@\\[\\]\\^\\~\\\\]+)<(\\/?)(\\w+)[^>]*(\\/?)>+").matcher(it)
            while (matcher.find()) {
                val xmlTag = matcher.group()
                // Only tags containing cmdStringName are parsed. All other matches are ignored.
                if (xmlTag.contains(viewModel.cmdStringName)) {
                    val rawValue = viewModel.tagRegex.replace(xmlTag, "")
                    try {
                        // The key is the text before the first underscore and the value is
                        // everything after it, so "12_3" gives key "12" and value "3". With no
                        // underscore, substring(0, -1) throws and the outer catch skips that tag.
                        val rawKey = rawValue.substring(0, rawValue.indexOf("_"))
                        val value = rawValue.substring(rawValue.indexOf("_") + 1, rawValue.length)
                        // How a raw key maps to a setting key depends on which command set is in
                        // use.
                        val key = SettingsKeys.toSettingKey(rawKey, viewModel.isNewCmdSet())

                        when (key) {
                            "language" -> {
                                // Language only raises a flag when the value is "1". It is never
                                // stored in settingValues.
                                if (value == "1") viewModel.languageChanged = true
                            }
                            "resolution" ->
                                if (DeviceConfig.model != "DP50" &&
                                    DeviceConfig.model != "DP130" &&
                                    DeviceConfig.model != "DP200" &&
                                    DeviceConfig.model != "DP550") {
                                    // For the four models listed above, no resolution entry is
                                    // written at all.
                                    viewModel.settingValues[key] = ObservableField(viewModel.findResolutionIndex(value))
                                }
                            "firmware_version" -> {
                                val formattedFwVersion = value.formatVersion()
                                val currentModel : String
                                val currentCond : String
                                // When the device is connected and selectedMode is 1, the model
                                // code and firmware version are used. Otherwise the model name and
                                // version are used.
                                if(viewModel.isDeviceConnected() && DeviceConfig.selectedMode == 1){
                                    currentModel = DeviceConfig.modelCode
                                    currentCond = DeviceConfig.firmwareVersion
                                } else {
                                    currentModel = DeviceConfig.model ?: ""
                                    currentCond = DeviceConfig.version
                                }
                                if (viewModel.isFirmwareNewer(currentModel, currentCond)) {
                                    viewModel.settingValues[key] = ObservableField(viewModel.formatFirmwareVersion(formattedFwVersion))
                                } else {
                                    // When the firmware is not newer, a formatted version of "0"
                                    // is shown as an empty string.
                                    viewModel.settingValues[key] = if (formattedFwVersion != "0") ObservableField(formattedFwVersion) else ObservableField("")
                                }
                            }
                            "card_capacity" -> {
                                // This uses the cardCapacity read by the earlier card query. A
                                // value of "0" is shown as an empty field.
                                val capacityValue = if (value == "0") ObservableField("") else viewModel.formatCardCapacity(viewModel.cardCapacity, value.toLong())
                                viewModel.settingValues[key] = capacityValue
                            }
                            "date_format" -> {
                                // Only the number is kept here. A non-numeric value throws and the
                                // outer catch skips the tag.
                                viewModel.dateFormat = value.toInt()
                            }
                            "time_format" -> {
                                viewModel.timeFormat = value.toInt()
                            }
                            else -> {
                                viewModel.settingValues[key] = ObservableField(value)
                            }
                        }
                        // This has its own catch, so a failure while recording crash keys does not
                        // affect the value already stored.
                        try {
                            if (key == "speed_unit" && value == "1") viewModel.updateSpeedOptions(1)
                            if (key != "") {
                                // Keys that were not stored, such as time_format, are read as an
                                // empty string.
                                val fieldValue = viewModel.settingValues[key]?.get() ?: ""
                                if (viewModel.shouldPersist(key))
                                    Analytics.setCrashKey(key, fieldValue)
                            }
                        } catch (_: Exception) {}
                    } catch (_: Exception) {}
                }
            }
            // Combine the parsed date format and time format into a single display value.
            val isNovatek = DeviceConfig.vendor == "NOVATEK"
            // This maps a date format and a time format to one index from 0 to 5, date index times
            // two plus one when the time format is not 0. For example, date 1 with time 0 gives 2.
            var uiDarkCameraFormat = viewModel.dateFormat
            if(isNovatek) {
                if (viewModel.dateFormat == 0){
                    if (viewModel.timeFormat == 0) uiDarkCameraFormat=0
                    else uiDarkCameraFormat=1
                }
                else if (viewModel.dateFormat == 1){
                    if (viewModel.timeFormat == 0)uiDarkCameraFormat=2
                    else uiDarkCameraFormat=3
                }
                else {
                    if (viewModel.timeFormat == 0)uiDarkCameraFormat=4
                    else uiDarkCameraFormat=5
                }
            } else {
                if (viewModel.timeFormat != -1) {
                    if (viewModel.dateFormat == 0){
                        if (viewModel.timeFormat == 1)uiDarkCameraFormat=0
                        else uiDarkCameraFormat=1
                    }
                    else if (viewModel.dateFormat == 1){
                        if (viewModel.timeFormat == 1)uiDarkCameraFormat=2
                        else uiDarkCameraFormat=3
                    }
                    else {
                        if (viewModel.timeFormat == 1)uiDarkCameraFormat=4
                        else uiDarkCameraFormat=5
                    }
                }
            }
            val uiDateTimeFormat = uiDarkCameraFormat.toString()
            // This runs after the loop, so it replaces any earlier date_format entry with the
            // combined index.
            viewModel.settingValues["date_format"] = ObservableField(uiDateTimeFormat)
        }
    }

    // This runs for every vendor, including those that skip the device commands.
    viewModel.loadSettings()
    viewModel.loading.postValue(false)
}
