/*
 * Carries resize requests to the thread that constructed this handler and calls the player's
 * onResize there, with width in arg1 and height in arg2. Messages with any other code are ignored.
 */
package org.videolan;

import android.os.Handler;
import android.os.Message;

public class VLCHandler extends Handler
{
	private static final int MSG_RESIZE = 0;

	private VLCPlayer player;
		
	public VLCHandler(VLCPlayer player)
	{
		this.player = player;
	}
	
	public void sendMessageResize(int width, int height)
	{
		sendMessage(obtainMessage(MSG_RESIZE, width, height));
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case MSG_RESIZE:
			player.onResize(msg.arg1, msg.arg2);
			break;
		}	
	}
}
