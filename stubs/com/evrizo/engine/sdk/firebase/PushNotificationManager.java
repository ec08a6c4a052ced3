// Stand-in for the native telephony engine (not in this project): reports a pushed call to the engine.
package com.evrizo.engine.sdk.firebase;

import android.app.Application;
import android.text.TextUtils;

import com.evrizo.engine.sdk.Engine;
import com.evrizo.engine.sdk.EngineFactory;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public final class PushNotificationManager {
    /** How long a pushed call may ring before it counts as missed. */
    static final int PENDING_CALL_MS = 30000;

    public interface PushHandler {
        void handlePush(Application application, RemoteMessage message);
    }

    private PushNotificationManager() {}

    /** Call pushes carry the id of the call. */
    public static boolean shouldHandlePush(RemoteMessage message) {
        return message != null && !TextUtils.isEmpty(message.getData().get("callId"));
    }

    public static PushHandler getHandler() {
        return (application, message) -> {
            Map<String, String> data = message.getData();
            Engine engine = EngineFactory.getInstance(application);
            engine.forceResume();
            engine.getCallService().reportPendingIncomingCallFromPushPayload(data.get("callId"), data.get("X-Evrizo-CTI-Call-ID"),
                    data.get("remotePartyDisplayName"), data.get("remotePartyDisplayNumber"), data.get("remotePartyId"), PENDING_CALL_MS);
        };
    }
}
