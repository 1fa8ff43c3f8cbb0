/*
 * Bundles three unrelated deferred tasks into one Runnable. Each constructor fixes taskType and
 * gives owner, startId and target task-specific meanings. run() casts the fields back to the types
 * that constructor stored. It then acknowledges a local analytics dispatch, forwards a vision
 * event to a clearcut logger, or reports a module as completed.
 */
package analytics;

import android.content.Context;

import com.google.android.gms.vision.clearcut.DynamiteClearcutLogger;

import failures.ModuleException;
import modules.ModuleSessionService;
import vision.VisionLogEvent;

public final class DispatchRunnable implements Runnable {
    // Selects which of the three tasks run() performs.
    public final int taskType;
    /**
     * Holds the logger, clearcut logger or correlation vector, depending on taskType.
     */
    public final Object owner;
    /**
     * Service start id, event code or module index, depending on taskType.
     */
    public final int startId;
    public final Object target;

    public DispatchRunnable(LocalAnalyticsService localAnalyticsService, int startId, AnalyticsLogger logger) {
        this.taskType = 0;
        this.target = localAnalyticsService;
        this.startId = startId;
        this.owner = logger;
    }

    public DispatchRunnable(DynamiteClearcutLogger clearcutLogger, int eventCode, VisionLogEvent event) {
        this.taskType = 1;
        this.owner = clearcutLogger;
        this.startId = eventCode;
        this.target = event;
    }

    public DispatchRunnable(ModuleSessionService sessionService, int moduleIndex, String correlationVector) {
        this.taskType = 2;
        this.target = sessionService;
        this.startId = moduleIndex;
        this.owner = correlationVector;
    }

  @Override
  public final void run() {
    switch (taskType) {
      case 2:
        ModuleSessionService sessionService = (ModuleSessionService) target;
        int moduleIndex = startId;
        String correlationVector = (String) owner;
        // Throws NullPointerException here if the service is null, before any update is attempted.
        sessionService.getClass();
        try {
          sessionService.updateModuleState(moduleIndex, correlationVector, 4);
        } catch (ModuleException e) {
          // A failed update is logged at level 5 and swallowed, so the runnable still ends
          // normally.
          ModuleSessionService.logger.log(5, "notifyModuleCompleted failed", new Object[]{e});
        }
        return;
      case 0:
        LocalAnalyticsService dispatch = (LocalAnalyticsService) target;
        int dispatchStartId = startId;
        androidx.lifecycle.u_2 logger = (AnalyticsLogger) owner;
        // The acknowledgment is logged only when the host reports this start id as processed.
        if (((JobServiceCallbacks) ((Context) dispatch.host)).onDispatchProcessed(dispatchStartId)) {
          logger.d0("Local AnalyticsService processed last dispatch request");
        }
        return;
      default:
        DynamiteClearcutLogger.zza((DynamiteClearcutLogger) this.owner).zza(this.startId, (VisionLogEvent) this.target);
    }
  }
}
