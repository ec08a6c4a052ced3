/*
 * Declares the user's teams: subscribe to them or fetch them, create a team, and look up or search
 * contacts by phone number or user id. The listener set with setOnUserTeamCallback receives
 * batches of created, updated and deleted teams.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.model.vo.UserContactSearchItem;
import java.util.Collection;
import java.util.List;

public interface UserTeamsInteractor extends Interactor {
    void cleanup();
    void createTeam(String teamName, Interactor.Callback<UserTeam> teamCallback);
    /**
     * These two lookups return a UserObject directly rather than through a callback.
     */
    UserObject getContactByPhoneNum(String phoneNum);
    UserObject getContactByUserId(String userId);
    void retrieveTeams(Interactor.Callback<Collection<UserTeam>> teamsCallback);
    /**
     * Search results are UserContactSearchItem entries, each pairing a team member with flags for
     * which of its phone numbers matched.
     */
    void search(String phoneNum, Interactor.Callback<List<UserContactSearchItem>> callback);
    void setOnUserTeamCallback(OnUserTeamCallback teamsCallback);
    void subscribe(Interactor.Callback<Collection<UserTeam>> teamsCallback);
    interface OnUserTeamCallback {
        void onTeamsCreated(List<UserTeam> teams);
        void onTeamsDeleted(List<UserTeam> teams);
        void onTeamsUpdated(List<UserTeam> teams);
    }
}
