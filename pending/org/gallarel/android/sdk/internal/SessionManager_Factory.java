/*
 * Builds a SessionManager from a MatrixComponent and a SessionParamsStore. The two a_2 sources are
 * stored at construction and read on every get(), which passes their values to newInstance.
 * newInstance always calls the SessionManager constructor, so each get() yields a distinct object.
 */
package org.gallarel.android.sdk.internal;

import org.gallarel.android.sdk.internal.auth.SessionParamsStore;
import org.gallarel.android.sdk.internal.di.MatrixComponent;

import xg.a_2;

import zf.d_2;

public final class SessionManager_Factory implements d_2<SessionManager> {
    private final a_2<MatrixComponent> matrixComponentProvider;

    private final a_2<SessionParamsStore> sessionParamsStoreProvider;

    public SessionManager_Factory(a_2<MatrixComponent> matrixComponentProvider,
            a_2<SessionParamsStore> sessionParamsStoreProvider) {
        this.matrixComponentProvider = matrixComponentProvider;
        this.sessionParamsStoreProvider = sessionParamsStoreProvider;
    }

    @Override
    public SessionManager get() {
        // The component is fetched before the params store, and both are read again on each call.
        return newInstance(matrixComponentProvider.get(), sessionParamsStoreProvider.get());
    }

    public static SessionManager_Factory create(a_2<MatrixComponent> matrixComponentProvider,
            a_2<SessionParamsStore> sessionParamsStoreProvider) {
        return new SessionManager_Factory(matrixComponentProvider, sessionParamsStoreProvider);
    }

    public static SessionManager newInstance(MatrixComponent matrixComponent,
            SessionParamsStore sessionParamsStore) {
        return new SessionManager(matrixComponent, sessionParamsStore);
    }
}
