/*
 * Declares subscribing to the user's contacts. The listener interface has no methods, so results
 * reach the caller only through the callback passed to subscribe.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.UserContact;
import com.belrazo.isdk.MxBinderSdk;

import java.util.Collection;

/** The user's contacts. */
public interface UserContactsInteractor extends Interactor {
    interface OnUserContactCallback {
    }

    void init(MxBinderSdk sdk, OnUserContactCallback callback);

    void subscribe(Interactor.Callback<Collection<UserContact>> callback);

    void cleanup();
}
