/*
 * Collects device information into one comma-separated string of five fields: firmware version, IP
 * address, MAC address, free space and total space. Each field is queried in turn, and a field
 * that fails becomes a dash, so a partial result still reaches onDoneExecute. The status is a
 * failure only when all five fields are dashes, and then onExecuted shows a toast instead of
 * calling back. When the constructor is told the SD card has an error, the two space fields are
 * not queried.
 */
package com.evlatra.cvr.task.settings;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.GetTask;
import com.evlatra.factory.ViewFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class GetInformationTask extends GetTask {

    private static final String TAG = GetInformationTask.class.getSimpleName();

    private StringBuffer buffer;
    private boolean sdCardError;

    /**
     * sdCardError must not be null, because it is unboxed into the boolean field.
     */
    public GetInformationTask(Context context, Boolean sdCardError) {
        super(context);
        this.sdCardError = sdCardError;
        this.buffer = new StringBuffer();
    }

    @Override
    protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
        CmdDebug.parameter(TAG, params);
        return getInfoTask();
    }

    @Override
    protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
        CmdDebug.status(TAG, status);
        String msg = getStatus(getContext(), status);
        if (status.isFinished()) onDoneExecute(buffer.toString());
        else ViewFactory.toastShort(msg);
    }

    private com.evlatra.cvr.enumeration.Status getInfoTask() {
        com.evlatra.cvr.enumeration.Status status;
        status = getTask(CommandAltek.SYS_GET_FW_VERSION);
        if (status.isFinished()) appendInfo(getString()); else appendInfoToDash();
        appendSeparator();
        if (getTask(CommandAltek.WIFI_GET_IP_ADDRESS).isFinished()) appendInfo(getIpAddr()); else appendInfoToDash();
        appendSeparator();
        if (getTask(CommandAltek.WIFI_GET_MAC_ADDRESS).isFinished()) appendInfo(getMacAddr()); else appendInfoToDash();
        appendSeparator();

        // With sdCardError set, no free-space command is sent for this field.
        if (sdCardError) status = com.evlatra.cvr.enumeration.Status.SKIPPED;
        else status = getTask(CommandAltek.SYS_GET_FREE_SPACE);
        if (status.isFinished()) appendInfo(getSize()); else appendInfoToDash();
        appendSeparator();

        if (sdCardError) status = com.evlatra.cvr.enumeration.Status.SKIPPED;
        else status = getTask(CommandAltek.SYS_GET_TOTAL_SPACE);
        if (status.isFinished()) appendInfo(getSize()); else appendInfoToDash();

        // Only the exact string of five dashes counts as failure; a single real field, such as a
        // firmware string followed by four dashes, yields FINISHED.
        return ("-,-,-,-,-".equals(buffer.toString()))
                ? com.evlatra.cvr.enumeration.Status.FAILED
                : com.evlatra.cvr.enumeration.Status.FINISHED;
    }

    private void appendInfo(String info) {
        buffer.append(info);
    }

    private void appendInfoToDash() {
        appendInfo("-");
    }

    private void appendSeparator() {
        appendInfo(",");
    }

    private String getSize() {
        // Expects exactly four bytes; null or any other length gives a dash even when the command
        // finished.
        byte[] rxBytes = getByteArray();
        String s;
        if (rxBytes != null && rxBytes.length == 4) {
            ByteBuffer wrap = ByteBuffer.wrap(rxBytes, 0, 4);
            // Little-endian, so the bytes {0x10, 0x27, 0x00, 0x00} read as 10000.
            wrap = wrap.order(ByteOrder.LITTLE_ENDIAN);
            int data = wrap.getInt();
            s = Integer.toString(data);
        } else {
            s = "-";
        }
        return s;
    }

    private String getIpAddr() {
        byte[] rxBytes = getByteArray();
        if (rxBytes != null && rxBytes.length == 4) {
            StringBuffer buf = new StringBuffer(rxBytes.length * 4);
            int N = rxBytes.length;
            for (int i = N - 1; i >= 0; i--) {
                buf.append(String.format("%d", rxBytes[i] & 0xFF));
                if (i != 0) buf.append('.');
            }
            return buf.toString();
        } else return "-";
    }

    private String getMacAddr() {
        byte[] rxBytes = getByteArray();
        if (rxBytes != null && rxBytes.length == 6) {
            StringBuffer buf = new StringBuffer(rxBytes.length * 3);
            int N = rxBytes.length;
            for (int i = N - 1; i >= 0; i--) {
                // Also printed in reverse and joined by colons; Formatter prints a negative Byte
                // as unsigned two-digit hex, so -86 gives AA.
                buf.append(String.format("%02X", rxBytes[i]));
                if (i != 0) buf.append(':');
            }
            return buf.toString();
        } else return "-";
    }

    public abstract void onDoneExecute(String info);
}
