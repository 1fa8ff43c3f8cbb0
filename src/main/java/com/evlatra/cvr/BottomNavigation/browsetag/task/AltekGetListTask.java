/*
 * Builds the recording list for the browse screen, either by scanning the local download folder
 * (download mode) or by querying the camera with Altek commands (browser mode). onExecuting resets
 * both tuple lists and reads the storage name from params[0], then getList walks every Recordings
 * value and adds entries to the shared result map. In browser mode each category sends one list
 * command, then one info command per listed file; each path and info pair becomes a BrowseEntry,
 * and the file's first info field is saved as its download RTC. onExecuted hands result to
 * onDoneExecute on a finished status and calls onDropExecute otherwise.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.task;

import android.content.Context;
import android.util.Log;

import com.evlatra.cvr.BottomNavigation.browsetag.BrowseEntry;
import com.evlatra.cvr.BottomNavigation.browsetag.BrowseRecordings;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.Md5;
import com.evlatra.cvr.data.Tuple;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.enumeration.Storage;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.recordings.RecordingsFile;
import com.evlatra.cvr.recordings.RecordingsFileFilter;
import com.evlatra.cvr.task.AltekGetTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AltekGetListTask extends AltekGetTask {
    private static final String TAG = AltekGetListTask.class.getSimpleName();

    private Storage storage;
    /**
     * Path and info pairs for emergency (protect) files; tupleList_normal holds the same for
     * normal files, and each list also feeds AppUtils after it is converted.
     */
    private List<Tuple<String, String>> tupleList_project;
    private List<Tuple<String, String>> tupleList_normal;
    /**
     * Filled across all categories by one run; the same map object is later passed to
     * onDoneExecute.
     */
    private BrowseRecordings result = new BrowseRecordings();
    /**
     * Set just before getCmdList runs, so parsePath picks the matching folder prefix for the
     * category being listed.
     */
    private boolean isProtect;

    public AltekGetListTask(Context context) {
        super(context, R.array.dialog_get_list);
    }

    @Override
    protected TaskStatus onExecuting(String... params) {
        tupleList_normal = new ArrayList<>();
        tupleList_project = new ArrayList<>();
        // params must hold at least one element, and Storage.valueOf throws
        // IllegalArgumentException for a name that matches no constant.
        storage = Storage.valueOf(params[0]);
        return getList();
    }

    @Override
    protected void onExecuted(TaskStatus taskStatus) {
        if (taskStatus.isFinished()) {
            // The browser entry counter is reset to 1 only after a finished browser-mode load.
            if (MultiAction.isBrowser()) AppPref.setTimesEnterInBrowser(1);

            CrashlyticsApi.cLogString("Altek", "AltekGetListTask onDoneExecute");
            onDoneExecute(result);
        } else {
            CrashlyticsApi.cLogString("Altek", "AltekGetListTask onDropExecute");
            onDropExecute();
        }

    }

    private TaskStatus getList() {
        // Download mode scans every category without stopping, while browser mode returns the
        // first status that is not finished, which makes onExecuted drop the result.
        for (Recordings recordings : Recordings.values()) {
            if (isCancelled()) {
                return TaskStatus.CANCELED;
            }

            if (MultiAction.isDownload()) {
                getDownloadFileList(recordings);

            } else if (MultiAction.isBrowser()) {
                TaskStatus taskStatus = getCommandFileList(recordings);
                Log.i(TAG, "getList, status: " + taskStatus);
                if (!taskStatus.isFinished()) {
                    return taskStatus;
                }
            }
        }

        return TaskStatus.FINISHED;
    }

    private TaskStatus getCommandFileList(Recordings recordings) {
        TaskStatus taskStatus = TaskStatus.FINISHED;

        // Conversion and the AppUtils update still run when the list command fails, using whatever
        // tuples were collected up to that point.
        if (recordings.isEmergency()) {
            taskStatus = getTask(CommandAltek.VIDEO_GET_PROTECT_FILE_LIST);
            if (taskStatus.isFinished()) {
                isProtect = true;

                // The status from the list command passes through unchanged unless the loop is
                // cancelled.
                taskStatus = getCmdList(taskStatus, tupleList_project);
            }

            transToBrowseRecordings(Recordings.EMERGENCY, tupleList_project);
            AppUtils.setAltekRemoteEmergencyInfo(tupleList_project);
        } else if (recordings.isNormal()) {
            taskStatus = getTask(CommandAltek.VIDEO_GET_FILE_LIST);
            if (taskStatus.isFinished()) {
                isProtect = false;

                taskStatus = getCmdList(taskStatus, tupleList_normal);
            }

            transToBrowseRecordings(Recordings.NORMAL, tupleList_normal);
            AppUtils.setAltekRemoteNormalInfo(tupleList_normal);
        }

        return taskStatus;
    }

    private TaskStatus getCmdList(TaskStatus taskStatus, List<Tuple<String, String>> tupleList) {
        // The list reply is comma-separated; a null or empty reply yields no files, and the loop
        // is skipped.
        String[] strArray = parseList(getString());
        List<String> sfList = Arrays.asList(strArray);

        if (!sfList.isEmpty()) {
            int length = sfList.size();
            for (String video : sfList) {
                String path = parsePath(video);
                // The reply to each info command is read with getString; a malformed reply is
                // replaced by a five-field placeholder in parseInfo.
                getTask(CommandAltek.VIDEO_GET_FILE_INFO, path);

                String info = parseInfo(getString());
                Tuple<String, String> tuple = new Tuple<>(path, info);
                tupleList.add(tuple);
                int position = sfList.indexOf(video);

                // Cancellation is checked after the current tuple is added, so a cancelled run
                // keeps the files already listed.
                if (isCancelled()) {
                    return TaskStatus.CANCELED;
                }
            }
        }

        return taskStatus;
    }

    private String[] parseList(String replyList) {
        return replyList != null && replyList.length() != 0 ? replyList.split(",") : new String[0];
    }

    private String parsePath(String video) {
        // Example: "CLIP01.MP4" while listing protected files becomes "P-VIDEO\CLIP01.MP4", and
        // getFileName later splits it back on the backslash.
        String type = isProtect ? "P-VIDEO\\" : "N-VIDEO\\";
        StringBuffer buffer = new StringBuffer(type);
        return buffer.append(video).toString();
    }

    private String parseInfo(String info) {
        // The "-,-,-,-,-" placeholder itself splits into five fields, so parseSize and
        // parseRecordTime can still index it.
        return !hasValidFields(info) ? "-,-,-,-,-" : info;
    }

    private static boolean hasValidFields(String data) {
        // String.split drops trailing empty strings, so a reply such as "a,b,,," counts as two
        // fields and is replaced.
        int fields = (data == null) ? 0 : data.split(",").length;
        boolean valid = (fields == 5) ? true : false;
        return valid;
    }

    private void transToBrowseRecordings(Recordings recordings, List<Tuple<String, String>> tupleList) {
        // The list returned for the category is changed in place; no new list is stored back into
        // result.
        List<BrowseEntry> list = result.get(recordings);
        List<RecordingsFile> rfList = getRecordingsFileList(recordings, tupleList);
        for (RecordingsFile rf : rfList) {
            list.add(new BrowseEntry(getContext(), rf));
        }
    }

    /**
     * Get data and set to recordingsFile list
     */
    private List<RecordingsFile> getRecordingsFileList(Recordings recordings, List<Tuple<String, String>> tupleList) {
        List<RecordingsFile> rfList = new ArrayList<>();
        for (int i = 0; i < tupleList.size(); i++) {
            // m1st holds the prefixed path and m2nd the five-field info string; size is field 1
            // and the RTC and record time come from field 0.
            String path = tupleList.get(i).m1st;
            String size = parseSize(tupleList.get(i).m2nd);
            String recordTime = parseRecordTime(tupleList.get(i).m2nd);
            setDownloadRTC(tupleList.get(i).m2nd, path);
            rfList.add(new RecordingsFile(recordings, path, size, recordTime));
        }
        return rfList;
    }

    private String parseSize(String data) {
        // A value whose second field is missing would throw ArrayIndexOutOfBoundsException, which
        // parseInfo prevents for tuples built here.
        return data.split(",")[1];
    }

    /**
     * Example: "1111/22/33 44:55:66" becomes "11112233_445566" (15 chars), and because that is
     * longer than 10 an underscore goes after the fourth char, giving "1111_2233_445566".
     */
    public static String parseRecordTime(String data) {
        String time = data.split(",")[0];
        time = time.replace(" ", "_");
        time = time.replace("/", "");
        time = time.replace(":", "");

        StringBuffer buffer = new StringBuffer(time);
        if (buffer.length() > 10) buffer.insert(4, "_");
        return String.valueOf(buffer);
    }

    /**
     * set RTC by unique key
     */
    private void setDownloadRTC(String info, String path) {
        // RTC is the first field of info
        String rtc = info.split(",")[0];

        // set unique key
        String fileName = getFileName(path);
        // The key depends only on the name after the folder prefix, so a protected file and a
        // normal file with the same name share one stored RTC.
        String key = Md5.encode(fileName);

        AppPref.setDownloadRTC(getContext(), key, rtc);
    }

    private String getFileName(String path) {
        // The regex matches a single backslash; index 1 is the text after the first one, and a
        // path without any backslash throws ArrayIndexOutOfBoundsException.
        String[] filed = path.split("\\\\");
        return filed[1];
    }

    private void getDownloadFileList(Recordings recordings) {
        List<BrowseEntry> entries = result.get(recordings);

        for (RecordingsFile rf : getDownloadList(recordings)) {
            entries.add(new BrowseEntry(getContext(), rf));
        }
    }

    private List<RecordingsFile> getDownloadList(Recordings recordings) {
        List<RecordingsFile> rfList = new ArrayList<>();

        for (File file : getDownloadFiles(recordings)) {
            rfList.add(new RecordingsFile(recordings, file));
        }

        return rfList;
    }

    private File[] getDownloadFiles(Recordings recordings) {
        // listFiles returns null when the folder is missing or unreadable, which hasDownloadFiles
        // turns into an empty array.
        File[] files = new File(getDownloadPath()).listFiles(new RecordingsFileFilter(recordings));
        if (hasDownloadFiles(files)) {
            return files;
        } else {
            return new File[0];
        }
    }

    private String getDownloadPath() {
        return AppPref.getDownloadPath();
    }

    private boolean hasDownloadFiles(File[] files) {
        return files == null ? false : (files.length != 0);
    }

    /**
     * Receives the map filled during this run once every category finished.
     */
    public abstract void onDoneExecute(BrowseRecordings recordings);

    /**
     * Called on a cancelled or failed load; no partial result is passed.
     */
    public abstract void onDropExecute();
}
