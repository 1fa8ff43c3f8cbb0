/*
 * Handler that turns PlayMsg codes into calls. AUTO, PLAY and STOP go to the subclass's callbacks,
 * and PROG schedules a PlayRunnable one second later. The runnable updates progress through the
 * activity, using updatePlaying while the player is playing and updateStopping otherwise. It then
 * sends PROG again, so the loop runs about once a second until the activity is finishing.
 */
package com.evlatra.cvr.activity.playback;

import android.os.Handler;
import android.os.Message;

public abstract class PlaybackUpdate extends Handler {
    
    private PlaybackActivity activity;
    
    private PlayRunnable runnable;
    
    public PlaybackUpdate(PlaybackActivity activity) 
    {
        this.activity = activity;
        runnable = new PlayRunnable();
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        if(msg.what == PlayMsg.AUTO) onAuto();
        else if(msg.what == PlayMsg.PROG) loopProgress();
        else if(msg.what == PlayMsg.PLAY) onPlay();
        else if(msg.what == PlayMsg.STOP) onStop();
    }
    
    private void loopProgress()
    {
        // Removing the pending post first keeps only one runnable scheduled, even when a play path
        // sends PROG while the loop is already running.
        removeCallbacks(runnable);
        postDelayed(runnable, 1000);
    }
    
    public void sendAutoMessage()
    {
        sendEmptyMessage(PlayMsg.AUTO);
    }
    
    public void sendProgMessage()
    {
        sendEmptyMessage(PlayMsg.PROG);
    }
    
    public void sendPlayMessage()
    {
        sendEmptyMessage(PlayMsg.PLAY);
    }
    
    public void sendStopMessage()
    {
        sendEmptyMessage(PlayMsg.STOP);
    }
    
    public abstract void onAuto();
    
    public abstract void onPlay();
    
    public abstract void onStop();
    
    private class PlayRunnable implements Runnable {

        @Override
        public void run() 
        {
            if(isPlaying()) playProgress();
            else stopProgress();
            
            checkNextProgress();
        }
        
        /** Playing: set progress values like tail and head. */
        private void playProgress()
        {
            activity.updatePlaying();
        }
        
        /** Not playing: set progress head, stop at the end. */
        private void stopProgress()
        {
            activity.updateStopping();
        }
        
        private void checkNextProgress()
        {
            // Once the activity is finishing, no PROG is sent, which ends the loop.
            if(!isFinishing()) sendProgMessage();
        }
        
        private boolean isPlaying()
        {
            return activity.getPlayer().isPlaying();
        }
        
        private boolean isFinishing()
        {
            return activity.isFinishing();
        }
    }
}
