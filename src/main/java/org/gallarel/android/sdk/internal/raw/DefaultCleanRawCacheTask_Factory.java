/*
 * Builds DefaultCleanRawCacheTask objects around a Monarchy taken from an injected Provider.
 * create() stores the provider, and get() reads it and forwards the value to newInstance(), which
 * calls the constructor.
 */
package org.gallarel.android.sdk.internal.raw;

import com.zhuinden.monarchy.Monarchy;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultCleanRawCacheTask_Factory implements Factory<DefaultCleanRawCacheTask> {
    private final Provider<Monarchy> monarchyProvider;

    public DefaultCleanRawCacheTask_Factory(Provider<Monarchy> monarchyProvider) {
        this.monarchyProvider = monarchyProvider;
    }

    @Override
    public DefaultCleanRawCacheTask get() {
        // Each call builds a new task. The Monarchy is fetched again each time rather than held by
        // this factory.
        return newInstance(monarchyProvider.get());
    }

    public static DefaultCleanRawCacheTask_Factory create(Provider<Monarchy> monarchyProvider) {
        return new DefaultCleanRawCacheTask_Factory(monarchyProvider);
    }

    public static DefaultCleanRawCacheTask newInstance(Monarchy monarchy) {
        return new DefaultCleanRawCacheTask(monarchy);
    }
}
