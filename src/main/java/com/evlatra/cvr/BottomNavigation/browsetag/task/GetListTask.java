/*
 * Builds a BrowseRecordings with one BrowseEntry list per Recordings type except ALL and hands it
 * to onDone. In download mode the lists come from files already saved on the phone: MediaStore
 * rows owned by this package on Android Q and later, otherwise files in DCIM/DrivePro matched by
 * RecordingsFileFilter. In other modes each type is fetched from the device with GET_FILE_LIST,
 * and its name and time pairs become paths under the model's folder. onExecuted fills video
 * durations in download mode, calls onDone for every status, then logs and toasts by status.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.task;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.evlatra.cvr.BottomNavigation.browsetag.BrowseEntry;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseRecordings;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.enumeration.ReturnCode;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.firebase.Analytics;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.recordings.DownloadInfo;
import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.recordings.RecordingsFile;
import com.evlatra.cvr.recordings.RecordingsFileFilter;
import com.evlatra.cvr.recordings.RecordingsFileUtils;
import com.evlatra.cvr.task.HttpCommandTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.FFmpegMediaUtils;
import com.evlatra.cvr.utility.FileUtils;
import com.evlatra.cvr.utility.MediaUtils;
import com.evlatra.cvr.utility.RegexUtils;
import com.evlatra.cvr.utility.SdkUtils;
import com.evlatra.cvr.utility.StorageUtils;
import com.evlatra.cvr.utility.ToolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class GetListTask extends HttpCommandTask {

  /**
   * Matches the parameter built from ordinal 0; only that type's empty replies are sent to
   * Analytics.
   */
  private static final String TYPE_VIDEO = "0";

  /**
   * Filled by getList, read in onExecuted, and emptied by clearList on cancel; onDone receives
   * this same instance.
   */
  private BrowseRecordings result = new BrowseRecordings();

  private String modelName;

  /**
   * Set when onExecuting starts in download mode and cleared by the first getRecordingsFileList
   * call.
   */
  private boolean mTriggerDeleteDamagedFile = false;

  public GetListTask(Context context, String name) {
    super(context, R.array.dialog_get_list);
    modelName = name;
  }

  @Override
  protected TaskStatus onExecuting(String... params) {
    if (MultiAction.isDownload()) {
      mTriggerDeleteDamagedFile = true;
    }
    // In download mode waits 150 ms before listing.
    delayList();
    return getList();
  }

  @Override
  protected void onExecuted(TaskStatus status) {
    if (MultiAction.isDownload()) {
      // Durations are only computed for NORMAL and EMERGENCY entries, and only in download mode.
      getVideoDuration();
    } else if (MultiAction.isBrowser()) {
      // Sets the times-entered-in-browser preference to 1.
      AppPref.setTimesEnterInBrowser(1);
    }
    CrashlyticsApi.cLogString("Novatek", "GetListTask onDone");
    // onDone runs for every status, before the toast and logging; when reached from onCanceled the
    // lists are already empty.
    onDone(result);
    if (status.isCanceled()) {
      CrashlyticsApi.cLogString("Novatek", "GetListTask Canceled");
      toast(R.string.msg_get_list_canceled);
    } else if (status.isFailed()) {
      CrashlyticsApi.cLogString("Novatek", "GetListTask Failed");
    } else if (status.isFinished()) {
      CrashlyticsApi.cLogString("Novatek", "GetListTask Finished");
    }
  }

  @Override
  protected void onCanceled() {
    CrashlyticsApi.cLogString("Novatek", "GetListTask onCanceled callback");
    // Lists are cleared before onExecuted so onDone gets empty lists instead of a partial listing.
    clearList();
    onExecuted(TaskStatus.CANCELED);
  }

  private void getVideoDuration() {
    for (BrowseEntry e : result.get(Recordings.NORMAL)) {
      // With SD-card downloads the duration comes from MediaUtils, otherwise from
      // FFmpegMediaUtils.
      if (StorageUtils.isDownloadToSDCard()) {
        e.file.duration = MediaUtils.getDuration(e.file.path);
      } else {
        e.file.duration = FFmpegMediaUtils.getDuration(e.file.path);
      }
    }

    for (BrowseEntry e : result.get(Recordings.EMERGENCY)) {
      if (StorageUtils.isDownloadToSDCard()) {
        e.file.duration = MediaUtils.getDuration(e.file.path);
      } else {
        e.file.duration = FFmpegMediaUtils.getDuration(e.file.path);
      }
    }
  }

  private void clearList() {
    for (Recordings recordings : Recordings.values()) {
      result.get(recordings).clear();
    }
  }

  private void delayList() {
    if (MultiAction.isDownload()) {
      ToolUtils.sleep(150);
    }
  }

  private TaskStatus getList() {
    for (Recordings recordings : Recordings.values()) {
      // Cancellation is checked before each type and each file, returning early with whatever was
      // added so far.
      if (isCancelled()) {
        return TaskStatus.CANCELED;
      }
      // ALL gets no entries here.
      if (recordings == Recordings.ALL) {
        continue;
      }
      // Entries are appended to the list already held in result for this type.
      List<BrowseEntry> list = result.get(recordings);
      for (RecordingsFile file : getRecordingsFileList(recordings)) {
        if (isCancelled()) {
          return TaskStatus.CANCELED;
        }
        list.add(new BrowseEntry(getContext(), file));
      }
    }
    return TaskStatus.FINISHED;
  }

  private List<RecordingsFile> getRecordingsFileList(Recordings recordings) {
    if (MultiAction.isDownload()) {
      // damaged downloads are cleaned up once per listing
      if (mTriggerDeleteDamagedFile) {
        mTriggerDeleteDamagedFile = false;
        FileUtils.deleteDamagedFile(getContext());
        AppPref.clearAltekDownloadedFiles();
      }
      return getDownloadFileList(recordings);
    }
    // Outside download mode every type is read from the device.
    return getCommandFileList(recordings);
  }

  private List<RecordingsFile> getDownloadFileList(Recordings recordings) {
    List<RecordingsFile> list = new ArrayList<>();
    // From Android Q on, the listing comes from MediaStore; earlier versions scan the DrivePro
    // folder directly.
    if (SdkUtils.isOverQ()) {
      for (DownloadInfo downloadInfo : getDownloadFilesOverQ(recordings)) {
        list.add(new RecordingsFile(recordings, downloadInfo));
      }
    } else {
      for (File file : getDownloadFiles(recordings)) {
        list.add(new RecordingsFile(recordings, file));
      }
      // Before Q the NORMAL list also receives the EMERGENCY files, wrapped with the NORMAL type,
      // so those files appear in both lists.
      if (recordings.isNormal()) {
        for (File file : getDownloadFiles(Recordings.EMERGENCY)) {
          list.add(new RecordingsFile(recordings, file));
        }
      }
    }
	  return list;
  }

  private DownloadInfo[] getDownloadFilesOverQ(Recordings recordings) {
    List<DownloadInfo> downloadInfoList = new ArrayList<>();
    // Matches rows whose OWNER_PACKAGE_NAME is this package string.
    String[] selectionArgs = new String[]{"com.evlatra.cvr"};
    // NORMAL and EMERGENCY run the same video query and so get the same rows; snapshots query
    // images; any other type gets an empty array.
    if (recordings.isNormal() || recordings.isEmergency()) {
      String[] projection = new String[]{MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.SIZE};
      Cursor cursor = AppApplication.getInstance().getContentResolver()
        .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.MediaColumns.OWNER_PACKAGE_NAME+"=?", selectionArgs, null);
      if (cursor != null && cursor.getCount() > 0) {
          while (cursor.moveToNext()) {
            // The row ID is appended to the video collection URI to address this item.
            Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID)));
            String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME));
            String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
            int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
            downloadInfoList.add(new DownloadInfo(uri, displayName, filePath, size));
          }
      }
      // Closed after both the empty and non-empty cases.
      if (cursor != null) {
        cursor.close();
      }
    } else if (recordings.isSnapshot()) {
      String[] projection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.SIZE};
      Cursor cursor = AppApplication.getInstance().getContentResolver()
        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.MediaColumns.OWNER_PACKAGE_NAME+"=?", selectionArgs, null);
      if (cursor != null && cursor.getCount() > 0) {
        while (cursor.moveToNext()) {
          Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)));
          String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
          String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
          int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
          downloadInfoList.add(new DownloadInfo(uri, displayName, filePath, size));
        }
      }
      if (cursor != null) {
        cursor.close();
      }
    }
    DownloadInfo[] downloadFiles = downloadInfoList.toArray(new DownloadInfo[downloadInfoList.size()]);
    if (hasDownloadFiles(downloadFiles)) {
      return downloadFiles;
    }
    return new DownloadInfo[0];
  }

  private File[] getDownloadFiles(Recordings recordings) {
    RecordingsFileFilter filter = new RecordingsFileFilter(recordings);
    File fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    String folderPath = fileDir.getPath();
    // Only the final folder is created; mkdir fails if DCIM itself is missing.
    File file = new File(folderPath + "/DrivePro/");
    if (!file.exists()) {
      file.mkdir();
    }
    // listFiles returns null when the folder cannot be read; an empty or null result becomes an
    // empty array.
    if (file.listFiles(filter) != null) {
      File[] downloadFiles = file.listFiles(filter);
      if (downloadFiles != null && downloadFiles.length != 0) {
        return downloadFiles;
      }
    }
    return new File[0];
  }

  private boolean hasDownloadFiles(DownloadInfo[] list) {
    return list != null && list.length != 0;
  }

  private List<RecordingsFile> getCommandFileList(Recordings recordings) {
    List<RecordingsFile> list = new ArrayList<>();
    List<String> usualList = getCommandFiles(recordings);
    String root = getCommandFileRoot(recordings);
    // entries come in pairs: name, time
    for (int i = 0, size = usualList.size(); i < size / 2; i++) {
      // An odd trailing entry is ignored: seven strings give three files, from indexes 0-1, 2-3
      // and 4-5.
      String name = usualList.get(i * 2 + 0);
      String time = usualList.get(i * 2 + 1);
      // With model name M and a NORMAL file A.MP4 the path becomes /M/N_VIDEO/A.MP4.
      RecordingsFile recordingsFile = new RecordingsFile(recordings,
        root + name, time);
      // Entries that RecordingsFileUtils does not accept as existing are dropped.
      if (RecordingsFileUtils.exist(recordingsFile)) {
        list.add(recordingsFile);
      }
    }
    return list;
  }

  private List<String> getCommandFiles(Recordings recordings) {
    Command command = AppUtils.getBrowseWifiCommand("GET_FILE_LIST");
    String host = AppUtils.getHostIP();
    // The type's ordinal is sent as decimal text in par.
    String param = String.valueOf(recordings.ordinal());
    String info = getTask(command, host, param);
    List<String> result = RegexUtils.stripHtmlTags(info);

    if (param.equals(TYPE_VIDEO)) {
      if (result.size() == 0) {
        // An empty stripped reply whose raw text shows a zero FileCount is logged as no_file.
        if (info.contains("<FileCount>0")) {
          Analytics.analyzeEmptyFileList("no_file");
        }
      } else if (result.size() == 2 && result.get(1).equals(Integer.toString(ReturnCode.NO_BUF.code))) {
        Analytics.analyzeEmptyFileList("no_buffer");
        result.clear();
        SingleAction.setBrowseFail(true);
      }
    }
    return result;
  }

  private String getCommandFileRoot(Recordings recordings) {
    // The root combines a leading slash, the model name given to the constructor and the per-type
    // folder.
    String disk = getCommandFileDisk(recordings);
    return "/" + modelName + disk;
  }

  private String getCommandFileDisk(Recordings recordings) {
    // Snapshots and any type other than NORMAL and EMERGENCY map to /DCIM/.
    if (recordings.isNormal()) {
      return "/N_VIDEO/";
    } else if (recordings.isEmergency()) {
      return "/E_VIDEO/";
    } else {
      return "/DCIM/";
    }
  }

  private String getTask(Command command, String host, String par) {
    // File lists pass the parameter as par, unlike the info tasks, which use str.
    String url = "http://" + host + "/?custom=1&cmd=" + command.getId() + "&par=" + par;
    return execute(url, command, par);
  }

  public abstract void onDone(BrowseRecordings result);

}
