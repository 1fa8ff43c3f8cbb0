/*
 * Screen that lists recorded clips from local files or from the connected remote source, filtered
 * into normal or protected videos, and routes row actions to playback, download, delete and
 * information dialogs. Every list load goes through getListTask, which picks a file task or a
 * command task by storageType. Both tasks skip the load when storageCache already holds a
 * non-empty list for the current storage and video type; otherwise buildContentFromRaw may fill
 * the cache. Downloads and remote deletes cancel visible thumbnail work and hold
 * AltekBitmapSocker's lock while running. The back and shrink paths hand off to BrowseBackTask.
 */
package com.evlatra.cvr.activity.browse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.evlatra.cvr.R;
import com.evlatra.cvr.activity.playback.PlayList;
import com.evlatra.cvr.activity.playback.PlaybackActivity;
import com.evlatra.cvr.activity.record.NotRecordActivity;
import com.evlatra.cvr.app.AppPref;
import com.evlatra.cvr.enumeration.StorageType;
import com.evlatra.cvr.enumeration.VideoType;
import com.evlatra.cvr.flow.browse.AskDeleteDialog;
import com.evlatra.cvr.flow.browse.AskDownloadDialog;
import com.evlatra.cvr.flow.browse.InformationDialog;
import com.evlatra.cvr.task.TimeConsuming;
import com.evlatra.cvr.task.browse.CmdDeleteTask;
import com.evlatra.cvr.task.browse.CmdListTask;
import com.evlatra.cvr.task.browse.DownloadTask;
import com.evlatra.cvr.task.browse.FileDeleteTask;
import com.evlatra.cvr.task.browse.FileListTask;
import com.evlatra.cvr.data.AtomBoolean;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekBitmapSocker;
import com.evlatra.data.IdleTimer;
import com.evlatra.cvr.data.Md5;
import com.evlatra.cvr.data.Tuple;
import com.evlatra.data.Watcher;
import com.evlatra.factory.ViewFactory;
import com.evlatra.cvr.utility.DebugUtil;
import com.evlatra.cvr.utility.FileUtils;
import com.evlatra.utility.LongTaskUtil;
import com.evlatra.utility.RemoteUtil;

import java.util.List;

public class BrowseActivity extends NotRecordActivity {

    //Field
    private BrowseView browseView;
    /**
     * Enabled only while a download's onExecuting runs and disabled in its finally block;
     * onIdleTimer reads it to keep resetting the idle timer during a transfer.
     */
    private AtomBoolean atomDownload = new AtomBoolean();
    /**
     * Lists cached per storage type and then per video type; an empty list counts as a miss in
     * isListAlreadyCached, so only non-empty results ever let a load be skipped.
     */
    private RoadStorages storageCache = new RoadStorages();
    /**
     * Set from isLaunched in initProcedure and changed only by switchStorage; it picks the list
     * task, the cache slot, the header state and the delete path.
     */
    private StorageType storageType = StorageType.LOCAL;
    private VideoType videoType = VideoType.NORMAL;

    //Running long task
    private TimeConsuming longTask;

    //==============================================================================================
    // On Override
    //==============================================================================================
    @Override
    public void onBeginRecord() {
        getListTask();
    }

    @Override
    public void onIdleTimer(IdleTimer idleTimer) {
        // Each time this callback runs during a download the timer starts over, so the screen is
        // not treated as idle mid-transfer.
        if (atomDownload.get())
            idleTimer.reset();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view must exist before initProcedure, which calls setLocal or setRemote on it and
        // may start a list task at once.
        initChildren();
        initProcedure();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        deinitChildren();
    }

    @Override
    public void onBackPressed() {
        backToActivity();
    }

    private void onBackTapped() {
        backToActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with a non-null intent is handled, whatever the requestCode; the returned
        // position restores the list selection.
        switch (resultCode) {
            case RESULT_OK:
                if (data != null)
                    setListWhereAfterPlayback(data);
                break;
        }
    }

