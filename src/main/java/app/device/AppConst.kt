package app.device

import android.os.Environment
import java.io.File
import java.util.regex.Pattern

/**
 * Constants shared by the home, browser and trim screens.
 */
object AppConst {
    // Shown for a duration of zero or less
    const val EMPTY_TIME = "00:00"

    /**
     * How long after its start an emergency recording still counts as running, in ms: 311 s, the
     * emergency timeout of the older dual-cam code, after which the flag was cleared even if no
     * end message came.
     */
    const val EMR_INTERVAL = 311000L
    /**
     * These three hold the same 311000 ms, so changing EMR_INTERVAL moves all of them.
     */
    const val EMR_WINDOW_MS = EMR_INTERVAL
    // Wait for the second camera's EMR end before EMR_END is broadcast anyway
    const val emrCountdownMs = EMR_INTERVAL

    // Fields of the UDP discovery reply, e.g. "IP=192.168.0.1", "FW=01.26", "MODEL=DP200"; the
    // "KEY=" part is stripped by the caller.
    @JvmField val PATTERN_ALTEK_IP: Pattern = Pattern.compile("(?i)IP=\\d{1,3}(\\.\\d{1,3}){3}")
    /**
     * The pattern needs digits on both sides of a single dot, so searching "FW=1.2.3" finds only
     * "FW=1.2".
     */
    @JvmField val PATTERN_ALTEK_VERSION: Pattern = Pattern.compile("(?i)FW=\\d+\\.\\d+")
    /**
     * A \w run stops at a dash or space, so "MODEL=DP-200" gives just "MODEL=DP".
     */
    @JvmField val PATTERN_ALTEK_MODEL: Pattern = Pattern.compile("(?i)MODEL=\\w+")

    // The camera's fixed addresses; the system property "camera.host" points them at another host,
    // such as the camera stand-in on this machine (README)
    @JvmField val cameraHost: String? = System.getProperty("camera.host")
    /**
     * When the property is set, both vendors use the same host; when it is unset, each keeps its
     * own default.
     */
    @JvmField val NOVATEK_IP: String = cameraHost ?: "192.168.1.254"
    @JvmField val ALTEK_IP: String = cameraHost ?: "192.168.0.1"

    // Downloads and trimmed videos go to the app's folder below it
    val storageDir: File
        get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
}
