/*
 * Helpers for a coroutine runtime: exception routing, fresh task factories, charset-aware file
 * append and line reading, and debug text. resumeWithMode turns a finished DispatchedWork state
 * into a Result and resumes the continuation, either directly or through a
 * DispatchingContinuation's delegate with its thread context swapped in. startUndispatched runs a
 * block on the caller's thread and maps its outcome to suspension, a thrown cause or an unboxed
 * value.
 */
package coroutines

import dispatch.DispatchingContinuation
import dispatch.ScopedTask
import dispatch.ThreadContextHelper
import java.io.File
import java.io.FileOutputStream
import java.nio.charset.Charset
import java.util.concurrent.CancellationException
import jobs.CompletableTask
import jobs.DeferredResult
import jobs.DeferredResultImpl
import jobs.DispatchedWork
import jobs.ExceptionDispatcher
import jobs.FailedState
import jobs.JobStates
import jobs.SupervisorTaskImpl
import jobs.TaskImpl
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job

fun cancelJobFromContext(context: CoroutineContext, cause: CancellationException?, flags: Int, extraFlags: Any?) {
    context[Job]?.cancel(null)
}

fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
    // A handler found in the context takes the exception and ends the call; with no handler,
    // ExceptionDispatcher receives it.
    try {
        context[CoroutineExceptionHandler]?.let {
            it.handleException(context, exception)
            return
        }
    } catch (t: Throwable) {
        // If the handler rethrew the same object, that object passes on unchanged; otherwise the
        // handler's failure becomes the cause of a new RuntimeException with the original attached
        // as suppressed.
        val reason = if (exception === t) exception else RuntimeException("Exception while trying to handle coroutine exception", t).apply {
            addSuppressed(exception)
        }
        ExceptionDispatcher.handle(context, reason)
        return
    }
    ExceptionDispatcher.handle(context, exception)
}

/**
 * Every call returns a new object built with null, so callers never share one.
 */
fun createEmptyJob(parent: Job?, flags: Int): DeferredResult<Any?> {
    return DeferredResultImpl(null)
}

fun createEmptyJobWithDefaults(parent: Job?, flags: Int, extraFlags: Any?): CompletableTask {
    return TaskImpl(null)
}

fun createEmptyState(parent: Job?, flags: Int): CompletableTask {
    return SupervisorTaskImpl(null)
}

// UTF-8 applies when its flag bit is set; otherwise the charset argument is used.
fun appendText(file: File, text: String, charset: Charset?, flags: Int) {
    // Example: flags 3 gives 3 and 2 = 2, so UTF-8 is used even with a null charset; flags 1 gives
    // 0, so a null charset throws.
    val encoding: Charset = if (flags and 2 != 0) Charsets.UTF_8 else charset ?: throw NullPointerException("charset")
    val bytes = text.toByteArray(encoding)
    FileOutputStream(file, true).use { it.write(bytes) }
}

// UTF-8 applies when its flag bit is set; otherwise the charset argument is used.
fun forEachLine(file: File, charset: Charset?, action: (String) -> Unit, flags: Int) {
    // Here the bit is 1: flags 2 gives 2 and 1 = 0, so charset must be non-null.
    val encoding: Charset = if (flags and 1 != 0) Charsets.UTF_8 else charset ?: throw NullPointerException("charset")
    file.inputStream().reader(encoding).buffered().use { reader ->
        reader.lineSequence().forEach { action(it) }
    }
}

fun simpleClassName(value: Any): String {
    return value.javaClass.simpleName
}

fun identityHashHex(value: Any): String {
    return Integer.toHexString(System.identityHashCode(value))
}

fun isValidState(state: Int): Boolean {
    return state == 1 || state == 2
}

/**
 * The % operator keeps the sign of index, so a negative remainder is shifted up by size: index -3
 * and size 5 give -3, then 2. A size of zero throws ArithmeticException.
 */
fun floorMod(index: Int, size: Int): Int {
    var mod = index % size
    if (mod < 0) {
        mod += size
    }
    return mod
}

fun <T> resumeWithMode(state: DispatchedWork<in T>, continuation: Continuation<in T>, dispatchMode: Boolean) {
    val result = state.takeState()
    val exception = state.exceptionalResult(result)
    val value: Result<T> = if (exception != null) {
        Result.failure(exception)
    } else {
        Result.success(state.successfulResult(result))
    }
    // Dispatch mode requires a DispatchingContinuation, and any other type makes the cast throw.
    // finally restores the previous thread context even if resumeWith throws.
    if (dispatchMode) {
        val dispatched = continuation as DispatchingContinuation<T>
        val context = dispatched.context
        val previous = ThreadContextHelper.update(context, dispatched.countOrElement)
        try {
            dispatched.delegate.resumeWith(value)
        } finally {
            ThreadContextHelper.restore(context, previous)
        }
    } else {
        continuation.resumeWith(value)
    }
}

fun <T, R> startUndispatched(resumable: ScopedTask<in T>, receiver: R, block: (R, Continuation<T>) -> Any?): Any? {
    resumable.initParent()
    val result = runCatching {
        block.invoke(receiver, resumable)
    }.getOrElse {
        FailedState(it, false, 2)
    }
    val suspended = COROUTINE_SUSPENDED
    // A suspended result returns without completing the task. Otherwise the task completes once: a
    // state waiting for children still reports suspension, a FailedState rethrows its cause and
    // anything else is unboxed.
    return when {
        result === suspended -> suspended
        else -> {
            val state = resumable.completeOnce(result)
            when {
                state === JobStates.waitingChildren -> suspended
                state is FailedState -> throw state.cause
                else -> JobStates.unbox(state)
            }
        }
    }
}

fun toDebugString(continuation: Continuation<*>): String {
    // Other continuations get toString, then "@" and the identity hash in hex (hash 255 gives
    // "@ff"); if toString throws, the class name is used instead.
    return when (continuation) {
        is DispatchingContinuation<*> -> continuation.toString()
        else -> kotlin.runCatching {
            continuation.toString() + "@" + identityHashHex(continuation)
        }.getOrElse {
            continuation.javaClass.name + "@" + identityHashHex(continuation)
        }
    }
}
