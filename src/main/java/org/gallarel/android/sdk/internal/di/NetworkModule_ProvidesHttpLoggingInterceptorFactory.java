/*
 * Supplies OkHttp's HttpLoggingInterceptor from NetworkModule. The OkHttpClient factory in this
 * package takes that same type as one of its inputs.
 */
package org.gallarel.android.sdk.internal.di;

import okhttp3.logging.HttpLoggingInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvidesHttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  @Override
  public HttpLoggingInterceptor get() {
    // Each call invokes the module method again, so whether callers share one interceptor depends
    // on scoping outside this class.
    return providesHttpLoggingInterceptor();
  }

  public static NetworkModule_ProvidesHttpLoggingInterceptorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HttpLoggingInterceptor providesHttpLoggingInterceptor() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.providesHttpLoggingInterceptor());
  }

  private static final class InstanceHolder {
    private static final NetworkModule_ProvidesHttpLoggingInterceptorFactory INSTANCE = new NetworkModule_ProvidesHttpLoggingInterceptorFactory();
  }
}
