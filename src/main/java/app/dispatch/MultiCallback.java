package app.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import androidx.appcompat.widget.k_2;
import androidx.lifecycle.u_2;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.evlatra.cvr.home.HomeFragment;

import callbacks.FailureListener;

import completion.Completer;

import inject.Callbacks;
import inject.Provider;

import listeners.QueueListener;

import logging.DroppedEvent;

import results.PendingResult;

import review.ConfirmationReceiver;

import sync.TaskQueue;

import tasks.CompleteListener;
import tasks.ReviewTask;
import tasks.TaskListener;
import tasks.Tasks;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public final class MultiCallback implements TaskQueue.Task, Callbacks.Callback, FailureListener, CompleteListener {
  public final int kind;
  public final Object first;
  public final Object second;

  @Override
  public void onProvided(Provider instance) {
    Callbacks.Callback callback0 = (Callbacks.Callback) first;
    Callbacks.Callback callback1 = (Callbacks.Callback) second;
    // Both callbacks receive the same provider, first before second.
    callback0.onProvided(instance);
    callback1.onProvided(instance);
  }

  @Override
  public Object call() {
    switch (kind) {
      case 0: {
        Dispatcher dispatcher0 = (Dispatcher) first;
        Iterable iterable = (Iterable) second;
        dispatcher0.store.markSucceeded(iterable);
        return null;
      }
      default: {
        Dispatcher dispatcher1 = (Dispatcher) first;
        Map jobToJobIdMap = (Map) second;
        // Each entry maps a job key to its id, and every one is recorded as dropped for an invalid
        // payload.
        for (Map.Entry jobEntry : (Set<Map.Entry>) jobToJobIdMap.entrySet()) {
          dispatcher1.eventRecorder.recordDropped(
              ((Integer) jobEntry.getValue()).intValue(),
              DroppedEvent.Reason.INVALID_PAYLOD,
              (String) jobEntry.getKey());
        }
        return null;
      }
    }
  }

  @Override
  public void onComplete(ReviewTask task) {
    HomeFragment homeFragment = (HomeFragment) first;
    k_2 reviewManager = (k_2) second;
    // The review flow starts only on success while the fragment is still attached to an activity.
    if (task.isSuccessful() && homeFragment.isAdded()) {
      ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
      Activity activity = homeFragment.requireActivity();
      Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
      intent.putExtra("confirmation_intent", reviewInfo.a());
      intent.putExtra(
          "window_flags",
          activity.getWindow().getDecorView().getWindowSystemUiVisibility());
      // The wrapper receives the confirmation result; its task is read after starting the activity
      // so listeners can be attached.
      u_2 localReviewTaskWrapper = new u_2(8);
      intent.putExtra(
          "result_receiver",
          new ConfirmationReceiver(
              (Handler) reviewManager.h, localReviewTaskWrapper));
      activity.startActivity(intent);
      ReviewTask reviewTaskThatAwaitsUserConfirmation =
          (ReviewTask) localReviewTaskWrapper.b;
      QueueListener listener = new QueueListener(homeFragment);
      Executor executor = Tasks.EXECUTOR;
      reviewTaskThatAwaitsUserConfirmation.listeners.add(new TaskListener<>(executor, listener));
      // Flushing delivers the result at once if the task already finished before the listener was
      // added.
      reviewTaskThatAwaitsUserConfirmation.flushListeners();
    }
  }

  @Override
  public void onResult(Exception exception) {
    Completer completer = (Completer) first;
    PendingResult result = (PendingResult) second;
    // A non-null exception fails the completer; otherwise the pending result completes its source.
    if (exception != null) {
      completer.setException(exception);
    } else {
      completer.source.setResult(result);
    }
  }

  public MultiCallback(HomeFragment first, k_2 second) {
    kind = 4;
    this.first = first;
    this.second = second;
  }

  public MultiCallback(Completer first, PendingResult second) {
    kind = 3;
    this.first = first;
    this.second = second;
  }

  public MultiCallback(Dispatcher first, Iterable second) {
    kind = 0;
    this.first = first;
    this.second = second;
  }

  public MultiCallback(Dispatcher first, Map second) {
    kind = 1;
    this.first = first;
    this.second = second;
  }

  public MultiCallback(Callbacks.Callback first, Callbacks.Callback second) {
    kind = 2;
    this.first = first;
    this.second = second;
  }
}
