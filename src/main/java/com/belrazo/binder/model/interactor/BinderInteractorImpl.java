/*
 * Wraps all server work for one binder: each public method builds a JsonRequest of a given type,
 * gives it a fresh UUID request id and the binder's object id, sends it through the shared
 * MxBinderSdk, and turns the JsonResponse into an entity or an onCompleted/onError call.
 * Long-lived subscriptions (the board itself, members, waiting users, tags, transactions) register
 * a listener under a stored request id and then send a long request. The first snapshot and later
 * ADD/UPDATE/DELETE deltas are folded into per-id maps and reported through the callbacks given to
 * init and the setters. Callers call init, then load (which subscribes), then the other methods,
 * and finally cleanup to drop every listener and the board subscription.
 */
package com.belrazo.binder.model.interactor;

import android.text.TextUtils;
import android.util.Base64;

import com.belrazo.binder.model.Constants;
import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.BinderTag;
import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.Bot;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.util.TodoFactory;
import com.belrazo.binder.model.vo.BinderMemberPrivileges;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binder model interactor implementation class
 *
 */
public class BinderInteractorImpl implements BinderInteractor {

    private static final String logTag = "BinderInteractorImpl";

    /**
     * Taken once from SdkFactory in the constructor. Every request, listener registration and
     * synchronous property read in this class goes through this one instance.
     */
    private MxBinderSdk sdk;

    /**
     * Receives board load state, member deltas and board events. It is set by init and cleared by
     * cleanup, and every use checks it for null, so replies that arrive before init or after
     * cleanup update state without notifying anyone.
     */
    private OnBinderCallback binderCallback;

    /**
     * Set only through setOnTransactionCallback and read by handleTransactionUpdates. cleanup does
     * not clear it.
     */
    private OnTransactionCallback transactionCallback;

    /**
     * Set by the two-argument init. The one-argument init passes null, so tag deltas are then
     * still applied to tagsById but reported to no one.
     */
    private OnBinderTagCallback tagCallback;

    /**
     * Receives waiting-user deltas from handleWaitingUsersUpdate. It is set by
     * setOnRoomUserCallback and cleared in cleanup.
     */
    private OnRoomUserCallback roomUserCallback;

    /**
     * Null until the first board subscription reply. handleSubscribeResponse moves it between
     * NONE, READY, UPTODATE and MEET_UPTODATE, isLoadSuccess reads it, and cleanup sets it back to
     * null. That null makes the next UPTODATE reply count as a first load again.
     */
    private Constants.BinderState binderState;

    /**
     * Never null after construction, because the constructor replaces null. Almost every request
     * is addressed to its object id, and both load overloads overwrite that id before subscribing.
     */
    private BinderObject binder;

    /**
     * Member cache keyed by member id. A full member snapshot clears and refills it, member deltas
     * add or remove entries, and typing or enter events add unknown ids, so repeated events for
     * one id hand out the same BinderMember instance.
     */
    private Map<String, BinderMember> membersById;

    /**
     * Waiting-room users keyed by id. Snapshots only add to it and deltas add or remove, so
     * entries from earlier replies stay until a DELETE arrives.
     */
    private Map<String, SessionRoster> rosterById;

    /**
     * Transactions keyed by id. The snapshot handler puts into it without clearing, and deltas add
     * or remove entries.
     */
    private Map<String, BinderTransaction> transactionsById;

    /**
     * Tags keyed by id, filled by the tag snapshot and changed by tag deltas. Unlike the other
     * maps it is created where it is declared rather than in the constructor.
     */
    private Map<String, BinderTag> tagsById = new HashMap<>();

    //request id for subscribe or unsubscribe
    private String subscribeRequestId;
    private Interactor.Callback<Constants.BinderState> loadCallback;

    /**
     * Request id of the live member listener, or null when there is none. subscribeMembers
     * replaces it, and unsubscribeMembers unregisters it and clears it.
     */
    private String membersRequestId;

    /**
     * Request id of the live waiting-user listener; handled by subscribeRoomUsers and
     * unsubscribeRoomUsers in the same way.
     */
    private String roomUsersRequestId;

    /**
     * Request id of the transaction listener, set by subscribeTransactions and cleared by
     * unsubscribeTransactions.
     */
    private String transactionsRequestId;

    /**
     * Request id of the tag listener, set by subscribeTags and cleared by unsubscribeTags.
     */
    private String tagsRequestId;

    //Number of active binder subscriptions across all instances
    private static int subscribeCount;

    /**
     * Starts with an empty BinderObject. Requests carry whatever object id a fresh BinderObject
     * holds until one of the load overloads sets a real one.
     */
    public BinderInteractorImpl() {
        this(new BinderObject());
    }

    /**
     * A null binder is replaced with a new BinderObject, so the binder field can be used without
     * null checks. The three maps start empty and no subscription exists until load or a subscribe
     * method runs.
     */
    public BinderInteractorImpl(BinderObject binder) {
        sdk = SdkFactory.getBinderSdk();

        this.binder = binder;
        if (this.binder == null) {
            this.binder = new BinderObject();
        }
        membersById = new HashMap<>();
        rosterById = new HashMap<>();
        transactionsById = new HashMap<>();
    }

    /**
     * @see BinderInteractor#init(OnBinderCallback)
     *
     * @param binderCallback
     */
    @Override
    public void init(OnBinderCallback binderCallback) {
        // Passes a null tag callback, so subscribeTags still keeps tagsById current but reports no
        // tag changes.
        init(binderCallback, null);
    }

    /**
     * @see BinderInteractor#init(OnBinderCallback, OnBinderTagCallback)
     *
     * @param binderCallback
     * @param tagCallback
     */
    @Override
    public void init(OnBinderCallback binderCallback,
                     OnBinderTagCallback tagCallback) {
        // Only stores the two callbacks; nothing is sent and no subscription starts. A second call
        // replaces both, and passing null for tags removes the earlier tag listener.
        this.binderCallback = binderCallback;
        this.tagCallback = tagCallback;
    }

    @Override
    public boolean canWrite() {
        // A plain threshold on the binder's access type: values of 200 or more are writable. For
        // example, 200 and 300 give true and 100 gives false.
        return binder.getAccessType() >= BinderMember.ROLE_EDITOR;
    }

