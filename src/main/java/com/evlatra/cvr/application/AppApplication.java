package com.evlatra.cvr.application;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.analytics.Tracker;
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory;
import com.evlatra.cvr.BottomNavigation.BottomNavigationActivity;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekBitmapSocker;
import com.evlatra.cvr.BottomNavigation.liveviewtag.task.LaunchTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.GetCameraIPTask;
import com.evlatra.cvr.analytics.TrackerId;
import com.evlatra.cvr.analytics.TrackerManager;
import com.evlatra.cvr.bitmap.BitmapCache;
import com.evlatra.cvr.data.Connection;
import com.evlatra.cvr.data.DualCam;
import com.evlatra.cvr.data.KeepLocker;
import com.evlatra.cvr.data.Watcher;
import com.evlatra.cvr.device.DeviceModel;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.event.Event;
import com.evlatra.cvr.event.EventExecutor;
import com.evlatra.cvr.event.EventHandler;
import com.evlatra.cvr.event.OnEventListener;
import com.evlatra.cvr.event.OnSubCamEventListener;
import com.evlatra.cvr.receiver.AccessPointReceiver;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CmdCacheUtils;

import java.util.List;

/**
 * Process-wide holder for connection, event handling, analytics and dual-cam state.
 */
public class AppApplication extends Application {
    /**
     * 311000 ms, roughly 5 minutes 11 seconds.
     */
    private static final int DUAL_CAM_EMR_TIMEOUT = 31100 * 10; // ms
    private static AppApplication instance;
    private static BottomNavigationActivity mBottomNavigationActivity; // For Bottom Navigation
    private AppBackground background;
    private DeviceModel deviceModel;
    private EventHandler handler;
    private KeepLocker locker;
    private AccessPointReceiver receiver;
    private EventExecutor mMainExecutor;
    private EventExecutor mSubExecutor;
    private EventHandler mSubHandler;
    private DualCam mDualCam;
    private TrackerManager tracker;

    private String mProductName = "";
    private Handler mEmrTimeoutHandler;
    private int mEmrEndMsgNum = 0;
    public static BitmapCache mBitmapCache;

    // ------------------------------------------------------------------------------------------ //

    @Override
    public void onCreate() {
        // When required splits are missing the app is disabled and nothing is initialized, so
        // getInstance() stays null.
        if (MissingSplitsManagerFactory.create(this).disableAppIfMissingRequiredSplits()) {
            return;
        }
        super.onCreate();
        // Set before initComponents because TrackerManager reads the instance when its class
        // loads.
        instance = this;
        initComponents();
    }

    private void initComponents() {
        tracker = new TrackerManager(this);
        locker = new KeepLocker(this);
        handler = new EventHandler(this);
        mSubHandler = new EventHandler(this);
        mMainExecutor = new EventExecutor(handler, app.device.AppConst.NOVATEK_IP);
        receiver = new AccessPointReceiver(handler);
        background = new AppBackground(handler);
        deviceModel = DeviceModel.EMPTY;
        mBitmapCache = new BitmapCache(this);
    }

    public synchronized static AppApplication getInstance() {
        return instance;
    }

    // Waits until the thumbnail socket is idle, or clears its busy flag after a timeout
    public synchronized static void WAIT_FOR_TASK_DONE() {
        Watcher watcher = new Watcher(10000L);
        watcher.BEGIN();
        boolean IS_DONE = false, IS_TIMEOUT;
        while (IS_DONE == false) {
            IS_DONE = (AltekBitmapSocker.isBusy() == false);
            IS_TIMEOUT = watcher.END();
            if (IS_TIMEOUT) AltekBitmapSocker.noBusy();
            if (IS_DONE || IS_TIMEOUT) break;
        }
    }

    public void sendDisconnectWithDpWiFiForcedMsg() {
        if (handler != null)
            handler.sendEventMessage(app.device.AppConst.NOVATEK_IP, Event.DEVICE_DISCONNECT);
    }

    public void setOnEventListener(OnEventListener listener) {
        handler.setOnEventListener(listener);
    }

    public void setOnSubCamEventListener(OnSubCamEventListener listener) {
        mSubHandler.setOnSubCamEventListener(listener);
    }

    /**
     * Registers the receiver, starts the main executor and takes the lock; disconnectToDevice
     * undoes all three.
     */
    public void connectToDevice(DeviceModel model) {
        deviceModel = model;
        receiver.register();
        mMainExecutor.start();
        locker.acquire();
    }

