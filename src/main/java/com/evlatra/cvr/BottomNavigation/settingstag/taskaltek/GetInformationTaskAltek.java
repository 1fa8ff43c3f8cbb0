/*
 * Collects five camera details (firmware version, IP address, MAC address, free space and total
 * space) into one comma-separated string that onExecuted passes to onDoneExecute. getInfoTask
 * sends the reads one after another and appends either the formatted value or a dash for each one.
 * When the constructor's flag marks the SD card as lost, the two space reads are not sent and show
 * as dashes. The task reports FAILED only when every field is a dash.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekGetTask;
import com.evlatra.cvr.task.TaskStatus;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class GetInformationTaskAltek extends AltekGetTask {
    private static final String TAG = GetInformationTaskAltek.class.getSimpleName();

    public abstract void onDoneExecute(String info);

    /**
     * Accumulates the fields in order; its contents are both the task's result and the basis of
     * the all-dash failure check.
     */
    private StringBuffer buffer;
    /**
     * When true, the free-space and total-space reads are replaced by SKIPPED and show as dashes.
     */
    private boolean sdCardError;

    public GetInformationTaskAltek(Context context, Boolean sdLost) {
        super(context);

        // sdLost is a Boolean, so passing null throws NullPointerException when it is unboxed
        // here.
        sdCardError = sdLost;
        buffer = new StringBuffer();
    }

    @Override
    protected TaskStatus onExecuting(String... parameter) {
        AltekCommandDebug.parameter(TAG, parameter);

        return getInfoTask();
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        AltekCommandDebug.status(TAG, status);

        // Delivers the string whatever the status, so a failed task still yields "-,-,-,-,-".
        onDoneExecute(buffer.toString());
    }

    private TaskStatus getInfoTask() {
        TaskStatus status;

        status = getTask(CommandAltek.SYS_GET_FW_VERSION);
        if (status.isFinished()) {
            appendInfo(getString());
        } else {
            appendInfoToDash();
        }
        // A separator follows every field except the last, giving four commas for five fields.
        appendSeparator();

        status = getTask(CommandAltek.WIFI_GET_IP_ADDRESS);
        if (status.isFinished()) {
            appendInfo(getIpAddr());
        } else {
            appendInfoToDash();
        }
        appendSeparator();

        status = getTask(CommandAltek.WIFI_GET_MAC_ADDRESS);
        if (status.isFinished()) {
            appendInfo(getMacAddr());
        } else {
            appendInfoToDash();
        }
        appendSeparator();

        // SKIPPED is not a finished status, so the dash branch below runs without contacting the
        // camera.
        status = sdCardError ? TaskStatus.SKIPPED : getTask(CommandAltek.SYS_GET_FREE_SPACE);
        if (status.isFinished()) {
            appendInfo(getSize());
        } else {
            appendInfoToDash();
        }
        appendSeparator();

        status = sdCardError ? TaskStatus.SKIPPED : getTask(CommandAltek.SYS_GET_TOTAL_SPACE);
        if (status.isFinished()) {
            appendInfo(getSize());
        } else {
            appendInfoToDash();
        }

        // Returns FAILED only when all five fields are dashes; any single value, even just the
        // MAC, makes the task FINISHED. A formatter that returns "-" for a wrongly sized reply
        // counts as a dash here.
        return ("-,-,-,-,-").equals(buffer.toString()) ? TaskStatus.FAILED : TaskStatus.FINISHED;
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

    /**
     * Decodes a four-byte little-endian signed int; for example, bytes 0x10,0,0,0 give "16". Any
     * other length, or null, gives a dash even though the read finished.
     */
    private String getSize() {
        byte array[] = getByteArray();
        if (array != null && 4 == array.length) {
            StringBuilder sb = new StringBuilder();

            ByteBuffer bf = ByteBuffer.wrap(array, 0, 4);
            int value = bf.order(ByteOrder.LITTLE_ENDIAN).getInt();
            sb.append(Integer.toString(value));

            return sb.toString();
        }
        return "-";
    }

    private String getIpAddr() {
        byte array[] = getByteArray();
        if (array != null && 4 == array.length) {
            StringBuffer bf = new StringBuffer(array.length * 4);

            for (int i = array.length - 1; i >= 0; i--) {
                bf.append(String.format("%d", array[i] & 0x0FF));
                if (i != 0) {
                    bf.append('.');
                }
            }

            return bf.toString();
        }
        return "-";
    }

    private String getMacAddr() {
        byte array[] = getByteArray();
        if (array != null && 6 == array.length) {
            StringBuffer bf = new StringBuffer(array.length * 3);

            // Also walks the bytes last to first, printing each as two uppercase hex digits joined
            // by colons, so bytes 1,2,3,4,5,6 give 06:05:04:03:02:01; any length other than six
            // yields a dash.
            for(int i = array.length - 1; i >= 0; i--) {
                bf.append(String.format("%02X", array[i]));
                if(i != 0) {
                    bf.append(':');
                }
            }

            return bf.toString();
        }
        return "-";
    }
}
