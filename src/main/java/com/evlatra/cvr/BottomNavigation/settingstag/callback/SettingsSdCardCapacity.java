/*
 * Shows the SD card's used and total space, in GB, as the status text of one settings row.
 * showStatus stores the adapter and view holder in static fields, so every instance shares them,
 * and the latest call wins. getStatus runs only for Novatek devices. It reads capacity and
 * available space from cached preferences when both are initialized, and otherwise starts a
 * GetSdCardCapacityTask whose callback formats the result. updateUsedSpaceToZero reuses the stored
 * holder, so showStatus must run before it.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolder;
import com.evlatra.cvr.BottomNavigation.settingstag.SetRecyclerAdapter;
import com.evlatra.cvr.BottomNavigation.settingstag.task.GetSdCardCapacityTask;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.SdCardSpace;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.MathUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

import java.text.DecimalFormat;

/**
 * The Settings Sd Card Total Capacity class
 */
public class SettingsSdCardCapacity {
    private static SetRecyclerAdapter parent;
    private static SetItemViewHolder itemViewHolder;
    /**
     * Set by updateUsedSpaceToZero and cleared after one refresh; it makes the next refresh show
     * zero used space.
     */
    private static boolean mIsSetUsedSpaceToZero = false;

    /**
     * The Constructor
     */
    public SettingsSdCardCapacity() {
    }

    /**
     * Handles an event
     *
     * @param item the recycler view adapter instance
     * @param holder the item of view holder
     */
    public void showStatus(SetRecyclerAdapter item, RecyclerView.ViewHolder holder) {
        parent = item;
        itemViewHolder = (SetItemViewHolder) holder;
        // Clears any pending zero request, so a fresh showing displays the real values.
        mIsSetUsedSpaceToZero = false;
        getStatus();
    }

    /**
     * Updates the settings value
     */
    public void updateUsedSpaceToZero() {
        mIsSetUsedSpaceToZero = true;
        getStatus();
    }

    /**
     * Gets sd card status
     */
    private void getStatus() {
        if (AppUtils.isNovatekDevice()) {
            // The cache is used only when both values are initialized; if only one is, the device
            // is queried instead.
            if(SettingsCmdUtils.getInstance().isInitSdCardCapacityParameter() &&
                                SettingsCmdUtils.getInstance().isInitSdCardAvailableParameter()) {
                try {
                    // Get it from cache
                    long capacity = Long.valueOf(AppPref.getSettingsCmdParameter("sd_card_capacity"));
                    long available = Long.valueOf(AppPref.getSettingsCmdParameter("sd_card_available"));
                    CrashlyticsApi.cLogString("SettingsSdCardCapacity", " GetSdCardCapacity from cache, "
                            + "capacity: " + capacity + " , " + "available: " + available);
                    refreshSettingsValue(new SdCardSpace(capacity, available));
                } catch (Exception ex) {
                    CrashlyticsApi.cLogNonFatalException(ex);
                }
            } else {
                newGetStatusTask().execute();
            }

        }
    }

    /**
     * Creates the get sd card capacity task
     *
     * @return a new sd card capacity task
     */
    private GetSdCardCapacityTask newGetStatusTask() {
        return new GetSdCardCapacityTask(getContext()) {
            @Override
            public void onDone(SdCardSpace space) {
                CrashlyticsApi.cLogString("SettingsSdCardCapacity", " GetSdCardCapacityTask done ");
                refreshSettingsValue(space);
            }
        };
    }

    /**
     * Refreshes settings value
     *
     * @param sdCardSpace the sd card space
     */
    private void refreshSettingsValue(SdCardSpace sdCardSpace) {
        // Both amounts are converted to MB, then divided by 1024 below, so the text is in GB.
        double usedSpace = MathUtils.getByte(sdCardSpace.used, "MB");
        double totalCapacity = MathUtils.getByte(sdCardSpace.capacity, "MB");

        if (mIsSetUsedSpaceToZero) {
            // Resetting the flag first means only this one refresh shows zero.
            mIsSetUsedSpaceToZero = false; // Reset this flag
            // Mark the whole capacity as available
            AppPref.setSettingsCmdParameter("sd_card_available",
                                AppPref.getSettingsCmdParameter("sd_card_capacity"));

            itemViewHolder.getStatus().setText(getSecondDecimalPlace(0.0d) + " / "
                    + getSecondDecimalPlace(totalCapacity/1024d) + " GB");
        } else {
            itemViewHolder.getStatus().setText(getSecondDecimalPlace(usedSpace/1024d) + " / "
                    + getSecondDecimalPlace(totalCapacity/1024d) + " GB");
        }
    }

    private String getSecondDecimalPlace(double value) {
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.##");
        // applyPattern replaces the pattern given to the constructor, so output always has exactly
        // two decimals and no grouping, for example 1.5 gives "1.50" and 1234.5 gives "1234.50".
        decimalFormat.applyPattern("0.00");
        return decimalFormat.format(value);
    }

    /**
     * Gets the context instance
     *
     * @return the context instance
     */
    private Context getContext() {
        // Depends on parent, which is null until showStatus has stored the adapter.
        return parent.getContext();
    }
}
