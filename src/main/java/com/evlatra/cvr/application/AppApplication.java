/*
 * The process-wide application object, reached through the static getInstance. It owns the event
 * handlers and executors for the main camera and an optional sub-camera, the analytics trackers
 * and the access point receiver. It also owns the wifi lock and the shared bitmap cache.
 * connectToDevice starts a session and disconnectToDevice ends it. onSubCamConnect runs a chain of
 * tasks that tries connected IPs one by one until a sub-camera launches. A reference count taken
 * by screens builds the clock, live player, receiver and wifi lock on the first add and tears them
 * down on the last remove. An emergency-record timeout clears the record flag when the expected
 * end messages do not arrive.
 */
package com.evlatra.cvr.application;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.analytics.Tracker;
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory;
import com.evlatra.cvr.BottomNavigation.BottomNavigationActivity;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekBitmapSocker;
import com.evlatra.cvr.BottomNavigation.liveviewtag.task.LaunchTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.GetCameraIPTask;
import com.evlatra.cvr.DeviceMap;
import com.evlatra.cvr.analytics.TrackerId;
import com.evlatra.cvr.analytics.TrackerManager;
import com.evlatra.cvr.bitmap.BitmapCache;
import com.evlatra.cvr.data.Connection;
import com.evlatra.cvr.data.DualCam;
import com.evlatra.cvr.data.Fog;
import com.evlatra.cvr.data.KeepLocker;
import com.evlatra.cvr.data.Watcher;
import com.evlatra.cvr.device.DeviceModel;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.event.Event;
import com.evlatra.cvr.event.EventExecutor;
import com.evlatra.cvr.event.EventHandler;
import com.evlatra.cvr.event.OnEventListener;
import com.evlatra.cvr.event.OnSubCamEventListener;
import com.evlatra.cvr.event.TcpSocketInstance;
import com.evlatra.cvr.executor.StateReceiver;
import com.evlatra.cvr.player.LivePlayer;
import com.evlatra.cvr.receiver.AccessPointReceiver;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CmdCacheUtils;
import com.evlatra.data.AtomCount;
import com.evlatra.data.SystemClock;
import com.evlatra.data.TwinSide;
import com.evlatra.information.PluralInfo;
import com.evlatra.information.WindowInfo;
import com.evlatra.utility.ToolUtil;

import java.net.Socket;
import java.util.List;

public class AppApplication extends Application {
    /**
     * 31100 × 10 = 311,000 ms, about 5 minutes 11 seconds before the emergency-record flag is
     * forced off.
     */
    private static final int DUAL_CAM_EMR_TIMEOUT = 31100 * 10; // ms
    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static AppApplication instance;
    /**
     * Static and set only by initMainActivity; the sub-camera launch callback reports connections
     * to it.
     */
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
    /**
     * Emergency end messages still expected; startEmrCountdown sets it to 2.
     */
    private int mEmrEndMsgNum = 0;
    /**
     * Created once in initComponents; newBitmapCache hands back this same instance.
     */
    public static BitmapCache mBitmapCache;

    // Activity-based screens (com.evlatra.cvr.activity): player, sockets, clock, reference counts
    private static final String TAG = AppApplication.class.getSimpleName();
    private WindowInfo windowInfo;
    private PluralInfo pluralInfo;
    private StateReceiver stateReceiver;
    private WifiManager wifiMgr;
    private WindowManager windowMgr;
    private ConnectivityManager connectMgr;
    private WifiManager.WifiLock wifiMgrLock;
    private LivePlayer livePlayer;
    private TwinSide twinSide;
    private SystemClock systemClock;
    private AtomCount refCount;
    private AtomCount topCount;
    private String firmwareVersion;
    private String ipAddress;
    private String speedUnit;

    // ------------------------------------------------------------------------------------------ //

    @Override
    public void onCreate() {
        // When required split APKs are missing, this returns true and the method exits before any
        // state is set up.
        if (MissingSplitsManagerFactory.create(this).disableAppIfMissingRequiredSplits()) {
            return;
        }
        super.onCreate();
        // Assigned before initComponents, because building the TrackerManager loads a class whose
        // static property id reads getInstance.
        instance = this;
        initComponents();
        initChildren();
    }

