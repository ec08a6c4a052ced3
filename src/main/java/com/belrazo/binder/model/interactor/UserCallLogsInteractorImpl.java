/*
 * Keeps a cache of call-log objects for one user and sends list, create, update and delete
 * requests for that user's call logs through the binder SDK. `init` must run first, because almost
 * every request reads `currentUser`'s object id. `subscribeCallLogs` registers a listener under a
 * fresh id and sends a long subscribe request. That listener's `onExecute` results go to the
 * caller as a full list through `handleCallLogsResponse`. Its `onResponse` pushes are sorted by
 * `handleCallLogsUpdate` into ADD, UPDATE and DELETE batches for the `OnUserCallLogCallback`. The
 * one-shot retrieve and the subscription fill the same cache, so one id keeps mapping to one
 * `UserCallLog` instance.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserCallLog;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class UserCallLogsInteractorImpl implements UserCallLogsInteractor {
    private static final String TAG = UserCallLogsInteractorImpl.class.getSimpleName();
    /**
     * Cache keyed by call-log id, filled by both response handlers, trimmed by DELETE pushes and
     * emptied by cleanup; `clearLogs` and `handleCallLogsResponse` lock on it.
     */
    private final Map<String, UserCallLog> callLogs = new HashMap<>();
    private UserObject currentUser;
    private MxBinderSdk binderSdk;
    private OnUserCallLogCallback listener;
    /**
     * Id of the active subscription, or null when there is none; it is also the request id of the
     * long request, which ties the request to the listener registered under the same id.
     */
    private String subscribeId;

    public UserCallLogsInteractorImpl() {
        this.binderSdk = SdkFactory.getBinderSdk();
    }

    /**
     * Callers that get false return without touching their callback, so a caller may never hear
     * back when `init` was skipped or given a null user.
     */
    private boolean checkUserValid() {
        if (currentUser == null) {
            Log.w(TAG, "checkUserValid: current user object is null!");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void init(UserObject user, OnUserCallLogCallback newListener) {
        // Only stores the references; nothing is fetched until a retrieve or subscribe call.
        this.currentUser = user;
        this.listener = newListener;
    }

    @Override
    public void cleanup() {
        // Unsubscribing comes before clearing so the subscription listener is unregistered by the
        // time the cache is emptied; the listener is nulled last, which makes later update
        // handling skip notifications.
        unsubscribeCallLogs();
        callLogs.clear();
        listener = null;
    }

    @Override
    public void retrieveCallLogs(Interactor.Callback<List<UserCallLog>> resultCallback) {
        // One-shot list request without the subscribe flag; its result runs through the same
        // handler as a subscription's `onExecute`, so the returned objects are the cached
        // instances.
        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(currentUser.getObjectId());
        request.addDataItem("property", "call_logs");

        Log.i(TAG, "subscribeCallLogs: req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String message) {
                handleCallLogsResponse(response, resultCallback);
            }
        });
    }

    @Override
    public void subscribeCallLogs(Interactor.Callback<List<UserCallLog>> resultCallback) {
        if (!checkUserValid()) {
            return;
        }
        // Calling subscribe again drops the previous subscription first, so at most one
        // `subscribeId` is registered at a time.
        unsubscribeCallLogs();
        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        subscribeId = UUID.randomUUID().toString();
        // The listener is registered under `subscribeId` before `sendLongRequest` below, so it is
        // already in place when the request goes out.
        binderSdk.registerSubscribeListener(subscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String message) {
                // The full list is delivered to this call's `resultCallback`.
                handleCallLogsResponse(response, resultCallback);
            }

            @Override
            public void onResponse(JsonResponse response, String message) {
                // Incremental changes go to the listener given to `init`, not to `resultCallback`.
                handleCallLogsUpdate(response);
            }
        });

        // Reusing `subscribeId` as the request id matches this long request to the listener
        // registered above.
        req.setRequestId(subscribeId);
        req.setObjectId(currentUser.getObjectId());
        req.setSubscribe(true);
        req.addDataItem("property", "call_logs");

        Log.i(TAG, "subscribeCallLogs: req={}", req);
        binderSdk.sendLongRequest(req);
    }

    @Override
    public void clearLogs() {
        // Sends one delete per cached log with a null callback and leaves the map itself
        // unchanged; entries leave the cache only when DELETE pushes arrive. An empty cache sends
        // nothing.
        synchronized (callLogs) {
            Set<Map.Entry<String, UserCallLog>> entrys = callLogs.entrySet();
            if (entrys != null) {
                for (Map.Entry<String, UserCallLog> entry : entrys) {
                    deleteCallLog(entry.getValue(), null);
                }
            }
        }
    }

    @Override
    public void createCallLog(CallLogParam param, final Interactor.Callback<UserCallLog> resultCallback) {
        // A null param returns without calling `resultCallback`.
        if (param == null) {
            Log.w(TAG, "createCallLog: <param> cannot be null!");
            return;
        }

        JsonRequest request = new JsonRequest("USER_CREATE_CALL_LOG");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(currentUser.getObjectId());

        // required for parameters
        request.addDataItem("call_type", param.callType);
        request.addDataItem("call_status", param.callStatus);
        request.addDataItem("call_client_type", param.clientType);

        // optional parameters
        if (!StringUtils.isEmpty(param.meetBinderId)) {
            request.addDataItem("board_id", param.meetBinderId);
        }
        if (!StringUtils.isEmpty(param.meetId)) {
            request.addDataItem("session_key", param.meetId);
        }
        if (!StringUtils.isEmpty(param.peerUserId)) {
            request.addDataItem("peer_user_id", param.peerUserId);
        }
        // `peer_client_type` is always sent, unlike the string fields around it, which are skipped
        // when empty.
        request.addDataItem("peer_client_type", param.peerClientType);
        if (!StringUtils.isEmpty(param.peerSipAddress)) {
            request.addDataItem("peer_sip_address", param.peerSipAddress);
        }

        Log.i(TAG, "createCallLog: req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String message) {
                // A null response ends here without calling `resultCallback`.
                if (response == null) {
                    Log.w(TAG, "onResponse: no response content!");
                    return;
                }
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    UserCallLog obj = null;
                    JsonResponseData jsonData = response.getDatas();
                    // On success without data the callback receives null. The new object holds
                    // only the id and the user's object id and is not put into `callLogs`, so a
                    // later ADD push for that id creates a separate cached instance.
                    if (jsonData != null) {
                        String callLogId = jsonData.stringValueWithKey("call_log_id");
                        obj = new UserCallLog();
                        obj.setObjectId(currentUser.getObjectId());
                        obj.setId(callLogId);
                    }

                    if (resultCallback != null) {
                        resultCallback.onCompleted(obj);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void updateCallLog(UserCallLog log, int callStatus, Interactor.Callback<Void> resultCallback) {
        if (log == null) {
            Log.w(TAG, "updateCallLog: <log> cannot be null!");
            return;
        }

        if (!checkUserValid()) {
            return;
        }

        // set call status into the call log.
        JsonRequest request = new JsonRequest("USER_UPDATE_CALL_LOG");
        request.setRequestId(UUID.randomUUID().toString());
        // The item id selects the log, while the object id selects the owning user.
        request.setItemId(log.getId());
        request.setObjectId(currentUser.getObjectId());
        request.addDataItem("call_status", callStatus);
        request.addDataItem("call_client_type", 10);
        Log.i(TAG, "updateCallLog: req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String message) {
                Log.i(TAG, "updateCallLog: response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (resultCallback != null) {
                        resultCallback.onCompleted(null);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    private void unsubscribeCallLogs() {
        // When no subscription is active this does nothing, so repeated calls after the first have
        // no effect.
        if (!StringUtils.isEmpty(subscribeId)) {
            binderSdk.unregisterSubscribeListener(subscribeId);
            subscribeId = null;
        }
    }

    @Override
    public void updateCallLog(UserCallLog log, int callStatus, String meetId, String meetBinderId, Interactor.Callback<Void> resultCallback) {
        if (log == null) {
            Log.w(TAG, "updateCallLog: <log> cannot be null!");
            return;
        }

        if (!checkUserValid()) {
            return;
        }

        // set call status into the call log.
        JsonRequest request = new JsonRequest("USER_UPDATE_CALL_LOG");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(log.getId());
        request.setObjectId(currentUser.getObjectId());
        request.addDataItem("call_status", callStatus);
        if (!StringUtils.isEmpty(meetBinderId)) {
            request.addDataItem("board_id", meetBinderId);
        }
        if (!StringUtils.isEmpty(meetId)) {
            request.addDataItem("session_key", meetId);
        }
        request.addDataItem("call_client_type", 10);
        Log.i(TAG, "updateCallLog: req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String message) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (resultCallback != null) {
                        resultCallback.onCompleted(null);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void deleteCallLog(UserCallLog log, final Interactor.Callback<Void> resultCallback) {
        if (log == null) {
            Log.w(TAG, "deleteCallLog: <log> cannot be null!");
            return;
        }

        JsonRequest request = new JsonRequest("USER_DELETE_CALL_LOG");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(currentUser.getObjectId());
        request.addDataItem("call_log_id", log.getId());

        Log.i(TAG, "deleteCallLog: req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String message) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (resultCallback != null) {
                        resultCallback.onCompleted(null);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }


    /**
     * Sorts one pushed change set into three lazily created lists, then notifies created, updated
     * and deleted in that order, each only when non-empty. Example: items (a, ADD), (b, UPDATE)
     * with b uncached, and (c, DELETE) with c cached give `onUserCallLogsCreated`([a]), no update
     * call, and `onUserCallLogsDeleted`([c]). Unknown operations and non-success responses are
     * ignored.
     */
    private void handleCallLogsUpdate(JsonResponse response) {
        if (response == null) {
            Log.w(TAG, "handleCallLogsUpdate(), no response content!");
            return;
        }

        if (!checkUserValid()) {
            return;
        }

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            JsonResponseData jsonData = response.getDatas();
            List<UserCallLog> addedCallLogs = null;
            List<UserCallLog> deletedCallLogs = null;
            List<UserCallLog> updatedCallLogs = null;
            if (jsonData != null) {
                List<JsonResponseData> informationList = jsonData.datasWithKey("call_logs");
                if (informationList != null) {
                    for (JsonResponseData info : informationList) {
                        String id = info.stringValueWithKey("id");
                        String operation = info.stringValueWithKey("operation");
                        if ("ADD".equals(operation)) {
                            // An ADD for an id already cached reuses that instance, so holders of
                            // the object keep the same reference.
                            UserCallLog obj = callLogs.get(id);
                            if (obj == null) {
                                obj = new UserCallLog();
                                obj.setId(id);
                                obj.setObjectId(currentUser.getObjectId());
                                callLogs.put(id, obj);
                            }

                            if (addedCallLogs == null) {
                                addedCallLogs = new ArrayList<>();
                            }
                            addedCallLogs.add(obj);
                        } else if ("UPDATE".equals(operation)) {
                            // UPDATE only reports the cached object, leaving it unmodified; ids
                            // not in the cache are dropped.
                            UserCallLog obj = callLogs.get(id);
                            if (obj != null) {
                                if (updatedCallLogs == null) {
                                    updatedCallLogs = new ArrayList<>();
                                }

                                updatedCallLogs.add(obj);
                            }
                        } else if ("DELETE".equals(operation)) {
                            // `remove` returns null for ids that were never cached, so deletes of
                            // unknown logs are not reported.
                            UserCallLog obj = callLogs.remove(id);
                            if (obj != null) {
                                if (deletedCallLogs == null) {
                                    deletedCallLogs = new ArrayList<>();
                                }
                                deletedCallLogs.add(obj);
                            }
                        }
                    }
                }
            }

            // With no listener, as before `init` or after `cleanup`, the cache still changes but
            // nobody is told.
            if (listener != null) {
                if (addedCallLogs != null && !addedCallLogs.isEmpty()) {
                    listener.onUserCallLogsCreated(addedCallLogs);
                }

                if (updatedCallLogs != null && !updatedCallLogs.isEmpty()) {
                    listener.onUserCallLogsUpdated(updatedCallLogs);
                }

                if (deletedCallLogs != null && !deletedCallLogs.isEmpty()) {
                    listener.onUserCallLogsDeleted(deletedCallLogs);
                }
            }
        }
    }

    /**
     * Builds the caller's list in response order, reusing cached instances and caching new ones.
     * The callback gets null when the data or its `call_logs` key is missing, and `onError` on a
     * failure code. A null response calls nothing.
     */
    private void handleCallLogsResponse(JsonResponse response, Interactor.Callback<List<UserCallLog>> callback) {
        if (response == null) {
            Log.w(TAG, "handleCallLogsResponse: no response content!");
            return;
        }

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            JsonResponseData jsonData = response.getDatas();
            List<UserCallLog> callLogs = null;
            if (jsonData != null) {
                List<JsonResponseData> informationList = jsonData.datasWithKey("call_logs");
                if (informationList != null) {
                    callLogs = new ArrayList<>();
                    synchronized (this.callLogs) {
                        for (JsonResponseData info : informationList) {
                            String id = info.stringValueWithKey("id");
                            UserCallLog obj = this.callLogs.get(id);
                            if (obj == null) {
                                obj = new UserCallLog();
                                obj.setId(id);
                                // New entries take their object id from
                                // `MyProfileInteractorImpl`'s current user instead of the
                                // `currentUser` field.
                                obj.setObjectId(MyProfileInteractorImpl.getInstance().getCurrentUser().getObjectId());
                                this.callLogs.put(id, obj);
                            }
                            callLogs.add(obj);
                        }
                    }
                }
            }

            if (callback != null) {
                callback.onCompleted(callLogs);
            }
        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }
}
