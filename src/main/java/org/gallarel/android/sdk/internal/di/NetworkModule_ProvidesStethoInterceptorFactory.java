/*
 * Supplies a StethoInterceptor from NetworkModule. The OkHttpClient factory in this package
 * consumes it as one of its seven inputs.
 */
package org.gallarel.android.sdk.internal.di;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvidesStethoInterceptorFactory implements Factory<StethoInterceptor> {
  @Override
  public StethoInterceptor get() {
    return providesStethoInterceptor();
  }

  public static NetworkModule_ProvidesStethoInterceptorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StethoInterceptor providesStethoInterceptor() {
    // Delegates straight to the module, so whatever the module builds is returned as is once it
    // has passed through checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(NetworkModule.providesStethoInterceptor());
  }

  private static final class InstanceHolder {
    private static final NetworkModule_ProvidesStethoInterceptorFactory INSTANCE = new NetworkModule_ProvidesStethoInterceptorFactory();
  }
}
