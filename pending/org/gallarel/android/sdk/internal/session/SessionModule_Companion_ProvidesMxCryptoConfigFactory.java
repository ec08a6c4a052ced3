/*
 * Pulls the MXCryptoConfig out of the app-wide MatrixConfiguration. The MatrixConfiguration is
 * read from its provider on every get, and the selection itself is done by
 * SessionModule.Companion.providesMxCryptoConfig.
 */
package org.gallarel.android.sdk.internal.session;

import org.gallarel.android.sdk.api.MatrixConfiguration;
import org.gallarel.android.sdk.api.crypto.MXCryptoConfig;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionModule_Companion_ProvidesMxCryptoConfigFactory implements Factory<MXCryptoConfig> {
  private final Provider<MatrixConfiguration> matrixConfigurationProvider;

  public SessionModule_Companion_ProvidesMxCryptoConfigFactory(
      Provider<MatrixConfiguration> matrixConfigurationProvider) {
    this.matrixConfigurationProvider = matrixConfigurationProvider;
  }

  @Override
  public MXCryptoConfig get() {
    return providesMxCryptoConfig(matrixConfigurationProvider.get());
  }

  public static SessionModule_Companion_ProvidesMxCryptoConfigFactory create(
      Provider<MatrixConfiguration> matrixConfigurationProvider) {
    return new SessionModule_Companion_ProvidesMxCryptoConfigFactory(matrixConfigurationProvider);
  }

  /**
   * Static entry point for callers that already hold a MatrixConfiguration and need the crypto
   * settings without building the factory.
   */
  public static MXCryptoConfig providesMxCryptoConfig(MatrixConfiguration matrixConfiguration) {
    return Preconditions.checkNotNullFromProvides(SessionModule.Companion.providesMxCryptoConfig(matrixConfiguration));
  }
}
