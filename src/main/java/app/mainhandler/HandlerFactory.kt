/*
 * Builds Handler objects on a given Looper, asynchronous ones when async is true. On Android P and
 * later it calls the static createAsync method found by reflection. Earlier versions use the
 * three-argument (Looper, Callback, Boolean) constructor with true, or a plain Handler if that
 * constructor is not found.
 */
package app.mainhandler

import android.os.Build
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Constructor

object HandlerFactory {
    @Suppress("NewApi")
    fun createHandler(looper: Looper, async: Boolean): Handler {
        return if (async) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                method.invoke(null, looper) as Handler
            } else {
                val ctor: Constructor<Handler>? = try {
                    Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.java)
                } catch (throwable: NoSuchMethodException) {
                    null
                }
                if (ctor != null) {
                    ctor.newInstance(looper, null, true)
                } else {
                    Handler(looper)
                }
            }
        } else {
            Handler(looper)
        }
    }

    /**
     * runCatching turns any exception from reflection or construction into null, so
     * mainThreadHandler can be null and callers must check it.
     */
    val mainThreadHandler = runCatching { return@runCatching HandlerWrapper(createHandler(Looper.getMainLooper(), async = true), null, false) }.getOrNull()
}
