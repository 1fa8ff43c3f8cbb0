/*
 * Picks a tutorial layout from the "select_model" fragment argument, wires the help and next
 * controls, and sets the toolbar title each time the fragment resumes. Model codes are first
 * mapped to a type string and the type to a layout, so several models share one layout.
 * Separately, showWifiPasswordNotification builds a high-priority notification and posts it on
 * "channel_wifi", creating that channel first on Android O and later.
 */
package com.evlatra.cvr.setup

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.fragment.app.Fragment
import app.settings.SettingClickListener
import app.ui.ViewClickListener
import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity
import kotlin.jvm.internal.Ref

class TutorialFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Shared holder so the help listener reads the selected model
        val selectModel = Ref.ObjectRef<String>()
        // A missing argument becomes "", which falls to the else branch; for example, no argument
        // gives "type_with_panel" and tutorial_dp_with_panel, while "DP5560" gives "type_scooter"
        // and tutorial_dp_scooter.
        selectModel.element = arguments?.getString("select_model") ?: ""
        val type = when(selectModel.element) {
            "DP50" -> "type_without_panel"
            "DP5540" -> "type_without_panel"
            "DP5560" -> "type_scooter"
            "DP620" -> "type_dualcam"
            else -> "type_with_panel"
        }
        val layout = when(type) {
            "type_with_panel" -> R.layout.tutorial_dp_with_panel
            "type_without_panel" -> R.layout.tutorial_dp_without_panel
            "type_scooter" -> R.layout.tutorial_dp_scooter
            "type_dualcam" -> R.layout.tutorial_dualcam
            else -> R.layout.tutorial_dp_without_panel
        }
        val view = inflater.inflate(layout, container, false)
        val tvHelpGuide = view.findViewById<TextView>(R.id.tv_help)
        // The help listener gets the Ref holder itself rather than the string.
        tvHelpGuide.setOnClickListener(SettingClickListener(this, selectModel))
        val nextBtn = view.findViewById<TextView>(R.id.btn_next)
        nextBtn.setOnClickListener(ViewClickListener(this))
        // The default_password_text view is looked up only for non-dualcam layouts; the text is
        // parsed with Html.fromHtml so markup in the string resource is rendered.
        if (type != "type_dualcam") {
            val tvDefaultPassword: TextView = view.findViewById(R.id.default_password_text)
            tvDefaultPassword.text = Html.fromHtml(getString(R.string.default_password))
        }
        return view
    }

    /**
     * The title is reset on every resume so it shows again when returning from another screen, and
     * it falls back to "" when there is no context.
     */
    override fun onResume() {
        super.onResume()
        (activity as MainActivity).toolbarTitle?.text = context?.resources?.getString(R.string.wifi_connecting_tutorial_steps_title) ?: ""
    }

    fun showWifiPasswordNotification() {
        // Android reads the pattern as off/on durations in milliseconds: wait 400 ms, then vibrate
        // 500 ms.
        val mVibrate: LongArray = longArrayOf(400L, 500L)
        // Below O the builder takes no channel; from O on it needs the "channel_wifi" id, which
        // must match the channel created before notify.
        val notificationBuilder: NotificationCompat.Builder? = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            NotificationCompat.Builder(requireActivity())
        } else {
            context?.let {
                NotificationCompat.Builder(it, "channel_wifi")
            }
        }
        notificationBuilder?.setContentTitle(context?.resources?.getString(R.string.notify_please_enter_wifi_password_title))
        val bm1: Bitmap? = BitmapFactory.decodeResource(activity?.resources, R.mipmap.ic_launcher)
        notificationBuilder?.setLargeIcon(bm1)
        notificationBuilder?.setSmallIcon(R.drawable.ic_home_cam_white)
        val simpleTitle: String? = context?.resources?.getString(R.string.notify_please_enter_wifi_password_content)
        val str = "12345678"
        // The fixed value in str is substituted into the format placeholder of the content string.
        notificationBuilder?.setContentText(java.lang.String.format(simpleTitle, str))
        notificationBuilder?.setVibrate(mVibrate)
        notificationBuilder?.setPriority(NotificationCompat.PRIORITY_HIGH)
        val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists leaves the existing channel in place, so
            // running this on every call is allowed.
            notificationManager.createNotificationChannel(NotificationChannel("channel_wifi", "MyChannel", NotificationManager.IMPORTANCE_HIGH))
        }
        // Every call uses id 1, so a new post replaces the previous notification instead of
        // stacking.
        notificationManager.notify(1, notificationBuilder?.build())
    }

    companion object {
        const val INITIAL_VALUE = 0
    }

}
