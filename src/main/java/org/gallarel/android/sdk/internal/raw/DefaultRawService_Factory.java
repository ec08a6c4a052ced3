/*
 * Assembles DefaultRawService from a GetUrlTask and a CleanRawCacheTask, each pulled from its own
 * Provider. create() stores the two providers. get() reads them and calls newInstance(), which
 * passes the URL task first and the cache-cleaning task second to the service constructor.
 */
package org.gallarel.android.sdk.internal.raw;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultRawService_Factory implements Factory<DefaultRawService> {
    private final Provider<GetUrlTask> getUrlTaskProvider;

    private final Provider<CleanRawCacheTask> cleanRawCacheTaskProvider;

    public DefaultRawService_Factory(Provider<GetUrlTask> getUrlTaskProvider,
            Provider<CleanRawCacheTask> cleanRawCacheTaskProvider) {
        this.getUrlTaskProvider = getUrlTaskProvider;
        this.cleanRawCacheTaskProvider = cleanRawCacheTaskProvider;
    }

    @Override
    public DefaultRawService get() {
        // The two task values are obtained fresh on every call, so each service gets whatever
        // instances the bindings give at that moment.
        return newInstance(getUrlTaskProvider.get(), cleanRawCacheTaskProvider.get());
    }

    public static DefaultRawService_Factory create(Provider<GetUrlTask> getUrlTaskProvider,
            Provider<CleanRawCacheTask> cleanRawCacheTaskProvider) {
        return new DefaultRawService_Factory(getUrlTaskProvider, cleanRawCacheTaskProvider);
    }

    /**
     * Static, so callers that already hold both tasks can build a service without a factory.
     */
    public static DefaultRawService newInstance(GetUrlTask getUrlTask,
            CleanRawCacheTask cleanRawCacheTask) {
        return new DefaultRawService(getUrlTask, cleanRawCacheTask);
    }
}
