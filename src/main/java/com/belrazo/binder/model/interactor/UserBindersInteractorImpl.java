/*
 * Wraps the binder SDK's JSON request protocol for the signed-in user's binders. Each public
 * operation builds a JsonRequest with a fresh random request id, sends it through the shared
 * MxBinderSdk, and turns the JsonResponse into a call on an Interactor.Callback. Two long-lived
 * subscriptions keep local caches: one of user binders keyed by user-binder id, and one of an
 * organization's public binders. In each, the initial list arrives through onExecute and later
 * ADD/UPDATE/DELETE pushes arrive through onResponse. The stored subscribe ids double as "already
 * subscribed" flags, so a subscription must be ended with unsubscribe, unsubscribeOrgPublicBinders
 * or cleanup before a new one can be started. Push handlers report changes to the listeners set
 * through setOnUserBinderCallback and setOnOrgPublicBinderCallback, and the unsubscribe methods
 * clear those listeners.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.OrgPublicBinder;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds state for at most one user-binder subscription and one org-public-binder subscription at a
 * time. Both caches are plain HashMaps that are read and written from the SDK listener callbacks
 * and from the public methods, with no locking in this class.
 */
public class UserBindersInteractorImpl implements UserBindersInteractor {
    private static final String logTag = "UserBindersInteractorImpl";
    /**
     * The user's binders
     */
    private Map<String, UserBinder> userBinders = new HashMap<>();

    /**
     * Cache of an organization's public binders, keyed by the "id" value of each board entry. It
     * is rebuilt from scratch by each initial list response and then patched by pushes.
     * unsubscribeOrgPublicBinders empties it.
     */
    private Map<String, OrgPublicBinder> orgPublicBinders = new HashMap<>();
    /**
     * Taken once in the constructor. Only the subscribe and retrieve methods check it for null and
     * throw IllegalStateException; every other method calls it directly.
     */
    private MxBinderSdk binderSdk;
    /**
     * Random UUID that serves both as the request id of the long timeline request and as the key
     * of its subscribe listener. A non-empty value means a timeline subscription is active, and
     * unsubscribe resets it to null.
     */
    private String binderSubscribeId;
    /**
     * Same role as binderSubscribeId, but for the org-public-binder subscription. It is reset only
     * by unsubscribeOrgPublicBinders.
     */
    private String orgPublicBinderSubscribeId;
    /**
     * Receives the created, updated and deleted lists built by handleUserBindersUpdate.
     * unsubscribe sets it back to null, so it has to be set again after every re-subscribe.
     */
    private OnUserBinderCallback userBinderCallback;
    /**
     * Receives the whole org-public-binder cache after each push. unsubscribeOrgPublicBinders sets
     * it back to null.
     */
    private OnOrgPublicBinderCallback orgPublicBinderCallback;

    public UserBindersInteractorImpl() {
        binderSdk = SdkFactory.getBinderSdk();
    }


    @Override
    public void cleanup() {
        // Ends both subscriptions. Each call empties its cache even when nothing was subscribed,
        // and unregisters a listener only when a subscribe id is present.
        unsubscribe();

        unsubscribeOrgPublicBinders();
    }

    @Override
    public void subscribe(boolean exceptMeet, final Interactor.Callback<Collection<UserBinder>> callback) {
        // Same as the three-argument form with showOrgPublicBinders set to false, so no org-public
        // option or property is requested.
        subscribe(exceptMeet, false, callback);
    }

    @Override
    public void subscribe(boolean exceptMeet, boolean showOrgPublicBinders, final Interactor.Callback<Collection<UserBinder>> callback) {
        if (binderSdk == null) {
            throw new IllegalStateException("mBinderSdk must not be null");
        }

        // Only the first call opens a subscription. A repeat call sends nothing and immediately
        // hands its callback the current cache values, which may still be empty if the initial
        // list has not arrived yet.
        if (StringUtils.isEmpty(binderSubscribeId)) {
            binderSubscribeId = UUID.randomUUID().toString();

            // The listener is keyed by the same UUID that becomes the request id below. onExecute
            // carries the initial list to the callback of this call, and onResponse carries later
            // pushes, which are reported only through userBinderCallback.
            binderSdk.registerSubscribeListener(binderSubscribeId, new MxBinderSdk.OnSubscribeListener() {
                @Override
                public void onResponse(JsonResponse response, String subRequestId) {
                    handleUserBindersUpdate(response);

                }

                @Override
                public void onExecute(JsonResponse response, String subRequestId) {
                    // subscribe is executed
                    handleRetrieveListResponse(response, callback);
                }
            });

            // RETRIEVE_TIMELINE_V1 is addressed to the current user. setSubscribe(true) is what
            // separates this request from the one-shot request in retrieveBinders.
            JsonRequest request = new JsonRequest("RETRIEVE_TIMELINE_V1");
            request.setRequestId(binderSubscribeId);
            request.setObjectId(binderSdk.getUserId());
            request.setSubscribe(true);

            // With the except_meet filter the server is asked to leave meet binders out of the
            // timeline.
            if (exceptMeet) {
                request.addFilter("except_meet");
            }

            if (showOrgPublicBinders) {
                request.addOptionItem("show_org_public_board", Boolean.TRUE);
            }

            // is_meet and last_feed_timestamp are the properties that handleRetrieveListResponse
            // copies onto each UserBinder when they are present. is_org_public_board is requested
            // only together with the show_org_public_board option.
            List<String> propList = new ArrayList<>();
            propList.add("is_meet");
            propList.add("last_feed_timestamp");
            if (showOrgPublicBinders) {
                propList.add("is_org_public_board");
            }
            request.addDataItem("properties", propList);

            Log.d(logTag, "subscribe(), request={}", request);
            // No response listener is passed here. The replies reach the subscribe listener
            // registered above under binderSubscribeId.
            binderSdk.sendLongRequest(request);

        } else {
            Log.w(logTag, "subscribe(), it is already subscribed, please call unsubscribe() first!");

            if (callback != null) {
                callback.onCompleted(userBinders.values());
            }
        }
    }

