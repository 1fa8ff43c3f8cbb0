/*
 * Fetches a video thumbnail from the camera over two shared TCP sockets and turns the reply into a
 * bitmap. Every fetch goes through one static lock, so only one request and reply is on the wire
 * at a time. doInBackground passes the file name to executing, which takes the lock, connects,
 * sends a VIDEO_GET_FILE_THUMBNAIL command and decodes the answer. It then removes this task from
 * the static work list and releases the lock, even on failure. Callers fill the work list through
 * addWork; isBusy reports whether it holds anything, and noBusy cancels and clears every entry.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.event.TcpSocketInstance;
import com.evlatra.cvr.task.AltekCommandTask;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AltekBitmapSocker extends AltekBitmapWorker {

  private static final boolean LOG = true;
  private static final String TAG = AltekBitmapSocker.class.getSimpleName();

  /**
   * Shared by all instances, so the write and read sockets serve one thumbnail exchange at a time;
   * a second task waits in LOCK until the first has read its reply.
   */
  private static final Lock sLock = new ReentrantLock();
  /**
   * Holds tasks registered through addWork; delWork removes a task when its exchange ends, and
   * noBusy removes all of them at once.
   */
  private static final List<AltekBitmapWorker> sWork = new ArrayList<>();

  private OutputStream outputStream;
  private InputStream inputStream;
  private ByteArrayOutputStream buffer;
  private boolean isConnected;
  /**
   * -1 means no id was set, and hashName then falls back to the object's hash code.
   */
  private int uniqueIdentifier = -1;

  public AltekBitmapSocker(Context context, ImageView imgView) {
    super(context, imgView);
  }

  @Override
  protected Bitmap doInBackground(String... params) {
    if (LOG) Log.v(TAG, hashName());

    input = params[0];
    output = executing(input);

    return output;
  }

  @Override
  protected void onPostExecute(Bitmap bitmap) {
    if (LOG) Log.v(TAG, hashName() + "\tok!");

    super.onPostExecute(bitmap);
  }

  @Override
  protected void onCancelled() {
    if (LOG) Log.w(TAG, hashName() + "\t-x-");

    super.onCancelled();
  }

  /**
   * The unlock is in finally, so an exchange that fails or returns never leaves sLock held, which
   * would block every later thumbnail task; delWork runs while the lock is still held.
   */
  private Bitmap executing(String name) {
    try {
      dumpLock();
      LOCK();

      return socketing(name);
    } finally {
      delWork(this);
      UNLOCK();

      dumpUnlock();
    }
  }

  private Bitmap socketing(String name) {
    initConnection();

    return getThumbNail(name);
  }

  public void setUID(int uid) {
    uniqueIdentifier = uid;
  }

  public int getUID() {
    return uniqueIdentifier;
  }

  /**
   * Duplicates are ignored, so a worker appears at most once in the list.
   */
  public static void addWork(AltekBitmapWorker worker) {
    if (!sWork.contains(worker)) {
      sWork.add(worker);
    }
  }

  public static void delWork(AltekBitmapWorker worker) {
    if (sWork.contains(worker)) {
      sWork.remove(worker);
    }
  }

  /**
   * Cancelling does not release sLock; a running task still unlocks in executing's finally block.
   */
  public static void noBusy() {
    if (isBusy()) {
      Log.e(TAG, "\tnoBusy...:" + sWork.size());

      for (AltekBitmapWorker worker : sWork) {
        if (worker instanceof AltekBitmapWorker) {
          worker.cancel(true);
        }
      }
      sWork.clear();
    }
  }

  public static boolean isBusy() {
    return !sWork.isEmpty();
  }

  /**
   * Socket 0 of the shared list is used for writing and socket 1 for reading. Any failure,
   * including a list shorter than two, leaves the stream fields null; the write in getThumbNail
   * then throws, and the method returns null.
   */
  private void initConnection() {
    try {
      List<Socket> sockets = new TcpSocketInstance().getSocketAltek().getSockets();
      Socket socketWrite = sockets.get(0);
      Socket socketRead = sockets.get(1);

      outputStream = socketWrite.getOutputStream();
      inputStream = socketRead.getInputStream();
      isConnected = true;
    } catch (IOException e) {
      e.printStackTrace();
      isConnected = false;
    } catch (Exception e) {
      e.printStackTrace();
      isConnected = false;
    }
  }

  /**
   * The request is four little-endian ints (command, total length, sequence and a parameter),
   * followed by the name bytes and a terminating zero byte.
   */
  private Bitmap getThumbNail(String name) {

    int cmd = CommandAltek.VIDEO_GET_FILE_THUMBNAIL.ordinal;
    int seq = AltekCommandTask.getSequence();
    // Counts the encoded bytes of the name, as written below.
    int len = name.getBytes().length + 16 + 1;
    // The fourth header int is sent as zero for this command.
    int paramter = 0;

    byte values[];
    byte lens[];
    byte seqs[];
    byte params[];
    byte names[];

    values = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(cmd).array();
    lens = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(len).array();
    seqs = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(seq).array();
    params = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(paramter).array();
    names = name.getBytes();

    // For a 5-byte name, len is 5 + 16 + 1 = 22, and the puts below fill the buffer to exactly 22
    // bytes.
    ByteBuffer buffer = ByteBuffer.allocate(len);
    buffer = buffer.put(values);
    buffer = buffer.put(lens);
    buffer = buffer.put(seqs);
    buffer = buffer.put(params);
    buffer = buffer.put(names);
    buffer = buffer.put((byte) 0);

    byte b[] = buffer.array();

    try {
      DataOutputStream writer = new DataOutputStream(outputStream);
      writer.write(b);
      writer.flush();

      DataInputStream reader = new DataInputStream(inputStream);
      // suckStream reads the response from the read socket into a byte buffer, which free closes
      // below.
      this.buffer = AltekCommandTask.suckStream(reader);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }

    try {
      b = this.buffer.toByteArray();
    } catch (Exception e) {
      return null;
    } finally {
      free(this.buffer);
    }

    // the image data follows a 17-byte response header
    if (b.length > 17) {

      final BitmapFactory.Options options = new BitmapFactory.Options();

      options.inJustDecodeBounds = true;

      options.inJustDecodeBounds = false;
      // BitmapFactory rounds a sample size down to a power of two, so 5 acts as 4 and the
      // thumbnail is decoded at a quarter of its width and height.
      options.inSampleSize = 5;

      // Decoding starts at offset 17, past the response header; data BitmapFactory cannot decode
      // also yields null.
      return BitmapFactory.decodeByteArray(b, 17, b.length - 17, options);
    }
    return null;
  }

  public static void LOCK() {
    sLock.lock();
  }

  public static void UNLOCK() {
    sLock.unlock();
  }

  /**
   * A uid of 7 gives "#7"; without a uid the result is the decimal hash code.
   */
  private String hashName() {
    return String.valueOf(-1 == uniqueIdentifier ? hashCode() : "#" + uniqueIdentifier);
  }

  private void dumpLock() {
    if (LOG)
      Log.e(TAG, hashName() + "\t<-- lock:\t" + sWork.size() + "\t" + sWork.isEmpty());
  }

  private void dumpUnlock() {
    if (LOG)
      Log.e(TAG, hashName() + "\t--> unlock:\t" + sWork.size() + "\t" + sWork.isEmpty());
  }

  private void free(ByteArrayOutputStream buffer) {
    try {
      buffer.flush();
      buffer.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
