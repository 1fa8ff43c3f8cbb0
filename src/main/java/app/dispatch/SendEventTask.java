/*
 * Serves two unrelated jobs through shared fields. The handle method prepares a native Crashlytics
 * session from an origin, a name, a timestamp and static session data. The execute method, as a
 * critical section, records a batch as failed and sets the context's next call time to the clock's
 * time plus a delay. Only the method matching the constructor used reads its fields correctly.
 */
package app.dispatch;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent;
import com.google.firebase.crashlytics.internal.model.StaticSessionData;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class SendEventTask implements SynchronizationGuard.CriticalSection, Deferred.DeferredHandler {
  /**
   * first, second and third hold two strings and session data for the Crashlytics constructor, or
   * a dispatcher, events and a context for the dispatcher constructor.
   */
  public final Object first;
  public final Object second;
  /**
   * Passed through as the session timestamp by handle, and added as a delay to the clock by
   * execute.
   */
  public final long millis;
  public final Object third;

  @Override
  public void handle(Provider provider) {
    String origin = (String) first;
    String name = (String) second;
    long timestamp = millis;
    StaticSessionData payload = (StaticSessionData) third;
    ((CrashlyticsNativeComponent) provider.get()).prepareNativeSession(origin, name, timestamp, payload);
  }

  @Override
  public Object execute() {
    Dispatcher dispatcher = (Dispatcher) first;
    Iterable events = (Iterable) second;
    TransportContext job = (TransportContext) third;
    dispatcher.store.recordFailure(events);
    // The failure is recorded first, then the next call time is set; for example, a clock at 1000
    // with millis 500 stores 1500.
    dispatcher.store.recordNextCallTime(job, dispatcher.clock.getTime() + millis);
    return null;
  }

  public SendEventTask(String first, String second, long millis, StaticSessionData third) {
    this.first = first;
    this.second = second;
    this.millis = millis;
    this.third = third;
  }

  public SendEventTask(Dispatcher first, Iterable second, TransportContext third, long millis) {
    this.first = first;
    this.second = second;
    this.third = third;
    this.millis = millis;
  }
}
