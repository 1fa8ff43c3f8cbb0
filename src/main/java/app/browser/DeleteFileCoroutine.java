/*
 * Deletes a list of file entries on the camera and raises the view model's isLoading flag for the
 * duration. Each entry gets a delete command sent through the view model's sendCommand. The
 * command and path depend on the vendor in DeviceConfig, which is read again for every entry.
 * create copies the captured view model, files and group number into a fresh instance, and invoke
 * runs that instance's invokeSuspend with Unit. An exception inside the loop ends the remaining
 * deletions without a report, and isLoading is still posted false afterwards.
 */
package app.browser;

import app.device.DeviceConfig;
import app.media.FileEntry;
import app.settings2.CommandBuilder;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import java.util.List;
import java.util.Objects;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.text.StringsKt;

@DebugMetadata(c = "com.evlatra.cvr.browser.BrowserViewModel$deleteFile$1", f = "BrowserViewModel.kt", l = {}, m = "invokeSuspend")
public final class DeleteFileCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FileListViewModel viewModel;
    public final List<FileEntry> $files;
    public final int $groupNumber;

    public DeleteFileCoroutine(FileListViewModel viewModel, List<FileEntry> files, int groupNumber, Continuation<? super DeleteFileCoroutine> continuation) {
        // The arity of 2 matches the two arguments that invoke receives.
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
        this.$files = files;
        this.$groupNumber = groupNumber;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new DeleteFileCoroutine(viewModel, $files, $groupNumber, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object o1, Object o2) {
        Continuation continuation = (Continuation) o2;
        return ((DeleteFileCoroutine) (Continuation) create(o1, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object o) {
        ResultKt.throwOnFailure(o);

        viewModel.isLoading.postValue(Boolean.TRUE);
        try {
            List<FileEntry> files = $files;
            Iterable<FileEntry> iterable = files;
            FileListViewModel bvm = viewModel;
            int groupNumber = $groupNumber;

            // Entries are deleted in list order, so entries before a failing one stay deleted.
            for (FileEntry f : iterable) {
                String path;
                String event;

                /* NOVATEK devices delete each file by its remote path. */
                if (Intrinsics.areEqual(DeviceConfig.INSTANCE.vendor, "NOVATEK")) {
                    // The remote path is built from the group number and the entry name. It is the
                    // argument to the NOVATEK delete sent on the next lines.
                    String param1 = bvm.buildRemotePath(groupNumber, f.name);

                    String fileDelete = bvm.buildCommand("GET_DELETE_FILE");

                    bvm.sendCommand(fileDelete, "", param1);

                    /* Additional code for deleting tmp files. */
                    if (bvm.playsTempFile() && groupNumber != 2) {
                        // A second delete goes to the temp copy's path through the shared send at
                        // the end of the loop, but not for group 2.
                        event = bvm.buildCommand("GET_DELETE_FILE");
                        path = bvm.toTempPath(groupNumber, param1);
                    } else {
                        // The continue skips the shared send at the end of the loop, because the
                        // NOVATEK delete has already been sent for this entry.
                        continue;
                    }
                }

                /* Other vendors use the generic delete command for each file. */
                else {
                    event = CommandBuilder.INSTANCE.build("VIDEO_DELETE_FILE", DeviceConfig.INSTANCE.vendor);
                    Objects.requireNonNull(bvm);

                    path = f.name;

                    /* ALTEK paths need the N-VIDEO or P-VIDEO folder, chosen by the file name. */
                    if (Intrinsics.areEqual(DeviceConfig.INSTANCE.vendor, "ALTEK")) {
                        // The match on TS_N is case-sensitive. For example, a name containing TS_N
                        // becomes "N-VIDEO\" plus the name, and any other name becomes "P-VIDEO\"
                        // plus the name, with a single backslash.
                        path = Intrinsics.stringPlus((path == null ? null : Boolean.valueOf(StringsKt.contains(path, "TS_N", false))).booleanValue() ? "N-VIDEO\\" : "P-VIDEO\\", path);
                    }
                }

                // Both a NOVATEK temp-file delete and the generic delete go out through this one
                // call.
                bvm.sendCommand(event, "", path);
            }
        }

        catch (Exception e) {}

        // This line runs whether the loop finished or failed, because the catch above swallows
        // every Exception.
        viewModel.isLoading.postValue(Boolean.FALSE);
        return Unit.INSTANCE;
    }
}
