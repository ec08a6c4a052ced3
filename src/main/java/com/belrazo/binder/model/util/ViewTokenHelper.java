/*
 * Sends a family of server requests through the binder SDK returned by SdkFactory.getBinderSdk()
 * and turns each reply into an Interactor.Callback call. Every method follows the same path: check
 * the key argument, build a JsonRequest with a fresh random request id and named data items, log
 * it, send it, then route a SUCCESS reply to onCompleted and any other reply to onError with the
 * server's code and description. The class holds no state between calls, so the methods are
 * independent and may be called in any order. Results reach the caller only through the listener,
 * never as return values. Several methods flatten the reply data into a string map keyed by
 * whatever keys the server sends.
 */
package com.belrazo.binder.model.util;

import android.text.TextUtils;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.interactor.Interactor;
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

/**
 * Static-only holder of request builders; its only field is the log tag.
 */
public class ViewTokenHelper {
    /**
     * Log lines from every method carry the simple class name as their tag.
     */
    private static final String LOG_TAG = ViewTokenHelper.class.getSimpleName();

    /**
     * Private so the class is never instantiated; every method is static.
     */
    private ViewTokenHelper() {
    }

    /**
     * <pre>
     * args={access_board_id, new_board_id, access_token, sequence, client_uuid}
     * args={
     *                'access_board_id' : string,
     *                'new_board_id' : string,
     *                'access_token' : string,
     *                'sequence'      : long,
     *                'client_uuid'   : string
     *            }
     * <pre/>
     *
     * @param viewBinderId
     */
    public static void copyAllFilesTo(String viewBinderId, String dstBinderId, String accessToken, long sequence, String clientUUID, Interactor.Callback<String> callback) {
        // Both ids are logged; the access token and client id are left out of this line and out of
        // the request log further down.
        Log.i(LOG_TAG, "copyAllFilesTo: viewBinderId={}, dstBinderId={}", viewBinderId, dstBinderId);
        // StringUtils.isEmpty is true for both null and "", so either one ends the call here with
        // a local 404 and no request is sent.
        if (StringUtils.isEmpty(viewBinderId)) {
            if (callback != null) {
                callback.onError(404, "No view binder id");
            }
            return;
        }

        // Checked after the view binder id, so when both ids are empty only "No view binder id" is
        // reported.
        if (StringUtils.isEmpty(dstBinderId)) {
            if (callback != null) {
                callback.onError(404, "No destination binder id");
            }
            return;
        }

        // The access token and client id are not validated and go into the request exactly as
        // given, null included.
        JsonRequest req = new JsonRequest("COPY_FILE_FROM_BOARD");
        // A new UUID per request keeps ids unique across calls; the listener receives the reply's
        // id as reqId but does not read it.
        req.setRequestId(UUID.randomUUID().toString());
        req.addDataItem("access_board_id", viewBinderId);
        req.addDataItem("new_board_id", dstBinderId);
        req.addDataItem("access_token", accessToken);
        req.addDataItem("sequence", sequence);
        req.addDataItem("client_uuid", clientUUID);

        Log.i(LOG_TAG, "copyAllFilesTo: sending request, sequence={}", sequence);
        SdkFactory.getBinderSdk().sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String reqId) {
                // Any code type other than SUCCESS goes to the error branch, passing the server's
                // own code and text rather than the local 404.
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        JsonResponseData itemData = response.getDatas();
                        // The completed value is the "file_clientUuid" string from the reply, the
                        // same key name that queryAnonymounsFileByBoard sends with its request.
                        callback.onCompleted(itemData.stringValueWithKey("file_clientUuid"));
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
     * <pre>
     * args={'token': string}
     * <pre/>
     *
     * @param invitationToken
     */
    public static void decodeInvitationToken(String invitationToken, Interactor.Callback<Map<String, String>> callback) {
        Log.i(LOG_TAG, "decodeInvitationToken");
        // An empty or null token is reported as a local 404 before anything is sent.
        if (StringUtils.isEmpty(invitationToken)) {
            if (callback != null) {
                callback.onError(404, "No invitation token");
            }
            return;
        }

        // The command name is passed exactly as written; it is the only lowercase command name
        // among these requests.
        JsonRequest req = new JsonRequest("decode_invitation_token");
        req.setRequestId(UUID.randomUUID().toString());
        req.addDataItem("token", invitationToken);

        Log.i(LOG_TAG, "decodeInvitationToken: sending request");
        SdkFactory.getBinderSdk().sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String reqId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // The map is created before any data check, so onCompleted always receives a
                    // non-null map, which is empty when the reply has no data or no decoded
                    // section.
                    Map<String, String> result = new HashMap<String, String>();
                    JsonResponseData datas = response.getDatas();
                    if (datas != null){
                        // Only the nested "decoded_data" object is flattened; keys at the top
                        // level of the reply are ignored.
                        JsonResponseData itemData = datas.dataWithKey("decoded_data");
                        if (itemData != null) {
                            List<String> keys = itemData.getKeys();
                            if (keys != null) {
                                for (String key : keys) {
                                    // Each value is read as a string whatever its type in the
                                    // reply; for example, decoded data {a:"x", b:"y"} gives the
                                    // map {a=x, b=y}.
                                    result.put(key, itemData.stringValueWithKey(key));
                                }
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onCompleted(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }

                }
            }
        });
    }

