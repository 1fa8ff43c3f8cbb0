/*
 * Sends a feedback request body over a caller-prepared HttpURLConnection and reports the outcome
 * to a FeedbackFragment. The run method writes the UTF-8 body, reads the status and the first
 * response line, then either posts a Message with the given what code to the fragment's handler or
 * calls notifyFailure.
 */
package app.dispatch;

import android.os.Message;
import android.util.Log;

import com.evlatra.cvr.support.FeedbackFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import kotlin.text.Charsets;

public final class NetworkTaskRunnable implements Runnable {
  private static final String TAG = "FeedbackFragment";

  /**
   * The only constructor sets this to 1, and run's single default branch ignores it.
   */
  public final int kind;
  public final Object first;
  public final Object second;
  public final Object third;
  /**
   * Becomes Message.what. A value of 0 also means the response must parse successfully before
   * anything is posted.
   */
  public final int value;

  @SuppressWarnings("deprecation")
  @Override
  public final void run() {
    switch (kind) {
      default: {
        HttpURLConnection connection = (HttpURLConnection) first;
        String param = (String) second;
        FeedbackFragment fragment = (FeedbackFragment) third;
        int what = value;
        Message message = new Message();
        try{
          // getOutputStream needs the caller to have enabled output on the connection. If it is
          // not enabled, the failure arrives as an IOException handled below.
          OutputStream output = connection.getOutputStream();
          // A null param sends an empty body, but the stream is still flushed and closed.
          if(param!=null) {
            output.write(param.getBytes(Charsets.UTF_8));
          }
          output.flush();
          output.close();

          // Only HTTP 200 is handled; any other code notifies the fragment of failure.
          int code = connection.getResponseCode();
          String line;
          Log.d(TAG, "param: " + param);
          Log.d(TAG, "responseCode: " + code);
          if (code==HttpURLConnection.HTTP_OK){
            BufferedReader input=new BufferedReader(new
                InputStreamReader(connection.getInputStream()));
            // Only the first line of the body is read. For an empty body, line is null.
            line=input.readLine();

            Log.d(TAG, "get category list result: " + line);
            input.close();

            Log.d(TAG, "response result: " + line);
            // A nonzero what posts the message without parsing; for example, what 2 sends what 2
            // whatever the body says. With what 0, parseXmlResponse must fill the message and
            // return true, or the fragment gets notifyFailure.
            if (what!=0 || fragment.parseXmlResponse(message, line)){
              message.what = what;
              fragment.handler.sendMessage(message);
            }else {
              fragment.notifyFailure();
            }
          } else {
            fragment.notifyFailure();
          }
        }
        catch (IOException e){
          // Any IOException from connecting, writing or reading is logged and then reported
          // through notifyFailure.
          Log.d(TAG, "IOException========================================================================");
          e.printStackTrace();
          fragment.notifyFailure();
          Log.d(TAG, "IOException========================================================================");
        }
        return;
      }
    }
  }

  public NetworkTaskRunnable(
      HttpURLConnection first, String second, FeedbackFragment third, int value) {
    kind = 1;
    this.first = first;
    this.second = second;
    this.third = third;
    this.value = value;
  }
}
