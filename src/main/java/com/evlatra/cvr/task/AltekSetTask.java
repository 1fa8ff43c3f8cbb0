/*
 * Sends set commands to the camera for a UI task and shows a toast when one fails or is canceled.
 * Subclasses call setTask with a command and an optional string or int parameter. Each call builds
 * a little-endian packet with a 16-byte header, writes it to the task's output stream, reads the
 * reply and returns FAILED, DISABLED or FINISHED from its status byte. The reply buffer and stream
 * fields are replaced on every exchange, and the buffer goes to FreeUtil.free afterwards.
 */
package com.evlatra.cvr.task;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.utility.FreeUtil;
import com.evlatra.cvr.view.JustToast;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class AltekSetTask extends AltekCommandTask {
    private static final String TAG = "AltekSetTask";

    /**
     * Reply bytes of the latest exchange, filled by suckStream and freed by setTask after the
     * status is decided.
     */
    private ByteArrayOutputStream buffer;
    private DataOutputStream osData;
    private DataInputStream isData;

    /**
     * One toast helper per task instance, used for every message it shows.
     */
    private JustToast toast = new JustToast();

    public AltekSetTask(Context context) {
        super(context);
    }

    /**
     * dialogStrIdArrayId is passed straight to the parent constructor; nothing here reads it.
     */
    public AltekSetTask(Context context, int dialogStrIdArrayId) {
        super(context, dialogStrIdArrayId);
    }

    @Override
    protected void onExecuted(TaskStatus taskStatus) {
        // The else-if means a status that is both failed and canceled shows only the failure
        // message; other outcomes show nothing.
        if (taskStatus.isFailed()) {
            toast(R.string.msg_settings_failed);
        } else if (taskStatus.isCanceled()) {
            toast(R.string.msg_settings_canceled);
        }
    }

    protected void toast(int strId) {
        toast.show(getContext(), strId);
    }

    /**
     * Runs one exchange with an optional string parameter, then frees the reply buffer whatever
     * the outcome.
     */
    protected TaskStatus setTask(CommandAltek command, String value) {
        final TaskStatus taskStatus = setCmdTask(command, value);
        FreeUtil.free(buffer);
        return taskStatus;
    }

    protected TaskStatus setTask(CommandAltek command) {
        // With no value the packet is the 16-byte header alone.
        return setTask(command, null);
    }

    private TaskStatus setCmdTask(CommandAltek command, String value) {
        AltekCommandDump.message(command.name());

        boolean containing = (value != null);
        byte[] extraData = null;
        // The parameter is encoded with the platform default charset.
        if (containing) extraData = value.getBytes();

        // Command detail: 16-byte header, optionally followed by a null-terminated parameter
        int cmd = command.ordinal;
        int seq = getSequence();
        // The length field covers the whole packet, so "on" gives 16 + 2 + 1 = 19 including the
        // terminating zero.
        int length = (containing) ? 16 + extraData.length + 1 : 16;

        // Each field is a 4-byte little-endian int; the fourth is always zero.
        final byte[] cmdBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(cmd).array();
        final byte[] lenBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(length).array();
        final byte[] seqBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(seq).array();
        final byte[] resBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0).array();

        final byte[] data;
        try {
            // An overflow while filling the buffer returns FAILED before anything is sent.
            if (containing) {
                data = ByteBuffer.allocate(length)
                        .put(cmdBytes)
                        .put(lenBytes)
                        .put(seqBytes)
                        .put(resBytes)
                        .put(extraData)
                        .put((byte) 0)
                        .array();
            } else {
                data = ByteBuffer.allocate(length)
                        .put(cmdBytes)
                        .put(lenBytes)
                        .put(seqBytes)
                        .put(resBytes)
                        .array();
            }
        } catch (BufferOverflowException e) {
            e.printStackTrace();
            return TaskStatus.FAILED;
        }

        AltekCommandDump.txData(TAG, cmd, length, seq, 0, value);

        // A timeout, caught before its parent IOException, leaves buffer unassigned and falls
        // through to parsing; every other exception returns DISABLED.
        try {
            osData = new DataOutputStream(getOutputStream());
            osData.write(data);
            osData.flush();

            isData = new DataInputStream(getInputStream());
            buffer = suckStream(isData);
        } catch (SocketTimeoutException e) {
            // no reply in time; handled as a missing response below
        } catch (IOException e) {
            e.printStackTrace();
            return TaskStatus.DISABLED;
        } catch (Exception e) {
            return TaskStatus.DISABLED;
        }

        final byte[] result;
        try {
            // A null buffer throws here and is reported as a missing reply with FAILED.
            result = buffer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            AltekCommandDump.rxNull();
            return TaskStatus.FAILED;
        }

        // At least 17 bytes are needed, the header plus the status byte at offset 16.
        if (result.length < 17) {
            AltekCommandDump.rxLack();
            return TaskStatus.FAILED;
        }

        // These header fields feed only the debug log and never change the returned status.
        final int cmdId = ByteBuffer.wrap(result, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        final int cmdLength = ByteBuffer.wrap(result, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        final int cmdSeq = ByteBuffer.wrap(result, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        final int cmdRes = ByteBuffer.wrap(result, 12, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();

        // Only -1 from getAnSetCode counts as failure; every other code records the parameter and
        // returns FINISHED.
        final byte answer = getAnSetCode(result[16]);
        AltekCommandDebug.rxData(TAG, cmdId, cmdLength, cmdSeq, cmdRes, answer);

        if (-1 != answer) AltekCommandDebug.recordCmdPar(command, value);

        return (-1 == answer) ? TaskStatus.FAILED : TaskStatus.FINISHED;
    }

    protected TaskStatus setTask(CommandAltek command, int value) {
        final TaskStatus taskStatus = setCmdTask(command, value);
        FreeUtil.free(buffer);
        return taskStatus;
    }

    private TaskStatus setCmdTask(CommandAltek command, int value) {
        AltekCommandDump.message(command.name());

        // Command detail: 16-byte header followed by a single value byte
        int cmd = command.ordinal;
        int seq = getSequence();
        // Always 17 bytes: the header plus one value byte.
        int length = 17;

        final byte[] cmdBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(cmd).array();
        final byte[] lenBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(length).array();
        final byte[] seqBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(seq).array();
        final byte[] resBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0).array();

        // Only the low 8 bits of value are sent, so 258 goes out as 2.
        final byte[] data = ByteBuffer.allocate(length)
                .put(cmdBytes)
                .put(lenBytes)
                .put(seqBytes)
                .put(resBytes)
                .put((byte) value)
                .array();

        AltekCommandDump.txData(TAG, cmd, length, seq, 0, String.valueOf(value));

        // Same write-then-read exchange as the string variant, with the same timeout and DISABLED
        // handling.
        try {
            osData = new DataOutputStream(getOutputStream());
            osData.write(data);
            osData.flush();

            isData = new DataInputStream(getInputStream());
            buffer = suckStream(isData);
        } catch (SocketTimeoutException e) {
            // no reply in time; handled as a missing response below
        } catch (IOException e) {
            e.printStackTrace();
            return TaskStatus.DISABLED;
        } catch (Exception e) {
            return TaskStatus.DISABLED;
        }

        final byte[] result;
        try {
            result = buffer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            AltekCommandDump.rxNull();
            return TaskStatus.FAILED;
        }

        if (result.length < 17) {
            AltekCommandDump.rxLack();
            return TaskStatus.FAILED;
        }

        final int cmdId = ByteBuffer.wrap(result, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        final int cmdLength = ByteBuffer.wrap(result, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        final int cmdSeq = ByteBuffer.wrap(result, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        final int cmdRes = ByteBuffer.wrap(result, 12, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();

        final byte answer = getAnSetCode(result[16]);
        AltekCommandDebug.rxData(TAG, cmdId, cmdLength, cmdSeq, cmdRes, answer);

        // Records the whole int as text, not the byte actually sent.
        if (-1 != answer) AltekCommandDebug.recordCmdPar(command, value + "");

        return (-1 == answer) ? TaskStatus.FAILED : TaskStatus.FINISHED;
    }
}
