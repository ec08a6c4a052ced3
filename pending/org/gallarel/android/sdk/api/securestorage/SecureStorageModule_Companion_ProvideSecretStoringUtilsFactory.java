/*
 * Supplies SecretStoringUtils through SecureStorageModule.Companion.provideSecretStoringUtils
 * rather than by calling a constructor directly. get() reads the context, key store and SDK-level
 * provider from the three stored a_2 sources each time. The static provideSecretStoringUtils
 * passes the module's result through g_2.e before returning it. Unlike SecretStoringUtils_Factory,
 * this path takes no user-authentication flag.
 */
package org.gallarel.android.sdk.api.securestorage;

import android.content.Context;

import java.security.KeyStore;

import org.gallarel.android.sdk.api.util.BuildVersionSdkIntProvider;

import xg.a_2;

import zf.d_2;
import zf.g_2;

public final class SecureStorageModule_Companion_ProvideSecretStoringUtilsFactory implements d_2<SecretStoringUtils> {
  private final a_2<Context> contextProvider;

  private final a_2<KeyStore> keyStoreProvider;

  private final a_2<BuildVersionSdkIntProvider> buildVersionSdkIntProvider;

  public SecureStorageModule_Companion_ProvideSecretStoringUtilsFactory(
      a_2<Context> contextProvider, a_2<KeyStore> keyStoreProvider,
      a_2<BuildVersionSdkIntProvider> buildVersionSdkIntProvider) {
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
      a_2<Context> contextProvider, a_2<KeyStore> keyStoreProvider,
      a_2<BuildVersionSdkIntProvider> buildVersionSdkIntProvider) {
    return new SecureStorageModule_Companion_ProvideSecretStoringUtilsFactory(contextProvider, keyStoreProvider, buildVersionSdkIntProvider);
  }

  /**
   * Usable without a factory instance when the three values are already at hand.
   */
  public static SecretStoringUtils provideSecretStoringUtils(Context context, KeyStore keyStore,
      BuildVersionSdkIntProvider buildVersionSdkIntProvider) {
    return g_2.e(SecureStorageModule.Companion.provideSecretStoringUtils(context, keyStore, buildVersionSdkIntProvider));
  }
}
