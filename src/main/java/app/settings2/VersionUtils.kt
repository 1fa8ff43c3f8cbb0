package app.settings2

/** Firmware version strings such as "1.2", "01.26" or "v1.2.3". */
object VersionUtils {

    /**
     * A number that orders versions: major * 10000 + minor * 100 + patch, so each part must stay
     * below 100. A missing part, or one that is not a number, counts as 0.
     */
    @JvmStatic
    fun parseVersion(version: String): Int {
        // Two zeros are appended so that short versions still have three parts: "v1.2" gives [1,
        // 2, 0, 0] and 10200. Every leading v is trimmed, and parts after the third are ignored.
        val parts = version.trimStart('v', 'V').split(".").map { it.toIntOrNull() ?: 0 } + listOf(0, 0)
        return parts[0] * 10000 + parts[1] * 100 + parts[2]
    }

    fun versionValue(version: String) = parseVersion(version)

    /** Drops a leading "v" and leading zeros, "V01.02" gives "1.2"; an all-zero version gives "0". */
    fun normalize(version: String): String {
        // Parts that are not numbers are kept as written, so "1.2b" stays "1.2b", and "" gives "".
        val parts = version.trimStart('v', 'V').split(".").map { it.toIntOrNull()?.toString() ?: it }
        return if (parts.all { it == "0" }) "0" else parts.joinToString(".")
    }

    /** True when [latest] is a higher version than [current]. */
    fun isUpdateAvailable(current: String, latest: String) = parseVersion(latest) > parseVersion(current)
}

fun String.readFwVer() = VersionUtils.parseVersion(this)

fun String.formatVersion() = VersionUtils.normalize(this)
