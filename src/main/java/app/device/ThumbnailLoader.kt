package app.device

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads video thumbnail images into an ImageView.
 */
class ThumbnailLoader(private val path: String, private val view: ImageView) {

    /**
     * The decode runs on the caller's dispatcher; only the setImageBitmap call is moved to the
     * main thread.
     */
    suspend fun load() {
        val opts = BitmapFactory.Options()
        // the thumbnail is a .jpg stored under DrivePro/thumbnail/
        val imgPath = path
            .replace(".MOV", ".jpg")
            .replace("/DrivePro/", "/DrivePro/thumbnail/")
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888
        val bmp: Bitmap? = BitmapFactory.decodeFile(imgPath, opts)
        withContext(Dispatchers.Main) {
            // A missing or undecodable thumbnail yields null, leaving the view's current image
            // unchanged.
            bmp?.let { view.setImageBitmap(it) }
        }
    }
}
