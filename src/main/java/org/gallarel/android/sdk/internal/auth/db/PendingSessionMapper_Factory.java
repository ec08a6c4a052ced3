/*
 * Builds PendingSessionMapper objects for Dagger. Each get() pulls a Moshi from the stored
 * provider and passes it to the mapper's constructor, and nothing is cached here.
 */
package org.gallarel.android.sdk.internal.auth.db;

import com.squareup.moshi.Moshi;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PendingSessionMapper_Factory implements Factory<PendingSessionMapper> {
  private final Provider<Moshi> moshiProvider;

  public PendingSessionMapper_Factory(Provider<Moshi> moshiProvider) {
    this.moshiProvider = moshiProvider;
  }

  @Override
  public PendingSessionMapper get() {
    // moshiProvider.get() runs on every call, so whether mappers share one Moshi depends on how
    // that provider is scoped.
    return newInstance(moshiProvider.get());
  }

  public static PendingSessionMapper_Factory create(Provider<Moshi> moshiProvider) {
    return new PendingSessionMapper_Factory(moshiProvider);
  }

  public static PendingSessionMapper newInstance(Moshi moshi) {
    return new PendingSessionMapper(moshi);
  }
}
