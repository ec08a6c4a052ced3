/*
 * Handles outgoing call broadcasts by first offering the dialled number to EvrizoCallsManager. If
 * the manager does not take the call and call setup is configured as anything other than "direct",
 * the native call is cancelled and CallbackCallActivity is opened with the number.
 */
package com.evrizo.mobile.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.ui.CallbackCallActivity;

import logging.Logger;

public class OutgoingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("OutgoingCallReceiver", intent.getAction());
        EvrizoCallsManager callsManager = EvrizoCallsManager.getInstance();
        String extraNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        boolean handled = callsManager.handleOutgoingCall(extraNumber, context);
        // CallSetup defaults to "direct", so when the key is absent an unhandled call goes ahead
        // as a normal native call.
        if (!handled && !MobileConfig.getInstance().getString(MobileConfig.Keys.CallSetup, "direct").equals("direct")) {
            // Cancel the native call and let the callback popup place it instead
            setResultData(null);
            Intent showCallbackCallPopupIntent = new Intent(context, CallbackCallActivity.class);
            // A receiver's context is not an Activity, so starting an activity from it requires
            // FLAG_ACTIVITY_NEW_TASK.
            showCallbackCallPopupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            showCallbackCallPopupIntent.putExtra("number", extraNumber);
            context.startActivity(showCallbackCallPopupIntent);
        }
    }
}