    /**
     * The main handler is created first because the executor, access point receiver and
     * AppBackground all take it. deviceModel stays EMPTY until connectToDevice.
     */
    private void initComponents() {
        tracker = new TrackerManager(this);
        locker = new KeepLocker(this);
        handler = new EventHandler(this);
        mSubHandler = new EventHandler(this);
        // The main executor is bound to a fixed IP constant. A sub-camera executor is created
        // later in connectToSubCam, one per sub IP.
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
        // Spins on the calling thread until the thumbnail socket reports it is not busy or
        // watcher.END reports a timeout. On timeout the busy flag is forced off, so the next
        // caller does not wait again. The method is static synchronized and holds the class lock
        // for the whole wait, so getInstance calls from other threads block until it returns.
        Watcher watcher = new Watcher(10000L);
        watcher.BEGIN();
        boolean IS_DONE = false, IS_TIMEOUT;
        while (IS_DONE == false) {
            // Idle is read before the timeout, so a task that finishes just as the timer runs out
            // still counts as done.
            IS_DONE = (AltekBitmapSocker.isBusy() == false);
            IS_TIMEOUT = watcher.END();
            if (IS_TIMEOUT) AltekBitmapSocker.noBusy();
            if (IS_DONE || IS_TIMEOUT) break;
        }
    }

    public void sendDisconnectWithDpWiFiForcedMsg() {
        // handler exists only after initComponents, so the event is dropped before then.
        if (handler != null)
            handler.sendEventMessage(app.device.AppConst.NOVATEK_IP, Event.DEVICE_DISCONNECT);
    }

    /**
     * Replaces the previous listener; AppActivity calls this on every resume.
     */
    public void setOnEventListener(OnEventListener listener) {
        handler.setOnEventListener(listener);
    }

    public void setOnSubCamEventListener(OnSubCamEventListener listener) {
        mSubHandler.setOnSubCamEventListener(listener);
    }

    /**
     * Sets the model first, then listens for access point changes, starts the main executor and
     * takes the KeepLocker. disconnectToDevice undoes these steps in reverse.
     */
    public void connectToDevice(DeviceModel model) {
        deviceModel = model;
        receiver.register();
        mMainExecutor.start();
        locker.acquire();
    }

    /**
     * A null model skips creating the sub executor, but a DualCam is still built pairing the
     * current main model with the null one and the given IP.
     */
    public void connectToSubCam(DeviceModel model, String subIP) {
        if(model != null) {
            mSubExecutor = new EventExecutor(mSubHandler, subIP);
            mSubExecutor.start();
        }
        mDualCam = new DualCam(deviceModel, model);
        mDualCam.setSubCamIP(subIP);
    }

