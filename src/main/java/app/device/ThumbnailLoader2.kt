/*
 * Loads thumbnails for media entries, either straight through Glide or through three queues that
 * are worked through one request at a time. loadThumbnail turns a FileEntry into a local path, an
 * HTTP URL or a backslash device path. Depending on model and vendor, it then hands that to Glide
 * or queues it in frontCmdBuffer, rearCmdBuffer or cacheCmdBuffer, keyed by ImageView, and calls
 * processNextCmd. processNextCmd takes the head of the cache queue first, then front, then rear,
 * and fetches it through Glide, an FFmpeg frame grab or a socket command; onCmdFinished drops the
 * finished entry, clears loading and starts the next. All state lives in the companion and is
 * shared by every caller.
 */
package app.device

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import app.media.FileEntry
import app.net.DpClient
import app.net.SocketHolder
import app.packet.ByteUtils
import app.packet.CommandPacket
import app.settings2.CommandBuilder
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.ReturnCode
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.bumptech.glide.util.LruCache
import com.evlatra.cvr.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.DataInputStream
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Holds no state of its own; the single instance only carries processNextCmd and onCmdFinished,
 * which work on the companion's shared queues and flags.
 */
class ThumbnailLoader2 {
    companion object {
        val instance: ThumbnailLoader2 = ThumbnailLoader2()

        /**
         * Pending URLs keyed by view, in insertion order, so keys.first() is the oldest entry;
         * putting a new URL for a view already present replaces its value but keeps its place.
         */
        val frontCmdBuffer: LinkedHashMap<ImageView, String> = LinkedHashMap()
        /**
         * Queue for URLs containing "B."; processNextCmd serves it only after the cache and front
         * queues are empty.
         */
        val rearCmdBuffer: LinkedHashMap<ImageView, String> = LinkedHashMap()
        /**
         * Queue for URLs already in loadedKeys; processNextCmd serves it before the other two.
         */
        val cacheCmdBuffer: LinkedHashMap<ImageView, String> = LinkedHashMap()
        /**
         * Maps a substring of a view's toString() to the first attached view seen with it, so
         * requests from other views with that substring are queued under the kept view.
         */
        val viewsByKey: HashMap<String, ImageView> = hashMapOf()
        /**
         * URLs that loaded at least once; nothing in this file removes them, so a URL that is in
         * it is routed to the cache queue and to the cached Glide request.
         */
        val loadedKeys: LinkedHashSet<String> = linkedSetOf()
        /**
         * Posted true when an FFmpeg or socket job starts and false from the idle branch of
         * processNextCmd, so observers can show progress.
         */
        val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
        /**
         * Glide's LruCache counts each entry as size 1 unless getSize is overridden. Here getSize
         * returns the bitmap's size in KiB, so this cache holds up to 64 MiB of bitmaps.
         */
        val bitmapCache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(64 * 1024) {
            // Example: a 160x120 ARGB_8888 bitmap has 76800 bytes, giving 75; coerceAtLeast(1)
            // makes even a bitmap under 1 KiB count as 1.
            override fun getSize(item: Bitmap?): Int = ((item?.byteCount ?: 0) / 1024).coerceAtLeast(1)
        }

        /**
         * True from the moment processNextCmd starts a request until onCmdFinished runs, so only
         * one queued request is in flight.
         */
        var loading: Boolean = false
        /**
         * Copied from the last entry passed to loadThumbnail and read by processNextCmd to choose
         * the grid or list placeholder.
         */
        var viewMode: Int = 0

        init {
            // Starts as false so observers see an idle state before any load.
            loadingLiveData.setValue(false)
        }

        @JvmStatic
        fun setTimeFromFileName(textView: TextView, fileName: String) {
            // Display format for the timestamp parsed from the name.
            val sdf =  SimpleDateFormat("yyyy/MM/dd HH:mm")
            // Can match an empty string at the start, so replaceFirst strips a leading N or E and
            // underscore when present and otherwise leaves the name unchanged.
            val fileTimeReg = "[NE]?_?".toRegex()
            val fileTimeStr = fileTimeReg.replaceFirst(fileName, "")
            var fileTime = 0L
            try {
                val sdf2 = SimpleDateFormat("yyyy_MMdd_HHmmss")
                // parse reads the date from the start of the string and ignores trailing text such
                // as the extension; a name that doesn't match throws and is ignored below.
                val date = sdf2.parse(fileTimeStr)
                val cal = Calendar.getInstance()
                cal.time = date
                fileTime = cal.timeInMillis
            } catch (e : Exception) {
            }
            // When parsing failed, fileTime is still 0, so the text shows the epoch formatted in
            // the device's time zone.
            textView.text = sdf.format(Date(fileTime))
        }

        @JvmStatic
        fun setFileNameText(textView: TextView, fileName: String) {
            // Strips the first prefix of the form N_ or E_ plus 4, 4 and 6 digits with
            // underscores; e.g. N_dddd_dddd_dddddd_clip.MOV becomes clip.MOV, and the next step
            // makes it clip.
            val filenameRemoveReg = "[NE]?_?\\d{4}_\\d{4}_\\d{6}_".toRegex()
            val s1 = filenameRemoveReg.replaceFirst(fileName, "")
            // Removes only the first dot followed by three or four word characters, so a name with
            // no such part is shown as is.
            val filenameRemoveReg2 = "\\.\\w{3,4}".toRegex()
            textView.text = filenameRemoveReg2.replaceFirst(s1, "")
        }

        @JvmStatic
        fun loadThumbnail(imageView: ImageView, entry: FileEntry?, isPreloader: Boolean) {
            // May be replaced by an earlier view sharing the same binding key, so queued requests
            // are keyed by that view.
            var thisImageView = imageView
            val ip = DeviceConfig.getIp()
            val name = DeviceConfig.getName()
            if (entry != null) {
                // A mutable holder, so the Glide listener below can read the chosen URL.
                val url = Ref.ObjectRef<String>()
                val folder = when(entry.type) {
                    0 -> "N_VIDEO"
                    1 -> "E_VIDEO"
                    else -> "DCIM"
                }
                // Paths under DCIM/DrivePro are local copies and are loaded from the path itself;
                // everything else is fetched from the device.
                if (entry.path == null || !entry.path!!.contains("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path}/DrivePro/")) {
                    if (DeviceConfig.vendor == "ALTEK") {
                        val folder1 = if (entry.type == 0) "N-VIDEO" else "P-VIDEO"
                        // The ALTEK device is addressed by a backslash path such as N-VIDEO\name,
                        // which processNextCmd later sends in a socket packet.
                        url.element = "${folder1}\\${entry.name}"
                    } else {
                        var cmd = CommandBuilder.getCommand("Get_File_THUMB", DeviceConfig.vendor, DeviceConfig.getActiveConfig().isNewCmdSet)
                        // Entries other than types 0 and 1 are fetched without the thumbnail
                        // command unless settings are enabled and selectedMode is 1; e.g. type 2
                        // with selectedMode 0 gives a plain file URL.
                        val isRawFile = entry.type != 0 && entry.type != 1 && (!DeviceConfig.isSettingsEnabled() || DeviceConfig.selectedMode != 1)
                        cmd = if (isRawFile) "" else "?custom=1&cmd=$cmd"
                        url.element = "http://${ip}/${name}/${folder}/${entry.name}$cmd"
                        // A non-raw entry that has a path loads from that path instead of the
                        // built URL.
                        if (!isRawFile && entry.path != null) {
                            url.element = entry.path!!
                        }
                    }
                } else {
                    url.element = entry.path!!
                }

                viewMode = entry.viewType

                val d = (if (viewMode == 0) ContextCompat.getDrawable(imageView.context, R.drawable.default_grid_thumbnail) else ContextCompat.getDrawable(imageView.context, R.drawable.default_list_thumbnail))

                if (DeviceConfig.model == "DP5541" || DeviceConfig.model == "DP50" || DeviceConfig.model == "DP520") {
                    if (!isPreloader) {
                        // The binding key reads characters 45 to 51 of toString(), so a shorter
                        // string can't supply one and the call returns with no placeholder and no
                        // queued request.
                        if (thisImageView.toString().length < 52) {
                            return
                        }
                        // a part of the view's toString() serves as key to reuse the same view
                        val bindingKey = thisImageView.toString().substring(45,52)
                        // The first view seen for a key is kept while it is attached, so later views
                        // with the same key have their request queued against that first view.
                        if (viewsByKey[bindingKey] != null && viewsByKey[bindingKey]!!.isAttachedToWindow) {
                            thisImageView = viewsByKey[bindingKey]!!
                        } else {
                            viewsByKey[bindingKey] = thisImageView
                        }
                        var buffer: LinkedHashMap<ImageView, String>
                        // The placeholder goes on the view passed in, even when the request is
                        // queued under the kept view.
                        imageView.setImageDrawable(d)

                        // A URL not yet loaded goes to the rear queue if it contains "B." and to
                        // the front queue otherwise; a loaded one goes to the cache queue and
                        // leaves the front queue.
                        if (!loadedKeys.contains(url.element)) {
                            if (url.element.contains("B.")) {
                                rearCmdBuffer[thisImageView] = url.element
                                buffer = frontCmdBuffer
                            } else {
                                frontCmdBuffer[thisImageView] = url.element
                                buffer = rearCmdBuffer
                            }
                        } else {
                            cacheCmdBuffer[thisImageView] = url.element
                            frontCmdBuffer.remove(thisImageView)
                            buffer = rearCmdBuffer
                        }
                        // Removes the view from the other queue, so it waits in one queue only (a
                        // cached URL leaves both front and rear).
                        buffer.remove(thisImageView)
                        // Starts the queued request at once when nothing is loading; otherwise it
                        // waits its turn.
                        instance.processNextCmd()
                        return
                    }
                }

                // ALTEK device paths can't be loaded by Glide, so they always go through the
                // socket request in processNextCmd.
                if (DeviceConfig.vendor == "ALTEK" && !url.element.contains("/storage/emulated/0/")) {
                    thisImageView.setImageDrawable(d)
                    rearCmdBuffer[thisImageView] = url.element

                    instance.processNextCmd()
                    return
                }

                Glide.with(thisImageView.context)
                    .load(url.element)
                    .placeholder(d)
                    .centerCrop()
                    .listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean): Boolean {
                            // Returning false lets Glide set the drawable on the view itself.
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean): Boolean {
                            // Handler() binds to the looper of the thread running this callback,
                            // so the runnable is posted to that thread.
                            val listener = Handler()
                            listener.post(NetworkUtils(imageView, url, 4))
                            return false
                        }
                    })
                    .into(imageView)
            } else {
                val d = ContextCompat.getDrawable(imageView.context, R.drawable.default_list_thumbnail)
                imageView.setImageDrawable(d)
            }
        }

        @JvmStatic
        fun setPlayIcon(imageView: ImageView, isPlaying: Boolean) {
            val icon = if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play
            imageView.setImageDrawable(ContextCompat.getDrawable(imageView.context, icon))
        }

        @JvmStatic
        fun setSelectionIcon(imageView: ImageView, isSelected: Boolean) {
            val icon = if (isSelected) R.drawable.ic_backup_allselection_red else R.drawable.ic_backup_unselection_gray
            imageView.setImageDrawable(ContextCompat.getDrawable(imageView.context, icon))
        }

        @JvmStatic
        fun setImageResourceId(imageView: ImageView, resId: Int) {
            imageView.setImageResource(resId)
        }

        @JvmStatic
        fun setVisible(view: View, visible: Boolean) {
            view.visibility =
                if (visible) View.VISIBLE
                else View.GONE
        }

        var signature = ObjectKey("")
    }

    /**
     * Takes the head of the cache queue first, then the front queue, then the rear queue, and
     * loads it by one of three routes; the entry stays in its own queue until onCmdFinished
     * removes it.
     */
    fun processNextCmd() {
        // Runs only when some queue has work and no request is in flight.
        if ((frontCmdBuffer.isNotEmpty() || rearCmdBuffer.isNotEmpty() || cacheCmdBuffer.isNotEmpty()) && !loading) {
            loading = true
            val url = Ref.ObjectRef<String>()
            url.element = ""
            lateinit var imageView: ImageView
            var buffer: LinkedHashMap<ImageView, String>

            if (cacheCmdBuffer.isNotEmpty()) {
                url.element = cacheCmdBuffer[cacheCmdBuffer.keys.first()] ?: ""
                imageView = cacheCmdBuffer.keys.first()
                frontCmdBuffer.remove(imageView)
                buffer = rearCmdBuffer
            } else {
                if (frontCmdBuffer.isEmpty()) {
                    url.element = rearCmdBuffer[rearCmdBuffer.keys.first()] ?: ""
                    imageView = rearCmdBuffer.keys.first()
                    buffer = frontCmdBuffer
                } else {
                    url.element = frontCmdBuffer[frontCmdBuffer.keys.first()] ?: ""
                    imageView = frontCmdBuffer.keys.first()
                    buffer = rearCmdBuffer
                }
            }
            // Drops the view from the opposite queue so a request for the same view isn't started
            // twice.
            buffer.remove(imageView)

            // A view that is no longer shown is skipped and finished right away, which moves on to
            // the next entry.
            if (!imageView.isShown) {
                onCmdFinished(imageView, url.element)
                return
            }

            // A URL with "B." is decoded from the video's first frame with FFmpeg instead of asked
            // of the device.
            if (url.element.contains("B.")) {
                val cachedThumbnail = bitmapCache.get(url.element)
                if (cachedThumbnail != null) {
                    imageView.setImageBitmap(cachedThumbnail)
                    onCmdFinished(imageView, url.element)
                    return
                }

                GlobalScope.launch(Dispatchers.IO) {
                    loadingLiveData.postValue(true)
                    val thumbnail = Ref.ObjectRef<Bitmap?>()

                    try {
                        var command = url.element
                        // Removes that exact query suffix so FFmpeg is given the plain file URL.
                        command = command.replace("?custom=1&cmd=6003", "")
                        val path = "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path}/DrivePro/"
                        val file = File(path)
                        if (!file.exists()) {
                            file.mkdirs()
                        }
                        // One fixed output file is reused; loading stays true until onCmdFinished,
                        // so no second job is started from here while this one writes it.
                        val fileName = "${path}thumbnail.jpg"
                        // -y overwrites the previous file, -ss 00:00:00.000 seeks to the start,
                        // and -vframes:v 1 writes a single frame.
                        val result = arrayOf("-y", "-ss", "00:00:00.000", "-i", command, "-vframes:v", "1", fileName)
                        val commandResult = FFmpegSession(result, null, null, null)
                        FFmpegKitConfig.ffmpegExecute(commandResult)

                        thumbnail.element =
                            if (ReturnCode.isSuccess(commandResult.returnCode)) {
                                val options = BitmapFactory.Options()
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888
                                val decoded = BitmapFactory.decodeFile(fileName, options)
                                // The frame file is deleted once decoded, so only the bitmap in
                                // memory remains.
                                if (!File(fileName).delete()) {
                                    Log.d("DP", "Fail to delete file")
                                }
                                decoded
                            } else {
                                null
                            }
                    } catch (e: Exception) {
                        thumbnail.element = null
                    }

                    withContext(Dispatchers.Main) {
                        if (thumbnail.element != null) {
                            imageView.setImageBitmap(thumbnail.element)
                            // Caching the bitmap and marking the URL loaded sends later requests
                            // for it to the cache queue and the early bitmapCache return.
                            bitmapCache.put(url.element, thumbnail.element)
                            loadedKeys.add(url.element)
                        }
                        // Called on success and failure alike, so a failed frame grab doesn't
                        // stall the queue.
                        onCmdFinished(imageView, url.element)
                    }
                }
            } else {
                //if is remote url
                if ((DeviceConfig.vendor == "ALTEK" && !url.element.contains("/storage/emulated/0/"))) {
                    // A cached bitmap is shown at once and the socket isn't used.
                    val thumbnail = bitmapCache.get(url.element)
                    if (thumbnail != null) {
                        imageView.setImageBitmap(thumbnail)
                        onCmdFinished(imageView, url.element)
                        return
                    }

                    GlobalScope.launch(Dispatchers.IO) {
                        loadingLiveData.postValue(true)

                        val packet = CommandPacket(1)
                        val command = url.element
                        val cmd = Integer.parseInt(CommandBuilder.getCommand("VIDEO_GET_FILE_THUMBNAIL", "ALTEK"))
                        val seq = DpClient.sequence.getAndIncrement()

                        // Length covers the whole packet: a 16-byte header, the path, and a
                        // terminating zero. For example, "N-VIDEO\A.MOV" has 13 bytes, giving
                        // 13 + 16 + 1 = 30 bytes; the path counts its encoded bytes.
                        val length = command.toByteArray().size + 16 + 1
                        // Header fields in order: command id, total length, sequence number and a
                        // zero padding word, each four bytes, little-endian.
                        val bCmd = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(cmd).array()
                        val bLength = ByteUtils.toBytes(4, ByteOrder.LITTLE_ENDIAN, length)
                        val bSeq = ByteUtils.toBytes(4, ByteOrder.LITTLE_ENDIAN, seq)
                        val bPadding = ByteUtils.toBytes(4, ByteOrder.LITTLE_ENDIAN, 0)

                        // The path bytes and a terminating zero follow the 16-byte header, filling
                        // exactly length bytes.
                        val data = ByteBuffer.allocate(length).put(bCmd).put(bLength).put(bSeq).put(bPadding)
                            .put(command.toByteArray()).put(0).array()

                        Log.d(packet.tag, "Cmd     -> $cmd")
                        Log.d(packet.tag, "Len     -> $length")
                        Log.d(packet.tag, "Seq     -> #$seq")

                        var bitmap: Bitmap? = null
                        try {
                            SocketHolder.send(data)
                            val buffer = DataInputStream(SocketHolder.socket?.getInputStream())
                            // readResponse reads from the same shared socket that send wrote to.
                            val bytes = packet.readResponse(buffer)
                            // the image data follows a 17-byte response header
                            if (bytes.size > 17) {
                                val options = BitmapFactory.Options()
                                options.inJustDecodeBounds = true
                                options.inJustDecodeBounds = false
                                options.inSampleSize = 5
                                // Decodes from offset 17 so the header bytes are skipped;
                                // inSampleSize 5 makes the decoder subsample, giving a smaller
                                // bitmap.
                                bitmap = BitmapFactory.decodeByteArray(bytes, 17, bytes.size - 17, options)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // A failed send, short response or undecodable image finishes the entry
                        // with no image.
                        if (bitmap == null) {
                            withContext(Dispatchers.Main) {
                                onCmdFinished(imageView, url.element)
                            }
                            return@launch
                        }

                        bitmapCache.put(url.element, bitmap)

                        withContext(Dispatchers.Main) {
                            imageView.setImageBitmap(bitmap)
                            // The queue moves on before the copy below is saved, so the disk write
                            // doesn't hold up the next request.
                            onCmdFinished(imageView, url.element)
                        }

                        val bitmapToSave = bitmap
                        if (DeviceConfig.model == "DP200A") {
                            // Takes the text after the last backslash and drops ".MOV"; e.g.
                            // N-VIDEO\A.MOV is saved as A.jpg.
                            val filePath = url.element.split("\\")
                            val fileName = filePath[filePath.size - 1].replace(".MOV", "")

                            val root = AppConst.storageDir.path
                            val path = "$root/DrivePro/thumbnail"
                            val dir = File(path)
                            if (!dir.exists()) {
                                if (!dir.mkdir()) {
                                    Log.d("DP", "Fail to create directory")
                                }
                            }

                            val file = File(dir, "$fileName.jpg")

                            try {
                                // An existing file is kept, so each thumbnail is written once.
                                if (!file.exists()) {
                                    val outputStream = FileOutputStream(file)
                                    bitmapToSave?.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                                    outputStream.flush()
                                    outputStream.close()
                                }
                            } catch (e: Exception) {
                                // A write that throws removes the partial file so a later call can
                                // retry it.
                                if (!file.delete()) {
                                    Log.d("DP", "Fail to delete file")
                                }
                            }
                        }
                    }
                } else {
                    val requestBuilder: RequestBuilder<Drawable>
                    val requestListener: RequestListener<Drawable>

                    // A URL loaded before uses the memory cache and the resource disk cache with
                    // no placeholder.
                    if (loadedKeys.contains(url.element)) {
                        requestBuilder = Glide.with(imageView.context)
                            .load(url.element)
                            .apply(RequestOptions.skipMemoryCacheOf(false))
                            .apply(RequestOptions().signature(ObjectKey(signature)))
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .centerCrop()
                        // Unlike the other routes, this Glide route doesn't call onCmdFinished
                        // here, so loading stays true until onCmdFinished is called for this view
                        // and URL.
                        requestListener = object : RequestListener<Drawable> {
                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                val listener = Handler()
                                listener.post(NetworkUtils(imageView, url, 0))
                                signature = ObjectKey("")
                                return false
                            }

                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean {
                                val listener = Handler()
                                listener.post(NetworkUtils(imageView, url, 1))
                                signature = ObjectKey(
                                    java.util.Date().toString()
                                )
                                return false
                            }
                        }
                    } else {
                        val d = (if (viewMode == 0) ContextCompat.getDrawable(imageView.context, R.drawable.default_grid_thumbnail) else ContextCompat.getDrawable(imageView.context, R.drawable.default_list_thumbnail))

                        requestBuilder = Glide.with(imageView.context)
                            .load(url.element)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                            .apply(RequestOptions().signature(ObjectKey(signature)))
                            .placeholder(d)
                            .centerCrop()
                        requestListener = object : RequestListener<Drawable> {
                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Marks the URL loaded only once Glide has delivered it, so the
                                // next request for it takes the cached branch.
                                loadedKeys.add(url.element)
                                val listener = Handler()
                                listener.post(NetworkUtils(imageView, url, 2))
                                signature = ObjectKey("")
                                return false
                            }

                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean {
                                val listener = Handler()
                                listener.post(NetworkUtils(imageView, url, 3))
                                signature = ObjectKey(
                                    java.util.Date().toString()
                                )
                                return false
                            }
                        }
                    }
                    // Glide loads asynchronously; this call returns before either listener runs.
                    requestBuilder.listener(requestListener).into(imageView)
                }
            }
        } else {
            // All queues are empty here. The ALTEK and DP520 paths call loadingLiveData.postValue(false)
            // once the rear queue is empty.
            if (DeviceConfig.vendor == "ALTEK" || DeviceConfig.model == "DP520") {
                // Also reached while a request is in flight; then nothing is posted, and the false
                // value waits for a call that finds no work.
                if (rearCmdBuffer.isEmpty()) {
                    loadingLiveData.postValue(false)
                }
            }
        }
    }

    /**
     * Removes the entry only if the view still has the same URL queued, so a newer URL queued for
     * that view meanwhile stays and is loaded next.
     */
    fun onCmdFinished(imageView: ImageView, url: String) {
        if (frontCmdBuffer[imageView] != null && frontCmdBuffer[imageView] == url) {
            frontCmdBuffer.remove(imageView)
        } else if (rearCmdBuffer[imageView] != null && rearCmdBuffer[imageView] == url) {
            rearCmdBuffer.remove(imageView)
        } else if (cacheCmdBuffer[imageView] != null && cacheCmdBuffer[imageView] == url) {
            cacheCmdBuffer.remove(imageView)
        }

        // Clears the in-flight flag before the next call, which would otherwise return without
        // starting anything.
        loading = false
        processNextCmd()
    }
}
