package app.browser;

import android.app.Application;

import java.util.ArrayList;

import app.media.FileEntry;

public final class PhotoViewerViewModel extends BaseBrowserViewModel {
    public androidx.lifecycle.v_2<String> currentFileName;
    public androidx.lifecycle.v_2<Integer> fileCount;
    public int fileIndex;
    public ArrayList<FileEntry> fileList;
    public boolean fromGallery;

    /**
     * Positions outside 0..size-1 are ignored, leaving fileIndex and currentFileName unchanged.
     */
    public final void setCurrentIndex(int position) {
        if (position >= 0) {
            ArrayList<FileEntry> arrayList = this.fileList;
            if (position < arrayList.size()) {
                this.fileIndex = position;
                String str = this.fileList.get(position).fileName;
                this.currentFileName.l(str);
                return;
            }
            return;
        }
    }

    public PhotoViewerViewModel(Application application) {
        super(application);
        y8.r_2.g(application, "context");
        this.fileCount = new androidx.lifecycle.v_2<>();
        this.fileList = new ArrayList<>();
        androidx.lifecycle.v_2<String> nameData = new androidx.lifecycle.v_2<>();
        // Starts as an empty string so observers never see null before a file is chosen.
        nameData.k("");
        this.currentFileName = nameData;
    }

}
