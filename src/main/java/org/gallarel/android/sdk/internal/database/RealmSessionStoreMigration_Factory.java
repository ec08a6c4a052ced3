/*
 * Produces RealmSessionStoreMigration objects, each built with a Normalizer fetched from
 * normalizerProvider when get() runs rather than when the factory is created.
 */
package org.gallarel.android.sdk.internal.database;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.gallarel.android.sdk.internal.util.Normalizer;

public final class RealmSessionStoreMigration_Factory implements Factory<RealmSessionStoreMigration> {
  private final Provider<Normalizer> normalizerProvider;

  public RealmSessionStoreMigration_Factory(Provider<Normalizer> normalizerProvider) {
    this.normalizerProvider = normalizerProvider;
  }

  @Override
  public RealmSessionStoreMigration get() {
    // A new migration object is built on every call, and whether the Normalizer is shared is
    // decided by its provider.
    return newInstance(normalizerProvider.get());
  }

  public static RealmSessionStoreMigration_Factory create(Provider<Normalizer> normalizerProvider) {
    return new RealmSessionStoreMigration_Factory(normalizerProvider);
  }

  public static RealmSessionStoreMigration newInstance(Normalizer normalizer) {
    return new RealmSessionStoreMigration(normalizer);
  }
}
