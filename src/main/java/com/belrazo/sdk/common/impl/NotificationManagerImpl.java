/*
 * Turns push-notification intents into SDK chat and meet objects and forwards push setup to the
 * binder layer. A chat notification carries a binder id under "board_id", which is queried
 * directly. A meet notification carries "session_key", which is looked up through UserBinderUtils.
 * Three domain fields are stored by setters and read only when the built-in push service starts,
 * so setBaseDomain and setDomain must be called before useBuiltInPushNotification to pass anything
 * but nulls.
 */
package com.belrazo.sdk.common.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.sdk.chat.impl.ChatImpl;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.meet.impl.MeetImpl;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.sdk.notification.NotificationManager;
import com.belrazo.util.Log;

public class NotificationManagerImpl implements NotificationManager {
    /**
     * Null until setBaseDomain is called; it is independent of the https/wss pair, which setDomain
     * always sets together.
     */
    private String baseDomain;
    private String httpsDomain;
    private String wssDomain;

    private static final String TAG = NotificationManagerImpl.class.getSimpleName();

    static String getTag() {
        return TAG;
    }

    @Override
    public void fetchChatFromChatNotification(Intent intent, final ApiCallback<Chat> apiCallback) {
        Log.d(TAG, "fetchChatFromMeetNotification called.");
        // Null if the intent lacks the extra; the id is passed to the query as is.
        String chatId = intent.getStringExtra("board_id");
        InteractorFactory.getInstance().makeUserBindersInteractor().queryBinder(chatId, new Interactor.Callback<UserBinder>() {
            @Override
            public void onCompleted(UserBinder userBinder) {
                Log.d(TAG, "fetchChatFromMeetNotification fetch chat success.");
                // A successful query can still return no binder. That case is reported as code 8
                // with a fixed message rather than as a null chat.
                if (userBinder != null) {
                    Chat chat = new ChatImpl(userBinder);
                    apiCallback.onCompleted(chat);
                } else {
                    apiCallback.onError(8, "Chat not found!");
                }
            }

            @Override
            public void onError(int errCode, final String errMsg) {
                Log.e(getTag(), "fetchChatFromMeetNotification: onError() called with: errorCode = {}, message = {}",
                        errCode, errMsg);
                // The raw code is converted, and the message is derived from the converted code;
                // errMsg is only logged.
                final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errCode);
                final String sdkErrorMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                apiCallback.onError(sdkErrorCode, sdkErrorMessage);
            }
        });
    }

    @Override
    public void fetchMeetFromMeetNotification(Intent intent, final ApiCallback<Meet> apiCallback) {
        Log.d(TAG, "fetchMeetFromMeetNotification called.");
        String serialNumber = intent.getStringExtra("session_key");
        UserBinderUtils.queryMeetByMeetId(serialNumber, new ApiCallback<UserBinder>() {
            @Override
            public void onCompleted(UserBinder userBinder) {
                Log.d(getTag(), "fetchMeetFromMeetNotification() fetch meet success.");
                // Each success wraps the returned binder in a new MeetImpl.
                final Meet meet = new MeetImpl(userBinder);
                apiCallback.onCompleted(meet);
            }

            @Override
            public void onError(int errCode, final String errMsg) {
                Log.e(getTag(), "fetchMeetFromMeetNotification : onError() with errorCode = {}, errorMessage = {}", errCode, errMsg);
                // Same mapping as the chat path: the converted code and its derived message go to
                // the caller.
                final int sdkErrorCode = ErrorCodeUtils.convertToSDKErrorCode(errCode);
                final String sdkErrorMessage = ErrorCodeUtils.convertToSDKErrorMessage(sdkErrorCode);
                apiCallback.onError(sdkErrorCode, sdkErrorMessage);
            }
        });
    }

    public String getBaseDomain() {
        return baseDomain;
    }

    public String getHttpsDomain() {
        return httpsDomain;
    }

    public String getWssDomain() {
        return wssDomain;
    }

    public void setBaseDomain(final String domain) {
        this.baseDomain = domain;
    }

    /**
     * Both endpoints are replaced together, so passing null for one clears it.
     */
    public void setDomain(final String httpsDomain, final String wssDomain) {
        this.httpsDomain = httpsDomain;
        this.wssDomain = wssDomain;
    }

    @Override
    public void setNotificationDeviceToken(String deviceToken) {
        Log.i(TAG, "setNotificationDeviceToken() called with: token = {}", deviceToken);
        // Null or empty tokens are dropped with an error log, and no call is made to the binder
        // SDK.
        if (TextUtils.isEmpty(deviceToken)) {
            Log.e(TAG, "setNotificationDeviceToken: user is not linked or empty token");
            return;
        }
        SdkFactory.getBinderSdk().updateDeviceToken(deviceToken);
    }

    @Override
    public void useBuiltInPushNotification(String notificationIntentServiceName) {
        Log.i(TAG, "useBuiltInPushNotification() called with: intentServiceClassName = {}", notificationIntentServiceName);
        // Passes the service class name and the three stored domains to the remote service; any
        // domain not set beforehand is passed as null.
        ApplicationDelegate.startRemoteService(ApplicationDelegate.getContext(), notificationIntentServiceName, getBaseDomain(), getHttpsDomain(), getWssDomain());
    }
}
