/*
 * Runs a task behind a horizontal progress dialog that onExecuting can update through messages.
 * onPreExecute builds and shows the dialog from a three-entry string list holding the title, the
 * message and the cancel label. doInBackground delegates to onExecuting, and onPostExecute calls
 * onExecuted before dismissing the dialog. The send methods post TITLE, MESSAGE, THUMBNAIL or
 * PROGRESS messages to a UserHandler, which finds the dialog through the task and applies the
 * change. The negative button or cancelling the dialog calls cancel(true), and onCancelled
 * forwards to onCanceled.
 */
package com.evlatra.cvr.task;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.Log;
import android.widget.Button;

import com.evlatra.cvr.R;
import com.evlatra.cvr.firebase.Analytics;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.MathUtils;
import com.evlatra.cvr.utility.SdkUtils;

import java.util.Arrays;

public abstract class UserProgTask< Params, Progress, Result > extends UserTask< Params, Progress, Result >
{
	private static final String TAG = "UserProgTask";

	private Context context;            // 內容
	private ProgressDialog dialog;      // 對話窗
	private UserHandler handler;        // 控制器
    private String[] resList;           // 資源列

    /**
	 * 用戶任務
	 * 
	 * @param context 內容
	 */
	public UserProgTask( Context context )
	{
		this.context = context;
		// Without a resource id, the title, the message and the button label all fall back to the
		// tag text.
		this.resList = new String[]{ TAG, TAG, TAG };
		// The default Handler constructor binds to the Looper of the constructing thread, so
		// posted messages are handled on that thread.
		this.handler = new UserHandler( this );
	}
	
	/**
	 * 用戶任務
	 * 
	 * @param context 內容
     * @param resId 資源編號
	 */
	public UserProgTask( Context context, Integer resId )
	{
		this.context = context;
		// initDialog reads indexes 0 to 2, so the array must hold at least three entries.
		this.resList = context.getResources().getStringArray( resId );
		this.handler = new UserHandler( this );
	}
	
	public void onPreExecute()
	{
        initDialog();   // 初始化對話窗
	}

	public Result doInBackground( Params... params )
	{
		Log.v( TAG, "onExecuting:" + Arrays.toString( params ) );
		return onExecuting( params );
	}

    protected abstract Result onExecuting( Params... params );

    private boolean isCancelable( String message )
    {
        // Returns true only for an empty label: a non-empty cancel label makes the dialog ignore
        // the back key, leaving the negative button as the way to cancel.
        if( 1 <= message.length() ) { return false; }
        else                        { return true;  }
    }

    @Override public void onCancelled()
    {
        Log.v( TAG, "onCancelled: pressed!" );
        onCanceled();
    }

    protected abstract void onCanceled();

    public void onPostExecute( Result result )
	{
		Log.v( TAG, "onExecuted:" + result );
		onExecuted( result );
		// The dialog is dismissed only after onExecuted has returned.
		deinitDialog();
	}

    protected abstract void onExecuted( Result result );

    /**
	 * 傳送標題
	 * 
	 * @param data 資料
	 */
	public void sendTitle( String data )
	{
		Message msg = handler.obtainMessage( TaskWhat.TITLE.ordinal(), data );
		handler.sendMessage( msg );
	}
	
	/**
	 * 傳送訊息
	 * 
	 * @param data 資料
	 */
	public void sendMessage( String data )
	{
		Message msg = handler.obtainMessage( TaskWhat.MESSAGE.ordinal(), data );
		handler.sendMessage( msg );
	}

    /**
     * 傳送縮圖
     *
     * @param data 資料
     */
    public void sendThumbnail(Drawable data )
    {
        Message msg = handler.obtainMessage( TaskWhat.THUMBNAIL.ordinal(), data );
        handler.sendMessage( msg );
    }

    /**
	 * 傳送進度
	 * 
	 * @param progress 進度
	 * @param max 總合
	 */
	public void sendProgress( int progress, int max )
	{
		// arg1 and arg2 carry the raw numbers that calculateMessage feeds to setProgress and
		// setMax.
		Message msg = handler.obtainMessage( TaskWhat.PROGRESS.ordinal(), progress, max );

        if( SdkUtils.isOverHoneyComb() )
        {
            // For progress 3 and max 10 the text is "3/10", which calculateMessage passes to
            // setProgressNumberFormat as the visible counter.
            msg.obj = progress + "/" + max;
        }

		handler.sendMessage( msg );
	}

