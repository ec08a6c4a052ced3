/*
 * Tracks who joins and leaves a meeting and how it ends, through a long-lived subscription keyed
 * by the binder's session key. The required order is init, then subscribe, then unsubscribe or
 * cleanup. subscribe registers a listener under a new request id and only then sends the long
 * request. Pushed responses are split into "rosters" entries and "event" entries and dispatched to
 * the OnMeetStatusCallback. The requestId field is the shared state: it is non-null while a
 * subscription is active and is reused to cancel it.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class MeetStatusInteractorImpl implements MeetStatusInteractor {
    private static final String TAG = MeetStatusInteractorImpl.class.getSimpleName();

    private MxBinderSdk sdk;
    /**
     * Held for dispatch; it may be null, and every callback call checks for that first.
     */
    private OnMeetStatusCallback callback;

    private UserBinder binder;

    /**
     * The id under which the subscription listener is registered. The unsubscribe request reuses
     * it, and it is reset to null afterwards.
     */
    private String requestId;

    public MeetStatusInteractorImpl() {
        this.sdk = SdkFactory.getBinderSdk();
    }

    /**
     * Must run before subscribe or unsubscribe, because both read the binder's session key.
     */
    @Override
    public void init(UserBinder binder, OnMeetStatusCallback callback) {
        this.binder = binder;
        this.callback = callback;
    }

    /**
     * Teardown only ends the subscription. The stored binder and callback are left in place.
     */
    @Override
    public void cleanup() {
        unsubscribe();
    }

    /**
     * The listener is registered before sendLongRequest, so no pushed response for this id can
     * arrive without a handler.
     */
    @Override
    public void subscribe() {
        JsonRequest request = new JsonRequest("SUBSCRIBE_MEET_JOIN_STATUS");
        requestId = UUID.randomUUID().toString();
        request.setRequestId(requestId);
        request.addDataItem("meet_key", binder.getSessionKey());
        Log.i(TAG, "subscribe(), req={}", request);
        sdk.registerSubscribeListener(requestId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // Responses other than SUCCESS, and SUCCESS responses without data, produce no
                // callback.
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData datas = response.getDatas();
                    if (datas != null) {
                        List<JsonResponseData> rosters = datas.datasWithKey("rosters");
                        if (rosters != null) {
                            for (JsonResponseData roster : rosters) {
                                String id = roster.stringValueWithKey("id");
                                String op = roster.stringValueWithKey("operation");
                                // A SessionRoster is built for every entry, but only the
                                // operations "ADD" and "DELETE" reach the callback. Any other
                                // operation is ignored.
                                SessionRoster sr = new SessionRoster(sdk, binder.getBinderId(), id);
                                if ("ADD".equals(op)) {
                                    if (callback != null)
                                        callback.onUserRosterEnter(sr);
                                } else if ("DELETE".equals(op)) {
                                    if (callback != null)
                                        callback.onUserRosterLeft(sr);
                                }
                            }
                        }

                        List<JsonResponseData> events = datas.datasWithKey("event");
                        if (events != null) {
                            for (JsonResponseData event : events) {
                                String name = event.stringValueWithKey("name");
                                // Only three event names are mapped to callbacks. Other names are
                                // ignored.
                                if ("MEET_STATUS_USER_NOT_JOINED".equals(name)) {
                                    if (callback != null)
                                        callback.onUserNotJoin();
                                } else if ("MEET_ENDED".equals(name)) {
                                    if (callback != null)
                                        callback.onMeetEnded();
                                } else if ("MEET_STATUS_USER_DID_DECLINED".equals(name)) {
                                    if (callback != null)
                                        callback.onUserDeclined();
                                }
                            }
                        }
                    }
                }
            }

            // Left empty, so nothing happens for execute notifications.
            @Override
            public void onExecute(JsonResponse response, String requestId) {

            }
        });
        sdk.sendLongRequest(request);
    }

    /**
     * The isEmpty guard makes this a no-op when subscribe was never called or the subscription was
     * already cancelled, so cleanup can run more than once.
     */
    @Override
    public void unsubscribe() {
        if (!StringUtils.isEmpty(requestId)) {
            JsonRequest request = new JsonRequest("UNSUBSCRIBE_MEET_JOIN_STATUS");
            request.setRequestId(requestId);
            request.addDataItem("meet_key", binder.getSessionKey());
            // A null listener means the unsubscribe result is never observed. The local listener
            // is removed right away regardless.
            sdk.sendRequest(request, null);
            sdk.unregisterSubscribeListener(requestId);
            requestId = null;
        }
    }
}