    /**
     * Clears the unread state of one binder. An org public binder is sent as an
     * UPDATE_ORG_PUBLIC_BOARD request with accessed_time 0, and any other binder as
     * USER_CLEAR_USERBOARD_UNREAD_BADGE addressed to the binder's own object id. Success completes
     * with null, and failure forwards the server's error code and description. The local cache is
     * not touched.
     */
    @Override
    public void markBinderAsRead(UserBinder binder, final Interactor.Callback<Void> callback) {
        JsonRequest request;
        if (binder.isOrgPublicBinder()) {
            request = buildMarkReadRequest(binder);
        } else {
            String requestId = UUID.randomUUID().toString();
            request = new JsonRequest("USER_CLEAR_USERBOARD_UNREAD_BADGE");
            request.setRequestId(requestId);
            request.setObjectId(binder.getObjectId());
            request.addDataItem("userboard_id", binder.getId());
        }
        Log.d(logTag, "markBinderAsRead(), request={}", request);

        // The callback may be null. In that case the response is still received but nothing is
        // reported.
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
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
     * Favorites or unfavorites one binder. Org public binders go through buildFavoriteRequest;
     * other binders use FAVORITE_BOARD or UNFAVORITE_BOARD with the binder's object id and its
     * user-binder id as the item. The result is reported the same way as in markBinderAsRead.
     */
    @Override
    public void markBinderAsFavorite(UserBinder binder, boolean favorite, final Interactor.Callback<Void> callback) {
        Log.d(logTag, "markBinderAsFavorite, binder={}, isFavorite={}", binder, favorite);
        JsonRequest request;
        if (binder.isOrgPublicBinder()) {
            request = buildFavoriteRequest(binder, favorite);
        } else {
            String requestId = UUID.randomUUID().toString();
            request = new JsonRequest(favorite ? "FAVORITE_BOARD" : "UNFAVORITE_BOARD");
            request.setRequestId(requestId);
            request.setObjectId(binder.getObjectId());
            request.setItemId(binder.getId());
        }
        Log.d(logTag, "markBinderAsFavorite(), request={}", request);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.i(logTag, "markBinderAsFavorite(), response={}", response);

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
     * Maps the boolean onto setNotificationLevel, so null-binder handling and reporting come from
     * there.
     */
    @Override
    public void mute(UserBinder userBinder, boolean mute, final Interactor.Callback<Void> callback) {
        Log.d(logTag, "mute(), userBinder={}, mute={}", userBinder, mute);
        // mute true sends level 20 and mute false sends level 0. No other level can be reached
        // through this method.
        int level = mute ? 20 : 0;
        setNotificationLevel(userBinder, level, callback);
    }

    @Override
    public void setNotificationLevel(final UserBinder userBinder, int level, final Interactor.Callback<Void> callback) {
        // A null binder fails at once with code 404 and "no user board." and no request is sent.
        // With a null callback the call is simply dropped.
        if (userBinder == null) {
            if (callback != null) {
                callback.onError(404, "no user board.");
            }
            return;
        }

        String requestId = UUID.randomUUID().toString();
        JsonRequest request = new JsonRequest("UPDATE_NOTIFICATION_LEVEL");
        request.setRequestId(requestId);
        // Addressed to the current user's id with the user-binder id as the item.
        // markBinderAsRead's non-org path uses the binder's own object id instead.
        request.setObjectId(binderSdk.getUserId());
        request.setItemId(userBinder.getId());

        //Set notification level
        request.addDataItem("push_notification_level", level);
        Log.d(logTag, "setNotificationLevel: req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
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
     * Builds the mark-read form for org public binders. It is addressed to the current user with
     * the binder id as the item, and sends accessed_time as the long value 0.
     */
    private JsonRequest buildMarkReadRequest(UserBinder binder) {
        JsonRequest request = new JsonRequest("UPDATE_ORG_PUBLIC_BOARD");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(binderSdk.getUserId());
        request.setItemId(binder.getId());
        request.addDataItem("accessed_time", 0L);
        return request;
    }

    /**
     * Builds the favorite form for org public binders with the same addressing as
     * buildMarkReadRequest. The boolean is sent as is_favorite, so true and false both go through
     * this one request type.
     */
    private JsonRequest buildFavoriteRequest(UserBinder binder, boolean favorite) {
        JsonRequest request = new JsonRequest("UPDATE_ORG_PUBLIC_BOARD");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(binderSdk.getUserId());
        request.setItemId(binder.getId());
        request.addDataItem("is_favorite", favorite);
        return request;
    }

    /**
     * Follows a public binder of the given organization. The object id is the orgId argument, not
     * a value taken from orgPublicBinder. Success and failure are reported as in the other void
     * operations, and neither cache is changed here.
     */
    @Override
    public void followOrgPublicBinder(String orgId, OrgPublicBinder orgPublicBinder, final Interactor.Callback<Void> callback) {
        JsonRequest request = new JsonRequest("FOLLOW_ORG_PUBLIC_BOARD");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(orgId);
        request.setItemId(orgPublicBinder.getId());
        Log.d(logTag, "followOrgPublicBinder(), req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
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
     * Unfollows using the binder's own object id, so unlike followOrgPublicBinder no orgId is
     * needed. No cache is changed here.
     */
    @Override
    public void unfollowOrgPublicBinder(OrgPublicBinder orgPublicBinder, final Interactor.Callback<Void> callback) {
        JsonRequest request = new JsonRequest("UNFOLLOW_ORG_PUBLIC_BOARD");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(orgPublicBinder.getObjectId());
        request.setItemId(orgPublicBinder.getId());
        Log.d(logTag, "followOrgPublicBinder(), req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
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
     * Empties the cache first, even when no subscription exists. Then, if subscribed, it
     * unregisters the listener and nulls the id so that the next subscribe sends a fresh request.
     */
    @Override
    public void unsubscribe() {
        userBinders.clear();
        if (!StringUtils.isEmpty(binderSubscribeId)) {
            binderSdk.unregisterSubscribeListener(binderSubscribeId);
            binderSubscribeId = null;
            // The push listener is dropped together with the subscription. Callers have to
            // register it again after subscribing anew.
            userBinderCallback = null;
        }
    }

    @Override
    public void unsubscribeOrgPublicBinders() {
        orgPublicBinders.clear();
        if (!StringUtils.isEmpty(orgPublicBinderSubscribeId)) {
            binderSdk.unregisterSubscribeListener(orgPublicBinderSubscribeId);
            orgPublicBinderSubscribeId = null;
            orgPublicBinderCallback = null;
        }
    }

    /**
     * Creates a conversation with the given invitees and resolves the new binder through
     * handleCreateBinderResponse. A null invitees argument throws IllegalArgumentException before
     * anything is sent. Each invitee list is added only when it is non-empty, so with all lists
     * empty the request carries only the invite_directly option.
     */
    @Override
    public void startConversation(InviteesVO invitees, boolean inviteDirectly, final Interactor.Callback<UserBinder> callback) {
        if (invitees == null) {
            throw new IllegalArgumentException("invitees must not be null");
        }

        JsonRequest request = new JsonRequest("CREATE_CONVERSATION");
        request.setRequestId(UUID.randomUUID().toString());
        List<String> emails = invitees.getEmails();
        if (emails != null && !emails.isEmpty()) {
            request.addDataItem("emails", emails);
        }

        // Holds what getUserIds returns and is sent under user_ids.
        List<String> phoneNumbers = invitees.getUserIds();
        if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
            request.addDataItem("user_ids", phoneNumbers);
        }

        List<String> uniqueIds = invitees.getUniqueIds();
        if (uniqueIds != null && !uniqueIds.isEmpty()) {
            request.addDataItem("unique_ids", uniqueIds);
        }

        // The org-to-ids map is flattened into one entry per org. For example, {o1: [a, b], o2:
        // [c]} becomes [{org_id: o1, unique_ids: [a, b]}, {org_id: o2, unique_ids: [c]}], in the
        // map's key iteration order.
        Map<String, List<String>> crossOrgUniqueIds = invitees.getOrgIds();
        if (crossOrgUniqueIds != null && !crossOrgUniqueIds.isEmpty()) {
            List<Map> crossOrgList = new ArrayList<>();
            for (String orgId : crossOrgUniqueIds.keySet()) {
                Map<String, Object> item = new HashMap<>();
                item.put("org_id", orgId);
                item.put("unique_ids", crossOrgUniqueIds.get(orgId));
                crossOrgList.add(item);
            }

            request.addDataItem("cross_org_unique_ids", crossOrgList);
        }


        // Always sent, including when it is false.
        request.addOptionItem("invite_directly", inviteDirectly);
        Log.d(logTag, "startConversation(), request={}", request);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleCreateBinderResponse(response, callback);
            }
        });
    }

    @Override
    @Deprecated
    public void startConversation(InviteesVO invitees, final Interactor.Callback<UserBinder> callback) {
        // Older entry point that always passes inviteDirectly as false.
        startConversation(invitees, false, callback);
    }

    @Override
    public void inviteMembers(UserBinder binder,
                              InviteesVO invitees,
                              int accessType,
                              String message,
                              boolean emailOff,
                              boolean inviteDirectly,
                              final Interactor.Callback<Void> callback) {
        // With a null binder or null invitees the method logs and returns without calling the
        // callback at all, so a caller waiting on the callback gets no answer.
        if (binder == null || invitees == null) {
            Log.w(logTag, "inviteMembers(), <binder> or <invitees> cannot be null!");
            return;
        }

        JsonRequest request = new JsonRequest("BOARD_INVITE");
        request.setRequestId(UUID.randomUUID().toString());
        // Addressed to the binder id from getBinderId, not to the user-binder id that getId
        // returns.
        request.setObjectId(binder.getBinderId());
        // The request is marked silent when the SDK reports notifications as off for this binder.
        if (binderSdk.isSendNotificationOff(binder.getBinderId())) {
            request.setSilent(true);
        }

        // access_type is always sent. Unlike startConversation, team ids are also included here
        // when present.
        request.addDataItem("access_type", accessType);
        List<String> emails = invitees.getEmails();
        if (emails != null && !emails.isEmpty()) {
            request.addDataItem("emails", emails);
        }

        List<String> phoneNumbers = invitees.getUserIds();
        if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
            request.addDataItem("user_ids", phoneNumbers);
        }

        List<String> uniqueIds = invitees.getUniqueIds();
        if (uniqueIds != null && !uniqueIds.isEmpty()) {
            request.addDataItem("unique_ids", uniqueIds);
        }

        List<String> teamIds = invitees.getTeamIds();
        if (teamIds != null && !teamIds.isEmpty()) {
            request.addDataItem("team_ids", teamIds);
        }

        Map<String, List<String>> crossOrgUniqueIds = invitees.getOrgIds();
        if (crossOrgUniqueIds != null && !crossOrgUniqueIds.isEmpty()) {
            List<Map> crossOrgList = new ArrayList<>();
            for (String orgId : crossOrgUniqueIds.keySet()) {
                Map<String, Object> item = new HashMap<>();
                item.put("org_id", orgId);
                item.put("unique_ids", crossOrgUniqueIds.get(orgId));
                crossOrgList.add(item);
            }

            request.addDataItem("cross_org_unique_ids", crossOrgList);
        }

        // The message is included only when it is non-empty. email_off and invite_directly are
        // always sent.
        if (!StringUtils.isEmpty(message)) {
            request.addDataItem("message", message);
        }
        request.addOptionItem("email_off", emailOff);
        request.addOptionItem("invite_directly", inviteDirectly);

        Log.d(logTag, "inviteMembers(), request={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {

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
     * Replaces any earlier listener, so only one is held at a time. unsubscribe clears it.
     */
    @Override
    public void setOnUserBinderCallback(OnUserBinderCallback callback) {
        userBinderCallback = callback;
    }

    @Override
    public void setOnOrgPublicBinderCallback(OnOrgPublicBinderCallback callback) {
        orgPublicBinderCallback = callback;
    }

    @Override
    public void createBinder(String name, final Interactor.Callback<UserBinder> callback) {
        // Same as the three-argument form with restricted set to false.
        createBinder(name, false, callback);
    }

    @Override
    public void createBinder(String name, boolean restricted, final Interactor.Callback<UserBinder> callback) {

        JsonRequest request = new JsonRequest("CREATE_BOARD");
        request.setRequestId(UUID.randomUUID().toString());
        // A null name is sent as an empty string, so the "name" key is always present.
        // is_restricted is sent only when the flag is true.
        if (name != null) {
            request.addDataItem("name", name);
        } else {
            request.addDataItem("name", "");
        }
        if (restricted) {
            request.addDataItem("is_restricted", Boolean.TRUE);
        }

        Log.d(logTag, "createBinder(), request={}", request);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleCreateBinderResponse(response, callback);
            }
        });
    }

    /**
     * Looks up the user binder for a board id. An empty id is logged and returns with no callback.
     * On success it completes with a UserBinder holding only the returned id and the current user
     * id, or with null when there is no data or the id is empty. The result is not added to the
     * cache.
     */
    @Override
    public void queryBinder(String binderId, final Interactor.Callback<UserBinder> callback) {
        if (StringUtils.isEmpty(binderId)) {
            Log.w(logTag, "queryBinder(), <binderId> cannot be empty!");
            return;
        }

        JsonRequest req = new JsonRequest("USER_QUERY_USERBOARD_BY_BOARD_ID");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binderSdk.getUserId());
        req.addDataItem("id", binderId);
        Log.d(logTag, "queryBinder(), req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String requestId) {

                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData data = response.getDatas();
                    UserBinder userBinder = null;
                    if (data != null) {
                        String userBinderId = data.stringValueWithKey("id");
                        if (!StringUtils.isEmpty(userBinderId)) {
                            userBinder = new UserBinder();
                            userBinder.setId(userBinderId);
                            userBinder.setObjectId(binderSdk.getUserId());
                        }
                    }

                    if (callback != null) {
                        callback.onCompleted(userBinder);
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
     * Looks up the user binder for a meet key. An empty key is logged and returns with no
     * callback. A UserBinder is built whenever the response has data, whatever "id" holds, and
     * null is passed only when data is absent. The result is not added to the cache.
     */
    @Override
    public void queryMeet(String meetId, final Interactor.Callback<UserBinder> callback) {
        if (StringUtils.isEmpty(meetId)) {
            Log.w(logTag, "queryMeet(), <meetId> cannot be empty!");
            return;
        }

        JsonRequest req = new JsonRequest("USER_QUERY_USERBOARD_BY_MEET_KEY");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binderSdk.getUserId());
        req.addDataItem("meet_key", meetId);
        Log.d(logTag, "queryMeet(), req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String requestId) {

                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData data = response.getDatas();
                    UserBinder userBinder = null;
                    if (data != null) {
                        String userBinderId = data.stringValueWithKey("id");
                        userBinder = new UserBinder();
                        userBinder.setId(userBinderId);
                        userBinder.setObjectId(binderSdk.getUserId());
                    }

                    if (callback != null) {
                        callback.onCompleted(userBinder);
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
     * Copies a binder under a new name. A null binder or empty name is logged and returns without
     * calling the callback. The source is identified by its binder id, and the "id" in the
     * response is wrapped as the new UserBinder, which is not cached.
     */
    @Override
    public void duplicateBinder(UserBinder userBinder, String name, final Interactor.Callback<UserBinder> callback) {
        if (userBinder == null) {
            Log.w(logTag, "duplicateBinder(), <userBinder> cannot be null!");
            return;
        }

        if (StringUtils.isEmpty(name)) {
            Log.w(logTag, "duplicateBinder(), <newName> cannot be empty!");
            return;
        }

        JsonRequest req = new JsonRequest("DUPLICATE_BOARD");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binderSdk.getUserId());
        req.addDataItem("name", name);
        req.addDataItem("id", userBinder.getBinderId());
        Log.d(logTag, "duplicateBinder(), req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String requestId) {

                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData data = response.getDatas();
                    UserBinder userBinder = null;
                    if (data != null) {
                        String userBinderId = data.stringValueWithKey("id");
                        userBinder = new UserBinder();
                        userBinder.setId(userBinderId);
                        userBinder.setObjectId(binderSdk.getUserId());
                    }

                    if (callback != null) {
                        callback.onCompleted(userBinder);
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
     * Fetches one board and wraps it as a UserBinder. An empty binderId returns silently with no
     * callback.
     */
    @Override
    public void fetchUserBinder(String binderId, final Interactor.Callback<UserBinder> callback) {
        if (StringUtils.isEmpty(binderId)) {
            return;
        }

        String requestId = UUID.randomUUID().toString();
        JsonRequest request = new JsonRequest("GET_BOARD");
        request.setRequestId(requestId);
        request.setObjectId(binderSdk.getUserId());
        request.addDataItem("id", binderId);

        Log.d(logTag, "fetchUserBinder: req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData data = response.getDatas();
                    // Only the first entry of "boards" is used. A missing or empty list completes
                    // with null.
                    List<JsonResponseData> userBinderDatas = data.datasWithKey("boards");
                    UserBinder userBinder = null;
                    if (userBinderDatas != null && !userBinderDatas.isEmpty()) {
                        data = userBinderDatas.get(0);
                        String userBinderId = data.stringValueWithKey("id");
                        userBinder = new UserBinder();
                        userBinder.setId(userBinderId);
                        userBinder.setObjectId(binderSdk.getUserId());
                    }

                    if (callback != null) {
                        callback.onCompleted(userBinder);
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
     * Deletes by binder id, sent as the object_id data item rather than through setObjectId. The
     * cache is not changed here; in this class entries leave userBinders only when a DELETE push
     * arrives or the cache is cleared.
     */
    @Override
    public void deleteBinder(UserBinder userBinder, final Interactor.Callback<Void> callback) {

        String requestId = UUID.randomUUID().toString();
        JsonRequest request = new JsonRequest("DELETE_BOARD");
        request.setRequestId(requestId);
        request.addDataItem("object_id", userBinder.getBinderId());

        Log.d(logTag, "deleteBinder(), request={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String subRequestId) {
                Log.d(logTag, "deleteBinder(), response={}", response);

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
     * Asks the server for existing binders with the same participants. A null invitees argument
     * throws IllegalArgumentException. Emails go under the key "email" here, and only emails, user
     * ids and team ids are sent; unique and cross-org ids are not.
     */
    @Override
    public void retrieveSimilarBinders(InviteesVO invitees, final Interactor.Callback<List<UserBinder>> callback) {
        if (invitees == null) {
            throw new IllegalArgumentException("<invitees> must not be null");
        }

        JsonRequest request = new JsonRequest("GET_SIMILAR_BOARD");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(binderSdk.getUserId());
        List<String> emails = invitees.getEmails();
        if (emails != null && !emails.isEmpty()) {
            request.addDataItem("email", emails);
        }

        List<String> phoneNumbers = invitees.getUserIds();
        if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
            request.addDataItem("user_ids", phoneNumbers);
        }

        List<String> teamIds = invitees.getTeamIds();
        if (teamIds != null && !teamIds.isEmpty()) {
            request.addDataItem("team_ids", teamIds);
        }

        Log.d(logTag, "retrieveSimilarBinders(), req={}", request);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // A local list that shadows the field, so the results are never merged into
                    // the cache. Each entry carries only its id and the current user id, and a
                    // missing "boards" list completes with an empty list.
                    List<UserBinder> userBinders = new ArrayList<>();
                    JsonResponseData respData = response.getDatas();
                    List<JsonResponseData> boards = respData.datasWithKey("boards");
                    if (boards != null) {

                        for (JsonResponseData board : boards) {
                            String binderId = board.stringValueWithKey("id");
                            UserBinder userBinder = new UserBinder();
                            userBinder.setId(binderId);
                            userBinder.setObjectId(binderSdk.getUserId());
                            userBinders.add(userBinder);
                        }
                    }

                    if (callback != null) {
                        callback.onCompleted(userBinders);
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
     * One-shot form of the timeline request: it has no subscription, no properties list and no
     * org-public option. Its response goes through handleRetrieveListResponse, so it also merges
     * into the shared cache, and the callback receives every cached binder, including ones left
     * from an earlier subscription.
     */
    @Override
    public void retrieveBinders(boolean exceptMeet, final Interactor.Callback<Collection<UserBinder>> callback) {
        if (binderSdk == null) {
            throw new IllegalStateException("mBinderSdk must not be null");
        }

        String reqId = UUID.randomUUID().toString();
        JsonRequest request = new JsonRequest("RETRIEVE_TIMELINE_V1");
        request.setRequestId(reqId);
        request.setObjectId(binderSdk.getUserId());
        if (exceptMeet) {
            request.addFilter("except_meet");
        }

        Log.d(logTag, "retrieveBinders(), request={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String reqId) {
                // Handle the response for the timeline retrieval
                handleRetrieveListResponse(response, callback);
            }
        });
    }

    /**
     * Finds existing conversations with the given invitees, using the same invitee encoding as
     * startConversation but without invite_directly. A null invitees argument is logged and
     * returns with no callback. Missing data or a missing "boards" list completes with an empty
     * list.
     */
    @Override
    public void retrieveConversations(InviteesVO invitees, final Interactor.Callback<List<UserBinder>> callback) {
        if (invitees == null) {
            Log.w(logTag, "retrieveConversations(), <inviteesVO> cannot be null!!");
            return;
        }

        JsonRequest request = new JsonRequest("GET_CONVERSATION");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(binderSdk.getUserId());
        List<String> emails = invitees.getEmails();
        if (emails != null && !emails.isEmpty()) {
            request.addDataItem("emails", emails);
        }

        List<String> phoneNumbers = invitees.getUserIds();
        if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
            request.addDataItem("user_ids", phoneNumbers);
        }

        List<String> uniqueIds = invitees.getUniqueIds();
        if (uniqueIds != null && !uniqueIds.isEmpty()) {
            request.addDataItem("unique_ids", uniqueIds);
        }

        Map<String, List<String>> crossOrgUniqueIds = invitees.getOrgIds();
        if (crossOrgUniqueIds != null && !crossOrgUniqueIds.isEmpty()) {
            List<Map> crossOrgList = new ArrayList<>();
            for (String orgId : crossOrgUniqueIds.keySet()) {
                Map<String, Object> item = new HashMap<>();
                item.put("org_id", orgId);
                item.put("unique_ids", crossOrgUniqueIds.get(orgId));
                crossOrgList.add(item);
            }

            request.addDataItem("cross_org_unique_ids", crossOrgList);
        }

        Log.d(logTag, "retrieveConversations(), req={}", request);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    List<UserBinder> userBinders = new ArrayList<>();
                    JsonResponseData respData = response.getDatas();
                    if (respData != null) {
                        List<JsonResponseData> boards = respData.datasWithKey("boards");
                        if (boards != null) {

                            for (JsonResponseData board : boards) {
                                String binderId = board.stringValueWithKey("id");
                                UserBinder userBinder = new UserBinder();
                                userBinder.setId(binderId);
                                userBinder.setObjectId(binderSdk.getUserId());
                                userBinders.add(userBinder);
                            }
                        }
                    }

                    if (callback != null) {
                        callback.onCompleted(userBinders);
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
     * Checks the invitees against the server with a two-argument callback. Only emails, user ids
     * and unique ids are considered. If all three are empty it completes with (false, null)
     * without sending anything. On success it completes with (true, null); on any failure it
     * completes with false and an InviteesVO filled from whatever emails, user_ids and unique_ids
     * the response carries.
     */
    @Override
    public void checkIfExistExternalMembers(InviteesVO invitees, final OnRestrictCallback callback) {
        if (invitees == null) {
            Log.w(logTag, "checkIfExistExternalMembers(), <inviteesVO> cannot be null");
            return;
        }
        final List<String> emails = invitees.getEmails();
        final List<String> phoneNumbers = invitees.getUserIds();
        final List<String> uids = invitees.getUniqueIds();
        JsonRequest request = new JsonRequest("CONVERSATION_CHECK_USER_ISRESTRICT");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(binderSdk.getUserId());
        final boolean hasEmails = emails != null && emails.size() > 0;
        if (hasEmails) {
            request.addDataItem("emails", emails);
        }

        final boolean hasPhoneNumbers = phoneNumbers != null && phoneNumbers.size() > 0;
        if (hasPhoneNumbers) {
            request.addDataItem("user_ids", phoneNumbers);
        }

        final boolean hasUniqueIds = uids != null && uids.size() > 0;
        if (hasUniqueIds) {
            request.addDataItem("unique_ids", uids);
        }

        Log.d(logTag, "checkIfExistExternalMembers(), request={}", request);

        // The request has already been built and logged at this point, but with nothing to check
        // it is never sent.
        if (!hasEmails && !hasPhoneNumbers && !hasUniqueIds) {
            if (callback != null) {
                callback.onCompleted(false, null);
            }
            return;
        }

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String subRequestId) {
                // Success is judged by isRequestSuccess here, not by comparing getCodeType as the
                // other handlers do.
                if (response.isRequestSuccess()) {
                    if (callback != null) {
                        callback.onCompleted(true, null);
                    }
                } else {
                    // Each list is copied only when it is non-empty. With no response data the
                    // callback still gets a non-null but empty InviteesVO.
                    InviteesVO inviteesVO = new InviteesVO();
                    JsonResponseData data = response.getDatas();
                    if (data != null) {
                        List<String> emails = data.stringArrayValueWithKey("emails");
                        List<String> uids = data.stringArrayValueWithKey("user_ids");
                        List<String> ids = data.stringArrayValueWithKey("unique_ids");
                        if (emails != null && emails.size() > 0) {
                            inviteesVO.setEmails(emails);
                        }

                        if (uids != null && uids.size() > 0) {
                            inviteesVO.setUserIds(uids);
                        }

                        if (ids != null && ids.size() > 0) {
                            inviteesVO.setUniqueIds(ids);
                        }

                    }

                    if (callback != null) {
                        callback.onCompleted(false, inviteesVO);
                    }
                }
            }
        });
    }


    /**
     * Shared by the subscription's initial list and by retrieveBinders. Each board entry becomes a
     * new UserBinder that replaces any cached one with the same "id", and cached entries absent
     * from the response stay. For example, cache {a, b} plus response [b, c] gives {a, new b, c}.
     * Failures report code 0 with the response text as the description.
     */
    private void handleRetrieveListResponse(JsonResponse response, Interactor.Callback<Collection<UserBinder>> callback) {
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            JsonResponseData respData = response.getDatas();
            List<JsonResponseData> list = respData.datasWithKey("boards");
            if (list != null) {
                for (JsonResponseData obj : list) {
                    String id = obj.stringValueWithKey("id");
                    // The entry's "board_id" becomes the inner binder id and "real_board_id"
                    // becomes the binder id, which is what inviteMembers, deleteBinder and
                    // sendBinderRequest later send.
                    String userBoardId = obj.stringValueWithKey("board_id");
                    String boardId = obj.stringValueWithKey("real_board_id");
                    UserBinder binder = new UserBinder();
                    binder.setId(id);
                    binder.setObjectId(binderSdk.getUserId());
                    binder.setBinderId(boardId);
                    binder.setInnerBinderId(userBoardId);
                    // The flags are set only when the key is present, so binders from a request
                    // without the properties list keep whatever defaults UserBinder has.
                    if (obj.hasKey("is_meet")) {
                        binder.setIsMeet(obj.boolValueWithKey("is_meet"));
                    }
                    if (obj.hasKey("last_feed_timestamp")) {
                        binder.setLastFeedTimestamp(obj.longValueWithKey("last_feed_timestamp"));
                    }

                    userBinders.put(id, binder);

                }
            }

            for (UserBinder binder : userBinders.values()) {
                Log.d(logTag, "handleRetrieveListResponse, binder={}, name={}", binder.toString(), binder.getName());
            }

            if (callback != null) {
                // values() is a live view of the HashMap, so later pushes change what a caller
                // holding this collection sees.
                callback.onCompleted(userBinders.values());
            }

        } else {
            if (callback != null) {
                callback.onError(0, response.toString());
            }
        }
    }

    /**
     * Turns the "id" of a create or start-conversation response into a UserBinder. If a push has
     * already cached that id, the cached object is returned. Otherwise a new one holding only the
     * id and the current user id is returned, and it is not added to the cache.
     */
    private void handleCreateBinderResponse(JsonResponse response, Interactor.Callback<UserBinder> callback) {
        Log.d(logTag, "handleCreateBinderResponse, " + response);

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            JsonResponseData data = response.getDatas();
            String binderId = data.stringValueWithKey("id");
            UserBinder binder = userBinders.get(binderId);
            if (binder == null) {
                binder = new UserBinder();
                binder.setId(binderId);
                binder.setObjectId(binderSdk.getUserId());
            }

            if (callback != null) {
                callback.onCompleted(binder);
            }
        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    /**
     * Applies a push to the user-binder cache entry by entry, then notifies userBinderCallback in
     * the fixed order created, updated, deleted, skipping empty groups. For example, [ADD x,
     * UPDATE y (cached), DELETE z (not cached)] yields created [x], updated [y], and deleted [a
     * new z carrying only its id]. Non-success responses, a missing "boards" list and unrecognized
     * operations are all ignored.
     */
    private void handleUserBindersUpdate(JsonResponse response) {

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            JsonResponseData data = response.getDatas();
            List<JsonResponseData> list = data.datasWithKey("boards");
            if (list != null) {
                List<UserBinder> addedList = null;
                List<UserBinder> updatedList = null;
                List<UserBinder> deletedList = null;
                for (JsonResponseData obj : list) {
                    String id = obj.stringValueWithKey("id");
                    String operation = obj.stringValueWithKey("operation");
                    if ("ADD".equals(operation)) {
                        // An ADD for an id that is already cached reuses that object, so it is
                        // reported as created without being replaced.
                        UserBinder binder = userBinders.get(id);
                        if (binder == null) {
                            binder = new UserBinder();
                            binder.setId(id);
                            binder.setObjectId(binderSdk.getUserId());
                            userBinders.put(id, binder);
                        }

                        if (addedList == null) {
                            addedList = new ArrayList<>();
                        }

                        addedList.add(binder);
                    } else if ("UPDATE".equals(operation)) {
                        // An UPDATE for an id that is not cached is dropped, so it reaches neither
                        // the cache nor the listener.
                        UserBinder binder = userBinders.get(id);
                        if (binder != null) {
                            if (updatedList == null) {
                                updatedList = new ArrayList<>();
                            }

                            updatedList.add(binder);

                            // clearCache runs on the same object that sits in updatedList, and it
                            // happens before the listener is called after the loop.
                            binder.clearCache();
                        }
                    } else if ("DELETE".equals(operation)) {
                        if (deletedList == null) {
                            deletedList = new ArrayList<>();
                        }

                        // A DELETE removes the cached object. If the id was not cached, a new
                        // UserBinder with only the id and the user id is reported instead, so
                        // every DELETE reaches the listener.
                        UserBinder binder = userBinders.remove(id);
                        if (binder == null) {
                            binder = new UserBinder();
                            binder.setId(id);
                            binder.setObjectId(binderSdk.getUserId());
                        }

                        deletedList.add(binder);
                    }
                }

                // With no listener set, the cache is still updated but the changes go unreported.
                if (userBinderCallback != null) {
                    if (addedList != null && !addedList.isEmpty()) {
                        userBinderCallback.onUserBindersCreated(addedList);
                    }

                    if (updatedList != null && !updatedList.isEmpty()) {
                        userBinderCallback.onUserBindersUpdated(updatedList);
                    }

                    if (deletedList != null && !deletedList.isEmpty()) {
                        userBinderCallback.onUserBindersDeleted(deletedList);
                    }
                }
            }

        }
    }

    /**
     * Shared builder for the accept and decline requests. An empty type throws
     * IllegalArgumentException. The request is addressed to the binder's object id and carries the
     * binder id as "id". The caller's listener handles the response as is.
     */
    private <T> void sendBinderRequest(UserBinder userBinder, String type,
                                       final MxBinderSdk.OnResponseListener listener) {
        if (StringUtils.isEmpty(type)) {
            throw new IllegalArgumentException("<type> must not be empty");
        }

        String requestId = UUID.randomUUID().toString();
        JsonRequest request = new JsonRequest(type);
        request.setRequestId(requestId);
        request.setObjectId(userBinder.getObjectId());
        request.addDataItem("id", userBinder.getBinderId());

        Log.d(logTag, "sendRequest(), request={}", request);

        binderSdk.sendRequest(request, listener);

    }

    /**
     * Accepts a binder through sendBinderRequest. Success completes with null, and failure
     * forwards the server's code and description.
     */
    @Override
    public void acceptBinder(UserBinder userBinder, final Interactor.Callback<Void> callback) {

        Log.d(logTag, "acceptBinder()");

        sendBinderRequest(userBinder, "ACCEPT_BOARD", new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "acceptBinder(), response={}", response);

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
     * Declines a binder; it mirrors acceptBinder apart from the request type.
     */
    @Override
    public void declineBinder(UserBinder userBinder, final Interactor.Callback<Void> callback) {
        Log.d(logTag, "declineBinder()");

        sendBinderRequest(userBinder, "DECLINE_BOARD", new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "declineBinder(), response={}", response);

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
     * Opens the single org-public-binder subscription for orgId. The orgId is captured by the
     * listener, so later calls with another org are ignored until unsubscribeOrgPublicBinders
     * runs. A repeat call only logs a warning and, unlike subscribe, never calls its callback.
     */
    @Override
    public void subscribeOrgPublicBinders(final String orgId, final Interactor.Callback<Collection<OrgPublicBinder>> callback) {
        if (binderSdk == null) {
            throw new IllegalStateException("mBinderSdk must not be null");
        }

        if (StringUtils.isEmpty(orgPublicBinderSubscribeId)) {
            orgPublicBinderSubscribeId = UUID.randomUUID().toString();

            // onExecute passes the initial list to this call's callback. onResponse handles
            // pushes, which are reported only to orgPublicBinderCallback.
            binderSdk.registerSubscribeListener(orgPublicBinderSubscribeId, new MxBinderSdk.OnSubscribeListener() {
                @Override
                public void onResponse(JsonResponse response, String subRequestId) {
                    handleOrgPublicBindersUpdate(orgId, response);

                }

                @Override
                public void onExecute(JsonResponse response, String subRequestId) {
                    // subscribe is executed
                    handleRetrieveOrgPublicBinderListResponse(orgId, response, callback);
                }
            });

            // RETRIEVE_LIST on the organization object, limited to the org_public_boards property
            // and marked as a subscription.
            JsonRequest request = new JsonRequest("RETRIEVE_LIST");
            request.setRequestId(orgPublicBinderSubscribeId);
            request.setObjectId(orgId);
            request.addDataItem("property", "org_public_boards");
            request.setSubscribe(true);

            Log.d(logTag, "subscribeOrgPublicBinders(), request={}", request);
            binderSdk.sendLongRequest(request);

        } else {
            Log.w(logTag, "subscribeOrgPublicBinders(), it is already subscribed, please call unsubscribe() first!");

        }
    }

    /**
     * Replaces the whole org cache, but only when the response includes "org_public_boards". If
     * the data or the list is absent it logs a warning and still completes successfully with the
     * current cache contents. Failures report code 0 with the response text.
     */
    private void handleRetrieveOrgPublicBinderListResponse(String orgId, JsonResponse response, Interactor.Callback<Collection<OrgPublicBinder>> callback) {
        Log.d(logTag, "handleRetrieveOrgPublicBinderListResponse, response={}", response);

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            JsonResponseData data = response.getDatas();
            if (data == null) {
                Log.w(logTag, "handleRetrieveOrgPublicBinderListResponse unexcpet result, data absent");
            } else {
                List<JsonResponseData> boardList = data.datasWithKey("org_public_boards");
                if (boardList == null) {
                    Log.w(logTag, "handleRetrieveOrgPublicBinderListResponse unexcpet result, boards absent");
                } else {
                    orgPublicBinders.clear();
                    for (JsonResponseData boardData : boardList) {
                        String userBoardId = boardData.stringValueWithKey("id");
                        String binderId = boardData.stringValueWithKey("board_id");

                        // Keyed by the entry's "id", with "board_id" stored as the inner binder
                        // id. The object is created as an OrgPublicBinder, so the cast back
                        // succeeds.
                        UserBinder userBinder = new OrgPublicBinder(orgId, userBoardId);
                        userBinder.setInnerBinderId(binderId);
                        orgPublicBinders.put(userBoardId, (OrgPublicBinder) userBinder);
                    }
                }
            }
            if (callback != null) {
                callback.onCompleted(orgPublicBinders.values());
            }
        } else {
            Log.w(logTag, "handleRetrieveOrgPublicBinderListResponse error, response={}", response);
            if (callback != null) {
                callback.onError(0, response.toString());
            }
        }
    }

    /**
     * Applies a push to the org cache. ADD and UPDATE both insert an id that is not yet cached and
     * leave a cached entry unchanged, and DELETE removes an id only if it is cached. Errors and
     * missing data or lists are only logged.
     */
    private void handleOrgPublicBindersUpdate(String orgId, JsonResponse response) {
        if (response.getCodeType() != JsonResponse.ResponseCodeType.SUCCESS) {
            Log.i(logTag, "handleOrgPublicBindersUpdate error, response={}", response);
        } else {
            JsonResponseData data = response.getDatas();
            if (data == null) {
                Log.w(logTag, "handleOrgPublicBindersUpdate unexcpet result, data absent");
            } else {
                List<JsonResponseData> boardList = data.datasWithKey("org_public_boards");
                if (boardList == null) {
                    Log.w(logTag, "handleOrgPublicBindersUpdate unexcpet result, boards absent");
                } else {
                    for (JsonResponseData boardData : boardList) {
                        String userBoardId = boardData.stringValueWithKey("id");
                        OrgPublicBinder userBinder = orgPublicBinders.get(userBoardId);
                        // Records whether the id was already cached before this entry. When it was
                        // not, a new OrgPublicBinder is built first and is stored only for ADD or
                        // UPDATE.
                        boolean exist = false;
                        if (userBinder == null) {
                            userBinder = new OrgPublicBinder(orgId, userBoardId);
                        } else {
                            exist = true;
                        }
                        String operation = boardData.stringValueWithKey("operation");
                        if ("ADD".equals(operation)) {
                            if (!exist) {
                                orgPublicBinders.put(userBoardId, userBinder);
                            }
                        } else if ("UPDATE".equals(operation)) {
                            if (!exist) {
                                orgPublicBinders.put(userBoardId, userBinder);
                            }
                        } else if ("DELETE".equals(operation)) {
                            if (exist) {
                                orgPublicBinders.remove(userBoardId);
                            }
                        }
                    }

                    // The listener gets the whole cache rather than the changed entries, and it
                    // fires for every push that has a board list, even when nothing changed.
                    if (orgPublicBinderCallback != null) {
                        orgPublicBinderCallback.onUpdated(orgPublicBinders.values());
                    }
                }
            }
        }
    }
}
