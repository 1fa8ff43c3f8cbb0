/*
 * Playback screen that plays a list of entries taken from the intent extras. It plays them
 * directly on the player when local, or through SetPlayTask/SetStopTask when connected. Control
 * ids from PlaybackView arrive through parseAction and drive a state machine built from PlayState
 * plus the isResume flag, and LOADING blocks new requests until a task reports back. A
 * PlaybackUpdate handler runs a progress loop about once a second that calls updatePlaying or
 * updateStopping. The back paths here all go through PlaybackBackTask with the current index.
 */
package com.evlatra.cvr.activity.playback;

import android.os.Bundle;

import com.evlatra.cvr.activity.record.NotRecordActivity;
import com.evlatra.cvr.enumeration.Status;
import com.evlatra.cvr.task.playback.SetPlayTask;
import com.evlatra.cvr.task.playback.SetStopTask;
import com.evlatra.cvr.data.AtomBoolean;
import com.evlatra.data.IdleTimer;
import com.evlatra.cvr.utility.MathUtils;

import java.util.List;

public class PlaybackActivity extends NotRecordActivity {

    /** flag variable so the play task dialog is only initialized once. */
    private AtomBoolean atomInit;
    
    /** current playing state, initially {@link PlayState#STOP}. */
    private PlayState state;
    
    /** the view to present to user. */
    private PlaybackView playView;
    
    /** a list of all playlist entries. */
    private List<PlayEntry> list;
    
    /** current position in playlist. */
    private int index;
    
    /** a flag to indicate whether the video is full screen. */
    private boolean isFullScreen;
    
    /** a flag to indicate whether the video is resuming/pausing. */
    private boolean isResume;
    
    /** whether the video come from local(Disconnect) or remote(Connect). */
    private boolean isLocal;
    
    /** the video time length in millisecond. */
    private int duration;
    
    /** the video current time position in millisecond. */
    private int current;
    
    /** a helper to show playback Toasts. */
    private PlaybackToast toast;
    
    /** a helper to update progress runnable. */
    private PlaybackUpdate update;
    
    public PlaybackActivity()
    {
        atomInit = new AtomBoolean();
        state = PlayState.STOP;
    }
    
    @Override
    public void onBeginRecord() {}
    
    @Override
    public void onIdleTimer(IdleTimer timer)
    {
        // While the player is playing, the idle timer is reset so that playback does not count as
        // inactivity.
        if(getPlayer().isPlaying()) timer.reset();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view's init callback and the AUTO handler need update, which initProgress creates,
        // and list and index, which initPlayback fills in.
        initChildren();
        initProgress();
        initPlayback();
    }
    
    @Override
    public void onBackPressed()
    {
        backToActivity();
    }
    
    private void onBackTapped() { backToActivity(); }
    
    @Override
    protected void shrinkToActivity()
    {
        // SHRINK and FINISH are passed to the task as its string param, and PlaybackBackTask
        // chooses where to navigate from it.
        new PlaybackBackTask(this, index).execute(SHRINK);
    }
    
    @Override
    protected void backToActivity()
    {
        new PlaybackBackTask(this, index).execute(FINISH);
    }
    
    @Override
    protected void backToActivity(int code)
    {
        String result = String.valueOf(code);
        // The code is sent as a numeric string, which PlaybackBackTask.getResult turns into its
        // result code.
        new PlaybackBackTask(this, index).execute(result);
    }

    private void initChildren() 
    {
        playView = new PlaybackView(this)
        {
            @Override
            public void onInitCallback() { update.sendAutoMessage(); }
            
            @Override
            public void onBackCallback() 
            {
                // Back and control taps are dropped while isOnTap() reports true; seek callbacks
                // below have no such check.
                if(!PlaybackActivity.this.isOnTap()) onBackTapped();
            }

            @Override
            public void onCtrlCallback(int id)
            {
                if(!PlaybackActivity.this.isOnTap()) parseAction(id);
            }
            
            @Override
            public void onSeekCallback(int id, int value)
            {
                parseAction(id, value);
            }
        };
        setContentView(playView);
    }
    
    /** According to action to call related method. */
    private void parseAction(int action)
    {
        switch (action) 
        {
        // These ids match the ones set on the ControlView icons.
        case 49153: previous();   break;
        case 49154: playback();   break;
        case 49155: next();       break;
        case 49156: fullScreen(); break;
        default: break;
        }
    }
    
