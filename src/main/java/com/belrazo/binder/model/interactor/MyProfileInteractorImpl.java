/*
 * Keeps the signed-in user's profile state behind one process-wide instance and turns SDK pushes
 * into listener callbacks. Two long-lived subscriptions feed it: user events go to
 * handleUserUpdated, and the user's tag list goes to loadTags and then applyTagChanges. Most
 * other methods build a JsonRequest with a fresh UUID, usually aimed at the current user id, send
 * it through MxBinderSdk, and map the one response to onCompleted or onError. Read accessors
 * either delegate to a lazily rebuilt Me object or read properties straight from the SDK. Shared
 * subscription state lets release() undo what subscribe() and subscribeMeetRoom() set up.
 */
package com.belrazo.binder.model.interactor;

import android.text.TextUtils;

import com.belrazo.binder.model.DownloadAdapter;
import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds three kinds of shared state: subscription bookkeeping (subscribed, subscribeRequestIds,
 * meetRoomRequestIds), the listener list, and caches (currentUser, tags, dataUpgradeStatus).
 * Listener-list access goes through the instance monitor; the other collections are used without
 * locking.
 */
public class MyProfileInteractorImpl implements MyProfileInteractor {
    private final static String TAG = "MyProfileInteractorImpl";

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads. It is set back to null by release(), so the next getInstance builds a new
     * instance with fresh state.
     */
    private static volatile MyProfileInteractor instance;
    /**
     * Set to true before the subscription requests go out and back to false in unsubscribe. It
     * stops repeated subscribe() calls, such as the one made on every getInstance, from opening
     * duplicate streams.
     */
    private boolean subscribed;

    private MxBinderSdk sdk;
    /**
     * Profile listeners, kept free of duplicates by addMyProfileCallback. Every read and write
     * happens under the instance monitor: add, remove and release are synchronized methods, and
     * the notify loops lock this.
     */
    private List<MyProfileInteractor.OnMyProfileCallback> callbacks;
    /**
     * Request ids of the user subscription and the tag subscription, in the order they were
     * registered. Both are later ended the same way by unsubscribe().
     */
    private List<String> subscribeRequestIds;

    /**
     * Cached Me for the current SDK user id. getCurrentUser replaces it when the id changes, and
     * the download methods need it to be non-null.
     */
    private Me currentUser;
    /**
     * Callbacks from createOrg and acceptOrgInvitation whose requests succeeded before the user
     * had an org id. They are completed and cleared when a SUBCRIBE_ORG_CHANGED event arrives in
     * handleUserUpdated.
     */
    private List<Interactor.Callback<Void>> pendingOrgCallbacks = new ArrayList<>();

    /**
     * Tag cache keyed by tag id. The map is a LinkedHashMap, so getTags and getUCDeviceIdentifier
     * see tags in the order they were first inserted.
     */
    private HashMap<String, MxTag> tags;

    /**
     * Starts at NONE. It only moves to UPGRADING or UPGRADE_COMPLETED when the matching user
     * events arrive; nothing here resets it.
     */
    private MyProfileInteractor.DataUpgradeStatus dataUpgradeStatus = MyProfileInteractor.DataUpgradeStatus.NONE;

    //map of key: meetengSessionKey, value: request id.
    private Map<String, String> meetRoomRequestIds;

    // Session key of the personal meet room last subscribed through subscribeMeetRoom.
    private String personalMeetKey;

    /**
     * Lazily creates the single instance under a class lock, with a second null check inside the
     * lock so two racing threads cannot both construct one. The constructor already subscribes;
     * the extra subscribe() below is a cheap no-op once subscribed.
     */
    public static MyProfileInteractor getInstance() {
        if (instance == null) {
            synchronized (MyProfileInteractorImpl.class) {
                if (instance == null) {
                    instance = new MyProfileInteractorImpl();
                }
            }
        }

        // Called on every access, outside the lock, so an instance built while the SDK user id was
        // still empty starts its subscriptions once an id is available.
        instance.subscribe();

        return instance;
    }

    /**
     * Private, so instances only come from getInstance. The SDK handle is fetched once and kept
     * for the instance's lifetime.
     */
    private MyProfileInteractorImpl() {
        sdk = SdkFactory.getBinderSdk();

        Log.d(TAG, "MyProfileInteractorImpl: current user id = {}", sdk.getUserId());

        // The collections must exist before subscribe() runs at the end of the constructor,
        // because subscribeUser and subscribeTags add request ids to subscribeRequestIds.
        callbacks = new ArrayList<>();
        subscribeRequestIds = new ArrayList<>();
        tags = new LinkedHashMap<>();
        //map of key: meetengSessionKey, value: request id.
        meetRoomRequestIds = new HashMap<>();
        // Subscribes immediately when a user id is already known; otherwise the next getInstance
        // call tries again.
        subscribe();
    }

    /**
     * Opens both subscriptions only when the SDK has a non-empty user id and this instance is not
     * already subscribed. The flag is set first, so a re-entrant call made while the requests are
     * being built does nothing.
     */
    @Override
    public void subscribe() {
        Log.d(TAG, "subscribe: mIsSubscribed={}", subscribed);
        if (!StringUtils.isEmpty(sdk.getUserId()) && !subscribed) {
            subscribed = true;
            subscribeUser();
            subscribeTags();
        } else {
            // Also reached when already subscribed, so this warning alone does not show that the
            // user id is empty.
            Log.w(TAG, "subscribe: user id is empty!");
        }
    }

    /**
     * Ends every stored subscription the same way: it sends UNSUBSCRIBE_USER with the stored
     * request id and no response listener, then drops the SDK listener for that id. This covers
     * the tag subscription too. Clearing the list and the flag lets a later subscribe() start from
     * scratch.
     */
    private void unsubscribe() {
        Log.d(TAG, "unsubscribe");
        subscribed = false;
        for (String requestId : subscribeRequestIds) {
            if (StringUtils.isNotEmpty(requestId)) {
                // send unsubscribe request.
                JsonRequest request = new JsonRequest("UNSUBSCRIBE_USER");
                request.setRequestId(requestId);
                sdk.sendRequest(request, null);
                sdk.unregisterSubscribeListener(requestId);
            }
        }
        subscribeRequestIds.clear();
    }

