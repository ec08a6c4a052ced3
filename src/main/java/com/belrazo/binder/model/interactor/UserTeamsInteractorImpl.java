/*
 * Keeps an in-memory map of the current user's teams, from team id to UserTeam, and answers member
 * lookups and phone searches from it. The map is filled by retrieveTeams, a one-shot list request,
 * or by subscribe, a long subscribed request whose listener handles both the full list and later
 * ADD, UPDATE and DELETE changes; createTeam also adds the team it creates. Change events go to
 * the OnUserTeamCallback set with setOnUserTeamCallback, while list results go to the callback
 * passed to each call. cleanup ends the subscription, and lookups see only what has reached the
 * map so far.
 */
package com.belrazo.binder.model.interactor;

import android.telephony.PhoneNumberUtils;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.TeamMember;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.model.vo.UserContactSearchItem;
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

public class UserTeamsInteractorImpl implements UserTeamsInteractor
{
    private static final String logTag = "UserTeamsInteractorImpl";
    /**
     * Team id to team. It is shared by the response handlers, createTeam and the lookups, and the
     * lookups use it as their lock.
     */
    private final Map<String, UserTeam> teams = new HashMap<>();
    private MxBinderSdk binderSdk;
    /**
     * Non-null only while a subscription is registered; the same string is both the listener key
     * and the request id of the subscribed list request.
     */
    private String subscribeId;
    /**
     * Receives the created, updated and deleted batches from handleTeamsUpdate; the parameters
     * named teamsCallback in retrieveTeams and subscribe shadow this field.
     */
    private OnUserTeamCallback teamsCallback;

    public UserTeamsInteractorImpl()
    {
        binderSdk = SdkFactory.getBinderSdk();
    }

    /**
     * Does nothing when no id is held, and clearing the id afterwards lets a second call or a
     * later subscribe skip the unregister.
     */
    private void unsubscribe()
    {
        if (!StringUtils.isEmpty(subscribeId)) {
            binderSdk.unregisterSubscribeListener(subscribeId);
            subscribeId = null;
        }
    }

    @Override
    public void cleanup()
    {
        unsubscribe();
    }

    @Override
    public void createTeam(String teamName, Interactor.Callback<UserTeam> teamCallback)
    {
        // Sends a one-shot create request named by teamName; the success response carries the new
        // team_id.
        JsonRequest req = new JsonRequest("CREATE_TEAM");
        req.setRequestId(UUID.randomUUID().toString());
        req.addDataItem("name", teamName);

        Log.v(logTag, "createTeam(), request={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener()
        {
            @Override
            public void onResponse(JsonResponse jsonResponse, String jsonData)
            {
                if (jsonResponse.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData respData = jsonResponse.getDatas();
                    // If a success response has no data or an empty team_id, neither onCompleted
                    // nor onError is called.
                    if (respData != null) {
                        String teamId = respData.stringValueWithKey("team_id");
                        if (!StringUtils.isEmpty(teamId)) {
                            // Reuses a team already stored under this id, so if a subscription's
                            // ADD arrives first, both paths hand out the same UserTeam instance.
                            UserTeam team = teams.get(teamId);
                            if (team == null) {
                                team = new UserTeam(binderSdk.getUserId(), teamId);
                                teams.put(teamId, team);
                            }

                            if (teamCallback != null) {
                                teamCallback.onCompleted(team);
                            }
                        }
                    }
                } else {
                    // Any non-success response is reported with code 0 and a null message rather
                    // than the server's error code.
                    if (teamCallback != null) {
                        teamCallback.onError(0, null);
                    }
                }

            }
        });
    }

    @Override
    public UserObject getContactByPhoneNum(String phoneNum)
    {
        // Returns the first member whose phone, work phone or extension matches by
        // PhoneNumberUtils.compare, which ignores formatting differences. Iteration follows
        // HashMap order, so when a number appears in several teams, which member is returned is
        // not fixed.
        if (StringUtils.isEmpty(phoneNum)) {
            return null;
        }

        synchronized (teams) {
            if (teams != null) {
                Collection<UserTeam> values = teams.values();
                if (values != null) {
                    for (UserTeam team : values) {
                        List<TeamMember> teamMembers = team.getMembers();
                        if (teamMembers != null) {
                            for (TeamMember teamMember : teamMembers) {
                                if (PhoneNumberUtils.compare(phoneNum, teamMember.getPhoneNum()) ||
                                        PhoneNumberUtils.compare(phoneNum, teamMember.getWorkPhoneNum()) ||
                                        PhoneNumberUtils.compare(phoneNum, teamMember.getExtPhoneNum())) {
                                    return teamMember;
                                }
                            }
                        }
                    }
                }
            }

            return null;
        }
    }

