/*
 * Supplies the Moshi instance built by NetworkModule.providesMoshi through one lazily created
 * factory object.
 */
package org.gallarel.android.sdk.internal.di;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvidesMoshiFactory implements Factory<Moshi> {
  @Override
  public Moshi get() {
    return providesMoshi();
  }

  public static NetworkModule_ProvidesMoshiFactory create() {
    // create() never allocates. All callers share the holder's single instance, which works
    // because the factory has no fields.
    return InstanceHolder.INSTANCE;
  }

  public static Moshi providesMoshi() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.providesMoshi());
  }

  private static final class InstanceHolder {
    private static final NetworkModule_ProvidesMoshiFactory INSTANCE = new NetworkModule_ProvidesMoshiFactory();
  }
}
