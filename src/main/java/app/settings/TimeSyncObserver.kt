/*
 * Formats a string from one of the view model's LiveData values into a label on the fragment, with
 * mode choosing the label. MODE_TIME goes to timeStatus, MODE_DATE to dateStatus, and any other
 * mode to timeZoneStatus. Time is shown as hh:mm in 24-hour form, or as hh:mm followed by AM/PM in
 * 12-hour form, depending on whether the fragment's timeFormat starts with "0". Dates are
 * reordered according to the fragment's date-format code. A null label skips the update; malformed
 * time input leaves the label unchanged, while malformed date input clears it.
 */
package app.settings

import androidx.lifecycle.Observer
import com.evlatra.cvr.settings.TimeSyncFragment
import java.text.SimpleDateFormat
import java.util.Locale

class TimeSyncObserver(
    private val fragment: TimeSyncFragment,
    private val mode: Int
) : Observer<String> {
    
    companion object {
        /**
         * Any mode other than these two constants is treated as the time zone.
         */
        const val MODE_TIME = 0
        const val MODE_DATE = 1
    }
    
    override fun onChanged(t: String) {
        when (mode) {
            MODE_TIME -> {
                val string = t!!
                // 时间
                fragment.timeStatus?.let { label ->
                    var hour: String
                    var minute: String
                    
                    // Only a timeFormat starting with "0" selects 24-hour display; null or any
                    // other value falls through to 12-hour display.
                    if (fragment.timeFormat?.startsWith("0") == true) {
                        // 24小时制
                        if (!string.contains(":")) return
                        // Only hour and minute are shown and seconds are dropped; each is padded
                        // to two digits, so "9:5:30" becomes "09:05".
                        val array = string.split(":")
                        if (array.size < 2) return
                        hour = if (array[0].length == 1) {
                            "0${array[0]}"
                        } else {
                            array[0]
                        }
                        minute = if (array[1].length == 1) {
                            "0${array[1]}"
                        } else {
                            array[1]
                        }
                        label.text = StringBuilder().apply {
                            append(hour)
                            append(':')
                            append(minute)
                        }.toString()
                    } else {
                        // 12小时制
                        var t2 = ""
                        try {
                            // The input is read as 24-hour HH:mm:ss and printed again in English
                            // 12-hour form, so "13:05:00" becomes "01:05:00 PM". If parsing fails,
                            // t2 stays empty, the space check below returns, and the label keeps
                            // its old text.
                            val sdf = SimpleDateFormat("HH:mm:ss")
                            t2 = SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH).format(sdf.parse(string))
                        } catch (ex: java.lang.Exception) {
                        }
                        if (!t2.contains(" ")) return
                        // array[0] is the clock part and array[1] is the AM/PM marker, which is
                        // appended after the minutes.
                        val array = t2.split(" ")
                        if (array.size < 2) return
                        if (!array[0].contains(":")) return
                        val tmpArray = array[0].split(":")
                        if (tmpArray.size < 2) return
                        hour = if (tmpArray[0].length == 1) {
                            "0${tmpArray[0]}"
                        } else {
                            tmpArray[0]
                        }
                        minute = if (tmpArray[1].length == 1) {
                            "0${tmpArray[1]}"
                        } else {
                            tmpArray[1]
                        }
                        label.text = StringBuilder().apply {
                            append(hour)
                            append(':')
                            append(minute)
                            append(' ')
                            append(array[1])
                        }.toString()
                    }
                }
            }
            MODE_DATE -> {
                val string = t!!
                // 日期
                fragment.dateStatus?.let { label ->
                    var text = ""
                    var y = ""
                    var m = ""
                    var d = ""
                    try {
                        // Expects year-month-day joined by '-', with month and day padded to two
                        // digits, so a month of "3" becomes "03". With fewer than three parts,
                        // indexing throws, the catch swallows it, and the label is set to an empty
                        // string.
                        val list = string.split("-")
                        y = list[0]
                        m = if (list[1].length == 1) {
                            "0${list[1]}"
                        } else {
                            list[1]
                        }
                        d = if (list[2].length == 1) {
                            "0${list[2]}"
                        } else {
                            list[2]
                        }
                        
                        // yearFirstCode gives y-m-d, monthFirstCode gives m-d-y, and any other
                        // code gives d-m-y.
                        val type = fragment.getDateFormatOrDefault()
                        val sb = StringBuilder().apply {
                            if (type == fragment.yearFirstCode) {
                                append(y)
                                append('-')
                                append(m)
                                append('-')
                                append(d)
                            } else if (type == fragment.monthFirstCode) {
                                append(m)
                                append('-')
                                append(d)
                                append('-')
                                append(y)
                            } else {
                                append(d)
                                append('-')
                                append(m)
                                append('-')
                                append(y)
                            }
                        }
                        text = sb.toString()
                    } catch (ex: java.lang.Exception) {
                    }
                    // The text is set even when parsing failed, so bad input blanks the label.
                    label.text = text
                }
            }
            else -> {
                // 时区
                val string = t!!
                // A zero offset "+00:00" is shown without its sign as "00:00"; any other value is
                // shown as received.
                fragment.timeZoneStatus?.let { label ->
                    label.text = if (string == "+00:00") "00:00" else string
                }
            }
        }
    }
}
