/*
 * Supplies RealmKeysUtils objects by resolving a Context and a SecretStoringUtils from its
 * providers at each get(), then passing them to the constructor through newInstance.
 */
package org.gallarel.android.sdk.internal.database;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.gallarel.android.sdk.api.securestorage.SecretStoringUtils;

public final class RealmKeysUtils_Factory implements Factory<RealmKeysUtils> {
  private final Provider<Context> contextProvider;

  private final Provider<SecretStoringUtils> secretStoringUtilsProvider;

  public RealmKeysUtils_Factory(Provider<Context> contextProvider,
      Provider<SecretStoringUtils> secretStoringUtilsProvider) {
    this.contextProvider = contextProvider;
    this.secretStoringUtilsProvider = secretStoringUtilsProvider;
  }

  @Override
  public RealmKeysUtils get() {
    // Arguments are resolved in constructor order, context first and secretStoringUtils second,
    // and nothing is cached between calls.
    return newInstance(contextProvider.get(), secretStoringUtilsProvider.get());
  }

  public static RealmKeysUtils_Factory create(Provider<Context> contextProvider,
      Provider<SecretStoringUtils> secretStoringUtilsProvider) {
    return new RealmKeysUtils_Factory(contextProvider, secretStoringUtilsProvider);
  }

  /**
   * Can be called directly when both values already exist, with no providers involved.
   */
  public static RealmKeysUtils newInstance(Context context, SecretStoringUtils secretStoringUtils) {
    return new RealmKeysUtils(context, secretStoringUtils);
  }
}
