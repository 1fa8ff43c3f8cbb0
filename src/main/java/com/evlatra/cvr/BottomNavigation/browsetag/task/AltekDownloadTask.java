/*
 * Downloads one file from an Altek camera over the connection streams inherited from the command
 * task and saves it under a DCIM subfolder, while a horizontal progress dialog reports progress
 * and offers a cancel button. onExecuting records the file in preferences and calls downloadFile,
 * which sends a download request and hands the input stream to fileStream. fileStream parses
 * framed replies (a 25-byte first header, then 24-byte chunk headers, each followed by payload)
 * and writes the payload to a plain file or a MediaStore entry. Cancellation moves cancelState
 * from the dialog button into the read loop, which sends a cancel command and waits for the reply.
 * onExecuted then calls onDoneExecute, shows a toast, or deletes the partial file, depending on
 * cancelState and the result.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.task;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.CancelException;
import com.evlatra.cvr.data.Fog;
import com.evlatra.cvr.data.Watcher;
import com.evlatra.cvr.enumeration.CancelReason;
import com.evlatra.cvr.enumeration.CancelState;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.enumeration.DownloadState;
import com.evlatra.cvr.firebase.Analytics;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.task.AltekCommandTask;
import com.evlatra.cvr.task.AltekTimeConsuming;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.DiskUtils;
import com.evlatra.cvr.utility.FileUtils;
import com.evlatra.cvr.utility.FreeUtil;
import com.evlatra.cvr.utility.MathUtils;
import com.evlatra.cvr.utility.PathUtils;
import com.evlatra.cvr.utility.SdkUtils;
import com.evlatra.cvr.utility.ToolUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public abstract class AltekDownloadTask
        extends AltekCommandTask
        implements AltekTimeConsuming {
    private static final String TAG = AltekDownloadTask.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; fileStream sets it on Android Q and later,
     * downloadFile uses it to verify the result, and delCurFile uses it to remove the entry on
     * cancel.
     */
    private static Uri mCurFileUri;
    /**
     * Parser phase: COMMAND collects header bytes, FRAGMENT decodes them, DOWNLOAD copies payload,
     * and STILL follows a chunk whose stage byte was 1.
     */
    private DownloadState downloadState = DownloadState.COMMAND;
    /**
     * Goes STILL, then CANCEL when the button is pressed, then CANCELING once the cancel command
     * is sent, then CANCELED once the reply is collected; it is written on the dialog click and
     * read by the worker loop.
     */
    private CancelState cancelState = CancelState.STILL;
    private AltekDownloadHandler handler;
    private String directory;
    /**
     * Remote path of the file, taken from strings[0].
     */
    private String input = "";
    /**
     * Expected byte count from strings[1]; an unparsable value becomes Integer.MIN_VALUE, and
     * onExecuting then fails.
     */
    private int size;
    /**
     * Local path picked for the download; it stays null until the first header has been decoded.
     */
    private String output;
    /**
     * Sequence of the download request; cancelFile sends it so the camera knows which transfer to
     * stop.
     */
    private int downloadSequence;
    /**
     * Sequence of the cancel request, compared against the reply's sequence to tell a regular
     * cancel from a forced one.
     */
    private int cancelSequence;

    public AltekDownloadTask(Context context) {
        super(context, R.array.dialog_downloading);

        handler = new AltekDownloadHandler(this);
        // Used for the free-space check and for crash logs.
        directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
    }

    @Override
    protected TaskStatus onExecuting(String... strings) {
        input = strings[0];
        size = MathUtils.getInteger(strings[1], Integer.MIN_VALUE);

        // Appends an entry of the form "name/size;", for example "A.MP4/1024;", unless the name
        // already appears anywhere in the stored string.
        if (!AppPref.getAltekDownloadedFiles().contains(PathUtils.getName(input))) {
            AppPref.setAltekDownloadedFiles(AppPref.getAltekDownloadedFiles() + PathUtils.getName(input) + "/" + size + ";");
        }

        // A size of zero or less fails without touching the connection.
        return size > 0 ? downloadFile() : TaskStatus.FAILED;
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        // Any requested cancel takes the cleanup branch, whatever status the download returned,
        // because a cancel surfaces there as an exception rather than as CANCELED.
        if (cancelState.isStill()) {
            if (status.isFinished()) {
                onDoneExecute(output);
            } else {
                if (status.isFailed()) {
                    Analytics.analyzeDownloadResult(getContext(), input, "fail");
                } else if (status.isCanceled()) {
                    Analytics.analyzeDownloadResult(getContext(), input, "cancel");
                }
                toastStatus(status);
            }
        } else {
            // Removes both the local path and, on Android Q and later, the MediaStore row, so no
            // partial file remains.
            FileUtils.delete(output);
            delCurFile();
            onDropExecute();
            Analytics.analyzeDownloadResult(getContext(), input, "cancel");
            toastStatus(TaskStatus.CANCELED);
        }
    }

    @Override
    public void initDialog() {
        // The dialog must exist before the handler starts posting progress to it.
        setDialog(buildDialog());
        handler.beginMessage();
    }

    @Override
    public void forceToCancel() {
        // performCancelClick sets CANCEL before clicking, so the button listener's guard fails and
        // handler.dropMessage is not called on this path.
        if (!isCancelled()) {
            performCancelClick();
        }
    }

    public abstract void onDoneExecute(String path);

    public abstract void onDropExecute();

    public void toastStatus(TaskStatus status) {
        String buff = getStatus(getContext(), status);
        ToolUtils.toastStr(getContext(), buff);
    }

    private void performCancelClick() {
        cancelState = CancelState.CANCEL;
        getDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    private ProgressDialog buildDialog() {
        // Index 0 supplies the title and index 2 the cancel button label.
        String[] strings = getContext().getResources().
                getStringArray(R.array.dialog_downloading);

        ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setIndeterminate(true);
        dialog.setTitle(strings[0]);
        // With back and outside-touch cancelling disabled, the negative button is the only way to
        // cancel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                strings[2],
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The guard makes repeated clicks no-ops once a cancel is under way.
                        if (cancelState.isStill()) {
                            cancelState = CancelState.CANCEL;
                            handler.dropMessage();
                        }
                    }
                });
        dialog.show();

        return dialog;
    }

    /**
     * The request is a 16-byte header of four little-endian ints (command ordinal, total length,
     * sequence, chunk offset 0), followed by the path bytes and a NUL terminator.
     */
    private TaskStatus downloadFile() {
        int command = CommandAltek.VIDEO_DOWNLOAD_FILE.ordinal;
        int sequence = downloadSequence = getSequence();
        // Cleared so that the URI from an earlier download is never checked or deleted for this
        // one.
        mCurFileUri = null;

        // Total length is path bytes plus 16 header bytes plus the terminator; for "/A.MP4", 6 +
        // 16 + 1 = 23 goes into the length field.
        int length = input.getBytes().length;
        length += 16;
        length += 1;

        byte[] header = ByteBuffer.allocate(4).
                order(ByteOrder.LITTLE_ENDIAN).
                putInt(command).array();

        byte[] fileSize = ByteBuffer.allocate(4).
                order(ByteOrder.LITTLE_ENDIAN).
                putInt(length).array();

        byte[] sequenceArray = ByteBuffer.allocate(4).
                order(ByteOrder.LITTLE_ENDIAN).
                putInt(sequence).array();

        byte[] chunkOffset = ByteBuffer.allocate(4).
                order(ByteOrder.LITTLE_ENDIAN).
                putInt(0).array();

        byte[] buffer = ByteBuffer.allocate(length).
                put(header).
                put(fileSize).
                put(sequenceArray).
                put(chunkOffset).
                put(input.getBytes()).
                put((byte) 0).array();

        // Any Exception from the write or from fileStream, including its CancelException, is
        // logged and turned into DISABLED; onExecuted still reports a cancel, because it checks
        // cancelState first.
        try {
            DataOutputStream dos = new DataOutputStream(getOutputStream());
            dos.write(buffer);
            dos.flush();

            DataInputStream dis = new DataInputStream(getInputStream());
            fileStream(dis);
        } catch (Exception e) {
            CrashlyticsApi.cLogString("Altek download", "non fatal exception: " + e.toString() + " , directory: " + directory + " , fileName: " + PathUtils.getName(input));
            CrashlyticsApi.cLogNonFatalException(e);
            e.printStackTrace();
            return TaskStatus.DISABLED;
        }

        // On Android Q and later, success means the inserted row's DATA path exists as a file;
        // only the Video collection is queried here.
        if (SdkUtils.isOverQ()) {
            if (mCurFileUri != null) {
                String[] selectionArgs = new String[]{(mCurFileUri.getLastPathSegment())};
                String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
                String selection = MediaStore.Video.Media._ID + "=?";
                Cursor cursor = AppApplication.getInstance().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                String path = "";
                if (cursor != null && cursor.getCount() > 0) {
                    int index;
                    cursor.moveToNext();
                    index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    path = cursor.getString(index);
                }
                return FileUtils.isFile(path) ? TaskStatus.FINISHED : TaskStatus.FAILED;
            } else {
                return FileUtils.isFile("") ? TaskStatus.FINISHED : TaskStatus.FAILED;
            }
        } else {
            // Before Android Q, the file written directly at output must exist.
            return FileUtils.isFile(output) ? TaskStatus.FINISHED : TaskStatus.FAILED;
        }

    }

    /**
     * Sends a 20-byte cancel message (4 + 16): the same 16-byte header with SYS_CANCEL_CMD, plus
     * the download's sequence.
     */
    private void cancelFile() {
        int command = CommandAltek.SYS_CANCEL_CMD.ordinal;
        int sequence = cancelSequence = getSequence();

        int length = 4;
        length += 16;

        byte[] header = ByteBuffer.allocate(4).
                order(ByteOrder.LITTLE_ENDIAN).
                putInt(command).array();

        byte[] fileSize = ByteBuffer.allocate(4).
                order(ByteOrder.LITTLE_ENDIAN).
                putInt(length).array();

        byte[] sequenceArray = ByteBuffer.allocate(4).
                order(ByteOrder.LITTLE_ENDIAN).
                putInt(sequence).array();

        byte[] chunkOffset = ByteBuffer.allocate(4).
                order(ByteOrder.LITTLE_ENDIAN).
                putInt(0).array();

        byte[] downloadSeq = ByteBuffer.allocate(4).
                order(ByteOrder.LITTLE_ENDIAN).
                putInt(downloadSequence).array();

        byte[] buffer = ByteBuffer.allocate(length).
                put(header).
                put(fileSize).
                put(sequenceArray).
                put(chunkOffset).
                put(downloadSeq).
                array();

        // Write failures are only printed; the 5-second watcher in fileStream then ends the wait
        // for a reply.
        try {
            DataOutputStream dos = new DataOutputStream(getOutputStream());
            dos.write(buffer);
            dos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A byte-level state machine over the reply stream that writes payload to output and watches
     * cancelState between bytes. It returns normally when the stream stops, or throws IOException
     * on 15 seconds of silence and CancelException on cancel.
     */
    public void fileStream(InputStream is)
            throws IOException, CancelException {
        byte[] buffer = new byte[262144];
        ByteArrayOutputStream cache;
        int buff;

        // Stays at MAX_VALUE until the first header supplies the real chunk length.
        int length = Integer.MAX_VALUE;
        int bytes;
        int total;
        int index;
        int dataSize = size;
        // The first header is 25 bytes; after it is decoded, limit drops to 24 for later chunk
        // headers.
        int limit = 25;
        boolean partial = false;
        boolean serviceStill = false;
        boolean endFlag = false;
        OutputStream os = null;

        cache = new ByteArrayOutputStream(limit);
        Watcher watcher = new Watcher(15000L);

        bytes = 0;
        total = 0;

        watcher.BEGIN();

        // The loop ends only when downloadState is STILL and no cancel is pending, which happens
        // after a stage-1 chunk has been fully written; early returns and throws leave from
        // inside.
        while (!downloadState.isStill() ||
                !cancelState.isStill()) {
            // Timeout when no data arrives
            if (watcher.END()) {
                throw new IOException();
            }

            // Cancel
            if (cancelState.isForced()) {
                throw new CancelException();
            }

            // Only bytes already available are read, so an idle stream makes the outer loop poll
            // the watcher and cancelState.
            while (is.available() > 0) {
                buff = is.read(buffer);

                if (buff <= -1) {
                    break;
                }

                // While CANCELING, the 5-second cancel watcher is kept rather than reset to 15
                // seconds.
                if (!cancelState.isCanceling()) {
                    watcher = new Watcher(15000L);
                    watcher.BEGIN();
                }

                index = 0;

                // One read can hold the tail of one chunk and the start of the next header, so
                // each state consumes from index until the read is used up.
                while (index != buff) {
                    if (downloadState.isCommand()) {
                        cache.write(buffer, index, 1);
                        index++;

                        if (cache.size() == limit) {
                            downloadState = DownloadState.FRAGMENT;
                        }
                    } else if (downloadState.isFragment()) {
                        byte info[] = cache.toByteArray();

                        // Stage 1 sends the parser to STILL after this chunk, and stage 2 sends it
                        // back to COMMAND for another header.
                        byte stage = info[15];

                        // The payload length is the little-endian int at offset 20; the first
                        // header's value is reduced by one, so a field of 1001 means 1000 payload
                        // bytes follow.
                        if (partial) {
                            length = ByteBuffer.wrap(info, 20, 4).
                                    order(ByteOrder.LITTLE_ENDIAN).getInt();
                        } else {
                            length = ByteBuffer.wrap(info, 20, 4).
                                    order(ByteOrder.LITTLE_ENDIAN).getInt();
                            length -= 1;
                        }

                        if (!partial) {
                            // A first header whose byte 24 is 0xFF ends the stream before any file
                            // is created or opened.
                            if (-1 == info[24]) {
                                return;
                            }

                            cache.close();
                            cache = new ByteArrayOutputStream(--limit);

                            // Stops before creating anything when DCIM lacks room for the
                            // announced size.
                            if (DiskUtils.getUsableSpace(new File(directory)) < dataSize) {
                                return;
                            }

                            String fileName = PathUtils.getName(input);
                            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                            // Underscored remote directory name, used only to choose the video or
                            // image collection.
                            String dirType = PathUtils.getDirectory(input).replaceAll("-", "_");
                            String name = createUniqueName(new File(file.getPath() + "/DrivePro/"), fileName);
                            output = name;

                            // The handler receives the local path before any payload arrives.
                            handler.setData(name);

                            // On Android Q and later, the file is created through a MediaStore
                            // insert whose display name is the remote file name; earlier versions
                            // write straight to the unique path.
                            if (SdkUtils.isOverQ()) {
                                ContentResolver contentResolver = AppApplication.getInstance().getContentResolver();
                                ContentValues values = new ContentValues();

                                values.put(MediaStore.Images.Media.OWNER_PACKAGE_NAME, "com.evlatra.cvr");
                                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
                                values.put(MediaStore.Images.ImageColumns.SIZE, dataSize);

                                Uri outputUri;
                                // N_VIDEO and P_VIDEO directories go to the Video collection, as
                                // QuickTime for ".mov" names and MP4 otherwise; everything else is
                                // stored as a JPEG image.
                                if (dirType.contains("N_VIDEO") || dirType.contains("P_VIDEO")) {
                                    // Add MIME_Type
                                    if (fileName.toLowerCase().contains(".mov")) {
                                        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "video/quicktime");
                                    } else {
                                        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "video/mp4");
                                    }
                                    // Add Relative Path (Android 10)
                                    values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/DrivePro/");
                                    outputUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                } else {
                                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                                    values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/DrivePro/");
                                    outputUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                }
                                mCurFileUri = outputUri;
                                os = contentResolver.openOutputStream(outputUri);
                            } else {
                                os = new FileOutputStream(name);
                            }
                            // Marks the first header as handled, so later chunk headers skip file
                            // creation.
                            partial = true;
                        }

                        serviceStill = stage == 1;
                        endFlag = stage == 2;

                        downloadState = DownloadState.DOWNLOAD;
                        total = 0;
                    } else if (downloadState.isDownload()) {
                        // Writes the smaller of what is left in this read and what is left in the
                        // chunk. With length 1000, total 900 and 300 bytes left, 100 are written
                        // and the other 200 belong to the next header.
                        int offset = buff - index;
                        int duration = length - total;

                        if (duration != 0) {
                            if (offset >= duration) {
                                os.write(buffer, index, duration);

                                total += duration;
                                index += duration;
                                bytes += duration;
                            } else {
                                os.write(buffer, index, offset);

                                total += offset;
                                index += offset;
                                bytes += offset;
                            }

                            // Progress stops updating once a cancel is requested.
                            if (cancelState.isStill()) {
                                handler.updateMessage(bytes, dataSize);
                            }
                        }

                        if (total == length) {
                            // Emptied so that the next header, or the cancel reply, starts at
                            // offset 0.
                            cache.reset();

                            if (endFlag) {
                                downloadState = DownloadState.COMMAND;
                            } else if (serviceStill) {
                                downloadState = DownloadState.STILL;
                            }
                        }
                    }

                    // The cancel request is sent from inside the byte loop, so it goes out only
                    // when data has been read after the button press. A 5-second watcher then
                    // replaces the 15-second one.
                    if (cancelState.isCancel()) {
                        cancelState = CancelState.CANCELING;

                        cancelFile();

                        watcher = new Watcher(5000L);
                        watcher.BEGIN();

                        Fog.e(TAG, cancelState.name());
                        Fog.e(TAG, "CANCEL_REQ: #" + cancelSequence + "\t" + CommandAltek.SYS_CANCEL_CMD.ordinal);
                    } else if (cancelState.isCanceling()) {
                        // Reply bytes are collected only after the current chunk has ended in
                        // STILL; until then, incoming bytes go through the download branches
                        // above.
                        if (downloadState.isStill()) {
                            cache.write(buffer, index, 1);
                            index++;

                            if (cache.size() == 17) {
                                cancelState = CancelState.CANCELED;
                            }
                        }

                        // A reply that is not complete within 5 seconds ends the wait as a cancel.
                        if (watcher.END()) {
                            throw new CancelException();
                        }
                    }

                    if (cancelState.isCanceled()) {
                        byte info[] = cache.toByteArray();

                        int type = ByteBuffer.wrap(info, 0, 4).
                                order(ByteOrder.LITTLE_ENDIAN).getInt();
                        int sequence = ByteBuffer.wrap(info, 8, 4).
                                order(ByteOrder.LITTLE_ENDIAN).getInt();

                        Fog.e(TAG, "CANCEL_RSP: #" + sequence + "\t" + type);

                        byte status = info[17];
                        if (-1 == status) {
                            throw new CancelException(CancelReason.FORCED);
                        }

                        // A reply that echoes this task's cancel sequence counts as a regular
                        // cancel; any other sequence counts as forced.
                        CancelReason reason = sequence == cancelSequence ?
                                CancelReason.REGULAR : CancelReason.FORCED;
                        throw new CancelException(reason);
                    }
                }
            }
        }

        // Reached only after a normal loop exit.
        FreeUtil.free(os, cache);
        Fog.v(TAG, "fileStream: " + bytes + "\t" + dataSize);
    }

    private void delCurFile() {
        if (mCurFileUri != null) {
            String id = mCurFileUri.getLastPathSegment();
            ContentResolver contentResolver = AppApplication.getInstance().getContentResolver();
            // The collection for the delete is chosen from the URI path, matching the video or
            // image insert made in fileStream.
            if (mCurFileUri.getPath().contains("video")) {
                contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{id});
            } else {
                contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{id});
            }
        }
    }

    private String getStatus(Context context, TaskStatus status) {
        int array = R.array.toast_download;

        return getStatus(context, status, array);
    }

    /**
     * Adds a numeric suffix until the name is free in mediaRoot; with "A.MP4" and "A_1.MP4"
     * present, it returns ".../A_2.MP4". If the folder cannot be listed, the name is kept
     * unchanged.
     */
    private String createUniqueName(File mediaRoot, String fileName) throws MalformedURLException {
        File[] files = mediaRoot.listFiles();
        List<String> names = new ArrayList<>();
        String temp;
        if (files != null) {
            for (File file : files) {
                names.add(file.getName());
            }

            String ext = FilenameUtils.getExtension(fileName);
            String base = FilenameUtils.getBaseName(fileName);
            String ending = ext.isEmpty() ? "" : String.format(".%s", ext);

            int counter = 1;
            temp = fileName;
            while (names.contains(temp)) {
                String nameBlueprint = base + "_%d" + ending;
                temp = String.format(nameBlueprint, counter++);
            }

            temp = PathUtils.catAbsolutePath(mediaRoot.getAbsolutePath(), temp);
            return temp;
        } else {
            temp = fileName;
            temp = PathUtils.catAbsolutePath(mediaRoot.getAbsolutePath(), temp);
            return temp;
        }
    }
}