    /**
     * Besides undoing connectToDevice, this stops any sub executor, turns dual-cam mode off and
     * writes the command logs.
     */
    public void disconnectToDevice() {
        deviceModel = DeviceModel.EMPTY;
        receiver.unregister();
        mMainExecutor.stop();
        if(mSubExecutor != null)
            mSubExecutor.stop();
        locker.release();
        SingleAction.setDualCamMode(false);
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
     * False when the main executor has no connection object yet; otherwise the connection's own
     * state.
     */
    public boolean isSocketConnected() {
        if (getConnection() == null)
            return false;
        return getConnection().value();
    }

    /**
     * The logs are written on a new thread so disconnecting does not wait for file output.
     */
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
        // Posts to the main looper so the task is created and started on the main thread,
        // whichever thread calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                newGetSubCamIPTask().execute();
            }
        });
    }

    /**
     * Asks the camera for its connected IPs. An empty result does nothing; otherwise the launch
     * chain starts with the first address.
     */
    private GetCameraIPTask newGetSubCamIPTask() {
        return new GetCameraIPTask(this, AppUtils.getSettingsWifiCommand("GET_CONNECTED_IP")) {

            @Override
            public void onDone(List<String> list) {
                if (list.isEmpty() == false) {
                    newLaunchSubCamTask(list).execute(list.get(0));
                }
            }
        };
    }

    /**
     * Tries ipList.get(0). onReconnect removes that address from the shared list and retries with
     * the next. For example, with [a, b], a failing moves on to b, and b failing leaves the list
     * empty and ends the chain. onUnsupport does nothing, which also ends it.
     */
    private LaunchTask newLaunchSubCamTask(final List<String> ipList) {
        return new LaunchTask(this) {

            @Override
            public void onConnect(DeviceModel model) {
                connectToSubCam(model, ipList.get(0));
                // The DualCam is built before the main activity is told, so the activity sees the
                // new pairing.
                getMainActivity().onSubCamEventChanged(Event.DEVICE_CONNECT);
            }

            @Override
            public void onReconnect() {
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
     * Only the first call arms the timer. While it is pending, later calls neither restart it nor
     * reset the end-message count. When it fires it drops the handler and clears the
     * emergency-record flag.
     */
    public void startEmrCountdown() {
        /*set a timeout timer while receiving the emergency begin message,
        so the emergency record flag resets to false even if the end
        messages never arrive */
        if (mEmrTimeoutHandler == null) {
            mEmrEndMsgNum = 2;
            mEmrTimeoutHandler = new Handler(Looper.getMainLooper());
            mEmrTimeoutHandler.postDelayed(new Runnable() {
                public void run() {
                    mEmrTimeoutHandler = null;
                    SingleAction.setEmergencyRecordBegin(false);
                }
            }, DUAL_CAM_EMR_TIMEOUT);
        }
    }

    /**
     * Each end message lowers the count. For example, a start sets 2, and two end messages bring
     * it to 0, which cancels the timer and clears the flag at once. If the timer has already
     * fired, the handler is null and nothing more happens.
     */
    public void onReceiveEmrEndMsg() {
        /*Remove timeout handler after receiving the emergency end message*/
        mEmrEndMsgNum--;
        if (mEmrEndMsgNum == 0 && mEmrTimeoutHandler != null) {
            // A null token removes every pending callback on this handler; it posts only the
            // timeout task.
            mEmrTimeoutHandler.removeCallbacksAndMessages(null);
            mEmrTimeoutHandler = null;
            SingleAction.setEmergencyRecordBegin(false);
        }
    }

    // ------------------------------------------------------------------------------------------ //

    private void initChildren() {
        // Runs after initComponents. The file system and system services come before the members
        // and the receiver that use them.
        initFileSystem();
        initManager();
        initMember();
        initReceiver();
    }

    private void initManager() {
        windowMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Created but not held; setWifiLock acquires and releases it.
        wifiMgrLock = wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
    }

    private void initMember() {
        pluralInfo = new PluralInfo(this);
        windowInfo = new WindowInfo(this);
        twinSide = new TwinSide();
        refCount = new AtomCount();
        topCount = new AtomCount();
    }

    /**
     * Builds a new StateReceiver on each call and registers it for connectivity and wifi state
     * broadcasts. The field always points to the latest one.
     */
    private void initReceiver() {
        stateReceiver = new StateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(stateReceiver, filter);
    }

    private void initFileSystem() {
        buildExternalStoragesByPackageName();
    }

    private void buildExternalStoragesByPackageName() {
        // The returned path is ignored; the call creates the app's external files directory if it
        // is missing.
        getExternalFilesDir(null);
    }

    /**
     * Needed before any screen uses the player or clock; it also sets the model to DP200.
     */
    private void preChildren() {
        systemClock = new SystemClock();
        livePlayer = new LivePlayer(this);
        deviceModel = DeviceModel.DP200;
    }

    private void postChildren() {
        systemClock.cancel();
        getPlayer().stop();
    }

    /**
     * Runs when the first reference is added. The old receiver is unregistered before a new one is
     * registered, so only one stays registered. The wifi lock is then taken.
     */
    private void preActivities() {
        Fog.v(TAG, "preActivities");
        preChildren();
        cutRX();
        initReceiver();
        setWifiLock(true);
    }

    /**
     * Runs when the last reference is removed, and undoes preActivities. It also closes the
     * sockets.
     */
    private void postActivities() {
        Fog.v(TAG, "postActivities");
        cutRX();
        cutSO();
        postChildren();
        setWifiLock(false);
    }

    /**
     * addReference and delReference bracket the screens' setup and teardown through refCount, and
     * must be called in pairs.
     */
    public void addReference() {
        if (refCount.addAndIsSingle()) preActivities();
    }

    public void delReference() {
        if (refCount.delAndIsEmpty()) postActivities();
    }

    public int getReference() {
        return refCount.get();
    }

    public void addForeground() {
        topCount.increase();
    }

    public void delForeground() {
        topCount.decrease();
    }

    /**
     * True when no screen has counted itself as in the foreground.
     */
    public boolean isBackground() {
        return topCount.isEmpty();
    }

    public void setWifiLock(boolean lock) {
        // Acquires or releases only when the state would change. WifiLock is reference-counted by
        // default, so repeated acquires would each need a matching release.
        if (lock != wifiMgrLock.isHeld())
            if (lock) wifiMgrLock.acquire();
            else wifiMgrLock.release();
    }

    /**
     * A positive value switches to the remote clock; zero or negative falls back to the native
     * one. systemClock exists only after preChildren, so this needs a reference to be held.
     */
    public void setRemoteClock(long mills) {
        if (mills > 0) systemClock.remoteWay(mills);
        else setNativeClock();
    }

    public void setNativeClock() {
        systemClock.nativeWay();
    }

    public long getSystemClock() {
        return systemClock.millis();
    }

    public PluralInfo getPluralInfo() {
        return pluralInfo;
    }

    public DhcpInfo getDhcpInfo() {
        return wifiMgr.getDhcpInfo();
    }

    public WifiInfo getWifiInfo() {
        return wifiMgr.getConnectionInfo();
    }

    public NetworkInfo getNwkInfo() {
        return connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }

    public WindowInfo getWinInfo() {
        // Reads the current default display on each call, so the result reflects the present
        // rotation.
        Display display = windowMgr.getDefaultDisplay();
        return windowInfo.update(display);
    }

    public StateReceiver getRX() {
        return stateReceiver;
    }

    /**
     * unregisterReceiver throws when the receiver is not registered, for example on a second
     * teardown. Catching the exception keeps cutRX harmless when repeated.
     */
    private void cutRX() {
        try {
            stateReceiver.unreceivable();
            unregisterReceiver(stateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three sockets (tx, rx, event) are the ones TcpSocketInstance holds, so the thumbnail
     * socket task reads through the same connection.
     */
    public List<Socket> getSO() {
        return new TcpSocketInstance().getSocketAltek().getSockets();
    }

    public boolean setSO(String ip) {
        // Stores its own copy of the address; a null ip throws here, before any socket is made.
        ipAddress = new String(ip);
        TcpSocketInstance socket = new TcpSocketInstance();
        socket.newTcpSocket(ip);
        // Returns whether the new sockets are open; the previous ones are replaced without being
        // closed here.
        return socket.getSocketAltek().isSockets();
    }

    public void cutSO() {
        new TcpSocketInstance().cutSocket();
    }

    /**
     * Compares the integer forms of the firmware version recorded by setDeviceModel and the
     * version DeviceMap lists for the current model. It returns true only when the recorded one is
     * lower.
     */
    public boolean isFirmwareUpgradeRequired() {
        String newFwVer = DeviceMap.getFirmwareVersion(deviceModel);
        int newFwDgt = ToolUtil.getVersion(newFwVer);
        int curFwDgt = ToolUtil.getVersion(firmwareVersion);
        return curFwDgt < newFwDgt;
    }

    public void setDeviceModel(DeviceModel deviceModel, String firmwareVersion) {
        this.deviceModel = deviceModel;
        this.firmwareVersion = firmwareVersion;
    }

    public void setSpeedUnit(String speedUnit) {
        // "KM" in any case, such as "km", selects UNITS_SPEED[0]. Anything else, including an
        // empty string, selects UNITS_SPEED[1], and null throws.
        final String KM = "KM";
        final String KMH = com.evlatra.cvr.app.AppConst.UNITS_SPEED[0];
        final String MPH = com.evlatra.cvr.app.AppConst.UNITS_SPEED[1];
        if (speedUnit.equalsIgnoreCase(KM)) this.speedUnit = KMH;
        else this.speedUnit = MPH;
    }

    public String getSpeedUnit() {
        return speedUnit;
    }

    public LivePlayer getPlayer() {
        return livePlayer;
    }

    public String getIP() {
        return ipAddress;
    }

    public int getOrient() {
        return getWinInfo().getOrient();
    }

    /**
     * Converts dp to pixels with rounding, for example 24 at density 2.0 gives 48, and 10 at 1.5
     * gives 15.
     */
    public int getSize(int size) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(size * density);
    }

    public int getExtraSize(int size) {
        float density = AppUtils.getExtraDensity(this);
        return Math.round(size * density);
    }

    /**
     * Returns the larger of a quarter of the screen's shorter side and the scaled size. For
     * example, with a shorter side of 1080 and a scaled size of 200, the result is 270.
     */
    public int getExtraItem(int size) {
        int minSide = getMinSide() / 4;
        int extraSize = getExtraSize(size);
        return minSide >= extraSize ? minSide : extraSize;
    }

    public int getMinSide() {
        // Measured once and cached in twinSide; later calls skip the display query. getMaxSide
        // caches the longer side the same way.
        if (twinSide.minNotExist()) twinSide.setMin(getWinInfo().getMinSide());
        return twinSide.getMin();
    }

    public int getMaxSide() {
        if (twinSide.maxNotExist()) twinSide.setMax(getWinInfo().getMaxSide());
        return twinSide.getMax();
    }
}
