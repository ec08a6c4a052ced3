/*
 * Acts on one contact, given as a UserObject, on behalf of the signed-in user. It looks up the
 * contact's email registration status, lists the binders shared with the contact, deletes the
 * contact, or opens a conversation. init supplies both the SDK and the contact and must run first,
 * because every method dereferences them. Each method builds one JSON request with a new UUID,
 * sends it, and maps the reply onto an Interactor.Callback.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class MemberProfileInteractorImpl implements MemberProfileInteractor {
    private static final String TAG = MemberProfileInteractorImpl.class.getSimpleName();

    /**
     * Not taken from the factory. It stays null until init runs.
     */
    private MxBinderSdk sdk;

    /**
     * The contact every request is built around, except startConversation, which uses its
     * argument.
     */
    protected UserObject mUserObject;

    public MemberProfileInteractorImpl() {
    }

    @Override
    public void init(MxBinderSdk sdk, UserObject userObject) {
        this.sdk = sdk;
        this.mUserObject = userObject;
    }

    @Override
    public void cleanup() {
    }

    /**
     * The request object id is the signed-in user's id. The result is the integer under
     * "register_status" in the reply data.
     */
    @Override
    public void lookupEmailStatus(final Interactor.Callback<Integer> callback) {
        JsonRequest request = new JsonRequest("LOOKUP_EMAIL_REGISTER_STATUS");
        request.setObjectId(sdk.getUserId());
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("email", mUserObject.getEmail());
        Log.d(TAG, "lookupEmailStatus(), request={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "lookupEmailStatus(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData datas = response.getDatas();
                    int status = datas.intValueWithKey("register_status");
                    if (callback != null) {
                        callback.onCompleted(status);
                    }
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    /**
     * Each returned board becomes a UserBinder with the board id and the signed-in user's id as
     * object id.
     */
    @Override
    public void fetchSharedBinders(final Interactor.Callback<List<UserBinder>> callback) {
        JsonRequest request = new JsonRequest("RETRIEVE_SHARED_BOARDS");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(sdk.getUserId());
        request.addDataItem("user_id", mUserObject.getUserId());
        Log.d(TAG, "fetchSharedBinders(), request={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "fetchSharedBinders(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData datas = response.getDatas();
                    List<UserBinder> binders = new ArrayList<>();

                    List<JsonResponseData> boards = datas.datasWithKey("boards");
                    // An absent "boards" entry, like an empty list, completes with an empty result.
                    if (boards != null) {
                        for (JsonResponseData board : boards) {
                            String binderId = board.stringValueWithKey("id");

                            UserBinder binder = new UserBinder();
                            binder.setId(binderId);
                            binder.setObjectId(sdk.getUserId());

                            binders.add(binder);
                        }
                    }

                    if (callback != null) {
                        callback.onCompleted(binders);
                    }
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    /**
     * The contact's own object id addresses the request, and its getId value is sent as
     * contact_id. It completes with null even though the callback is typed with UserObject.
     */
    @Override
    public void removeContact(final Interactor.Callback<UserObject> callback) {
        JsonRequest request = new JsonRequest("DELETE_CONTACT");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(mUserObject.getObjectId());
        request.addDataItem("contact_id", mUserObject.getId());
        Log.d(TAG, "removeContact(), request={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // Replies that are not yet done are ignored, so the callback fires once, on the
                // final reply.
                if (response.isRequestDone()) {
                    if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                        if (callback != null) {
                            callback.onCompleted(null);
                        }
                    } else if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }

            }
        });
    }

    /**
     * Uses the uo argument rather than mUserObject. Email and user id are each wrapped in a
     * one-element list and added only when non-empty. For example, an email alone sends just
     * "emails"=[email].
     */
    @Override
    public void startConversation(UserObject uo, final Interactor.Callback<UserBinder> callback) {
        JsonRequest request = new JsonRequest("CREATE_CONVERSATION");
        request.setRequestId(UUID.randomUUID().toString());

        String email = uo.getEmail();
        if (!StringUtils.isEmpty(email)) {
            List<String> emails = new ArrayList<>();
            emails.add(email);
            request.addDataItem("emails", emails);
        }
        String userId = uo.getUserId();
        if (!StringUtils.isEmpty(userId)) {
            List<String> userIds = new ArrayList<>();
            userIds.add(userId);
            request.addDataItem("user_ids", userIds);
        }
        Log.d(TAG, "startConversation(), request={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleConversationResponse(response, callback);
            }
        });
    }

    /**
     * On SUCCESS it wraps the reply's "id" in a UserBinder owned by the signed-in user. Any other
     * code type goes to onError.
     */
    private void handleConversationResponse(JsonResponse response, Interactor.Callback<UserBinder> callback) {
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            UserBinder ub;
            JsonResponseData datas = response.getDatas();
            String binderId = datas.stringValueWithKey("id");

            ub = new UserBinder();
            ub.setId(binderId);
            ub.setObjectId(sdk.getUserId());

            if (callback != null) {
                callback.onCompleted(ub);
            }
        } else if (callback != null) {
            callback.onError(response.getErrorCode(), response.getErrorDescription());
        }
    }
}