    @Override
    protected void shrinkToActivity() {
        // Shrinking is skipped while the tracked list or download task is still executing, whereas
        // backToActivity(int) force-cancels it first.
        if (!LongTaskUtil.isExecuting(longTask))
            new BrowseBackTask(this).execute(SHRINK);
    }

    @Override
    protected void backToActivity() {
        new BrowseBackTask(this).execute(FINISH);
    }

    @Override
    protected void backToActivity(int resCode) {
        //force to cancel please wait view
        LongTaskUtil.forceToCancel(longTask);

        //back to RecordActivity with resCode
        String paramsCode = String.valueOf(resCode);
        // The code travels as a string because BrowseBackTask takes String params; it is parsed
        // back there with -1 as the fallback.
        new BrowseBackTask(this).execute(paramsCode);
    }

    private void initChildren() {
        // Body callbacks reload the list; head, foot and item actions are ignored while isOnTap()
        // returns true.
        browseView = new BrowseView(this) {
            @Override
            public void onBodyCallback() {
                getListTask();
            }

            @Override
            public void onHeadCallback(int action) {
                if (!isOnTap())
                    parseAction(action);
            }

            @Override
            public void onFootCallback(int action) {
                if (!isOnTap())
                    parseAction(action);
            }

            @Override
            public void onItemCallback(int action, int position) {
                if (!isOnTap())
                    parseAction(action, position);
            }
        };
        setContentView(browseView);
    }

    private void deinitChildren() {
        // The adapter's dettach clears its BitmapCache and is handed to postNow, while the cached
        // lists are cleared here directly.
        postNow(new Runnable() {
            @Override
            public void run() {
                getAdapter().dettach();
            }
        });
        storageCache.clear();
    }

    private void initProcedure() {
        // A launched session starts on remote storage and calls stopRecord without loading a list;
        // otherwise local storage is shown and loaded immediately.
        storageType = isLaunched() ?
                StorageType.REMOTE : StorageType.LOCAL;
        if (storageType.isLocal()) {
            browseView.setLocal();
            getListTask();
        } else {
            browseView.setRemote();
            stopRecord();
        }
    }

    private BrowseAdapter getAdapter() {
        return browseView.getAdapter();
    }

    private void parseAction(int action) {
        // Header and footer codes: the first goes back, the next two switch the video type and the
        // last two switch storage; any other code is ignored.
        switch (action) {
            case 53249:
                onBackTapped();
                break;

            case 53250:
                switchVideo(VideoType.NORMAL);
                break;

            case 53251:
                switchVideo(VideoType.PROTECT);
                break;

            case 57345:
                switchStorage(StorageType.LOCAL);
                break;

            case 57346:
                switchStorage(StorageType.REMOTE);
                break;
        }
    }

    private void parseAction(int action, int position) {
        // Item codes start playback, download, delete or information for the row at position; any
        // other code does nothing.
        switch (action) {
            case 45057:
                busyWaitForPlayback(position);
                break;

            case 45059:
                askToDownload(position);
                break;

            case 45060:
                askToDelete(position);
                break;

            case 45061:
                showInformation(position);
                break;
        }
    }

    private void switchStorage(StorageType type) {

        // Storage can only change while isLaunched() holds, and choosing the current type does not
        // reload; when not launched, a remote request shows a connection hint and a local request
        // does nothing.
        if (isLaunched()) {
            if (!storageType.equals(type)) {
                storageType = type;
                getListTask();
            }

        } else {
            if (type.isRemote())
                tryCatchToastShort(R.string.txt_chk_connect);
        }
    }

    private void switchVideo(VideoType type) {

        // Reload only on a real change; if the new type is already cached, the load ends early and
        // reattaches the cached entries.
        if (!videoType.equals(type)) {
            videoType = type;
            getListTask();
        }
    }

    //==============================================================================================
    // Event listener
    //==============================================================================================
    private void busyWaitForPlayback(final int position) {
        // Playback starts in onExecuted whatever status BrowseBackTask's sibling BrowseBusyTask
        // returns.
        new BrowseBusyTask(this) {
            @Override
            protected void onExecuted(com.evlatra.cvr.enumeration.Status result) {
                intentToPlayback(position);
            }
        }.execute();
    }

