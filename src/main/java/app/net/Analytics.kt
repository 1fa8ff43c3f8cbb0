/*
 * Keeps process-wide diagnostic state in a key/value map and an ordered flow list. putValue,
 * putBoolean and addFlow fill that state, and buildReport turns it into one comma-separated report
 * line. The other members pass events, user properties, screen views and crash keys on to Firebase
 * Analytics and Crashlytics.
 */
package app.net

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import org.json.JSONObject

object Analytics {
    val values = HashMap<String, String>()
    val flows = ArrayList<String>()

    fun getCountryCode(): String {
        return try {
            // On API 24 and later the first entry of the default locale list is used; any
            // exception yields an empty code.
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList.getDefault().get(0)
            } else {
                Locale.getDefault()
            }
            locale.country
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Fields come in a fixed order, and a key that was never set prints as null in its slot; for
     * example, a missing ip gives null.
     */
    fun buildReport(context: Context): String {
        val report = StringBuilder()
        report.append("${values["phoneModel"]},")
        report.append("${values["date"]},")
        report.append("${getCountryCode()},")
        report.append("SDK${Build.VERSION.SDK_INT},")

        // When no model is cached, it is read from the saved connection history. Each entry
        // overwrites the previous one, so the last key in iteration order wins and stays cached
        // for later reports.
        if (values["dpModel"] == null) {
            var gotNewDpModel = false
            try {
                val hisStr = context.getSharedPreferences("CONNECTED_DP_WIFI_HISTORY", Context.MODE_PRIVATE).getString("KEY_STRING", "")
                val historyJSONobj = JSONObject(hisStr)
                val keys = historyJSONobj.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = historyJSONobj[key]
                    val historyJSONElement = JSONObject(value.toString())
                    values["dpModel"] = historyJSONElement["DP_MODEL"] as String
                }
                gotNewDpModel = true
            } catch (ignore: Exception) {

            }
            if (gotNewDpModel) {
                report.append("${values["dpModel"]?.replace("DP", "")},")
            }
        } else {
            report.append("${values["dpModel"]?.replace("DP", "")},")
        }

        // The four flags share one field, for example W1M0G1V0 followed by a comma.
        report.append("W" + flagValue("isWifiEnabled"))
        report.append("M" + flagValue("isMobileEnabled"))
        report.append("G" + flagValue("isGPSEnabled"))
        report.append("V" + flagValue("hasVPN") + ",")
        report.append("${values["ip"]},")
        report.append("${values["ssid"]},")

        if (values["exception"] != null) {
            report.append("7001_Err:" + substringAfterDot(values["exception"]!!) + ",")
        }

        if (values["socketErr"] != null) {
            report.append("SocketErr:" + substringAfterDot(values["socketErr"]!!) + ",")
        }

        if (values["statusCode_getInfo"] != null) {
            report.append("7001_cmd:" + values["statusCode_getInfo"] + ",")
        }

        if (values["noDpWifi"] != null) {
            report.append("DP_Wifi_UnAvailable:true,")
        }

        // Each flow is followed by an underscore, so flows a and b give Flow:a_b_ as the last
        // field, with no trailing comma.
        var flowStr = ""
        for (flow in flows) {
            flowStr += flow + "_"
        }
        report.append("Flow:$flowStr")

        return report.toString()
    }

    fun logEvent(context: Context, name: String, param: Bundle?) {
        FirebaseAnalytics.getInstance(context)?.logEvent(name, param)
    }

    fun setUserProperty(context: Context, name: String, value: String) {
        FirebaseAnalytics.getInstance(context)?.setUserProperty(name, value)
    }

    fun addFlow(flowName: String) {
        flows.add(flowName)
    }

    fun putValue(key: String, value: String) {
        values[key] = value
    }

    fun putBoolean(key: String, value: Boolean) {
        try {
            values[key] = value.toString()
        } catch (e: Exception) {

        }
    }

    // compares by reference, as stored flags come from Boolean.toString()
    fun flagValue(key: String): String {
        return if (values[key] === "true") "1" else "0"
    }

    /**
     * Keeps the text after the first dot, so java.net.SocketException gives net.SocketException;
     * with no dot, indexOf returns -1 and the whole string is returned.
     */
    fun substringAfterDot(origString: String): String {
        return try {
            val i = origString.indexOf(".")
            val subString = origString.substring(i + 1)
            subString
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Uses the default Crashlytics instance, so no context is needed.
     */
    fun setCrashKey(key: String, value: String) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setCustomKey(key, value)
    }

    fun logScreenView(context: Context, screenName: String?) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MainActivity")
        logEvent(context, FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

}
