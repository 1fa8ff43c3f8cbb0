/*
 * Holds process-wide device state in one singleton: identity strings, protocol settings, the
 * settings lists, and a mode switch that picks the primary or secondary config, IP and name.
 * `parseDeviceInfo` fills the secondary fields from a device-info JSON object. When settings are
 * enabled, it also builds a config through `createConfig` and rebuilds `visibleSettings` from that
 * config's options. `createConfig` chooses the config class by reflection from `vendor` and
 * `version`, so both must be set before parsing.
 */
package app.device

import com.evlatra.cvr.settings.data.BaseConfig
import com.evlatra.cvr.settings.data.DefaultConfig
import com.evlatra.cvr.settings.data.SettingItem
import org.json.JSONObject
import java.util.Locale
import app.settings2.VersionUtils

object DeviceConfig {
    /* ---------- basic device info / flags ---------- */
    @JvmField
    var model          = ""
    @JvmField
    var vendor         = "NOVATEK"
    @JvmField
    var version        = "0.0.0"
    @JvmField
    var firmwareVersion= "0.0.0"
    /**
     * Only the exact string "1" enables settings; the default "0" and any other value disable
     * them.
     */
    var settingsEnabled= "0"

    /* 0 = primary, 1 = secondary */
    @JvmField
    var selectedMode   = 0


    /* ---------- settings bookkeeping ---------- */
    var primaryConfig     : BaseConfig             = DefaultConfig()
    /**
     * Replaced by `parseDeviceInfo` only when settings are enabled; `primaryConfig` is never
     * reassigned in this object.
     */
    var secondaryConfig   : BaseConfig             = DefaultConfig()
    var settingItems      : ArrayList<SettingItem> = arrayListOf()
    /**
     * Cleared and rebuilt on each parse from the secondary config's options, always without
     * `wifi_ssid`.
     */
    var visibleSettings   : ArrayList<SettingItem> = arrayListOf()

    /* ---------- names / IPs ---------- */
    @JvmField
    var name              = ""                     // primary
    var productName       = ""                     // secondary

    @JvmField
    var modelCode         = "DP5540"
    @JvmField
    var protocol          = "http"
    @JvmField
    var liveViewProtocol  = "http"
    var ipAddress         = AppConst.NOVATEK_IP          // primary
    @JvmField
    var secondaryIp       = ""

    fun parseDeviceInfo(json: JSONObject) {
        // `JSONObject.get` throws when a key is absent, and the cast throws on a non-String value;
        // fields assigned before the failing key keep their new values.
        modelCode        = json["DP_MODEL"]           as String
        productName      = json["DP_Product_Name"]    as String
        firmwareVersion  = json["DP_FW_VER"]          as String
        liveViewProtocol = (json["TAG_DP_LIVEVIEW_PROTOCOL"] as String).lowercase(Locale.getDefault())

        if (isSettingsEnabled()) {
            visibleSettings.clear()
            // The argument is the model just parsed, but in the DP230 branch `createConfig`
            // ignores it and picks the class from `version`.
            secondaryConfig = createConfig(modelCode)
            secondaryConfig.getSettingsOptions().forEach { (k, v) ->
                if (k != "wifi_ssid") visibleSettings += SettingItem(k, v)
            }
        }
    }


    /* ---------- query helpers ---------- */
    fun isSettingsEnabled()      = settingsEnabled == "1"
    /**
     * Matches on the version prefix only, e.g. "50.2.1" gives true and "5.0" gives false.
     */
    fun isDp230Series()          = version.startsWith("49") || version.startsWith("50") || version.startsWith("51")
    fun supportsNewResolution()  = getActiveConfig().supportNewResolution(version)

    /** Model / firmware checks for a few settings keys; any other key gives `false` (not hidden) */
    fun isSettingHidden(key: String): Boolean = when (key) {
        "wifi_ssid" -> model == "DP5550"
                && isSettingsEnabled()
                && VersionUtils.versionValue(version) <= VersionUtils.versionValue("1.1.0")

        "image_flip" ->  !(
                (model == "DP5540" && VersionUtils.versionValue(version) >= VersionUtils.versionValue("1.2.0")) ||
                        model == "DP5541"
                )

        "reset"     -> !(
                (model == "DP5552" && VersionUtils.versionValue(version) >= VersionUtils.versionValue("3.1.1")) ||
                        (model == "DP5532" && VersionUtils.versionValue(version) >= VersionUtils.versionValue("2.0.4")) ||
                        (model == "DP5541" && VersionUtils.versionValue(version) >= VersionUtils.versionValue("2.3.3")) ||
                        (model == "DP5560" && VersionUtils.versionValue(version) >= VersionUtils.versionValue("1.2.1"))
                )

        else        -> false
    }


    /**
     * Any `selectedMode` other than 0 selects the secondary side; the three accessors share this
     * rule, so config, IP and name always come from the same side.
     */
    fun getActiveConfig()        = if (selectedMode == 0) primaryConfig else secondaryConfig
    fun getIp()                  = if (selectedMode == 0) ipAddress else secondaryIp
    fun getName()                = if (selectedMode == 0) name else productName

    fun setSecondaryIp(ip: String) { secondaryIp = ip }

    /* ---------- config factory ---------- */
    fun createConfig(model: String): BaseConfig = try {
        // With the default vendor and a DP230 version, the class name comes from the version
        // prefix; otherwise it is the model plus "Config", e.g. "DP5540" gives `DP5540Config` in
        // the settings data package.
        val className = when {
            vendor == "NOVATEK" && isDp230Series() -> {
                "com.evlatra.cvr.settings.data." + when {
                    version.startsWith("49") -> "DP230QConfig"
                    version.startsWith("50") -> "DP230QG2Config"
                    version.startsWith("51") -> "DP230QG3Config"
                    else             -> "DP230QG4Config"
                }
            }
            else -> "com.evlatra.cvr.settings.data.${model}Config"
        }
        // Needs a public no-argument constructor; a missing class, a failed constructor or a
        // failed cast all throw and are caught below.
        Class.forName(className).getConstructor().newInstance() as BaseConfig
    } catch (_: Exception) {
        // Every failure falls back to a default config, so callers always receive a usable
        // `BaseConfig`.
        DefaultConfig()
    }
}
