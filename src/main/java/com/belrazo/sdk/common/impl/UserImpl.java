/*
 * Immutable SDK view of a user that copies the profile fields out of a UserObject at construction
 * and answers getters from those copies. Parcelling keeps only the object's id and object id. A
 * user read back from a Parcel is rebuilt from those two ids, and its other fields are whatever a
 * bare UserObject with them reports. Avatar fetching prefers the copied picture and falls back to
 * a server download; shared chats come through a member profile interactor. Equality and hash code
 * delegate to the wrapped UserObject.
 */
package com.belrazo.sdk.common.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MemberProfileInteractor;
import com.belrazo.sdk.chat.impl.ChatImpl;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.model.User;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UserImpl implements User {

    private static final String TAG = UserImpl.class.getSimpleName();

    static String getTag() {
        return TAG;
    }

    /**
     * Reads the strings in the same order writeToParcel writes them, id first and object id
     * second; changing the order on one side alone swaps the two values.
     */
    public static final Parcelable.Creator<UserImpl> CREATOR =
            new Parcelable.Creator<UserImpl>() {
                public UserImpl createFromParcel(Parcel in) {
                    String id, objectId;
                    id = in.readString();
                    objectId = in.readString();

                    UserObject userObject = new UserObject();
                    userObject.setId(id);
                    userObject.setObjectId(objectId);

                    return new UserImpl(userObject);
                }

                public UserImpl[] newArray(int size) {
                    return new UserImpl[size];
                }
            };

    // only the id and object id of userObject are parcelled
    private final UserObject userObject;

    private final String uniqueId; // user unique id
    private final String orgId;
    private final String firstName;
    private final String lastName;
    private final String picture;
    private final boolean myself;
    private final String email;
    private final String jobTitle;
    private final boolean online;

    /**
     * The fields are snapshotted here, so the getters keep returning these copies even if
     * userObject changes later; only getUserObject exposes the live object.
     */
    public UserImpl(UserObject userObject) {
        this.userObject = userObject;
        this.uniqueId = userObject.getUniqueId();
        this.orgId = userObject.getOrgId();
        this.firstName = userObject.getFirstName();
        this.lastName = userObject.getLastName();
        this.picture = userObject.getPicture();
        this.myself = userObject.isMyself();
        this.email = userObject.getEmail();
        this.jobTitle = userObject.getJobTitle();
        this.online = userObject.isOnline();
    }

    public boolean isOnline() {
        return online;
    }

    @Override
    public String toString() {
        return "User{" +
                "mUniqueID='" + uniqueId + '\'' +
                ", mOrgID='" + orgId + '\'' +
                ", mFirstName='" + firstName + '\'' +
                ", mLastName='" + lastName + '\'' +
                ", mEmail='" + email + '\'' +
                ", mTitle='" + jobTitle + '\'' +
                ", mLastName='" + lastName + '\'' +
                ", mIsOnline='" + online + '\'' +
                ", isMyself='" + myself + '\'' +
                '}';
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getTitle() {
        return jobTitle;
    }

    @Override
    public String getOrgId() {
        return orgId;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public boolean isMyself() {
        return myself;
    }

    public UserObject getUserObject() {
        return userObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these two ids are written, in this order, to match createFromParcel.
        dest.writeString(userObject.getId());
        dest.writeString(userObject.getObjectId());
    }

    @Override
    public void fetchAvatar(final ApiCallback<String> apiCallback) {
        // A non-empty stored picture is returned at once, synchronously through the callback. Null
        // or empty triggers an asynchronous download of the 2x picture through MethodWrapper,
        // using the object id and the id.
        if (!TextUtils.isEmpty(picture)) {
            Log.i(getTag(), "fetchAvatar(), fetch avatar directly.");
            apiCallback.onCompleted(picture);
        } else {
            Log.i(getTag(), "fetchAvatar(), fetch avatar from server.");
            MethodWrapper.fetchAvatar(userObject.getObjectId(), userObject.getId(), apiCallback);
        }
    }

    @Override
    public void getSharedChats(final ApiCallback<List<Chat>> apiCallback) {
        Log.i(TAG, "getSharedChats() called with callback = {}", apiCallback);
        // A new interactor is made on every call and initialised against this user's object.
        final MemberProfileInteractor memberProfileInteractor = InteractorFactory.getInstance().makeMemberProfileInteractor();
        memberProfileInteractor.init(SdkFactory.getBinderSdk(), getUserObject());

        memberProfileInteractor.fetchSharedBinders(new Interactor.Callback<List<UserBinder>>() {
            @Override
            public void onCompleted(List<UserBinder> userBinders) {
                Log.i(TAG, "getSharedChats() done with result size = {}", userBinders.size());
                // Released as soon as the binders arrive, before the list is converted.
                memberProfileInteractor.cleanup();
                List<Chat> chats = new ArrayList<>();
                for (UserBinder binder : userBinders) {
                    // Null entries and meet binders are skipped; for example, three binders of
                    // which one is a meet yield two chats.
                    if (binder != null && !binder.isMeet()) {
                        Chat chat = new ChatImpl(binder);
                        chats.add(chat);
                    }
                }
                apiCallback.onCompleted(chats);
            }

            @Override
            public void onError(int errCode, final String errMsg) {
                Log.e(TAG, "getSharedChats() called failed with errorCode = {}, errorMsg = {}", errCode, errMsg);
                final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errCode);
                final String sdkErrorMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                memberProfileInteractor.cleanup();
                // Errors reach the caller as the converted SDK code and its derived message.
                apiCallback.onError(sdkErrorCode, sdkErrorMessage);
            }
        });

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserImpl other = (UserImpl) o;

        // Two instances are equal when their UserObjects are equal, whatever the copied fields
        // hold. A MyProfileImpl never equals a plain UserImpl, because the classes must match.
        return userObject.equals(other.userObject);

    }

    @Override
    public int hashCode() {
        // Consistent with equals, since both depend only on userObject.
        return userObject.hashCode();
    }
}
