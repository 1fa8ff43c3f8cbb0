/*
 * Coroutine body that deletes the player's current file and moves playback on. connected is posted
 * true while the delete runs and false afterwards. When the player is neither streaming nor in
 * batch use, the delete goes to the device as a command whose form depends on the vendor;
 * otherwise deleteFile is called on the current entry of fileList. Afterwards the entry is removed
 * from fileList, fileIndex is clamped, the remaining count is posted, and play is called with the
 * resulting index.
 */
package app.browser;

import app.device.DeviceConfig;
import app.media.FileEntry;
import app.settings2.CommandBuilder;

@kotlin.coroutines.jvm.internal.DebugMetadata(c="com.evlatra.cvr.browser.PlayerViewModel$deleteFile$1", f="PlayerViewModel.kt", l={}, m="invokeSuspend")
public final class PlayerDeleteFileJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final PlayerViewModel viewModel;
    public final boolean isBatch;
    // A shared reference whose element holds the path to delete; it is read when the job runs, not
    // when the job is built.
    public final kotlin.jvm.internal.Ref.ObjectRef<String> pathRef;

    @Override
    public Object invoke(Object scope, Object continuation) {
        kotlinx.coroutines.CoroutineScope scope1 = (kotlinx.coroutines.CoroutineScope) scope;
        kotlin.coroutines.Continuation continuation1 = (kotlin.coroutines.Continuation) continuation;
        PlayerDeleteFileJob job = new PlayerDeleteFileJob(viewModel, isBatch, pathRef, continuation1);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        this.viewModel.connected.postValue(Boolean.TRUE);
        PlayerViewModel viewModel = this.viewModel;
        if (!viewModel.streaming && !isBatch) {
            DeviceConfig config = DeviceConfig.INSTANCE;
            // One vendor value deletes the player's file path with that vendor's VIDEO_DELETE_FILE
            // command; every other vendor sends GET_DELETE_FILE for pathRef's path, in the command
            // set chosen by supportsNewCmdSet.
            if (kotlin.jvm.internal.Intrinsics.areEqual(DeviceConfig.vendor, "ALTEK")) {
                this.viewModel.sendCommand(CommandBuilder.INSTANCE.build("VIDEO_DELETE_FILE", DeviceConfig.vendor), "", this.viewModel.getFilePath());
            } else {
                DownloadViewModel baseViewModel = this.viewModel;
                CommandBuilder commandBuilder = CommandBuilder.INSTANCE;
                baseViewModel.sendCommand(commandBuilder.buildCommand("GET_DELETE_FILE", DeviceConfig.vendor, baseViewModel.supportsNewCmdSet()), "", pathRef.element);
                // When the player plays a temporary copy, that copy is deleted as well, at the
                // path toTempPath derives from folderMode and the same path.
                if (this.viewModel.playsTempFile()) {
                    DownloadViewModel baseViewModel2 = this.viewModel;
                    String command = commandBuilder.buildCommand("GET_DELETE_FILE", DeviceConfig.vendor, baseViewModel2.supportsNewCmdSet());
                    PlayerViewModel viewModel3 = this.viewModel;
                    baseViewModel2.sendCommand(command, "", viewModel3.toTempPath(viewModel3.folderMode, pathRef.element));
                }
            }
        } else {
            try {
                Object item = viewModel.fileList.get(viewModel.fileIndex);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(item, "fileList[fileIndex]");
                viewModel.deleteFile((FileEntry) item);
            } catch (Exception e) {
            }
        }
        this.viewModel.connected.postValue(Boolean.FALSE);
        int index = viewModel.fileIndex;
        // The entry is removed whether or not the delete succeeded. With 3 files and fileIndex 2,
        // 2 files remain and fileIndex is clamped to 1; with fileIndex 0 it stays 0 and now points
        // at what was the second file.
        viewModel.fileList.remove(index);
        if (viewModel.fileIndex >= viewModel.fileList.size()) {
            viewModel.fileIndex = viewModel.fileList.size() - 1;
        }
        viewModel.remainingFileCount.postValue(viewModel.fileList.size());
        viewModel.play(viewModel.fileIndex);
        return kotlin.Unit.INSTANCE;
    }

    public PlayerDeleteFileJob(PlayerViewModel viewModel, boolean isBatch, kotlin.jvm.internal.Ref.ObjectRef<String> pathRef, kotlin.coroutines.Continuation<? super PlayerDeleteFileJob> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.viewModel = viewModel;
        this.isBatch = isBatch;
        this.pathRef = pathRef;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new PlayerDeleteFileJob(viewModel, isBatch, pathRef, (kotlin.coroutines.Continuation) continuation);
    }
}
