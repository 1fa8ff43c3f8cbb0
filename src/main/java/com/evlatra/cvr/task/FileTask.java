/*
 * Base for background file work that shows the progress dialog around the subclass's onExecuting.
 * The result, or CANCELED from onCancelled, goes to onExecuted before the dialog is torn down.
 * Unlike CmdTask, it opens no socket connection.
 */
package com.evlatra.cvr.task;

import android.content.Context;

import com.evlatra.cvr.data.Fog;

public abstract class FileTask extends UserSpinTask<String, Void, com.evlatra.cvr.enumeration.Status>
{
	private static final String TAG = FileTask.class.getSimpleName();
	
	public FileTask(Context context)
	{		
		super(context);		
	}		
	
	@Override
	public void onPreExecute()
	{								
		initDialog();
	}		
	
	@Override
	public void onPostExecute(com.evlatra.cvr.enumeration.Status result)
	{					
		onExecuted(result);
		deinitDialog();				
	}	
	
	@Override
	public com.evlatra.cvr.enumeration.Status doInBackground(String... params)
	{		
		Fog.v(TAG, "\tdoInBackground");				
		// Parameters pass to the subclass unchanged.
		return onExecuting(params);
	}	
	
	@Override	
	public void onCancelled()
	{
		Fog.v(TAG, "\tonCancelled");
		
		onExecuted(com.evlatra.cvr.enumeration.Status.CANCELED);
		// Same order as onPostExecute, so the subclass sees the status before the dialog closes.
		deinitDialog();
	}

	// onCancelled above reports the cancel itself
	@Override
	protected void onCanceled()
	{
	}
	
	protected abstract com.evlatra.cvr.enumeration.Status onExecuting(String... params);
	protected abstract void onExecuted(com.evlatra.cvr.enumeration.Status result);			
}
