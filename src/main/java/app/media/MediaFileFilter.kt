/*
 * Accepts regular files that exist, are readable and not hidden, whose name fits one of two naming
 * patterns, and whose type matches `mediaType`. Type 2 means images and any other value means
 * video. A final check on the start of the name separates the media types, with an extra prefix
 * that also lets `TS_` names through.
 */
package app.media

import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileFilter
import java.util.Locale
import java.util.regex.Pattern
import util.path.FilePathUtils

class MediaFileFilter(var mediaType: Int) : FileFilter {

    override fun accept(file: File): Boolean {
        val isFile = file.isFile
        val exists = file.exists()
        val isHidden = file.isHidden
        val canRead = file.canRead()

        if (!isFile || !exists || isHidden || !canRead) return false

        var fileName = file.name

        // The name is cut from the first "-" to the first ".", so "ABC-x.mp4" becomes "ABC.mp4". A
        // name with a "-" but no "." makes `substring` throw, and the file is rejected.
        if (fileName.contains("-")) {
            // Drop everything between the first "-" and the first "." before matching
            try {
                fileName = fileName.split("-".toRegex())[0] +
                        fileName.substring(fileName.indexOf(".", 0))
            } catch (e: StringIndexOutOfBoundsException) {
                return false
            }
        }

        // The first pattern allows an optional N or E, an optional underscore, digit groups of 4,
        // 4, 6 and 3, an optional A or B, and a 3 to 4 character extension. The second pattern
        // matches names like "TS_N123.mp4".
        val regexMatch = fileName.matches("[NE]?_?\\d{4}_\\d{4}_\\d{6}_\\d{3}[AB]?\\.\\w{3,4}".toRegex()) ||
                fileName.matches("[T]?[S]?_?[NP]?\\d{3,4}\\.\\w{3,4}".toRegex())

        if (!regexMatch) return false

        val filePath = file.path
        // An unknown extension gives a null MIME type and is rejected. A path without a dot is
        // judged only by whether it contains "images" or "video".
        val isCorrectType = if (mediaType == 2) {
            if (filePath.contains(".")) {
                val extension = FilePathUtils.getExtension(filePath).lowercase(Locale.getDefault())
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)?.contains("image") ?: false
            } else {
                filePath.contains("images")
            }
        } else {
            if (filePath.contains(".")) {
                val extension = FilePathUtils.getExtension(filePath).lowercase(Locale.getDefault())
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)?.contains("video") ?: false
            } else {
                filePath.contains("video")
            }
        }

        if (!isCorrectType) return false

        // The prefix checks use the unmodified name, not the one stripped of its "-" part.
        val name = file.name
        // `lookingAt` anchors each pattern at the start of the name. Type 0 needs "N_" or a
        // leading digit, type 1 needs "E_", and every other type needs a leading digit.
        val pattern = when (mediaType) {
            0 -> "^(N_|\\d)"
            1 -> "^(E_)"
            2 -> "\\d"
            else -> "\\d"
        }
        // A name starting with "TS_P" also passes for type 1, and one starting with "TS_N" also
        // passes for every other type.
        val sosCheck = if (mediaType == 1) "TS_P" else "TS_N"

        return Pattern.compile(pattern).matcher(name).lookingAt() ||
                Pattern.compile(sosCheck).matcher(name).lookingAt()
    }
}