    private void intentToPlayback(int position) {
        List<RoadEntry> list = getAdapter().getList();
        PlayList playList = BrowseUtil.getPlayList(list);
        // The whole current adapter list goes out as parallel path, title and duration arrays
        // built by BrowseUtil.getPlayList, with position and size alongside.
        Intent intent = new Intent(this, PlaybackActivity.class);

        intent.putExtra("key Bundle Boolean local", storageType.isLocal());
        // This Position key is read back from the result in setListWhereAfterPlayback, so both
        // spellings must stay identical.
        intent.putExtra("Key Bundle Integer Position", position);
        intent.putExtra("Key Bundle Integer Size", list.size());
        intent.putExtra("Key Bundle String Path", playList.paths);
        intent.putExtra("Key Bundle String Title", playList.titles);
        intent.putExtra("Key Bundle String Duration", playList.durations);

        // The class hashCode serves as the request code; onActivityResult does not inspect it.
        startActivityForResult(intent, PlaybackActivity.class.hashCode());
    }

    private void remoteToPlayback(int position) {
        RoadEntry entry = getAdapter().getItem(position);
        // Opens the clip path in an external app; only if startActivityForResult succeeds is the
        // open-in flag set, which the next BrowseBackTask consumes to skip finishing this screen
        // once.
        Intent intent = RemoteUtil.intentToOpenIn(entry.dto.clip.path);
        try {
            startActivityForResult(intent, PlaybackActivity.class.hashCode());
            AppPref.setOpenIn(this, true);
        } catch (Exception e) {
            // On any failure the "remote lost" toast is shown and the open-in flag stays unset.
            tryCatchToastShort(R.string.txt_remote_lost);
            e.printStackTrace();
        }
    }

