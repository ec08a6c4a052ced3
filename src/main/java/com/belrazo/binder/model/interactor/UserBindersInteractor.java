/*
 * Declares what can be done with the current user's binders: subscribe to them or fetch them,
 * query one binder or meet, create, duplicate and delete binders, accept or decline them, change
 * per-binder flags, invite members, and follow or unfollow an org's public binders. One-off
 * results come back asynchronously through Interactor.Callback. Ongoing changes go to the
 * listeners passed to setOnUserBinderCallback and setOnOrgPublicBinderCallback. Each subscription
 * family has a matching unsubscribe method, and cleanup sits beside them.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.OrgPublicBinder;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.vo.InviteesVO;
import java.util.Collection;
import java.util.List;

public interface UserBindersInteractor extends Interactor {
    void cleanup();
    /**
     * This shorter overload takes the same exceptMeet flag as the one below but has no flag for
     * org public binders.
     */
    void subscribe(boolean exceptMeet, Interactor.Callback<Collection<UserBinder>> callback);
    void subscribe(boolean exceptMeet, boolean showOrgPublicBinders, Interactor.Callback<Collection<UserBinder>> callback);
    /**
     * Calls with a Void callback report only success or an error code and message, never a value.
     */
    void markBinderAsRead(UserBinder binder, Interactor.Callback<Void> callback);
    void markBinderAsFavorite(UserBinder binder, boolean favorite, Interactor.Callback<Void> callback);
    void mute(UserBinder userBinder, boolean mute, Interactor.Callback<Void> callback);
    void setNotificationLevel(UserBinder userBinder, int level, Interactor.Callback<Void> callback);
    /**
     * Following needs the org id as well as the binder, while unfollowing takes the binder alone.
     */
    void followOrgPublicBinder(String orgId, OrgPublicBinder orgPublicBinder, Interactor.Callback<Void> callback);
    void unfollowOrgPublicBinder(OrgPublicBinder orgPublicBinder, Interactor.Callback<Void> callback);
    void unsubscribe();
    void unsubscribeOrgPublicBinders();
    void startConversation(InviteesVO invitees, Interactor.Callback<UserBinder> callback);
    /**
     * The shorter overload above has no inviteDirectly flag.
     */
    void startConversation(InviteesVO invitees, boolean inviteDirectly, Interactor.Callback<UserBinder> callback);
    /**
     * The access type is a plain int, and the message and emailOff flag belong to the invitation
     * being sent.
     */
    void inviteMembers(UserBinder binder, InviteesVO invitees, int accessType, String message, boolean emailOff, boolean inviteDirectly, Interactor.Callback<Void> callback);
    void setOnUserBinderCallback(OnUserBinderCallback callback);
    void setOnOrgPublicBinderCallback(OnOrgPublicBinderCallback callback);
    void createBinder(String name, Interactor.Callback<UserBinder> callback);
    void createBinder(String name, boolean restricted, Interactor.Callback<UserBinder> callback);
    void queryBinder(String binderId, Interactor.Callback<UserBinder> callback);
    void queryMeet(String meetId, Interactor.Callback<UserBinder> callback);
    void duplicateBinder(UserBinder userBinder, String name, Interactor.Callback<UserBinder> callback);
    void fetchUserBinder(String binderId, Interactor.Callback<UserBinder> callback);
    void deleteBinder(UserBinder userBinder, Interactor.Callback<Void> callback);
    void retrieveSimilarBinders(InviteesVO invitees, Interactor.Callback<List<UserBinder>> callback);
    void retrieveBinders(boolean exceptMeet, Interactor.Callback<Collection<UserBinder>> callback);
    void retrieveConversations(InviteesVO invitees, Interactor.Callback<List<UserBinder>> callback);
    /**
     * The answer comes through OnRestrictCallback, not Interactor.Callback, so there is no error
     * code, only a success flag with the invitees.
     */
    void checkIfExistExternalMembers(InviteesVO invitees, OnRestrictCallback callback);
    void acceptBinder(UserBinder userBinder, Interactor.Callback<Void> callback);
    void declineBinder(UserBinder userBinder, Interactor.Callback<Void> callback);
    void subscribeOrgPublicBinders(String orgId, Interactor.Callback<Collection<OrgPublicBinder>> callback);
    interface OnOrgPublicBinderCallback {
        void onUpdated(Collection<OrgPublicBinder> binders);
    }

    interface OnRestrictCallback {
        void onCompleted(boolean success, InviteesVO invitees);
    }

    /**
     * Each event carries a list, so one call can report several binders at once.
     */
    interface OnUserBinderCallback {
        void onUserBindersCreated(List<UserBinder> userBinders);
        void onUserBindersDeleted(List<UserBinder> userBinders);
        void onUserBindersUpdated(List<UserBinder> userBinders);
    }
}
