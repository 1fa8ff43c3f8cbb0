/*
 * Downloads one device file over the task's raw streams. It sends a binary download request and
 * then parses the streamed reply: a first header, then fragments that each carry their own header.
 * The fragment data goes into a uniquely named file in the configured download directory. A
 * horizontal dialog with the thumbnail icon shows byte progress through DownloadHandler.
 * Cancelling is cooperative: the dialog button only sets cancelState. The receive loop then sends
 * a cancel command naming the download's sequence and waits up to 5 s for the device's reply
 * before throwing CancelException. onExecuted turns any cancel into deleting the partial file and
 * calling onDropExecute.
 */
package com.evlatra.cvr.task.browse;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.app.AppPref;
import com.evlatra.cvr.enumeration.CancelReason;
import com.evlatra.cvr.enumeration.CancelState;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.enumeration.DownloadState;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.CmdTask;
import com.evlatra.cvr.task.TimeConsuming;
import com.evlatra.cvr.data.CancelException;
import com.evlatra.cvr.data.Fog;
import com.evlatra.data.Watcher;
import com.evlatra.factory.ViewFactory;
import com.evlatra.utility.BitmapUtil;
import com.evlatra.cvr.utility.DiskUtils;
import com.evlatra.cvr.utility.FileUtils;
import com.evlatra.cvr.utility.FreeUtil;
import com.evlatra.cvr.utility.MathUtils;
import com.evlatra.utility.PathUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 下載檔案工作
 */
public abstract class DownloadTask extends CmdTask implements TimeConsuming {

    private static final String TAG = DownloadTask.class.getSimpleName();
    private DownloadHandler handler = new DownloadHandler(this);
    /**
     * Receive state: COMMAND gathers a header, FRAGMENT decodes it and DOWNLOAD copies fragment
     * bytes. It returns to COMMAND for each further fragment and reaches STILL after the last one.
     */
    private DownloadState downloadState = DownloadState.COMMAND;
    /**
     * Cancel progress: STILL means none, CANCEL means the button was tapped, CANCELING means the
     * cancel command was sent, CANCELED means the reply was read, and FORCED comes from
     * forceToCancel.
     */
    private CancelState cancelState = CancelState.STILL;
    private String directory;
    /**
     * input is the device path from params[0]. output is the local file path, which stays null
     * until the first header creates the file.
     */
    private String input, output;
    private Bitmap bitmap;
    private int size;
    /**
     * The download's sequence is kept because the cancel command names it. The cancel's own
     * sequence is compared with the reply to choose the cancel reason.
     */
    private int downloadSequence, cancelSequence;


    public DownloadTask(Context context, Bitmap bmp) {
        super(context);
        directory = AppPref.getDownloadPath(context);
        bitmap = bmp;
    }

    @Override
    protected com.evlatra.cvr.enumeration.Status onExecuting(String ... params) {
        CmdDebug.parameter(TAG, params);
        input = params[0];
        // A size that is not a number becomes Integer.MIN_VALUE; "abc" or "0" fail at once without
        // contacting the device.
        size = MathUtils.getInteger(params[1], Integer.MIN_VALUE);
        return size>0 ? downloadFile() : com.evlatra.cvr.enumeration.Status.FAILED;
    }

    @Override
    protected void onExecuted(com.evlatra.cvr.enumeration.Status result) {
        CmdDebug.status(TAG, result);
        // Any cancel state other than STILL takes the cancel branch, even if the download
        // finished. That branch always toasts CANCELED, whatever the actual result.
        if (cancelState.isStill()) {
        if (result.isFinished()) {
            onDoneExecute(output);
        } else {
            toastStatus(result);
        }} else {
            FileUtils.delete(output);
            onDropExecute();
            toastStatus(com.evlatra.cvr.enumeration.Status.CANCELED);
        }
    }

    @Override
    protected void initDialog() {
        setDialog(buildDialog());
        handler.beginMessage();
    }