    /**
     * 傳送進度
     *
     * @param progress 進度
     * @param max 總合
     */
    public void sendProceed( int progress, int max )
    {
        Message msg = handler.obtainMessage( TaskWhat.PROGRESS.ordinal(), progress, max );

        if( SdkUtils.isOverHoneyComb() )
        {
            // Reports the byte count to Analytics and formats both sizes; below this SDK level
            // neither happens and only the raw numbers are sent.
            Analytics.setDownloadedSize( progress );
            msg.obj = MathUtils.getByte( progress ) + "/" + MathUtils.getByte( max );
        }

        handler.sendMessage( msg );
    }
	
	// 取得內容
	public Context getContext() { return context; }
	
	// 取得對話窗
	protected ProgressDialog getDialog() { return dialog; }
	
	@SuppressLint("InlinedApi")
	private void initDialog()
	{
		dialog = new ProgressDialog( context, R.style.AppAlertDialog );
        dialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
		// Stays indeterminate until the first PROGRESS message switches it off.
		dialog.setIndeterminate( true );
		dialog.setTitle( resList[0] );
		dialog.setMessage( resList[1] );
		dialog.setButton( DialogInterface.BUTTON_NEGATIVE, resList[2], new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int which )
			{
				cancel( true );
			}
		});
		dialog.setCanceledOnTouchOutside( false );
		dialog.setCancelable( isCancelable( resList[2] ) );
		dialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel( true );
			}
		} );
		dialog.setOnShowListener( new DialogInterface.OnShowListener()
		{
			public void onShow( DialogInterface dialog )
			{
                // An AlertDialog's buttons exist only once it is shown, so the colour is applied
                // in the show listener rather than right after setButton.
                AlertDialog holo = ( (AlertDialog) UserProgTask.this.dialog );
                Button button = holo.getButton( DialogInterface.BUTTON_NEGATIVE );
				button.setTextColor( AppUtils.getMainActivity().getResources().getColor( R.color.transcend_red ) );
			}
		} );
        dialog.show();

        // Hides the default counter text until a PROGRESS message supplies its own string.
        if(SdkUtils.isOverHoneyComb()) { dialog.setProgressNumberFormat( null ); }
	}
	
	private void deinitDialog()
	{
		try
		{
			// Exceptions while dismissing are swallowed, so onPostExecute still completes.
			if( dialog != null && dialog instanceof ProgressDialog )
			{
				if( dialog.isShowing() )
					dialog.dismiss();
			}
		} catch( Exception e ) {}
	}
	
	// 控制器
	private class UserHandler extends WeakHandler< UserProgTask< Params, Progress, Result > >
    {

        public UserHandler( UserProgTask< Params, Progress, Result > owner )
        {
            super( owner );
        }

        @Override public void handleMessage( Message msg )
        {
            // getOwner may return null; such messages, and any that arrive before initDialog has
            // created the dialog, are dropped.
            UserProgTask owner = (UserProgTask) getOwner();
            if( owner == null ) { return; }

            ProgressDialog dialog = ( ( UserProgTask ) owner ).getDialog();
            if( dialog == null ) { return; }

            handleMessage( dialog, msg );
        }

        private void handleMessage( ProgressDialog dialog, Message msg )
        {
            if( msg.what == TaskWhat.TITLE.ordinal() )          // 設置標題
            {
                dialog.setTitle( ( String ) msg.obj );

            }

            else if( msg.what == TaskWhat.MESSAGE.ordinal() )   // 設置內容
            {
                dialog.setMessage( ( String ) msg.obj );

            }

            else if( msg.what == TaskWhat.PROGRESS.ordinal() )  // 設置進度
            {
                dialog.setIndeterminate( false );
                calculateMessage( dialog, msg );

            }
            else if(msg.what == TaskWhat.THUMBNAIL.ordinal())
            {
                dialog.setIcon(( Drawable )msg.obj);
            }
        }

        /**
         * Last applied values, kept so that repeated messages don't call setProgress or setMax
         * again.
         */
        private int count, total;

        private void calculateMessage( ProgressDialog dialog, Message msg )
        {
            // Negative values are skipped: a message with arg1 -1 and arg2 100 changes only the
            // maximum.
            if( -1 < msg.arg1 && msg.arg1 != count )
            {
                dialog.setProgress( count = msg.arg1 );
            }

            if( -1 < msg.arg2 && msg.arg2 != total )
            {
                dialog.setMax( total = msg.arg2 );
            }

            if( SdkUtils.isOverHoneyComb() && msg.obj instanceof String ) { dialog.setProgressNumberFormat( ( String ) msg.obj); }
        }
	}

} // endclass