    @Override
    public UserObject getContactByUserId(String userId)
    {
        // Exact, case-sensitive match on the member's user id, first match in map order; empty
        // input returns null without taking the lock.
        if (StringUtils.isEmpty(userId)) {
            return null;
        }

        synchronized (teams) {
            if (teams != null) {
                Collection<UserTeam> values = teams.values();
                if (values != null) {
                    for (UserTeam team : values) {
                        List<TeamMember> teamMembers = team.getMembers();
                        if (teamMembers != null) {
                            for (TeamMember teamMember : teamMembers) {
                                if (StringUtils.equals(teamMember.getUserId(), userId)) {
                                    return teamMember;
                                }
                            }
                        }
                    }
                }
            }

            return null;
        }
    }

    @Override
    public void retrieveTeams(Interactor.Callback<Collection<UserTeam>> teamsCallback)
    {
        if (binderSdk == null) {
            throw new IllegalStateException("mBinderSdk must not be null");
        }

        // One-shot request for the user's "groups" property. It does not clear the map, so its
        // results are merged into whatever is already stored.
        JsonRequest reqRetrieveList = new JsonRequest("RETRIEVE_LIST");
        reqRetrieveList.setRequestId(UUID.randomUUID().toString());
        reqRetrieveList.setObjectId(binderSdk.getUserId());
        reqRetrieveList.addDataItem("property", "groups");

        Log.v(logTag, "retrieveTeams(), request={}", reqRetrieveList);

        binderSdk.sendRequest(reqRetrieveList, new MxBinderSdk.OnResponseListener()
        {
            @Override
            public void onResponse(JsonResponse jsonResponse, String jsonData)
            {
                handleRetrieveTeamsResponse(jsonResponse, teamsCallback);
            }
        });
    }

    @Override
    public void search(String phoneNum, Interactor.Callback<List<UserContactSearchItem>> callback)
    {
        // Substring search rather than phone-number comparison: each number field that contains
        // phoneNum adds its own result item, so one member can appear up to three times. For
        // example, phoneNum "12" against an extension "1234" and a getPhoneNum value "5512" yields
        // two items, one flagged as an extension match and one as a phone match. The callback runs
        // on the calling thread while the lock is still held.
        synchronized (teams) {
            List<UserContactSearchItem> result = new ArrayList<UserContactSearchItem>();
            if (teams != null) {
                Collection<UserTeam> values = teams.values();
                if (values != null) {
                    for (UserTeam team : values) {
                        List<TeamMember> teamMembers = team.getMembers();

                        if (teamMembers != null) {
                            for (TeamMember teamMember : teamMembers) {
                                String workPhone = teamMember.getPhoneNum();
                                String extPhone = teamMember.getExtPhoneNum();
                                String deskPhone = teamMember.getWorkPhoneNum();

                                // For each member, items are added in this order: extension; then
                                // getWorkPhoneNum, held in deskPhone and flagged as a work match;
                                // then getPhoneNum, held in workPhone and flagged as a phone
                                // match.
                                if (!StringUtils.isEmpty(extPhone)) {
                                    if (extPhone.indexOf(phoneNum) != -1) {

                                        UserContactSearchItem newContact =
                                                new UserContactSearchItem(teamMember);
                                        newContact.setIsExtPhoneNumMatched(true);
                                        result.add(newContact);
                                    }

                                }

                                if (!StringUtils.isEmpty(deskPhone)) {
                                    if (deskPhone.indexOf(phoneNum) != -1) {
                                        UserContactSearchItem newContact =
                                                new UserContactSearchItem(teamMember);
                                        newContact.setIsWorkPhoneNumMatched(true);
                                        result.add(newContact);
                                    }

                                }

                                if (!StringUtils.isEmpty(workPhone)) {
                                    if (workPhone.indexOf(phoneNum) != -1) {
                                        UserContactSearchItem newContact =
                                                new UserContactSearchItem(teamMember);
                                        newContact.setIsPhoneNumMatched(true);
                                        result.add(newContact);
                                    }
                                }
                            }
                        }
                    }
                }

            }

            if (null != callback) {
                callback.onCompleted(result);
            }
        }
    }

    @Override
    public void setOnUserTeamCallback(OnUserTeamCallback teamsCallback)
    {
        this.teamsCallback = teamsCallback;
    }

    @Override
    public void subscribe(Interactor.Callback<Collection<UserTeam>> teamsCallback)
    {
        if (binderSdk == null) {
            throw new IllegalStateException("mBinderSdk must not be null");
        }

        // Drops any previous listener and empties the map, so the full list that follows rebuilds
        // it from scratch.
        unsubscribe();
        teams.clear();

        subscribeId = UUID.randomUUID().toString();
        // The listener is registered under subscribeId before the request is sent, so it is in
        // place when responses for that request id arrive. onExecute calls go to the full-list
        // handler with the caller's callback, and onResponse calls go to the change handler.
        binderSdk.registerSubscribeListener(subscribeId, new MxBinderSdk.OnSubscribeListener()
        {
            @Override
            public void onExecute(JsonResponse jsonResponse, String jsonData)
            {
                handleRetrieveTeamsResponse(jsonResponse, teamsCallback);
            }

            @Override
            public void onResponse(JsonResponse jsonResponse, String jsonData)
            {
                handleTeamsUpdate(jsonResponse);
            }
        });

        JsonRequest reqRetrieveList = new JsonRequest("RETRIEVE_LIST");
        reqRetrieveList.setRequestId(subscribeId);
        reqRetrieveList.setSubscribe(true);
        reqRetrieveList.setObjectId(binderSdk.getUserId());
        reqRetrieveList.addDataItem("property", "groups");

        Log.v(logTag, "subscribe(), request={}", reqRetrieveList);

        // sendLongRequest takes no listener; responses reach the subscribe listener through the
        // matching request id.
        binderSdk.sendLongRequest(reqRetrieveList);
    }

