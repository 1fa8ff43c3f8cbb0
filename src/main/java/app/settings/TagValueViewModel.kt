/*
 * Parses tag strings such as "<a>1</a><b>2</b>" into a map from each tag's name to its value.
 */
package app.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import java.util.regex.Pattern

class TagValueViewModel(application: Application) : AndroidViewModel(application) {
    private val _path = MutableLiveData<String>()

    fun parseTagValues(tagString: String): Map<String, String> {
        val result = mutableMapOf<String, String>()
        try{
            // The pattern accepts only values made of word characters, dashes, pipes, dots and
            // colons.
            val matcher = Pattern.compile("<(\\/?)(\\w+)[^>]*(\\/?)>+([-|\\w|\\.\\:]+)<(\\/?)(\\w+)[^>]*(\\/?)>+").matcher(tagString)
            while (matcher.find()) {
                val xmlTag = matcher.group()
                val name = xmlTag.substring(xmlTag.indexOf("<") + 1, xmlTag.indexOf(">"))
                val value = xmlTag.substring(xmlTag.indexOf(">") + 1, xmlTag.indexOf("</"))
                // A repeated name overwrites the earlier entry, so the last value wins. If an
                // exception is thrown, the entries parsed so far are returned.
                result[name]= value
            }
        }catch (e:Exception){

        }
        return result
    }

}