    private ProgressDialog buildDialog() {
        // Build Picture
        int size = AppApplication.getInstance().getSize(48);
        Drawable icon = BitmapUtil.overlay(getContext(), bitmap, R.drawable.ic_tool_download, size);
        // Build Progress Dialog
        String resList[] = getStringArray(R.array.dlg_downloading);
        ProgressDialog pd = new ProgressDialog(getContext());
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Indeterminate until the first progress message from the receive loop arrives.
        pd.setIndeterminate(true);
        pd.setTitle(resList[0]);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setButton(ProgressDialog.BUTTON_NEGATIVE, resList[2],
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the first tap acts. The handler's code 4 also disables the button
                        // while the cancel reply is awaited.
                        if (cancelState.isStill()) {
                            cancelState = CancelState.CANCEL;
                            handler.dropMessage();
                        }
                    }
                }
        );
        pd.setIcon(icon);
        pd.show();
        return pd;
    }


    @Override
    public boolean isExecuting() {
        return getDialog().isShowing();
    }

    @Override
    public void forceToCancel() {
        if ( isExecuting() && !isCancelled() ) {
            performCancelClick();
        }
    }

    private void performCancelClick() {
        // FORCED is set before the click, so the listener sees a non-STILL state and does nothing.
        // The receive loop then throws CancelException without sending a cancel command.
        cancelState = CancelState.FORCED;
        getDialog().getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
    }


    /* Download File */
    private com.evlatra.cvr.enumeration.Status downloadFile() {
        // The request is a 16-byte header of four little-endian ints (command, total length,
        // sequence, reserved zero), then the path bytes and a zero terminator.
        int txCmdReq = CommandAltek.VIDEO_DOWNLOAD_FILE.ordinal;
        int txCmdSeq = getSequence();
        downloadSequence = txCmdSeq;
        // The length counts the header, the path and the terminator; a 20-character path gives 16
        // + 20 + 1 = 37 bytes.
        int txCmdLen = 16 + input.length() + 1;
        byte[] byteCmdReq = ByteBuffer.allocate(Integer.SIZE/8).order(ByteOrder.LITTLE_ENDIAN).putInt( txCmdReq ).array();
        byte[] byteCmdLen = ByteBuffer.allocate(Integer.SIZE/8).order(ByteOrder.LITTLE_ENDIAN).putInt( txCmdLen ).array();
        byte[] byteCmdSeq = ByteBuffer.allocate(Integer.SIZE/8).order(ByteOrder.LITTLE_ENDIAN).putInt( txCmdSeq ).array();
        byte[] byteCmdRsv = ByteBuffer.allocate(Integer.SIZE/8).order(ByteOrder.LITTLE_ENDIAN).putInt( 0 ).array();
        byte[] txBytes = ByteBuffer.allocate(txCmdLen).put(byteCmdReq).put(byteCmdLen).put(byteCmdSeq).put(byteCmdRsv).put(input.getBytes()).put((byte)0).array();
        try {
            DataOutputStream osData = new DataOutputStream(getOutputStream());
            osData.write(txBytes);
            osData.flush();
            DataInputStream isData = new DataInputStream(getInputStream());
            // Returns only when the receive loop finishes or throws; its exceptions are mapped to
            // statuses below.
            fileStream(isData);
        } catch (CancelException e) {
            e.printStackTrace();
            return com.evlatra.cvr.enumeration.Status.CANCELED;
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure, including the 15 s header timeout thrown as IOException, is
            // reported as DISABLED.
            return com.evlatra.cvr.enumeration.Status.DISABLED;
        }
        // Success is judged only by whether the output file exists after the receive loop ends.
        return FileUtils.isFile(output)? com.evlatra.cvr.enumeration.Status.FINISHED : com.evlatra.cvr.enumeration.Status.FAILED;
    }

    /* Cancel Download */
    private void cancelFile() {
        /*
         * typedef struct _SYS_CANCEL_CMD_HANDLE_
         * {
         *      APP_HEADER stHdr;
         *      int  dwCancelHandle;
         * }
         */
        int txCmdReq = CommandAltek.SYS_CANCEL_CMD.ordinal;
        int txCmdSeq = getSequence();
        cancelSequence = txCmdSeq;
        byte[] byteCmdReq = ByteBuffer.allocate(Integer.SIZE/8).order(ByteOrder.LITTLE_ENDIAN).putInt( txCmdReq ).array(); // 0x00
        // The total length is 0x14 = 20 bytes: the 16-byte header plus the handle of the download
        // being cancelled.
        byte[] byteCmdLen = ByteBuffer.allocate(Integer.SIZE/8).order(ByteOrder.LITTLE_ENDIAN).putInt( 0x14    ).array(); // 0x04
        byte[] byteCmdSeq = ByteBuffer.allocate(Integer.SIZE/8).order(ByteOrder.LITTLE_ENDIAN).putInt( txCmdSeq ).array(); // 0x08
        byte[] byteCmdRsv = ByteBuffer.allocate(Integer.SIZE/8).order(ByteOrder.LITTLE_ENDIAN).putInt( 0x0     ).array(); // 0x0C
        byte[] byteCmdData= ByteBuffer.allocate(Integer.SIZE/8).order(ByteOrder.LITTLE_ENDIAN).putInt( downloadSequence ).array(); // 0x10
        byte[] txBytes = ByteBuffer.allocate(0x14).put(byteCmdReq).put(byteCmdLen).put(byteCmdSeq).put(byteCmdRsv).put(byteCmdData).array();
        try {
            DataOutputStream osData = new DataOutputStream(getOutputStream());
            osData.write(txBytes);
            osData.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /* Receive File */
    public void fileStream(InputStream is) throws IOException, CancelException {
        /* Base */
        byte[] rxBuffer = new byte[262144];
        int rxTotal, rxCount;
        /* Program */
        int lenCmd = 25;
        int lenFile = size;
        int lenData = 0;
        // Starts at the largest int so nothing counts as a finished fragment before the first
        // header sets the real length.
        int frgTotal = Integer.MAX_VALUE;
        int frgCount = 0;
        boolean isLeaded = false;
        boolean isFrgLast = false;
        boolean isFrgMore = false;
        /* IO */
        ByteArrayOutputStream baos = new ByteArrayOutputStream(lenCmd);
        FileOutputStream fos = null;
        /* WATCHER */
        Watcher WATCHER = new Watcher(15000L);
        WATCHER.BEGIN();
        while (true) {
            /*
             * 下載完成且未取消時跳出迴圈
             */
            if (downloadState.isStill() &&
                cancelState.isStill()) {
                break;
            }
            /*
             * 尚未收到回應前逾時
             */
            if (!isLeaded &&
                WATCHER.END()) {
                throw new IOException();
            }
            // 另一種可能情況就是強迫取消
            if (cancelState.isForced()) {
                throw new CancelException();
            }
            // The cancel request and its timeout are also handled while no bytes arrive.
            if (cancelState.isCancel()) {
                cancelState = CancelState.CANCELING;
                cancelFile();
                // The header timer is replaced by a 5 s limit for the device's cancel reply.
                WATCHER = new Watcher(5000L);
                WATCHER.BEGIN();
                Fog.e(TAG, cancelState.name());
                Fog.e(TAG, "CANCEL_REQ: #"+cancelSequence+"\t"+CommandAltek.SYS_CANCEL_CMD.ordinal);
            }
            if (cancelState.isCanceling() &&
                WATCHER.END()) {
                throw new CancelException();
            }
            // 資料的來源
            while (is.available() > 0) {
                rxTotal = is.read(rxBuffer);
                if (rxTotal > -1) {
                    rxCount = 0;
                    while (true) {
                        // 第一種資料型態 - 命令
                        if (downloadState.isCommand()) {
                            // Header bytes are copied one at a time, so a header split across two
                            // reads is still assembled in order.
                            baos.write(rxBuffer, rxCount, 1);
                            rxCount += 1;
                            if (baos.size() == lenCmd) {
                                downloadState = DownloadState.FRAGMENT;
                            }
                        } else
                        if (downloadState.isFragment()) {
                            byte[] rxBytes = baos.toByteArray();
                            // The high byte of the reserved field is read as the fragment flag: 1
                            // marks the last fragment and 2 means more follow.
                            byte rxCmdRsv = rxBytes[0x0F];
                            int rxFrgLen;
                            if (isLeaded) {
                                rxFrgLen = ByteBuffer.wrap(rxBytes, 0x14, Integer.SIZE/8).order(ByteOrder.LITTLE_ENDIAN).getInt();
                            } else {
                                // The length field sits at 0x14; for the first header only, one
                                // less than its value is read as fragment data.
                                rxFrgLen = ByteBuffer.wrap(rxBytes, 0x14, Integer.SIZE/8).order(ByteOrder.LITTLE_ENDIAN).getInt() - 1;
                            }
                            if (!isLeaded) {
                                isLeaded = true;
                                int ERR = rxBytes[0x18];
                                // An error byte of -1 ends the loop before any file is created, so
                                // downloadFile reports FAILED.
                                if (-1 == ERR) return;
                                /*
                                 * 修改 RespHead 資料長度
                                 * 緊接著 錯誤碼 FragmentHead 長度
                                 */
                                lenCmd = 24;
                                baos.close();
                                // Later fragment headers have no error byte, so the buffer is
                                // sized for 24-byte headers.
                                baos = new ByteArrayOutputStream(lenCmd);
                                /*
                                 * 上面 ERR 不能判斷的事實上卻也有不是檔案名稱的狀況
                                 * 所以，開記憶體 size 也需要比較事先有的空間
                                 */
                                long usable = DiskUtils.getUsableSpace(new File(directory));
                                // Compares free space in the download directory with the declared
                                // size, and stops before creating the file when it would not fit.
                                if (usable < lenFile) {
                                    return;
                                }
                                /*
                                 * 建立 安全的檔案名稱
                                 * 建立 檔案
                                 */
                                String uniqueName = PathUtil.getUniqueName(directory, PathUtil.getName(input));
                                output = PathUtil.catAbsolutePath(directory, uniqueName);
                                handler.setData(output);
                                fos = new FileOutputStream(output);
                            }
                            /*
                             * 檢查旗標條件
                             * SignalFlag
                             */
                            if (1 == rxCmdRsv) {
                                isFrgLast = true;
                            } else {
                                isFrgLast = false;
                            }
                            if (2 == rxCmdRsv) {
                                isFrgMore = true;
                            } else {
                                isFrgMore = false;
                            }
                            // Update
                            frgCount = 0;
                            frgTotal = rxFrgLen;
                            downloadState = DownloadState.DOWNLOAD;
                        } else
                        if (downloadState.isDownload()) {
                            // This copies whichever is smaller, the bytes left in the read or in
                            // the fragment. Example: a 100000-byte fragment whose header took 25
                            // bytes of a 262144-byte read writes 100000, and the remaining 162119
                            // bytes become the next header.
                            int rxRest = rxTotal - rxCount;
                            int frgRest = frgTotal - frgCount;
                            if (frgRest != 0) {
                                /*
                                 * fragmentData 還沒讀全
                                 */
                                if (rxRest >= frgRest) {
                                    fos.write(rxBuffer, rxCount, frgRest);
                                    frgCount += frgRest;
                                    rxCount += frgRest;
                                    lenData += frgRest;
                                } else {
                                    fos.write(rxBuffer, rxCount, rxRest);
                                    frgCount += rxRest;
                                    rxCount += rxRest;
                                    lenData += rxRest;
                                }
                                if (cancelState.isStill()) {
                                    // Progress stops once a cancel begins, so the cancel-wait
                                    // state set by code 4 is not overwritten.
                                    handler.updateMessage(lenData, lenFile);
                                }
                            }
                            /*
                             * 資料已經讀完
                             * 旗標判斷
                             */
                            if (frgCount == frgTotal) {
                                // The header buffer is emptied at each fragment end so it can
                                // gather the next header or the cancel reply.
                                baos.reset();
                                /*
                                 * 判斷旗標狀態
                                 */
                                if (isFrgMore) {
                                    downloadState = DownloadState.COMMAND;
                                } else
                                if (isFrgLast) {
                                    downloadState = DownloadState.STILL;
                                }
                            }
                        } // end of STATE
                        // Does the same as the check at the top of the loop, so a tap during a
                        // long read sends the cancel before more bytes are consumed.
                        if (cancelState.isCancel()) {
                            cancelState = CancelState.CANCELING;
                            cancelFile();
                            WATCHER = new Watcher(5000L);
                            WATCHER.BEGIN();
                            Fog.e(TAG, cancelState.name());
                            Fog.e(TAG, "CANCEL_REQ: #"+cancelSequence+"\t"+CommandAltek.SYS_CANCEL_CMD.ordinal);
                        } else
                        if (cancelState.isCanceling()) {
                            // The cancel reply is collected only after the last fragment, byte by
                            // byte, until 17 bytes are buffered.
                            if (downloadState.isStill()) {
                                baos.write(rxBuffer, rxCount, 1);
                                rxCount += 1;
                                if (baos.size() == 17) {
                                    cancelState = CancelState.CANCELED;
                                }
                            }
                            if (WATCHER.END()) {
                                throw new CancelException();
                            }
                        }
                        // 接收資料的同時，等待取消交易
                        if (cancelState.isCanceled()) {
                            byte[] rxBytes = baos.toByteArray();
                            int clCmdReq = ByteBuffer.wrap(rxBytes, 0x00, Integer.SIZE/8).order(ByteOrder.LITTLE_ENDIAN).getInt();
                            // The reply's sequence sits at 0x08, like in the request header sent
                            // by cancelFile.
                            int clCmdSeq = ByteBuffer.wrap(rxBytes, 0x08, Integer.SIZE/8).order(ByteOrder.LITTLE_ENDIAN).getInt();
                            Fog.e(TAG, "CANCEL_RSP: #"+clCmdSeq+"\t"+clCmdReq);
                            int ERR = rxBytes[17];
                            if (-1 == ERR) {
                                new CancelException(CancelReason.FORCED);
                            }
                            // A reply whose sequence matches the cancel request is REGULAR, and
                            // any other is FORCED. Either way the download ends with
                            // CancelException.
                            CancelReason reason = clCmdSeq==cancelSequence? CancelReason.REGULAR : CancelReason.FORCED;
                            throw new CancelException(reason);
                        }
                        // 跳出迴圈
                        if (rxCount==rxTotal) {
                            break;
                        }
                    }
                } else {
                    break;
                }
            } // end of available
        } // end of DownloadState
        /* release */
        FreeUtil.free(fos, baos);
        Fog.v(TAG, "fileStream: "+lenData+"\t"+lenFile);
    }


    private void toastStatus(com.evlatra.cvr.enumeration.Status status) {
        String msg = getStatus(getContext(), status);
        ViewFactory.toastShort(msg);
    }

    public abstract void onDoneExecute(String path);
    public abstract void onDropExecute();


    /* Status */
    public static String getStatus(Context context, com.evlatra.cvr.enumeration.Status status) {
        // Maps statuses through the download-specific text array; toastStatus and subclasses share
        // this wording.
        return getStatus(context, status, R.array.txt_download);
    }
}
