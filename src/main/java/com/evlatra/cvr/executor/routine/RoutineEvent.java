/*
 * Runs periodically to read event frames from the device's event socket and turn them into State
 * messages. Each run is skipped while the app is in the background; otherwise it fetches the
 * socket from the application's socket list and collects bytes through CmdTask.suckStream. It then
 * walks those bytes as frames, each a 12-byte little-endian header (command id, total length,
 * sequence) followed by a payload. SD card, emergency and ready events post SDCARD, EMERGENCY or
 * NORMAL to the StateHandler. SD card errors also set a static error code that other classes can
 * read and clear.
 */
package com.evlatra.cvr.executor.routine;

import android.annotation.SuppressLint;
import android.util.Log;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.enumeration.Event;
import com.evlatra.cvr.enumeration.State;
import com.evlatra.cvr.executor.StateHandler;
import com.evlatra.cvr.task.CmdDump;
import com.evlatra.cvr.task.CmdTask;
import com.evlatra.cvr.data.Fog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Interval of Socket Event
 */
public class RoutineEvent implements Runnable {

    /* flag of target */
    private static final String TAG = RoutineEvent.class.getSimpleName();

    private boolean isConnected;

    private byte[] byteArray;
    private InputStream inputStream;
    private ByteArrayOutputStream buffer;

    private StateHandler handler;

    public RoutineEvent(StateHandler hr) { handler = hr; }

    /* override */
    @Override
    public void run() {
        if (!AppApplication.getInstance().isBackground()) {
            initConnection();
            // The stream is fetched again on every run, so a socket replaced in the list is picked
            // up on the next run.
            if (isConnected) { routineEvent(); }
        }
    }
    /* override */

    private void initConnection() {
        try {
            // index 2 holds the event socket
            Socket eClient = (Socket) AppApplication.getInstance().getSO().get(2);
            inputStream = eClient.getInputStream();
            isConnected = true;
        } catch (IOException e) {
            Fog.e(TAG, e.getMessage());
            isConnected = false;
        } catch (Exception e) {
            Fog.e(TAG, e.getMessage());
            isConnected = false;
        }
    }

