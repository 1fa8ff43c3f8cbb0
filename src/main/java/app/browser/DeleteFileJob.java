/*
 * Coroutine body that deletes the photo at the viewer's current index and then shrinks the
 * viewer's list. Gallery files are removed either through the media store or as a file under the
 * drive path. Camera files are deleted by sending a built command that carries the path held in
 * the shared ObjectRef. Afterwards the entry is dropped from fileList, fileIndex is clamped, and
 * the new count and current name are published.
 */
package app.browser;

import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

import app.device.DeviceConfig;
import app.media.FileEntry;
import app.settings2.CommandBuilder;
import app.settings2.LegacyDownloadCheck;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.evlatra.cvr.browser.PhotoViewerViewModel$deleteFile$1", f = "PhotoViewerViewModel.kt", l = {}, m = "invokeSuspend")
public final class DeleteFileJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final PhotoViewerViewModel viewModel;
    public final kotlin.jvm.internal.Ref.ObjectRef<String> path;

    @Override
    public Object invoke(Object obj, Object obj2) {
        // invoke builds a new instance that uses the second argument as its continuation, runs
        // that instance's body at once and returns Unit.
        DeleteFileJob job = new DeleteFileJob(this.viewModel, this.path, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        kotlin.ResultKt.throwOnFailure($result);
        // connected is set true before the delete and set back to false once the delete call
        // returns.
        this.viewModel.connected.postValue(Boolean.TRUE);
        if (this.viewModel.fromGallery) {
            FileEntry entry = this.viewModel.fileList.get(this.viewModel.fileIndex);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(entry, "fileList[fileIndex]");
            FileEntry file = entry;
            // On legacy-download devices, the image row is deleted from the external images
            // collection. Its id is the last path segment of the entry's content Uri.
            if (LegacyDownloadCheck.isLegacyDownload(this.viewModel.getApplication())) {
                Uri uri = file.uri;
                String id = uri == null ? null : uri.getLastPathSegment();
                this.viewModel.getApplication().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{id});
            } else {
                // Otherwise the entry name is appended directly to the drive path; no separator is
                // inserted between them.
                File f = new File(kotlin.jvm.internal.Intrinsics.stringPlus(this.viewModel.getDrivePath(), file.name));
                if (!f.delete()) {
                    Log.d("DP", "Fail to delete file");
                }
            }
        } else {
            CommandBuilder builder = CommandBuilder.INSTANCE;
            DeviceConfig config = DeviceConfig.INSTANCE;
            String url = builder.build("GET_DELETE_FILE", DeviceConfig.vendor, this.viewModel.supportsNewCmdSet());
            this.viewModel.sendCommand(url, "", this.path.element);
        }
        this.viewModel.connected.postValue(Boolean.FALSE);
        // fileIndex is clamped to the new last index. Example: with 3 files at index 2, a delete
        // leaves 2 files at index 1. Deleting the only file leaves index -1, which setCurrentIndex
        // ignores.
        int removeIndex = this.viewModel.fileIndex;
        this.viewModel.fileList.remove(removeIndex);
        if (this.viewModel.fileIndex >= this.viewModel.fileList.size()) {
            this.viewModel.fileIndex = this.viewModel.fileList.size() - 1;
        }
        this.viewModel.fileCount.postValue(this.viewModel.fileList.size());
        this.viewModel.setCurrentIndex(this.viewModel.fileIndex);
        return kotlin.Unit.INSTANCE;
    }

    public DeleteFileJob(PhotoViewerViewModel photoViewerViewModel, kotlin.jvm.internal.Ref.ObjectRef<String> objectRef, kotlin.coroutines.Continuation<? super DeleteFileJob> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.viewModel = photoViewerViewModel;
        this.path = objectRef;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> completion) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new DeleteFileJob(this.viewModel, this.path, (kotlin.coroutines.Continuation) completion);
    }
}
