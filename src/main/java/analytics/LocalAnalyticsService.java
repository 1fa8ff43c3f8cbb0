/*
 * Serves several roles chosen by constructor, with host and payload holding different objects in
 * each. It can act as a local analytics service helper that handles start commands and submits
 * dispatch runnables. It can act as the error callback that re-posts such a runnable on the
 * helper's handler. It can also be a flag paired with a value, or a builder filling an
 * AnalyticsConfig from XML names. Methods cast host and payload assuming the matching constructor
 * was used.
 */
package analytics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Objects;

import executor.TaskExecutor;
import flags.BooleanFlag;
import flags.Flag;
import flags.IntFlag;
import flags.LongFlag;
import flags.StringFlag;
import tasks.ComponentTask;
import wakelock.WakeLockWrapper;

public final class LocalAnalyticsService<T extends Context & JobServiceCallbacks> implements ErrorCallback {
    /**
     * Caches isAnalyticsServiceEnabled across all instances; null means the package manager has
     * not been asked yet.
     */
    public static Boolean analyticsServiceEnabled;
    public final T host;
    public final Object payload;

    // Mode 1 keeps the application context; any other mode keeps the given context with a new handler.
    public LocalAnalyticsService(Context context, int i) {
        if (i != 1) {
            this.host = (T) context;
            this.payload = new ServiceHandler();
            return;
        }
        Context applicationContext = context.getApplicationContext();
        Preconditions.checkNotNull(applicationContext, "Application context can't be null");
        this.host = (T) applicationContext;
        this.payload = applicationContext;
    }

    /**
     * After the first call the cached answer is returned without rechecking. The service counts as
     * enabled only when its component is found and marked enabled, and a missing component caches
     * false.
     */
    public static boolean isAnalyticsServiceEnabled(final Context context) {
        Objects.requireNonNull(context, "null reference");
        final Boolean cached;
        if ((cached = LocalAnalyticsService.analyticsServiceEnabled) != null) {
            return cached;
        }
        boolean enabledResult = false;
        try {
            final ServiceInfo serviceInfo = context.getPackageManager().getServiceInfo(new ComponentName(context, "com.google.android.gms.analytics.AnalyticsService"), 0);
            if (serviceInfo != null) {
                final boolean enabled = serviceInfo.enabled;
                if (enabled) {
                    enabledResult = true;
                }
            }
        }
        catch (final PackageManager.NameNotFoundException ex) {}
        return LocalAnalyticsService.analyticsServiceEnabled = enabledResult;
    }

