/*
 * Runs the live-view start sequence for a LiveviewFragment. When the device connection reports
 * true, it starts recording; once that task is done it schedules the stream start and then
 * forwards the stored event. When not connected, it forwards the event at once. Each handle call
 * overwrites the stored parent and event, which the later callbacks read.
 */
package com.evlatra.cvr.BottomNavigation.liveviewtag.callback;

import android.content.Context;
import android.os.Handler;

import com.evlatra.cvr.BottomNavigation.liveviewtag.LiveviewFragment;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.event.Event;
import com.evlatra.cvr.home.task.StartRecordingTask;
import com.evlatra.cvr.utility.AppUtils;

public class LiveStartRecording {
    private LiveviewFragment parent;
    private Event event;

    public LiveStartRecording() {
    }

    public void handle(LiveviewFragment parent, Event event) {
        this.parent = parent;
        this.event = event;
        if (isConnected()) {
            startRecording();
        } else {
            handleEvent();
        }
    }

    // start recording
    private void startRecording() {
        newStartRecording().execute();
    }

    private void startStreaming() {
        postStartStreaming();
    }

    private StartRecordingTask newStartRecording() {
        return new StartRecordingTask(getContext()) {
            @Override
            public void onDone() {
                // Streaming is only scheduled here, so the event is forwarded before playback
                // begins.
                LiveStartRecording.this.startStreaming();
                LiveStartRecording.this.handleEvent();
            }
        };
    }

    /**
     * After 3000 ms, and only if still in live view, the main stream opens. If a sub camera is
     * connected, its stream on port 8192 at the sub camera IP opens next.
     */
    private void postStartStreaming() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MultiAction.isLiveView()) {
                    parent.onLiving(AppUtils.getLiveStreamPath());
                    if (AppUtils.isSubCamConnected()) {
                        String subCamIP = AppApplication.getInstance().getDualCam().getSubCamIP();
                        parent.onLiving("http://" + subCamIP + ":8192");
                    }
                }
            }
        }, 3000);
    }

    private void handleEvent() {
        parent.onEventChanged(event);
    }

    private boolean isConnected() {
        return AppApplication.getInstance().getConnection().value();
    }

    private Context getContext() {
        return parent.getContext();
    }


}
