/*
 * Checks in the background whether the phone is on a connected network and a camera device
 * answers, behind a cancelable spinner shown at construction. doInBackground sleeps params[0] ms
 * when that value is nonzero, requires a connection, then tries client.getDeviceTask. If that
 * fails, it sends UDP packets to port 55777 at candidate broadcast addresses and parses a reply
 * for IP, firmware version, speed unit and model. A valid reply leads to setSO and storing the
 * device settings on AppApplication. onPostExecute records the SSID on failure, calls
 * onSkipExecute when the first probe succeeded and onDoneExecute otherwise, closes the socket and
 * dismisses the dialog.
 */
package com.evlatra.cvr.task.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

import com.evlatra.cvr.DeviceMap;
import com.evlatra.cvr.device.DeviceModel;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.activity.qsg.QSGTracker;
import com.evlatra.cvr.application.AppPattern;
import com.evlatra.cvr.data.Fog;
import com.evlatra.data.NovatekClient;
import com.evlatra.cvr.task.UserTask;
import com.evlatra.cvr.utility.DebugUtil;
import com.evlatra.utility.DialogUtil;
import com.evlatra.cvr.utility.MathUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class LaunchTask extends UserTask<Integer, Void, Boolean>
{
private static final String TAG = LaunchTask.class.getSimpleName();
    
    /**
     * Size of each receive buffer; a longer datagram is truncated to this many bytes.
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * Limit on re-sends after timeouts: with the first send, at most four packets go out, since
     * the counter passes 1, 2 and 3 before 4 fails the check.
     */
    private static final int BCAST_MAX = 3;
    private int broadcast;
    /**
     * isUDP marks an open socket that needs closing, isRx a parsed reply with a valid IP, and
     * isTCP the outcome of setSO.
     */
    private boolean isUDP, isRx, isTCP;

    private Context context;

    private BroadcastCandidates candidates;

    private NovatekClient client;

    private ProgressDialog dialog;

    private DatagramSocket socket;

    private DeviceModel deviceModel;

    private String ipAddress;

    private String fwVersion;

    private String speedUnit;

    /**
     * Set when the first probe succeeds, which routes the result to onSkipExecute instead of
     * onDoneExecute.
     */
    private boolean isSkipped;

    public LaunchTask(Context context)
    {
        this.context = context;
        this.candidates = new BroadcastCandidates();
        this.client = new NovatekClient();
        
        // The dialog is shown as soon as the task is constructed.
        initDialog();
    }

    @Override
    public Boolean doInBackground(Integer... params)
    {
        // params[0] is unboxed to a long, so it must not be null; zero skips the delay.
        delayRetryForConnection(params[0]);

        return checkIfConnectToWifi() ? checkIfLaunchOnDevice() : false;
    }

    @Override
    public void onCancelled()
    {
        // A cancel reports not connected to the subclass.
        onDoneExecute(false);
    }

    @Override
    public void onPostExecute(Boolean result)
    {
        trackingResult(result);
        onDoneOrSkipExecute(result);

        // The socket exists only if initBroadcast succeeded.
        if (isUDP)
        {
            socket.close();
        }

        deinitDialog();
    }

    private void onDoneOrSkipExecute(Boolean result)
    {
        if (isSkipped)
        {
            onSkipExecute(client.ssid());
        }
        else
        {
            onDoneExecute(result);
        }
    }
    
    private void initDialog()
    {
        String[] resList = context.getResources().getStringArray(R.array.dlg_conn);
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle(resList[0]);
        dialog.setMessage(resList[1]);
        // The back key can dismiss the dialog, while the negative button also cancels the task.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, resList[2], new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                LaunchTask.this.cancel(true);
            }
        });
        dialog.show();
    }
    
    private void deinitDialog()
    {
        DialogUtil.dismiss(dialog);
    }

    private void delayRetryForConnection(long ms)
    {
        if (0L != ms)
        {
            DebugUtil.sleep(ms);
        }
    }

    private boolean checkIfConnectToWifi()
    {
        NetworkInfo nwkInfo = AppApplication.getInstance().getNwkInfo();
        // Missing network info counts as not connected.
        return nwkInfo == null ? false : nwkInfo.isConnected();
    }

    private boolean checkIfLaunchOnDevice()
    {
        // check novatek first, then fall back to altek
        boolean novatek = launchTask_Novatek();

        if (novatek)
        {
            isSkipped = true;
        }

        // The broadcast probe runs only when the first probe returned false.
        return novatek ? true : launchTask_Altek();
    }

    private boolean launchTask_Novatek()
    {
        return client.getDeviceTask();
    }

    private boolean launchTask_Altek()
    {
        return initBroadcast() ? tryBroadcast() : false;
    }

    private boolean initBroadcast()
    {
        try
        {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            // Each receive waits 2000 ms; a timeout moves on to the next candidate address.
            socket.setSoTimeout(2000);
            isUDP = true;
        }
        catch (SocketException e)
        {
            e.printStackTrace();
            isUDP = false;
        }

        return isUDP;
    }

    private boolean tryBroadcast()
    {
        resetBroadcastCandidates();
        broadcast(candidates.getIp(), 55777);

        if (isRx)
        {
            // Device model, firmware and speed unit are stored only if setSO succeeds with the
            // parsed IP.
            isTCP = AppApplication.getInstance().setSO(ipAddress);

            if (isTCP)
            {
                AppApplication.getInstance().setDeviceModel(deviceModel, fwVersion);
                AppApplication.getInstance().setSpeedUnit(speedUnit);
                AppApplication.getInstance().getRX().receivable();
            }
        }

        return isTCP;
    }

    private void broadcast(InetAddress ip, int port)
    {
        boolean isQuit = false;

        try
        {
            String data = new String();
            DatagramPacket tx = new DatagramPacket(data.getBytes(), data.getBytes().length, ip, port);
            socket.send(tx);
            Fog.e(TAG, "TX:" + ip + "#" + broadcast);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // A timeout re-sends to the next candidate, and that nested call runs its own receive
        // loop, after which this loop quits; with no replies, four sends each wait 2 s, about 8 s
        // in all.
        do
        {
            try
            {
                byte[] buffer = new byte[BUFFER_SIZE];
                DatagramPacket rx = new DatagramPacket(buffer, buffer.length);
                socket.receive(rx);
                // A reply without a valid IP leaves isRx false, so the loop waits for another
                // packet until it times out.
                isRx = parse(rx);
            }
            catch (SocketTimeoutException e)
            {
                isQuit = true;

                if (!isRx && (++broadcast <= BCAST_MAX))
                {
                    broadcast(candidates.getIp(), port);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                isQuit = true;
            }
        }
        while (!isRx && !isQuit);
    }

    private boolean parse(DatagramPacket packet)
    {
        boolean isValid = false;

        if (packet != null && packet.getLength() > 0)
        {
            String data = new String(packet.getData(), 0, packet.getData().length);

            Fog.e(TAG, data);

            parseDeviceProperties(data);

            isValid = MathUtils.isIpAddress(ipAddress);
        }

        return isValid;
    }

    private void parseDeviceProperties(String data)
    {
        // Each field falls back to its default when its pattern finds no match.
        ipAddress = parseKeyValue(data, "0.0.0.0", AppPattern.ipAddr);
        fwVersion = parseKeyValue(data, "00.00", AppPattern.fwVersion);
        speedUnit = parseKeyValue(data, "KM", AppPattern.speedUnit);
        String modelName = parseKeyValue(data, "-", AppPattern.modelName);
        // The model name is "-" when absent and is still looked up in DeviceMap.
        deviceModel = DeviceMap.getDeviceModel(modelName);
    }

    private String parseKeyValue(String data, String defValue, Pattern pattern)
    {
        Matcher matcher = pattern.matcher(data);
        String s;

        if (matcher.find())
        {
            String keyAs = "[a-zA-Z]+=";
            s = matcher.group().replaceFirst(keyAs, "");
        }
        else
        {
            s = defValue;
        }

        return s;
    }

    private void resetBroadcastCandidates()
    {
        // Order sets the rotation order: host-name address, interface broadcast, then the
        // DHCP-derived address; nulls are skipped by add.
        InetAddress ip1st = getBroadcastByHostAddress();
        InetAddress ip2nd = getBroadcastByNetworkInterfaces();
        InetAddress ip3rd = getBroadcastByDhcpInfo();
        candidates.reset();
        candidates.add(ip1st);
        candidates.add(ip2nd);
        candidates.add(ip3rd);
    }

    private InetAddress getBroadcastByHostAddress()
    {
        InetAddress address = null;

        try
        {
            // Any resolution failure leaves the address null.
            address = InetAddress.getByName(app.device.AppConst.ALTEK_IP);
        }
        catch (Exception e)
        {
            
        }

        return address;
    }

    private InetAddress getBroadcastByDhcpInfo()
    {
        DhcpInfo dhcpInfo = AppApplication.getInstance().getDhcpInfo();
        int broadcast = (dhcpInfo.ipAddress & dhcpInfo.netmask) | ~dhcpInfo.netmask;
        byte[] quads = new byte[4];

        for (int k = 0; k < 4; k++)
        {
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }

        InetAddress byAddress;

        try
        {
            byAddress = InetAddress.getByAddress(quads);
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
            byAddress = null;
        }

        return byAddress;
    }

    private InetAddress getBroadcastByNetworkInterfaces()
    {
        StringBuffer buf = new StringBuffer();
        InetAddress broadcast = null;

        try
        {
            InetAddress ip = getHostAddressByNetworkInterfaces(buf);
            // When no listed interface matched, ip is null and this lookup throws; the catch then
            // returns null.
            NetworkInterface nwk = NetworkInterface.getByInetAddress(ip);
            List<InterfaceAddress> itList = nwk.getInterfaceAddresses();

            for (InterfaceAddress it : itList)
            {
                broadcast = it.getBroadcast();

                // Takes the first address that has a broadcast; IPv6 addresses have none.
                if (broadcast != null)
                {
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            if (broadcast instanceof InetAddress)
            {
                buf.append(broadcast.getHostAddress());
            }
        }

        return broadcast;
    }

    private InetAddress getHostAddressByNetworkInterfaces(StringBuffer buf) throws SocketException
    {
        // except mobile network interface: apn
        List<String> aliasList = Arrays.asList(new String[]{"wlan0", "wl0.1", "wlan1", "tiwlan0", "eth0"});
        Enumeration<NetworkInterface> nwkList = NetworkInterface.getNetworkInterfaces();

        while (nwkList.hasMoreElements())
        {
            NetworkInterface nwk = nwkList.nextElement();
            Enumeration<InetAddress> ipList = nwk.getInetAddresses();

            while (ipList.hasMoreElements())
            {
                InetAddress ip = ipList.nextElement();
                // Only interfaces named in aliasList count; the first non-loopback address found
                // on one is returned.
                String name = nwk.getDisplayName();

                // 1. without loopback address : 127.x.x.x
                // 2. only white list interface
                if (!ip.isLoopbackAddress() && aliasList.contains(name))
                {
                    addNetworkInterface(buf, nwk);
                    return ip;
                }
            }
        }

        return null;
    }

    private void addNetworkInterface(StringBuffer buf, NetworkInterface nwk)
    {
        String displayName = nwk.getDisplayName();
        buf.append("<nwkInterface>").append(displayName).append("\n");
    }

    private void trackingResult(Boolean result)
    {
        // Only failed launches are tracked.
        if (!result)
        {
            trackingWhichSsidIs();
        }
    }

    private void trackingWhichSsidIs()
    {
        String which = getWhichSsidIs();
        QSGTracker.sendWhichSsidIs(which);
    }

    private String getWhichSsidIs()
    {
        // Reports "!" when not connected, "-" when Wi-Fi info is missing, and otherwise the SSID
        // with its quotes removed.
        return checkIfConnectToWifi() ? getCurrSsid() : "!";
    }

    private String getCurrSsid()
    {
        WifiInfo wifiInfo = AppApplication.getInstance().getWifiInfo();
        return wifiInfo == null ? "-" : wifiInfo.getSSID().replaceAll("\"", "");
    }

    public abstract void onDoneExecute(boolean isConnected);

    public abstract void onSkipExecute(String ssid);
}
