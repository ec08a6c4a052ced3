/*
 * Creates RealmSessionProvider objects around a Monarchy obtained from monarchyProvider. create()
 * only stores the provider, and the Monarchy is fetched at each get().
 */
package org.gallarel.android.sdk.internal.database;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.zhuinden.monarchy.Monarchy;

public final class RealmSessionProvider_Factory implements Factory<RealmSessionProvider> {
  private final Provider<Monarchy> monarchyProvider;

  public RealmSessionProvider_Factory(Provider<Monarchy> monarchyProvider) {
    this.monarchyProvider = monarchyProvider;
  }

  @Override
  public RealmSessionProvider get() {
    return newInstance(monarchyProvider.get());
  }

  public static RealmSessionProvider_Factory create(Provider<Monarchy> monarchyProvider) {
    return new RealmSessionProvider_Factory(monarchyProvider);
  }

  /**
   * get() builds through this path, and it can also be called with a Monarchy already held.
   */
  public static RealmSessionProvider newInstance(Monarchy monarchy) {
    return new RealmSessionProvider(monarchy);
  }
}
