package app.dispatch;

import inject.Callbacks;
import inject.Provider;

import jobs.Job;

import payloads.Payload;

import storage.Store;

import sync.TaskQueue;

public final class SendEventTask implements TaskQueue.Task, Callbacks.Callback {
  public final Object first;
  public final Object second;
  /**
   * Event timestamp in the record constructor, delay added to the clock's current time in the
   * dispatcher constructor.
   */
  public final long millis;
  public final Object third;

  @Override
  public void onProvided(Provider provider) {
    String origin = (String) first;
    String name = (String) second;
    long timestamp = millis;
    Payload payload = (Payload) third;
    ((Store) provider.get()).record(origin, name, timestamp, payload);
  }

  @Override
  public Object call() {
    // Valid only for the dispatcher constructor; marks the events failed then schedules the job
    // after the delay.
    Dispatcher dispatcher = (Dispatcher) first;
    Iterable events = (Iterable) second;
    Job job = (Job) third;
    dispatcher.store.markFailed(events);
    dispatcher.store.scheduleNext(job, dispatcher.clock.getTime() + millis);
    return null;
  }

  public SendEventTask(String first, String second, long millis, Payload third) {
    this.first = first;
    this.second = second;
    this.millis = millis;
    this.third = third;
  }

  public SendEventTask(Dispatcher first, Iterable second, Job third, long millis) {
    this.first = first;
    this.second = second;
    this.third = third;
    this.millis = millis;
  }
}
