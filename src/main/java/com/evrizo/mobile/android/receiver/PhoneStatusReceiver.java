/*
 * The state extra is read only for logging. The start decision rests solely on
 * CallTransferManager.canShowNotification(), checked again on every broadcast.
 */
package com.evrizo.mobile.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrizo.mobile.android.CallTransferManager;
import com.evrizo.mobile.android.MidcallNotificationManager;

import logging.Logger;

/**
 * Broadcast receiver for phone state changes that starts the midcall manager when allowed.
 */
public class PhoneStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without extras log an empty state instead of failing on null.
        String state = ((intent.getExtras() != null) ? intent.getExtras().getString("state") : "");
        boolean canShowNotification = CallTransferManager.canShowNotification();

        Logger.debug("PhoneStatusReceiver", "intent action: " + intent.getAction() + " , state : " + state + " , " + canShowNotification);
        if (canShowNotification) {
            // start() is called on every qualifying broadcast, so several state changes during one
            // call can call it more than once.
            MidcallNotificationManager.getInstance().start();
            Logger.debug("PhoneStatusReceiver", "MidcallManager started");
        }
    }
}
