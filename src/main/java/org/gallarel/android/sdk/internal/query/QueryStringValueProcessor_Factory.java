/*
 * Produces QueryStringValueProcessor objects whose single dependency, a Normalizer, comes from an
 * injected Provider. create() stores the provider and get() passes its current value to
 * newInstance().
 */
package org.gallarel.android.sdk.internal.query;

import org.gallarel.android.sdk.internal.util.Normalizer;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class QueryStringValueProcessor_Factory implements Factory<QueryStringValueProcessor> {
    private final Provider<Normalizer> normalizerProvider;

    public QueryStringValueProcessor_Factory(Provider<Normalizer> normalizerProvider) {
        this.normalizerProvider = normalizerProvider;
    }

    @Override
    public QueryStringValueProcessor get() {
        // A Normalizer is fetched on every call, so whether processors share one depends only on
        // how that provider is bound. Each call still builds a new processor.
        return newInstance(normalizerProvider.get());
    }

    public static QueryStringValueProcessor_Factory create(Provider<Normalizer> normalizerProvider) {
        return new QueryStringValueProcessor_Factory(normalizerProvider);
    }

    public static QueryStringValueProcessor newInstance(Normalizer normalizer) {
        return new QueryStringValueProcessor(normalizer);
    }
}
