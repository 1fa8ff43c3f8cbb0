package app.dispatch;

import jobs.Job;

import sync.TaskQueue;

public final class RetryTask implements TaskQueue.Task {
  public final Dispatcher dispatcher;
  public final Job job;
  public final int attempt;

  public RetryTask(Dispatcher dispatcher, Job job, int attempt) {
    this.dispatcher = dispatcher;
    this.job = job;
    this.attempt = attempt;
  }

  @Override
  public final Object call() {
    // Reschedules the job with the next attempt number; the task returns no result.
    dispatcher.scheduler.schedule(job, attempt + 1);
    return null;
  }
}
