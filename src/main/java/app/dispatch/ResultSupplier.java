/*
 * Runs one of two store reads for a transport context as a synchronization-guard critical section.
 * Kind 0 asks whether events are pending, and any other kind loads that context's batch.
 */
package app.dispatch;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class ResultSupplier implements SynchronizationGuard.CriticalSection {
  public final int kind;
  public final Dispatcher dispatcher;
  public final TransportContext job;

  @Override
  public final Object execute() {
    switch (kind) {
      case 0:
        return dispatcher.store.hasPendingEventsFor(job);
      default:
        return dispatcher.store.loadBatch(job);
    }
  }

  /**
   * kind is stored as given, so only 0 selects the pending-events check.
   */
  public ResultSupplier(Dispatcher dispatcher, TransportContext job, int kind) {
    this.kind = kind;
    this.dispatcher = dispatcher;
    this.job = job;
  }
}
