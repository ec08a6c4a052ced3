/*
 * Keeps the SDK's setup in static fields and static calls. initialize stores the Application and
 * prepares the app delegate. setupDomain derives the https and wss addresses and passes them to
 * the notification manager, and also to a new server factory once the delegate is initialized.
 * linkWithUniqueId logs in, applies the org's branding and hands back the client delegate.
 * isLinked reads the binder SDK's login state, and both getMyProfile and getClientDelegate return
 * null while it is false.
 */
package com.belrazo.sdk;

import android.app.Application;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.LoginInteractorImpl;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.sdk.client.ChatClientDelegate;
import com.belrazo.sdk.client.impl.ChatClientDelegateImpl;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.SDKBizServerFactory;
import com.belrazo.sdk.common.SDKVersionFactoryImpl;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;
import com.belrazo.sdk.common.impl.MyProfileImpl;
import com.belrazo.sdk.common.impl.NotificationManagerImpl;
import com.belrazo.sdk.common.model.User;

/** The entry of the public SDK: set up the server, link the app's user, reach the client. */
public final class ChatClient {
    /**
     * Null until initialize runs.
     */
    private static Application application;
    private static String httpsDomain;
    private static String wssDomain;

    private ChatClient() {
    }

    /**
     * Call this before setupDomain: setupDomain installs a server factory only when the delegate
     * is already initialized.
     */
    public static void initialize(Application app) {
        application = app;
        ApplicationDelegate.initialize(app);
        ApplicationDelegate.getInstance().setAppVersionFactory(new SDKVersionFactoryImpl());
    }

    public static Application getApplication() {
        return application;
    }

    /** The server: a base domain, or its https and wss addresses. */
    public static void setupDomain(String baseDomain, String https, String wss, String resourceDomain) {
        httpsDomain = https != null ? https : baseDomain == null ? null : "https://" + baseDomain;
        wssDomain = wss != null ? wss : baseDomain == null ? null : "wss://" + baseDomain;
        // The cast requires the delegate's notification manager to be a NotificationManagerImpl;
        // any other type throws ClassCastException.
        NotificationManagerImpl notifications = (NotificationManagerImpl) ChatClientDelegateImpl.getInstance().getNotificationManager();
        notifications.setBaseDomain(baseDomain);
        notifications.setDomain(httpsDomain, wssDomain);
        // Before initialize, only the notification manager receives the domains.
        if (ApplicationDelegate.isInitialized()) {
            // A non-null base domain decides the server factory even when explicit https and wss
            // addresses were passed; the addresses are used only without it.
            ApplicationDelegate.getInstance().setBizServerFactory(baseDomain != null
                    ? new SDKBizServerFactory(baseDomain) : new SDKBizServerFactory(httpsDomain, wssDomain));
        }
    }

    public static String getHttpsDomain() {
        return httpsDomain;
    }

    /** Logs the app's user in through the app's client credentials. */
    public static void linkWithUniqueId(String uniqueId, String clientId, String secret, String orgId,
                                        final ApiCallback<ChatClientDelegate> callback) {
        // The callback must not be null: both outcomes call it.
        new LoginInteractorImpl().loginWithOrgId(clientId, secret, orgId, uniqueId, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                // the org's branding (its tags on the server) applies from here on
                OrgBranding.getInstance().initializeWithISDK();
                // Branding is initialized before the caller hears of success, so the caller's next
                // screens already see it.
                callback.onCompleted(ChatClientDelegateImpl.getInstance());
            }

            @Override
            public void onError(int errorCode, String message) {
                // The server code is mapped to an SDK code, and the message is derived from that
                // SDK code. The server's own message is dropped.
                int code = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                callback.onError(code, ErrorCodeUtils.convertToSDKErrorMessage(code));
            }
        });
    }

    /**
     * Unlike linkWithUniqueId, a null callback is allowed here; the logout still runs.
     */
    public static void unlink(final ApiCallback<Void> callback) {
        MyProfileInteractorImpl.getInstance().logout(new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                if (callback != null) {
                    callback.onCompleted(null);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (callback != null) {
                    int code = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                    callback.onError(code, ErrorCodeUtils.convertToSDKErrorMessage(code));
                }
            }
        });
    }

    public static boolean isLinked() {
        return SdkFactory.getBinderSdk().isLoggedIn();
    }

    public static User getMyProfile() {
        // Builds a new wrapper around the current user on every call.
        return isLinked() ? new MyProfileImpl(MyProfileInteractorImpl.getInstance().getCurrentUser()) : null;
    }

    public static ChatClientDelegate getClientDelegate() {
        return isLinked() ? ChatClientDelegateImpl.getInstance() : null;
    }
}
