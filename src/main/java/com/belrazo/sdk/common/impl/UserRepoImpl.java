/*
 * Lists the current user's contacts and teams as SDK objects. Two interactors are made in the
 * constructor and kept until cleanup, which releases and nulls them, so the list methods must not
 * be called after cleanup. Each list call subscribes and converts every delivered collection into
 * new UserImpl or TeamImpl wrappers. Errors are mapped to SDK codes and messages.
 */
package com.belrazo.sdk.common.impl;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserContact;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserContactsInteractor;
import com.belrazo.binder.model.interactor.UserTeamsInteractor;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.model.Team;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk.common.repo.UserRepo;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UserRepoImpl implements UserRepo {

    private static final String TAG = UserRepoImpl.class.getSimpleName();

    static String getTag() {
        return TAG;
    }

    /**
     * Both interactors are owned by this repo from construction until cleanup.
     */
    private UserContactsInteractor contactsInteractor = null;
    private UserTeamsInteractor teamsInteractor = null;

    public UserRepoImpl() {
        contactsInteractor = InteractorFactory.getInstance().makeUserContactsInteractor();
        // Only the contacts interactor is initialised here, with the binder SDK and a null second
        // argument.
        contactsInteractor.init(SdkFactory.getBinderSdk(), null);
        teamsInteractor = InteractorFactory.getInstance().makeUserTeamsInteractor();
    }

    @Override
    public void cleanup() {
        // The null checks let cleanup run more than once; a second call does nothing.
        if (contactsInteractor != null) {
            contactsInteractor.cleanup();
            contactsInteractor = null;
        }
        if (teamsInteractor != null) {
            teamsInteractor.cleanup();
            teamsInteractor = null;
        }
    }


    @Override
    public void getUserList(final ApiCallback<List<User>> apiCallback) {
        Log.i(TAG, "getUserList() called with: apiCallback = {}", apiCallback);
        // Each delivered collection is converted whole and handed to the callback, and the list is
        // rebuilt from scratch every time.
        contactsInteractor.subscribe(new Interactor.Callback<Collection<UserContact>>() {
            @Override
            public void onCompleted(Collection<UserContact> userContacts) {
                Log.i(getTag(), "getUserList: onCompleted with User size = {}", userContacts.size());
                List<User> userList = new ArrayList<>();
                User user = null;
                for (UserContact userContact : userContacts) {
                    // A UserContact is accepted where UserImpl expects a UserObject, so each
                    // contact is wrapped like any other user; an empty collection yields an empty
                    // list, not an error.
                    user = new UserImpl(userContact);
                    userList.add(user);
                }
                apiCallback.onCompleted(userList);
            }

            @Override
            public void onError(int errCode, final String errMsg) {
                Log.e(getTag(), "getUserList: onError() called with: errCode = {}, errMsg = {}",
                        errCode, errMsg);
                // The caller receives the converted code and the message derived from it, not
                // errMsg.
                final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errCode);
                final String sdkErrorMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                apiCallback.onError(sdkErrorCode, sdkErrorMessage);
            }
        });
    }

    @Override
    public void getTeamList(final ApiCallback<List<Team>> apiCallback) {
        Log.i(TAG, "getTeamList() called with: apiCallback = {}", apiCallback);
        teamsInteractor.subscribe(new Interactor.Callback<Collection<UserTeam>>() {
            @Override
            public void onCompleted(Collection<UserTeam> userTeams) {
                Log.i(getTag(), "getTeamList: onCompleted with User size = {}", userTeams.size());
                List<Team> userList = new ArrayList<>();
                for (UserTeam userTeam : userTeams) {
                    // Each team is wrapped in a new TeamImpl in delivery order, so the result has
                    // one entry per team.
                    Team user = new TeamImpl(userTeam);
                    userList.add(user);
                }
                apiCallback.onCompleted(userList);
            }

            @Override
            public void onError(int errCode, final String errMsg) {
                Log.e(getTag(), "getUserList: onError() called with: errCode = {}, errMsg = {}",
                        errCode, errMsg);
                // Same error mapping as getUserList: the converted code and its derived message go
                // to the caller.
                final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errCode);
                final String sdkErrorMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                apiCallback.onError(sdkErrorCode, sdkErrorMessage);
            }
        });
    }
}
