package app.browser;

import app.device.DeviceConfig;
import app.media.FileEntry;
import app.settings2.CommandBuilder;

/**
 * Deletes the current player file, then drops it from the list and moves playback to the file that
 * takes its place.
 */
@h8.DebugMetadata(c="com.evlatra.cvr.browser.PlayerViewModel$deleteFile$1", f="PlayerViewModel.kt", l={}, m="invokeSuspend")
public final class PlayerDeleteFileJob extends h8.SuspendLambda implements app.functions.Function2 {
    public final PlayerViewModel viewModel;
    public final boolean isBatch;
    public final n8.f_2<String> pathRef;

    @Override
    public Object invoke(Object scope, Object continuation) {
        u8.CoroutineScope scope1 = (u8.CoroutineScope) scope;
        f8.Continuation continuation1 = (f8.Continuation) continuation;
        PlayerDeleteFileJob job = new PlayerDeleteFileJob(viewModel, isBatch, pathRef, continuation1);
        d8.Unit unit = d8.Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        z2.d_2.C(result);
        this.viewModel.deleting.l(Boolean.TRUE);
        PlayerViewModel viewModel = this.viewModel;
        // A single file while not streaming is deleted on the device by command; a streamed or
        // batch delete goes through deleteFile on the list entry.
        if (!viewModel.streaming && !isBatch) {
            DeviceConfig config = DeviceConfig.INSTANCE;
            // The "ALTEK" vendor takes a different command and path source than every other
            // vendor.
            if (y8.Intrinsics.areEqual(DeviceConfig.vendor, "ALTEK")) {
                BaseBrowserViewModel.sendCommand$default(this.viewModel, CommandBuilder.build(CommandBuilder.INSTANCE, "VIDEO_DELETE_FILE", DeviceConfig.vendor, false, 4), null, PlayerViewModel.getFilePath(this.viewModel), 2, null);
            } else {
                BaseBrowserViewModel baseViewModel = this.viewModel;
                CommandBuilder commandBuilder = CommandBuilder.INSTANCE;
                BaseBrowserViewModel.sendCommand$default(baseViewModel, commandBuilder.buildCommand("GET_DELETE_FILE", DeviceConfig.vendor, baseViewModel.supportsNewCmdSet()), null, pathRef.b, 2, null);
                // When a temporary play copy exists it is deleted too, at the path toTempPath
                // derives from the folder mode.
                if (this.viewModel.hasPlayTmpFile()) {
                    BaseBrowserViewModel baseViewModel2 = this.viewModel;
                    String command = commandBuilder.buildCommand("GET_DELETE_FILE", DeviceConfig.vendor, baseViewModel2.supportsNewCmdSet());
                    PlayerViewModel viewModel3 = this.viewModel;
                    BaseBrowserViewModel.sendCommand$default(baseViewModel2, command, null, viewModel3.toTempPath(viewModel3.folderMode, pathRef.b), 2, null);
                }
            }
        } else {
            // Any exception from the delete is swallowed, so the list update below still runs.
            try {
                Object item = viewModel.fileList.get(viewModel.fileIndex);
                y8.Intrinsics.checkNotNullExpressionValue(item, "fileList[fileIndex]");
                PlayerViewModel.deleteFile(viewModel, (FileEntry) item);
            } catch (Exception e) {
            }
        }
        // The list entry is removed even if the delete failed; fileIndex must still be in range
        // here or remove throws.
        this.viewModel.deleting.l(Boolean.FALSE);
        int index = viewModel.fileIndex;
        viewModel.fileList.remove(index);
        // Clamps the index after removal, e.g. deleting index 4 of 5 leaves 4 items and index 3.
        // An emptied list gives -1.
        if (viewModel.fileIndex >= viewModel.fileList.size()) {
            viewModel.fileIndex = viewModel.fileList.size() - 1;
        }
        viewModel.pendingSeek.l(viewModel.fileList.size());
        PlayerViewModel.playFileAt(viewModel, viewModel.fileIndex);
        return d8.Unit.INSTANCE;
    }

    public PlayerDeleteFileJob(PlayerViewModel viewModel, boolean isBatch, n8.f_2<String> pathRef, f8.Continuation<? super PlayerDeleteFileJob> continuation) {
        super(2, (f8.Continuation) continuation);
        this.viewModel = viewModel;
        this.isBatch = isBatch;
        this.pathRef = pathRef;
    }

    @Override
    public final f8.Continuation<d8.Unit> create(Object value, f8.Continuation<?> continuation) {
        return (f8.Continuation<d8.Unit>) (f8.Continuation) new PlayerDeleteFileJob(viewModel, isBatch, pathRef, (f8.Continuation) continuation);
    }
}