    public static void existBinder(String binderId, Interactor.Callback<Boolean> callback) {
        Log.i(LOG_TAG, "checkUserInBinder: binderId={}", binderId);
        // Same emptiness rule as the other guards: a null or "" id reports 404 locally and sends
        // nothing.
        if (StringUtils.isEmpty(binderId)) {
            Log.w(LOG_TAG, "checkUserInBinder: no binder id");
            if (callback != null) {
                callback.onError(404, "No binder id");
            }
            return;
        }

        JsonRequest req = new JsonRequest("QUERY_BOARD_EXISTS");
        req.setRequestId(UUID.randomUUID().toString());
        // The request is addressed to the signed-in user's id from the SDK, with the binder id to
        // look up carried as a data item.
        req.setObjectId(SdkFactory.getBinderSdk().getUserId());
        req.addDataItem("board_id", binderId);

        Log.i(LOG_TAG, "existBinder: req={}", req);
        SdkFactory.getBinderSdk().sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String reqId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // Starts as false, so a successful reply without data completes with false
                    // rather than an error.
                    boolean exists = false;
                    JsonResponseData datas = response.getDatas();
                    if (datas != null) {
                        // The answer is read from the boolean "is_exist" entry of the reply data.
                        exists = datas.boolValueWithKey("is_exist");
                    }
                    if (callback != null) {
                        callback.onCompleted(exists);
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
     * <pre>
     * args={'access_board_id':string}
     * </pre>
     *
     * @param viewBinderId
     * @param callback
     */
    public static void fetchAnonymousUser(String viewBinderId, Interactor.Callback<BinderMember> callback) {
        Log.i(LOG_TAG, "fetchAnonymousUser: viewBinderId={}", viewBinderId);
        // A null or "" view binder id reports 404 before any request is made.
        if (StringUtils.isEmpty(viewBinderId)) {
            if (callback != null) {
                callback.onError(404, "No view binder id");
            }
            return;
        }

        JsonRequest req = new JsonRequest("QUERY_ANONYMOUS_ACTOR");
        req.setRequestId(UUID.randomUUID().toString());
        // As in existBinder, the object id is the current user's id and the binder id travels as
        // "access_board_id".
        req.setObjectId(SdkFactory.getBinderSdk().getUserId());
        req.addDataItem("access_board_id", viewBinderId);

        Log.i(LOG_TAG, "fetchAnonymousUser: req={}", req);
        SdkFactory.getBinderSdk().sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String reqId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData datas = response.getDatas();
                    if (datas != null) {
                        // The member is built locally from two values: its object id is the view
                        // binder id passed in, and its id is the reply's "actor_id".
                        BinderMember anonymousMember = new BinderMember();
                        anonymousMember.setObjectId(viewBinderId);
                        anonymousMember.setId(datas.stringValueWithKey("actor_id"));

                        if (callback != null) {
                            callback.onCompleted(anonymousMember);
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

    /**
     * <pre>
     * args={'board_id': string,'file_sequence': long, 'file_clientUuid':string}
     *
     * <pre/>
     *
     * @param boardId
     */
    public static void queryAnonymounsFileByBoard(final String boardId, long sequence, String clientUuid,
                                                  final Interactor.Callback<BinderFile> callback) {
        // Unlike the methods that report a 404, an empty or null board id returns here without
        // sending a request or invoking the callback.
        if (TextUtils.isEmpty(boardId)) {
            return;
        }
        JsonRequest req = new JsonRequest("QUERY_ANONYMOUS_FILE");
        req.setRequestId(UUID.randomUUID().toString());
        req.addDataItem("board_id", boardId);
        // The sequence and client uuid are sent unchecked under the "file_sequence" and
        // "file_clientUuid" keys.
        req.addDataItem("file_sequence", sequence);
        req.addDataItem("file_clientUuid", clientUuid);

        Log.i(LOG_TAG, "queryAnonymounsFileByBoard: req={}", req);
        SdkFactory.getBinderSdk().sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String reqId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // Only two fields of the file are filled in: the id from the reply's "file_id"
                    // and the object id from the boardId captured by the listener.
                    BinderFile file = new BinderFile();
                    JsonResponseData itemData = response.getDatas();
                    file.setId(itemData.stringValueWithKey("file_id"));
                    file.setObjectId(boardId);
                    if (callback != null) {
                        callback.onCompleted(file);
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
     * <pre>
     * args={'token': string}
     *
     * <pre/>
     *
     * @param token
     */
    public static void queryAnonymousGroupByToken(String token, Interactor.Callback<Map<String, String>> callback) {
        // An empty or null token returns silently, with no request and no callback.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        JsonRequest req = new JsonRequest("ANONYMOUS_QUERY_GROUP_BY_TOKEN");
        req.setRequestId(UUID.randomUUID().toString());
        req.addDataItem("token", token);

        Log.i(LOG_TAG, "queryAnonymousGroupByToken: sending request");
        SdkFactory.getBinderSdk().sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String reqId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // The map is built first, so success always completes with a map, which is
                    // empty when the reply has no data.
                    Map<String, String> result = new HashMap<String, String>();
                    if (response.getDatas() != null) {
                        JsonResponseData datas = response.getDatas();
                        if (datas != null) {
                            List<String> keys = datas.getKeys();
                            if (keys != null) {
                                // Here the top-level reply keys are flattened directly, with each
                                // value read as a string, unlike decodeInvitationToken, which
                                // reads a nested object.
                                for (String key : keys) {
                                    result.put(key, datas.stringValueWithKey(key));
                                }
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onCompleted(result);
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
     * <pre>
     * args={'access_board_id':string}
     * </pre>
     *
     * @param accessBoardId
     * @param callback
     */
    public static void queryAnonymousSelfUser(String accessBoardId, Interactor.Callback<String> callback) {
        // An empty or null board id returns without a request or a callback.
        if (TextUtils.isEmpty(accessBoardId)) {
            return;
        }
        JsonRequest req = new JsonRequest("QUERY_ANONYMOUS_SELF_USER");
        req.setRequestId(UUID.randomUUID().toString());
        req.addDataItem("access_board_id", accessBoardId);

        Log.i(LOG_TAG, "queryAnonymousSelfUser: req={}", req);
        SdkFactory.getBinderSdk().sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String reqId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData datas = response.getDatas();
                    // The completed value is the string stored under "self_user_id" in the reply
                    // data.
                    String selfUserId = datas.stringValueWithKey("self_user_id");
                    if (callback != null) {
                        callback.onCompleted(selfUserId);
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
     * <pre>
     * args={'QUERY_INVITE_ACTION_TYPE':int,'token': string}
     * <pre/>
     *
     * @param token
     * @param actionType
     */
    public static void queryInviteInfoByToken(String token, int actionType, Interactor.Callback callback) {
        // An empty or null token returns without a request or a callback.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        JsonRequest req = new JsonRequest("QUERY_INVITE_INFO_BY_TOKEN");
        req.setRequestId(UUID.randomUUID().toString());
        req.addDataItem("token", token);
        // The caller's action type is sent unchanged as an int under the key
        // "QUERY_INVITE_ACTION_TYPE".
        req.addDataItem("QUERY_INVITE_ACTION_TYPE", actionType);

        Log.i(LOG_TAG, "queryInviteInfoByToken: sending request, actionType={}", actionType);
        SdkFactory.getBinderSdk().sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String reqId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // Success carries no payload: the reply data is not read, and the callback
                    // receives null.
                    callback.onCompleted(null);
                } else {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    /**
     * <pre>
     * args={'access_board_id':string,'sequence':long}
     * <pre/>
     *
     * @param viewBinderId
     * @param sequence
     * @param callback
     */
    public static void querySignatureInfo(final String viewBinderId, long sequence, Interactor.Callback<Map<String, String>> callback) {
        Log.i(LOG_TAG, "querySignatureInfo: viewBinderId={}, sequence={}", viewBinderId, sequence);
        // A null or "" view binder id reports 404 locally and sends nothing.
        if (StringUtils.isEmpty(viewBinderId)) {
            if (callback != null) {
                callback.onError(404, "No view binder id");
            }
            return;
        }

        JsonRequest req = new JsonRequest("ANONYMOUS_QUERY_IS_SIGNATURE");
        req.setRequestId(UUID.randomUUID().toString());
        req.addDataItem("access_board_id", viewBinderId);
        // The sequence is sent as a long under "sequence", alongside the binder id under
        // "access_board_id".
        req.addDataItem("sequence", sequence);

        Log.i(LOG_TAG, "querySignatureInfo: req={}", req);
        SdkFactory.getBinderSdk().sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String reqId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // All top-level reply keys become string entries, so a reply with no data
                    // completes with an empty map.
                    Map<String, String> result = new HashMap<String, String>();
                    JsonResponseData itemData = response.getDatas();
                    if (itemData != null) {
                        List<String> keys = itemData.getKeys();
                        if (keys != null) {
                            for (String key : keys) {
                                result.put(key, itemData.stringValueWithKey(key));
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onCompleted(result);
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
     * <pre>
     * args={'access_token':string}
     * </pre>
     *
     * @param accessToken
     * @param callback
     */
    public static void readViewBinder(String accessToken, Interactor.Callback<Map<String, String>> callback) {
        // A null or "" access token reports "No view token" with 404 and sends nothing.
        if (StringUtils.isEmpty(accessToken)) {
            if (callback != null) {
                callback.onError(404, "No view token");
            }
            return;
        }

        JsonRequest req = new JsonRequest("READ_BOARD_BY_ACCESS_TOKEN");
        req.setRequestId(UUID.randomUUID().toString());
        // Only the access token is sent; the reply describes the binder that the token opens.
        req.addDataItem("access_token", accessToken);

        Log.i(LOG_TAG, "readViewBinder: sending request");
        SdkFactory.getBinderSdk().sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String reqId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // Every top-level reply value is copied as a string, so the caller reads
                    // fields by the server's key names; for example, a reply {x:"1"} becomes
                    // {x=1}.
                    Map<String, String> result = new HashMap<String, String>();
                    JsonResponseData itemData = response.getDatas();
                    if (itemData != null) {
                        List<String> keys = itemData.getKeys();
                        if (keys != null) {
                            for (String key : keys) {
                                result.put(key, itemData.stringValueWithKey(key));
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onCompleted(result);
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
     * <pre>
     * args={'access_board_id':string}
     * </pre>
     *
     * @param viewBinderId
     * @param callback
     */
    public static void unloadViewBinder(final String viewBinderId, Interactor.Callback<Void> callback) {
        // There is no emptiness guard here, so the request is sent even when the id is null or "".
        Log.i(LOG_TAG, "unloadViewBinder: viewBinderId={}", viewBinderId);

        JsonRequest req = new JsonRequest("UNLOAD_ACCESS_TOKEN_BOARD");
        req.setRequestId(UUID.randomUUID().toString());
        // The id goes under "access_board_id", the same key that fetchAnonymousUser and
        // querySignatureInfo use for the view binder.
        req.addDataItem("access_board_id", viewBinderId);

        Log.i(LOG_TAG, "unloadViewBinder: req={}", req);
        SdkFactory.getBinderSdk().sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String reqId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        // The callback is typed Void, so success is signalled with null.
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
}
