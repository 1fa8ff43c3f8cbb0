/*
 * Carries camera events onto this Handler's thread. sendEventMessage tags each Event as MAIN_CAM
 * or SUB_CAM by comparing the sender ip with AppConst.NOVATEK_IP, then posts it. handleMessage
 * decodes the Event and calls the matching listener. Disconnect and unconnect events first trigger
 * cleanup: the main camera disconnects through AppApplication, and any other ip resets the sub
 * camera IP.
 */
package com.evlatra.cvr.event;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evlatra.cvr.application.AppApplication;

public class EventHandler extends Handler {

    private static final int MAIN_CAM = 1;
    private static final int SUB_CAM  = 2;

    private Context context;

    private OnEventListener listener;
    private OnSubCamEventListener subCamListener;

    public EventHandler(Context context) {
        this.context = context;
    }

    public Context getContext() { return context; }

    public void setOnEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    public void setOnSubCamEventListener(OnSubCamEventListener subCamListener) {
        this.subCamListener = subCamListener;
    }

    public void sendEventMessage(String ip, Event event) {

        // Cleanup runs before the message is queued, so listeners see the event only after
        // disconnectToDevice or resetSubCamIP has run. ip must not be null, since ip.equals is
        // called on it.
        if(notConnectToDevice(event)) {
            if(ip.equals(app.device.AppConst.NOVATEK_IP)) {
                disconnectToDevice();
            } else {
                AppApplication.getInstance().getDualCam().resetSubCamIP();
            }
        }

        Message message = new Message();

        // For example, DEVICE_UNCONNECT from an ip other than NOVATEK_IP resets the sub camera IP
        // and arrives with arg1 = 2.
        if(ip.equals(app.device.AppConst.NOVATEK_IP)) {
            message.arg1 = MAIN_CAM;

        } else {
            message.arg1 = SUB_CAM;
        }

        // The ordinal travels as what and is decoded by Event.get, so the sender and the receiver
        // depend on the same constant order.
        message.what = event.ordinal();
        sendMessage(message);
    }

    @Override
    public void handleMessage(Message message) {

        Event event = Event.get(message.what);

        onEventChanged(message.arg1, event);

    }

    /**
     * A camId other than 1 or 2 is ignored, and a null listener drops the event. The listener
     * field is read at handling time, so one set after posting still receives the event.
     */
    private void onEventChanged(int camId, Event event){

        if(camId == MAIN_CAM){
            if(listener == null) {
                return;
            }

            listener.onEventChanged(event);


        } else if (camId == SUB_CAM) {
            if(subCamListener == null) {
                return;
            }

            subCamListener.onSubCamEventChanged(event);

        }
    }

    private boolean notConnectToDevice(Event event) {
        return event.isDeviceDisconnect() || event.isDeviceUnconnect();
    }

    private void disconnectToDevice() {
        AppApplication.getInstance().disconnectToDevice();
    }
}
