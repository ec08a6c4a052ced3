/*
 * Builds a SessionManager from a MatrixComponent and a SessionParamsStore. The two Provider sources are
 * stored at construction and read on every get(), which passes their values to newInstance.
 * newInstance always calls the SessionManager constructor, so each get() yields a distinct object.
 */
package org.gallarel.android.sdk.internal;

import org.gallarel.android.sdk.internal.auth.SessionParamsStore;
import org.gallarel.android.sdk.internal.di.MatrixComponent;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SessionManager_Factory implements Factory<SessionManager> {
    private final Provider<MatrixComponent> matrixComponentProvider;

    private final Provider<SessionParamsStore> sessionParamsStoreProvider;

    public SessionManager_Factory(Provider<MatrixComponent> matrixComponentProvider,
            Provider<SessionParamsStore> sessionParamsStoreProvider) {
        this.matrixComponentProvider = matrixComponentProvider;
        this.sessionParamsStoreProvider = sessionParamsStoreProvider;
    }

    @Override
    public SessionManager get() {
        // The component is fetched before the params store, and both are read again on each call.
        return newInstance(matrixComponentProvider.get(), sessionParamsStoreProvider.get());
    }

    public static SessionManager_Factory create(Provider<MatrixComponent> matrixComponentProvider,
            Provider<SessionParamsStore> sessionParamsStoreProvider) {
        return new SessionManager_Factory(matrixComponentProvider, sessionParamsStoreProvider);
    }

    public static SessionManager newInstance(MatrixComponent matrixComponent,
            SessionParamsStore sessionParamsStore) {
        return new SessionManager(matrixComponent, sessionParamsStore);
    }
}
