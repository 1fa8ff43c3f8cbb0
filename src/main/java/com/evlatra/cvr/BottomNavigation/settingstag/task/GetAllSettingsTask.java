/*
 * Fetches all settings in one GET_ALL_SETTING request and returns them as a key-to-value map. The
 * keys passed to execute are seeded with null values. getAllSettingTask splits each response
 * paragraph at underscores into key and value, and fills either only those keys or, when none were
 * passed, every key found. The run fails if any map entry is still null, and onGetCmdDone is
 * called only after a finished run with every value present.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.task;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.task.HttpCommandTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CmdUtils;
import com.evlatra.cvr.utility.RegexUtils;
import com.evlatra.cvr.utility.ToolUtils;

import java.util.HashMap;
import java.util.List;

public abstract class GetAllSettingsTask extends HttpCommandTask {

    /**
     * Filled by the background step and then passed, as this same map, to onGetCmdDone.
     */
    private HashMap<String, String> mCmdInfoMap = new HashMap<>();
    /**
     * True when no keys were requested, meaning every parsed key is collected.
     */
    private Boolean mHasTargetCmd = true;

    public GetAllSettingsTask(Context context) {
        super(context, R.array.dialog_please_wait);
    }

    @Override
    protected TaskStatus onExecuting(String... params) {
        ToolUtils.sleep(150);
        // Duplicate keys collapse into a single entry.
        for (int i = 0; i < params.length; i += 1) {
            String cmdKey = params[i];
            mCmdInfoMap.put(cmdKey, null);
        }
        return getAllSettingTask();
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        if (status.isFinished()) {
            // Any null value means the map is incomplete, so the callback is skipped.
            for (String cmdKey: mCmdInfoMap.keySet()){
                if (mCmdInfoMap.get(cmdKey) == null)
                    return;
            }
            onGetCmdDone(mCmdInfoMap);
        }
    }

    @Override
    protected void onCanceled() {
    }

    abstract public void onGetCmdDone(HashMap<String, String> cmdInfoMap);

    private TaskStatus getAllSettingTask() {
        String hostIP = AppUtils.getHostIP();
        Command command = AppUtils.getSettingsWifiCommand("GET_ALL_SETTING");
        if (command == null) return TaskStatus.NOT_SUPPORT;

        if(mCmdInfoMap.size()==0){
            mHasTargetCmd = true;
        } else {
            mHasTargetCmd = false;
        }

        String html = getTask(command, hostIP);
        List<String> paragraphs = RegexUtils.stripHtmlTags(html);
        if (CmdUtils.isGetTask(command, paragraphs)) {

            for (String paragraph: paragraphs) {
                // For a paragraph such as "abc_5" the key is "abc"; a paragraph with no underscore
                // yields the whole paragraph as its key.
                String cmdKey = paragraph.split("_")[0];
                if(cmdKey!=null) {
                    if(mHasTargetCmd) {
                        // Reached only when no keys were requested: every paragraph with "_" is
                        // added to the map; paragraphs without "_" are skipped.
                        if (paragraph.contains("_")) {
                            mCmdInfoMap.put(cmdKey, getValue(paragraph));
                        }
                    }
                    else {
                        // Only keys seeded in onExecuting are filled; unrequested keys in the
                        // response are ignored, and a repeated key keeps its last value.
                        for(String cmdTargetKey:mCmdInfoMap.keySet()){
                            if(cmdKey.equals(cmdTargetKey)){
                                mCmdInfoMap.put(cmdTargetKey, getValue(paragraph));
                                break;
                            }
                        }
                    }
                }
            }

            // A requested key absent from the response, or a paragraph like "abc_" whose value
            // parses to null, leaves a null and fails the run.
            for (String cmdKey: mCmdInfoMap.keySet()){
                if (mCmdInfoMap.get(cmdKey) == null) return TaskStatus.FAILED;
            }
            return TaskStatus.FINISHED;
        } else {
            return TaskStatus.FAILED;
        }
    }


    /**
     * Returns the text between the first and second underscores: "abc_5" gives "5" and "a_b_c"
     * gives "b". Null, empty or underscore-free input gives null, and because Java's split drops
     * trailing empty parts, "abc_" also gives null.
     */
    private String getValue(String str_cmd) {
        if (str_cmd == null) return null;
        else if (str_cmd.equals("")) return null;
        else {
            String[] info = str_cmd.split("_");
            if (info == null || info.length < 2) {
                return null;
            } else {
                try {
                    return String.valueOf(info[1]);
                } catch (Exception e) {
                    return null;
                }

            }
        }
    }
}
