/*
 * Drives one settings row that shows and edits a device's Wi-Fi SSID and password, choosing one of
 * two task families by AppUtils.isNovatekDevice() or isAltekDevice() and doing nothing when
 * neither check is true. show() fetches the pair and then opens EditWifiDialog prefilled with it.
 * showStatus() first tries the pair cached in AppPref, fetches only when the init flags say it is
 * missing, and then writes "SSID:<name>" into the row's status text. Every fetch, and every write
 * the device reports as successful, stores the pair in AppPref and copies it into the JSON
 * whitelist item keyed by the latest connected BSSID. Both entry points set parent and
 * itemViewHolder before any task starts, because the callbacks read those fields later.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.callback;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.settingstag.SetItemViewHolder;
import com.evlatra.cvr.BottomNavigation.settingstag.SetRecyclerAdapter;
import com.evlatra.cvr.BottomNavigation.settingstag.dialog.EditWifiDialog;
import com.evlatra.cvr.BottomNavigation.settingstag.task.GetWifiSsidPassTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.SetWifiSsidPassTask;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.GetWiFiTaskAltek;
import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.SetWiFiTaskAltek;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.WifiSsidPass;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.JsonUtils;
import com.evlatra.cvr.utility.SettingsAltekCmdUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

public class SettingsWifiSsidPass {
    /**
     * Source of the context for every task and dialog; each show or showStatus call replaces it,
     * so a callback from an earlier call works against the latest row.
     */
    private SetRecyclerAdapter parent;
    /**
     * Row whose status text refreshSettingsValue rewrites; the casts in show and showStatus throw
     * ClassCastException if the holder is another type.
     */
    private SetItemViewHolder itemViewHolder;


    /**
     * Edit path: keeps the row, then fetches the current pair so the edit dialog opens with the
     * device's values.
     */
    public void show(SetRecyclerAdapter parent, RecyclerView.ViewHolder holder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolder) holder;
        getWifiSsidPass();
    }

    /**
     * Display path: keeps the row and fills its status text, from the cache when possible.
     */
    public void showStatus(SetRecyclerAdapter parent, RecyclerView.ViewHolder holder) {
        this.parent = parent;
        this.itemViewHolder = (SetItemViewHolder) holder;
        getStatus();
    }

    private void getStatus() {
        if (AppUtils.isNovatekDevice()) {
            // The cache is used only when both the password flag and the SSID flag report
            // initialised; if either is missing, the whole pair is fetched again.
            if (SettingsCmdUtils.getInstance().isInitWifiPasswordParameter() && SettingsCmdUtils.getInstance().isInitWifiSsidParameter()) {
                String wifiSsid = AppPref.getSettingsCmdParameter("wifi_ssid");
                String wifiPass = AppPref.getSettingsCmdParameter("wifi_password");
                // Only the SSID value goes into the log; the password line carries no value.
                CrashlyticsApi.cLogString("SettingsWifiSsidPass", " GetWifiSsid from cache " + wifiSsid);
                CrashlyticsApi.cLogString("SettingsWifiSsidPass", " GetWifiPass from cache ");
                // Cached values are still pushed to the JSON whitelist, so the item follows the
                // BSSID stored last even when no fetch happens.
                updateConnectionInfoOfJsonFile(wifiSsid, wifiPass);
                refreshSettingsValue(new WifiSsidPass(wifiSsid, wifiPass));
            }else {
                newGetStatusTask().execute();
            }
        } else if (AppUtils.isAltekDevice()) {
            // Same cache check, but against the Altek-prefixed flags and preference keys, which
            // are kept apart from the other family's keys.
            if(SettingsAltekCmdUtils.getInstance().isInitWifiPasswordParameter() &&
                    SettingsAltekCmdUtils.getInstance().isInitWifiSsidParameter()) {
                String wifiSsid = AppPref.getSettingsAltekCmdParameter("altek_wifi_ssid");
                String wifiPass = AppPref.getSettingsAltekCmdParameter("altek_wifi_password");
                CrashlyticsApi.cLogString("SettingsWifiSsidPass", " GetWifiSsid from cache " + wifiSsid);
                CrashlyticsApi.cLogString("SettingsWifiSsidPass", " GetWifiPass from cache ");
                updateConnectionInfoOfJsonFile(wifiSsid, wifiPass);
                refreshSettingsValue(new WifiSsidPass(wifiSsid, wifiPass));
            }else {
                newGetStatusTaskAltek().execute();
            }
        }
    }

    /**
     * There is no fallback branch: on a device that matches neither check, nothing is fetched and
     * no dialog appears.
     */
    private void getWifiSsidPass() {
        if (AppUtils.isNovatekDevice()) {
            newGetWifiSsidPassTask().execute();
        } else if (AppUtils.isAltekDevice()) {
            newGetWifiSsidPassTaskAltek().execute();
        }
    }

    private void popEditWifi(WifiSsidPass wifiSsidPass) {
        newEditWifiDialog().show(wifiSsidPass);
    }

    /**
     * Only sends the edited pair; the local cache changes later, in the task's onSuccess.
     */
    private void setWifiSsidPass(WifiSsidPass wifiSsidPass) {
        CrashlyticsApi.cLogString("SettingsWifiSsidPass", " setWifiSsidPass");
        if (AppUtils.isNovatekDevice()) {
            newSetWifiSsidPassTask().execute(wifiSsidPass.ssid, wifiSsidPass.pass);
        } else if (AppUtils.isAltekDevice()) {
            newSetWiFiTaskAltek().execute(wifiSsidPass.ssid, wifiSsidPass.pass);
        }
    }

    /**
     * Fetch for the edit path: it caches the result and mirrors it to JSON before opening the
     * dialog with it.
     */
    private GetWifiSsidPassTask newGetWifiSsidPassTask() {
        return new GetWifiSsidPassTask(getContext()) {
            @Override
            public void onDone(WifiSsidPass wifiSsidPass) {
                CrashlyticsApi.cLogString("SettingsWifiSsidPass", " GetWifiSsidPassTask done- ");
                AppPref.setSettingsCmdParameter("wifi_ssid", wifiSsidPass.ssid);
                AppPref.setSettingsCmdParameter("wifi_password", wifiSsidPass.pass);
                updateConnectionInfoOfJsonFile(wifiSsidPass.ssid, wifiSsidPass.pass);
                popEditWifi(wifiSsidPass);
            }
        };
    }

    private GetWiFiTaskAltek newGetWifiSsidPassTaskAltek() {
        return new GetWiFiTaskAltek(getContext()) {
            @Override
            public void onDone(WifiSsidPass wifiSsidPass) {
                CrashlyticsApi.cLogString("SettingsWifiSsidPass", " GetWiFiTaskAltek done- ");
                // On a null result the callback returns before touching the cache, the JSON or the
                // dialog.
                if (wifiSsidPass == null){
                    return;
                }
                AppPref.setSettingsAltekCmdParameter("altek_wifi_ssid", wifiSsidPass.ssid);
                AppPref.setSettingsAltekCmdParameter("altek_wifi_password", wifiSsidPass.pass);
                updateConnectionInfoOfJsonFile(wifiSsidPass.ssid, wifiSsidPass.pass);
                popEditWifi(wifiSsidPass);
            }
        };
    }

    /**
     * Fetch for the status path: it caches like the edit fetch but ends by refreshing the row text
     * instead of opening a dialog.
     */
    private GetWifiSsidPassTask newGetStatusTask() {
        return new GetWifiSsidPassTask(getContext()) {
            @Override
            public void onDone(WifiSsidPass wifiSsidPass) {
                CrashlyticsApi.cLogString("SettingsWifiSsidPass", " GetWifiSsidPassTask done ");
                AppPref.setSettingsCmdParameter("wifi_ssid", wifiSsidPass.ssid);
                AppPref.setSettingsCmdParameter("wifi_password", wifiSsidPass.pass);
                updateConnectionInfoOfJsonFile(wifiSsidPass.ssid, wifiSsidPass.pass);
                refreshSettingsValue(wifiSsidPass);
            }
        };
    }

    private GetWiFiTaskAltek newGetStatusTaskAltek() {
        return new GetWiFiTaskAltek(getContext()) {
            @Override
            public void onDone(WifiSsidPass wifiSsidPass) {
                CrashlyticsApi.cLogString("SettingsWifiSsidPass", " GetWiFiTaskAltek done ");
               if (wifiSsidPass == null) {
                   return;
               }
                AppPref.setSettingsAltekCmdParameter("altek_wifi_ssid", wifiSsidPass.ssid);
                AppPref.setSettingsAltekCmdParameter("altek_wifi_password", wifiSsidPass.pass);
                updateConnectionInfoOfJsonFile(wifiSsidPass.ssid, wifiSsidPass.pass);
                refreshSettingsValue(wifiSsidPass);
            }
        };
    }

    /**
     * onApply updates the row text at once with the edited SSID, before the set task has reported
     * success.
     */
    private EditWifiDialog newEditWifiDialog() {
        return new EditWifiDialog(getContext()) {
            @Override
            public void onApply(WifiSsidPass wifiSsidPass) {
                setWifiSsidPass(wifiSsidPass);
                refreshSettingsValue(wifiSsidPass);
            }
        };
    }

    /**
     * Example: ssid "Car01" gives "SSID:Car01"; a null ssid becomes "SSID:null" through string
     * concatenation.
     */
    private void refreshSettingsValue(WifiSsidPass wifiSsidPass) {
        itemViewHolder.getStatus().setText("SSID:" + wifiSsidPass.ssid);
    }

    private Context getContext() {
        return parent.getContext();
    }


    /**
     * Makes sure the whitelist object exists, then writes the SSID and the password under the same
     * key, the BSSID that AppPref returns as the latest connected one.
     */
    private void updateConnectionInfoOfJsonFile(String WifiSsid, String WifiPass) {
        JsonUtils.createJsonDpWifiWhitelistObject();
        JsonUtils.writeJsonDpWifiWhitelistItemSsid(AppPref.getLatestConnectedWifiBSSID(), WifiSsid);
        JsonUtils.writeJsonDpWifiWhitelistItemPassword(AppPref.getLatestConnectedWifiBSSID(), WifiPass);

    }

    /**
     * The cache and JSON change only in onSuccess, so this class leaves the stored pair untouched
     * when a write does not succeed.
     */
    private SetWifiSsidPassTask newSetWifiSsidPassTask() {
        return new SetWifiSsidPassTask(getContext()) {
            @Override
            protected void onSuccess(String wifiSsid, String wifiPass) {

                AppPref.setSettingsCmdParameter("wifi_ssid", wifiSsid);
                AppPref.setSettingsCmdParameter("wifi_password", wifiPass);
                updateConnectionInfoOfJsonFile(wifiSsid, wifiPass);
            }
        };
    }
    /**
     * Same success-only update, written to the Altek-prefixed preference keys.
     */
    private SetWiFiTaskAltek newSetWiFiTaskAltek() {
        return new SetWiFiTaskAltek(getContext()) {
            @Override
            protected void onSuccess(String wifiSsid, String wifiPass) {
                AppPref.setSettingsAltekCmdParameter("altek_wifi_ssid", wifiSsid);
                AppPref.setSettingsAltekCmdParameter("altek_wifi_password", wifiPass);
                updateConnectionInfoOfJsonFile(wifiSsid, wifiPass);
            }
        };
    }

}