    private void routineEvent() {
        try {
            // Exceptions are caught here because an exception escaping run would cancel all later
            // runs of this fixed-delay task.
            buffer = CmdTask.suckStream(new DataInputStream(inputStream), 12, 500L);
        } catch (Exception e) {
            Fog.e(TAG, e.getMessage());
            return;
        }
        try {
            byteArray = buffer.toByteArray();
        } catch (Exception e) {
            Fog.e(TAG, e.getMessage());
            return;
        }

        // byteCount is the read offset. The loop ends when it reaches byteTotal, and corrupt or
        // truncated data jumps it straight there, dropping the rest of the batch.
        int byteTotal = byteArray.length;
        int byteCount = 0;

        while (byteTotal != byteCount) {
            if (byteTotal - byteCount >= 12) {
                // Bytes 0-3 hold the command id, 4-7 the frame length including the header, and
                // 8-11 the sequence. For example, 04 00 00 00 0C 00 00 00 07 00 00 00 gives
                // command 4 (EVENT_SD_CARD_ONREADY), length 12 and sequence 7.
                int eCmdReq = ByteBuffer.wrap(byteArray, byteCount + 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                int eCmdLen = ByteBuffer.wrap(byteArray, byteCount + 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                int eCmdSeq = ByteBuffer.wrap(byteArray, byteCount + 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();

                byteCount += 12;
                // A length under 12, or a payload longer than the remaining bytes, ends parsing of
                // this batch; for example, length 20 with only 5 bytes left after the header.
                if (eCmdLen < 12 || eCmdLen - 12 > byteTotal - byteCount) {
                    byteCount = byteTotal;
                } else if (eCmdLen == 12) {
                    // Length exactly 12 means there is no payload, so null is passed.
                    parseEvent(eCmdReq, null);
                    EVENT_RX_DATA(eCmdReq, eCmdLen, eCmdSeq, null);
                } else {
                    // N is the payload size; for example, length 20 gives 8 bytes read just after
                    // the header, and the offset then moves past them to the next frame.
                    int N = eCmdLen - 12;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(N);

                    baos.write(byteArray, byteCount, N);
                    byteCount += N;
                    parseEvent(eCmdReq, baos.toByteArray());
                    EVENT_RX_DATA(eCmdReq, eCmdLen, eCmdSeq, baos.toByteArray());
                }
            } else {
                // Fewer than 12 remaining bytes cannot hold a header, so they are discarded.
                byteCount = byteTotal;
            }
        }
    }

    /* analyze */
    private void parseEvent(int eCmdId, byte[] eData) {
        // Ids outside the enum map to EVENT_MAX, which reaches default and is ignored; ids 0-16
        // map directly, and for example id 99 becomes EVENT_MAX.
        Event event = (eCmdId >= 0 && Event.values().length > eCmdId) ? Event.values()[eCmdId] : Event.EVENT_MAX;

        switch (event) {
            case EVENT_SD_CARD_FULL:
            case EVENT_SD_CARD_UNPLUG:
            case EVENT_SD_CARD_WRONG_FORMAT:
                // The error code is set before the message is posted, so it is already in place
                // when the SDCARD message is handled.
                setSdCardErr(event);
                handler.sendMessage(State.SDCARD);
                break;
            case EVENT_SD_CARD_ONREADY:
                handler.sendMessage(State.NORMAL);
                break;
            case EVENT_GSENSOR_EMERGENCY_BEGIN:
            case EVENT_PUSH_EMERGENCY_BEGIN:
                handler.sendMessage(State.EMERGENCY);
                break;
            case EVENT_GSENSOR_EMERGENCY_END:
            case EVENT_PUSH_EMERGENCY_END:
                handler.sendMessage(State.NORMAL);
                break;
            case EVENT_CMD_CANCELED:
                // The cancel payload must be exactly 8 bytes, a little-endian sequence followed by
                // a length; any other payload is ignored.
                if (eData != null && eData.length == 8) {
                    int cancelSeq = ByteBuffer.wrap(eData, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    int cancelLen = ByteBuffer.wrap(eData, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();

                    Log.e(TAG, "EVENT_CMD_CANCELED: #" + cancelSeq + "\t" + cancelLen);
                }
                break;
            default:
                break;
        }
    }
    /* analyze */

    /* SD-CARD Error */
    private static byte sSdCardErr = -1;

    /**
     * The static code is -1 when no SD card error is recorded, and clearSdCardErr restores that.
     * Being static, it is shared by every instance and survives scheduler restarts.
     */
    public static void clearSdCardErr() { sSdCardErr = -1; }
    public static byte getSdCardErr() {
        return sSdCardErr;
    }
    /**
     * FULL sets 3, WRONG_FORMAT sets 4 and UNPLUG sets 5; any other event leaves the code
     * unchanged.
     */
    private static void setSdCardErr(Event event) {
        if (Event.EVENT_SD_CARD_FULL.equals(event)) {
            sSdCardErr = 3;
        } else if (Event.EVENT_SD_CARD_WRONG_FORMAT.equals(event)) {
            sSdCardErr = 4;
        } else if (Event.EVENT_SD_CARD_UNPLUG.equals(event)) {
            sSdCardErr = 5;
        }
    }
    /* SD-CARD Error */


    /* Event Routine */
    private void EVENT_RX_DATA(int cmd, int len, int seq, byte[] data) {
        // Clip-file events are not dumped; every other frame, including ids outside the enum, is
        // logged.
        if (!isEventRoutine(cmd)) { dumpEventRecieve(cmd, len, seq, data); }
    }

    /* Event Routine */
    private boolean isEventRoutine(int cmd) {
        // Compares raw ids against ordinals, so out-of-range ids simply return false.
        return (Event.EVENT_NEW_CLIP_FILE.ordinal() == cmd) ||
               (Event.EVNET_OVERRIDE_CLIP_FILE.ordinal() == cmd) ||
               (Event.EVENT_OVERRIDE_EMERGENCY_CLIP.ordinal() == cmd);
    }
    /* Event Routine */

    /* dump */
    @SuppressLint("DefaultLocale")
    private void dumpEventRecieve(int cmd, int len, int seq, byte[] data) {
        // Uses the same out-of-range mapping as parseEvent, so unknown ids are logged as
        // EVENT_MAX.
        String cmdName = (cmd >= 0 && Event.values().length > cmd) ? Event.values()[cmd].name() : Event.EVENT_MAX.name();
        String cmdLen = String.format("%d", len);
        String cmdSeq = String.format("#%d", seq);
        String cmdData = parseEventData(data);

        CmdDump.message(TAG, cmdName, cmdLen, cmdSeq, cmdData);
    }
    /* dump */

    /* utils */
    private String parseEventData(byte[] data) {
        String s;

        if (data == null) {
            // A frame with no payload is logged as "-".
            s = "-";
        } else {
            StringBuffer buf = new StringBuffer(10);

            // A single byte prints as its signed decimal value, so 0xFF shows as -1. Longer
            // payloads are decoded as text in the platform default charset and trimmed.
            if (1 == data.length) {
                buf.append(data[0]);
            } else {
                buf.append(new String(data, 0, data.length).trim());
            }
            s = buf.toString();
        }
        return s;
    }
    /* utils */
}
