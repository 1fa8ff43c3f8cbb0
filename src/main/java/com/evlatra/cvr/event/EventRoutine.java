/*
 * Receives device notifications in one of two ways, chosen on each run() by the AppUtils device
 * checks, and turns them into app reactions. On the isNovatekDevice path it reads a text message
 * from the EventSocket and splits its tagged values into a list. When the first value equals
 * EVENT_COMMAND, it passes the second value to parse(String, int) as a status code. On the
 * isAltekDevice path it reads a block of binary frames from the third socket of the SocketAltek
 * list and maps each frame id to an AltekEvent. Both paths log through CmdCacheUtils, update
 * SingleAction flags, forward Event values to the EventHandler and post dialogs to the main
 * looper.
 */
package com.evlatra.cvr.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonSetTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.data.Fog;
import com.evlatra.cvr.dialog.AskDialog;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.enumeration.ReturnCode;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.home.task.StartRecordingTask;
import com.evlatra.cvr.home.task.StopRecordingTask;
import com.evlatra.cvr.home.tool.HomeHandlerTool;
import com.evlatra.cvr.task.AltekCommandTask;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CmdCacheUtils;
import com.evlatra.cvr.utility.ModelUtils;
import com.evlatra.cvr.utility.RegexUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class EventRoutine implements Runnable {
    private static final String TAG = EventRoutine.class.getSimpleName();
    /**
     * Size in bytes of each read from the text stream; receive() gathers a longer message over
     * several reads.
     */
    private static final int BUFFER = 1024;

    /**
     * Tagged values must come in pairs, so hasEventPayload rejects a list whose size is zero or
     * odd.
     */
    private static final int EVENT_LENGTH = 2;
    /**
     * parse(String, String) acts only when the first tagged value equals this number; any other
     * command is ignored.
     */
    private static final int EVENT_COMMAND = 3020;

    private EventHandler handler;
    private EventSocket socket;
    private InputStream inputStream;
    private ByteArrayOutputStream buffer;
    /**
     * buffer and byteArray hold the last block read on the isAltekDevice path.
     * getDWordLittleEndian reads from byteArray, so byteArray must be set before any frame is
     * decoded.
     */
    private byte[] byteArray;
    /**
     * Set by initConnection; routineEvent runs only when it is true.
     */
    private boolean isAltekSocketConnected;

    public EventRoutine(EventHandler handler, EventSocket socket) {
        this.handler = handler;
        this.socket = socket;
    }

    @Override
    public void run() {
        if (AppUtils.isNovatekDevice()) {
            Log.v(TAG, "run, exists: " + socket.exists());
            // Each call does one step: if no connected socket exists, this call only connects.
            // Reading happens on a later run() once exists() reports true.
            if (socket.exists()) {
                tryCatchReceive(socket.get());
            } else {
                socket.connect();
            }
        } else if (AppUtils.isAltekDevice()) {
            // The isAltekDevice path fetches the input stream again on every pass and skips
            // reading when that fails.
            initConnection();
            if (isAltekSocketConnected)
                routineEvent();
        }
    }

    private void initConnection() {
        try {
            List<Socket> altekSockets = new TcpSocketInstance().getSocketAltek().getSockets();
            // Index 2 is the event socket in SocketAltek's list order (tx, rx, event). If socket
            // creation failed, the list holds nulls. The resulting exception lands in the generic
            // catch below and leaves isAltekSocketConnected false.
            inputStream = altekSockets.get(2).getInputStream();
            isAltekSocketConnected = true;
        } catch (IOException e) {
            Fog.e(TAG, e.getMessage());
            isAltekSocketConnected = false;
        } catch (Exception e) {
            Fog.e(TAG, e.getMessage());
            isAltekSocketConnected = false;
        }
    }

    private void routineEvent() {
        try {
            DataInputStream dis = new DataInputStream(inputStream);
            // Any failure while reading the block ends this pass before anything is decoded.
            buffer = AltekCommandTask.suckStream(dis, 3 * 4, 500L);
        } catch (Exception e) {
            Fog.e(TAG, e.getMessage());
            return;
        }

        try {
            // A null result from suckStream fails here and also ends the pass.
            byteArray = buffer.toByteArray();
        } catch (Exception e) {
            Fog.e(TAG, e.getMessage());
            return;
        }

        int totalLength = byteArray.length;
        int eventId;
        int datalen;
        int index = 0;
        byte[] payload;

        // Each frame is a 12-byte header of three little-endian ints: event id, total frame length
        // including the header, and an unused word. The header is followed by length minus 12
        // payload bytes. Example: 32 bytes holding a frame of length 20 and then one of length 12
        // decode as an event with an 8-byte payload from bytes 12..19, then an event with a null
        // payload, and index ends at 32.
        while (totalLength != index) {
            // Fewer than 12 remaining bytes cannot hold a header, so those trailing bytes are
            // dropped.
            if (totalLength - index < 3 * 4) {
                break;
            }

            payload = null;
            eventId = getDWordLittleEndian(index);
            index += 4;

            datalen = getDWordLittleEndian(index);
            index += 4;

            index += 4; // third header word, ignored

            // A length below 12, or a payload longer than what remains, means a malformed or
            // cut-off frame. Decoding stops here, and frames before it have already been handled.
            if (datalen < 3 * 4 || datalen - 3 * 4 > totalLength - index) {
                break;
            }

            // A length of exactly 12 is a header-only frame, so payload stays null.
            if (datalen != 3 * 4) {
                datalen -= 3 * 4;
                ByteArrayOutputStream out = new ByteArrayOutputStream(datalen);
                out.write(byteArray, index, datalen);

                index += datalen;
                payload = out.toByteArray();
            }

            parseAltekEvent(eventId, payload);
        } //end of while
    }

    /**
     * Reads four bytes starting at index as a little-endian int; wrapping with an offset puts the
     * buffer position there. Example: bytes 14 00 00 00 give 20. The caller checks first that four
     * bytes remain.
     */
    private int getDWordLittleEndian(int index) {
        ByteBuffer bb = ByteBuffer.wrap(byteArray, index, 4);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return bb.getInt();
    }

    /**
     * Any failure while reading or parsing is printed and swallowed, so run() returns normally.
     */
    private void tryCatchReceive(Socket socket) {
        try {
            receive(socket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void receive(Socket socket) throws IOException {
        Log.v(TAG, "receive, isConnected:" + socket.isConnected());
        InputStream in = socket.getInputStream();
        DataInputStream dis = new DataInputStream(in);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER];
        int read;

        // Reading stops as soon as available() reports zero, so one call takes only the bytes
        // already received. With nothing buffered, the content is empty.
        while (isAvailable(dis) && -1 < (read = dis.read(buffer))) {
            // Only the bytes actually read are written; trim() only removes whitespace and
            // control characters.
            baos.write(buffer, 0, read);
        }

        byte[] data = baos.toByteArray();
        // The bytes are decoded with the platform default charset before trimming.
        String content = new String(data);
        content = content.trim();

        // The sender's address is passed along so parse can tell the main camera from a sub
        // camera.
        parse(socket.getInetAddress().getHostAddress(), content);
    }

    private boolean isAvailable(InputStream is) throws IOException {
        return 0 < is.available();
    }

    private boolean hasRead(InputStream is, byte[] buffer) throws IOException {
        return -1 < is.read(buffer);
    }

    private void parse(String ip, String content) {
        Log.v(TAG, "EVENT:\n" + content);

        // The first extracted value is the command and the second is the status.
        List<String> payloads = RegexUtils.stripHtmlTags(content);

        if (hasEventPayload(payloads)) {
            int eventCommand = getEventCommand(payloads);
            if (hasEventCommand(eventCommand)) {
                int eventStatus = getEventStatus(payloads);
                parse(ip, eventStatus);
            }
        }
    }

    /**
     * Example: two values pass, and four pass too but only the first pair is read; zero, one or
     * three values fail.
     */
    private boolean hasEventPayload(List<String> payloads) {
        return (0 != payloads.size()) && (0 == payloads.size() % EVENT_LENGTH);
    }

    private int getEventCommand(List<String> payloads) {
        return getEventPayload(payloads, 0);
    }

    private int getEventStatus(List<String> payloads) {
        return getEventPayload(payloads, 1);
    }

    private int getEventPayload(List<String> payloads, int index) {
        String value = payloads.get(index);
        // A non-numeric value becomes Integer.MIN_VALUE, which never equals EVENT_COMMAND, so such
        // a command is dropped at the command check.
        return RegexUtils.isNumeric(value) ? Integer.valueOf(value) : Integer.MIN_VALUE;
    }

    private boolean hasEventCommand(int eventCommand) {
        return EVENT_COMMAND == eventCommand;
    }

    private void parseAltekEvent(int cmd, byte[] payload) {
        // The frame id is used as an AltekEvent ordinal. Any id outside 0..values().length-1, such
        // as -1, falls back to EVENT_MAX. Every frame is logged before the switch, whatever its
        // id.
        AltekEvent e = (0 <= cmd && AltekEvent.values().length > cmd) ? AltekEvent.values()[cmd] : AltekEvent.EVENT_MAX;

        recordAltekNotify(e);

        // Only the emergency begin and end events change state here; other events are only logged.
        switch (e) {
            case EVENT_PUSH_EMERGENCY_BEGIN:
            case EVENT_GSENSOR_EMERGENCY_BEGIN:
                SingleAction.setEmergencyRecordBegin(true);
                // The dialog is posted to the main looper because views must be created on the UI
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        HomeHandlerTool.showEmergencyRecordingDialog();
                    }
                });
                break;
            case EVENT_PUSH_EMERGENCY_END:
            case EVENT_GSENSOR_EMERGENCY_END:
                SingleAction.setEmergencyRecordBegin(false);
                break;
            default:
                break;
        }

    }

    /**
     * Compares the status against the ReturnCode codes in order and runs the first match; a status
     * with no match is only logged. Both DISCONNECT and SD_REMOVE report DEVICE_DISCONNECT.
     */
    private void parse(String ip, int eventStatus) {
        recordNovatekNotify(eventStatus);

        if (ReturnCode.DISCONNECT.code == eventStatus) {
            handler.sendEventMessage(ip, Event.DEVICE_DISCONNECT);
        } else if (ReturnCode.SD_REMOVE.code == eventStatus) {
            handler.sendEventMessage(ip, Event.DEVICE_DISCONNECT);
        } else if (ReturnCode.EMERGENCY_BEGIN.code == eventStatus) {
            SingleAction.setEmergencyRecordBegin(true);
            handler.sendEventMessage(ip, Event.EMERGENCY_BEGIN);
            // When a sub camera is connected, the emergency countdown is also started in
            // AppApplication.
            if (AppUtils.isSubCamConnected()) {
                AppApplication.getInstance().startEmrCountdown();
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    HomeHandlerTool.showEmergencyRecordingDialog();
                }
            });
        } else if (ReturnCode.EMERGENCY_END.code == eventStatus) {
            handler.sendEventMessage(ip, Event.EMERGENCY_END);
            // When a sub camera is connected, the emergency flag is not cleared here;
            // AppApplication.onReceiveEmrEndMsg is called instead.
            if (AppUtils.isSubCamConnected()) {
                AppApplication.getInstance().onReceiveEmrEndMsg();
            } else {
                SingleAction.setEmergencyRecordBegin(false);
            }
        } else if (ReturnCode.FW_UPGRADE_SUCCESS.code == eventStatus) {
            handler.sendEventMessage(ip, Event.FW_UPGRADE_SUCCESS);
        } else if (ReturnCode.FW_UPGRADE_FAIL.code == eventStatus) {
            handler.sendEventMessage(ip, Event.FW_UPGRADE_FAIL);
        } else if (ReturnCode.MOVIE_FULL.code == eventStatus) {
            // The full-card dialog opens on every such event and does not use the PopFormatDialog
            // guard.
            String message = AppUtils.getMainActivity().getResources().getString(R.string.sd_card_status_full_storage);
            showFullCardAlertDialog(message);
        } else if (ReturnCode.MOVIE_WR_ERROR.code == eventStatus) {
            // A write error from a sub camera during dual-camera live view is forwarded as an
            // event; a write error from any other source gets a format prompt.
            if (AppUtils.isDualCam() && isSubCamIP(ip) && MultiAction.isLiveView()) {
                handler.sendEventMessage(ip, Event.WR_ERROR);
            } else {
                // The PopFormatDialog flag keeps a second prompt from opening while one is
                // pending. Within this class it is cleared only in the dialogs' onApply handlers.
                if (!SingleAction.isPopFormatDialog()) {
                    SingleAction.setPopFormatDialog(true);
                    String message = AppUtils.getMainActivity().getResources().getString(R.string.sd_card_status_write_error);
                    showFormatSdCardDialog(message);
                }
            }
        } else if (ReturnCode.CARD_ERROR.code == eventStatus) {
            if (AppUtils.isDualCam() && isSubCamIP(ip) && MultiAction.isLiveView()) {
                handler.sendEventMessage(ip, Event.CARD_ERROR);
            } else {
                if (!SingleAction.isPopFormatDialog()) {
                    SingleAction.setPopFormatDialog(true);
                    // CARD_ERROR reuses the write-error message text.
                    String message = AppUtils.getMainActivity().getResources().getString(R.string.sd_card_status_write_error);
                    showFormatSdCardDialog(message);
                }
            }
        } else if (ReturnCode.MOVIE_SLOW.code == eventStatus) {
            // Uses the same sub-camera forwarding and one-prompt guard as the write-error case,
            // but opens the slow-card dialog.
            if (AppUtils.isDualCam() && isSubCamIP(ip) && MultiAction.isLiveView()) {
                handler.sendEventMessage(ip, Event.SLOW_CARD);
            } else {
                if (!SingleAction.isPopFormatDialog()) {
                    SingleAction.setPopFormatDialog(true);
                    String message = AppUtils.getMainActivity().getResources().getString(R.string.sd_card_status_slow_card);
                    showSlowCardAlertDialog(message);
                }
            }
        } else if (ReturnCode.RECORD_STARTED.code == eventStatus) {
            AppUtils.getMainActivity().updateRecordingStatus(true);
        } else if (ReturnCode.RECORD_STOPPED.code == eventStatus) {
            AppUtils.getMainActivity().updateRecordingStatus(false);
        } else if (ReturnCode.CAMERA_CONNECT.code == eventStatus) {
            AppApplication.getInstance().onSubCamConnect();
        }
    }

    private boolean isSubCamIP(String ip) {
        // An address that contains NOVATEK_IP anywhere, not only as an exact match, counts as the
        // main camera.
        return !ip.contains(app.device.AppConst.NOVATEK_IP);
    }

    private void recordNovatekNotify(int eventStatus) {
        // Cached entries take the form SocketNotify_ followed by the ReturnCode name for the
        // status.
        CmdCacheUtils.offerCmd("SocketNotify_" + ReturnCode.getCodeName(eventStatus));
    }

    private void recordAltekNotify(AltekEvent e) {
        // Uses the AltekEvent constant name, so EVENT_MAX is logged for unknown ids.
        CmdCacheUtils.offerCmd("SocketNotify_" + e.toString());
    }

    /**
     * Applying the prompt formats the card and clears PopFormatDialog; the dialog layout comes
     * from the without-screen resource array.
     */
    private void showFormatSdCardDialog(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AskDialog dialog = new AskDialog(AppUtils.getMainActivity()
                        , R.array.dialog_ask_format_sd_card_by_notify_without_screen
                ) {
                    @Override
                    public void onApply() {
                        formatSdCard();
                        SingleAction.setPopFormatDialog(false);
                    }
                };
                dialog.setTitle(message);
                dialog.show();
            }
        });
    }

    /**
     * Applying only dismisses the dialog; no format is started.
     */
    private void showFullCardAlertDialog(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AskDialog dialog = new AskDialog(AppUtils.getMainActivity()
                        , R.array.dialog_ask_format_sd_card_by_notify_with_screen
                ) {
                    @Override
                    public void onApply() {
                        this.dismiss();
                    }
                };
                dialog.setTitle(message);
                dialog.show();
            }
        });
    }

    private void showSlowCardAlertDialog(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Both the resource array and the apply action depend on hasPanelModel. With a
                // panel, apply restarts recording; without one, apply formats the card. Both
                // branches clear PopFormatDialog.
                int xmlId = ModelUtils.hasPanelModel()
                        ? R.array.dialog_ask_format_sd_card_by_notify_with_screen
                        : R.array.dialog_ask_format_sd_card_by_notify_without_screen;

                AskDialog dialog = new AskDialog(AppUtils.getMainActivity(), xmlId) {
                    @Override
                    public void onApply() {
                        if (ModelUtils.hasPanelModel()) {
                            newNovatekStartRecording().execute();
                            SingleAction.setPopFormatDialog(false);
                        } else {
                            formatSdCard();
                            SingleAction.setPopFormatDialog(false);
                        }
                    }
                };
                dialog.setTitle(message);
                dialog.show();
            }
        });
    }

    /**
     * Recording is stopped first. The format command is sent from the stop task's onDone, so it
     * follows the stop step.
     */
    private void formatSdCard() {
        newSetRecordStreamTaskNovatek().execute();
    }

    private StopRecordingTask newSetRecordStreamTaskNovatek() {
        return new StopRecordingTask(AppUtils.getMainActivity()) {
            @Override
            public void onDone() {
                newFormatSdCardTask().execute();
            }
        };
    }

    private CommonSetTask newFormatSdCardTask() {
        // The command is looked up by the FORMAT_SDCARD key through
        // AppUtils.getSettingsWifiCommand.
        return new CommonSetTask(AppUtils.getMainActivity(),
                AppUtils.getSettingsWifiCommand("FORMAT_SDCARD"));
    }

    private StartRecordingTask newNovatekStartRecording() {
        return new StartRecordingTask(AppUtils.getMainActivity()) {
            @Override
            public void onDone() {
                // Marks recording as active through AppUtils once the start task reports done.
                AppUtils.setRecordingNow(true);
            }
        };
    }
}
