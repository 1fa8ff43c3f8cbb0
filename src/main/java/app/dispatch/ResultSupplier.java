package app.dispatch;

import jobs.Job;

import sync.TaskQueue;

public final class ResultSupplier implements TaskQueue.Task {
  public final int kind;
  public final Dispatcher dispatcher;
  public final Job job;

  @Override
  public final Object call() {
    switch (kind) {
      case 0:
        // Kind 0 asks whether the job has pending work; any other kind loads it.
        return dispatcher.store.hasPending(job);
      default:
        return dispatcher.store.loadPending(job);
    }
  }

  public ResultSupplier(Dispatcher dispatcher, Job job, int kind) {
    this.kind = kind;
    this.dispatcher = dispatcher;
    this.job = job;
  }
}
