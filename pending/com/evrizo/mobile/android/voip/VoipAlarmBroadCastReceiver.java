/*
 * Woken by the alarm that FirebaseMessageReceiver sets when a VoIP push arrives in doze and no wake
 * lock could be held: it holds the CPU for 10 s so that the engine can take the incoming call.
 */
package com.evrizo.mobile.android.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.concurrent.TimeUnit;

import logging.Logger2;

public class VoipAlarmBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.info("VoipAlarmBroadCastReceiver", "alarm for the push at " + intent.getLongExtra("triggerTime", 0L));
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "voipapp:incomingCallAlarmWakeLock")
                    .acquire(TimeUnit.SECONDS.toMillis(10));
        }
    }
}
