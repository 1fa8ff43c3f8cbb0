/*
 * Sends one set command to the camera over the task's socket streams and turns the reply into a
 * TaskStatus, with no UI. onExecuting maps the first argument to one of four video commands and
 * hands it to setTask. setTask builds a packet whose 16-byte header holds four little-endian ints
 * (command, length, sequence, zero), writes it, reads the reply with suckStream and judges it by
 * its status byte. onExecuted passes only a success flag to the abstract onDoneExecute hook. The
 * buffer and stream fields are overwritten by every exchange on the instance.
 */
package com.evlatra.cvr.task;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.utility.FreeUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class AltekSetBackgroundTask extends AltekBackgroundTask {
    private static final String TAG = AltekSetTask.class.getSimpleName();

    /**
     * Holds the reply bytes of the latest exchange; suckStream sets it and setTask passes it to
     * FreeUtil.free once the status is known.
     */
    private ByteArrayOutputStream buffer;
    /**
     * This wrapper and isData are created anew on each exchange around the streams from
     * getOutputStream and getInputStream.
     */
    private DataOutputStream osData;
    private DataInputStream isData;

    @Override
    protected TaskStatus onExecuting(String... args) {
        // Only args[0] is read, and the match is case-sensitive, so any other string returns
        // FAILED before anything is sent.
        if ("VIDEO_START_LIVESTREAM".equals(args[0])) {
            return setTask(CommandAltek.VIDEO_START_LIVESTREAM);
        }else if("VIDEO_STOP_LIVESTREAM".equals(args[0])){
            return setTask(CommandAltek.VIDEO_STOP_LIVESTREAM);
        }else if("VIDEO_START_RECORD".equals(args[0])){
            return setTask(CommandAltek.VIDEO_START_RECORD);
        }else if("VIDEO_STOP_RECORD".equals(args[0])){
            return setTask(CommandAltek.VIDEO_STOP_RECORD);
        }
        return TaskStatus.FAILED;
    }

    @Override
    protected void onExecuted(TaskStatus taskStatus) {
        // The hook gets only the boolean from isFinished, so it cannot tell which non-finished
        // status occurred.
        onDoneExecute(taskStatus.isFinished());
    }

    public abstract void onDoneExecute(boolean isSuccess);

    /**
     * Runs one exchange with an optional string parameter, then passes the reply buffer to
     * FreeUtil.free whatever status came back.
     */
    protected TaskStatus setTask(CommandAltek command, String value) {
        final TaskStatus taskStatus = setCmdTask(command, value);
        FreeUtil.free(buffer);
        return taskStatus;
    }

    protected TaskStatus setTask(CommandAltek command) {
        // A null value makes the packet the bare 16-byte header with no parameter.
        return setTask(command, null);
    }

    private TaskStatus setCmdTask(CommandAltek command, String value) {
        AltekCommandDump.message(command.name());

        boolean containing = (value != null);
        byte[] extraData = null;
        // getBytes uses the platform default charset, so the byte count can exceed the character
        // count.
        if (containing) extraData = value.getBytes();

        // Command detail: 16-byte header, optionally followed by a null-terminated parameter
        int cmd = command.ordinal;
        int seq = getSequence();
        // The length field counts the whole packet, so "ab" gives 16 + 2 + 1 = 19, the extra byte
        // being the terminating zero.
        int length = (containing) ? 16 + extraData.length + 1 : 16;

        // Each header field is a 4-byte little-endian int, so an ordinal of 5 becomes bytes 05 00
        // 00 00; the fourth field is always zero.
        final byte[] cmdBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(cmd).array();
        final byte[] lenBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(length).array();
        final byte[] seqBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(seq).array();
        final byte[] resBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0).array();

        final byte[] data;
        try {
            // The buffer is allocated from length, and an overflow while filling it returns FAILED
            // before anything is written.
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

        // SocketTimeoutException is a subclass of IOException, so it is caught first; a timeout
        // skips the assignment to buffer and falls through to parsing, while any other exception
        // returns DISABLED.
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
            // If buffer is null, toByteArray throws, a missing reply is logged and the result is
            // FAILED.
            result = buffer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            AltekCommandDump.rxNull();
            return TaskStatus.FAILED;
        }

        // A usable reply has at least 17 bytes: the 16-byte header plus the status byte at offset
        // 16, so a bare header is rejected.
        if (result.length < 17) {
            AltekCommandDump.rxLack();
            return TaskStatus.FAILED;
        }

        // The four header ints are decoded only for the debug log; none of them, the sequence
        // included, affects the returned status.
        final int cmdId = ByteBuffer.wrap(result, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        final int cmdLength = ByteBuffer.wrap(result, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        final int cmdSeq = ByteBuffer.wrap(result, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        final int cmdRes = ByteBuffer.wrap(result, 12, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();

        // getAnSetCode maps the status byte; -1 is the only failure value, and any other code
        // records the parameter and returns FINISHED.
        final byte answer = getAnSetCode(result[16]);
        AltekCommandDebug.rxData(TAG, cmdId, cmdLength, cmdSeq, cmdRes, answer);

        if (-1 != answer) AltekCommandDebug.recordCmdPar(command, value);

        return (-1 == answer) ? TaskStatus.FAILED : TaskStatus.FINISHED;
    }

    /**
     * Same exchange as the string variant, but the parameter travels as one raw byte.
     */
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
        int length = 17;

        final byte[] cmdBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(cmd).array();
        final byte[] lenBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(length).array();
        final byte[] seqBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(seq).array();
        final byte[] resBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0).array();

        // The cast keeps only the low 8 bits, so 300 is sent as 44 and -1 as 0xFF; with a fixed
        // size of 17 there is no overflow case to catch.
        final byte[] data = ByteBuffer.allocate(length)
                .put(cmdBytes)
                .put(lenBytes)
                .put(seqBytes)
                .put(resBytes)
                .put((byte) value)
                .array();

        AltekCommandDump.txData(TAG, cmd, length, seq, 0, String.valueOf(value));

        // The request is flushed before the reply is read; a timeout again falls through to
        // parsing, and other exceptions return DISABLED.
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
            // A null buffer makes this throw, which is logged as no reply and returns FAILED.
            result = buffer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            AltekCommandDump.rxNull();
            return TaskStatus.FAILED;
        }

        // Replies shorter than the header plus one status byte are rejected.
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

        // The full int is recorded as text, not the truncated byte that was sent, so 300 is
        // recorded as "300".
        if (-1 != answer) AltekCommandDebug.recordCmdPar(command, value + "");

        return (-1 == answer) ? TaskStatus.FAILED : TaskStatus.FINISHED;
    }
}
