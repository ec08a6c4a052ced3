/*
 * Fetches capability values for the user or for a session's owner, and reads one value for a role
 * and key.
 */
package com.belrazo.binder.model.interactor;

public interface UserCapInteractor extends Interactor {
    void fetchSessionOwnerCap(String sessionKey, Interactor.Callback<Void> resultCallback);
    void fetchUserCap(Interactor.Callback<Void> resultCallback);
    long getValue(int role, String key, long defaultValue);}
