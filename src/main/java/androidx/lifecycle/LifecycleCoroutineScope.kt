package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * [CoroutineScope] tied to a [Lifecycle].
 */
abstract class LifecycleCoroutineScope(): CoroutineScope {
/**
* The [Lifecycle] this [kotlinx.coroutines.CoroutineScope] tied to.
*/
abstract val lifecycle: Lifecycle

/**
 * Launches and runs the given block when the [Lifecycle] controlling this
 * [LifecycleCoroutineScope] is at least at [Lifecycle.State.RESUMED] state.
 *
 * Returns the [kotlinx.coroutines.Job] for the started coroutine.
 */
fun launchWhenResumed(
    block: suspend CoroutineScope.() -> Unit
): Job = launch {
    // Lifecycle state is read and observed on the main thread, and the immediate dispatcher skips
    // a second dispatch when the caller is already there.
    withContext(Dispatchers.Main.immediate) {
        whenStateAtLeast(lifecycle, Lifecycle.State.RESUMED, block)
    }
}

}
