/*
 * Uploads a firmware image from the app's assets to the connected device over the socket streams
 * provided by GetTask. onExecuting opens the asset chosen by DeviceMap for the current model, then
 * asks the device for its firmware version and its free space. An up-to-date device yields SKIPPED
 * and too little space yields DISABLED. Otherwise uploadFile sends a header carrying the target
 * path, fileStream streams the asset in fragments under the same sequence number, and the single
 * reply is checked against that sequence. initDialog shows a progress dialog fed by the handler,
 * and onExecuted routes the outcome to the subclass's abstract callbacks.
 */
package com.evlatra.cvr.task.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.evlatra.cvr.DeviceMap;
import com.evlatra.cvr.device.DeviceModel;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.GetTask;
import com.evlatra.factory.ViewFactory;
import com.evlatra.utility.ToolUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class UploadTask extends GetTask
{
	/*****************
	 * Developing Log
	 *****************/

	private static final String TAG = UploadTask.class.getSimpleName();

	/****************
	 * Object Method
	 ****************/

	//任務處理
	private UploadHandler handler = new UploadHandler(this);

	//燒錄路徑
	private String pathUpload;
	/**
	 * Asset file name for the current model; it is both opened in onExecuting and appended to the
	 * device path.
	 */
	private String fwData;
	/**
	 * Version bundled with the app; checkVersion overwrites it with the device's own version when
	 * no upgrade is needed, so onSkipExecute reports that one.
	 */
	private String fwVersion;

	//取得插卡的大小
	private long spaceSize;

	//檔案序號
	private int seqUpload;

	//接收資料
	private ByteArrayOutputStream buffer;
	private byte[] byteArray;

	//固件資源
	private AssetManager assetManager;
	private InputStream assetData;
	/**
	 * Byte count taken from available() right after opening; fileStream uses it as the total to
	 * send, and onLackExecute compares it with the free space.
	 */
	private int assetSize;

	/*****************
	 * Object Factory
	 *****************/

	public UploadTask(Context context)
	{
		super(context);

		//取得燒錄資訊
		DeviceModel model = AppApplication.getInstance().getDeviceModel();
		fwData = DeviceMap.getFirmware(model);
		fwVersion = DeviceMap.getFirmwareVersion(model);
		// The Java literal holds a single backslash, so a 6-character name gives a 13-character
		// path.
		pathUpload = "SYSTEM\\" + fwData;
		handler.setPath(pathUpload);
	}

	/************
	 * Task Work
	 ************/

	@Override
	protected com.evlatra.cvr.enumeration.Status onExecuting(String... param)
	{
		//取得資料資源
		try
		{
			assetManager = getContext().getAssets();
			// Any failure to open the asset ends the task as FAILED before the device is
			// contacted.
			assetData = assetManager.open(fwData);
			assetSize = assetData.available();
		} catch(Exception e)
		{
			e.printStackTrace();
			return com.evlatra.cvr.enumeration.Status.FAILED;
		}
		return uploadFileButCheckVerAndSpace();
	}

	@Override
	protected void onExecuted(com.evlatra.cvr.enumeration.Status status)
	{
		//除錯偵錯
		CmdDebug.status(TAG, status);

		//取得訊息
		String msg = getStatus(getContext(), status);
		// DISABLED means the space check failed and SKIPPED means the version check declined the
		// upload; onDoneExecute still runs for every status, with true only when finished.
		if(status.isDisabled()) onLackExecute(assetSize, spaceSize);
		else if(status.isSkipped()) onSkipExecute(fwVersion);
		onDoneExecute(status.isFinished());
		if(status.isFailed() || status.isCanceled()) ViewFactory.toastShort(msg);
	}

	@Override
	protected void initDialog()
	{
		//設定相關
		String[] array = getStringArray(R.array.dlg_upgrading);
		ProgressDialog dlg = new ProgressDialog(getContext());
		dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dlg.setIndeterminate(true);
		// The title is the second entry of the string array, so that array needs at least two
		// items.
		dlg.setTitle(array[1]);
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		setDialog(dlg);

		//開始燒錄
		handler.beginMessage();
	}

	/******************
	 * Execute Option
	 ******************/

	//上傳檔案
	private com.evlatra.cvr.enumeration.Status uploadFileButCheckVerAndSpace()
	{
		// Version is checked before space, so an up-to-date device is never asked for free space
		// and spaceSize stays unset.
		if(checkVersion()) return com.evlatra.cvr.enumeration.Status.SKIPPED; //check version
		if(checkAvailSpace() == false) return com.evlatra.cvr.enumeration.Status.DISABLED; //check enough space.
		return uploadFile();
	}

	private com.evlatra.cvr.enumeration.Status uploadFile()
	{
		//構成命令
		int txFrgLen = pathUpload.length() + 1;
		int txCmdReq = CommandAltek.SYS_UPLOAD_FILE.ordinal;
		// The sequence is stored so that fileStream can reuse it for every data fragment and the
		// reply can be matched against it.
		int txCmdSeq = seqUpload = getSequence();
		// The header is six little-endian ints, 24 bytes: request, total length, sequence,
		// reserved, fragment offset and fragment length. Here the fragment is the path plus a zero
		// byte, so a 13-character path gives a 14-byte fragment and a 38-byte packet.
		int txCmdLen = 24 + txFrgLen;
		byte[] byteCmdReq = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(txCmdReq).array();
		byte[] byteCmdLen = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(txCmdLen).array();
		byte[] byteCmdSeq = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(txCmdSeq).array();
		// Only byte 3, the highest-order byte of the little-endian word, is set; 2 marks a packet
		// that is not the last, as in fileStream.
		byte[] byteCmdRsv = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).put(3, (byte) 2).array();
		byte[] byteFrgOff = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0).array();
		byte[] byteFrgLen = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(txFrgLen).array();
		byte[] txBytes = ByteBuffer.allocate(txCmdLen)
				.put(byteCmdReq).put(byteCmdLen)
				.put(byteCmdSeq).put(byteCmdRsv)
				.put(byteFrgOff).put(byteFrgLen)
				.put(pathUpload.getBytes()).put((byte) 0)
				.array();

		//例外處理
		try
		{
			// 送出封包1
			DataOutputStream osData = new DataOutputStream(getOutputStream());
			osData.write(txBytes);
			osData.flush();

			//上傳資料
			fileStream(osData);

			//接收封包
			DataInputStream isData = new DataInputStream(getInputStream());
			// Reading starts only after the whole file is written, so one reply from the device
			// covers the entire transfer.
			buffer = suckStream(isData);

		} catch(SocketTimeoutException stoe)
		{
			//NOP - 接收超時
		} catch(IOException e)
		{
			e.printStackTrace();
			return com.evlatra.cvr.enumeration.Status.FAILED;
		} catch(Exception e)
		{
			e.printStackTrace();
			return com.evlatra.cvr.enumeration.Status.FAILED;
		}

		//構成資料
		byte[] rxBytes;
		try
		{
			// On a receive timeout, buffer keeps its earlier value; if that is null, toByteArray
			// throws and the task reports FAILED here.
			rxBytes = buffer.toByteArray();
		} catch(Exception e)
		{
			CmdDebug.rxNull();
			return com.evlatra.cvr.enumeration.Status.FAILED;
		}

		//判斷結果
		if(rxBytes.length < 17)
		{
			CmdDebug.rxLack();
			return com.evlatra.cvr.enumeration.Status.FAILED;
		} else
		{
			// The reply mirrors the request header with four little-endian ints, followed at index
			// 16 by a result byte that getAnSetCode turns into an error code, where -1 means
			// failure.
			int idx = 0;
			int rxCmdReq = ByteBuffer.wrap(rxBytes, idx, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			idx += 4;
			int rxCmdLen = ByteBuffer.wrap(rxBytes, idx, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			idx += 4;
			int rxCmdSeq = ByteBuffer.wrap(rxBytes, idx, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			idx += 4;
			int rxCmdRsv = ByteBuffer.wrap(rxBytes, idx, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			idx += 4;
			byte ERR = getAnSetCode(rxBytes[idx]);
			if(ERR == -1) return com.evlatra.cvr.enumeration.Status.FAILED;
			CmdDebug.rxData(TAG, rxCmdReq, rxCmdLen, rxCmdSeq, rxCmdRsv, ERR, byteArray);
			// Success also needs the reply to echo the sequence sent in uploadFile; a reply for
			// any other sequence counts as FAILED.
			return seqUpload == rxCmdSeq ? com.evlatra.cvr.enumeration.Status.FINISHED : com.evlatra.cvr.enumeration.Status.FAILED;
		}
	}

	public void fileStream(OutputStream os) throws IOException
	{
		//構成命令
		int txTotal = assetSize;
		int txCount = 0;
		// Fragments are at most 256 KiB (262144 bytes). For example, 600000 bytes go as 262144,
		// 262144 and 75712, with reserved flags 2, 2 and 1.
		int txMaxFrag = 256 * 1024;
		byte[] txBuffer = new byte[txMaxFrag];

		//分段任務
		while(txCount != txTotal)
		{
			int txFrgLen = txTotal - txCount;
			// Offsets count from the start of the whole transfer, including the path fragment sent
			// first; with a 13-character path the three offsets above are 14, 262158 and 524302.
			int txFrgOff = txCount + pathUpload.length() + 1;
			txFrgLen = txFrgLen > txMaxFrag ? txMaxFrag : txFrgLen;
			int txCmdReq = CommandAltek.SYS_UPLOAD_FILE.ordinal;
			int txCmdSeq = seqUpload;
			int txCmdLen = 24 + txFrgLen;
			//最後一段為1，其餘為2
			int txReserved = txFrgLen + txCount == txTotal ? 1 : 2;
			Log.e(TAG, "Rsv:" + txReserved + "\t" + txFrgLen);

			//構成封包標頭
			byte[] byteCmdReq = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(txCmdReq).array();
			byte[] byteCmdLen = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(txCmdLen).array();
			byte[] byteCmdSeq = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(txCmdSeq).array();
			byte[] byteCmdRsv = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).put(3, (byte) txReserved).array();
			byte[] byteFrgOff = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(txFrgOff).array();
			byte[] byteFrgLen = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(txFrgLen).array();
			// The allocated size is txCmdLen minus the payload, which is the 24-byte header alone;
			// the payload is written separately from txBuffer.
			byte[] txBytes = ByteBuffer.allocate(txCmdLen - txFrgLen).put(byteCmdReq)
					.put(byteCmdLen).put(byteCmdSeq)
					.put(byteCmdRsv).put(byteFrgOff)
					.put(byteFrgLen).array();

			//傳送封包資料
			os.write(txBytes);
			// The header is already written before the read; when the stream ends before the
			// fragment is filled no payload follows, txCount does not advance and the loop
			// repeats with the same fragment.
			int txRead = 0;
			int txNum;
			while(txRead < txFrgLen && (txNum = assetData.read(txBuffer, txRead, txFrgLen - txRead)) > -1) txRead += txNum;
			if(txRead == txFrgLen)
			{
				// Writes the txFrgLen bytes that were read into the buffer.
				os.write(txBuffer, 0, txFrgLen);
				txCount += txFrgLen;
			}
			os.flush();

			//更新視窗
			Log.v(TAG, "UL:" + txCount + "|" + txTotal);
			// Progress goes to the handler after every fragment, and txCount only grows once a
			// fragment has been fully written.
			handler.updateMessge(txCount, txTotal);
		}
	}

	private boolean checkAvailSpace()
	{
		com.evlatra.cvr.enumeration.Status status = getTask(CommandAltek.SYS_GET_FREE_SPACE);
        if(status.isFinished())
        {
            //判斷空間
            byte[] rxBytes = getByteArray();
            if(rxBytes != null && 4 == rxBytes.length)
            {
                int idx = 0;
                // The reply is a 4-byte little-endian count that is scaled by 1000; for example,
                // 2000000 becomes 2000000000 bytes.
                int kbAvail = ByteBuffer.wrap(rxBytes, idx, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                spaceSize = kbAvail * 1000L;
                Log.v(TAG, "checkAvailSpace:" + spaceSize + "|" + assetSize + "|" + (spaceSize > assetSize));
                // The comparison is strict, so free space equal to the asset size counts as too
                // little.
                return spaceSize > assetSize;
            }
        }
		// If the query fails or the reply is not exactly 4 bytes, the space counts as enough and
		// the upload proceeds.
		return true;
	}

	private boolean checkVersion()
	{
		com.evlatra.cvr.enumeration.Status status = getTask(CommandAltek.SYS_GET_FW_VERSION);
		if(status.isFinished())
		{
			String curVer = getString(); //當前的版本
			String newVer = fwVersion; //升級的版本
			// Both versions are reduced to integers by ToolUtil.getVersion and compared
			// numerically.
			int curDgt = ToolUtil.getVersion(curVer);
			int newDgt = ToolUtil.getVersion(newVer);
			Log.v(TAG, "checkVersion:" + curDgt + "|" + newDgt + "|" + (curDgt >= newDgt));
			if (curDgt >= newDgt)
			{
				// Replacing fwVersion lets onExecuted pass the device's actual version to
				// onSkipExecute.
				fwVersion = curVer;
				return true;
			}

			//需要升級
			return false;
		}
		// A failed version query also counts as up to date, so the task ends as SKIPPED without
		// uploading.
		return true;
	}

	/*******************
	 * Status Callback
	 *******************/

	public abstract void onDoneExecute(boolean finished);

	public abstract void onSkipExecute(String grayVersion);

	/**
	 * Receives the asset byte count and the free space measured by checkAvailSpace.
	 */
	public abstract void onLackExecute(int assetSize, long spaceSize);

	/***************
	 * UI Callback
	 **************/

	public static String getStatus(Context context, com.evlatra.cvr.enumeration.Status status)
	{
        // Uses the upgrade text array to turn a status into the message that onExecuted toasts.
        return getStatus(context, status, R.array.txt_upgrade);
	}
}
