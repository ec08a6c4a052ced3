/*
 * Builds a DefaultSessionCreator from a SessionParamsStore, a SessionManager, a
 * PendingSessionStore and a SessionParamsCreator. The four Provider sources are fixed at construction.
 * Each get() reads all four in that order and hands the values to newInstance, which always
 * constructs a new creator. The same SessionParamsStore, SessionManager and PendingSessionStore
 * types also reach DefaultAuthenticationService_Factory, whose service takes a SessionCreator.
 */
package org.gallarel.android.sdk.internal.auth;

import org.gallarel.android.sdk.internal.SessionManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultSessionCreator_Factory implements Factory<DefaultSessionCreator> {
    private final Provider<SessionParamsStore> sessionParamsStoreProvider;

    private final Provider<SessionManager> sessionManagerProvider;

    private final Provider<PendingSessionStore> pendingSessionStoreProvider;

    private final Provider<SessionParamsCreator> sessionParamsCreatorProvider;

    public DefaultSessionCreator_Factory(Provider<SessionParamsStore> sessionParamsStoreProvider,
            Provider<SessionManager> sessionManagerProvider,
            Provider<PendingSessionStore> pendingSessionStoreProvider,
            Provider<SessionParamsCreator> sessionParamsCreatorProvider) {
        this.sessionParamsStoreProvider = sessionParamsStoreProvider;
        this.sessionManagerProvider = sessionManagerProvider;
        this.pendingSessionStoreProvider = pendingSessionStoreProvider;
        this.sessionParamsCreatorProvider = sessionParamsCreatorProvider;
    }

    @Override
    public DefaultSessionCreator get() {
        // A null from any source is passed on unchecked, since this factory does no validation
        // before calling the constructor.
        return newInstance(sessionParamsStoreProvider.get(), sessionManagerProvider.get(), pendingSessionStoreProvider.get(), sessionParamsCreatorProvider.get());
    }

    public static DefaultSessionCreator_Factory create(
            Provider<SessionParamsStore> sessionParamsStoreProvider,
            Provider<SessionManager> sessionManagerProvider,
            Provider<PendingSessionStore> pendingSessionStoreProvider,
            Provider<SessionParamsCreator> sessionParamsCreatorProvider) {
        return new DefaultSessionCreator_Factory(sessionParamsStoreProvider, sessionManagerProvider, pendingSessionStoreProvider, sessionParamsCreatorProvider);
    }

    /**
     * Keeps the same parameter order as the constructor it calls.
     */
    public static DefaultSessionCreator newInstance(SessionParamsStore sessionParamsStore,
            SessionManager sessionManager, PendingSessionStore pendingSessionStore,
            SessionParamsCreator sessionParamsCreator) {
        return new DefaultSessionCreator(sessionParamsStore, sessionManager, pendingSessionStore, sessionParamsCreator);
    }
}
