/*
 * Builds a DefaultHomeServerHistoryService around the Monarchy value read from the one stored Provider
 * source, creating a new service on every get().
 */
package org.gallarel.android.sdk.internal.auth;

import com.zhuinden.monarchy.Monarchy;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultHomeServerHistoryService_Factory implements Factory<DefaultHomeServerHistoryService> {
    private final Provider<Monarchy> monarchyProvider;

    public DefaultHomeServerHistoryService_Factory(Provider<Monarchy> monarchyProvider) {
        this.monarchyProvider = monarchyProvider;
    }

    @Override
    public DefaultHomeServerHistoryService get() {
        return newInstance(monarchyProvider.get());
    }

    public static DefaultHomeServerHistoryService_Factory create(Provider<Monarchy> monarchyProvider) {
        return new DefaultHomeServerHistoryService_Factory(monarchyProvider);
    }

    /**
     * Passes the Monarchy argument straight to the constructor; the factory adds nothing.
     */
    public static DefaultHomeServerHistoryService newInstance(Monarchy monarchy) {
        return new DefaultHomeServerHistoryService(monarchy);
    }
}
