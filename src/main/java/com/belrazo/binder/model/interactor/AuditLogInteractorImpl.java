/*
 * Keeps one shared subscription to the current user's audit log and turns each pushed entry into
 * an AuditLogEvent for a single callback. Callers set the callback with init, then call subscribe,
 * which sends a SUBSCRIBE_USER_AUDIT_LOG long request keyed by a random id. Each pushed reply is
 * parsed by handleAuditLogEvent. cleanup sends the matching unsubscribe request under the same id,
 * unregisters the listener and clears the id, so subscribe can start again later.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class AuditLogInteractorImpl implements AuditLogInteractor {

    private static final String LOG_TAG = "AuditLogInteractorImpl";

    /**
     * Created lazily by getInstance and shared by all callers, so the callback and subscription id
     * are global state.
     */
    private static AuditLogInteractorImpl instance;

    private MxBinderSdk binderSdk = SdkFactory.getBinderSdk();
    private OnAuditLogCallback logCallback;
    private String subscriptionId;

    /**
     * The second null check inside the lock keeps two threads that both saw null from each
     * creating an instance.
     */
    public static AuditLogInteractorImpl getInstance() {
        if (instance == null) {
            synchronized (MyProfileInteractorImpl.class) {
                if (instance == null) {
                    instance = new AuditLogInteractorImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void cleanup() {
        // Does nothing when no subscription is active. The unsubscribe request reuses the
        // subscription id and the user id, and it passes no response listener.
        if (!StringUtils.isEmpty(subscriptionId)) {
            Log.i(LOG_TAG, "cleanup");
            JsonRequest req = new JsonRequest("UNSUBSCRIBE_USER_AUDIT_LOG");
            req.setRequestId(subscriptionId);
            req.setObjectId(binderSdk.getUserId());
            binderSdk.sendRequest(req, null);
            binderSdk.unregisterSubscribeListener(subscriptionId);
            subscriptionId = null;
        }
    }

    @Override
    public void init(OnAuditLogCallback logCallback) {
        // Replaces any earlier callback; only the latest one gets events.
        this.logCallback = logCallback;
    }

    @Override
    public void subscribe() {
        // Subscribing again while an id is held does nothing, so there is at most one live
        // audit-log subscription.
        if (StringUtils.isEmpty(subscriptionId)) {
            subscriptionId = UUID.randomUUID().toString();
            JsonRequest req = new JsonRequest("SUBSCRIBE_USER_AUDIT_LOG");
            req.setRequestId(subscriptionId);
            req.setObjectId(binderSdk.getUserId());
            binderSdk.registerSubscribeListener(subscriptionId, new MxBinderSdk.OnSubscribeListener() {
                // The initial reply to the subscribe request is ignored; only pushed entries reach
                // handleAuditLogEvent.
                @Override
                public void onExecute(JsonResponse response, String failureMsg) {

                }

                @Override
                public void onResponse(JsonResponse response, String failureMsg) {
                    handleAuditLogEvent(response);
                }
            });
            Log.i(LOG_TAG, "subscribe: req={}", req);
            binderSdk.sendLongRequest(req);
        }
    }

    /**
     * Replies with a non-success code, no data or no "audit_log" entry are dropped without telling
     * the callback.
     */
    private void handleAuditLogEvent(JsonResponse resp) {
        if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            JsonResponseData respData = resp.getDatas();
            if (respData != null) {
                JsonResponseData dataAuditLog = respData.dataWithKey("audit_log");
                if (dataAuditLog != null) {
                    Map<String, String> map = new HashMap<>();
                    int action_id = dataAuditLog.intValueWithKey("action_id");
                    String binderId = dataAuditLog.stringValueWithKey("board_id");
                    long feedId = dataAuditLog.longValueWithKey("feed_id");

                    JsonResponseData dataExtra = dataAuditLog.dataWithKey("extra_info");
                    if (dataExtra != null) {
                        List<String> keys = dataExtra.getKeys();
                        if (keys != null) {
                            // Only non-empty string values are copied. For example, extra_info
                            // {a:"x", b:""} yields a map holding only a="x", so a missing key and
                            // an empty value look the same.
                            for (String key : keys) {
                                String value = dataExtra.stringValueWithKey(key);
                                if (!StringUtils.isEmpty(value))
                                    map.put(key, value);
                            }
                        }
                    }
                    AuditLogEvent logEvent = new AuditLogEvent();
                    logEvent.actionId = action_id;
                    logEvent.binderId = binderId;
                    logEvent.feedId = feedId;
                    logEvent.extraInfo = map;

                    // A null callback means events are parsed and then discarded.
                    if (logCallback != null) {
                        logCallback.onLogEvent(logEvent);
                    }
                }
            }
        }
    }
}