    /**
     * Opens the long-lived subscription on the current user object. The listener is registered
     * under the request id before the request is sent, so the first push cannot arrive without a
     * handler. Only onResponse pushes are processed, and each one is passed to handleUserUpdated;
     * onExecute is left empty.
     */
    private void subscribeUser() {
        //send subscribe request.
        JsonRequest request = new JsonRequest("SUBSCRIBE_USER");
        String requestId = UUID.randomUUID().toString();
        MxBinderSdk.OnSubscribeListener subscribeListener = new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String s) {

            }

            @Override
            public void onResponse(final JsonResponse response, final String s) {
                handleUserUpdated(response);
            }
        };

        sdk.registerSubscribeListener(requestId, subscribeListener);

        request.setRequestId(requestId);
        // setSubscribe(true) together with sendLongRequest keeps the request open, so the SDK
        // keeps delivering updates under the same id instead of a single reply.
        request.setSubscribe(true);
        request.setObjectId(sdk.getUserId());
        Log.d(TAG, "subscribe(), req={}", request);
        sdk.sendLongRequest(request);
        // Recorded after sending. unsubscribe() later finds this id in the list to end the
        // subscription.
        subscribeRequestIds.add(requestId);
    }

    /**
     * Subscribes to the "tags" property list of the current user. onExecute receives the initial
     * full list and fills the cache through loadTags. onResponse receives later deltas and applies
     * them through applyTagChanges. Failed responses on either path are ignored, which leaves the
     * cache unchanged.
     */
    private void subscribeTags() {
        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        String requestId = UUID.randomUUID().toString();
        MxBinderSdk.OnSubscribeListener subListener = new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String requestId) {
                if (response.isRequestSuccess()) {
                    loadTags(response.getDatas());
                }
            }

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.isRequestSuccess()) {
                    applyTagChanges(response.getDatas());
                }
            }
        };
        sdk.registerSubscribeListener(requestId, subListener);

        request.setRequestId(requestId);
        request.setObjectId(sdk.getUserId());
        request.setSubscribe(true);
        request.addDataItem("property", "tags");
        // Unlike subscribeUser, the id is recorded before sending; either way it lands in the list
        // that unsubscribe() walks.
        subscribeRequestIds.add(requestId);
        sdk.sendLongRequest(request);
    }

    /**
     * Synchronized on the same monitor the notify loops hold, so a listener added from another
     * thread never changes the list while it is being iterated. Adding the same listener twice is
     * ignored, based on equals.
     */
    @Override
    public synchronized void addMyProfileCallback(MyProfileInteractor.OnMyProfileCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public synchronized void removeMyProfileCallback(MyProfileInteractor.OnMyProfileCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Tears down in this order: listeners are dropped first so teardown produces no notifications,
     * then the user and tag subscriptions are ended, then the personal meet room subscription (if
     * any), and finally the singleton slot is cleared. Any caller still holding this object keeps
     * a released instance with no subscriptions.
     */
    @Override
    public synchronized void release() {
        Log.d(TAG, "release");
        callbacks.clear();
        unsubscribe();
        UserBinder userBinder = getPersonalRoom();
        // unsubscribeMeetRoom only sends a request when meetRoomRequestIds has an entry for this
        // session key, so a room that was never subscribed costs nothing.
        if (userBinder != null) {
            unsubscribeMeetRoom(userBinder.getSessionKey());
        }
        instance = null;
    }

    @Override
    public void readAppResource(String url, final Interactor.Callback<String> callback) {
        if (StringUtils.isEmpty(url)) {
            Log.i(TAG, "readAppResource: <url> must not be empty!");
            if (callback != null) {
                callback.onCompleted(null);
            }
            return;
        }

        JsonRequest request = new JsonRequest("READ_APP_RESOURCE");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        request.addDataItem("url", url);
        Log.d(TAG, "readAppResource: req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // The path is read from properties.file_path. It stays null when the response
                    // has no data, no properties block or no such key, and in each of those cases
                    // the call still reports success.
                    String filePath = null;
                    JsonResponseData respData = response.getDatas();
                    if (respData != null) {
                        JsonResponseData dataProps = respData.dataWithKey("properties");
                        if (dataProps != null) {
                            filePath = dataProps.stringValueWithKey("file_path");
                        }
                    }
                    if (callback != null) {
                        callback.onCompleted(filePath);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void updateUserEmail(String newEmail, final Interactor.Callback<Void> callback) {
        if (StringUtils.isEmpty(newEmail)) {
            throw new IllegalArgumentException("<email> must not be null!");
        }

        JsonRequest request = new JsonRequest("UPDATE_ME_EMAIL");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        request.addDataItem("email", newEmail);
        Log.d(TAG, "updateUserEmail(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void changePassword(String oldPassword, String newPassword, final Interactor.Callback<Void> callback) {
        JsonRequest request = new JsonRequest("CHANGE_PASSWORD");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        request.addDataItem("old_password", oldPassword);
        request.addDataItem("new_password", newPassword);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void resendEmailConfirmation(final Interactor.Callback<Void> callback) {
        JsonRequest request = new JsonRequest("RESEND_VERIFY_EMAIL");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        Log.d(TAG, "resendEmailConfirmation(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public int logout(final Interactor.Callback<Void> callback) {
        String requestId = UUID.randomUUID().toString();
        JsonRequest request = new JsonRequest("LOGOUT");
        request.setRequestId(requestId);

        Log.d(TAG, "logout(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "logout(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(),
                                response.getErrorDescription());
                    }
                }
            }
        });
        return 0;
    }

    @Override
    public int logoutWithNotification(final Interactor.Callback<Void> callback) {
        String requestId = UUID.randomUUID().toString();
        JsonRequest request = new JsonRequest("LOGOUT_WITH_NOFITICATION");
        request.setRequestId(requestId);

        Log.d(TAG, "logout(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "logout(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(),
                                response.getErrorDescription());
                    }
                }
            }
        });
        return 0;
    }

    @Override
    public void sendFeedback(String subject, String message, final Interactor.Callback<Void> callback) {
        if (StringUtils.isEmpty(subject) || StringUtils.isEmpty(message)) {
            Log.w(TAG, "sendFeedback(), <subject> or <message> cannot be empty!");
            return;
        }

        JsonRequest request = new JsonRequest("USER_SEND_FEEDBACK");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        request.addDataItem("subject", subject);
        request.addDataItem("message", message);
        Log.d(TAG, "sendFeedback(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void sendBusinessProInfo(final Interactor.Callback<Void> callback) {
        final JsonRequest request = new JsonRequest("USER_SEND_ABOUT_BUSINESS_PRO_EMAIL");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        Log.d(TAG, "sendBusinessProInfo(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void setEmailNotificationEnabled(boolean enable, final Interactor.Callback<Void> callback) {
        final JsonRequest request = new JsonRequest("UPDATE_ME");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        request.addDataItem("enable_notification_emails", enable);

        Log.d(TAG, "setEmailNotificationEnabled: req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    // Org Methods
    @Override
    public void createOrg(String name, String planCode, final Interactor.Callback<Void> callback) {
        // CREATE_GROUP carries no object id. On success, if the user has no org id yet, the
        // callback is queued in pendingOrgCallbacks and completed when the next
        // SUBCRIBE_ORG_CHANGED event arrives. If an org id is already present, it completes at
        // once.
        JsonRequest request = new JsonRequest("CREATE_GROUP");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("name", name);
        request.addDataItem("plan_code", planCode);
        Log.d(TAG, "createOrg(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // getOrgId reads the cached Me, so this check uses whatever org state the
                    // local user object holds when the response arrives.
                    if (StringUtils.isEmpty(getOrgId())) {
                        pendingOrgCallbacks.add(callback);
                    } else {
                        if (callback != null) {
                            callback.onCompleted(null);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void acceptOrgInvitation(String orgId, final Interactor.Callback<Void> callback) {
        if (StringUtils.isEmpty(orgId)) {
            Log.w(TAG, "acceptOrgInvitation(), <groupId> cannot be empty!");
            return;
        }
        JsonRequest request = new JsonRequest("GROUP_ACCEPT");
        request.setRequestId(UUID.randomUUID().toString());
        if (StringUtils.isNotEmpty(getOrgId())) {
            request.setObjectId(getOrgId());
        }
        request.addDataItem("id", orgId);
        Log.d(TAG, "acceptOrgInvitation(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // This is the reverse of createOrg's branch order but follows the same rule:
                    // with an org id, complete now; without one, wait in pendingOrgCallbacks for
                    // the org-change event.
                    if (StringUtils.isNotEmpty(getOrgId())) {
                        if (callback != null) {
                            callback.onCompleted(null);
                        }
                    } else {
                        pendingOrgCallbacks.add(callback);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });

    }

    @Override
    public void declineOrgInvitation(String orgId, final Interactor.Callback<Void> callback) {
        if (StringUtils.isEmpty(orgId)) {
            Log.w(TAG, "declineOrgInvitation(), <groupId> cannot be empty!");
            return;
        }
        JsonRequest request = new JsonRequest("GROUP_DECLINE");
        request.setRequestId(UUID.randomUUID().toString());
        if (StringUtils.isNotEmpty(getOrgId())) {
            request.setObjectId(getOrgId());
        }
        request.addDataItem("id", orgId);
        Log.d(TAG, "declineOrgInvitation(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void inviteOrgMembers(InviteesVO invitees, final Interactor.Callback<Void> callback) {
        if (invitees == null) {
            Log.w(TAG, "inviteOrgMembers(), <invitees> cannot be null!");
            return;
        }
        JsonRequest request = new JsonRequest("GROUP_ADD_MEMBER");
        request.setRequestId(UUID.randomUUID().toString());
        if (StringUtils.isNotEmpty(getOrgId())) {
            request.setObjectId(getOrgId());
        }
        if (invitees.getEmails() != null) {
            request.addDataItem("emails", invitees.getEmails());
        }
        if (invitees.getUserIds() != null) {
            request.addDataItem("user_ids", invitees.getUserIds());
        }
        Log.d(TAG, "inviteOrgMembers(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public boolean hasSIPCall() {
        String orgId = getOrgId();
        if (StringUtils.isNotEmpty(orgId)) {
            return sdk.getPropertyBoolValue(orgId, "", "org_has_sip");
        }
        return false;
    }

    @Override
    public boolean hasDelegate() {
        String orgId = getOrgId();
        if (StringUtils.isNotEmpty(orgId)) {
            return sdk.getPropertyBoolValue(orgId, "", "org_has_board_owner_delegate");
        }
        return false;
    }

    @Override
    public void updateUserInfo(String firstName, String lastName, String phoneNumber, final Interactor.Callback<Void> callback) {
        final JsonRequest request = new JsonRequest("UPDATE_ME");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        request.addDataItem("first_name", firstName);
        request.addDataItem("last_name", lastName);
        request.addDataItem("phone_number", phoneNumber);
        Log.d(TAG, "updateUserInfo(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public Me getCurrentUser() {
        if (currentUser == null || !StringUtils.equals(currentUser.getUserId(), sdk.getUserId())) {
            Log.d(TAG, "getCurrentUser: generate user object");
            currentUser = new Me();
            currentUser.setObjectId(sdk.getUserId());
        }
        return currentUser;
    }

    @Override
    public MyProfileInteractor.DataUpgradeStatus getDataUpgradeStatus() {
        return dataUpgradeStatus;
    }

    @Override
    public String getOrgType() {
        return getCurrentUser().getOrgType();
    }

    @Override
    public String getOrgId() {
        return getCurrentUser().getOrgId();
    }

    @Override
    public String getOrgName() {
        return getCurrentUser().getOrgName();
    }

    @Override
    public String getOrgAlias() {
        String orgId = getOrgId();
        if (TextUtils.isEmpty(orgId)) {
            Log.w(TAG, "getOrgAlias: not an org user!");
            return null;
        } else {
            return sdk.getPropertyStringValue(orgId, "", "alias");
        }
    }

    @Override
    public void setOrgUserAlias(String alias, final Interactor.Callback<Void> callback) {
        if (TextUtils.isEmpty(getOrgId())) {
            Log.w(TAG, "setOrgUserAlias: not an org user!");
            return;
        }
        JsonRequest request = new JsonRequest("UPDATE_GROUP_MEMBER_ALIAS");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        request.addDataItem("alias", alias);
        Log.d(TAG, "setOrgUserAlias: req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public String getOrgUserAlias() {
        return sdk.getPropertyStringValue(sdk.getUserId(), "", "org_member_alias");
    }

    @Override
    public String getPersonalUrl() {

        UserBinder personalRoom = getPersonalRoom();
        String personalUrl = personalRoom != null ? personalRoom.getMeetUrl() : null;
        String domain = null, rightUrl = null;
        if (personalUrl != null) {
            // "www" is searched anywhere in the string, not just at the host start, so its first
            // occurrence decides where the domain begins.
            if (personalUrl.indexOf("www") != -1) {
                domain = personalUrl.substring(personalUrl.indexOf("www") + 4, personalUrl.lastIndexOf("/"));
                rightUrl = personalUrl.substring(personalUrl.indexOf("www") + 4);
            } else if (personalUrl.indexOf("://") != -1) {
                domain = personalUrl.substring(personalUrl.indexOf("://") + 3, personalUrl.lastIndexOf("/"));
                rightUrl = personalUrl.substring(personalUrl.indexOf("://") + 3);
            }
        }
        // Covers no personal room, no meet URL, and URLs with neither marker. All of these give ""
        // rather than null.
        if (StringUtils.isEmpty(domain)) {
            return "";
        }
        String orgAlias = getOrgAlias();
        String orgUsrAlias = getOrgUserAlias();
        Log.d(TAG, "getPersonalUrl: domain={}, roomUrl={}, orgAlias={}, orgUserAlias={}",
                domain, rightUrl, orgAlias, orgUsrAlias);
        if (!StringUtils.isEmpty(orgAlias) && !StringUtils.isEmpty(orgUsrAlias)) {
            rightUrl = String.format("%s/room/%s/%s", domain, orgAlias, orgUsrAlias);
        }
        return rightUrl;
    }

    @Override
    public String getOriginalPersonalUrl() {
        UserBinder personalRoom = getPersonalRoom();
        String personalUrl = personalRoom != null ? personalRoom.getMeetUrl() : null;
        if (!TextUtils.isEmpty(personalUrl)) {
            String orgAlias = getOrgAlias();
            String orgUsrAlias = getOrgUserAlias();
            String domain = personalUrl.substring(0, personalUrl.lastIndexOf("/"));
            if (!StringUtils.isEmpty(orgAlias) && !StringUtils.isEmpty(orgUsrAlias)) {
                personalUrl = String.format("%s/room/%s/%s", domain, orgAlias, orgUsrAlias);
            }
        }

        return personalUrl;
    }

    @Override
    public UserBinder getPersonalRoom() {
        String roomId = sdk.getPropertyStringValue(sdk.getUserId(), "", "personal_room");
        UserBinder userBinder = null;
        if (!StringUtils.isEmpty(roomId)) {
            userBinder = new UserBinder();
            userBinder.setId(roomId);
            userBinder.setObjectId(sdk.getUserId());
        }

        return userBinder;
    }

    @Override
    public boolean isSipRegistered() {
        return getCurrentUser().isSipRegistered();
    }

    @Override
    public String getSipRegistrationMessage() {
        return getCurrentUser().getSipRegistrationMessage();
    }

    @Override
    public boolean hasUnreadVoiceMail() {
        return getCurrentUser().hasUnreadVoiceMail();
    }

    @Override
    public int getUnreadVoiceMailCount() {
        return getCurrentUser().getUnreadVoiceMailCount();
    }

    @Override
    public String getSIPConfiguration() {
        return getCurrentUser().getSIPConfiguration();
    }

    @Override
    public boolean isSIPConfigured() {
        return !StringUtils.isEmpty(getSIPConfiguration()) && hasSIPCall();
    }

    @Override
    public boolean isSIPVoiceMailConfigured() {
        boolean voiceMailConfigured = false;
        if (isSIPConfigured()) {
            try {
                JSONObject JsonSip = new JSONObject(getSIPConfiguration());
                String sipVm = JsonSip.optString("SipVoicemail");
                voiceMailConfigured = !StringUtils.isEmpty(sipVm);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return voiceMailConfigured;
    }

    @Override
    public boolean isOrgMember() {
        return getCurrentUser().isOrgMember();
    }

    @Override
    public boolean isOrgOwner() {
        return getCurrentUser().isOrgOwner();
    }

    @Override
    public boolean isOrgInvited() {
        return getCurrentUser().isOrgInvited();
    }

    /******************************************************************************************
     * Callbacks
     ******************************************************************************************/
    @Override
    public void notifyMeetRoomUpdated(BinderObject binderObject) {
        // Locks the same monitor as addMyProfileCallback and removeMyProfileCallback. A listener
        // must not add or remove listeners from inside this callback on the same thread: the lock
        // is reentrant, so the list would change while it is being iterated.
        synchronized (this) {
            for (MyProfileInteractor.OnMyProfileCallback callback : callbacks) {
                callback.onMeetRoomUpdated(binderObject);
            }
        }
    }

    private void notifyEmailVerified() {
        // Fired only for an EMAIL_VERIFY_CHANGED event whose is_verified flag is true.
        synchronized (this) {
            for (MyProfileInteractor.OnMyProfileCallback callback : callbacks) {
                callback.onEmailVerified();
            }
        }
    }

    private void notifyProfileUpdated() {
        // Fired for USER_LOCAL_UPDATED. Listeners are expected to re-read profile data through the
        // getters, since no payload is passed.
        synchronized (this) {
            for (MyProfileInteractor.OnMyProfileCallback callback : callbacks) {
                callback.onProfileUpdated();
            }
        }
    }

    private void notifyUserUpgrading() {
        // The status is set before listeners run, so a listener that calls getDataUpgradeStatus
        // inside onUserUpgrading already sees UPGRADING. The write itself is outside the lock.
        dataUpgradeStatus = MyProfileInteractor.DataUpgradeStatus.UPGRADING;
        synchronized (this) {
            for (MyProfileInteractor.OnMyProfileCallback callback : callbacks) {
                callback.onUserUpgrading();
            }
        }
    }

    private void notifyUserUpgradeCompleted() {
        // Same ordering as notifyUserUpgrading: the status is UPGRADE_COMPLETED by the time any
        // listener is called.
        dataUpgradeStatus = MyProfileInteractor.DataUpgradeStatus.UPGRADE_COMPLETED;
        synchronized (this) {
            for (MyProfileInteractor.OnMyProfileCallback callback : callbacks) {
                callback.onUserUpgradeCompleted();
            }
        }
    }

    private void notifyOrgUpToDate() {
        Log.d(TAG, "203.0.113.22");
        // Fired for ORG_UPTODATE and passes no data; listeners read org state through the getters.
        synchronized (this) {
            for (MyProfileInteractor.OnMyProfileCallback callback : callbacks) {
                callback.onOrgUpToDate();
            }
        }
    }

    @Override
    public void updateUserProfilePicture(String thumbnailPath, String thumbnail2xPath,
                                         String thumbnail4xPath, final Interactor.Callback<Void> callback) {
        final JsonRequest request = new JsonRequest("UPDATE_ME_UPDATE_THUMBNAIL");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        request.addDataItem("thumbnail_path", thumbnailPath);
        request.addDataItem("thumbnail2x_path", thumbnail2xPath);
        request.addDataItem("thumbnail4x_path", thumbnail4xPath);
        Log.d(TAG, "updateUserProfilePicture(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void clearUserProfilePicture(final Interactor.Callback<Void> callback) {
        // Clears the picture server-side. The local Me changes only when the server pushes an
        // update.
        final JsonRequest request = new JsonRequest("UPDATE_ME_CLEAR_THUMBNAIL");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        Log.d(TAG, "clearUserProfilePicture(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void updateUserInitials(String initialsText, final Interactor.Callback<Void> callback) {
        final JsonRequest request = new JsonRequest("UPDATE_ME");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        request.addDataItem("initials_text", initialsText);
        Log.d(TAG, "updateUserInitials(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void updateUserInitials(String initials, String initialsText, final Interactor.Callback<Void> callback) {
        // Each field is added only when non-empty, so a call that passes only initialsText leaves
        // the stored initials untouched. With both empty, the request carries no data items.
        final JsonRequest request = new JsonRequest("UPDATE_ME_UPDATE_INITIALS");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        if (!StringUtils.isEmpty(initials))
            request.addDataItem("initials", initials);
        if (!StringUtils.isEmpty(initialsText))
            request.addDataItem("initials_text", initialsText);
        Log.d(TAG, "updateUserInitials(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void clearUserInitials(final Interactor.Callback<Void> callback) {
        final JsonRequest request = new JsonRequest("UPDATE_ME_CLEAR_INITIALS");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        Log.d(TAG, "clearUserInitials(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void createPersonalRoom(final Interactor.Callback<String> callback, String topic) {

        String requestId = UUID.randomUUID().toString();
        JsonRequest jsre = new JsonRequest("CREATE_PERSONAL_ROOM");
        jsre.setRequestId(requestId);
        jsre.addDataItem("topic", topic);
        jsre.addDataItem("is_flexible", Boolean.TRUE);

        Log.d(TAG, "createPersonalRoom(), request={}", jsre);

        sdk.sendRequest(jsre, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (JsonResponse.ResponseCodeType.SUCCESS == response.getCodeType()) {
                    // The response data is used without a null check; a successful reply is
                    // assumed to always carry data.
                    String sessionKey = response.getDatas().stringValueWithKey("meet_session_key");
                    if (callback != null) {
                        callback.onCompleted(sessionKey);
                    }

                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void checkIsMeetRoom(String meetKey, final Interactor.Callback<BinderObject> callback) {
        String requestId = UUID.randomUUID().toString();
        JsonRequest request = new JsonRequest("CHECK_PERSONAL_ROOM");
        request.setRequestId(requestId);
        request.addDataItem("meet_key", meetKey);
        Log.d(TAG, "checkIsMeetRoom: req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "checkIsMeetRoom: response={}", response);
                if (JsonResponse.ResponseCodeType.SUCCESS == response.getCodeType()) {
                    JsonResponseData data = response.getDatas();
                    if (data != null) {
                        String boardId = data.stringValueWithKey("board_id");
                        BinderObject boardObject = new BinderObject();
                        boardObject.setObjectId(boardId);
                        if (callback != null) {
                            callback.onCompleted(boardObject);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void fetchPersonalRoom(String orgAlias, String orgUserAlias,
                                  final Interactor.Callback<MyProfileInteractor.PersonalRoomData> callback) {
        if (StringUtils.isEmpty(orgAlias) || StringUtils.isEmpty(orgUserAlias)) {
            if (callback != null) {
                callback.onError(404, "No org/user alias");
            }
            return;
        }

        JsonRequest request = new JsonRequest("GET_PERSONAL_ROOM_BY_ALIAS");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("org_alias", orgAlias);
        request.addDataItem("org_member_alias", orgUserAlias);
        Log.d(TAG, "fetchPersonalRoom: req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData respData = response.getDatas();
                    String boardId = respData.stringValueWithKey("board_id");
                    String meetKey = respData.stringValueWithKey("meet_session_key");
                    // The result pairs the board id (binderId) with the meet session key. Either
                    // value can be null if the server leaves it out.
                    MyProfileInteractor.PersonalRoomData roomData = new MyProfileInteractor.PersonalRoomData();
                    roomData.binderId = boardId;
                    roomData.meetKey = meetKey;
                    if (callback != null) {
                        callback.onCompleted(roomData);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void subscribeMeetRoom(String meetKey, final Interactor.Callback<BinderObject> callback) {
        String requestId = meetRoomRequestIds.get(meetKey);
        if (StringUtils.isEmpty(requestId)) {
            requestId = UUID.randomUUID().toString();
            meetRoomRequestIds.put(meetKey, requestId);
        }
        UserBinder personalRoom = getPersonalRoom();
        if (personalRoom != null && StringUtils.equals(meetKey, personalRoom.getSessionKey())) {
            personalMeetKey = meetKey;
        }

        JsonRequest request = new JsonRequest("SUBSCRIBE_PERSONAL_MEET_ROOM");
        request.setRequestId(requestId);
        request.addDataItem("meet_key", meetKey);

        Log.d(TAG, "subscribeMeetRoom: req={}", request);
        // Sent with sendRequest and a response listener, not sendLongRequest. Each response with
        // data yields a BinderObject for the board_id; a successful reply with no data calls
        // nothing.
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData respData = response.getDatas();
                    if (respData != null) {
                        String boardId = respData.stringValueWithKey("board_id");
                        BinderObject boardObject = new BinderObject();
                        boardObject.setObjectId(boardId);
                        if (callback != null) {
                            callback.onCompleted(boardObject);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void unsubscribeMeetRoom(String meetKey) {
        String requestId = meetRoomRequestIds.get(meetKey);
        if (!StringUtils.isEmpty(requestId)) {
            JsonRequest request = new JsonRequest("UNSUBSCRIBE_PERSONAL_MEET_ROOM");
            request.setRequestId(requestId);
            request.addDataItem("meet_key", meetKey);
            sdk.sendRequest(request, null);
            sdk.unregisterSubscribeListener(requestId);
            meetRoomRequestIds.remove(meetKey);
        }
    }

    @Override
    public void updateUserSignature(String filePath, final Interactor.Callback<Void> callback) {
        if (StringUtils.isEmpty(filePath)) {
            Log.w(TAG, "updateUserSignature: <filePath> cannot be empty!");
            return;
        }

        final JsonRequest request = new JsonRequest("UPDATE_ME_UPDATE_SIGNATURE");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        request.addDataItem("signature", filePath);
        Log.d(TAG, "updateUserSignature(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void clearUserSignature(final Interactor.Callback<Void> callback) {
        deleteSignature(null);
        final JsonRequest request = new JsonRequest("UPDATE_ME_CLEAR_SIGNATURE");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        Log.d(TAG, "clearUserSignature(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void fetchAllBots(final Interactor.Callback<List<BizGroupMember>> callback) {
        String requestId = UUID.randomUUID().toString();
        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        request.setRequestId(requestId);
        request.setObjectId(getOrgId());
        request.addDataItem("property", "group_bot_users");

        Log.d(TAG, "fetchAllBots(), request={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (JsonResponse.ResponseCodeType.SUCCESS == response.getCodeType()) {
                    List<BizGroupMember> botUsers = new ArrayList<>();
                    List<JsonResponseData> users = response.getDatas().datasWithKey("group_bot_users");
                    if (users != null) {
                        for (JsonResponseData jdata : users) {
                            String memberId = jdata.stringValueWithKey("id");
                            BizGroupMember botUser = new BizGroupMember();
                            botUser.setId(memberId);
                            botUser.setObjectId(getOrgId());

                            botUsers.add(botUser);
                        }
                    }

                    if (callback != null) {
                        callback.onCompleted(botUsers);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void fetchPlanPackage(final Interactor.Callback<JSONObject> callback) {
        JsonRequest request = new JsonRequest("GET_PLAN_PACK_INFO");
        request.setRequestId(UUID.randomUUID().toString());
        Log.d(TAG, "fetchPlanPackage(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JSONObject jsonPackInfo = null;
                    JsonResponseData respData = response.getDatas();
                    if (respData != null) {
                        String strPackInfo = respData.stringValueWithKey("plan_pack_info");
                        Log.d(TAG, "fetchPlanPackage(), strPackInfo={}", strPackInfo);
                        try {
                            jsonPackInfo = new JSONObject(strPackInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        callback.onCompleted(jsonPackInfo);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void createSignature(String data, final Interactor.Callback<Void> callback) {
        if (StringUtils.isEmpty(data)) {
            throw new IllegalArgumentException("createSignature(), <data> must not be empty!");
        }
        final JsonRequest request = new JsonRequest("USER_CREATE_SIGNATURE");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        request.addDataItem("content", data);
        Log.d(TAG, "createSignature(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void updateSignature(String data, final Interactor.Callback<Void> callback) {
        if (StringUtils.isEmpty(data)) {
            throw new IllegalArgumentException("updateSignature(), <newData> must not be empty!");
        }
        final JsonRequest request = new JsonRequest("USER_UPDATE_SIGNATURE");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        request.addDataItem("content", data);
        Log.d(TAG, "updateSignature(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void deleteSignature(final Interactor.Callback<Void> callback) {
        final JsonRequest request = new JsonRequest("USER_DELETE_SINGATURE");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        Log.d(TAG, "deleteSignature(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void createUserTag(String key, String tagValue, final Interactor.Callback<Void> callback) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(tagValue)) {
            if (callback != null) {
                callback.onError(400, "Invalid request");
            }
            Log.w(TAG, "invalid key or tagValue");
            return;
        }
        final JsonRequest request = new JsonRequest("USER_CREATE_TAG");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        List<JSONObject> tagList = new ArrayList<>();
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("key", key);
            jsonObj.put("value", tagValue);

            tagList.add(jsonObj);
            request.addDataItem("tags", tagList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void deleteUserTag(MxTag mxTag, final Interactor.Callback<Void> callback) {
        if (mxTag == null) {
            if (callback != null) {
                callback.onError(400, "Invalid request");
            }
            Log.w(TAG, "invalid key or tagValue");
            return;
        }
        final JsonRequest request = new JsonRequest("USER_DELETE_TAG");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        request.addDataItem("usertag_id", mxTag.getId());

        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void updateUserTag(MxTag mxTag, String value, final Interactor.Callback<Void> callback) {
        if (TextUtils.isEmpty(value) || mxTag == null) {
            if (callback != null) {
                callback.onError(400, "Invalid request");
            }
            Log.w(TAG, "invalid key or tagValue");
            return;
        }
        final JsonRequest request = new JsonRequest("USER_UPDATE_TAG");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        request.setItemId(mxTag.getId());
        request.addDataItem("key", mxTag.getKey());
        request.addDataItem("value", value);

        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public String getUCDeviceIdentifier() {
        for (MxTag tag : tags.values()) {
            if("MXSoftPhoneRegisteredDeviceIdentifier".equals(tag.getKey())) {
                Log.w(TAG, "Current device tag is " + tag.getValue());
                return tag.getValue();
            }
        }
        return null;
    }

    /**
     * The returned list is a new ArrayList, so callers can change it freely. The MxTag objects
     * inside are the same instances the cache holds.
     */
    @Override
    public List<MxTag> getTags() {
        // Return copied list
        return new ArrayList<>(tags.values());
    }

    @Override
    public void downloadUserInitials(EntityBase.OnDownloadListener listener) {
        if(currentUser == null) {
            Log.w(TAG, "downloadUserInitials: no user object!");
            return;
        }

        JsonRequest request = new JsonRequest("RETRIEVE_PROPERTY");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(currentUser.getObjectId());
        request.setItemId(currentUser.getId());
        request.addDataItem("properties", Arrays.asList("initials"));
        // Progress reporting makes the SDK send interim responses. DownloadAdapter turns them into
        // listener events for the "initials" property.
        request.setReportProgress(true);

        sdk.sendRequest(request, new DownloadAdapter("initials", listener) {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                // The adapter runs first so the listener always gets its event. This override only
                // adds a log line when the request is done.
                super.onResponse(resp, reqId);
                if(resp.isRequestDone()) {
                    Log.d(TAG, "downloadUserInitials: completed");
                }
            }
        });
    }

    @Override
    public void downloadUserSignature(EntityBase.OnDownloadListener listener) {
        if(currentUser == null) {
            Log.w(TAG, "downloadUserSignature: no user object!");
            return;
        }

        JsonRequest request = new JsonRequest("RETRIEVE_PROPERTY");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(currentUser.getObjectId());
        request.setItemId(currentUser.getId());
        request.addDataItem("properties", Arrays.asList("signature"));
        request.setReportProgress(true);

        sdk.sendRequest(request, new DownloadAdapter("signature", listener) {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                super.onResponse(resp, reqId);
                if(resp.isRequestDone()) {
                    Log.d(TAG, "downloadUserSignature: completed");
                }
            }
        });
    }

    @Override
    public void setBinderNotificationLevel(int level, final Interactor.Callback<Void> callback) {
        JsonRequest request = new JsonRequest("UPDATE_ME");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        request.addDataItem("board_notification_level", level);

        Log.d(TAG, "setBinderNotificationLevel: req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void setMeetNotificationLevel(int level, final Interactor.Callback<Void> callback) {
        JsonRequest request = new JsonRequest("UPDATE_ME");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        request.addDataItem("session_notification_level", level);

        Log.d(TAG, "setMeetNotificationLevel: req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public int getUserLevelType() {
        return getCurrentUser().getLevelType();
    }

    @Override
    public String getSignature() {
        return getCurrentUser().getSignature();
    }

    @Override
    public boolean hasInitials() {
        return getCurrentUser().hasInitials();
    }

    @Override
    public boolean hasInitialsText() {
        return getCurrentUser().hasInitialsText();
    }

    @Override
    public boolean hasSignature() {
        return getCurrentUser().hasSignature();
    }

    @Override
    public String getInitials() {
        return getCurrentUser().getInitials();
    }

    @Override
    public String getInitialsText() {
        return getCurrentUser().getInitialsText();
    }

    @Override
    public void updateJobTitle(String jobTitle, final Interactor.Callback<Void> callback) {
        final JsonRequest request = new JsonRequest("UPDATE_ME");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        request.addDataItem("title", jobTitle);
        Log.d(TAG, "updateJobTitle(), req={}", request);

        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void sendUCCallFeed(String fromUserId, String toUserId, String boardId, long starTime, long endTime, int status, final Interactor.Callback<Void> callback) {
        final JsonRequest request = new JsonRequest("USER_CREATE_BOARD_CALL_LOG");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        request.addDataItem("from_user_id", fromUserId);
        request.addDataItem("to_user_id", toUserId);
        request.addDataItem("board_id", boardId);
        request.addDataItem("start_time", starTime);
        request.addDataItem("end_time", endTime);
        request.addDataItem("status", status);

        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Handles each push from the user subscription. Failed, empty or data-less responses are
     * dropped. Events are processed in list order and matched by exact name, and unknown names are
     * ignored. Each known name maps to one notifier, except org changes and meet room changes,
     * which do extra work.
     */
    private void handleUserUpdated(JsonResponse response) {
        if (response == null) {
            Log.w(TAG, "handleUserUpdated(), no response content!");
            return;
        }
        if (!response.isRequestSuccess()) {
            return;
        }
        JsonResponseData jdata = response.getDatas();
        if (jdata == null) {
            return;
        }

        List<JsonResponseData> events = jdata.datasWithKey("event");
        if (events != null) {
            for (JsonResponseData evtData : events) {
                String eKey = evtData.stringValueWithKey("name");
                if ("EMAIL_VERIFY_CHANGED".equals(eKey)) {
                    boolean isVerified = evtData.boolValueWithKey("is_verified");
                    if (isVerified) {
                        notifyEmailVerified();
                    }
                } else if ("USER_LOCAL_UPDATED".equals(eKey)) {
                    notifyProfileUpdated();
                } else if ("SUBCRIBE_ORG_CHANGED".equals(eKey)) {
                    // Listeners hear onUserOrgUpdated only when is_successed is true. The pending
                    // org callbacks below are completed either way.
                    boolean success = evtData.boolValueWithKey("is_successed");
                    if (success) {
                        synchronized (this) {
                            for (MyProfileInteractor.OnMyProfileCallback callback : callbacks) {
                                callback.onUserOrgUpdated();
                            }
                        }
                    }
                    // Completes every queued createOrg or acceptOrgInvitation callback with
                    // success, then empties the queue so each one fires only once. This list has
                    // no lock.
                    if (pendingOrgCallbacks.size() > 0) {
                        for (Interactor.Callback<Void> callback : pendingOrgCallbacks) {
                            if (callback != null) {
                                callback.onCompleted(null);
                            }
                        }
                        pendingOrgCallbacks.clear();
                    }
                } else if ("USER_PERSONAL_MEET_ROOM_UPDATED".equals(eKey)) {
                    // Unsubscribe old session key, subscribed new session key.
                    UserBinder userBinder = getPersonalRoom();
                    // Re-subscribes the room under the session key read after the update.
                    // Unsubscribing first removes the map entry, so subscribeMeetRoom gets a new
                    // request id. Errors are only logged; successes go to all listeners through
                    // notifyMeetRoomUpdated.
                    if (userBinder != null) {
                        unsubscribeMeetRoom(personalMeetKey);
                        unsubscribeMeetRoom(userBinder.getSessionKey());
                        subscribeMeetRoom(userBinder.getSessionKey(), new Interactor.Callback<BinderObject>() {
                            @Override
                            public void onCompleted(BinderObject binderObject) {
                                notifyMeetRoomUpdated(binderObject);
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                Log.e(TAG, "subscribeMeetRoom: errorCode={}, message={}", errorCode, errorMessage);
                            }
                        });
                    }
                } else if ("USER_UPGRADING".equals(eKey)) {
                    notifyUserUpgrading();
                } else if ("USER_UPGRADE_COMPLETE".equals(eKey)) {
                    notifyUserUpgradeCompleted();
                } else if ("ORG_UPTODATE".equals(eKey)) {
                    notifyOrgUpToDate();
                }
            }
        }
    }

    /**
     * Builds the cache from the initial tag list. Each entry with a non-empty id becomes an MxTag
     * with that id and the current user as object id. An existing entry with the same id is
     * replaced, but entries from earlier loads are not cleared first.
     */
    private void loadTags(JsonResponseData datas) {
        if (datas == null) {
            return;
        }

        List<JsonResponseData> tags = datas.datasWithKey("tags");
        // The list from datasWithKey is iterated without a null check, so the response is expected
        // to always contain a tags array.
        for (JsonResponseData data : tags) {
            String tagId = data.stringValueWithKey("id");
            if (!TextUtils.isEmpty(tagId)) {
                MxTag tag = new MxTag();
                tag.setId(tagId);
                tag.setObjectId(sdk.getUserId());
                this.tags.put(tagId, tag);
            }
        }
    }

    /**
     * Applies one tag delta per entry, matched by exact operation name. DELETE removes a cached
     * tag, and ADD creates one only if the id is not cached yet. UPDATE leaves the map as it is
     * and only tells listeners, passing the cached instance. Entries with an empty id, an unknown
     * operation, or an UPDATE for an uncached id are skipped.
     */
    private void applyTagChanges(JsonResponseData datas) {
        if (datas == null) {
            return;
        }
        List<JsonResponseData> tags = datas.datasWithKey("tags");
        for (JsonResponseData data : tags) {
            String tagId = data.stringValueWithKey("id");
            String operation = data.stringValueWithKey("operation");
            if (!TextUtils.isEmpty(tagId)) {
                if ("DELETE".equals(operation)) {
                    MxTag tag = this.tags.get(tagId);
                    if (tag != null) {
                        this.tags.remove(tagId);
                    }
                } else if ("ADD".equals(operation)) {
                    MxTag tag = this.tags.get(tagId);
                    // Checking for absence first keeps an existing MxTag instance, and its
                    // insertion position, when an ADD repeats a known id.
                    if (tag == null) {
                        MxTag newTag = new MxTag();
                        newTag.setObjectId(sdk.getUserId());
                        newTag.setId(tagId);
                        this.tags.put(tagId, newTag);
                    }
                } else if ("UPDATE".equals(operation)) {
                    MxTag tag = this.tags.get(tagId);
                    if (tag != null) {
                        Log.d(TAG, "Tag update and current decice tag key is " + tag.getKey() + "tag value is " + tag.getValue());
                        // Listeners receive the cached object itself, not a copy, so they see the
                        // same MxTag that getTags and getUCDeviceIdentifier read.
                        synchronized (this) {
                            for (MyProfileInteractor.OnMyProfileCallback callback : callbacks) {
                                callback.onTagUpdated(tag);
                            }
                        }
                    }
                }
            }
        }
    }
}
