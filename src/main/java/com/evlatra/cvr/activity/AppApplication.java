/*
 * Process-wide singleton that holds system services, the live player, the socket, the clock and
 * device settings for all activities. onCreate publishes the instance, then builds managers,
 * helpers and a receiver for connectivity and wifi broadcasts. addReference and delReference
 * bracket the shared session. When addAndIsSingle reports true, a new clock and player are created
 * and the wifi lock is taken. When delAndIsEmpty reports true, the receiver and socket are cut,
 * the clock and player are stopped, and the lock is released. A separate foreground count backs
 * isBackground.
 */
package com.evlatra.cvr.activity;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.analytics.Tracker;
import com.evlatra.analytics.TrackerId;
import com.evlatra.analytics.TrackerManager;
import com.evlatra.cvr.DeviceMap;
import com.evlatra.cvr.DeviceModel;
import com.evlatra.cvr.app.AppConst;
import com.evlatra.cvr.executor.StateReceiver;
import com.evlatra.cvr.player.LivePlayer;
import com.evlatra.cvr.socket.SO;
import com.evlatra.data.AtomCount;
import com.evlatra.data.Fog;
import com.evlatra.data.SystemClock;
import com.evlatra.data.TwinSide;
import com.evlatra.information.PluralInfo;
import com.evlatra.information.WindowInfo;
import com.evlatra.utility.AppUtil;
import com.evlatra.utility.ToolUtil;

import java.net.Socket;
import java.util.List;

public class AppApplication extends Application {

    private final static String TAG = AppApplication.class.getSimpleName();

    private TrackerManager tracker;
    private WindowInfo windowInfo;
    private PluralInfo pluralInfo;
    private DeviceModel deviceModel;
    private StateReceiver stateReceiver;
    private WifiManager wifiMgr;
    private WindowManager windowMgr;
    private ConnectivityManager connectMgr;
    private WifiManager.WifiLock wifiMgrLock;
    private LivePlayer livePlayer;
    private TwinSide twinSide;
    private SO socket;
    private SystemClock systemClock;
    private AtomCount refCount;
    private AtomCount topCount;
    private String firmwareVersion;
    private String ipAddress;
    private String speedUnit;

    private boolean rxCut;

    private static AppApplication sInstance;