    /**
     * Serves both the one-shot and the subscribed list paths, and a null response returns without
     * any callback. On success, each group id becomes a fresh UserTeam that replaces any stored
     * instance, but only when its getType() is 10; other groups are not stored. The callback then
     * receives teams.values(), a live view of the whole map rather than only this response's
     * groups, even when the response has no data.
     */
    private void handleRetrieveTeamsResponse(JsonResponse jsonResponse, Interactor.Callback<Collection<UserTeam>> callback)
    {
        Log.i(logTag, "handelRetrieveTeamsResponse(), response={}", jsonResponse);
        if (jsonResponse == null) {
            return;
        }

        if (jsonResponse.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            JsonResponseData respData = jsonResponse.getDatas();
            if (respData != null) {
                List<JsonResponseData> respGroups = respData.datasWithKey("groups");
                if (respGroups != null) {
                    for (JsonResponseData respGroup : respGroups) {
                        String teamId = respGroup.stringValueWithKey("id");
                        UserTeam team = new UserTeam(binderSdk.getUserId(), teamId);
                        if (team.getType() == 10) {
                            teams.put(teamId, team);
                        }
                    }
                }
            }

            if (callback != null) {
                callback.onCompleted(teams.values());
            }
        } else {
            if (callback != null) {
                // Failures pass the server's error code and description through unchanged.
                callback.onError(jsonResponse.getErrorCode(), jsonResponse.getErrorDescription());
            }
        }
    }

    /**
     * Applies incremental group changes from the subscription and reports them in batches to the
     * teamsCallback field. ADD reuses an existing instance or stores a new one, whatever its type.
     * UPDATE reports only teams already in the map, and DELETE removes an entry and reports it
     * only if it existed. Example: groups [a:ADD, b:DELETE] with b unknown gives a single
     * onTeamsCreated([a]) call and nothing else.
     */
    private void handleTeamsUpdate(JsonResponse jsonResponse)
    {
        Log.i(logTag, "handleTeamsUpdate(), response={}", jsonResponse);
        if (jsonResponse == null) {
            return;
        }

        if (jsonResponse.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<UserTeam> createdTeams = null;
            List<UserTeam> updatedTeams = null;
            List<UserTeam> deletedTeams = null;
            JsonResponseData respData = jsonResponse.getDatas();
            if (respData != null) {
                List<JsonResponseData> respGroups = respData.datasWithKey("groups");
                if (respGroups != null) {
                    for (JsonResponseData respGroup : respGroups) {
                        String teamId = respGroup.stringValueWithKey("id");
                        String op = respGroup.stringValueWithKey("operation");
                        if ("ADD".equals(op)) {
                            UserTeam team = teams.get(teamId);
                            if (team == null) {
                                team = new UserTeam(binderSdk.getUserId(), teamId);
                                teams.put(teamId, team);
                            }

                            if (createdTeams == null) {
                                createdTeams = new ArrayList<>();
                            }
                            createdTeams.add(team);
                        } else if ("UPDATE".equals(op)) {
                            UserTeam team = teams.get(teamId);
                            if (team != null) {
                                if (updatedTeams == null) {
                                    updatedTeams = new ArrayList<>();
                                }
                                updatedTeams.add(team);
                            }
                        } else if ("DELETE".equals(op)) {
                            UserTeam team = teams.remove(teamId);
                            if (team != null) {
                                if (deletedTeams == null) {
                                    deletedTeams = new ArrayList<>();
                                }
                                deletedTeams.add(team);
                            }
                        }
                    }
                }

                // Events fire in the fixed order created, updated, deleted, each at most once per
                // response and only for a non-empty batch. Non-success responses produce no
                // events.
                if (teamsCallback != null) {
                    if (createdTeams != null && !createdTeams.isEmpty()) {
                        teamsCallback.onTeamsCreated(createdTeams);
                    }

                    if (updatedTeams != null && !updatedTeams.isEmpty()) {
                        teamsCallback.onTeamsUpdated(updatedTeams);
                    }

                    if (deletedTeams != null && !deletedTeams.isEmpty()) {
                        teamsCallback.onTeamsDeleted(deletedTeams);
                    }
                }
            }
        }
    }

}