    public final int onStartCommand(final Intent intent, final int startId) {
        try {
            // Releases a wake lock still held from an earlier start under the shared lock, so the
            // isHeld check and release do not interleave with another holder; a SecurityException
            // is ignored and startup continues.
            synchronized (WakeLockHolder.lock) {
                final WakeLockWrapper wakeLock = WakeLockHolder.wakeLock;
                if (wakeLock != null && wakeLock.wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        }
        catch (final SecurityException ex) {}
        final AnalyticsLogger logger = DialogActions.getInstance((Context)this.host).getLogger();
        // Every path returns 2, Android's START_NOT_STICKY value, including this null-intent case.
        if (intent == null) {
            logger.logMessage("AnalyticsService started with null intent");
            return 2;
        }
        final String action = intent.getAction();
        logger.logAtLevel(2, "Local AnalyticsService called. startId, action", startId, action, null);
        // Only the dispatch action schedules work; any other action is just logged. The start id
        // travels with the runnable so the host can tell which request was processed.
        if ("com.google.android.gms.analytics.ANALYTICS_DISPATCH".equals(action)) {
            dispatch(new DispatchRunnable(this, startId, logger));
        }
        return 2;
    }

    // Posts the pending runnable on the handler of the helper that scheduled it.
    @Override
    public final void onError(final Throwable t) {
        ((Handler)((LocalAnalyticsService)(Object)this.host).payload).post((Runnable)this.payload);
    }

    /**
     * Configuration builder: host is a fresh AnalyticsConfig the setters fill, and payload
     * supplies the logger for unrecognized names.
     */
    public LocalAnalyticsService(final DialogActions actions) {
        this.payload = actions;
        this.host = (T)(Object)new AnalyticsConfig();
    }
    /**
     * Error-callback role used by dispatch; onError casts the helper's payload to Handler, so the
     * helper must come from a mode other than 1.
     */
    public LocalAnalyticsService(final LocalAnalyticsService helper, final Runnable runnable) {
        this.host = (T)(Object)helper;
        this.payload = runnable;
    }

    public LocalAnalyticsService(final Flag flag, final Object value) {
        this.host = (T)(Object)flag;
        this.payload = value;
    }

    /**
     * Flag factories share one order: the second argument becomes payload and the third goes into
     * the flag, e.g. forInt("n", 5, 10) gives IntFlag("n", 10) paired with 5.
     */
    public static LocalAnalyticsService forInt(final String s, final int i, final int i1) {
        Integer integer = i1;
        return new LocalAnalyticsService(new IntFlag(s, integer), Integer.valueOf(i));
    }

    public static LocalAnalyticsService forLong(final String s, final long l, final long l2) {
        return new LocalAnalyticsService(new LongFlag(s, Long.valueOf(l2)), Long.valueOf(l));
    }

    public static LocalAnalyticsService forString(final String s, final String s2, final String s3) {
        return new LocalAnalyticsService(new StringFlag(s, s3), s2);
    }

    public static LocalAnalyticsService forBoolean(final String s, final boolean b, final boolean b2) {
        return new LocalAnalyticsService(new BooleanFlag(s, Boolean.valueOf(b2)), Boolean.valueOf(b));
    }

    /**
     * Wraps the runnable in an error-callback helper and initializes the component before asking
     * for its executor. It then submits a ComponentTask pairing both, discarding the returned
     * Future.
     */
    public final void dispatch(Runnable runnable) {
        final AnalyticsComponent component = DialogActions.getInstance((Context)this.host).getComponent();
        final LocalAnalyticsService localAnalyticsService = new LocalAnalyticsService(this, runnable);
        component.ensureInitialized();
        final TaskExecutor taskExecutor = component.getTaskExecutor();
        final ComponentTask task = new ComponentTask(component, localAnalyticsService);
        Objects.requireNonNull(taskExecutor);
        taskExecutor.executorService.submit(task);
    }
    /**
     * Only ga_dryRun is recognized, stored as 1 for true and 0 for false; other names are logged.
     */
    public final void setBoolConfig(final String s, final boolean b) {
        if ("ga_dryRun".equals(s)) {
            ((AnalyticsConfig)(Object)this.host).dryRun = b ? 1 : 0;
            return;
        }
        ((DialogActions)this.payload).getLogger().logWithArgument("Bool xml configuration name not recognized", s);
    }

    /**
     * The dispatch period is stored as given, with no range check.
     */
    public final void setIntConfig(final String s, final int d) {
        if ("ga_dispatchPeriod".equals(s)) {
            ((AnalyticsConfig)(Object)this.host).dispatchPeriod = d;
            return;
        }
        ((DialogActions)this.payload).getLogger().logWithArgument("Int xml configuration name not recognized", s);
    }

    /**
     * Recognizes ga_appName, ga_appVersion and ga_logLevel; any other name is logged and ignored.
     */
    public final void setStringConfig(final String s, final String b) {
        if ("ga_appName".equals(s)) {
            ((AnalyticsConfig)(Object)this.host).appName = b;
            return;
        }
        if ("ga_appVersion".equals(s)) {
            ((AnalyticsConfig)(Object)this.host).appVersion = b;
            return;
        }
        if ("ga_logLevel".equals(s)) {
            ((AnalyticsConfig)(Object)this.host).logLevel = b;
            return;
        }
        ((DialogActions)this.payload).getLogger().logWithArgument("String xml configuration name not recognized", s);
    }
}
