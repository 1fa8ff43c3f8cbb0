/*
 * Runs the SD card format action for one settings row. A confirmation dialog comes first, and only
 * its apply callback tracks the press and sends the format command to a Novatek or Altek device.
 * Right after the command starts, the activity switches to its single-device selection view
 * without waiting for the result.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.BottomNavigationActivity;
import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolder;
import com.evlatra.cvr.BottomNavigation.settingstag.SetRecyclerAdapter;
import com.evlatra.cvr.BottomNavigation.settingstag.SettingsTracker;
import com.evlatra.cvr.BottomNavigation.settingstag.dialog.FormatSdCardDialog;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonSetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.FormatSdCardTaskAltek;
import com.evlatra.cvr.utility.AppUtils;

public class SettingsFormatSdCard {
    private SetRecyclerAdapter parent;
    private SetItemViewHolder itemViewHolder;

    public void show(SetRecyclerAdapter parent, RecyclerView.ViewHolder holder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolder) holder;
        askToFormatSdCard();
    }

    private void askToFormatSdCard() {
        newFormatSdCardDialog()
                .show();
    }

    private FormatSdCardDialog newFormatSdCardDialog() {
        return new FormatSdCardDialog(getContext()) {
            @Override
            public void onApply() {
                // Tracking is sent before the format command, so a press is counted even if the
                // command later fails.
                trackingTaskPressed();
                formatSdCard();
            }
        };
    }

    /**
     * The view switch after the if runs as soon as the task is started, not in its callback, and
     * needs the adapter's context to be a BottomNavigationActivity or the cast throws
     * ClassCastException.
     */
    private void formatSdCard() {
        if (AppUtils.isNovatekDevice()) {
            newFormatSdCardTask().execute();
        } else if (AppUtils.isAltekDevice()) {
            newFormatSdCardTaskAltek().execute();
        }
        ((BottomNavigationActivity)this.getContext()).switchToSingleDeviceSelectFigure();
    }

    private CommonSetTask newFormatSdCardTask() {
        // Uses the main activity from AppUtils as context rather than the adapter's context that
        // the Altek task gets.
        return new CommonSetTask(AppUtils.getMainActivity(), AppUtils.getSettingsWifiCommand("FORMAT_SDCARD")) {
            @Override
            protected void onSuccess() {
                // After a successful Novatek format the adapter's used capacity is set to zero;
                // the Altek task here has no such callback.
                parent.updateSdCardUsedCapacityToZero();
            }
        };
    }

    private FormatSdCardTaskAltek newFormatSdCardTaskAltek() {
        return new FormatSdCardTaskAltek(getContext());
    }

    private Context getContext() {
        return parent.getContext();
    }

    private void trackingTaskPressed() {
        SettingsTracker.sendFormatSDCard("format_sd_card");
    }
}
