/*
 * Reschedules a transport context's work as a critical section, passing attempt plus one as the
 * new attempt number.
 */
package app.dispatch;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class RetryTask implements SynchronizationGuard.CriticalSection {
  public final Dispatcher dispatcher;
  public final TransportContext job;
  public final int attempt;

  public RetryTask(Dispatcher dispatcher, TransportContext job, int attempt) {
    this.dispatcher = dispatcher;
    this.job = job;
    this.attempt = attempt;
  }

  @Override
  public final Object execute() {
    // For example, a task built with attempt 2 schedules attempt 3.
    dispatcher.scheduler.schedule(job, attempt + 1);
    return null;
  }
}
