/*
 * Builds HomeserverAccessTokenProvider objects from two injected providers, one for a String
 * session id and one for a SessionParamsStore. create() only wraps the providers in a new factory.
 * Each get() then reads both providers and hands the values to newInstance(), which calls the
 * constructor.
 */
package org.gallarel.android.sdk.internal.network.token;

import org.gallarel.android.sdk.internal.auth.SessionParamsStore;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class HomeserverAccessTokenProvider_Factory implements Factory<HomeserverAccessTokenProvider> {
    private final Provider<String> sessionIdProvider;

    private final Provider<SessionParamsStore> sessionParamsStoreProvider;

    public HomeserverAccessTokenProvider_Factory(Provider<String> sessionIdProvider,
            Provider<SessionParamsStore> sessionParamsStoreProvider) {
        this.sessionIdProvider = sessionIdProvider;
        this.sessionParamsStoreProvider = sessionParamsStoreProvider;
    }

    @Override
    public HomeserverAccessTokenProvider get() {
        // Both providers are read again on every call and nothing is cached, so each get() returns
        // a new token provider. Arguments go session id first, then the store, matching the
        // constructor.
        return newInstance(sessionIdProvider.get(), sessionParamsStoreProvider.get());
    }

    public static HomeserverAccessTokenProvider_Factory create(Provider<String> sessionIdProvider,
            Provider<SessionParamsStore> sessionParamsStoreProvider) {
        return new HomeserverAccessTokenProvider_Factory(sessionIdProvider, sessionParamsStoreProvider);
    }

    public static HomeserverAccessTokenProvider newInstance(String sessionId,
            SessionParamsStore sessionParamsStore) {
        return new HomeserverAccessTokenProvider(sessionId, sessionParamsStore);
    }
}
