package callback

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/**
 * Results of MainActivity's launchers that need no handling here: the screens that launch them
 * check the Wi-Fi state and the permissions again when they resume.
 */
object LauncherCallbacks {
    @JvmField
    val SETTINGS_RESULT = ActivityResultCallback<ActivityResult> { }

    @JvmField
    val PERMISSION_RESULT = ActivityResultCallback<Boolean> { }

    @JvmField
    val STORAGE_PERMISSION_RESULT = ActivityResultCallback<Boolean> { }
}
