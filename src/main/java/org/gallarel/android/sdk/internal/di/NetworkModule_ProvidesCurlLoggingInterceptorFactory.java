/*
 * Exposes NetworkModule's CurlLoggingInterceptor through a stateless singleton factory. get() and
 * the static method both reach the same module call, whose result passes through
 * checkNotNullFromProvides.
 */
package org.gallarel.android.sdk.internal.di;

import org.gallarel.android.sdk.internal.network.interceptors.CurlLoggingInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvidesCurlLoggingInterceptorFactory implements Factory<CurlLoggingInterceptor> {
  @Override
  public CurlLoggingInterceptor get() {
    return providesCurlLoggingInterceptor();
  }

  public static NetworkModule_ProvidesCurlLoggingInterceptorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CurlLoggingInterceptor providesCurlLoggingInterceptor() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.providesCurlLoggingInterceptor());
  }

  private static final class InstanceHolder {
    /**
     * Holder idiom: INSTANCE is created only when create() first touches InstanceHolder, and class
     * initialization guarantees that exactly one instance exists across threads.
     */
    private static final NetworkModule_ProvidesCurlLoggingInterceptorFactory INSTANCE = new NetworkModule_ProvidesCurlLoggingInterceptorFactory();
  }
}
