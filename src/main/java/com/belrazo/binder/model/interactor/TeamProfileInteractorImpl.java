/*
 * Sends team-management requests for a single team through the binder SDK, and turns the SDK's
 * subscription pushes into calls on an OnTeamProfileCallback. init must run first, because every
 * request reads its object id from the stored team and the push handlers report to the stored
 * callback. subscribe opens a group subscription whose pushes reach handleTeamUpdate.
 * subscribeTeamMembers opens a member-list subscription: its first answer goes to
 * handleTeamMembersResponse and later pushes go to handleTeamMembersUpdate, and both share
 * membersById so one member id always maps to one TeamMember object. The one-shot actions each
 * send a single request and report success, or the response's error code and description, to the
 * caller's callback.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.TeamMember;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class TeamProfileInteractorImpl implements TeamProfileInteractor {
    private static final String TAG = "TeamProfileInteractorImpl";

    /**
     * Taken once from SdkFactory in the constructor and used for every request and listener
     * registration.
     */
    private MxBinderSdk binderSdk;

    private UserTeam team;
    /**
     * Request id of the open group subscription, also used as the key of its listener; null means
     * none is open, which is how unsubscribe decides whether there is anything to cancel.
     */
    private String teamSubscriptionId;
    /**
     * Request id and listener key of the member-list subscription; null when no member listener is
     * registered.
     */
    private String membersSubscriptionId;

    /**
     * Receives pushed team and member events; set by init, and every use checks it for null.
     */
    private OnTeamProfileCallback callback;

    // Cache of team members keyed by member id
    private Map<String, TeamMember> membersById = new HashMap<>();

    public TeamProfileInteractorImpl() {
        binderSdk = SdkFactory.getBinderSdk();
    }

    /**
     * Stores both values without checks; team must be non-null before any subscribe or request
     * method runs, since they all dereference it.
     */
    @Override
    public void init(UserTeam team, OnTeamProfileCallback callback) {
        this.team = team;
        this.callback = callback;
    }

    /**
     * Ends the group subscription, then drops the member-list listener; for the member list no
     * request is sent, only the local listener is removed.
     */
    @Override
    public void cleanup() {
        unsubscribe();
        unregisterMembersListener();

    }

    /**
     * Calling unsubscribe first means a repeated subscribe never leaves an earlier group listener
     * registered; the fresh UUID is both request id and listener key, so the SDK routes this
     * subscription's pushes to this listener.
     */
    @Override
    public void subscribe() {
        unsubscribe();
        teamSubscriptionId = UUID.randomUUID().toString();
        binderSdk.registerSubscribeListener(teamSubscriptionId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String reqId) {

            }

            // Only onResponse pushes are handled for the group subscription; onExecute is left
            // empty.
            @Override
            public void onResponse(JsonResponse response, String reqId) {
                handleTeamUpdate(response);
            }
        });
        JsonRequest request = new JsonRequest("SUBSCRIBE_GROUP");
        request.setRequestId(teamSubscriptionId);
        request.setObjectId(team.getTeamId());
        request.setSubscribe(true);
        Log.i(TAG, "subscribe(), request={}", request);
        binderSdk.sendLongRequest(request);

    }

    /**
     * The listener is registered before sendLongRequest, so no reply can arrive without a handler;
     * onExecute carries the initial list to the caller's callback, while onResponse pushes go to
     * the init callback through handleTeamMembersUpdate.
     */
    @Override
    public void subscribeTeamMembers(final Interactor.Callback<List<TeamMember>> callback) {
        unregisterMembersListener();
        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        membersSubscriptionId = UUID.randomUUID().toString();
        request.setRequestId(membersSubscriptionId);
        request.setObjectId(team.getTeamId());
        binderSdk.registerSubscribeListener(membersSubscriptionId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String reqId) {
                handleTeamMembersResponse(response, callback);
            }

            @Override
            public void onResponse(JsonResponse response, String reqId) {
                handleTeamMembersUpdate(response);
            }
        });
        // "group_users" is the same key both handlers read the member list from.
        request.addDataItem("property", "group_users");
        request.setSubscribe(true);
        binderSdk.sendLongRequest(request);

    }

    /**
     * Does nothing when no group subscription is open; the cancel request is sent with a null
     * listener, so its outcome is ignored, and clearing the id makes a second call a no-op.
     */
    @Override
    public void unsubscribe() {
        if (!StringUtils.isEmpty(teamSubscriptionId)) {
            JsonRequest request = new JsonRequest("UNSUBSCRIBE_GROUP");
            request.setRequestId(teamSubscriptionId);
            request.setObjectId(team.getTeamId());
            Log.i(TAG, "unsubscribe(), request={}", request);
            binderSdk.sendRequest(request, null);

            binderSdk.unregisterSubscribeListener(teamSubscriptionId);
            teamSubscriptionId = null;
        }

    }

    /**
     * An empty or null name throws instead of going through the callback; an unchanged name, for
     * example "Sales" for a team already named "Sales", completes at once with the current team
     * and sends nothing.
     */
    @Override
    public void updateTeamName(final String name, final Interactor.Callback<UserTeam> callback) {
        if (StringUtils.isEmpty(name)) {
            throw new IllegalArgumentException("name must not be empty");
        }
        if (StringUtils.equals(name, team.getName())) {
            Log.w(TAG, "updateTeamName(), the name is not changed, do nothing");
            if (callback != null) {
                callback.onCompleted(team);
            }
            return;
        }

        String action = "UPDATE_TEAM";
        JsonRequest request = new JsonRequest(action);
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(team.getTeamId());
        // The team_id data item comes from getId, while the object id comes from getTeamId.
        request.addDataItem("team_id", team.getId());
        request.addDataItem("name", name);
        Log.i(TAG, "updateTeamName(), request={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String string) {
                // On success the callback gets the same team object; this method does not set the
                // new name on it.
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(team);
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
     * The team id is sent as the "object_id" data item, not through setObjectId as in the other
     * requests.
     */
    @Override
    public void deleteTeam(final Interactor.Callback<UserTeam> callback) {
        JsonRequest request = new JsonRequest("DELETE_TEAM");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("object_id", team.getTeamId());
        Log.i(TAG, "deleteTeam(), request={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String string) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(team);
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
     * Completes with null, since the result type is Void.
     */
    @Override
    public void leaveTeam(final Interactor.Callback<Void> callback) {
        JsonRequest request = new JsonRequest("LEAVE_TEAM");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("object_id", team.getTeamId());
        Log.i(TAG, "leaveTeam(), request={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String string) {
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
     * vo must be non-null; emails and user ids are each attached only when non-empty, so with both
     * empty the request is still sent with neither item.
     */
    @Override
    public void addMembers(InviteesVO vo, final Interactor.Callback<Void> callback) {
        JsonRequest request = new JsonRequest("GROUP_ADD_MEMBER");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(team.getTeamId());
        List<String> emails = vo.getEmails();
        if (emails != null && !emails.isEmpty()) {
            request.addDataItem("emails", emails);
        }

        List<String> userIds = vo.getUserIds();
        if (userIds != null && !userIds.isEmpty()) {
            request.addDataItem("user_ids", userIds);
        }

        Log.i(TAG, "addMembers(), request={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String string) {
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
     * The member id goes in as the item id, and success completes with null rather than the
     * member.
     */
    @Override
    public void setAsTeamOwner(TeamMember member, final Interactor.Callback<TeamMember> callback) {
        JsonRequest request = new JsonRequest("GROUP_ASSIGN_OWNER");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(team.getTeamId());
        request.setItemId(member.getId());
        Log.i(TAG, "setAsTeamOwner(), request={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String string) {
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
     * A null member is logged and the method returns without calling the callback, so the caller
     * never hears back; membersById is not changed here, and a later DELETE push is what drops the
     * member from it.
     */
    @Override
    public void removeMember(TeamMember member, final Interactor.Callback<TeamMember> callback) {
        if (member == null) {
            Log.w(TAG, "removeMember(), <member> cannot be null!");
            return;
        }

        JsonRequest request = new JsonRequest("GROUP_REMOVE_MEMBER");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(team.getTeamId());
        request.addDataItem("member_id", member.getId());
        Log.i(TAG, "removeMember(), request={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String string) {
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
     * The event name is read from the "name" data item; only the two event names below trigger a
     * callback, and any other name is just logged.
     */
    private void handleTeamUpdate(JsonResponse response) {
        if (response == null) {
            Log.w(TAG, "handleTeamUpdate(), no response content");
            return;
        }

        JsonResponseData datas = response.getDatas();
        if (datas != null) {
            String eventName = datas.stringValueWithKey("name");
            Log.i(TAG, "handleTeamUpdate(), eventName={}", eventName);
            if ("GROUP_OWNER_CHANGED".equals(eventName)) {
                if (callback != null) {
                    // The owner-changed event always passes null, so listeners must look up the
                    // new owner themselves.
                    callback.onTeamOwnerChanged(null);
                }
            } else if ("GROUP_UPDATED".equals(eventName)) {
                if (callback != null) {
                    callback.onTeamUpdated();
                }
            }
        } else {
            Log.w(TAG, "handleTeamUpdate(), no response data");
        }
    }

    /**
     * Removes only the local member-list listener and clears its id; no unsubscribe request is
     * sent, and a missing id makes this a no-op.
     */
    private void unregisterMembersListener() {
        if (!StringUtils.isEmpty(membersSubscriptionId)) {
            binderSdk.unregisterSubscribeListener(membersSubscriptionId);
            membersSubscriptionId = null;
        }

    }

    /**
     * Builds the member list in the server's order and reports it to the callback passed to
     * subscribeTeamMembers; a success with no datas or no "group_users" still completes, with an
     * empty list.
     */
    private void handleTeamMembersResponse(JsonResponse response, Interactor.Callback<List<TeamMember>> callback) {
        if (response == null) {
            Log.w(TAG, "handleTeamMemberResponse(), no response content!");
            return;
        }

        if (response.isRequestSuccess()) {
            List<TeamMember> members = new ArrayList<>();
            JsonResponseData datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> memberDatas = datas.datasWithKey("group_users");
                if (memberDatas != null) {
                    for (JsonResponseData memberData : memberDatas) {
                        TeamMember member;
                        String memberId = memberData.stringValueWithKey("id");
                        // Reusing cached objects keeps identity stable across calls, so a repeated
                        // id, or one already seen in an earlier push, yields the same TeamMember.
                        // The cache is never cleared here, so entries from earlier lists stay.
                        member = membersById.get(memberId);
                        if (member == null) {
                            // A new member holds only its id and the team id as object id; no
                            // other fields from memberData are copied.
                            member = new TeamMember();
                            member.setId(memberId);
                            member.setObjectId(team.getTeamId());
                            membersById.put(memberId, member);
                        }
                        members.add(member);
                    }
                }
            }

            if (callback != null) {
                callback.onCompleted(members);
            }
        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    /**
     * Sorts each entry of a push by its "operation" value and reports the batches to the init
     * callback; failed responses and unknown operations are dropped without a callback. Example:
     * with b cached and c not, entries a ADD, b UPDATE, c DELETE give onTeamMembersAdded with a
     * and onTeamMembersUpdated with b, and no removed call, since c was never cached.
     */
    private void handleTeamMembersUpdate(JsonResponse response) {
        if (response == null) {
            Log.w(TAG, "handleTeamMemberUpdate(), no response content!");
            return;
        }

        if (response.isRequestSuccess()) {
            List<TeamMember> addedMembers = null;
            List<TeamMember> updatedMembers = null;
            List<TeamMember> removedMembers = null;

            JsonResponseData datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> memberDatas = datas.datasWithKey("group_users");
                if (memberDatas != null) {
                    for (JsonResponseData memberData : memberDatas) {
                        String memberId = memberData.stringValueWithKey("id");
                        String operation = memberData.stringValueWithKey("operation");
                        // ADD reuses a cached object when the id is already known, so an add of an
                        // existing member still reports it as added.
                        if ("ADD".equals(operation)) {
                            TeamMember member = membersById.get(memberId);
                            if (member == null) {
                                member = new TeamMember();
                                member.setId(memberId);
                                member.setObjectId(team.getTeamId());
                                membersById.put(memberId, member);
                            }

                            if (addedMembers == null) {
                                addedMembers = new ArrayList<>();
                            }
                            addedMembers.add(member);
                        } else if ("UPDATE".equals(operation)) {
                            // An UPDATE for an id not in the cache is ignored rather than created,
                            // and the cached object is reported as it is, without changes taken
                            // from memberData.
                            TeamMember member = membersById.get(memberId);
                            if (member != null) {
                                if (updatedMembers == null) {
                                    updatedMembers = new ArrayList<>();
                                }
                                updatedMembers.add(member);
                            }
                        } else if ("DELETE".equals(operation)) {
                            // remove both looks up and evicts, so a DELETE for an unknown id
                            // reports nothing, and the cache no longer holds the member afterward.
                            TeamMember member = membersById.remove(memberId);
                            if (member != null) {
                                if (removedMembers == null) {
                                    removedMembers = new ArrayList<>();
                                }
                                removedMembers.add(member);
                            }
                        }
                    }
                }
            }

            // The lists are created only when an entry lands in them, so empty categories are
            // skipped; callbacks always fire in the order added, updated, removed.
            if (callback != null) {
                if (addedMembers != null && !addedMembers.isEmpty()) {
                    callback.onTeamMembersAdded(addedMembers);
                }

                if (updatedMembers != null && !updatedMembers.isEmpty()) {
                    callback.onTeamMembersUpdated(updatedMembers);
                }

                if (removedMembers != null && !removedMembers.isEmpty()) {
                    callback.onTeamMembersRemoved(removedMembers);
                }
            }
        }

    }
}