    private void parseAction(int action, int value)
    {
        switch (action) 
        {
        case 49158: seekTo(value);  break;
        case 49159: wakeUp(value);  break;
        default: break;
        }
    }
    
    private void initPlayback()
    {
        Bundle extras = getIntent().getExtras();
        list = PlaybackUtil.getContent(extras);
        index = PlaybackUtil.getPosition(extras);
        isLocal = PlaybackUtil.getIsLocal(extras);
    }
    
    private void initProgress()
    {
        toast = new PlaybackToast(this);
        update = new PlaybackUpdate(this) {
            
            @Override
            public void onAuto()
            {
                // Skips the automatic start on init if a task is already loading.
                if(!state.isLoading())
                {
                    playView.setRange(getRange());
                    play();
                }
            }
            
            @Override
            public void onPlay() 
            {
                playView.popPlay();
                playView.setStop();
            }
            
            @Override
            public void onStop()
            {
                playView.popStop();
                playView.setPlay();
            }
        };
    }
    
    /** Update progress play and stop while playing. */
    public void updatePlaying()
    {
        duration = getDuration();
        current = getCurrent();
               
        // A position within one second of the end counts as finished. Example: duration 60000 and
        // current 59200 give 60200 >= 60000, so the head jumps to 60000 and stop() runs.
        if(current + 1000 >= duration) { current = duration; stop(); }
        
        playView.setTail(duration);
        playView.setHead(current);
    }
    
    /** Update progress play and stop while pausing. */
    public void updateStopping()
    {
        // Runs when the player reports that it is not playing. If isResume is still set and state
        // is PLAY, a position within 1.5 s of the end triggers stop().
        if(isResume)
        {
            if(state.isPlay())
            {
                if(current + 1500 >= duration) { current = duration; stop(); }
                playView.setHead(current);
            }
        }
        else
        {
            // After a stop, the head is reset to 0 only once; the current != 0 test keeps it from
            // repeating on every tick.
            if(state.isStop() && current != 0)
            {
                current = 0;
                playView.setHead(current);
            }
        }
    }
    
    private void fullScreen()
    {
        isFullScreen = !isFullScreen;
        playView.setSlide(isFullScreen);
        // The range is applied again after the slide switch so the view gets the title and bounds
        // again.
        playView.setRange(getRange());
    }
    
    /** Seekto at seek bar callback position by user thumb. */
    private void seekTo(int callback)
    {
        getPlayer().seekTo(callback);
        // The seek position is pushed back into the view only in full screen.
        if(isFullScreen) playView.setSeek(callback);
    }
    
    /** According to whether the player is play to wake up. */
    private void wakeUp(int callback)
    {
        // Acts only when not resumed. From STOP this starts a play, and from PAUSE it resumes.
        if(!isResume) playback();
    }
    
    private void playback()
    {
        // When stopped, a full play with loading starts; otherwise, unless a task is loading,
        // isResume toggles between resume and pause.
        if(state.isStop()) play();
        else if(!state.isLoading())
        {
            // Example: after a successful play isResume is true, so the first tap pauses and the
            // next one resumes.
            isResume = !isResume;
            if(isResume) resume();
            else pause();
        }
    }
    
    private void resume()
    {
        getPlayer().resume();
        update.sendPlayMessage();
        state = PlayState.PLAY;
    }
    
    private void pause()
    {
        getPlayer().pause();
        update.sendStopMessage();
        state = PlayState.PAUSE;
    }
    
    private void previous()
    {
        if(state.isLoading()) return;
        int prev = index - 1;
        
        // At the first entry, index stays the same and a toast is shown instead of a new play.
        if(prev >= 0) index--;
        else { toast.setPlayFirst(); return; }
        
        playView.setRange(getRange());
        play();                
    }
    
    private void next()
    {
        if(state.isLoading()) return;
        int size = list.size();
        int next = index + 1;
        
        if(next < size) index++;
        else { toast.setPlayLast(); return; }
        
        playView.setRange(getRange());
        play();
    }
    
