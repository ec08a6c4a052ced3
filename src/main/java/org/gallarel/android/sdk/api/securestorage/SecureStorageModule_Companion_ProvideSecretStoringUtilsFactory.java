/*
 * Supplies SecretStoringUtils through SecureStorageModule.Companion.provideSecretStoringUtils
 * rather than by calling a constructor directly. get() reads the context, key store and SDK-level
 * provider from the three stored Provider sources each time. The static provideSecretStoringUtils
 * passes the module's result through Preconditions.checkNotNullFromProvides before returning it. Unlike SecretStoringUtils_Factory,
 * this path takes no user-authentication flag.
 */
package org.gallarel.android.sdk.api.securestorage;

import android.content.Context;

import java.security.KeyStore;

import org.gallarel.android.sdk.api.util.BuildVersionSdkIntProvider;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SecureStorageModule_Companion_ProvideSecretStoringUtilsFactory implements Factory<SecretStoringUtils> {
  private final Provider<Context> contextProvider;

  private final Provider<KeyStore> keyStoreProvider;

  private final Provider<BuildVersionSdkIntProvider> buildVersionSdkIntProvider;

  public SecureStorageModule_Companion_ProvideSecretStoringUtilsFactory(
      Provider<Context> contextProvider, Provider<KeyStore> keyStoreProvider,
      Provider<BuildVersionSdkIntProvider> buildVersionSdkIntProvider) {
    this.contextProvider = contextProvider;
    this.keyStoreProvider = keyStoreProvider;
    this.buildVersionSdkIntProvider = buildVersionSdkIntProvider;
  }

  @Override
  public SecretStoringUtils get() {
    // Each call reads all three sources again, so the result reflects whatever they return at that
    // moment.
    return provideSecretStoringUtils(contextProvider.get(), keyStoreProvider.get(), buildVersionSdkIntProvider.get());
  }

  public static SecureStorageModule_Companion_ProvideSecretStoringUtilsFactory create(
      Provider<Context> contextProvider, Provider<KeyStore> keyStoreProvider,
      Provider<BuildVersionSdkIntProvider> buildVersionSdkIntProvider) {
    return new SecureStorageModule_Companion_ProvideSecretStoringUtilsFactory(contextProvider, keyStoreProvider, buildVersionSdkIntProvider);
  }

  /**
   * Usable without a factory instance when the three values are already at hand.
   */
  public static SecretStoringUtils provideSecretStoringUtils(Context context, KeyStore keyStore,
      BuildVersionSdkIntProvider buildVersionSdkIntProvider) {
    return Preconditions.checkNotNullFromProvides(SecureStorageModule.Companion.provideSecretStoringUtils(context, keyStore, buildVersionSdkIntProvider));
  }
}
