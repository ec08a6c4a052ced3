package com.belrazo.sdk.common.impl;

import com.belrazo.binder.model.Constants;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.sdk.common.ApiCallback;

/** Loading binders for the public SDK. */
public final class UserBinderUtils {
    private UserBinderUtils() {
    }

    /** Loads the binder into the interactor and answers it once it is up to date. */
    public static void loadBinder(final BinderInteractor interactor, String binderId, final ApiCallback<BinderObject> callback) {
        interactor.load(binderId, new Interactor.Callback<Constants.BinderState>() {
            @Override
            public void onCompleted(Constants.BinderState state) {
                callback.onCompleted(interactor.getBinder());
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(errorCode, message);
            }
        });
    }

    /** Finds the meet binder that a meet id (its session key) names. */
    public static void queryMeetByMeetId(String meetId, final ApiCallback<UserBinder> callback) {
        InteractorFactory.getInstance().makeUserBindersInteractor().queryMeet(meetId, new Interactor.Callback<UserBinder>() {
            @Override
            public void onCompleted(UserBinder result) {
                callback.onCompleted(result);
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(errorCode, message);
            }
        });
    }
}
