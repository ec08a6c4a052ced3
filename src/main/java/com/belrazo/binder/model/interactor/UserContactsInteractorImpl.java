/*
 * Subscribes to the contacts items of the user's object through the SDK that init provides. Each
 * contacts result is passed to the caller's callback, and there is no change-batch listener.
 * cleanup removes the subscription. Call init first, because subscribe reads the user id from the
 * SDK.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.UserContact;
import com.belrazo.isdk.MxBinderSdk;

import java.util.Collection;
import java.util.List;

/** Contacts are items of the user's object. */
public class UserContactsInteractorImpl implements UserContactsInteractor {
    private MxBinderSdk sdk;
    private String subscriptionId;

    @Override
    public void init(MxBinderSdk sdk, OnUserContactCallback callback) {
        // The callback argument is not kept, since the listener interface has no methods to call.
        this.sdk = sdk;
    }

    @Override
    public void subscribe(final Interactor.Callback<Collection<UserContact>> callback) {
        // Removes an earlier subscription, so only one stays registered.
        cleanup();
        subscriptionId = ItemRequests.subscribe(UserContact.class, sdk.getUserId(), "contacts",
                callback == null ? null : new Interactor.Callback<List<UserContact>>() {
                    @Override
                    public void onCompleted(List<UserContact> contacts) {
                        callback.onCompleted(contacts);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        callback.onError(errorCode, message);
                    }
                }, null);
    }

    @Override
    public void cleanup() {
        // If init never ran, sdk is null and there is nothing to unregister.
        if (subscriptionId != null && sdk != null) {
            sdk.unregisterSubscribeListener(subscriptionId);
            subscriptionId = null;
        }
    }
}
