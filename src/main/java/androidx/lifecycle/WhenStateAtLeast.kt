package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Runs the given [block] on a [PausingDispatcher] whose queue is controlled by a
 * [LifecycleController] for [lifecycle] and [minState]; the controller is finished
 * once the block completes.
 */
suspend fun CoroutineScope.whenStateAtLeast(
    lifecycle: Lifecycle,
    minState: Lifecycle.State,
    block: suspend CoroutineScope.() -> Unit
) {
    // The parent job is handed to LifecycleController as startedJob, so without one there is
    // nothing for the controller to act on.
    val startedJob = coroutineContext[Job]
        ?: throw IllegalStateException("when[State] methods should have a parent job")
    val dispatcher = PausingDispatcher()
    val observer = LifecycleController(
        lifecycle,
        minState,
        dispatcher.dispatchQueue,
        startedJob
    )
    // The finally block runs on normal return, exception and cancellation alike, so the controller
    // is always finished once the block stops.
    try {
        withContext(
            dispatcher,
            block
        )
    } finally {
        observer.finish()
    }
}
