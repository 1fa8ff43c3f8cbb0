/*
 * Coroutine body that flushes LogBuffer.pending into a file in the app's cache directory, named by
 * owner.logFileName. It creates the file when absent, appends each queued line in UTF-8 followed
 * by a space and a newline, and then clears the queue. Any I/O error is swallowed before the
 * clear, so the queue keeps its lines and a later run writes all of them again, including any
 * already appended. invoke copies the task and runs it at once.
 */
package app.home;

import java.io.File;
import java.util.Iterator;

import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.Continuation;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.Unit;
import kotlin.ResultKt;

@DebugMetadata(c = "com.evlatra.cvr.home.BaseViewModel$writeLog$1", f = "BaseViewModel.kt", l = {}, m = "invokeSuspend")
public final class WriteLogTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BaseViewModel owner;

    @Override
    public Object invoke(Object value, Object completion) {
        CoroutineScope scope = (CoroutineScope) value;
        Continuation continuation = (Continuation) completion;
        WriteLogTask task = new WriteLogTask(owner, continuation);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            File file = new File(owner.application.getCacheDir(), owner.logFileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Append every queued line to the log file, then empty the queue
            Iterator<String> iterator = LogBuffer.pending.iterator();
            while (iterator == null ? null : iterator.hasNext()) {
                // appendText opens, appends to and closes the file for each line, so lines written
                // before an error stay in the file.
                FilesKt.appendText(file, Intrinsics.stringPlus(iterator.next(), " \n"), Charsets.UTF_8);
            }
            LogBuffer.pending.clear();
        } catch (Exception e) {
        }
        return Unit.INSTANCE;
    }

    public WriteLogTask(BaseViewModel owner, Continuation<? super WriteLogTask> completion) {
        super(2, (Continuation) completion);
        this.owner = owner;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new WriteLogTask(owner, (Continuation) completion);
    }
}
