/*
 * Supplies a coroutine exception handler with an empty body, so an uncaught failure in any scope
 * that uses it is dropped.
 */
package app.browser

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class PlayerErrorHandler(key: CoroutineContext.Key<*>) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    // Failures of the player coroutines are ignored.
    override fun handleException(context: CoroutineContext, exception: Throwable) {
    }
}
