/*
 * Supplies CurlLoggingInterceptor objects to dependency injection. create() always returns one
 * shared factory, and every get() builds a fresh interceptor through newInstance(), which takes no
 * inputs.
 */
package org.gallarel.android.sdk.internal.network.interceptors;

import dagger.internal.Factory;

public final class CurlLoggingInterceptor_Factory implements Factory<CurlLoggingInterceptor> {
    @Override
    public CurlLoggingInterceptor get() {
        return newInstance();
    }

    public static CurlLoggingInterceptor_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static CurlLoggingInterceptor newInstance() {
        return new CurlLoggingInterceptor();
    }

    /**
     * The JVM initializes this holder on the first create() call, so the shared factory is built
     * once, lazily and without locking.
     */
    private static final class InstanceHolder {
        private static final CurlLoggingInterceptor_Factory INSTANCE = new CurlLoggingInterceptor_Factory();
    }
}