    /**
     * Returns null until Application.onCreate has assigned the instance.
     */
    public static synchronized AppApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is assigned before initChildren so the singleton is already reachable while
        // the helpers are built.
        sInstance = this;
        initChildren();
    }

    private void initChildren() {
        initFileSystem();
        initManager();
        initMember();
        initReceiver();
    }

    private void initManager() {
        windowMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The lock is created once, with the class name as its tag. setWifiLock acquires and
        // releases it.
        wifiMgrLock = wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
    }

    private void initMember() {
        tracker = new TrackerManager(this);
        pluralInfo = new PluralInfo(this);
        windowInfo = new WindowInfo(this);
        twinSide = new TwinSide();
        refCount = new AtomCount();
        topCount = new AtomCount();
    }

    /**
     * Also called from preActivities after cutRX, which registers a fresh StateReceiver.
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
        // The returned path is ignored; the call is made so that the app's external files
        // directory is created if it is missing.
        getExternalFilesDir(null);
    }

    private void preChildren() {
        systemClock = new SystemClock();
        livePlayer = new LivePlayer(this);
        // Every new session resets the model to DP200 until setDeviceModel replaces it.
        deviceModel = DeviceModel.DP200;
    }

    private void postChildren() {
        // Depends on preChildren having created the clock and player, which the reference counting
        // ensures.
        systemClock.cancel();
        getPlayer().stop();
    }

    private void preActivities() {
        Fog.v(TAG, "preActivities");
        // The receiver registered in onCreate is not registered twice: re-registration happens
        // only after cutRX has set rxCut.
        if (rxCut) {
            rxCut = false;
            initReceiver();
        }
        preChildren();
        setWifiLock(true);
    }

    private void postActivities() {
        Fog.v(TAG, "postActivities");
        cutRX();
        cutSO();
        postChildren();
        setWifiLock(false);
    }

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

    public boolean isBackground() {
        return topCount.isEmpty();
    }

    public void setWifiLock(boolean lock) {
        // WifiLock is reference-counted by default, so acquire or release is called only when the
        // held state differs from the request. This keeps repeated calls from stacking.
        if (lock != wifiMgrLock.isHeld())
            if (lock) wifiMgrLock.acquire();
            else wifiMgrLock.release();
    }

    public void setRemoteClock(long mills) {
        // Any non-positive value, for example 0, falls back to the device's own clock.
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
        // Reads the default display on every call, so the returned info reflects the current
        // rotation.
        Display display = windowMgr.getDefaultDisplay();
        return windowInfo.update(display);
    }

    public StateReceiver getRX() {
        return stateReceiver;
    }

    private void cutRX() {
        // The flag is set first so that preActivities rebuilds the receiver even if unregistering
        // throws. Such exceptions are printed and swallowed.
        rxCut = true;
        try {
            stateReceiver.unreceivable();
            unregisterReceiver(stateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<Socket> getSO() {
        // Needs setSO to have run first, because the socket field starts unset.
        return socket.getSockets();
    }

    public boolean setSO(String ip) {
        ipAddress = new String(ip);
        socket = new SO(ip);
        return socket.isSockets();
    }

    public void cutSO() {
        // The null check lets postActivities call this even when setSO was never called.
        if (socket != null) socket.close();
    }

    public boolean isFirmwareUpgradeRequired() {
        // Compares the integer forms from ToolUtil.getVersion and requires an upgrade only when
        // the current version is strictly lower. Equal versions give false.
        String newFwVer = DeviceMap.getFirmwareVersion(deviceModel);
        int newFwDgt = ToolUtil.getVersion(newFwVer);
        int curFwDgt = ToolUtil.getVersion(firmwareVersion);
        return curFwDgt < newFwDgt;
    }

    public void setDeviceModel(DeviceModel deviceModel, String firmwareVersion) {
        this.deviceModel = deviceModel;
        this.firmwareVersion = firmwareVersion;
    }

    public Tracker getTracker(TrackerId trackerId) {
        return tracker.getTracker(trackerId);
    }

    public DeviceModel getDeviceModel() {
        return deviceModel;
    }

    public void setSpeedUnit(String speedUnit) {
        // Only "KM", matched case-insensitively, selects UNITS_SPEED[0]. Any other value, such as
        // "MI" or "KMH", selects UNITS_SPEED[1]. A null argument throws.
        final String KM = "KM";
        final String KMH = AppConst.UNITS_SPEED[0];
        final String MPH = AppConst.UNITS_SPEED[1];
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

    public int getSize(int size) {
        // Converts dp to pixels with half-up rounding. For example, 15 at density 1.5 is 22.5,
        // which rounds to 23.
        float density = getResources().getDisplayMetrics().density;
        return Math.round(size * density);
    }

    public int getExtraSize(int size) {
        float density = AppUtil.getExtraDensity(this);
        return Math.round(size * density);
    }

    public int getExtraItem(int size) {
        // Returns the larger of a quarter of the shorter screen side and the scaled size. For
        // example, a min side of 720 gives 180, and with an extra size of 120 the result is 180.
        int minSide = getMinSide() / 4;
        int extraSize = getExtraSize(size);
        return minSide >= extraSize ? minSide : extraSize;
    }

    public int getMinSide() {
        // Measured on the first call and cached in twinSide, so later calls skip the display
        // query.
        if (twinSide.minNotExist()) twinSide.setMin(getWinInfo().getMinSide());
        return twinSide.getMin();
    }

    public int getMaxSide() {
        if (twinSide.maxNotExist()) twinSide.setMax(getWinInfo().getMaxSide());
        return twinSide.getMax();
    }
}
