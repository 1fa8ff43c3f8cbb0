/*
 * Moves media files from a folder tree into DCIM/DrivePro/ and reports progress by file count. It
 * visits first-level folders whose name contains "DP", then each of their subfolders, then every
 * entry in those. getFileCount counts the same set first to give the progress total. Each file is
 * copied into a plain file or, when SdkUtils.isOverQ holds, through MediaStore; the source is
 * deleted only when the copy wasn't cancelled. currentFile and currentUri mark the copy in
 * progress so that deleteTmpFile can remove it on error or cancel.
 */
package com.evlatra.cvr.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.TimeInterval;
import com.evlatra.cvr.utility.SdkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class MoveFilesTask extends UserProgTask<String, Void, TaskStatus> {
  /**
   * Progress may update every 10 ms, since moves are counted per file rather than per byte.
   */
  private static final int DELAY = 10;
  private static final int BUFFER = 4096;
  private int total = 0;
  private int movedFileCount = 0;
  private Uri currentUri = null;
  private File currentFile = null;
  private TimeInterval time = new TimeInterval();

  public MoveFilesTask(Context context, int progressDialogId) {
    super(context, progressDialogId);
  }

  @Override
  protected TaskStatus onExecuting(String... params) {
    String folderPath = params[0];
    // The total is fixed before any move starts, so the progress maximum stays the same throughout
    // the run.
    total = getFileCount(folderPath);
    return moveFiles(folderPath);
  }

  @Override
  protected void onExecuted(TaskStatus status) {
    if(status == TaskStatus.FINISHED){
      // Per-file errors are caught inside the copy methods, so a run with failed files can still
      // finish and clear this flag.
      AppPref.setNeedMoveOldFiles(false);
    }
  }

  @Override
  protected void onCanceled() {
    deleteTmpFile();
  }

  private int getFileCount(String path){
    int fileCount = 0;
    File file = new File(path);
    for(File f : file.listFiles()){
      // Counts files two levels below a "DP" folder. For example, DP_A/Front with 3 files and
      // DP_A/Rear with 2 files gives 5.
      if(f.getName().contains("DP") && f.listFiles() != null){
        for(File subF: f.listFiles()){
          // A second-level entry that is a file rather than a folder is skipped.
          if (subF.listFiles() != null) {
            fileCount += subF.listFiles().length;
          }
        }
      }
    }
    return fileCount;
  }

  private TaskStatus moveFiles(String path){
    File folder = new File(path);
    for(File file : folder.listFiles()){
      if(file.getName().contains("DP") && file.listFiles() != null) {
        for (File subFile : file.listFiles()) {
          if (subFile.listFiles() == null) {
            continue;
          }
          for (File f : subFile.listFiles()) {
            // Checked between files; the copy loops also check between buffers, so a cancel stops
            // mid-file too.
            if(isCancelled()){
              return TaskStatus.CANCELED;
            }
            if(SdkUtils.isOverQ()) {
              moveFilesOverQ(f);
            }else {
              moveFiles(f);
            }
          }
        }
      }
    }
    return TaskStatus.FINISHED;
  }

  private void moveFiles(File file){
    String name = getFileName(file);
    sendMessage("\n" + name);
    try {
      // The legacy path writes directly into the public DCIM/DrivePro folder, creating it if
      // needed.
      File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
      File dstDir = new File(dir.getPath() + "/DrivePro/");
      if(!dstDir.exists()){
        dstDir.mkdir();
      }
      currentFile = new File(dstDir.getPath(), name);
      FileOutputStream fos = new FileOutputStream(currentFile);
      byte[] b = new byte[BUFFER];
      FileInputStream fis = new FileInputStream(file);
      for (int n = fis.read(b); n > 0 && !isCancelled(); n = fis.read(b)) {
        fos.write(b, 0, n);
      }
      fos.close();
      // The source is kept when the copy was cancelled, and currentFile stays set so that
      // onCanceled deletes the partial copy.
      if(!isCancelled()){
        file.delete();
        currentFile = null;
      }
      // Counted even when a cancel cut this file short.
      movedFileCount++;
      sendProceedDelayed(movedFileCount,total);
    } catch (Exception e) {
      deleteTmpFile();
    }
  }

  private void moveFilesOverQ(File file){
    String name = getFileName(file);
    sendMessage("\n" + name);
    ContentResolver contentResolver = getContext().getContentResolver();
    ContentValues contentValues = new ContentValues();
    contentValues.put(MediaStore.MediaColumns.OWNER_PACKAGE_NAME, "com.evlatra.cvr");
    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
    contentValues.put(MediaStore.MediaColumns.SIZE, file.length());

    Uri uri = null;
    // The jpg test has no leading dot, unlike the video tests. Names matching none of the three
    // return before insertion and are left in place uncounted, so movedFileCount can end below
    // total.
    if(name.toLowerCase().contains("jpg")) {
      contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
      contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/DrivePro/");
      uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }else if(name.toLowerCase().contains(".mp4")){
      contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
      contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/DrivePro/");
      uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
    }else if(name.toLowerCase().contains(".mov")){
      contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/quicktime");
      contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/DrivePro/");
      uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
    }else{
      return;
    }
    currentUri = uri;
    try {
      // Without a mode argument the stream opens in write mode.
      OutputStream os = contentResolver.openOutputStream(uri);
      byte[] b = new byte[BUFFER];
      FileInputStream fis = new FileInputStream(file);
      for (int n = fis.read(b); n > 0 && !isCancelled(); n = fis.read(b)) {
        os.write(b, 0, n);
      }
      os.close();
      // Mirrors the legacy path: currentUri is cleared only after a complete copy and the source
      // deletion.
      if(!isCancelled()){
        file.delete();
        currentUri = null;
      }
      movedFileCount++;
      sendProceedDelayed(movedFileCount,total);
    } catch (Exception e) {
      deleteTmpFile();
    }
  }

  private String getFileName(File src){
    // For example, "/x/DP1/F/a.mp4" gives "a.mp4", while a path with no "/" such as "a.mp4" gives
    // "".
    String[] paths = src.getPath().split("/");
    if (paths.length <= 1) {
      return "";
    }
    return paths[paths.length - 1];
  }

  private void sendProceedDelayed(int now, int max) {
    time.end = System.currentTimeMillis();

    // Forces an update on the last file, so the dialog reaches total even inside the 10 ms window.
    boolean isLast = now == max;
    boolean isDelay = time.interval() > DELAY;
    if (isLast || isDelay) {
      time.start = System.currentTimeMillis();
      sendProgress(now, max);
    }
  }

  private void deleteTmpFile(){
    // Removes the MediaStore entry and the plain file of the file being moved; both are cleared
    // once a file has finished moving.
    if(currentUri != null){
      String id = currentUri.getLastPathSegment();
      ContentResolver contentResolver = AppApplication.getInstance().getContentResolver();
      if (currentUri.getPath().contains("video")) {
        contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=?", new String[]{ id });
      } else {
        contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[]{ id });
      }
    }
    if(currentFile != null){
      currentFile.delete();
    }
  }
}
