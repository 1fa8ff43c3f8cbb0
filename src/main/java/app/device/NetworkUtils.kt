package app.device

import android.widget.ImageView
import kotlin.jvm.internal.Ref

/**
 * Posted by the Glide listeners of ThumbnailLoader2 once a load ends. Codes 0 to 3 come from
 * queued requests, which are finished here so the next one starts; code 4 is a direct load that
 * holds no place in the queues.
 */
class NetworkUtils(
    private val imageView: ImageView,
    private val url: Ref.ObjectRef<String>,
    private val code: Int
) : Runnable {
    override fun run() {
        // A code 4 load never calls onCmdFinished, so it cannot start the next queued request.
        if (code != 4) ThumbnailLoader2.instance.onCmdFinished(imageView, url.element)
    }
}
