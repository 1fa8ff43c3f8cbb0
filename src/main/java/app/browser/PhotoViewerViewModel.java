/*
 * Holds the photo viewer's file list and the index of the shown file. The current name and the
 * list size are published as LiveData for the screen.
 */
package app.browser;

import android.app.Application;

import java.util.ArrayList;

import app.media.FileEntry;

public final class PhotoViewerViewModel extends DownloadViewModel {
    public androidx.lifecycle.MutableLiveData<String> currentFileName;
    public androidx.lifecycle.MutableLiveData<Integer> fileCount;
    public int fileIndex;
    public ArrayList<FileEntry> fileList;
    public boolean fromGallery;

    /**
     * Positions outside the list, such as -1 or any value at or past the size, are ignored;
     * fileIndex and the published name stay unchanged.
     */
    public final void setCurrentIndex(int position) {
        if (position >= 0) {
            ArrayList<FileEntry> arrayList = this.fileList;
            if (position < arrayList.size()) {
                this.fileIndex = position;
                String str = this.fileList.get(position).name;
                this.currentFileName.postValue(str);
                return;
            }
            return;
        }
    }

    public PhotoViewerViewModel(Application application) {
        super(application);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(application, "context");
        this.fileCount = new androidx.lifecycle.MutableLiveData<>();
        this.fileList = new ArrayList<>();
        androidx.lifecycle.MutableLiveData<String> nameData = new androidx.lifecycle.MutableLiveData<>();
        // The name starts as "" so observers see a value before any file is chosen.
        nameData.setValue("");
        this.currentFileName = nameData;
    }

}
