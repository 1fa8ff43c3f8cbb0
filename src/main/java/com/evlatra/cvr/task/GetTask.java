/*
 * Sends a command frame to the recorder over the streams from CmdTask and keeps the reply's
 * payload for subclasses to read. getTask passes the command and optional text to getCmdTask, then
 * frees the reply buffer. getCmdTask builds a 16-byte little-endian header (command ordinal, total
 * length, sequence, zero reserved word), appends the text bytes and a 0 when text is given, writes
 * it, and reads the reply. It then checks the answer byte and stores the bytes after it in
 * byteArray. getByteArray, getString and getNumber read byteArray, so they reflect the last reply
 * only after getTask has returned FINISHED.
 */
package com.evlatra.cvr.task;

import android.content.Context;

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
import java.util.Arrays;

/**
 * 得到数据的抽象类
 */
public abstract class GetTask extends CmdTask {

    private static final String TAG = GetTask.class.getSimpleName();

    /**
     * Streams and the reply buffer are fields so that getTask can free buffer after getCmdTask
     * returns, whichever return path was taken.
     */
    private DataOutputStream osData;
    private DataInputStream isData;
    private ByteArrayOutputStream buffer;
    /**
     * Payload of the last accepted reply: every byte after the 17th (header plus answer code). It
     * is null when that reply carried nothing beyond the answer code.
     */
    private byte[] byteArray;

    public GetTask(Context context) {
        super(context);
    }

    protected byte[] getByteArray() {
        return byteArray;
    }

    /**
     * Decodes the payload with the platform default charset; trim drops characters up to U+0020,
     * which includes a trailing 0 terminator, so "ok\0" gives "ok".
     */
    protected String getString() {
        return byteArray == null?
                null :
                new String(byteArray, 0, byteArray.length).trim();
    }

    /**
     * Returns the single payload byte as a signed value, so 0x05 gives 5 and 0xFF gives -1. It
     * also returns -1 when there is no payload or the payload is longer than one byte, so a byte
     * of 0xFF can't be told apart from those cases.
     */
    protected int getNumber() {
        return byteArray != null && byteArray.length <= 1?
                ByteBuffer.wrap(byteArray, 0, 1).order(ByteOrder.LITTLE_ENDIAN).get() : -1;
    }

    /**
     * Frees buffer after every exchange, whether it succeeded or failed. byteArray is kept, so the
     * accessors still work after this returns.
     */
    protected com.evlatra.cvr.enumeration.Status getTask(CommandAltek command, String txtData) {
        com.evlatra.cvr.enumeration.Status status = getCmdTask(command, txtData);
        FreeUtil.free(buffer);
        return status;
    }

    /**
     * Header-only request: a null text makes getCmdTask send just the 16 header bytes.
     */
    protected com.evlatra.cvr.enumeration.Status getTask(CommandAltek command) {
        String txtData = null;
        return getTask(command, txtData);
    }

    /**
     * 从APP送出指令到CVR，讯息内容为字串；从CVR得到回传结果，并转成字节阵列
     * @param commandReq 指令
     * @param txtData 文字串
     * @return FINISHED为成功，FAILED为失败，DISABLED为连线错误
     */
    private com.evlatra.cvr.enumeration.Status getCmdTask(CommandAltek commandReq, String txtData) {
        CmdDebug.message(commandReq.name());
        // A null text selects the header-only frame. An empty string still adds a terminating 0,
        // giving 17 bytes.
        boolean isDataValid = (txtData != null);
        byte[] byteData = isDataValid? txtData.getBytes() : null;

        // Each header word is a little-endian int. For example, ordinal 5 is sent as 05 00 00 00,
        // and the text "abc" gives a length word of 3 + 16 + 1 = 20.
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
            // The buffer is sized to the exact frame length, so the puts fill it to its end: 16
            // header bytes, then the text bytes, then the 0 terminator.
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
        // Only logged: this frame carries no argument word, so the 0 is not sent.
        CmdDebug.txData(TAG, TXT_CMD_REQ, TXT_CMD_LEN, TXT_CMD_SEQ, TXT_ARGUMENTS, txtData);
        try {
            // Write and flush must finish before reading. suckStream gathers the reply from the
            // input stream into a ByteArrayOutputStream.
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
            // A null buffer throws here, which is caught and reported as FAILED rather than
            // DISABLED.
            rxBytes = buffer.toByteArray();
        } catch (Exception e) {
            CmdDebug.rxNull();
            return com.evlatra.cvr.enumeration.Status.FAILED;
        }

        com.evlatra.cvr.enumeration.Status status;
        // A reply needs 16 header bytes plus the answer code at index 16. A 16-byte reply is
        // therefore FAILED.
        if (rxBytes.length < (16 + 1)) {
            CmdDebug.rxLack();
            status = com.evlatra.cvr.enumeration.Status.FAILED;
        } else {
            //解析回传的指令
            final int RX_CMD_REQ = ByteBuffer.wrap(rxBytes, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            final int RX_CMD_LEN = ByteBuffer.wrap(rxBytes, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            final int RX_CMD_SEQ = ByteBuffer.wrap(rxBytes, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            final int RX_CMD_RSV = ByteBuffer.wrap(rxBytes, 12, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            // The raw answer byte is mapped by getAnSetCode. A result of -1 means the recorder
            // rejected the command; in that case byteArray is left unchanged.
            final byte anSetCode = getAnSetCode(rxBytes[16]);
            if (-1 == anSetCode) {
                status = com.evlatra.cvr.enumeration.Status.FAILED;
            } else {
                // Bytes after the answer code are the payload; a reply of exactly 17 bytes clears
                // byteArray, so it never holds the previous request's data.
                if (rxBytes.length > (16 + 1)) {
                    this.byteArray = Arrays.copyOfRange(rxBytes, 16 + 1, rxBytes.length);
                } else {
                    this.byteArray = null;
                }
                CmdDebug.rxData(TAG, RX_CMD_REQ, RX_CMD_LEN, RX_CMD_SEQ, RX_CMD_RSV, anSetCode, byteArray);
                status = com.evlatra.cvr.enumeration.Status.FINISHED;
            }
        }
        return status;
    }
}
