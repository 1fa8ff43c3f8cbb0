/*
 * Packs five unrelated callback jobs into one class. Each constructor stores a kind tag and two
 * untyped operands, and each interface method casts those operands back to the types its matching
 * constructor took. The execute method runs as a synchronization-guard critical section: kind 0
 * records a batch success in the dispatcher's store, and kind 1 logs one dropped event per map
 * entry. The handle method chains two deferred handlers, onComplete continues an in-app review
 * flow, and onResult settles a completer. Every method assumes the operands came from its matching
 * constructor.
 */
package app.dispatch;

import android.app.Activity;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.evlatra.cvr.home.HomeFragment;

import callbacks.FailureListener;

import completion.Completer;

import listeners.QueueListener;

import results.PendingResult;

import java.util.Map;
import java.util.Set;

public final class MultiCallback implements SynchronizationGuard.CriticalSection, Deferred.DeferredHandler, FailureListener, OnCompleteListener {
  /**
   * Kind tag set by the constructor: 0 is a success batch, 1 a dropped-event map, 2 a handler
   * pair, 3 a completer, 4 a review flow. Only execute reads it.
   */
  public final int kind;
  public final Object first;
  public final Object second;

  @Override
  public void handle(Provider instance) {
    // Ignores kind and treats both operands as DeferredHandlers, as the kind 2 constructor stores
    // them. The same provider is passed to first, then to second.
    Deferred.DeferredHandler callback0 = (Deferred.DeferredHandler) first;
    Deferred.DeferredHandler callback1 = (Deferred.DeferredHandler) second;
    callback0.handle(instance);
    callback1.handle(instance);
  }

  @Override
  public Object execute() {
    // Any kind other than 0 takes the dropped-event branch, so the second operand must be the Map
    // stored by the kind 1 constructor.
    switch (kind) {
      case 0: {
        Dispatcher dispatcher0 = (Dispatcher) first;
        Iterable iterable = (Iterable) second;
        dispatcher0.store.recordSuccess(iterable);
        return null;
      }
      default: {
        Dispatcher dispatcher1 = (Dispatcher) first;
        Map jobToJobIdMap = (Map) second;
        // Each entry makes one recordLogEventDropped call with the invalid-payload reason. The
        // Integer value is unboxed as the first argument and the key is passed as the string. For
        // example, a map of "a" to 3 gives one call (3, reason, "a"). A null value fails on
        // unboxing.
        for (Map.Entry jobEntry : (Set<Map.Entry>) jobToJobIdMap.entrySet()) {
          dispatcher1.eventRecorder.recordLogEventDropped(
              ((Integer) jobEntry.getValue()).intValue(),
              LogEventDropped.Reason.INVALID_PAYLOD,
              (String) jobEntry.getKey());
        }
        return null;
      }
    }
  }

  @Override
  public void onComplete(Task task) {
    HomeFragment homeFragment = (HomeFragment) first;
    ReviewManager reviewManager = (ReviewManager) second;
    // Continues only when the request task succeeded and the fragment is still attached, because
    // requireActivity throws for a detached fragment. Otherwise nothing happens.
    if (task.isSuccessful() && homeFragment.isAdded()) {
      ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
      Activity activity = homeFragment.requireActivity();
      Task reviewTaskThatAwaitsUserConfirmation =
          reviewManager.launchReviewFlow(activity, reviewInfo);
      // QueueListener gets the fragment and runs when the launched review-flow task completes.
      QueueListener listener = new QueueListener(homeFragment);
      reviewTaskThatAwaitsUserConfirmation.addOnCompleteListener(listener);
    }
  }

  @Override
  public void onResult(Exception exception) {
    Completer completer = (Completer) first;
    PendingResult result = (PendingResult) second;
    // A non-null exception wins and the stored result is dropped. Only a null exception sets the
    // pending result on the completer's source.
    if (exception != null) {
      completer.setException(exception);
    } else {
      completer.source.setResult(result);
    }
  }

  public MultiCallback(HomeFragment first, ReviewManager second) {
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

  public MultiCallback(Deferred.DeferredHandler first, Deferred.DeferredHandler second) {
    kind = 2;
    this.first = first;
    this.second = second;
  }
}
