package app.home

import app.device.DeviceConfig
import app.settings2.CommandBuilder
import java.util.regex.Pattern

// Requests the camera's connected-client list and returns the IP addresses found in the reply.
class ConnectedIpCoroutine(private val viewModel: MainViewModel) {

    fun collect(): ArrayList<String> {
        val arrayList = arrayListOf<String>()
        val command = viewModel.sendCommand(CommandBuilder.build("GET_CONNECTED_LIST", DeviceConfig.vendor, viewModel.isNewCmdSetEnabled()))
        val matchContent = Pattern.compile("<(\\/?)(\\w+)[^>]*(\\/?)>+([-|\\w|\\.\\:]+)<(\\/?)(\\w+)[^>]*(\\/?)>+")
        val matcher = matchContent.matcher(command)
        try {
            while (matcher.find()) {
                val group = matcher.group()
                // The tag name is taken up to the first '>', so a tag with attributes yields a
                // name that does not equal "IP".
                val color = group.substring(group.indexOf("<") + 1, group.indexOf(">"))
                val str = group.substring(group.indexOf(">") + 1, group.indexOf("</"))

                // Only IP elements are kept, in reply order, duplicates included.
                if (color == "IP") {
                    arrayList.add(str)
                }
            }
        } catch (e: Exception) {
            // A malformed entry ends parsing; the IPs found so far are returned.
        }
        return arrayList
    }
}
