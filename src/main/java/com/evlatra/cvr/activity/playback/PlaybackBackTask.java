/*
 * Stop task run when leaving playback. It records its string param, lets SetStopTask run, stops
 * the activity's player and then navigates. A param that getResult maps to -1 finishes the
 * activity with a result intent naming BrowseActivity and the current index. Any other number
 * opens HomeActivity with that code. A SHRINK param ends without navigating while the activity is
 * still on top, and otherwise calls cutSO first.
 */
package com.evlatra.cvr.activity.playback;

import android.content.Context;
import android.content.Intent;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.activity.browse.BrowseActivity;
import com.evlatra.cvr.activity.home.HomeActivity;
import com.evlatra.cvr.activity.record.RecordActivity;
import com.evlatra.cvr.enumeration.Status;
import com.evlatra.cvr.task.playback.SetStopTask;
import com.evlatra.cvr.utility.MathUtils;

public class PlaybackBackTask extends SetStopTask {
    
    private RecordActivity activity;
    
    private int resultCode;
    
    private int requestCode;
    
    private String paramsCode;
    
    private int index;
    
    public PlaybackBackTask(Context context, Integer index) 
    {
        super(context);
        // The context must be a RecordActivity, or this cast throws.
        activity = (RecordActivity) context;
        resultCode = -1;
        // The request code is the class hash, passed to HomeActivity as an extra.
        requestCode = PlaybackActivity.class.hashCode();
        this.index = index;
    }

    @Override
    protected Status onExecuting(String... params) 
    {
        // Both values are stored before super runs so that isOnShrink and isOnFinish can read them
        // in onDoneExecute.
        paramsCode = params[0];
        resultCode = getResult(params[0]);
        return super.onExecuting(params);
    }
    
    @Override
    protected void onExecuted(Status result) 
    {
        if(activity instanceof RecordActivity)
        {
            activity.getPlayer().stop();
        }
        
        // isDone treats a null status as done.
        onDoneExecute(isDone(result));
    }
    
    /** Start your intent at here. */
    @Override
    public void onDoneExecute(boolean isDone)
    {
        // This early return happens only for SHRINK while the activity is still on top.
        if(isOnShrink() && activity.isOnTop()) return;
        
        if(isOnShrink()) 
        {
            AppApplication.getInstance().cutSO();
        }
        
        intentToBack();
    }
    
    private void intentToBack()
    {
        if(isOnFinish()) intentToRoad();
        else intentToHome();        
    }

    private void intentToRoad()
    {
        Intent intent = intentToRoad(getContext(), index);
        activity.setResult(resultCode, intent);
        activity.finish();
    }
    
    private void intentToHome()
    {
        Intent intent = intentToHome(getContext(), requestCode, resultCode);
        activity.startActivity(intent);
        activity.finish();
    }
    
    public static Intent intentToRoad(Context context, int index)
    {
        Intent intent = new Intent();
        intent.setClass(context, BrowseActivity.class);
        intent.putExtra("Key Bundle Integer Position", index);
        return intent;
    }
    
    public static Intent intentToHome(Context context, int reqCode, int resCode)
    {
        Intent intent = new Intent();
        intent.setClass(context, HomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity to the front and removes the
        // activities above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("Key Bundle Integer Request Code", reqCode);
        intent.putExtra("Key Bundle Integer Result Code", resCode);
        return intent;
    }
    
    private boolean isOnFinish()
    {
        return -1 == resultCode;
    }
    
    private boolean isOnShrink()
    {
        String onShrink = RecordActivity.SHRINK;
        return onShrink.equals(paramsCode);
    }
    
    private int getResult(String setStopParam)
    {
        // -1 is the default passed to MathUtils.getInteger, and it is the value isOnFinish tests
        // for.
        return MathUtils.getInteger(setStopParam, -1);
    }
    
    private boolean isDone(Status status)
    {
        return (status == null ? true : status.isFinished());
    }
}
