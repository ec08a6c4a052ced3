/*
 * Builds a DefaultHomeServerHistoryService around the mf.d_2 value read from the one stored a_2
 * source, creating a new service on every get().
 */
package org.gallarel.android.sdk.internal.auth;

import xg.a_2;

import zf.d_2;

public final class DefaultHomeServerHistoryService_Factory implements d_2<DefaultHomeServerHistoryService> {
    private final a_2<mf.d_2> monarchyProvider;

    public DefaultHomeServerHistoryService_Factory(a_2<mf.d_2> monarchyProvider) {
        this.monarchyProvider = monarchyProvider;
    }

    @Override
    public DefaultHomeServerHistoryService get() {
        return newInstance(monarchyProvider.get());
    }

    public static DefaultHomeServerHistoryService_Factory create(a_2<mf.d_2> monarchyProvider) {
        return new DefaultHomeServerHistoryService_Factory(monarchyProvider);
    }

    /**
     * Passes the mf.d_2 argument straight to the constructor; the factory adds nothing.
     */
    public static DefaultHomeServerHistoryService newInstance(mf.d_2 monarchy) {
        return new DefaultHomeServerHistoryService(monarchy);
    }
}