    private void play()
    {
        if(!state.isLoading())
        {
            // LOADING is set before the task so repeated requests are ignored until it reports
            // back. The local path sets PLAY again straight away.
            state = PlayState.LOADING;
            playView.setPlay();
            setPlayTask();
        }
    }
    
    private void stop()
    {
        if(!state.isLoading())
        {
            state = PlayState.LOADING;
            playView.setStop();
            setStopTask();
        }
    }
    
    private void setPlayTask()
    {
        // Previous and next keep index inside the list, but the starting index comes from the
        // extras as given.
        String filePath = list.get(index).path;
        
        if(isLocal) setPlayUnderDisConn(filePath);
        else setPlayUnderConn(filePath);
    }
    
    private void setStopTask()
    {
        String filePath = list.get(index).path;
        
        if(isLocal) setStopUnderDisConn(filePath);
        else setStopUnderConn(filePath);
    }
    
    private void setPlayUnderDisConn(String filePath)
    {
        getPlayer().start(filePath);
        // PROG starts the progress loop, and PLAY switches the view to its playing look.
        update.sendProgMessage();
        update.sendPlayMessage();
        state = PlayState.PLAY;
        isResume = true;
    }
    
    private void setStopUnderDisConn(String filePath)
    {
        getPlayer().stop();
        update.sendStopMessage();
        state = PlayState.STOP;
        isResume = false;
    }
        
    private void setPlayUnderConn(String filePath)
    {
        new SetPlayTask(this) {
            
            @Override
            protected void initDialog()
            {
                // super.initDialog runs only when atomInit.getAndEnable() returns true.
                if(atomInit.getAndEnable())
                { // one time initial
                    super.initDialog();
                }
            }

            @Override
            protected Status onExecuting(String... params) {
                Status status = super.onExecuting(params);
                if(status.isFinished())
                {
                    // When the remote play finishes, the player is stopped and started again
                    // before the progress loop begins.
                    PlaybackActivity.this.getPlayer().stop();
                    PlaybackActivity.this.getPlayer().start();
                    update.sendProgMessage();
                }
                return status;
            }

            @Override
            public void onDoneExecute(boolean isDone)
            {
                if(isDone)
                {
                    update.sendPlayMessage();
                    state = PlayState.PLAY;
                }
                else
                {
                    toast.setPlayFailed();
                    state = PlayState.STOP;
                }
                
                // isResume follows the outcome. It is true after a successful play and false after
                // a failure, and a failure also drops state back to STOP.
                isResume = isDone;
            }
        }.execute(filePath);
    }
    
    private void setStopUnderConn(String filePath)
    {
        new SetStopTask(this) {

            @Override
            protected Status onExecuting(String... params) {
                Status status = super.onExecuting(params);
                if(status.isFinished())
                {
                    PlaybackActivity.this.getPlayer().stop();
                }
                return status;
            }

            @Override
            public void onDoneExecute(boolean isDone)
            {
                if(isDone)
                {
                    update.sendStopMessage();
                    state = PlayState.STOP;
                }
                else
                {
                    toast.setStopFailed();
                    // After a failed stop the video is still treated as playing: state returns to
                    // PLAY and isResume stays true.
                    state = PlayState.PLAY;
                }
                
                isResume = !isDone;
            }
        }.execute(filePath);
    }
    
    private PlayRange getRange()
    {
        String title = list.get(index).title;
        int size = list.size();
        boolean onlyOne = (size == 1);
        boolean enableLeft = !onlyOne && index != 0;
        // Example: with 3 entries at index 0, left is false and right is true; a single entry
        // turns both off.
        boolean enableRight = !onlyOne && index != (size - 1);
        
        return new PlayRange(title, enableLeft, enableRight);
    }
    
    private int getCurrent()
    {
        int current = getPlayer().getCurrent();
        // Player times of zero or below are clamped to 0.
        if(current <= 0) current = 0;
        
        return current;
    }
    
    private int getDuration()
    {
        String sDuration = list.get(index).duration;
        int seconds = MathUtils.getInteger(sDuration, 0);
        // Fallback taken from the entry's duration string read as seconds, with 0 as
        // MathUtils.getInteger's default. It is used only when the player reports 0 or less; "90"
        // gives 90000 ms.
        int meta = seconds * 1000;
        int current = getPlayer().getDuration();
        if(current <= 0) current = meta;
        
        return current;
    }
}
