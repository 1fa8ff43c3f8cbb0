/*
 * Sends commands that change recorder settings and reports only whether the recorder accepted
 * them. A setTask call builds the same 16-byte little-endian header used for reads: command
 * ordinal, total length, sequence and a zero reserved word. It then adds either a 0-terminated
 * text, nothing, or one argument byte. The frame is written, the reply is read through suckStream,
 * and only the answer code at index 16 is checked; any payload is ignored. Each setTask variant
 * frees the shared reply buffer afterwards. onExecuted shows a short toast only when the result is
 * not FINISHED.
 */
package com.evlatra.cvr.task;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.factory.ViewFactory;
import com.evlatra.cvr.utility.FreeUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class SetTask extends CmdTask {

    private static final String TAG = SetTask.class.getSimpleName();

    /**
     * Streams and the reply buffer are fields shared by both setCmdTask variants. The setTask
     * wrappers free buffer after either variant returns.
     */
    private DataOutputStream osData;
    private DataInputStream isData;
    private ByteArrayOutputStream buffer;

    public SetTask(Context context) {
        super(context);
    }

    /**
     * Success stays silent. FAILED, DISABLED or any other non-finished status shows the prompt
     * text that getStatus maps from the status.
     */
    @Override
    protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
        String strPrompt = getStatus(getContext(), status);
        if (!status.isFinished()) {
            ViewFactory.toastShort(strPrompt);
        }
    }

    /**
     * Text variant: always frees buffer after the exchange, even when setCmdTask returned early on
     * an error.
     */
    protected com.evlatra.cvr.enumeration.Status setTask(CommandAltek command, String txtData) {
        com.evlatra.cvr.enumeration.Status status = setCmdTask(command, txtData);
        FreeUtil.free(buffer);
        return status;
    }

    /**
     * Header-only request: a null text makes setCmdTask send just the 16-byte header.
     */
    protected com.evlatra.cvr.enumeration.Status setTask(CommandAltek command) {
        String txtData = null;
        return setTask(command, txtData);
    }

    /**
     * 从APP送出指令到CVR，资料为字串；从CVR得到成功与否的讯息
     * @param commandReq 指令
     * @param txtData 资料
     * @return FINISHED为成功，FAILED为失败，DISABLED为连线错误
     */
    private com.evlatra.cvr.enumeration.Status setCmdTask(CommandAltek commandReq, String txtData) {
        CmdDebug.message(commandReq.name());
        // A null text selects the 16-byte header-only frame. An empty string still adds the 0
        // terminator, giving 17 bytes.
        boolean isDataValid = (txtData != null);
        byte[] byteData = isDataValid? txtData.getBytes() : null;

        // Header words are little-endian ints. For example, ordinal 7 with text "on" gives a
        // length word of 2 + 16 + 1 = 19, and the type word is sent as 07 00 00 00.
        final int TXT_CMD_REQ = commandReq.ordinal;
        final int TXT_CMD_SEQ = getSequence();
        // 16字节标头，有资料时再加上资料与结尾的0
        final int TXT_CMD_LEN = isDataValid?
                      byteData.length + 16 + 1
                : 16;
        byte[] byteCmdReq = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).order(ByteOrder.LITTLE_ENDIAN).putInt(TXT_CMD_REQ).array();
        byte[] byteCmdLen = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).order(ByteOrder.LITTLE_ENDIAN).putInt(TXT_CMD_LEN).array();
        byte[] byteCmdSeq = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).order(ByteOrder.LITTLE_ENDIAN).putInt(TXT_CMD_SEQ).array();
        byte[] byteCmdRsv = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).order(ByteOrder.LITTLE_ENDIAN).putInt(0).array();
        byte[] txBytes;
        try {
            // Allocated to the exact frame length, so the puts end precisely at the buffer's
            // limit.
            txBytes = isDataValid?
                    ByteBuffer.allocate(TXT_CMD_LEN)
                            .put(byteCmdReq)
                            .put(byteCmdLen)
                            .put(byteCmdSeq)
                            .put(byteCmdRsv)
                            .put(byteData)
                            .put((byte) 0x00)
                            .array() :
                    ByteBuffer.allocate(TXT_CMD_LEN)
                            .put(byteCmdReq)
                            .put(byteCmdLen)
                            .put(byteCmdSeq)
                            .put(byteCmdRsv)
                            .array();
        } catch (BufferOverflowException e) {
            e.printStackTrace();
            return com.evlatra.cvr.enumeration.Status.FAILED;
        }

        //发送指令
        final int TXT_ARGUMENTS = 0;
        // The 0 passed as the argument is only logged; a text frame has no argument field.
        CmdDebug.txData(TAG, TXT_CMD_REQ, TXT_CMD_LEN, TXT_CMD_SEQ, TXT_ARGUMENTS, txtData);
        try {
            // The request is fully written and flushed before the input stream is read, so the
            // reply read back belongs to this frame.
            osData = new DataOutputStream(getOutputStream());
            osData.write(txBytes);
            osData.flush();
            isData = new DataInputStream(getInputStream());
            buffer = suckStream(isData);
        } catch (SocketTimeoutException ste) {
        } catch (IOException e) {
            e.printStackTrace();
            return com.evlatra.cvr.enumeration.Status.DISABLED;
        } catch (Exception e) {
            return com.evlatra.cvr.enumeration.Status.DISABLED;
        }

        byte[] rxBytes;
        try {
            // A null buffer throws here; the exception is logged and the call returns FAILED
            // instead of DISABLED.
            rxBytes = buffer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            CmdDebug.rxNull();
            return com.evlatra.cvr.enumeration.Status.FAILED;
        }

        com.evlatra.cvr.enumeration.Status status;
        // Replies shorter than 17 bytes lack the answer code and count as FAILED.
        if (rxBytes.length < (16 + 1)) {
            CmdDebug.rxLack();
            status = com.evlatra.cvr.enumeration.Status.FAILED;
        } else {
            //解析回传的指令
            final int RX_CMD_REQ = ByteBuffer.wrap(rxBytes, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            final int RX_CMD_LEN = ByteBuffer.wrap(rxBytes, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            final int RX_CMD_SEQ = ByteBuffer.wrap(rxBytes, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            final int RX_CMD_RSV = ByteBuffer.wrap(rxBytes, 12, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            // The answer byte at index 16 is mapped by getAnSetCode. Only -1 means rejection; any
            // bytes after index 16 are not used by setters.
            final byte anSetCode = getAnSetCode(rxBytes[16]);
            CmdDebug.rxData(TAG, RX_CMD_REQ, RX_CMD_LEN, RX_CMD_SEQ, RX_CMD_RSV, anSetCode);
            // Any mapped code other than -1 counts as success; the setter does not inspect the
            // code's value further.
            status = (-1 == anSetCode)? com.evlatra.cvr.enumeration.Status.FAILED
                    : com.evlatra.cvr.enumeration.Status.FINISHED;
        }
        return status;
    }

    /**
     * Single-argument variant: frees buffer after the exchange, as the text variant does.
     */
    protected com.evlatra.cvr.enumeration.Status setTask(CommandAltek command, int cmdArguments) {
        com.evlatra.cvr.enumeration.Status status = setCmdTask(command, cmdArguments);
        FreeUtil.free(buffer);
        return status;
    }

    /**
     * 从APP送出指令、资料到CVR，资料为一个字节；从CVR得到成功与否的讯息
     * @param commandReq 指令
     * @param cmdArguments 资料
     * @return FINISHED为成功，FAILED为失败，DISABLED为连线错误
     */
    private com.evlatra.cvr.enumeration.Status setCmdTask(CommandAltek commandReq, int cmdArguments) {
        // The frame is fixed at 17 bytes: the 16-byte header plus one argument byte, with no
        // terminator.
        CmdDebug.message(commandReq.name());

        final int TXT_CMD_REQ = commandReq.ordinal;
        final int TXT_CMD_SEQ = getSequence();
        // 16字节标头加上1字节资料
        final int TXT_CMD_LEN = 17;
        byte[] byteCmdReq = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).order(ByteOrder.LITTLE_ENDIAN).putInt(TXT_CMD_REQ).array();
        byte[] byteCmdLen = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).order(ByteOrder.LITTLE_ENDIAN).putInt(TXT_CMD_LEN).array();
        byte[] byteCmdSeq = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).order(ByteOrder.LITTLE_ENDIAN).putInt(TXT_CMD_SEQ).array();
        byte[] byteCmdRsv = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).order(ByteOrder.LITTLE_ENDIAN).putInt(0).array();
        // The cast keeps only the low 8 bits of the argument. For example, 300 (0x12C) is sent as
        // 0x2C, which is 44, and -1 is sent as 0xFF.
        byte[] txBytes = ByteBuffer.allocate(TXT_CMD_LEN)
                        .put(byteCmdReq)
                        .put(byteCmdLen)
                        .put(byteCmdSeq)
                        .put(byteCmdRsv)
                        .put((byte) cmdArguments)
                        .array();

        final int TXT_ARGUMENTS = cmdArguments;
        // The full int is logged, so for arguments outside 0..255 the log shows a different value
        // from the byte actually sent.
        CmdDebug.txData(TAG, TXT_CMD_REQ, TXT_CMD_LEN, TXT_CMD_SEQ, 0, String.valueOf(TXT_ARGUMENTS));
        try {
            // The request is written and flushed before the reply is collected, in the same order
            // as the text variant.
            osData = new DataOutputStream(getOutputStream());
            osData.write(txBytes);
            osData.flush();
            isData = new DataInputStream(getInputStream());
            buffer = suckStream(isData);
        } catch (SocketTimeoutException ste) {
        } catch (IOException e) {
            e.printStackTrace();
            return com.evlatra.cvr.enumeration.Status.DISABLED;
        } catch (Exception e) {
            return com.evlatra.cvr.enumeration.Status.DISABLED;
        }

        byte[] rxBytes;
        try {
            // A null buffer throws here and is reported as FAILED.
            rxBytes = buffer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            CmdDebug.rxNull();
            return com.evlatra.cvr.enumeration.Status.FAILED;
        }

        com.evlatra.cvr.enumeration.Status status;
        // At least 16 header bytes plus the answer code are required, so the minimum accepted
        // reply is 17 bytes.
        if (rxBytes.length < (16 + 1)) {
            CmdDebug.rxLack();
            status = com.evlatra.cvr.enumeration.Status.FAILED;
        } else {
            //解析回传的指令
            final int RX_CMD_REQ = ByteBuffer.wrap(rxBytes, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            final int RX_CMD_LEN = ByteBuffer.wrap(rxBytes, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            final int RX_CMD_SEQ = ByteBuffer.wrap(rxBytes, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            final int RX_CMD_RSV = ByteBuffer.wrap(rxBytes, 12, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            // The mapped answer code is the only part of the reply that decides the result; the
            // header fields are decoded just for logging.
            final byte anSetCode = getAnSetCode(rxBytes[16]);
            CmdDebug.rxData(TAG, RX_CMD_REQ, RX_CMD_LEN, RX_CMD_SEQ, RX_CMD_RSV, anSetCode);
            // A mapped code of -1 gives FAILED; every other code gives FINISHED.
            status = (-1 == anSetCode)? com.evlatra.cvr.enumeration.Status.FAILED
                    : com.evlatra.cvr.enumeration.Status.FINISHED;
        }
        return status;
    }
}
