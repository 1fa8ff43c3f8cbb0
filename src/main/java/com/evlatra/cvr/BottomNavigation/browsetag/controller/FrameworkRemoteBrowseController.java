/*
 * Keeps selection and deletion state for the remote file browser: static checked, substitute and
 * deleted lists shared by all callers, with the fragment held on one shared instance. Selection
 * flips FileInfo.isChecked and keeps both checked lists in step. deleteCheckedFiles deletes the
 * list head with one of two task types chosen by a device check. After each success a matching
 * temporary video may be deleted too, then deleteNextCheckedFile pops the head and either
 * continues or hands the deleted list to the fragment for reload.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.controller;

import android.os.Environment;

import com.evlatra.browserframework.Utils.FileInfo;
import com.evlatra.cvr.BottomNavigation.browsetag.framework.FrameworkRemoteBrowseFragment;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekDeleteTask;
import com.evlatra.cvr.BottomNavigation.browsetag.task.DeleteTask;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.ModelUtils;

import java.util.ArrayList;

public class FrameworkRemoteBrowseController {
    private static FrameworkRemoteBrowseController mInstance = new FrameworkRemoteBrowseController();

    private FrameworkRemoteBrowseFragment mBrowseFragment = null;

    private static ArrayList<FileInfo> mCheckedFileList = new ArrayList<FileInfo>();
    private static ArrayList<FileInfo> mSubstituteCheckedFileList = new ArrayList<FileInfo>();
    private static ArrayList<FileInfo> mDeletedFileList = new ArrayList<FileInfo>();

    public FrameworkRemoteBrowseController() {

    }

    public static FrameworkRemoteBrowseController getInstance() {
        return mInstance;
    }

    public void initBrowseFragment(FrameworkRemoteBrowseFragment fragment) {
        mBrowseFragment = fragment;
    }

    public void clearFileInfoList() {
        if (!mCheckedFileList.isEmpty()) {
            mCheckedFileList.clear();
        }

        if (!mSubstituteCheckedFileList.isEmpty()) {
            mSubstituteCheckedFileList.clear();
        }
    }

    /**
     * Unlike the local controller, the caller decides whether files exist.
     */
    public void updateMediaSelectBtnView(boolean isExistFile) {
        if (isExistFile) {
            AppUtils.getMainActivity().showMediaSelectBtn();
        } else {
            AppUtils.getMainActivity().goneMediaSelectBtn();
        }
    }

    public void updateCheckedFileList(FileInfo fileInfo) {
        fileInfo.isChecked = !fileInfo.isChecked;
        if (fileInfo.isChecked) {
            addCheckedFile(fileInfo);
        } else {
            removeCheckedFile(fileInfo);
        }
    }

    public void updateCheckedFileInGroup(FileInfo fileInfo, boolean groupCheckedState) {
        // Only update group state when select imageview of date_group is not same as title_group
        if (groupCheckedState == !fileInfo.isChecked) {
            if (groupCheckedState) {
                fileInfo.isChecked = true;
                addCheckedFile(fileInfo);
            } else {
                fileInfo.isChecked = false;
                removeCheckedFile(fileInfo);
            }
        }
    }

    public void addCheckedFile(FileInfo fileInfo) {
        // Both lists are changed together so the same index names the same file in each, which
        // deleteNextCheckedFile depends on.
        if (mCheckedFileList.isEmpty()) {
            mCheckedFileList.add(fileInfo);
            mSubstituteCheckedFileList.add(fileInfo);
            return;
        }

        String filePathList = "";
        // A file is skipped when its path already appears in the ";"-joined paths of the checked
        // files.
        for (FileInfo info : mCheckedFileList) {
            filePathList += info.path + ";";
        }
        if (!filePathList.contains(fileInfo.path)) {
            mCheckedFileList.add(fileInfo);
            mSubstituteCheckedFileList.add(fileInfo);
        }
    }

    public void removeAllCheckedFiles() {
        mCheckedFileList.clear();
        mSubstituteCheckedFileList.clear();
    }

    public int getCheckedFileSize() {
        return mCheckedFileList.size();
    }

    public boolean isCheckedMultiFiles() {
        return mCheckedFileList != null && mCheckedFileList.size() > 1;
    }

    public boolean isCheckedListEmpty() {
        return mCheckedFileList != null && mCheckedFileList.isEmpty();
    }

    public boolean isCheckedSingleFile() {
        return mCheckedFileList != null && mCheckedFileList.size() == 1;
    }

    private void removeCheckedFile(FileInfo fileInfo) {
        String filePathList = "";
        for (FileInfo info : mCheckedFileList) {
            filePathList += info.path + ";";
        }
        if (filePathList.contains(fileInfo.path)) {
            mCheckedFileList.remove(fileInfo);
            mSubstituteCheckedFileList.remove(fileInfo);
        }
    }

    public void finishActionMode() {
        if (mBrowseFragment != null) {
            mBrowseFragment.finishActionMode();
        }
    }

    public void deleteCheckedFiles() {
        if (mCheckedFileList.size() > 0) {
            // Only the list head is deleted here; the next file starts from the task callback, so
            // files go in the order they were checked.
            if (AppUtils.isAltekDevice()) {
                newAltekDeleteTask().execute(mCheckedFileList.get(0).path);
            } else {
                newDeleteTask().execute(mCheckedFileList.get(0).path);
            }
        }
    }

    public ArrayList<FileInfo> getCheckedFileList() {
        return mCheckedFileList;
    }

    private DeleteTask newDeleteTask() {
        return new DeleteTask(AppUtils.getMainActivity(), false) {
            @Override
            public void onDone(String result) {
                // The temporary copy is deleted too only when the model needs it, the result has
                // no "jpg" in any letter case, and it does not start with the external storage
                // path.
                if (ModelUtils.needDeleteTmpFile() && !result.toLowerCase().contains("jpg") && !result.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    // delete tmp video file from SD
                    String tempResult = result.replace("N_VIDEO", "TEMP").replace("E_VIDEO", "E_TEMP");
                    // For example, .../N_VIDEO/a.mp4 becomes .../TEMP/a.mp4 and .../E_VIDEO/a.mp4
                    // becomes .../E_TEMP/a.mp4; the next checked file is deleted only after this
                    // second task finishes.
                    newDeleteTempTask().execute(tempResult);
                } else {
                    deleteNextCheckedFile();
                }
            }

            @Override
            public void onFailed() {
                // A failure ends the chain and reloads the whole list; files not yet deleted, the
                // current one included, stay in the checked lists.
                mBrowseFragment.resetAndReloadFileList();
            }
        };
    }

    private AltekDeleteTask newAltekDeleteTask() {
        return new AltekDeleteTask(AppUtils.getMainActivity()) {
            @Override
            public void onDoneExecute() {
                // This task type has no temporary-file step and goes straight to the next file.
                deleteNextCheckedFile();
            }
        };
    }

    private DeleteTask newDeleteTempTask() {
        return new DeleteTask(AppUtils.getMainActivity(), false) {
            @Override
            public void onDone(String result) {
                deleteNextCheckedFile();
            }

            @Override
            public void onFailed() {
                // A failed temporary delete also ends the chain, and the current file stays at the
                // head of the checked list although its main delete reported done.
                mBrowseFragment.resetAndReloadFileList();
            }
        };
    }

    /**
     * The first checked file is gone: it moves to the deleted list, then the next one is deleted or
     * the list reloads. mDeletedFileList is never cleared here, so it holds every file deleted since
     * the process started.
     */
    private void deleteNextCheckedFile() {
        if (mCheckedFileList.size() > 0) {
            mDeletedFileList.add(mSubstituteCheckedFileList.get(0));
            mCheckedFileList.remove(0);
            mSubstituteCheckedFileList.remove(0);
        }

        if (mCheckedFileList.size() > 0) {
            deleteCheckedFiles();
        } else {
            mBrowseFragment.reloadFileList(mDeletedFileList);
        }
    }

    public int getCheckedNumsByDate(String date) {
        int checkedNums = 0;
        for (FileInfo fileInfo : mCheckedFileList) {
            // Counts checked files whose group title equals the date text, for example 3 when
            // three checked files share that group.
            if (fileInfo.groupTitle.equals(date)) {
                checkedNums += 1;
            }
        }
        return checkedNums;
    }
}