    /**
     * A null model skips the sub executor, but a DualCam is still built with the sub IP.
     */
    public void connectToSubCam(DeviceModel model, String subIP) {
        if(model != null) {
            mSubExecutor = new EventExecutor(mSubHandler, subIP);
            mSubExecutor.start();
        }
        // Uses the main deviceModel, so connectToDevice should have run first.
        mDualCam = new DualCam(deviceModel, model);
        mDualCam.setSubCamIP(subIP);
    }

    public void disconnectToDevice() {
        deviceModel = DeviceModel.EMPTY;
        receiver.unregister();
        mMainExecutor.stop();
        if(mSubExecutor != null)
            mSubExecutor.stop();
        locker.release();
        SingleAction.setDualCamMode(false);
        // Logs are written on a separate thread so disconnect does not block.
        writeLogs();
    }

    public void setProductName(String name) {
        mProductName = name;
    }

    public String getProductName() {
        return mProductName;
    }

    public DeviceModel getDeviceModel() {
        return deviceModel;
    }


    public DualCam getDualCam() {
        return mDualCam;
    }

    public void clearDualCam() {
        mDualCam = null;
    }

    public Connection getConnection() {
        return mMainExecutor.getConnection();
    }

    public AppBackground getBackground() {
        return background;
    }

    public Tracker getTracker(TrackerId id) {
        return tracker.getTracker(id);
    }

    public void initMainActivity(BottomNavigationActivity activity) {
        mBottomNavigationActivity = activity;
    }

    public BottomNavigationActivity getMainActivity() {
        return mBottomNavigationActivity;
    }

    public BitmapCache newBitmapCache() {
        return mBitmapCache;
    }

    /**
     * False while there is no connection object yet.
     */
    public boolean isSocketConnected() {
        if (getConnection() == null)
            return false;
        return getConnection().value();
    }

    private void writeLogs() {
        {
            final boolean MEMORY_ON = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CmdCacheUtils.writeLogs(MEMORY_ON);
                }
            }).start();
        }
    }

    public void onSubCamConnect() {
        // Posted to the main looper so the task is created and executed on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                newGetSubCamIPTask().execute();
            }
        });
    }

    private GetCameraIPTask newGetSubCamIPTask() {
        return new GetCameraIPTask(this, AppUtils.getSettingsWifiCommand("GET_CONNECTED_IP")) {

            @Override
            public void onDone(List<String> list) {
                // Only the first reported IP is tried at first; the others remain as fallbacks.
                if (list.isEmpty() == false) {
                    newLaunchSubCamTask(list).execute(list.get(0));
                }
            }
        };
    }

    private LaunchTask newLaunchSubCamTask(final List<String> ipList) {
        return new LaunchTask(this) {

            @Override
            public void onConnect(DeviceModel model) {
                connectToSubCam(model, ipList.get(0));
                getMainActivity().onSubCamEventChanged(Event.DEVICE_CONNECT);
            }

            @Override
            public void onReconnect() {
                // Drops the failed IP and retries with the next one until the list runs out.
                ipList.remove(0);
                if (ipList.isEmpty() == false) {
                    newLaunchSubCamTask(ipList)
                            .execute(ipList.get(0));
                }
            }

            @Override
            public void onUnsupport(String ip) {
            }
        };
    }

    /**
     * Only the first begin message arms the timer; begin messages that come while it is pending
     * are ignored.
     */
    public void startEmrCountdown() {
        /*set a timeout timer while receiving the emergency begin message,
        so the emergency record flag resets to false even if the end
        messages never arrive */
        if (mEmrTimeoutHandler == null) {
            // Two end messages are expected, one per camera, before the flag clears early.
            mEmrEndMsgNum = 2;
            mEmrTimeoutHandler = new Handler(Looper.getMainLooper());
            mEmrTimeoutHandler.postDelayed(new Runnable() {
                public void run() {
                    SingleAction.setEmergencyRecordBegin(false);
                }
            }, DUAL_CAM_EMR_TIMEOUT);
        }
    }

    /**
     * Each end message decrements the count; extra end messages with no timer pending take it
     * below zero and have no effect.
     */
    public void onReceiveEmrEndMsg() {
        /*Remove timeout handler after receiving the emergency end message*/
        mEmrEndMsgNum--;
        if (mEmrEndMsgNum == 0 && mEmrTimeoutHandler != null) {
            mEmrTimeoutHandler.removeCallbacksAndMessages(null);
            mEmrTimeoutHandler = null;
            SingleAction.setEmergencyRecordBegin(false);
        }
    }
}