    @Override
    public void changeMemberRole(BinderMember member,
                                 int accessType,
                                 final Interactor.Callback<Void> callback) {
        // Unlike most methods here, a null member throws IllegalArgumentException instead of
        // logging and returning quietly.
        if (member == null) {
            throw new IllegalArgumentException("<member> must not be null!");
        }

        JsonRequest req = new JsonRequest("BOARD_UPDATE_USER");
        req.setRequestId(UUID.randomUUID().toString());
        // The member is named through the request's item id, and the new access type travels as a
        // data item.
        req.setItemId(member.getId());
        req.setObjectId(binder.getObjectId());
        req.addDataItem("access_type", accessType);
        Log.i(logTag, "changeMemberRole(), req={}", req);
        // Like every one-shot send in this class, the listener only tells SUCCESS apart from any
        // other code type. A null callback is allowed, and the outcome is then dropped.
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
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
    public void cleanup() {
        // Board unsubscribe runs first and is the only step that sends a request
        // (UNSUBSCRIBE_BOARD). The member, tag, waiting-user and transaction steps only unregister
        // local listeners. Each step is guarded by its stored request id, so a second cleanup call
        // sends nothing.
        unsubscribe();

        unsubscribeMembers();

        unsubscribeTags();

        unsubscribeRoomUsers();

        unsubscribeTransactions();

        // Resetting the state to null makes the first UPTODATE reply after a later load report
        // onBinderLoadSuccess(true) again. tagCallback, transactionCallback and the cached maps
        // are left as they are.
        binderState = null;
        binderCallback = null;
        roomUserCallback = null;
    }

    @Override
    public void copyResource(BinderResource resource,
                             UserBinder destBinder,
                             BinderFolder destFolder,
                             final Interactor.Callback<Void> callback) {
        // A missing resource or destination returns before any request and without calling the
        // callback, so a caller waiting on the callback hears nothing.
        if (resource == null || destBinder == null) {
            Log.w(logTag, "copyResource(), <resource> or <binder> cannot be null");
            return;
        }

        JsonRequest req = new JsonRequest("BOARD_COPY_RESOURCE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());

        // The request is addressed to the source binder. The destination board id and the optional
        // folder id ride as data items; without a folder, the to_folder_id key is simply absent.
        req.addDataItem("resource_id", resource.getId());
        req.addDataItem("to_board_id", destBinder.getBinderId());

        if (null != destFolder) {
            req.addDataItem("to_folder_id", destFolder.getId());
        }

        Log.i(logTag, "copyResource(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void copyResource(BinderResource resource,
                             String newBinderName,
                             final Interactor.Callback<Void> callback) {
        // Here the destination is a new binder named by the caller, so an empty or null name stops
        // the call before any request, again without invoking the callback.
        if (resource == null || StringUtils.isEmpty(newBinderName)) {
            Log.w(logTag, "copyResource(), <resource> or <binder> cannot be null");
            return;
        }

        JsonRequest req = new JsonRequest("BOARD_COPY_RESOURCE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());

        req.addDataItem("resource_id", resource.getId());
        // to_new_board_name takes the place of to_board_id from the other overload; both overloads
        // use the same BOARD_COPY_RESOURCE type.
        req.addDataItem("to_new_board_name", newBinderName);

        Log.i(logTag, "copyResource(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void copyTodo(BinderFlow todo,
                         UserBinder destBinder,
                         final Interactor.Callback<Void> callback) {
        // A missing destination returns early with a warning and no callback.
        if (destBinder == null) {
            Log.w(logTag, "copyTodo(), <destBinder> cannot be null");
            return;
        }
        JsonRequest req = new JsonRequest("BOARD_REQUEST_COPY_FLOW");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());

        req.addDataItem("flow_id", todo.getId());
        req.addDataItem("to_board_id", destBinder.getBinderId());

        Log.i(logTag, "copyTodo(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void createRoomUser(String tag, final Interactor.Callback<Void> callback) {
        // Adds a waiting user to this binder. The optional tag becomes the name data item and is
        // left out when null or empty. The callback gets only success or an error, with no result
        // data.
        JsonRequest req = new JsonRequest("CREATE_WAITING_USER");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        if (!StringUtils.isEmpty(tag)) {
            req.addDataItem("name", tag);
        }
        Log.i(logTag, "createRoomUser: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void createSignatureFile(BinderFile binderFile,
                                    boolean isCopyARs,
                                    final Interactor.Callback<SignatureFile> callback) {
        if (binderFile == null) {
            Log.w(logTag, "createSignatureFile: no original file!");
            return;
        }

        // The isCopyARs flag is sent unchanged as copy_annotations, and the source file id is sent
        // as original_file.
        JsonRequest req = new JsonRequest("CREATE_BOARD_SIGNATURE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        req.addDataItem("original_file", binderFile.getId());
        req.addDataItem("copy_annotations", isCopyARs);

        Log.i(logTag, "createSignatureFile: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // On success the new signature's id comes from signature_id. A SUCCESS reply
                    // with no data produces onCompleted(null) rather than an error, so callers
                    // must handle a null result.
                    JsonResponseData data = response.getDatas();
                    SignatureFile sigFile = null;
                    if (data != null) {
                        String sigId = data.stringValueWithKey("signature_id");
                        sigFile = new SignatureFile();
                        sigFile.setId(sigId);
                        sigFile.setObjectId(binder.getObjectId());
                    }
                    if (null != callback) {
                        callback.onCompleted(sigFile);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void createTags(Map<String, String> tags, final Interactor.Callback<Void> callback) {
        // Each map entry becomes a {key, value} JSON object, and entries whose key or value is
        // null or empty are dropped. For example, {"a":"1","b":""} sends
        // tags=[{key:"a",value:"1"}]. If nothing is left, the tags item is omitted but the request
        // is still sent.
        JsonRequest req = new JsonRequest("BOARD_CREATE_TAG");
        req.setRequestId(UUID.randomUUID().toString());
        if (tags != null) {
            List<JSONObject> list = new ArrayList<>();
            Set<Map.Entry<String, String>> entries = tags.entrySet();
            try {
                for (Map.Entry<String, String> entry : entries) {
                    if (null == entry) {
                        continue;
                    }
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(value)) {
                        JSONObject object = new JSONObject();
                        object.put("key", key);
                        object.put("value", value);

                        list.add(object);
                    }
                }
            } catch (JSONException e) {
                // A JSONException ends the loop early; objects built before the exception are
                // still sent.
                e.printStackTrace();
            }

            if (!list.isEmpty()) {
                req.addDataItem("tags", list);
            }
        }

        req.setObjectId(binder.getObjectId());

        Log.i(logTag, "createTags(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // Success here is judged by isRequestSuccess(), not by comparing getCodeType()
                // with SUCCESS as most other handlers do.
                if (response.isRequestSuccess()) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void createTodo(String title,
                           String dueDate,
                           List<String> mentions,
                           final Interactor.Callback<BinderFlow> callback) {
        // An empty or null title throws IllegalArgumentException before any request is built.
        if (StringUtils.isEmpty(title)) {
            throw new IllegalArgumentException("<title> must not be empty");
        }

        JsonRequest req = new JsonRequest("PURE_FLOW_REQUEST_CREATE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        req.addDataItem("name", title);

        // Mentioned user ids are sent only when the list has entries; a null list and an empty
        // list both leave the key out.
        if (mentions != null && !mentions.isEmpty()) {
            req.addDataItem("mentioned_user_ids", mentions);
        }

        Log.i(logTag, "createTodo(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // The new to-do is built locally from flow_id alone, with the current binder's
                    // object id. A SUCCESS reply without data completes with null.
                    JsonResponseData data = response.getDatas();
                    BinderFlow todo = null;
                    if (data != null) {
                        String todoId = data.stringValueWithKey("flow_id");
                        todo = new BinderFlow();
                        todo.setId(todoId);
                        todo.setObjectId(binder.getObjectId());
                    }
                    if (null != callback) {
                        callback.onCompleted(todo);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void createUniqueTags(Map<String, String> tags, final Interactor.Callback<Void> callback) {
        // Uses the same entry filtering, JSON layout and empty-list handling as createTags; only
        // the request type differs.
        JsonRequest req = new JsonRequest("BOARD_CREATE_OR_UPDATE_TAG");
        req.setRequestId(UUID.randomUUID().toString());
        if (tags != null) {
            List<JSONObject> list = new ArrayList<>();
            Set<Map.Entry<String, String>> entries = tags.entrySet();
            try {
                for (Map.Entry<String, String> entry : entries) {
                    if (null == entry) {
                        continue;
                    }
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(value)) {
                        JSONObject object = new JSONObject();
                        object.put("key", key);
                        object.put("value", value);

                        list.add(object);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!list.isEmpty()) {
                req.addDataItem("tags", list);
            }
        }

        req.setObjectId(binder.getObjectId());

        Log.i(logTag, "createUniqueTags(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.isRequestSuccess()) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void declineSignatureFile(BinderFile file,
                                     String reason,
                                     final Interactor.Callback<Void> callback) {
        // A null file returns with a warning and without calling the callback.
        if (file == null) {
            Log.w(logTag, "declineSignatureFile: < file> cannot be null!");
            return;
        }

        JsonRequest req = new JsonRequest("DECLINE_SIGNATURE_ELEMENTS");
        req.setRequestId(UUID.randomUUID().toString());
        // The file id is the request's item id. The reason becomes the message item only when it
        // is not empty.
        req.setItemId(file.getId());
        req.setObjectId(binder.getObjectId());
        if (!StringUtils.isEmpty(reason)) {
            req.addDataItem("message", reason);
        }

        Log.i(logTag, "declineSignatureFile: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void decryptFile(final BinderFile file,
                            final String password,
                            final Interactor.Callback<Void> callback) {
        // A missing file reports error 404 to the callback, unlike several sibling methods that
        // return silently.
        if (file == null) {
            Log.w(logTag, "decryptFile: no file!");
            if (callback != null) {
                callback.onError(404, "no file object.");
            }
            return;
        }

        // Decryption is sent as a resource update carrying the password. With an empty or null
        // password the request still goes out, just without the password item.
        JsonRequest req = new JsonRequest("BOARD_REQUEST_UPDATE_RESOURCE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        req.setItemId(file.getId());
        if (!StringUtils.isEmpty(password)) {
            try {
                // The password is UTF-8 encoded and then Base64-wrapped, not hashed, whatever the
                // key name says. Android's Base64.DEFAULT ends the output with a line break, so
                // "abc" is sent as "YWJj\n". If the encoding exception were ever raised, the
                // request would go out with no password.
                byte[] passwordBuf = password.getBytes("utf-8");
                String encodedPW = new String(Base64.encode(passwordBuf, Base64.DEFAULT), "utf-8");
                req.addDataItem("hashed_password", encodedPW);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        Log.i(logTag, "decryptFile(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Delete binder from SDK
     *
     * @param callback
     */
    @Override
    public void deleteBinder(final Interactor.Callback<Void> callback) {
        // The request id is created up front only to label the request; the response listener
        // receives its own requestId argument, which hides this local variable.
        String requestId = UUID.randomUUID().toString();

        JsonRequest req = new JsonRequest("DELETE_BOARD");
        req.setRequestId(requestId);
        // Unlike the other requests, the binder is named through an object_id data item rather
        // than setObjectId.
        req.addDataItem("object_id", binder.getObjectId());

        Log.i(logTag, "deleteBinder(), request={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else if (null != callback) {
                    // The error is logged only when a callback exists, because the log call sits
                    // inside the callback-present branch.
                    Log.e(logTag, "Error when delete binder: {}", response.getErrorDescription());
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    @Override
    public void deleteSignatureFile(BinderFile file,
                                    final Interactor.Callback<Void> callback) {
        // A null file returns with a warning and without notifying the callback.
        if (file == null) {
            Log.w(logTag, "deleteSignatureFile: < file> cannot be null!");
            return;
        }

        JsonRequest req = new JsonRequest("DELETE_BOARD_SIGNATURE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        // The signature is named by a signature_id data item, not by the item id used in the other
        // signature calls.
        req.addDataItem("signature_id", file.getId());

        Log.i(logTag, "deleteSignatureFile: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void deleteTodo(BinderFlow todo,
                           final Interactor.Callback<Void> callback) {
        // A null to-do reports 404 to the callback instead of returning silently.
        if (todo == null) {
            Log.w(logTag, "deleteTodo: cannot delete null to-do!");
            if (null != callback) {
                callback.onError(404, "no to-do object");
            }
            return;
        }

        JsonRequest req = new JsonRequest("PURE_FLOW_REQUEST_DELETE");
        req.setRequestId(UUID.randomUUID().toString());
        // The to-do id travels as an item_id data item rather than through setItemId.
        req.addDataItem("item_id", todo.getId());
        req.setObjectId(binder.getObjectId());

        Log.i(logTag, "deleteTodo(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void duplicateBinder(String newName,
                                final Interactor.Callback<UserBinder> callback) {
        if (binder == null) {
            Log.w(logTag, "duplicateBinder(), no binder object!");
            return;
        }

        // An empty name returns before any request and without calling the callback.
        if (StringUtils.isEmpty(newName)) {
            Log.w(logTag, "duplicateBinder(), <newName> cannot be empty!");
            return;
        }

        JsonRequest req = new JsonRequest("DUPLICATE_BOARD");
        req.setRequestId(UUID.randomUUID().toString());
        // DUPLICATE_BOARD is addressed to the current user's object (sdk.getUserId()), and the
        // source binder is named through the id data item. The returned UserBinder is bound to the
        // user id as well and takes its own id from the reply's id field.
        req.setObjectId(sdk.getUserId());
        req.addDataItem("name", newName);
        req.addDataItem("id", binder.getObjectId());

        Log.i(logTag, "duplicateBinder(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData data = response.getDatas();
                    UserBinder userBinder = null;
                    if (data != null) {
                        String newBinderId = data.stringValueWithKey("id");
                        userBinder = new UserBinder();
                        userBinder.setId(newBinderId);
                        userBinder.setObjectId(sdk.getUserId());
                    }
                    if (null != callback) {
                        callback.onCompleted(userBinder);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void emailPublicViewUrl(List<String> emails,
                                   String msg,
                                   final Interactor.Callback<Void> callback) {
        // A null or empty email list returns early with no request and no callback. The message is
        // added only when it is not empty.
        if (emails == null || emails.isEmpty()) {
            Log.w(logTag, "emailPublicViewUrl(), <emails> cannot be empty!");
            return;
        }
        JsonRequest req = new JsonRequest("EMAIL_PUBLIC_URL");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        req.addDataItem("emails", emails);
        if (StringUtils.isNotEmpty(msg)) {
            req.addDataItem("message", msg);
        }

        Log.i(logTag, "emailPublicViewUrl(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void emailPublicViewUrl(BinderResource resource,
                                   List<String> emails,
                                   String msg,
                                   final Interactor.Callback<Void> callback) {
        // A missing resource returns first, then an empty email list, and neither case notifies
        // the callback. The resource id joins the same emails and message items used by the
        // binder-wide overload.
        if (resource == null) {
            Log.w(logTag, "emailPublicViewUrl(), no resource!");
            return;
        }
        if (emails == null || emails.isEmpty()) {
            Log.w(logTag, "emailPublicViewUrl(), <emails> cannot be empty!");
            return;
        }
        JsonRequest req = new JsonRequest("EMAIL_RESOURCE_PUBLIC_URL");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        req.addDataItem("resource_id", resource.getId());
        req.addDataItem("emails", emails);
        if (StringUtils.isNotEmpty(msg)) {
            req.addDataItem("message", msg);
        }

        Log.i(logTag, "emailPublicViewUrl(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void fetchBots(final Interactor.Callback<List<Bot>> callback) {
        // Reports 404 to the callback when there is no binder object.
        if (binder == null) {
            Log.w(logTag, "fetchBots: no binder object");
            if (null != callback) {
                callback.onError(404, "No binder object");
            }
            return;
        }
        JsonRequest req = new JsonRequest("BOARD_GET_BOTS");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());

        Log.i(logTag, "fetchBots: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.i(logTag, "onResponse: response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // Each entry under bots becomes a Bot with only its name and url filled. A
                    // SUCCESS reply without data or without a bots list completes with an empty
                    // list, never null.
                    List<Bot> list = new ArrayList<>();
                    JsonResponseData resp = response.getDatas();
                    if (resp != null) {
                        List<? extends JsonResponseData> botDatas = resp.datasWithKey("bots");
                        if (botDatas != null) {
                            for (JsonResponseData data : botDatas) {
                                Bot bot = new Bot();
                                bot.setName(data.stringValueWithKey("name"));
                                bot.setUrl(data.stringValueWithKey("url"));
                                list.add(bot);
                            }
                        }
                    }

                    if (null != callback) {
                        callback.onCompleted(list);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void fetchEntityBySequence(final String type,
                                      long sequence,
                                      final Interactor.Callback<EntityBase> callback) {
        // Looks up an item of the given type by its sequence number and builds a local entity of
        // the matching class from the returned item_id.
        JsonRequest req = new JsonRequest("QUERY_OBJECT_BY_SEQUENCE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        req.addDataItem("type", type);
        req.addDataItem("sequence", sequence);

        Log.i(logTag, "fetchEntityBySequence: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData data = response.getDatas();
                    EntityBase entity = null;
                    if (data != null) {
                        String id = data.stringValueWithKey("item_id");
                        if (!TextUtils.isEmpty(id)) {
                            if ("feed".equals(type)) {
                                entity = new BinderFeed();
                            } else if ("page".equals(type)) {
                                entity = new BinderPage();
                            } else if ("todo".equals(type)) {
                                String todoType = sdk.getPropertyStringValue(binder.getObjectId(),
                                        id,
                                        "todo_type");
                                entity = TodoFactory.newTodo(todoType);
                            } else if ("flow".equals(type)) {
                                entity = new BinderFlow();
                            }
                            if (entity != null) {
                                entity.setId(id);
                                entity.setObjectId(binder.getObjectId());
                            }
                        }
                    }
                    if (null != callback) {
                        callback.onCompleted(entity);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void fetchFeedStatus(BinderFeed note,
                                final Interactor.Callback<List<ReadStatus>> callback) {
        if (note == null) {
            Log.w(logTag, "fetchFeedStatus: no feed object");
            if (null != callback) {
                callback.onError(404, "no feed object");
            }
            return;
        }

        // Asks who has read one feed item, which is named by the item id.
        JsonRequest req = new JsonRequest("FEED_GET_READ_STATUS");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        req.setItemId(note.getId());

        Log.i(logTag, "fetchFeedStatus: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    List<ReadStatus> list = new ArrayList<>();

                    JsonResponseData resp = response.getDatas();
                    if (resp != null) {
                        List<? extends JsonResponseData> data = resp.datasWithKey("members");
                        if (data != null && data.size() > 0) {
                            // Each member entry yields a ReadStatus whose member is a fresh
                            // BinderMember (not the instance in membersById) with the boarduser_id
                            // as its id. The timestamp arrives as text and goes through
                            // Long.parseLong, so "12345" becomes 12345L; is_exact_time sets
                            // exacttime.
                            for (int i = 0; i < data.size(); i++) {
                                BinderMember member = new BinderMember();
                                member.setId(data.get(i).stringValueWithKey("boarduser_id"));
                                member.setObjectId(binder.getObjectId());
                                ReadStatus rs = new ReadStatus();
                                rs.member = member;
                                rs.timestamp = Long.parseLong(data.get(i).stringValueWithKey("timestamp"));
                                rs.exacttime = data.get(i).boolValueWithKey("is_exact_time");
                                list.add(rs);
                            }
                        }
                    }

                    if (null != callback) {
                        callback.onCompleted(list);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void fetchFlow(final EntityBase entity,
                          final Interactor.Callback<BinderFlow> callback) {
        // The entity is logged before the null check, so a null argument is logged too, then
        // reported as 404.
        Log.i(logTag, "fetchFlow: entity={}", entity);
        if (entity == null) {
            Log.w(logTag, "fetchFlow: no entity!");
            if (null != callback) {
                callback.onError(404, "no item object");
            }
            return;
        }

        JsonRequest req = new JsonRequest("GET_FLOW_FROM_ITEMOBJECT");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        // Asks for the flow tied to the given item; the item id travels as item_id.
        req.addDataItem("item_id", entity.getId());

        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.i(logTag, "fetchFlow: response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData data = response.getDatas();
                    BinderFlow resulttodo = null;

                    if (data != null) {
                        String flowId = data.stringValueWithKey("flow_id");
                        // An empty flow_id yields onCompleted(null), so a missing flow arrives as
                        // a successful null result rather than as an error.
                        if (!StringUtils.isEmpty(flowId)) {
                            resulttodo = new BinderFlow();
                            resulttodo.setId(flowId);
                            resulttodo.setObjectId(binder.getObjectId());
                        }
                    }

                    if (null != callback) {
                        callback.onCompleted(resulttodo);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void fetchMeetRecordingPublicViewUrl(final OnRequestPublicViewUrlCallback callback) {
        // Only the view url is passed on; the preview and download arguments of the success
        // callback are always null here.
        JsonRequest req = new JsonRequest("GET_MEET_RECORDING_PUBLIC_URL");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());

        Log.i(logTag, "fetchMeetRecordingPublicViewUrl(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.isRequestSuccess()) {
                    JsonResponseData data = response.getDatas();
                    String urlString = null;
                    if (data != null) {
                        urlString = data.stringValueWithKey("url");
                    }

                    if (callback != null) {
                        callback.onRequestPublicViewUrlSuccess(urlString, null, null);
                    }
                } else {
                    if (callback != null) {
                        callback.onRequestPublicViewUrlFailed(response.getErrorCode(),
                                response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void fetchOwnerCap(final Interactor.Callback<Map<String, Object>> callback) {
        // Reports 404 when there is no binder object.
        if (binder == null) {
            Log.w(logTag, "fetchOwnerCap: no binder object");
            if (null != callback) {
                callback.onError(404, "No binder object");
            }
            return;
        }

        // The owner's capabilities come from the owner's organization, so a missing owner or an
        // owner with an empty org id reports 404 before any request.
        final BinderMember owner = binder.getOwner();
        if (owner == null || StringUtils.isEmpty(owner.getOrgId())) {
            Log.w(logTag, "fetchOwnerCap: no binder owner");
            if (null != callback) {
                callback.onError(404, "No binder owner");
            }
            return;
        }

        // The map is filled inside the reply handler and then given to onCompleted. When the reply
        // has no data or no group_cap object, the callback still completes, with an empty map.
        final Map<String, Object> ownerCap = new HashMap<>();

        String requestId = UUID.randomUUID().toString();

        JsonRequest req = new JsonRequest("GET_ORG_GROUP_CAP");
        req.setRequestId(requestId);
        // The query is addressed to the current user's object, with the owner's org id sent as
        // group_id.
        req.setObjectId(sdk.getUserId());
        req.addDataItem("group_id", owner.getOrgId());

        Log.i(logTag, "fetchOrgCap: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.i(logTag, "onResponse: response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData result = response.getDatas();
                    if (result != null) {
                        JsonResponseData data = result.dataWithKey("group_cap");
                        if (data != null) {
                            // Each boolean flag is copied from group_cap under the same key it has
                            // there, so consumers such as inviteMembers look it up by that key.
                            boolean hasBranding = data.boolValueWithKey("has_branding");
                            ownerCap.put("has_branding", hasBranding);

                            boolean hasOwnerDelegate = data.boolValueWithKey("has_board_owner_delegate");
                            ownerCap.put("has_board_owner_delegate", hasOwnerDelegate);

                            boolean isDelegateOptionEnabled = data.boolValueWithKey("is_board_delegate_option_enabled");
                            ownerCap.put("is_board_delegate_option_enabled", isDelegateOptionEnabled);

                            boolean hideBelrazoLogo = data.boolValueWithKey("hide_belrazo_logo");
                            ownerCap.put("hide_belrazo_logo", hideBelrazoLogo);

                            boolean hasSip = data.boolValueWithKey("has_sip");
                            ownerCap.put("has_sip", hasSip);

                            // The three privilege values are wrapped in BinderMemberPrivileges, so
                            // consumers read objects rather than raw longs.
                            long ownerPrivileges = data.longValueWithKey("board_owner_privileges");
                            ownerCap.put("board_owner_privileges", new BinderMemberPrivileges(ownerPrivileges));

                            long editorPrivileges = data.longValueWithKey("board_editor_privileges");
                            ownerCap.put("board_editor_privileges", new BinderMemberPrivileges(editorPrivileges));

                            long viewerPrivileges = data.longValueWithKey("board_viewer_privileges");
                            ownerCap.put("board_viewer_privileges", new BinderMemberPrivileges(viewerPrivileges));

                            // tags holds a JSON object string that is flattened into a String map
                            // with optString, which turns non-string values into text:
                            // {"a":"1","b":2} becomes {a:"1", b:"2"}. An empty object adds no tags
                            // key, and any parse failure is printed and skipped while the other
                            // capabilities stay in place.
                            String tagsJsonString = data.stringValueWithKey("tags");
                            if (!StringUtils.isEmpty(tagsJsonString)) {
                                try {
                                    Map<String, String> tags = new HashMap<>();
                                    JSONObject json = new JSONObject(tagsJsonString);
                                    Iterator<String> keys = json.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        String value = json.optString(key);
                                        tags.put(key, value);
                                    }

                                    if (!tags.isEmpty()) {
                                        ownerCap.put("tags", tags);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    if (null != callback) {
                        callback.onCompleted(ownerCap);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void fetchPublicViewUrl(BinderResource resource,
                                   final OnRequestPublicViewUrlCallback callback) {
        // A null resource returns with a warning and no callback.
        if (resource == null) {
            Log.w(logTag, "fetchPublicViewUrl(), <resource> is null");
            return;
        }

        JsonRequest req = new JsonRequest("GET_RESOURCE_PUBLIC_URL");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        req.addDataItem("resource_id", resource.getId());

        Log.i(logTag, "fetchPublicViewUrl(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // On SUCCESS all three urls may be null when the reply has no data, and success is
                // still reported.
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData data = response.getDatas();
                    String viewUrl = null;
                    String previewPicUrl = null;
                    String downloadUrl = null;
                    if (data != null) {
                        viewUrl = data.stringValueWithKey("url");
                        previewPicUrl = data.stringValueWithKey("picture_url");
                        downloadUrl = data.stringValueWithKey("download_url");
                    }

                    if (callback != null) {
                        callback.onRequestPublicViewUrlSuccess(viewUrl, previewPicUrl, downloadUrl);
                    }
                } else {
                    if (callback != null) {
                        callback.onRequestPublicViewUrlFailed(response.getErrorCode(),
                                response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void finalizeSignatureFile(BinderFile file,
                                      final Interactor.Callback<Void> callback) {
        // A null file returns with a warning and no callback; otherwise START_SIGNATURE is sent
        // with the file as the item id.
        if (file == null) {
            Log.w(logTag, "finalizeSignatureFile: < file> cannot be null!");
            return;
        }

        JsonRequest req = new JsonRequest("START_SIGNATURE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(file.getId());
        req.setObjectId(binder.getObjectId());

        Log.i(logTag, "finalizeSignatureFile: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public List<BinderResource> getAllMeetRecordResources() {
        // A synchronous read with no request. Each non-empty id in the binder's
        // meet_record_all_resources string-array property is wrapped in a BinderResource. When the
        // property is absent, an empty list is returned, never null.
        List<BinderResource> list = new ArrayList<>();

        final List<String> resoureIds = sdk.getPropertyStringArrayValue(binder.getObjectId(),
                "",
                "meet_record_all_resources");
        if (null != resoureIds) {
            for (String resourceId : resoureIds) {
                if (StringUtils.isEmpty(resourceId)) {
                    continue;
                }
                BinderResource resource = new BinderResource();
                resource.setId(resourceId);
                resource.setObjectId(binder.getObjectId());

                list.add(resource);
            }
        }

        return list;
    }

    @Override
    public BinderObject getBinder() {
        return binder;
    }

    @Override
    public String getBinderEmail() {
        return binder.getEmailAddress();
    }

    @Override
    public BinderResource getMeetRecordResource() {
        // Synchronous read of the board_meet_record_resource property; an empty or missing value
        // returns null.
        String resoureId = sdk.getPropertyStringValue(binder.getObjectId(),
                "",
                "board_meet_record_resource");
        if (!StringUtils.isEmpty(resoureId)) {
            BinderResource resource = new BinderResource();
            resource.setId(resoureId);
            resource.setObjectId(binder.getObjectId());
            return resource;
        }

        return null;
    }

    @Override
    public BinderResource getMeetRecordResource(long sequence) {
        // Scans the same id list as getAllMeetRecordResources and returns the first resource whose
        // getSequence() equals the argument, or null when the list is missing or nothing matches.
        // Each candidate is a new BinderResource set up from its id before its sequence is read.
        final List<String> resoureIds = sdk.getPropertyStringArrayValue(binder.getObjectId(),
                "",
                "meet_record_all_resources");
        if (null != resoureIds) {
            for (String resourceId : resoureIds) {
                if (StringUtils.isEmpty(resourceId)) {
                    continue;
                }
                BinderResource resource = new BinderResource();
                resource.setId(resourceId);
                resource.setObjectId(binder.getObjectId());

                if (resource.getSequence() == sequence) {
                    return resource;
                }
            }
        }

        return null;
    }

    @Override
    public UserBinder getUserBinder() {
        if (binder == null) {
            return null;
        }

        return binder.getUserBinder();
    }

    @Override
    public void inviteMembers(InviteesVO inviteesVO,
                              int accessType,
                              String message,
                              boolean sendEmail,
                              Interactor.Callback<Void> callback) {
        // Passes recordInCompliance as false.
        inviteMembers(inviteesVO, accessType, message, sendEmail, false, callback);
    }

    @Override
    public void inviteMembers(final InviteesVO inviteesVO,
                              final int accessType,
                              final String message,
                              final boolean sendEmail,
                              final boolean recordInCompliance,
                              final Interactor.Callback<Void> callback) {
        // Only a plain member (neither owner nor delegate) must first look up the owner's
        // organization capability. Owners and delegates always send one combined invite.
        if (isRegularMember()) {
            // fetch group cap setting
            fetchOwnerCap(new Interactor.Callback<Map<String, Object>>() {
                @Override
                public void onCompleted(Map<String, Object> result) {
                    Log.i(logTag, "fetchOwnerCap: completed");
                    // When has_board_owner_delegate is true, every invitee gets a separate
                    // BOARD_INVITE; when it is false, one request carries all of them. If the
                    // capability map lacks the key, for example because group_cap was absent,
                    // neither path runs and the callback is never called.
                    if (result != null && result.containsKey("has_board_owner_delegate")) {
                        boolean ownerDelegate = (boolean) result.get("has_board_owner_delegate");
                        Log.i(logTag, "fetchOwnerCap: value={}", ownerDelegate);
                        if (ownerDelegate) {
                            // send separated invites
                            sendSeparatedInvites(inviteesVO, accessType, message, sendEmail,
                                    recordInCompliance, callback);
                        } else {
                            sendInvites(inviteesVO, accessType, message, sendEmail, recordInCompliance, callback);
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Log.e(logTag, "fetchOwnerCap: errorCode={}, message={}", errorCode, errorMessage);
                    // Any failure of the capability lookup, including the 404 for an owner without
                    // an org id, falls back to a single combined invite.
                    sendInvites(inviteesVO, accessType, message, sendEmail, recordInCompliance, callback);
                }
            });
        } else {
            //owner can invite owner and non-owner users at the same time
            sendInvites(inviteesVO, accessType, message, sendEmail, recordInCompliance, callback);
        }
    }

    /**
     * True when the current user's member record is neither owner nor delegate. If
     * getMyselfInBinder() returns null, both flags stay false, so an unknown self counts as a
     * regular member and goes through the capability lookup.
     */
    private boolean isRegularMember() {
        boolean isOwner = false;
        boolean isDelegate = false;
        if (binder != null) {
            BinderMember me = binder.getMyselfInBinder();
            isOwner = me != null && me.isOwner();
            isDelegate = me != null && me.isDelegate();
        }

        return !isOwner && !isDelegate;
    }

    /**
     * Only drops the local listener and forgets the id; no request is sent to end the transaction
     * list subscription.
     */
    private void unsubscribeTransactions() {
        if (!StringUtils.isEmpty(transactionsRequestId)) {
            sdk.unregisterSubscribeListener(transactionsRequestId);
            transactionsRequestId = null;
        }
    }

    @Override
    public boolean isLoadSuccess() {
        // READY and UPTODATE count as loaded. Null, NONE and MEET_UPTODATE do not.
        return binderState == Constants.BinderState.READY || binderState == Constants.BinderState.UPTODATE;
    }

    @Override
    public boolean isMeetAutoRecordingEnabled() {
        // A synchronous read of the auto_recording property held by the SDK for this binder;
        // nothing is sent.
        return sdk.getPropertyBoolValue(binder.getObjectId(),
                "",
                "auto_recording");
    }

    @Override
    public boolean isOwnerDelegateEnabled() {
        // A synchronous property read; setOwnerDelegateEnabled is the request that changes this
        // value on the server.
        return sdk.getPropertyBoolValue(binder.getObjectId(),
                "",
                "is_owner_delegate_enabled");
    }

    @Override
    public boolean isSendNotificationOff() {
        // A per-binder flag kept by the SDK. The invite requests and updateThumbnail read the same
        // flag to mark their requests silent.
        return sdk.isSendNotificationOff(binder.getObjectId());
    }

    @Override
    public void leaveWaitingRoom(SessionRoster roster, final Interactor.Callback<Void> callback) {
        // The roster's id is sent in the waiting_users data item. The roster is read directly, so
        // it must not be null.
        JsonRequest req = new JsonRequest("DELETE_WAITING_USER");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        req.addDataItem("waiting_users", roster.getId());

        Log.i(logTag, "leaveWaitingRoom: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void load(UserBinder binder, final Interactor.Callback<Constants.BinderState> callback) {
        // A null argument reports 404. Otherwise only the object id of the binder already held is
        // replaced with the argument's binder id, and the board subscription starts.
        if (binder == null) {
            if (null != callback) {
                callback.onError(404, "No binder object");
            }
            return;
        }

        // this.binder is the field; the parameter with the same name only supplies the id, so
        // other fields of the held BinderObject stay as they were.
        this.binder.setObjectId(binder.getBinderId());

        subscribe(callback);
    }

    @Override
    public void load(String binderId, final Interactor.Callback<Constants.BinderState> callback) {
        // An empty id reports 404 before any subscription is attempted.
        if (StringUtils.isEmpty(binderId)) {
            if (null != callback) {
                callback.onError(404, "No binder id");
            }
            return;
        }

        binder.setObjectId(binderId);

        // A repeated load sends SUBSCRIBE_BOARD again under the existing request id; see subscribe
        // for how the callback is handled then.
        subscribe(callback);
    }

    @Override
    public void mute(boolean muted, final Interactor.Callback<Void> callback) {
        Log.i(logTag, "mute()");
        String requestId = UUID.randomUUID().toString();

        // The flag only chooses the request type: true sends MUTE_BOARD and false sends
        // UNMUTE_BOARD. The item id is binder.getId(), sent next to the object id.
        String type = "UNMUTE_BOARD";
        if (muted) {
            type = "MUTE_BOARD";
        }

        JsonRequest req = new JsonRequest(type);
        req.setRequestId(requestId);
        req.setObjectId(binder.getObjectId());
        req.setItemId(binder.getId());

        Log.i(logTag, "mute(), request={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.i(logTag, "mute(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void removeMember(BinderMember member, final Interactor.Callback<Void> callback) {
        // The member id is sent as user_id. The member is read without a null check, so it must
        // not be null.
        JsonRequest req = new JsonRequest("BOARD_EXPEL_USER");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        req.addDataItem("user_id", member.getId());

        Log.i(logTag, "removeMember(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void renameBinder(String name, final Interactor.Callback<Void> callback) {
        JsonRequest req = new JsonRequest("UPDATE_BOARD");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        // A null name is sent as an empty string rather than leaving the key out.
        req.addDataItem("name", name == null ? "" : name);

        Log.i(logTag, "renameBinder(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void reorderSignees(List<BinderSignee> signees,
                               BinderFile file,
                               final Interactor.Callback<Void> callback) {
        // An empty signee list or a null file returns early with a warning and no callback.
        if (signees == null || signees.isEmpty()) {
            Log.w(logTag, "reorderSignees: <signees> cannot be empty!");
            return;
        }

        if (file == null) {
            Log.w(logTag, "reorderSignees: < file> cannot be null!");
            return;
        }

        JsonRequest req = new JsonRequest("REORDER_SIGNATURE_SIGNEE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(file.getId());
        req.setObjectId(binder.getObjectId());
        // Only the signee ids are sent, in the caller's list order.
        List<String> signeeIds = new ArrayList<>();
        for (BinderSignee signee : signees) {
            signeeIds.add(signee.getId());
        }
        req.addDataItem("signees", signeeIds);

        Log.i(logTag, "reorderSignees: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void retrieveMembers(final Interactor.Callback<List<BinderMember>> callback) {
        // The one-shot retrieval excludes login type 100 by default, while subscribeMembers
        // includes it by default.
        retrieveMembers(true, callback);
    }

    @Override
    public void retrieveMembers(final boolean excludeSpecialUsers,
                                final Interactor.Callback<List<BinderMember>> callback) {
        if (binder == null) {
            Log.w(logTag, "retrieveMembers(), <mBinder> cannot be null!");
            return;
        }

        // A one-shot RETRIEVE_LIST of the users property. Its reply goes through the same handler
        // as a member subscription snapshot, so it also clears and rebuilds membersById.
        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        req.addDataItem("property", "users");

        Log.i(logTag, "retrieveMembers(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleMembersResponse(response, callback, excludeSpecialUsers);
            }
        });
    }

    @Override
    public void sendInvite(List<String> emails,
                           List<String> userIds,
                           List<String> uniqueIds,
                           List<String> teamIds,
                           List<Map<String, Object>> orgIds,
                           int accessType,
                           String message,
                           boolean sendEmail,
                           boolean recordInCompliance,
                           final Interactor.Callback<Void> callback) {
        Log.i(logTag, "sendInvite()");
        JsonRequest req = new JsonRequest("BOARD_INVITE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        // When notifications are switched off for this binder, the invite is marked silent.
        if (sdk.isSendNotificationOff(binder.getObjectId())) {
            req.setSilent(true);
        }
        req.addDataItem("access_type", accessType);
        // Each id list is added only when it has entries, so an invite whose lists are all empty
        // carries just access_type and the options.
        if (emails != null && !emails.isEmpty()) {
            req.addDataItem("emails", emails);
        }
        if (userIds != null && !userIds.isEmpty()) {
            req.addDataItem("user_ids", userIds);
        }
        if (uniqueIds != null && !uniqueIds.isEmpty()) {
            req.addDataItem("unique_ids", uniqueIds);
        }
        if (teamIds != null && !teamIds.isEmpty()) {
            req.addDataItem("team_ids", teamIds);
        }
        if (!StringUtils.isEmpty(message)) {
            req.addDataItem("message", message);
        }
        // orgIds arrives already shaped as a list of maps, each with org_id and unique_ids, which
        // is the form sendSeparatedInvites builds.
        if (orgIds != null && !orgIds.isEmpty()) {
            req.addDataItem("cross_org_unique_ids", orgIds);
        }

        // The sendEmail argument is sent unchanged as the email_off option value, and
        // recordInCompliance as invite_directly.
        req.addOptionItem("email_off", sendEmail);
        req.addOptionItem("invite_directly", recordInCompliance);

        Log.i(logTag, "sendInvite(), request={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void sendInvite(List<String> emails,
                           List<String> userIds,
                           List<String> uniqueIds,
                           List<String> teamIds,
                           List<Map<String, Object>> orgIds,
                           int accessType,
                           String message,
                           boolean sendEmail,
                           boolean recordInComplianceHub,
                           boolean isAudioInviatation,
                           final Interactor.Callback<Void> callback) {
        Log.i(logTag, "sendInvite()");
        JsonRequest req = new JsonRequest("BOARD_INVITE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        // Silent marking and the optional list items follow the ten-argument overload exactly.
        if (sdk.isSendNotificationOff(binder.getObjectId())) {
            req.setSilent(true);
        }
        req.addDataItem("access_type", accessType);
        if (emails != null && !emails.isEmpty()) {
            req.addDataItem("emails", emails);
        }
        if (userIds != null && !userIds.isEmpty()) {
            req.addDataItem("user_ids", userIds);
        }
        if (uniqueIds != null && !uniqueIds.isEmpty()) {
            req.addDataItem("unique_ids", uniqueIds);
        }
        if (teamIds != null && !teamIds.isEmpty()) {
            req.addDataItem("team_ids", teamIds);
        }
        if (!StringUtils.isEmpty(message)) {
            req.addDataItem("message", message);
        }
        if (orgIds != null && !orgIds.isEmpty()) {
            req.addDataItem("cross_org_unique_ids", orgIds);
        }

        req.addOptionItem("email_off", sendEmail);
        req.addOptionItem("invite_directly", recordInComplianceHub);
        // The only difference from the ten-argument overload: isAudioInviatation is sent as the
        // is_meet option.
        req.addOptionItem("is_meet", isAudioInviatation);

        Log.i(logTag, "sendInvite(), request={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void sendTypingIndication(final Interactor.Callback<Void> callback) {
        // Sends a typing signal for this binder with no data items; other subscribers see it
        // through the BOARD_USER_IS_TYPING event handled in handleEvents.
        JsonRequest req = new JsonRequest("BOARD_SEND_TYPING_INDICATION");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());

        Log.i(logTag, "sendTypingIndication(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void setMemberAsDelegate(BinderMember member,
                                    boolean isDelegate,
                                    final Interactor.Callback<Void> callback) {
        // A null member returns with a warning and no callback, while setMemberAsOwner throws in
        // the same case.
        if (member == null) {
            Log.w(logTag, "setMemberAsDelegate(), <member> must not be null!");
            return;
        }

        // The member is the item id, and the boolean goes in is_owner_delegate, so the same call
        // both grants and revokes.
        JsonRequest req = new JsonRequest("BOARD_SET_OWNER_DELEGATE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(member.getId());
        req.setObjectId(binder.getObjectId());
        req.addDataItem("is_owner_delegate", isDelegate);

        Log.i(logTag, "setMemberAsDelegate(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void setMemberAsOwner(BinderMember member, final Interactor.Callback<Void> callback) {
        // A null member throws IllegalArgumentException before any request is built.
        if (member == null) {
            throw new IllegalArgumentException("<member> must not be null!");
        }

        JsonRequest req = new JsonRequest("BOARD_SET_OWNER");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        // The new owner is named through a boarduser_id data item, not setItemId.
        req.addDataItem("boarduser_id", member.getId());
        Log.i(logTag, "setMemberAsOwner(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void setOnRoomUserCallback(OnRoomUserCallback callback) {
        // Only stores the listener; waiting-user deltas reach it only after subscribeRoomUsers has
        // registered its listener.
        this.roomUserCallback = callback;
    }

    @Override
    public void setOnTransactionCallback(OnTransactionCallback callback) {
        // Only stores the listener; transaction deltas reach it once subscribeTransactions is
        // active, and cleanup does not remove it.
        this.transactionCallback = callback;
    }

    @Override
    public void setOwnerDelegateEnabled(boolean enable, final Interactor.Callback<Void> callback) {
        // Changes the binder-level option that isOwnerDelegateEnabled reads back.
        JsonRequest req = new JsonRequest("BOARD_SET_OWNER_DELEGATE_OPTION");
        req.setRequestId(UUID.randomUUID().toString());
        req.addDataItem("is_owner_delegate_enabled", enable);
        req.setObjectId(binder.getObjectId());
        Log.i(logTag, "setOwnerDelegateEnabled(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void setRoomUserStatus(SessionRoster roster,
                                  Constants.WaitingStatus status,
                                  final Interactor.Callback<Void> callback) {
        // A null status returns early without a callback. The enum constant's name() is what the
        // server receives, so renaming a WaitingStatus constant changes the value sent.
        if (status == null) {
            Log.w(logTag, "setRoomUserStatus: <status> cannot be null!");
            return;
        }

        JsonRequest req = new JsonRequest("UPDATE_WAITING_USER");
        req.setRequestId(UUID.randomUUID().toString());
        // The roster is read for its id without a null check, so it must not be null.
        req.setItemId(roster.getId());
        req.setObjectId(binder.getObjectId());
        req.addDataItem("waiting_user_status", status.name());

        Log.i(logTag, "setRoomUserStatus: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void setSendNotificationOff(boolean off) {
        // Stored in the SDK for this binder's object id with no request. Later invites and cover
        // uploads read it back to decide whether to go silent.
        sdk.setSendNotificationOff(binder.getObjectId(), off);
    }

    @Override
    public void submitSignatureFile(BinderFile file,
                                    final Interactor.Callback<Void> callback) {
        // A null file returns with a warning and no callback.
        if (file == null) {
            Log.w(logTag, "submitSignatureFile: < file> cannot be null!");
            return;
        }

        JsonRequest req = new JsonRequest("SUBMIT_SIGNED_SIGNATURE_ELEMENTS");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(file.getId());
        req.setObjectId(binder.getObjectId());

        Log.i(logTag, "submitSignatureFile: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void subscribeMembers(final Interactor.Callback<List<BinderMember>> callback) {
        // Includes login type 100 members by default, unlike retrieveMembers.
        subscribeMembers(false, callback);
    }

    @Override
    public void subscribeMembers(final boolean excludeSpecialUsers,
                                 final Interactor.Callback<List<BinderMember>> callback) {
        // Drops any previous member listener first, so only one member subscription per instance
        // feeds membersById.
        unsubscribeMembers();

        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        membersRequestId = UUID.randomUUID().toString();
        // onExecute gets the full list and goes to the snapshot handler, which clears and rebuilds
        // membersById and answers the callback. onResponse gets ADD/UPDATE/DELETE deltas that go
        // to binderCallback. The listener is registered before the long request is sent, so the
        // first reply under this id already has a handler.
        sdk.registerSubscribeListener(membersRequestId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String requestId) {
                handleMembersResponse(response, callback, excludeSpecialUsers);
            }

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleMembersUpdate(response, excludeSpecialUsers);
            }
        });
        req.setRequestId(membersRequestId);
        req.setObjectId(binder.getObjectId());
        req.setSubscribe(true);
        req.addDataItem("property", "users");

        Log.i(logTag, "subscribeMembers(), req={}", req);
        // sendLongRequest takes no response listener; every reply arrives through the listener
        // registered under membersRequestId.
        sdk.sendLongRequest(req);
    }

    @Override
    public void subscribeRoomUsers(final Interactor.Callback<List<SessionRoster>> callback) {
        // Replaces any previous waiting-user listener so only one feeds rosterById.
        unsubscribeRoomUsers();

        final JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        roomUsersRequestId = UUID.randomUUID().toString();
        // The snapshot goes to handleWaitingUsersResponse, which answers the callback. Deltas go
        // to handleWaitingUsersUpdate, which reports to roomUserCallback.
        sdk.registerSubscribeListener(roomUsersRequestId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String requestId) {
                handleWaitingUsersResponse(response, callback);
            }

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleWaitingUsersUpdate(response);
            }
        });
        req.setRequestId(roomUsersRequestId);
        req.setObjectId(binder.getObjectId());
        req.setSubscribe(true);
        req.addDataItem("property", "waiting_users");
        Log.i(logTag, "subscribeRoomUsers(), req={}", req);
        sdk.sendLongRequest(req);
    }

    @Override
    public void subscribeTags() {
        if (binder == null) {
            Log.w(logTag, "subscribeTags: <mBinder> cannot be null!");
            return;
        }

        // Only one tag listener is kept. The snapshot fills tagsById silently, and later deltas
        // are reported to tagCallback.
        unsubscribeTags();

        tagsRequestId = UUID.randomUUID().toString();
        // Snapshot and delta handling are split as in the other subscriptions, but there is no
        // caller callback here; the only outward signal is tagCallback.
        sdk.registerSubscribeListener(tagsRequestId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String requestId) {
                handleTagsResponse(response);
            }

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleTagsUpdate(response);
            }
        });

        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        req.setRequestId(tagsRequestId);
        req.setSubscribe(true);
        req.setObjectId(binder.getObjectId());
        req.addDataItem("property", "tags");

        Log.i(logTag, "subscribeTags: req={}", req);
        sdk.sendLongRequest(req);
    }

    @Override
    public void subscribeTransactions(final Interactor.Callback<List<BinderTransaction>> callback) {
        unsubscribeTransactions();

        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        transactionsRequestId = UUID.randomUUID().toString();
        // The snapshot completes the given callback with every cached transaction, and deltas go
        // to transactionCallback.
        sdk.registerSubscribeListener(transactionsRequestId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String requestId) {
                handleTransactionsResponse(response, callback);
            }

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleTransactionUpdates(response);
            }
        });
        req.setRequestId(transactionsRequestId);
        req.setObjectId(binder.getObjectId());
        req.setSubscribe(true);
        req.addDataItem("property", "transactions");

        Log.i(logTag, "subscribeTransactions(), req={}", req);
        sdk.sendLongRequest(req);
    }

    @Override
    public void updateDescription(String description, final Interactor.Callback<Void> callback) {
        // A null description is sent as an empty string.
        if (description == null) {
            description = "";
        }

        String requestId = UUID.randomUUID().toString();

        JsonRequest req = new JsonRequest("UPDATE_BOARD");
        req.setObjectId(binder.getObjectId());
        req.setRequestId(requestId);
        req.addDataItem("description", description);

        Log.i(logTag, "updateDescription(), request={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        Log.e(logTag, "Error when delete binder: {}", response.getErrorDescription());
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void updateSignatureFile(BinderFile file,
                                    String tag,
                                    String rank,
                                    boolean hasRank,
                                    final Interactor.Callback<Void> callback) {
        // The file is read for its item id without a null check, so it must not be null.
        JsonRequest req = new JsonRequest("UPDATE_BOARD_SIGNATURE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        req.setItemId(file.getId());
        // tag becomes name and rank becomes order_number, each only when not empty. sign_by_order
        // is always sent with hasRank's value.
        if (!StringUtils.isEmpty(tag)) {
            req.addDataItem("name", tag);
        }
        if (!StringUtils.isEmpty(rank)) {
            req.addDataItem("order_number", rank);
        }
        req.addDataItem("sign_by_order", hasRank);

        Log.i(logTag, "updateSignatureFile: req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void updateThumbnail(String coverFilePath,
                                String mimeType,
                                final Interactor.Callback<Void> callback) {
        // Uploads a cover from a local file path. The mimeType argument is sent as cover_name when
        // it is not empty, and the request is marked silent when notifications are off for this
        // binder.
        JsonRequest req = new JsonRequest("UPLOAD_BOARD_COVER");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        if (sdk.isSendNotificationOff(binder.getObjectId())) {
            req.setSilent(true);
        }
        req.addDataItem("cover_path", coverFilePath);
        if (!StringUtils.isEmpty(mimeType)) {
            req.addDataItem("cover_name", mimeType);
        }

        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });

    }

    /**
     * Handles the tag snapshot: every listed tag id gets a new BinderTag put into tagsById,
     * replacing any older object for that id. The map is not cleared, so ids missing from the
     * snapshot stay. Nothing is reported to tagCallback, and a failed reply is ignored.
     */
    private void handleTagsResponse(JsonResponse response) {
        if (response == null) {
            Log.w(logTag, "handleTagsResponse: no response content!");
            return;
        }

        if (response.isRequestSuccess()) {
            JsonResponseData data = response.getDatas();
            if (data != null) {
                List<? extends JsonResponseData> datas = data.datasWithKey("tags");
                if (datas != null) {
                    for (JsonResponseData obj : datas) {
                        BinderTag tag = new BinderTag();
                        String tagId = obj.stringValueWithKey("id");
                        tag.setId(tagId);
                        tag.setObjectId(binder.getObjectId());
                        tagsById.put(tagId, tag);
                    }
                }
            }
        }
    }

    /**
     * Applies tag deltas. ADD reuses a cached tag or creates and caches one; UPDATE and DELETE act
     * only on cached ids; unknown operations are ignored. For example, [ADD t1 (new), UPDATE t2
     * (unknown), DELETE t3 (cached)] caches t1, removes t3 and calls onBinderTagsCreated([t1])
     * then onBinderTagsDeleted([t3]), with no update call.
     */
    private void handleTagsUpdate(JsonResponse response) {
        if (response == null) {
            Log.w(logTag, "handleTagsUpdate: no response content!");
            return;
        }

        if (response.isRequestSuccess()) {
            JsonResponseData data = response.getDatas();
            if (data != null) {
                List<? extends JsonResponseData> datas = data.datasWithKey("tags");
                if (datas != null) {
                    List<BinderTag> changedTags = new ArrayList<>();
                    List<BinderTag> createdTags = new ArrayList<>();
                    List<BinderTag> removedTags = new ArrayList<>();
                    for (JsonResponseData obj : datas) {
                        String id = obj.stringValueWithKey("id");
                        String operation = obj.stringValueWithKey("operation");
                        if ("ADD".equals(operation)) {
                            BinderTag tag = tagsById.get(id);
                            if (tag == null) {
                                tag = new BinderTag();
                                tag.setId(id);
                                tag.setObjectId(binder.getObjectId());
                                tagsById.put(id, tag);
                            }
                            createdTags.add(tag);
                        } else if ("UPDATE".equals(operation)) {
                            BinderTag tag = tagsById.get(id);
                            if (tag != null) {
                                changedTags.add(tag);
                            }
                        } else if ("DELETE".equals(operation)) {
                            BinderTag entity = tagsById.remove(id);
                            if (entity != null) {
                                removedTags.add(entity);
                            }
                        }
                    }

                    // Callbacks fire in a fixed order (created, updated, deleted) and only for
                    // non-empty lists. Without a tagCallback the map changes still happen.
                    if (tagCallback != null) {
                        if (!createdTags.isEmpty()) {
                            tagCallback.onBinderTagsCreated(createdTags);
                        }

                        if (!changedTags.isEmpty()) {
                            tagCallback.onBinderTagsUpdated(changedTags);
                        }

                        if (!removedTags.isEmpty()) {
                            tagCallback.onBinderTagsDeleted(removedTags);
                        }
                    }

                }
            }
        }
    }

    /**
     * Applies transaction deltas with the same ADD/UPDATE/DELETE rules as tags, on
     * transactionsById, and reports them to transactionCallback in created, updated, deleted
     * order.
     */
    private void handleTransactionUpdates(JsonResponse response) {
        if (response == null) {
            Log.w(logTag, "handleTransUpdates(), no response");
            return;
        }

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<BinderTransaction> updateTrans = new ArrayList<>();
            List<BinderTransaction> addTrans = new ArrayList<>();
            List<BinderTransaction> removeTrans = new ArrayList<>();
            List<? extends JsonResponseData> datas = response.getDatas().datasWithKey("transactions");
            if (datas != null) {
                for (JsonResponseData obj : datas) {
                    String id = obj.stringValueWithKey("id");
                    String operation = obj.stringValueWithKey("operation");
                    if ("ADD".equals(operation)) {
                        BinderTransaction tran = transactionsById.get(id);
                        // An ADD for an id that is already cached reuses that object and still
                        // reports it as created.
                        if (tran == null) {
                            tran = new BinderTransaction();
                            tran.setId(id);
                            tran.setObjectId(binder.getObjectId());
                            transactionsById.put(id, tran);
                        }
                        addTrans.add(tran);
                    } else if ("UPDATE".equals(operation)) {
                        BinderTransaction tran = transactionsById.get(id);
                        if (tran != null) {
                            updateTrans.add(tran);
                        }
                    } else if ("DELETE".equals(operation)) {
                        // remove both drops the entry and returns it, so only ids that were cached
                        // are reported as deleted.
                        BinderTransaction entity = transactionsById.remove(id);
                        if (entity != null) {
                            removeTrans.add(entity);
                        }
                    }
                }
            }

            if (transactionCallback != null) {
                if (!addTrans.isEmpty()) {
                    transactionCallback.onBinderTransactionsCreated(addTrans);
                }

                if (!updateTrans.isEmpty()) {
                    transactionCallback.onBinderTransactionsUpdated(updateTrans);
                }

                if (!removeTrans.isEmpty()) {
                    transactionCallback.onBinderTransactionsDeleted(removeTrans);
                }
            }
        }
    }

    /**
     * Snapshot handler for transactions. It puts a fresh BinderTransaction for every listed id
     * without clearing the map, replacing older objects with the same id, then completes with all
     * cached transactions, so entries from earlier replies are included. Errors go to the
     * callback, and a null reply returns without notifying anyone.
     */
    private void handleTransactionsResponse(JsonResponse response,
                                            Interactor.Callback<List<BinderTransaction>> callback) {
        if (response == null) {
            Log.w(logTag, "handleTransResponse(), no response");
            return;
        }

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<? extends JsonResponseData> datas = response.getDatas().datasWithKey("transactions");
            if (datas != null) {
                for (JsonResponseData obj : datas) {
                    String id = obj.stringValueWithKey("id");
                    BinderTransaction tran = new BinderTransaction();
                    tran.setId(id);
                    tran.setObjectId(binder.getObjectId());
                    transactionsById.put(id, tran);
                }
            }

            if (null != callback) {
                callback.onCompleted(new ArrayList<>(transactionsById.values()));
            }
        } else {
            if (null != callback) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    /**
     * Snapshot handler for waiting users. Known ids keep their SessionRoster, and new ones are
     * created from the sdk, object id and user id. It completes with every cached roster,
     * including earlier ones that are not in this snapshot.
     */
    private void handleWaitingUsersResponse(JsonResponse response,
                                             Interactor.Callback<List<SessionRoster>> callback) {
        if (response == null) {
            Log.w(logTag, "handleWaitingUsersResponse(), no response");
            return;
        }

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<? extends JsonResponseData> datas =
                    response.getDatas().datasWithKey("waiting_users");
            if (datas != null) {
                for (JsonResponseData obj : datas) {
                    String id = obj.stringValueWithKey("id");
                    SessionRoster roster = rosterById.get(id);
                    if (roster == null) {
                        // The roster gets the sdk and both ids at construction, which the entity
                        // classes built elsewhere here receive through setters instead.
                        roster = new SessionRoster(sdk, binder.getObjectId(), id);
                        rosterById.put(id, roster);
                    }
                }
            }

            if (null != callback) {
                callback.onCompleted(new ArrayList<>(rosterById.values()));
            }
        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    /**
     * Applies waiting-user deltas with the same ADD/UPDATE/DELETE rules as tags, on rosterById,
     * and reports them to roomUserCallback in created, updated, deleted order.
     */
    private void handleWaitingUsersUpdate(JsonResponse response) {
        if (response == null) {
            Log.w(logTag, "handleWaitingUsersUpdate(), no response");
            return;
        }

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<SessionRoster> updateRooms = new ArrayList<>();
            List<SessionRoster> addRooms = new ArrayList<>();
            List<SessionRoster> removeRooms = new ArrayList<>();
            List<? extends JsonResponseData> datas =
                    response.getDatas().datasWithKey("waiting_users");
            if (datas != null) {
                for (JsonResponseData obj : datas) {
                    String id = obj.stringValueWithKey("id");
                    String operation = obj.stringValueWithKey("operation");
                    if ("ADD".equals(operation)) {
                        SessionRoster roster = rosterById.get(id);
                        if (roster == null) {
                            roster = new SessionRoster(sdk, binder.getObjectId(), id);
                            rosterById.put(id, roster);
                        }
                        addRooms.add(roster);
                    } else if ("UPDATE".equals(operation)) {
                        SessionRoster roster = rosterById.get(id);
                        if (roster != null) {
                            updateRooms.add(roster);
                        }
                    } else if ("DELETE".equals(operation)) {
                        SessionRoster roster = rosterById.remove(id);
                        if (roster != null) {
                            removeRooms.add(roster);
                        }
                    }
                }
            }

            if (roomUserCallback != null) {
                if (!addRooms.isEmpty()) {
                    roomUserCallback.onRoomUsersCreated(addRooms);
                }
                if (!updateRooms.isEmpty()) {
                    roomUserCallback.onRoomUsersUpdated(updateRooms);
                }
                if (!removeRooms.isEmpty()) {
                    roomUserCallback.onRoomUsersDeleted(removeRooms);
                }
            }
        }
    }

    /**
     * Member snapshot handler shared by retrieveMembers and subscribeMembers. The cache is cleared
     * first, so it ends up holding exactly this list minus excluded ids; members added earlier by
     * typing or enter events are dropped as well.
     */
    private void handleMembersResponse(JsonResponse response,
                                        Interactor.Callback<List<BinderMember>> callback,
                                        boolean excludeSpecialUsers) {
        if (response == null) {
            Log.w(logTag, "handleMembersResponse(), no response");
            return;
        }

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            JsonResponseData data = response.getDatas();
            List<? extends JsonResponseData> datas =
                    data.datasWithKey("users");
            membersById.clear();
            if (datas != null) {
                for (JsonResponseData obj : datas) {
                    String id = obj.stringValueWithKey("id");
                    // After the clear, get finds an entry only for an id repeated in this same
                    // list, so a duplicate keeps its first BinderMember.
                    BinderMember member = membersById.get(id);
                    if (member == null) {
                        member = new BinderMember();
                        member.setId(id);
                        member.setObjectId(binder.getObjectId());
                        // With excludeSpecialUsers set, members whose getLoginType() is 100 are
                        // neither cached nor returned. For example, ids a (type 0) and b (type
                        // 100) give [a] with the flag and [a, b] without it.
                        if (excludeSpecialUsers) {
                            if (member.getLoginType() == 100) {
                                continue;
                            }
                        }
                        membersById.put(id, member);
                    }
                }
            }

            // The list follows HashMap iteration order, not the order of the reply.
            if (null != callback) {
                callback.onCompleted(new ArrayList<>(membersById.values()));
            }
        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    /**
     * Applies member deltas to membersById and reports them to binderCallback. With
     * excludeSpecialUsers, login type 100 members stay out of the cache and out of the created and
     * updated lists, but DELETE still reports any member that is cached.
     */
    private void handleMembersUpdate(JsonResponse response, boolean excludeSpecialUsers) {
        if (response == null) {
            Log.w(logTag, "handleMembersUpdate(), no response");
            return;
        }

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<BinderMember> updateMems = new ArrayList<>();
            List<BinderMember> addMems = new ArrayList<>();
            List<BinderMember> removeMems = new ArrayList<>();
            List<? extends JsonResponseData> datas = response.getDatas().datasWithKey("users");
            if (datas != null) {
                for (JsonResponseData obj : datas) {
                    String id = obj.stringValueWithKey("id");
                    String operation = obj.stringValueWithKey("operation");
                    // An ADD for an id that is already cached reports that same instance as
                    // created again. With the flag set, an ADD for a new type-100 member creates
                    // it, skips caching and skips the created list.
                    if ("ADD".equals(operation)) {
                        BinderMember member = membersById.get(id);
                        if (member == null) {
                            member = new BinderMember();
                            member.setId(id);
                            member.setObjectId(binder.getObjectId());
                            if (excludeSpecialUsers) {
                                if (member.getLoginType() != 100) {
                                    membersById.put(id, member);
                                }
                            } else {
                                membersById.put(id, member);
                            }
                        }

                        if (excludeSpecialUsers) {
                            if (member.getLoginType() == 100) {
                                continue;
                            }
                        }
                        addMems.add(member);
                    } else if ("UPDATE".equals(operation)) {
                        // UPDATE for an id that is not cached is ignored, so a member first seen
                        // in an update is never reported.
                        BinderMember member = membersById.get(id);
                        if (member != null) {
                            if (excludeSpecialUsers) {
                                if (member.getLoginType() != 100) {
                                    updateMems.add(member);
                                }
                            } else {
                                updateMems.add(member);
                            }
                        }
                    } else if ("DELETE".equals(operation)) {
                        // DELETE removes without any login-type check; only cached members can be
                        // reported.
                        BinderMember member = membersById.remove(id);
                        if (member != null) {
                            removeMems.add(member);
                        }
                    }
                }
            }

            // Order is created, updated, deleted, and an empty list triggers no call.
            if (binderCallback != null) {
                if (!addMems.isEmpty()) {
                    binderCallback.onBinderMembersCreated(addMems);
                }
                if (!updateMems.isEmpty()) {
                    binderCallback.onBinderMembersUpdated(updateMems);
                }
                if (!removeMems.isEmpty()) {
                    binderCallback.onBinderMembersDeleted(removeMems);
                }
            }
        }
    }

    /**
     * Handles every board subscription reply, the first one and all later pushes, and drives
     * binderState together with both callbacks.
     */
    private void handleSubscribeResponse(JsonResponse response,
                                         final Interactor.Callback<Constants.BinderState> callback) {
        // response is dereferenced at once, so this handler assumes the SDK never delivers a null
        // reply.
        Log.i(logTag, "onSubscribeResponse(), code={}", response.getCodeType());
        JsonResponseData data = response.getDatas();
        // ERROR branch: a READY state in the error data still marks the binder READY and reports
        // onBinderLoadSuccess(false), while no data at all sets NONE. Error data with any other
        // state leaves binderState unchanged.
        if (response.getCodeType() == JsonResponse.ResponseCodeType.ERROR) {
            if (data != null) {
                String state = data.stringValueWithKey("state");
                if ("BOARD_STATE_READY".equals(state)) {
                    binderState = Constants.BinderState.READY;
                    if (null != binderCallback) {
                        binderCallback.onBinderLoadSuccess(false);
                    }
                }
            } else {
                binderState = Constants.BinderState.NONE;
            }
            // Independently of the state, code 1001 goes to onBinderLoadFailed and 1002 or 3000 to
            // onBinderUpToDateFailed; any other code reaches neither. The load callback gets
            // onError in every case.
            if (response.getErrorCode() == 1001) {
                //loading error
                if (binderCallback != null) {
                    binderCallback.onBinderLoadFailed(response.getErrorCode(),
                            response.getErrorDescription());
                }
            } else if (response.getErrorCode() == 1002
                    || response.getErrorCode() == 3000) {
                //UpToDate loading error
                if (binderCallback != null) {
                    binderCallback.onBinderUpToDateFailed(response.getErrorCode(),
                            response.getErrorDescription());
                }
            }

            if (null != callback) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        } else {
            // For example, a first reply of READY sets READY and reports
            // onBinderLoadSuccess(false) without completing the load callback. A later UPTODATE
            // finds READY, so it reports onBinderUpToDate and then completes with UPTODATE. If
            // UPTODATE is the first state seen (null or NONE), onBinderLoadSuccess(true) is
            // reported instead.
            if (data != null) {
                String state = data.stringValueWithKey("state");
                if ("BOARD_STATE_READY".equals(state)) {
                    binderState = Constants.BinderState.READY;
                    if (null != binderCallback) {
                        binderCallback.onBinderLoadSuccess(false);
                    }
                } else if ("BOARD_STATE_UPTODATE".equals(state)) {
                    Log.i(logTag, "onSubscribeResponse: mState={}", binderState);
                    if (null != binderCallback) {
                        if (binderState == null || binderState == Constants.BinderState.NONE) {
                            binderCallback.onBinderLoadSuccess(true);
                        } else {
                            binderCallback.onBinderUpToDate();
                        }
                    }
                    // The state is assigned only after the callback has been chosen, because that
                    // choice depends on the previous state.
                    binderState = Constants.BinderState.UPTODATE;

                    // Because the listener stays registered, every later UPTODATE push completes
                    // the latest load callback again.
                    if (null != callback) {
                        callback.onCompleted(binderState);
                    }
                } else if ("MEET_STATE_UPTODATE".equals(state)) {
                    // MEET_STATE_UPTODATE records MEET_UPTODATE and completes the callback but
                    // tells binderCallback nothing, and isLoadSuccess treats this state as not
                    // loaded.
                    binderState = Constants.BinderState.MEET_UPTODATE;
                    if (null != callback) {
                        callback.onCompleted(binderState);
                    }
                }

                // Events are handled only on success replies that carry data, and after the state
                // handling, so within one reply the state callbacks come before the event
                // callbacks.
                handleEvents(response);
            }
        }
    }

    /**
     * Walks the event list and maps event names to binderCallback methods; unknown names are
     * ignored. Nothing happens without a binderCallback, including the member caching below.
     */
    private void handleEvents(JsonResponse response) {
        if (response == null) {
            Log.w(logTag, "handleEvents(), no response content!");
            return;
        }
        JsonResponseData data = response.getDatas();
        if (data != null) {
            if (data.hasKey("event")) {
                List<? extends JsonResponseData> datas = data.datasWithKey("event");
                if (datas != null) {
                    for (JsonResponseData obj : datas) {
                        String event = obj.stringValueWithKey("name");
                        if ("BOARD_THUMBNAIL_UPDATED".equals(event)) {
                            if (binderCallback != null) {
                                // BOARD_THUMBNAIL_UPDATED only signals the change; no data from
                                // the event is passed on.
                                binderCallback.onBinderThumbnailUpdated();
                            }
                        } else if ("BOARD_NAME_UPDATED".equals(event) ||
                                "BOARD_UPDATED".equals(event)) {
                            if (binderCallback != null) {
                                // BOARD_NAME_UPDATED and BOARD_UPDATED both arrive here, so
                                // listeners cannot tell a rename from another update.
                                binderCallback.onBinderUpdated();
                            }
                        } else if ("BOARD_USER_IS_TYPING".equals(event)) {
                            if (binderCallback != null) {
                                // The typing member is looked up in membersById and cached if
                                // unknown, so later events and member deltas reuse the same
                                // object. The timestamp is passed on as read.
                                String id = obj.stringValueWithKey("boarduser_id");
                                long timestamp = obj.longValueWithKey("timestamp");
                                BinderMember member = membersById.get(id);
                                if (member == null) {
                                    member = new BinderMember();
                                    member.setId(id);
                                    member.setObjectId(binder.getObjectId());
                                    membersById.put(id, member);
                                }
                                binderCallback.onBinderMemberTyping(member, timestamp);
                            }
                        } else if ("BOARD_DELETED".equals(event)) {
                            if (binderCallback != null) {
                                // Only reported; no subscription or cache is torn down here, which
                                // is left to cleanup.
                                binderCallback.onBinderDeleted();
                            }
                        } else if ("BOARD_USER_ENTER_BOARD".equals(event)) {
                            if (null != binderCallback) {
                                String id = obj.stringValueWithKey("boarduser_id");
                                BinderMember member = membersById.get(id);
                                if (member == null) {
                                    member = new BinderMember();
                                    member.setId(id);
                                    member.setObjectId(binder.getObjectId());
                                    membersById.put(id, member);
                                }
                                // The ReadStatus pairs the cached member with the event timestamp;
                                // exacttime is not set here.
                                BinderInteractor.ReadStatus status = new BinderInteractor.ReadStatus();
                                status.member = member;
                                status.timestamp = obj.longValueWithKey("timestamp");
                                binderCallback.onUserEnterBinder(status);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The listener is registered only once per request id and reused afterwards; it answers the
     * load callback of the latest call. onResponse and onExecute both go to the same handler.
     */
    private void subscribe(final Interactor.Callback<Constants.BinderState> callback) {
        loadCallback = callback;
        if (StringUtils.isEmpty(subscribeRequestId)) {
            subscribeRequestId = UUID.randomUUID().toString();

            sdk.registerSubscribeListener(subscribeRequestId, new MxBinderSdk.OnSubscribeListener() {
                @Override
                public void onResponse(JsonResponse response, String requestId) {
                    handleSubscribeResponse(response, loadCallback);
                }

                @Override
                public void onExecute(JsonResponse response, String requestId) {
                    handleSubscribeResponse(response, loadCallback);
                }
            });
        }

        // SUBSCRIBE_BOARD is sent on every call, always under the same subscribeRequestId.
        // subscribeCount grows by one each time, even when the listener was reused.
        JsonRequest req = new JsonRequest("SUBSCRIBE_BOARD");
        req.setObjectId(binder.getObjectId());
        req.setRequestId(subscribeRequestId);
        req.setSubscribe(true);

        Log.i(logTag, "subscribe(), req={}", req);
        sdk.sendLongRequest(req);
        subscribeCount++;
        Log.i(logTag, "subscribe(), mSubscribeCount={}", subscribeCount);
    }

    /**
     * Acts only when a board subscription id exists. It sends UNSUBSCRIBE_BOARD with a fresh
     * request id and no response listener, unregisters the listener, forgets the id and lowers the
     * shared counter once. For example, two subscribe calls followed by one unsubscribe leave
     * subscribeCount one higher than before.
     */
    private void unsubscribe() {
        if (!StringUtils.isEmpty(subscribeRequestId)) {
            JsonRequest req = new JsonRequest("UNSUBSCRIBE_BOARD");
            req.setObjectId(binder.getObjectId());
            req.setRequestId(UUID.randomUUID().toString());
            sdk.sendRequest(req, null);

            Log.i(logTag, "cleanup(), mBinderSubscribeRequestId={}", subscribeRequestId);
            sdk.unregisterSubscribeListener(subscribeRequestId);
            subscribeRequestId = null;
            subscribeCount--;
            Log.i(logTag, "unsubscribe(), mSubscribeCount={}", subscribeCount);
        }
    }

    /**
     * Local only: the member listener is unregistered and the id forgotten, but no request is
     * sent.
     */
    private void unsubscribeMembers() {
        if (!StringUtils.isEmpty(membersRequestId)) {
            sdk.unregisterSubscribeListener(membersRequestId);
            membersRequestId = null;
        }
    }

    /**
     * Local only, like the other list unsubscribes; tagsById keeps its contents.
     */
    private void unsubscribeTags() {
        if (!StringUtils.isEmpty(tagsRequestId)) {
            sdk.unregisterSubscribeListener(tagsRequestId);
            tagsRequestId = null;
        }
    }

    /**
     * Local only; rosterById keeps its contents after the listener is gone.
     */
    private void unsubscribeRoomUsers() {
        if (!StringUtils.isEmpty(roomUsersRequestId)) {
            sdk.unregisterSubscribeListener(roomUsersRequestId);
            roomUsersRequestId = null;
        }
    }

    /**
     * Builds one BOARD_INVITE covering every invitee category in the InviteesVO and skips null or
     * empty lists. The InviteesVO itself is read without a null check, so it must not be null.
     */
    private void sendInvites(final InviteesVO invitees,
                              int accessType,
                              String message,
                              boolean sendEmail,
                              boolean recordInCompliance,
                              final Interactor.Callback<Void> callback) {
        Log.i(logTag, "sendInvites()");
        JsonRequest req = new JsonRequest("BOARD_INVITE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        if (sdk.isSendNotificationOff(binder.getObjectId())) {
            req.setSilent(true);
        }
        req.addDataItem("access_type", accessType);
        List<String> list = invitees.getEmails();
        if (list != null && !list.isEmpty()) {
            req.addDataItem("emails", list);
        }
        list = invitees.getUserIds();
        if (list != null && !list.isEmpty()) {
            req.addDataItem("user_ids", list);
        }
        list = invitees.getUniqueIds();
        if (list != null && !list.isEmpty()) {
            req.addDataItem("unique_ids", list);
        }
        list = invitees.getTeamIds();
        if (list != null && !list.isEmpty()) {
            req.addDataItem("team_ids", list);
        }
        if (!StringUtils.isEmpty(message)) {
            req.addDataItem("message", message);
        }
        // The org map is reshaped into a list of {org_id, unique_ids} maps. For example,
        // {"o1":["u1","u2"]} becomes [{org_id:"o1", unique_ids:["u1","u2"]}]. An org with a null
        // list is still sent, with a null unique_ids value.
        Map<String, List<String>> map = invitees.getOrgIds();
        if (map != null && !map.isEmpty()) {
            List<Map<String, Object>> orgIdarrays = new ArrayList<>();
            for (String orgId : map.keySet()) {
                Map<String, Object> orgInvitees = new HashMap<>();
                orgInvitees.put("org_id", orgId);
                orgInvitees.put("unique_ids", map.get(orgId));
                orgIdarrays.add(orgInvitees);
            }

            req.addDataItem("cross_org_unique_ids", orgIdarrays);
        }

        // The option mapping matches sendInvite: sendEmail goes as email_off and
        // recordInCompliance as invite_directly.
        req.addOptionItem("email_off", sendEmail);
        req.addOptionItem("invite_directly", recordInCompliance);

        Log.i(logTag, "sendInvites(), request={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Sends one BOARD_INVITE per invitee through the ten-argument sendInvite, in this order:
     * emails, user ids, unique ids, team ids, then each org's unique ids. The same callback is
     * passed to every request, so it fires once per invitee. For example, two emails and one team
     * id send three requests and produce three callback calls, in whatever order the replies
     * arrive.
     */
    private void sendSeparatedInvites(final InviteesVO invitees,
                                       int accessType,
                                       String message,
                                       boolean sendEmail,
                                       boolean recordInCompliance,
                                       final Interactor.Callback<Void> callback) {
        //element of each emails/userIds/uniqueIds was invited separately
        Log.i(logTag, "sendSeparatedInvites()");
        List<String> list;

        list = invitees.getEmails();
        if (list != null && !list.isEmpty()) {
            for (String email : list) {
                // Arrays.asList builds a fixed one-element list, so each request names exactly one
                // invitee in one category and leaves the other categories null.
                sendInvite(Arrays.asList(email),
                        null,
                        null,
                        null,
                        null,
                        accessType,
                        message,
                        sendEmail,
                        recordInCompliance,
                        callback);
            }
        }
        list = invitees.getUserIds();
        if (list != null && !list.isEmpty()) {
            for (String userId : list) {
                sendInvite(null,
                        Arrays.asList(userId),
                        null,
                        null,
                        null,
                        accessType,
                        message,
                        sendEmail,
                        recordInCompliance,
                        callback);
            }
        }
        list = invitees.getUniqueIds();
        if (list != null && !list.isEmpty()) {
            for (String uniqueId : list) {
                sendInvite(null,
                        null,
                        Arrays.asList(uniqueId),
                        null,
                        null,
                        accessType,
                        message,
                        sendEmail,
                        recordInCompliance,
                        callback);
            }
        }
        list = invitees.getTeamIds();
        if (list != null && !list.isEmpty()) {
            for (String teamId : list) {
                sendInvite(null,
                        null,
                        null,
                        Arrays.asList(teamId),
                        null,
                        accessType,
                        message,
                        sendEmail,
                        recordInCompliance,
                        callback);
            }
        }
        Map<String, List<String>> map = invitees.getOrgIds();
        if (map != null && !map.isEmpty()) {
            for (String orgId : map.keySet()) {
                list = map.get(orgId);
                if (list != null && !list.isEmpty()) {
                    for (String uniqueId : list) {
                        // Each org invitee gets its own one-element org list: org o1 with [u1, u2]
                        // yields two requests, each carrying [{org_id:"o1", unique_ids:["uN"]}].
                        // An org whose list is null or empty sends nothing.
                        String[] uniqueIds = {uniqueId};
                        List<Map<String, Object>> orgIdarrays = new ArrayList<>();
                        Map<String, Object> orgInvitees = new HashMap<>();
                        orgInvitees.put("org_id", orgId);
                        orgInvitees.put("unique_ids", Arrays.asList(uniqueIds));
                        orgIdarrays.add(orgInvitees);
                        sendInvite(null,
                                null,
                                null,
                                null,
                                orgIdarrays,
                                accessType,
                                message,
                                sendEmail,
                                recordInCompliance,
                                callback);
                    }
                }
            }
        }
    }

}
