package com.evlatra.cvr.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of every task, like AsyncTask: doInBackground runs on a worker thread, the other callbacks
 * on the main thread.
 */
public abstract class UserTask< Params, Progress, Result >
{
    /**
     * Names worker threads from 1; a new thread, with the next number, is made only when the
     * executor replaces one.
     */
    private static final AtomicInteger sCount = new AtomicInteger( 1 );

    // One task at a time, in the order started, as AsyncTask runs them: the camera's tasks share one
    // command socket and take the next reply that comes in.
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor( new ThreadFactory()
    {
        public Thread newThread( Runnable r )
        {
            Thread thread = new Thread( r, "UserTask #" + sCount.getAndIncrement() );
            // Daemon, so an idle worker never keeps the process alive.
            thread.setDaemon( true );
            return thread;
        }
    } );

    private final Handler handler = new Handler( Looper.getMainLooper() );  // 控制器
    private final FutureTask< Result > future;                              // 工作
    /**
     * Written by execute on the calling thread and read by doInBackground on the worker thread.
     */
    private volatile Params[] params;                                       // 參數

    public UserTask()
    {
        future = new FutureTask< Result >( new Callable< Result >()
        {
            public Result call()
            {
                return doInBackground( params );
            }
        } )
        {
            @Override protected void done()
            {
                // A cancelled task gets onCancelled in place of onPostExecute, even if
                // doInBackground was still running when cancelled.
                if( isCancelled() )
                {
                    handler.post( new Runnable()
                    {
                        public void run() { onCancelled(); }
                    } );
                    return;
                }

                final Result result;
                try
                {
                    result = get();
                }
                catch( InterruptedException e )
                {
                    // If get is interrupted, neither callback is posted.
                    return;
                }
                catch( ExecutionException e )
                {
                    // A failure in doInBackground is rethrown on the worker thread with its own
                    // cause, and onPostExecute is not posted.
                    throw new RuntimeException( "An error occurred while executing doInBackground()", e.getCause() );
                }

                handler.post( new Runnable()
                {
                    public void run() { onPostExecute( result ); }
                } );
            }
        };
    }

    public void onPreExecute() {}

    public abstract Result doInBackground( Params... params );

    public void onPostExecute( Result result ) {}

    public void onCancelled() {}

    public final boolean isCancelled()
    {
        return future.isCancelled();
    }

    public final boolean cancel( boolean mayInterruptIfRunning )
    {
        return future.cancel( mayInterruptIfRunning );
    }

    /**
     * onPreExecute runs on the calling (main) thread, then doInBackground on a worker thread.
     */
    public final UserTask< Params, Progress, Result > execute( Params... params )
    {
        // Runs before params are set and before the task is queued, so it can still prepare state
        // that doInBackground reads.
        onPreExecute();
        this.params = params;
        // A FutureTask runs at most once: executing the same task again queues it, but
        // doInBackground does not run a second time.
        sExecutor.execute( future );
        return this;
    }

} // endclass
