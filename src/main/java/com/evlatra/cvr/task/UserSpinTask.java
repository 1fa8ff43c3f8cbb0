/*
 * Runs a task behind an optional spinner dialog whose title, message and icon can be changed by
 * posting messages. The constructors choose the three dialog strings (title, message, cancel
 * label) and, in two of them, create the handler. onPreExecute shows the dialog only when
 * mShowDialog is true, and doInBackground delegates to onExecuting. onPostExecute dismisses the
 * dialog, three seconds late when switching to live view, and then calls onExecuted at once. The
 * negative button or cancelling the dialog calls cancel(true); onCancelled then runs onCanceled
 * and dismisses. Static getStatus helpers map a status ordinal to an entry of a string-array
 * resource.
 */
package com.evlatra.cvr.task;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppConst;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.enumeration.Status;

import java.util.Arrays;

public abstract class UserSpinTask< Params, Progress, Result > extends UserTask< Params, Progress, Result >
{
    private static final String TAG = "UserSpinTask";

    private Context context;            // 內容
    private ProgressDialog dialog;      // 對話窗
    private UserHandler handler;        // 控制器
    private String[] resList;           // 資源列
    /**
     * When false, onPreExecute builds no dialog and onPostExecute skips deinitDialog.
     */
    private Boolean mShowDialog = true;
    /**
     * Read only in the show listener, so disableCancelButton must be called before the dialog is
     * shown to take effect.
     */
    private boolean cancelEnabled = true;

    /**
     * 用戶任務
     *
     * @param context 內容
     */
    public UserSpinTask( Context context )
    {
        this.context = context;

        if(getContext() != null)
        {
            // An empty title plus the please-wait and cancel strings; with a null context resList
            // stays null, which is never read because initDialog then returns early.
            resList = new String[]{ "", getContext().getResources().getString(R.string.please_wait), getContext().getResources().getString(R.string.cancel) };
        }

        // The default Handler constructor binds to the Looper of the constructing thread, so
        // posted messages are handled on that thread.
        this.handler = new UserHandler(this);
    }

    public UserSpinTask( Context context, Integer resId )
    {
        this.context = context;
        // With a null context the fallback below also finds no context and leaves resList null;
        // initDialog returns early in that case.
        if (context != null && context.getResources().getStringArray(resId) != null)
        {
            resList = context.getResources().getStringArray(resId);
        }
        else
        {
            if (getContext() != null)
            {
                resList = new String[]{"", getContext().getResources().getString(R.string.please_wait), getContext().getResources().getString(R.string.cancel)};
            }
        }
        handler = new UserHandler(this);
    }

    public UserSpinTask( Context context, boolean showdialog )
    {
        this.context = context;
        // Passing false keeps onPreExecute and onPostExecute from touching a dialog.
        mShowDialog = showdialog;
    }

    public void onPreExecute()
    {
        if(mShowDialog) { initDialog(); } // 初始化對話窗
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
        Log.v( TAG, "onCanceled: pressed!" );
        onCanceled();
        // Dismisses after onCanceled has run; it has no effect if no dialog was built.
        deinitDialog();
    }

    protected abstract void onCanceled();

