/*
 * Requests the connected list from the device and collects the text of every element whose tag is
 * IP in the XML reply, in order of appearance.
 */
package app.home

import java.util.regex.Pattern

fun connectedIpLoader(viewModel: app.home.HomeViewModel): ArrayList<String> {
    val ip: ArrayList<String> = ArrayList<String>()
    val response_xml_get_list: String? = viewModel.executeCmd(
        viewModel.buildGetCommand("GET_CONNECTED_LIST")
    )
    val pStr = "<(\\/?)(\\w+)[^>]*(\\/?)>+([-|\\w|\\.\\:]+)<(\\/?)(\\w+)[^>]*(\\/?)>+"
    val p = Pattern.compile(pStr)
    val m = p.matcher(response_xml_get_list)


    try {
        while (m.find()) {
            val g = m.group()
            val name = g.substring(g.indexOf("<") + 1, g.indexOf(">"))
            val value = g.substring(g.indexOf(">") + 1, g.indexOf("</"))

            if (name == "IP")
                ip.add(value)
        }
    } catch (e: Exception) {}

    return ip
}
