/*
 * Caches capability limits and flags for the signed-in user and for a meeting's owner, filled by
 * `GET_USER_CAP` and `GET_MEET_OWNER_USER_CAP` requests. Both fetches pass their response to
 * `handleUserCapResponse`, which flattens the `user_cap` object into a name-to-long map.
 * `getValue` reads from one of the two maps and returns the caller's default until a fetch has
 * filled the key. One process-wide instance is shared through `getInstance`.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class UserCapInteractorImpl implements UserCapInteractor {

    private static final String TAG = UserCapInteractorImpl.class.getSimpleName();
    /**
     * Created on first use by `getInstance` and never replaced afterwards.
     */
    private static volatile UserCapInteractor instance;

    private Map<String, Long> userCaps = new HashMap<>();
    /**
     * Holds the owner caps of whichever session was fetched last, because each fetch overwrites
     * the same keys.
     */
    private Map<String, Long> sessionOwnerCaps = new HashMap<>();

    private MxBinderSdk binderSdk;

    private UserCapInteractorImpl() {
        binderSdk = SdkFactory.getBinderSdk();
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both passed the outer check from creating two instances.
     */
    public static UserCapInteractor getInstance() {
        if (instance == null) {
            synchronized (UserCapInteractorImpl.class) {
                if (instance == null) {
                    instance = new UserCapInteractorImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void fetchSessionOwnerCap(String sessionKey, Interactor.Callback<Void> resultCallback) {
        // A null or empty key fails at once with code 404 and sends no request.
        if (StringUtils.isEmpty(sessionKey)) {
            Log.w(TAG, "fetchSessionOwnerCap(), <sessionKey> cannot be empty!");
            resultCallback.onError(404, "sessionKey cannot be empty!");
            return;
        }

        JsonRequest request = new JsonRequest("GET_MEET_OWNER_USER_CAP");
        request.setRequestId(UUID.randomUUID().toString());
        // The object id is the signed-in user's, while the session is named only by `session_key`.
        request.setObjectId(binderSdk.getUserId());
        request.addDataItem("session_key", sessionKey);
        Log.i(TAG, "fetchSessionOwnerCap(), req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String message) {
                handleUserCapResponse(response, sessionOwnerCaps, resultCallback);
            }
        });
    }

    @Override
    public void fetchUserCap(final Interactor.Callback<Void> resultCallback) {
        JsonRequest request = new JsonRequest("GET_USER_CAP");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(binderSdk.getUserId());
        Log.i(TAG, "fetchUserCap(), req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String message) {
                // Results land in `userCaps`, the map read when the role is 1.
                handleUserCapResponse(response, userCaps, resultCallback);
            }
        });
    }

    @Override
    public long getValue(int role, String key, long defaultValue) {
        // role 1 reads the current user's caps, any other the session owner's
        Map<String, Long> map = role == 1 ? userCaps : sessionOwnerCaps;
        // Example: `getValue`(1, "team_members_max", 5) returns 5 until `fetchUserCap` succeeds,
        // then the fetched number; keys never written also return the default.
        Long value = map.get(key);
        return value == null ? defaultValue : value.longValue();
    }

    protected void handleUserCapResponse(JsonResponse response, Map<String, Long> map,
                            Interactor.Callback<Void> callback) {
        // A success with no `user_cap` data leaves the map unchanged and still completes; existing
        // values are only overwritten, never removed.
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            JsonResponseData responseData = response.getDatas();
            if (responseData != null) {
                JsonResponseData data = responseData.dataWithKey(
                        "user_cap");
                if (data != null) {
                    map.put("board_history_max", data.longValueWithKey("board_history_max"));
                    // Booleans are stored as 1 or 0 so that a single Long map can hold every cap.
                    map.put("allow_meet_voip", data.boolValueWithKey(
                            "allow_meet_voip")? 1L : 0L);
                    map.put("allow_meet_telephony", data.boolValueWithKey(
                            "allow_meet_telephony")? 1L : 0L);
                    map.put("team_members_max", data.longValueWithKey("team_members_max"));
                    map.put("user_boards_max", data.longValueWithKey("user_boards_max"));
                    map.put("board_users_max", data.longValueWithKey("board_users_max"));
                    map.put("board_pages_max", data.longValueWithKey("board_pages_max"));
                    map.put("session_users_max", data.longValueWithKey("session_users_max"));
                    map.put("user_cloud_max", data.longValueWithKey("user_cloud_max"));
                    map.put("monthly_upload_max", data.longValueWithKey("monthly_upload_max"));
                    map.put("monthly_upload_current", data.longValueWithKey(
                            "monthly_upload_current"));
                    map.put("monthly_upload_time_left", data.longValueWithKey(
                            "monthly_upload_time_left"));
                    map.put("client_max_body_size", data.longValueWithKey(
                            "client_max_body_size"));
                    map.put("meet_duration_max", data.longValueWithKey(
                            "meet_duration_max"));
                    map.put("allow_meet_recording", data.boolValueWithKey(
                            "allow_meet_recording")? 1L : 0L);
                    map.put("user_agent_max", data.longValueWithKey(
                            "user_agent_max"));
                    map.put("require_domain_suffix", data.boolValueWithKey(
                            "require_domain_suffix")? 1L : 0L);
                    map.put("group_boards_max", data.longValueWithKey(
                            "group_boards_max"));
                }
            }
            if (callback != null) {
                callback.onCompleted(null);
            }
        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }
}