    /**
     * Resource lookup and toast failures are caught and printed, so a bad string id does not
     * propagate to the caller.
     */
    private void tryCatchToastShort(int strId) {
        try {
            String msg = this.getResources().getString(strId);
            ViewFactory.toastShort(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void askToDownload(final int position) {
        new AskDownloadDialog(this, getAdapter(), position) {
            @Override
            public void onApply() {
                // Uses the entry, thumbnail and position held by the dialog.
                downloadUnderConn(getEntry(), getBmp(), getPos());
            }
        }.show();
    }

    private void askToDelete(final int position) {
        new AskDeleteDialog(this, getAdapter(), position) {
            @Override
            public void onApply() {
                // Local storage uses FileDeleteTask with no thumbnail cancellation; remote storage
                // uses CmdDeleteTask, which cancels thumbnails and takes the socket lock.
                if (storageType.isLocal())
                    deleteUnderDisConn(getEntry(), getBmp(), getPos());
                else
                    deleteUnderConn(getEntry(), getBmp(), getPos());
            }
        }.show();
    }

    private void showInformation(final int position) {
        new InformationDialog(this, getAdapter(), position) {
            @Override
            public void onMore() {
                // The "more" button always takes the external open-in route, whatever storageType
                // is.
                remoteToPlayback(position);
            }
        }.show();
    }

    private void downloadUnderConn(final RoadEntry entry, Bitmap thumbnail, final int position) {

        new DownloadTask(this, thumbnail) {

            private boolean isRedoGetView;

            @Override
            protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
                // Publishing this task as longTask lets shrinkToActivity hold off and
                // backToActivity(int) force-cancel it.
                longTask = this;
                // Visible thumbnail workers are cancelled before the lock is taken; the returned
                // flag tells onDoneExecute whether rows need rebuilding.
                isRedoGetView = browseView.getAdapter().giveup();
                try {
                    AltekBitmapSocker.LOCK();
                    atomDownload.setEnabled();

                    return super.onExecuting(params);

                } finally {
                    // Runs even when the download throws, so neither the download flag nor the
                    // lock is left set.
                    atomDownload.setDisabled();
                    AltekBitmapSocker.UNLOCK();
                }
            }

            @Override
            public void onDoneExecute(String path) {
                // Only a path that exists as a file clears the local cache and stores the clip's
                // rtc; rows are rebuilt whenever thumbnails were cancelled, whether or not the
                // file arrived.
                if (FileUtils.isFile(path))
                    forceToKeepRTCAndRefresh(path, entry.dto.clip.rtc);
                if (isRedoGetView)
                    browseView.getAdapter().forceDataSetChanged(position);
            }

            @Override
            public void onDropExecute() {

            }

            private void forceToKeepRTCAndRefresh(String path, String rtc) {
                //force to empty cached
                RoadStorage storage = storageCache.get(StorageType.LOCAL);
                // Emptying the cached local lists means the next local load runs its task instead
                // of reattaching the stale list.
                storage.clear();

                //force to keep RTC
                String key = Md5.encode(path);
                // The rtc is stored under the MD5 of the local path, so the same path always maps
                // to the same preference key.
                AppPref.setDownloadRTC(getContext(), key, rtc);
            }
        }.execute(entry.dto.clip.path, entry.dto.clip.bytes);
    }

    private void deleteUnderConn(final RoadEntry entry, Bitmap thumbnail, final int position) {
        new CmdDeleteTask(this, thumbnail) {
            private boolean isRedoGetView;

            @Override
            protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
                // Same cancel-and-lock pattern as a download, but without the atomDownload flag or
                // a longTask assignment.
                isRedoGetView = browseView.getAdapter().giveup();
                try {
                    AltekBitmapSocker.LOCK();

                    return super.onExecuting(params);

                } finally {
                    AltekBitmapSocker.UNLOCK();
                }
            }

            @Override
            public void onDoneExecute(boolean deleted) {
                // A successful delete removes the row from the cache and moves the selection; a
                // failed one only rebuilds rows whose thumbnails were cancelled.
                if (deleted)
                    setListWhereAfterDelete(position);
                else if (isRedoGetView)
                    browseView.getAdapter().forceDataSetChanged(position);
            }
        }.execute(entry.dto.clip.path);
    }

    private void deleteUnderDisConn(final RoadEntry entry, Bitmap thumbnail, final int position) {
        new FileDeleteTask(this, thumbnail) {
            @Override
            public void onDoneExecute(boolean deleted) {
                if (deleted)
                    setListWhereAfterDelete(position);
            }
        }.execute(entry.dto.clip.path);
    }

    private void getListTask() {
        if (storageType.isLocal())
            getListUnderDisConn();
        else
            getListUnderConn();
    }

    private void getListUnderConn() {
        // The protect flag is passed as the string "true" or "false", the single parameter given
        // to the list task.
        String value = String.valueOf(videoType.isProtect());
        CmdListTask task = new CmdListTask(this) {
            @Override
            protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
                longTask = this;

                // Before the cache check and the command, the remote listing waits for
                // AltekBitmapSocker to go idle or for WAIT_FOR_TASK_DONE to time out; the local
                // variant does not wait.
                WAIT_FOR_TASK_DONE();
                DebugUtil.await();

                // A non-empty cached list returns SKIPPED without sending a command, and
                // onSkipExecute then reattaches the cached entries.
                if (isListAlreadyCached()) {
                    DebugUtil.await();
                    return com.evlatra.cvr.enumeration.Status.SKIPPED;
                }
                return super.onExecuting(params);
            }

            @Override
            public void onDoneExecute(List<Tuple<String, String>> rawList) {
                setListRefreshWhenFinished(rawList);
            }

            @Override
            public void onDropExecute() {
                setListEmptyWhenDropped();
            }

            @Override
            public void onSkipExecute() {
                setListCachedWhenSkipped();
            }
        };
        task.execute(value);
    }

