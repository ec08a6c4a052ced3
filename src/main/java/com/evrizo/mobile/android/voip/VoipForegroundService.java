/*
 * Keeps the process in the foreground while a call is up, with the call's notification (id 123882)
 * as its foreground notification. EngineManager sends it "...voip.startforeground" with the call id
 * and state text for every change of the call shown, and "...voip.stopforeground" when the last
 * call has ended.
 */
package com.evrizo.mobile.android.voip;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evrizo.mobile.android.NotificationHandler;

import logging.Logger;

public class VoipForegroundService extends Service {
    static final int NOTIFICATION_ID = 123882;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        Logger.debug("VoipForegroundService", "onStartCommand " + action);
        Notification notification = null;
        if ("com.evrizo.mobile.android.voip.startforeground".equals(action)) {
            String callState = intent.getStringExtra("callState");
            notification = NotificationHandler.INSTANCE.getVoipCallNotification(callState == null ? "" : callState,
                    intent.getStringExtra("callId"));
        }
        if (notification != null) {
            startForeground(NOTIFICATION_ID, notification);
        } else {
            // a stop request, or a call that has ended meanwhile
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
