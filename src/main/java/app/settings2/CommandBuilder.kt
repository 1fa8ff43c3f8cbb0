package app.settings2

import app.device.DeviceConfig
import com.evlatra.cvr.enumeration.BrowseCommand
import com.evlatra.cvr.enumeration.Command
import com.evlatra.cvr.enumeration.CommandAltek
import com.evlatra.cvr.enumeration.CommandNewNovatek
import com.evlatra.cvr.enumeration.HomeCommand
import com.evlatra.cvr.enumeration.SettingsCommand

/**
 * Turns the app's command names (settings keys such as "wifi_password", or names such as
 * "MOVIE_REC") into the id the camera takes: the HTTP cmd of the new or old NOVATEK command set,
 * or the ALTEK packet id. A name the command set lacks gives "".
 */
object CommandBuilder {

    /** NOVATEK names that differ from the constant names of the command tables. */
    private val novatekNames = mapOf(
        "SNAPSHOT" to "SNAP_SHOT",
        "FORMAT_CARD" to "FORMAT_SDCARD",
        "GET_DELETE_FILE" to "DELETE_FILE",
        "GET_CONNECTED_LIST" to "GET_CONNECTED_IP",
        "FIRMWARE_UPGRADE" to "UPGRADE_FIRMWARE",
        "CARD_AVAILABLE" to "GET_SDCARD_AVAILABLE",
        "GET_ALL_SETTINGS" to "GET_ALL_SETTING",
        "TIMEZONE" to "TIME_ZONE"
    )

    /** ALTEK names that differ from CommandAltek's; a setting maps to its GET command. */
    private val altekNames = mapOf(
        "START_REC" to "VIDEO_START_RECORD",
        "STOP_REC" to "VIDEO_STOP_RECORD",
        "VIDEO_DOWNLOAD" to "VIDEO_DOWNLOAD_FILE",
        "GET_FILE_LIST" to "VIDEO_GET_FILE_LIST",
        "GET_PROTECTED_FILE_LIST" to "VIDEO_GET_PROTECT_FILE_LIST",
        "GET_FILE_INFO" to "VIDEO_GET_FILE_INFO",
        "GET_DELETE_FILE" to "VIDEO_DELETE_FILE",
        "FORMAT_CARD" to "SYS_FORMAT_SD_CARD",
        "TIMEZONE" to "SYS_GET_TIME_ZONE",
        "WIFI_SSID" to "WIFI_GET_SSID",
        "WIFI_PASSWORD" to "WIFI_GET_KEY",
        "RESOLUTION" to "VIDEO_GET_VIDEO_RESOLUTION",
        "EXPOSURE_VALUE" to "VIDEO_GET_EXPOSURE_STATUS",
        "VIDEO_LENGTH" to "VIDEO_GET_CLIP_LENGTH",
        "MICROPHONE" to "VIDEO_GET_VOICE_RECORD_STATUS",
        "DATE_FORMAT" to "SYSTEM_GET_DATE_TIME_FORMAT",
        "G_SENSOR" to "SYS_GET_GSENSOR",
        "VOLUME" to "SYS_GET_SPEAKER",
        "AUTO_DISPLAY_OFF" to "SYS_GET_LCD_AUTO_SHUTDOWN_VALUE"
    )

    /** The settings (5001+) and device info (7001+) ids that SettingsKeys names. */
    private val settingTags = (5001..5099) + (7001..7099)

    /**
     * Matches only elements with no child tags and no attributes; \1 makes the closing tag repeat
     * the opening name.
     */
    private val leafRegex = Regex("<(\\w+)>([^<>]*)</\\1>")

    /** Id of the command that runs or reads [name]. */
    @JvmOverloads
    fun build(name: String, vendor: String = DeviceConfig.vendor,
              isNewCmdSet: Boolean = DeviceConfig.getActiveConfig().isNewCmdSet): String =
        commandId(name, vendor, isNewCmdSet, false)

    fun buildCommand(name: String, vendor: String = DeviceConfig.vendor,
                     isNewCmdSet: Boolean = DeviceConfig.getActiveConfig().isNewCmdSet) = build(name, vendor, isNewCmdSet)

    fun getCommand(name: String, vendor: String = DeviceConfig.vendor,
                   isNewCmdSet: Boolean = DeviceConfig.getActiveConfig().isNewCmdSet) = build(name, vendor, isNewCmdSet)

    /** Id of the command that writes setting [name], e.g. 5024 for "time" where 5023 reads it. */
    fun buildSetCommand(name: String, vendor: String, isNewCmdSet: Boolean): String =
        commandId(name, vendor, isNewCmdSet, true)

    /**
     * The vendor is compared exactly: only "ALTEK" takes the packet path, and every other value is
     * handled as NOVATEK.
     */
    private fun commandId(name: String, vendor: String, isNewCmdSet: Boolean, set: Boolean): String {
        val upper = name.uppercase()
        // ALTEK ids come from CommandAltek alone; isNewCmdSet is not read on this path.
        if (vendor == "ALTEK") {
            // For a write, _GET_ becomes _SET_, e.g. WIFI_GET_SSID becomes WIFI_SET_SSID. A name
            // without _GET_ stays as it is.
            val constant = (altekNames[upper] ?: upper).let { if (set) it.replace("_GET_", "_SET_") else it }
            // CommandAltek's ordinal field holds the packet id, not the declaration index
            return enumValues<CommandAltek>().firstOrNull { it.name == constant }?.ordinal?.toString() ?: ""
        }
        // Matched against the lower-cased name, so "WIFI_PASSWORD" finds the tag whose settings
        // key is "wifi_password". Each call scans up to 198 tags.
        val tag = settingTags.firstOrNull { SettingsKeys.toSettingKey(it.toString(), isNewCmdSet) == name.lowercase() }
        // Write ids rest on every write tag sitting one above its read tag.
        if (tag != null) return (if (set) tag + 1 else tag).toString()
        val constant = novatekNames[upper] ?: upper
        // A write looks only for SET_ names. A read tries the bare name before GET_, so where both
        // exist the bare one wins.
        val id = if (set) novatekId("SET_$constant", isNewCmdSet)
                 else novatekId(constant, isNewCmdSet) ?: novatekId("GET_$constant", isNewCmdSet)
        return id?.toString() ?: ""
    }

    private fun novatekId(constant: String, isNewCmdSet: Boolean): Int? {
        // For the old set the tables are tried in order: settings, then home, then browse, and the
        // first that knows the name wins.
        val command: Command? = if (isNewCmdSet) CommandNewNovatek.forName(constant)
            else SettingsCommand.forName(constant) ?: HomeCommand.forName(constant) ?: BrowseCommand.forName(constant)
        return command?.id
    }

    /** The leaf elements of a NOVATEK reply by tag: Cmd, Status, Value, String ... */
    fun parseResponse(response: String): Map<String, String> =
        leafRegex.findAll(response).associate { it.groupValues[1] to it.groupValues[2] }

    /** True when the reply answers [command] with status 0. */
    fun isResponseValid(command: String, response: Map<String, String>): Boolean =
        response["Cmd"] == command && response["Status"] == "0"
}
