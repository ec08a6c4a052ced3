/*
 * Builds SessionParamsMapper objects for Dagger by handing the Moshi from the stored provider to
 * the mapper's constructor. A new mapper is made on every get() call.
 */
package org.gallarel.android.sdk.internal.auth.db;

import com.squareup.moshi.Moshi;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SessionParamsMapper_Factory implements Factory<SessionParamsMapper> {
  private final Provider<Moshi> moshiProvider;

  public SessionParamsMapper_Factory(Provider<Moshi> moshiProvider) {
    this.moshiProvider = moshiProvider;
  }

  @Override
  public SessionParamsMapper get() {
    // The Moshi is fetched anew on each call, so sharing depends only on the provider's own scope.
    return newInstance(moshiProvider.get());
  }

  public static SessionParamsMapper_Factory create(Provider<Moshi> moshiProvider) {
    return new SessionParamsMapper_Factory(moshiProvider);
  }

  public static SessionParamsMapper newInstance(Moshi moshi) {
    return new SessionParamsMapper(moshi);
  }
}
