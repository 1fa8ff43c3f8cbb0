/*
 * Hands one download from the camera to Android's DownloadManager and waits for its completion
 * broadcast. The constructors that take a Context register a receiver for
 * ACTION_DOWNLOAD_COMPLETE. execute builds the URL from a fixed device IP plus the path, enqueues
 * it and stores the id in enqueue. The receiver ignores broadcasts for other ids, calls
 * downloadComplete for the matching one and then unregisters itself. The no-argument constructor
 * leaves context and receiver null, so execute and unRegisterReceiver need one of the other
 * constructors.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.task;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.evlatra.cvr.recordings.Recordings;
import com.evlatra.cvr.recordings.RecordingsFileFilter;
import com.evlatra.cvr.utility.FileUtils;
import com.evlatra.cvr.utility.PathUtils;

public abstract class DownloadTaskByDM {
    private DownloadManager dm = null;
    /**
     * The DownloadManager id of the last execute call; the receiver acts only on broadcasts that
     * carry this id.
     */
    private long enqueue;
    private Context context;
    private String directory;
    private String uniqueName;

    private BroadcastReceiver receiver;

    private Recordings recordings;

    public DownloadTaskByDM() {
    }

    /**
     * This constructor leaves recordings null, and that null is what getDownloadName passes to
     * getLocalPrefix.
     */
    public DownloadTaskByDM(Context context) {
        this.context = context;

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    // DownloadManager broadcasts completions for every app download, so other ids
                    // are skipped without unregistering.
                    if (downloadID != enqueue) {
                        return;
                    }
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(enqueue);
                    Cursor c = dm.query(query);
                    if (c.moveToFirst()) {
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                            String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        }
                    }

                    // Called for this download's completion, whatever its status.
                    downloadComplete();

                    // Unregistering after the first match means one instance handles one download;
                    // a second unregister throws IllegalArgumentException.
                    unRegisterReceiver();
                }
            }
        };

        // The receiver is registered before execute runs, so it is already listening when the
        // download is enqueued.
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Same flow as the other constructor, but recordings is set so the saved name gets that
     * category's local prefix.
     */
    public DownloadTaskByDM(Context context, Recordings recordings) {
        this.context = context;
        this.recordings = recordings;

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    if (downloadID != enqueue) {
                        return;
                    }
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(enqueue);
                    Cursor c = dm.query(query);
                    if (c.moveToFirst()) {
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                            String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        }
                    }

                    // Runs for the matching download whether its status is successful or not.
                    downloadComplete();

                    unRegisterReceiver();
                }
            }
        };

        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void execute(String filePath) {
        // dm is assigned only here, and the receiver's query depends on it.
        dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        String url = "http://" + app.device.AppConst.NOVATEK_IP + filePath;
        String fileName = getDownloadName(filePath);
        // The same "/DrivePro/" string is used for the uniqueness check and for the public
        // external directory passed to the request.
        directory = "/DrivePro/";
        uniqueName = FileUtils.getUniqueName(directory, fileName);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalPublicDir(directory, uniqueName);

        // The returned id is stored so the receiver can match this download's completion
        // broadcast.
        enqueue = dm.enqueue(request);
    }

    private String getDownloadName(String filePath) {
        String baseName = PathUtils.getName(filePath);
        return setLocalPrefix(baseName);
    }

    private String setLocalPrefix(String baseName) {
        String prefix = RecordingsFileFilter.getLocalPrefix(recordings);
        return prefix + baseName;
    }

    /**
     * The receiver already calls this itself, so a caller who unregisters before completion stops
     * downloadComplete from running.
     */
    public void unRegisterReceiver() {
        context.unregisterReceiver(receiver);
    }

    public abstract void downloadComplete();
}