    public void onPostExecute( Result result )
    {
        Log.v( TAG, "onExecuted:" + result );
        if(mShowDialog)
        {
            // -----  Special case : live view  BEGIN -----
            if (SingleAction.isDelayDismissDialogWhenSwitchingToLiveView() && MultiAction.isLiveView())
            {
                // The dismissal is posted three seconds later on the current thread's Looper,
                // while onExecuted below still runs immediately.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        deinitDialog();
                    }
                }, 3000); // 3 seconds
            }
            else
            {
                deinitDialog();
            }
            // -----  Special case : live view  END -----
        }
        // Runs after the dismissal has been done or scheduled, whether or not a dialog was shown.
        onExecuted( result );
    }

    protected abstract void onExecuted(Result result);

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
     * 狀態
     *
     * @param resId 資源編號
     */
    public static String getStatus( Context context, TaskStatus status, int resId )
    {
        // Indexes the array by ordinal: TaskStatus.FAILED has ordinal 1 and returns the second
        // entry, so the array needs an entry for every constant up to the one passed.
        return context.getResources().getStringArray( resId )[status.ordinal()];
    }

    public static String getStatus( Context context, Status status )
    {
        return getStatus( context, status, R.array.txt_status );
    }

    public static String getStatus( Context context, Status status, int resId )
    {
        // The resource array must hold an entry for every ordinal of Status.
        return context.getResources().getStringArray( resId )[status.ordinal()];
    }

    public String[] getStringArray( int resId ) { return context.getResources().getStringArray( resId ); }

    public String getString( int resId ) { return context.getResources().getString( resId ); }

    // 設定訊息
    public void setMessage( int resId ) { dialog.setMessage( getString( resId ) ); }

    // 停用取消鍵，於對話窗顯示時生效
    public void disableCancelButton() { cancelEnabled = false; }

    // 取得內容
    public Context getContext() { return context; }

    // 取得對話窗
    public ProgressDialog getDialog() { return dialog; }

    // 設定對話窗
    protected void setDialog( ProgressDialog dialog ) { this.dialog = dialog; }

    @SuppressLint("InlinedApi")
    protected void initDialog()
    {
        // Without a context no dialog is built, so getDialog stays null and the handler ignores
        // messages.
        if(context == null) return;

        dialog = new ProgressDialog( context, R.style.AppAlertDialog );
        dialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
        dialog.setTitle( resList[0] );
        dialog.setMessage(resList[1]);
        dialog.setButton( DialogInterface.BUTTON_NEGATIVE, resList[2], new DialogInterface.OnClickListener() {
            public void onClick( DialogInterface dialog, int which )
            {
                cancel( true );
            }
        } );
        dialog.setCanceledOnTouchOutside( false );
        // Returns true only for an empty label: a non-empty cancel label makes the dialog ignore
        // the back key, leaving the negative button as the way to cancel.
        dialog.setCancelable( isCancelable(resList[2]) );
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
                AlertDialog holo = ( (AlertDialog) UserSpinTask.this.dialog );
                Button button = holo.getButton( DialogInterface.BUTTON_NEGATIVE );
                button.setTextColor( context.getResources().getColor( R.color.transcend_red ) );
                // Applies the flag from disableCancelButton, read at show time.
                button.setEnabled( cancelEnabled );
            }
        } );
        try
        {
            // While either firmware flag is set the dialog is built but not shown, and handler
            // messages still update it; exceptions from show are logged, not rethrown.
            if(!MultiAction.isFwUpgradeFigure() && !MultiAction.isFwDatabaseRenewalFigure())  dialog.show();
        }
        catch (Exception e)
        {
            Log.e(TAG, "initDialog, exception: " + e);
        }
    }

    protected void deinitDialog()
    {
        if(context == null) return;

        // instanceof also rules out a null dialog; dismissal is skipped entirely while
        // AppConst.leave is set.
        if(dialog instanceof ProgressDialog && !AppConst.leave)
        {
            if (dialog.isShowing())
            {
                if (dialog != null) {
                    try
                    {
                        dialog.dismiss();
                    }
                    catch (Exception e) {

                        Log.e(TAG, "deinitDialog exception: " + e);
                    }
                }
            }
        }
    }

    // 控制器
    private class UserHandler extends WeakHandler< UserSpinTask< Params, Progress, Result > > {

        public UserHandler( UserSpinTask<Params, Progress, Result> owner ) { super( owner ); }

        @Override public void handleMessage( Message msg ) {

            // Messages are dropped when getOwner returns null or before a dialog exists.
            UserSpinTask owner = (UserSpinTask) getOwner();
            if( owner == null ) { return; }

            ProgressDialog dialog = owner.getDialog();
            if( dialog == null ) { return; }

            handleMessage( dialog, msg );
        }

        private void handleMessage( ProgressDialog dialog, Message msg ) {

            // Only TITLE, MESSAGE and THUMBNAIL are applied; PROGRESS and any other what value are
            // ignored.
            if( msg.what == TaskWhat.TITLE.ordinal() ) dialog.setTitle( (String)msg.obj );
            else if( msg.what == TaskWhat.MESSAGE.ordinal() ) dialog.setMessage( (String)msg.obj );
            else if( msg.what == TaskWhat.THUMBNAIL.ordinal() ) dialog.setIcon( (Drawable)msg.obj );
        }

    } // UserHandler

} // endclass
