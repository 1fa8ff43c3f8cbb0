/*
 * Callbacks a hosting service provides to finish jobs and acknowledge dispatches.
 */
package analytics;

import android.app.job.JobParameters;

public interface JobServiceCallbacks {
    void finishJob(JobParameters jobParameters, boolean wantsReschedule);


  boolean onDispatchProcessed(int startId);
}