    private void getListUnderDisConn() {
        String value = String.valueOf(videoType.isProtect());
        FileListTask task = new FileListTask(this) {
            @Override
            protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
                longTask = this;
                DebugUtil.await();

                if (isListAlreadyCached()) {
                    DebugUtil.await();
                    return com.evlatra.cvr.enumeration.Status.SKIPPED;
                }
                return super.onExecuting(params);
            }

            @Override
            public void onDoneExecute(List<Tuple<String, String>> rawList) {
                setListRefreshWhenFinished(rawList);
            }

            @Override
            public void onDropExecute() {
                setListEmptyWhenDropped();
            }

            @Override
            public void onSkipExecute() {
                setListCachedWhenSkipped();
            }
        };
        task.execute(value);
    }

    private void setListRefreshWhenFinished(List<Tuple<String, String>> rawList) {
        List<RoadEntry> list = buildContentFromRaw(rawList);

        // Header and footer are refreshed after every outcome (finished, dropped or skipped), so
        // they always reflect storageType and videoType.
        browseView.getEmptyView().showPleaseTap();
        browseView.attach(list);

        updateHeader();
        updateFooter();
    }

    private void setListEmptyWhenDropped() {
        // A dropped load shows the lost-list state and detaches the view; storageCache is left as
        // it was.
        browseView.getEmptyView().showLostList();
        browseView.dettach();

        updateHeader();
        updateFooter();
    }

    private void setListCachedWhenSkipped() {
        RoadStorage storage = storageCache.get(storageType);
        List<RoadEntry> list = storage.get(videoType);

        browseView.attach(list);
        updateHeader();
        updateFooter();
    }

    private void updateHeader() {
        if (storageType.isLocal())
            browseView.setLocal();
        else
            browseView.setRemote();
    }

    private void updateFooter() {
        if (videoType.isProtect())
            browseView.setProtect();
        else
            browseView.setNormal();
    }

    private void setListWhereAfterDelete(int position) {
        RoadStorage storage = storageCache.get(storageType);
        List<RoadEntry> list = storage.get(videoType);

        // Positions outside the cached list, including -1, leave it untouched, but the view is
        // still given the position.
        if (-1 < position && position < list.size())
            list.remove(position);

        browseView.setSelectionAfterDelete(position);
    }

    private void setListWhereAfterPlayback(Intent intent) {
        // -1 is the fallback when the result carries no position.
        int position = intent.getIntExtra("Key Bundle Integer Position", -1);
        browseView.setSelectionAfterPlayback(position);
    }

    private boolean isListAlreadyCached() {
        RoadStorage storage = storageCache.get(storageType);
        List<RoadEntry> list = storage.get(videoType);

        // An empty list counts as not cached, so a source that really has no clips is queried
        // again on every load.
        return !list.isEmpty();
    }

    private List<RoadEntry> buildContentFromRaw(List<Tuple<String, String>> rawList) {

        // getContent returns the entries and a flag; only when the flag is true does the list
        // replace the cache slot for the current storage and video type, otherwise it is shown and
        // the next load queries again.
        Tuple<List<RoadEntry>, Boolean> content = BrowseUtil.getContent(this, rawList, videoType.isProtect());
        List<RoadEntry> list = content.m1st;
        boolean acceptToCache = content.m2nd;

        if (acceptToCache) {
            //cached list into memory
            RoadStorage storage = storageCache.get(storageType);
            storage.set(videoType, list);
        }
        return list;
    }

    /**
     * Static and synchronized on the class, so concurrent callers wait one at a time. It polls
     * AltekBitmapSocker.isBusy in a tight loop until it reports idle or the Watcher built with
     * 10000L reports a timeout. For example, if isBusy stays true, the first pass where END
     * returns true calls noBusy and the loop exits.
     */
    public static synchronized void WAIT_FOR_TASK_DONE() {

        Watcher watcher = new Watcher(10000L);
        boolean isTimeOut, isReady;

        watcher.BEGIN();
        do {
            isReady = !AltekBitmapSocker.isBusy();
            isTimeOut = watcher.END();
            if (isTimeOut)
                AltekBitmapSocker.noBusy();

        } while (!isReady && !isTimeOut);
    }
}
