/*
 * Keeps the selection and deletion state for the local file browser. One shared instance holds the
 * fragment, while the checked, substitute and deleted lists are static, so every caller sees the
 * same selection. Taps and group toggles flip FileInfo.isChecked and add or remove the file in
 * both checked lists together. deleteCheckedFiles removes files one at a time: each DeleteTask
 * callback pops the list head and starts the next, and at the end the select button is refreshed
 * and the fragment's list reloaded.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.controller;

import android.util.Log;

import com.evlatra.browserframework.Utils.FileInfo;
import com.evlatra.cvr.BottomNavigation.browsetag.framework.FrameworkLocalBrowseFragment;
import com.evlatra.cvr.BottomNavigation.browsetag.task.DeleteTask;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.FileUtils;

import java.util.ArrayList;

public class FrameworkLocalBrowseController {
    private static final String TAG = FrameworkLocalBrowseController.class.getSimpleName();
    private static FrameworkLocalBrowseController mInstance = new FrameworkLocalBrowseController();

    private FrameworkLocalBrowseFragment mLocalBrowseFragment = null;

    private static ArrayList<FileInfo> mCheckedFileList = new ArrayList<FileInfo>();
    private static ArrayList<FileInfo> mSubstituteCheckedFileList = new ArrayList<FileInfo>();
    private static ArrayList<FileInfo> mDeletedFileList = new ArrayList<FileInfo>();

    public FrameworkLocalBrowseController() {
    }

    public static FrameworkLocalBrowseController getInstance() {
        return mInstance;
    }

    public void initBrowseFragment(FrameworkLocalBrowseFragment fragment) {
        mLocalBrowseFragment = fragment;
    }

    public void clearFileInfoList() {
        if (!mCheckedFileList.isEmpty()) {
            mCheckedFileList.clear();
        }

        if (!mSubstituteCheckedFileList.isEmpty()) {
            mSubstituteCheckedFileList.clear();
        }
    }

    public void updateMediaSelectBtnView() {
        boolean isExistFile;

        if (mLocalBrowseFragment == null) return;

        // A negative filtered size falls back to a disk check for media files; zero means nothing
        // is shown, and any positive size means files exist.
        if (mLocalBrowseFragment.getFilteredListSize() < 0) {
            isExistFile = FileUtils.isExistLocalMediaFiles();
        } else if (mLocalBrowseFragment.getFilteredListSize() == 0) {
            isExistFile = false;
        } else {
            isExistFile = true;
        }

        Log.i(TAG, "isExistFile: " + isExistFile);

        if (isExistFile) {
            AppUtils.getMainActivity().showMediaSelectBtn();
        } else {
            AppUtils.getMainActivity().goneMediaSelectBtn();
        }
    }

    public void updateCheckedFileList(FileInfo fileInfo) {
        // The flag is toggled first, so its new value decides whether the file is added or
        // removed.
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
        // The two lists are always changed together, so the same index names the same file in
        // each; the delete chain relies on this when it drops index 0 from both.
        if (mCheckedFileList.isEmpty()) {
            mCheckedFileList.add(fileInfo);
            mSubstituteCheckedFileList.add(fileInfo);
            return;
        }

        // Prevent add conflict file
        String filePathList = "";
        // Paths are joined with ";" and the new path is searched for in that text, so a file whose
        // path is already listed is skipped.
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
        if (mLocalBrowseFragment != null) {
            mLocalBrowseFragment.finishActionMode();
        }
    }

    public void deleteCheckedFiles() {
        if (mCheckedFileList.size() > 0) {
            // Only the list head is deleted here; the remaining files follow one by one from the
            // task's onDone.
            newDeleteTask().execute(mCheckedFileList.get(0).path);
        }
    }

    public ArrayList<FileInfo> getCheckedFileList() {
        return mCheckedFileList;
    }

    private DeleteTask newDeleteTask() {
        return new DeleteTask(AppUtils.getMainActivity(), false) {
            @Override
            public void onDone(String result) {
                if (mCheckedFileList.size() > 0) {
                    // The file is recorded as deleted before both heads are dropped, which keeps
                    // the two lists aligned.
                    mDeletedFileList.add(mSubstituteCheckedFileList.get(0));
                    mCheckedFileList.remove(0);
                    mSubstituteCheckedFileList.remove(0);
                }

                if (mCheckedFileList.size() > 0) {
                    // The callback keeps the chain going until the list is empty; one failure ends
                    // it through onFailed and leaves the remaining files checked.
                    deleteCheckedFiles();
                } else {
                    onTaskExecuted();
                }
            }

            @Override
            public void onFailed() {
                onTaskExecuted();
            }
        };
    }

    private void onTaskExecuted() {
        Log.i(TAG, "onTaskExecuted");
        updateMediaSelectBtnView();
        if (mLocalBrowseFragment != null)
            mLocalBrowseFragment.resetAndReloadFileList();
    }

    public int getCheckedNumsByDate(String date) {
        int checkedNums = 0;
        for (FileInfo fileInfo : mCheckedFileList) {
            // Counts checked files whose group title equals the date text, for example 2 when two
            // of five checked files share that group.
            if (fileInfo.groupTitle.equals(date)) {
                checkedNums += 1;
            }
        }
        return checkedNums;
    }
}
