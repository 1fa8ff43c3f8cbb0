/*
 * Launches an Altek camera from a broadcast reply. onParse receives each datagram, extracts the
 * IP, firmware version and model name with regex patterns, and accepts the reply only when the IP
 * passes MathUtils.isIpAddress. onLaunch then rejects firmware below 1.0 with a dialog. Otherwise
 * it opens a TCP socket to the parsed IP and reports onConnect or onReconnect. ipAddress,
 * fwVersion and mDeviceModel are set only by onParse and are read later by onLaunch.
 */
package com.evlatra.cvr.BottomNavigation.liveviewtag.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evlatra.cvr.R;
import app.device.AppConst;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.broadcast.BroadcastTask;
import com.evlatra.cvr.device.DeviceModel;
import com.evlatra.cvr.device.DeviceModelUtils;
import com.evlatra.cvr.dialog.AskWithCancelDialog;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.event.TcpSocketInstance;
import com.evlatra.cvr.firebase.Analytics;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.MathUtils;

import java.net.DatagramPacket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class LaunchTaskAltek extends BroadcastTask {
    public static final String TAG = LaunchTaskAltek.class.getSimpleName();
    public abstract void onReconnect();
    public abstract void onConnect(DeviceModel drivePro);
    private TcpSocketInstance mTcpSocket;

    private String ipAddress;
    private String fwVersion;
    private boolean isTcpConnected = false;
    private DeviceModel mDeviceModel;

    public LaunchTaskAltek(final Context context) {
        super(context, R.array.dialog_launch);
    }

    @Override
    protected boolean onParse(String content, DatagramPacket packet) {
        Log.d(TAG, "onParse:\n" + content);
        // A null or zero-length packet is rejected without touching any field.
        if( packet != null && packet.getLength()>0){
            parseDeviceProperties(content);
            return MathUtils.isIpAddress(ipAddress);
        }
        return false;
    }

    @Override
    protected void onLaunch(boolean connected) {
        Log.d(TAG, "onLaunch");
        if(SingleAction.isMainActivityPaused())return;
        // fwVersion stays null until a packet is parsed. Once it is set, the firmware check takes
        // priority over the connected flag.
        if (fwVersion != null&& isInvalidFwVersion(fwVersion)) {
            Analytics.analyzeInvalidFirmware(fwVersion);
            showInvalidPidDialog();
        } else if(connected) {
            Log.d(TAG, "connected, onLaunch");
            // The socket result, not the connected flag alone, decides between onConnect and
            // onReconnect.
            isTcpConnected = setTcpSocket(ipAddress);
            if (isTcpConnected){
                Analytics.analyzeSocketConnection(true, "Altek");
                 onConnect(mDeviceModel);
            }
            else {
                Analytics.analyzeSocketConnection(false, "Altek");
                onReconnect();
            }
        }else {
            Analytics.analyzeSocketConnection(false, "Altek");
            onReconnect();
        }
    }

    private boolean setTcpSocket(String ip) {
        mTcpSocket = new TcpSocketInstance();
        mTcpSocket.newTcpSocket(ip);
        return mTcpSocket.getSocketAltek().isSockets();
    }

    private void parseDeviceProperties(String content) {
        // Every accepted-length packet overwrites these values. It also sets the product name,
        // daily-user stats and current firmware version, before the IP has been validated.
        ipAddress = parseKeyValue(content, "0.0.0.0", AppConst.PATTERN_ALTEK_IP);
        fwVersion = parseKeyValue(content, "00.00", AppConst.PATTERN_ALTEK_VERSION);
        String modelName = parseKeyValue(content, "-", AppConst.PATTERN_ALTEK_MODEL);
        mDeviceModel = DeviceModelUtils.getDeviceModelAltek(modelName);
        AppApplication.getInstance().setProductName(modelName);
        AppUtils.sendDailyActiveUsersOfMainActivity(mDeviceModel);
        AppUtils.setCurFwVersion(fwVersion);
    }

    private String parseKeyValue(String content, String defaultValue, Pattern pattern) {
        final Matcher matcher = pattern.matcher(content);
        if(matcher.find()) {
            // Strips the leading letters-and-equals key from the matched text. For example, a
            // match "ver=1.05" yields "1.05".
            return matcher.group().replaceFirst("[a-zA-Z]+=", "");
        }
        return defaultValue;
    }

    private boolean isInvalidFwVersion(String version) {
        try {
            // The default "00.00" parses to 0.0 and is invalid, while "1.05" is valid. Text that
            // does not parse as a number throws and also counts as invalid.
            double dVersion = Double.valueOf(version);
            return dVersion < 1.0;
        } catch (Exception e) {
            return true;
        }
    }

    private void showInvalidPidDialog(){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AskWithCancelDialog dialog = invalidPidDialog();
                dialog.show();
            }
        });
    }

    private AskWithCancelDialog invalidPidDialog() {
        // Apply opens the user-feedback screen. Cancel just closes the dialog.
        return new AskWithCancelDialog(AppUtils.getMainActivity(), R.array.dialog_not_supported_altek) {
            @Override
            public void onApply() {
                AppUtils.getMainActivity().switchToUserFeedbackFigure();
            }

            @Override
            public void onCancel() {
                // do nothing
            }
        };
    }


    //======================================================================
}
