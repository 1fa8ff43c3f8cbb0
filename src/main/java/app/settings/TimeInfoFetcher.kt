/*
 * Reads the device clock's time, its date and, when the active config allows editing it, its time
 * zone. Each value is posted to the view model's LiveData between loading true and loading false.
 * Each read runs in its own try block, so a failure leaves that value unposted but does not stop
 * the other reads or the final loading false. Novatek replies are tagged markup, checked with
 * CommandBuilder.isResponseValid and scanned for elements whose tag contains "String". Other
 * vendors get one SYS_GET_RTC reply, which is split at its first space. sendCommand returns its
 * reply directly, and values go out through postValue, which may be called off the main thread.
 */
package app.settings

import app.device.DeviceConfig
import app.net.DpClient
import app.settings2.CommandBuilder

class TimeInfoFetcher(private val viewModel: TimeSyncViewModel) {
    
    fun fetch() {
        // Loading is cleared only at the end of fetch, after all three reads, whether or not they
        // succeeded.
        viewModel.loading.postValue(true)
        
        // 获取时间/日期
        try {
            if (DeviceConfig.vendor == "NOVATEK") {
                // Novatek
                val isNew = DeviceConfig.getActiveConfig().isNewCmdSet
                val cmdTag = "time"
                val cmd = CommandBuilder.buildCommand(cmdTag, isNewCmdSet = isNew)
                val result = DpClient.sendCommand(cmd, "")
                // The parsed map serves only the validity check; the value itself is pulled out
                // again below with the same pattern.
                val pair = viewModel.parseResponse(result)
                if (CommandBuilder.isResponseValid(cmd, pair)) {
                    val pattern = "<(\\/?)(\\w+)[^>]*(\\/?)>+([-|\\w|\\.\\:]+)<(\\/?)(\\w+)[^>]*(\\/?)>+"
                    val matcher = java.util.regex.Pattern.compile(pattern).matcher(result)
                    while (matcher.find()) {
                        val one = matcher.group()
                        // tag is the text between the first '<' and the first '>', and value is
                        // the text from that '>' up to the first '</'. For
                        // <String>12:30:00</String> this gives tag String and value 12:30:00.
                        val tag = one.substring(one.indexOf("<") + 1, one.indexOf(">"))
                        val value = one.substring(one.indexOf(">") + 1, one.indexOf("</"))
                        // Every matching element whose tag contains String posts its value, so if
                        // there are several, the last one wins.
                        if (tag.contains("String")) {
                            viewModel.time.postValue(value)
                        }
                    }
                }
            } else {
                // 非Novatek
                val cmd = CommandBuilder.build("SYS_GET_RTC", "ALTEK")
                val result = DpClient.sendCommand(cmd, "", vendor = "ALTEK")
                // The reply holds date and time separated by a space, and everything after the
                // first space is taken as the time. With no space, indexOf gives -1 and the whole
                // reply is posted.
                val value = result.substring(result.indexOf(" ") + 1)
                viewModel.time.postValue(value)
            }
        } catch (e: java.lang.Exception) {
        }
        
        try {
            if (DeviceConfig.vendor == "NOVATEK") {
                val isNew = DeviceConfig.getActiveConfig().isNewCmdSet
                val cmdTag = "date"
                val cmd = CommandBuilder.buildCommand(cmdTag, isNewCmdSet = isNew)
                val result = DpClient.sendCommand(cmd, "")
                val pair = viewModel.parseResponse(result)
                if (CommandBuilder.isResponseValid(cmd, pair)) {
                    val pattern = "<(\\/?)(\\w+)[^>]*(\\/?)>+([-|\\w|\\.\\:]+)<(\\/?)(\\w+)[^>]*(\\/?)>+"
                    val matcher = java.util.regex.Pattern.compile(pattern).matcher(result)
                    while (matcher.find()) {
                        val one = matcher.group()
                        val tag = one.substring(one.indexOf("<") + 1, one.indexOf(">"))
                        val value = one.substring(one.indexOf(">") + 1, one.indexOf("</"))
                        if (tag.contains("String")) {
                            viewModel.date.postValue(value)
                        }
                    }
                }
            } else {
                // This is the same SYS_GET_RTC query as the time read, sent again rather than
                // reused.
                val cmd = CommandBuilder.build("SYS_GET_RTC", "ALTEK")
                val result = DpClient.sendCommand(cmd, "", vendor = "ALTEK")
                // The date is the part before the first space, with '/' changed to '-' because the
                // observer splits dates on '-'. With no space, substring(0, -1) throws and the
                // catch drops the date.
                val value0 = result.substring(0, result.indexOf(" "))
                val value = value0.replace("/", "-")
                viewModel.date.postValue(value)
            }
        } catch (e: java.lang.Exception) {
        }
        
        // 获取时区
        if (DeviceConfig.getActiveConfig().getSupportEditTimeZone()) {
            // The time zone is requested only when the config supports editing it; otherwise
            // timeZone keeps whatever it held before.
            try {
                val cmd = CommandBuilder.buildCommand("timezone", DeviceConfig.vendor, DeviceConfig.getActiveConfig().isNewCmdSet)
                val result = DpClient.sendCommand(cmd, "", vendor = DeviceConfig.vendor)
                if (DeviceConfig.vendor == "NOVATEK") {
                    val pair = viewModel.parseResponse(result)
                    if (CommandBuilder.isResponseValid(cmd, pair)) {
                        // Unlike the time and date pattern, this value class begins with '+', so a
                        // signed offset such as +08:00 can match.
                        val pattern = "<(\\/?)(\\w+)[^>]*(\\/?)>+([+-|\\w|\\.\\:]+)<(\\/?)(\\w+)[^>]*(\\/?)>+"
                        val matcher = java.util.regex.Pattern.compile(pattern).matcher(result)
                        while (matcher.find()) {
                            val one = matcher.group()
                            val tag = one.substring(one.indexOf("<") + 1, one.indexOf(">"))
                            val value = one.substring(one.indexOf(">") + 1, one.indexOf("</"))
                            if (tag.contains("String")) {
                                viewModel.timeZone.postValue(value)
                            }
                        }
                    }
                } else {
                    // Non-Novatek replies are posted as received, with no validity check or
                    // parsing.
                    viewModel.timeZone.postValue(result)
                }
            } catch (e: java.lang.Exception) {
            }
        }
        
        viewModel.loading.postValue(false)
    }
}
