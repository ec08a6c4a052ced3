/*
 * Extends the read-only user view with edits to the signed-in user's own profile: changing the
 * avatar and the first and last name. Both operations go through one profile interactor made at
 * construction. Each reports back through ApiCallback, with interactor error codes mapped to SDK
 * codes and messages.
 */
package com.belrazo.sdk.common.impl;

import android.graphics.Bitmap;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractor;
import com.belrazo.binder.ui.util.BitmapHelper;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.model.MyProfile;
import com.belrazo.util.Log;

public class MyProfileImpl extends UserImpl implements MyProfile {

    private static final String TAG = MyProfileImpl.class.getSimpleName();

    static String getTag() {
        return TAG;
    }

    /**
     * Created once per instance and shared by both update methods.
     */
    private final MyProfileInteractor profileInteractor;

    public MyProfileImpl(UserObject userObject) {
        super(userObject);
        profileInteractor = InteractorFactory.getInstance().makeMyProfileInteractor();
    }

    @Override
    public void updateMyAvatar(Bitmap avatar, final ApiCallback<Void> apiCallback) {
        Log.i(TAG, "updateMyAvatar() called with: avatar = {}, apiCallback = {}", avatar, apiCallback);

        if (avatar != null) {
            // One bitmap is rendered to three avatar files at 1x, 2x and 4x, and all three paths
            // are sent together in a single update.
            String avatarPath = BitmapHelper.create1xAvatar(avatar);
            String avatarPath2x = BitmapHelper.create2xAvatar(avatar);
            String avatarPath4x = BitmapHelper.create4xAvatar(avatar);
            profileInteractor.updateUserProfilePicture(avatarPath, avatarPath2x, avatarPath4x, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    Log.i(getTag(), "updateMyAvatar: success");
                    // Success carries no value; the callback only signals completion.
                    apiCallback.onCompleted(null);
                }

                @Override
                public void onError(int errCode, final String errMsg) {
                    Log.e(getTag(), "updateMyAvatar: onError() called with: errorCode = {}, message = {}",
                            errCode, errMsg);
                    final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errCode);
                    final String sdkErrorMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                    apiCallback.onError(sdkErrorCode, sdkErrorMessage);
                }
            });
        } else {
            Log.e(TAG, "updateMyAvatar: avatar is null!");
            // A null bitmap fails at once without touching the interactor. Code 7 goes through the
            // same message converter used for server errors.
            apiCallback.onError(7, ErrorCodeUtils.convertToSDKErrorMessage(7));
        }
    }

    @Override
    public void updateMyProfile(String firstName, String lastName, final ApiCallback<Void> apiCallback) {
        Log.i(TAG, "updateMyProfile() called with: firstName = {}, lastName = {}, apiCallback = {}",
                firstName, lastName, apiCallback);

        // null names are sent as empty strings
        String fn = firstName == null ? "" : firstName;
        String ln = lastName  == null ? "" : lastName;

        // Passes null as the third argument, which matches the log's note that this update carries
        // no avatar; avatar changes go through updateMyAvatar.
        profileInteractor.updateUserInfo(fn, ln, null, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                Log.i(getTag(), "updateMyProfile: success without avatar");
                apiCallback.onCompleted(null);
            }

            @Override
            public void onError(int errCode, final String errMsg) {
                Log.e(getTag(), "updateMyProfile: onError() called with: errorCode = {}, message = {}",
                        errCode, errMsg);
                // As on the avatar path, the caller gets the converted code and its derived
                // message, never errMsg.
                final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errCode);
                final String sdkErrorMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                apiCallback.onError(sdkErrorCode, sdkErrorMessage);
            }
        });
    }
}
