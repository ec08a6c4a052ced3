/*
 * Declares the team profile operations. init takes a team and a listener. Other methods subscribe
 * to the team and its members, rename, delete or leave the team, add members from an InviteesVO,
 * and change the owner or remove a member. Results arrive through Interactor.Callback, while
 * pushed member and team changes reach OnTeamProfileCallback.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.TeamMember;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.model.vo.InviteesVO;
import java.util.List;

public interface TeamProfileInteractor extends Interactor {
    void init(UserTeam team, OnTeamProfileCallback callback);
    void cleanup();
    void subscribe();
    void subscribeTeamMembers(Interactor.Callback<List<TeamMember>> callback);
    void unsubscribe();
    void updateTeamName(String name, Interactor.Callback<UserTeam> callback);
    void deleteTeam(Interactor.Callback<UserTeam> callback);
    void leaveTeam(Interactor.Callback<Void> callback);
    void addMembers(InviteesVO vo, Interactor.Callback<Void> callback);
    void setAsTeamOwner(TeamMember member, Interactor.Callback<TeamMember> callback);
    void removeMember(TeamMember member, Interactor.Callback<TeamMember> callback);
    interface OnTeamProfileCallback {
        void onTeamMembersAdded(List<TeamMember> members);
        void onTeamMembersRemoved(List<TeamMember> members);
        void onTeamMembersUpdated(List<TeamMember> members);
        void onTeamOwnerChanged(String arg0);
        void onTeamUpdated();
    }
}
