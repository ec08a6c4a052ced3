/*
 * Builds DefaultGetUrlTask objects, which need a RawAPI and a Monarchy. Both come from providers
 * kept by the factory. get() reads each provider and passes the results to newInstance(), which
 * calls the constructor with the API first and the Monarchy second.
 */
package org.gallarel.android.sdk.internal.raw;

import com.zhuinden.monarchy.Monarchy;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultGetUrlTask_Factory implements Factory<DefaultGetUrlTask> {
    private final Provider<RawAPI> rawAPIProvider;

    private final Provider<Monarchy> monarchyProvider;

    public DefaultGetUrlTask_Factory(Provider<RawAPI> rawAPIProvider,
            Provider<Monarchy> monarchyProvider) {
        this.rawAPIProvider = rawAPIProvider;
        this.monarchyProvider = monarchyProvider;
    }

    @Override
    public DefaultGetUrlTask get() {
        // Both providers are queried on every call and nothing is stored here. Repeated get()
        // calls therefore create separate task objects, even when the providers return shared
        // instances.
        return newInstance(rawAPIProvider.get(), monarchyProvider.get());
    }

    public static DefaultGetUrlTask_Factory create(Provider<RawAPI> rawAPIProvider,
            Provider<Monarchy> monarchyProvider) {
        return new DefaultGetUrlTask_Factory(rawAPIProvider, monarchyProvider);
    }

    public static DefaultGetUrlTask newInstance(RawAPI rawAPI, Monarchy monarchy) {
        return new DefaultGetUrlTask(rawAPI, monarchy);
    }
}
