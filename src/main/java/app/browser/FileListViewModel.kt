package app.browser

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.device.DeviceConfig
import app.media.FileEntry
import app.net.Analytics
import app.settings2.CommandBuilder
import java.util.Locale
import kotlinx.coroutines.Job
import java.util.regex.Pattern

/*** responsável por tratar as informações capturadas pelo browser */
class FileListViewModel(application: Application) :
    DownloadViewModel(application) {

    @JvmField var isLoading = MutableLiveData<Boolean>()
    @JvmField var job: Job = Job()
    @JvmField var isEmpty = MutableLiveData<Boolean>().apply { value = false }
    @JvmField var fileCount = MutableLiveData<Int>()
    @JvmField var progress = MutableLiveData<Int>()
    @JvmField var filesByPage = HashMap<Int, ArrayList<FileEntry>>()

    /**
     * Faz o proceso do recebimento do codigo HTML da página
     * @param htmlStr código HTML
     * @param currentPage página que será recebida
     * @return valores das células encontradas, sem as tags
     */
    open fun parseFileNames(htmlStr:String, currentPage:Int): ArrayList<String>  {
        var fileList = ArrayList<String>()
        // Each match is an opening tag, a cell value of letters, digits, '-', '|', '.' or ':',
        // then a closing tag.
        var pattern = Pattern.compile("<(\\/?)(\\w+)[^>]*(\\/?)>+([-|\\w|\\.\\:]+)<(\\/?)(\\w+)[^>]*(\\/?)>+")
        var mather = pattern.matcher(htmlStr)
        while (mather.find()) {
            var item = mather.group()


            // A "filecount" cell is only a counter and never enters the list; a count of 0 ends
            // parsing with an empty list.
            if(item.lowercase(Locale.getDefault()).contains("filecount")){
                if (item.contains(">0<")){
                    // The empty-list event is logged only for the first page, so it fires once per
                    // listing.
                    if(currentPage == 0){
                        val param = Bundle()
                        param.putString("no_file", DeviceConfig.model)
                        Analytics.logEvent(application, "empty_file_list", param)
                    }
                    return fileList
                }
                continue
            }

            val tagPattern = Pattern.compile("<(\\/?)(\\w+)[^>]*(\\/?)>+")
            item = tagPattern.matcher(item).replaceAll("")

            fileList.add(item)
        }
        // Exactly two cells with "-3" as the second means the device reported no buffer; the list
        // is cleared and failed is set.
        if(fileList.size == 2 && fileList[1] == "-3"){
            failed = true
            val param = Bundle()
            param.putString("no_buffer", DeviceConfig.model)
            Analytics.logEvent(application, "empty_file_list", param)
            fileList.clear()
        }
        return fileList
    }
    /**
     * Cells come in name/size pairs: ["a.mp4", "2048"] gives one FileEntry of size 2048. An odd
     * count throws on the last name, and a non-numeric size throws NumberFormatException.
     */
    fun parseEntries(fullPage: ArrayList<String>, itemCount:Int):ArrayList<FileEntry> {
        var fileList = ArrayList<FileEntry>()
        for (i in 0 until fullPage.size step 2) {
            val name  = fullPage[i]
            val size = fullPage[i+1].toLong()
            val item  = FileEntry(name, null, size, itemCount)
            fileList.add(item)
        }
        return fileList
    }

    /**
     * Converte o texto conforme o fabricante do aparelho e o conjunto de comandos suportado
     *  @param name texto a ser convertido
     *
     *  @return texto convertido
     */
    fun buildCommand(name:String): String {
        return CommandBuilder.build(name, DeviceConfig.vendor, supportsNewCmdSet())
    }

    public override fun onCleared() {
        isLoading.postValue(false)
    }

}
