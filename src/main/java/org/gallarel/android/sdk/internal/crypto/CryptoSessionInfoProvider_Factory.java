/*
 * Builds CryptoSessionInfoProvider objects for Dagger by passing the Monarchy from the stored
 * provider to the constructor. Every get() call fetches the Monarchy again and creates a new
 * provider object.
 */
package org.gallarel.android.sdk.internal.crypto;

import com.zhuinden.monarchy.Monarchy;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CryptoSessionInfoProvider_Factory implements Factory<CryptoSessionInfoProvider> {
  private final Provider<Monarchy> monarchyProvider;

  public CryptoSessionInfoProvider_Factory(Provider<Monarchy> monarchyProvider) {
    this.monarchyProvider = monarchyProvider;
  }

  @Override
  public CryptoSessionInfoProvider get() {
    // Whether these objects share one Monarchy depends only on how monarchyProvider is scoped.
    // This factory keeps nothing between calls.
    return newInstance(monarchyProvider.get());
  }

  public static CryptoSessionInfoProvider_Factory create(Provider<Monarchy> monarchyProvider) {
    return new CryptoSessionInfoProvider_Factory(monarchyProvider);
  }

  public static CryptoSessionInfoProvider newInstance(Monarchy monarchy) {
    return new CryptoSessionInfoProvider(monarchy);
  }
}
