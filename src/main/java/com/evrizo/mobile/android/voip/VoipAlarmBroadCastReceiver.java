/*
 * The alarm that FirebaseMessageReceiver sets about 100 ms after a VoIP push when the device dozes
 * and no wake lock could be held: it wakes the telephony engine so the incoming call reaches it.
 * The intent carries "triggerTime", when the alarm was set.
 */
package com.evrizo.mobile.android.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrizo.mobile.android.EvrizoApplication;

import logging.Logger;
import voip.EngineManager;

public class VoipAlarmBroadCastReceiver extends BroadcastReceiver {
    private static final String TAG = "VoipAlarmBroadCastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        long triggerTime = intent.getLongExtra("triggerTime", System.currentTimeMillis());
        Logger.debug(TAG, "alarm after " + (System.currentTimeMillis() - triggerTime) + " ms");
        EngineManager engineManager = EvrizoApplication.requireInstance().getEngineManager();
        if (engineManager != null && engineManager.getEngineInstance() != null) {
            engineManager.getEngineInstance().forceResume();
        }
    }
}
