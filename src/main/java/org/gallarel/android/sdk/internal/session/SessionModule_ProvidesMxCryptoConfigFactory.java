/*
 * Exposes an MXCryptoConfig taken from the MatrixConfiguration. get() pulls MatrixConfiguration
 * from its provider and runs providesMxCryptoConfig, which delegates to SessionModule. If
 * SessionModule returns null, Preconditions.checkNotNullFromProvides throws rather than injecting
 * null.
 */
package org.gallarel.android.sdk.internal.session;

import org.gallarel.android.sdk.api.MatrixConfiguration;
import org.gallarel.android.sdk.api.crypto.MXCryptoConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionModule_ProvidesMxCryptoConfigFactory implements Factory<MXCryptoConfig> {
  private final Provider<MatrixConfiguration> matrixConfigurationProvider;

  public SessionModule_ProvidesMxCryptoConfigFactory(
      Provider<MatrixConfiguration> matrixConfigurationProvider) {
    this.matrixConfigurationProvider = matrixConfigurationProvider;
  }

  @Override
  public MXCryptoConfig get() {
    return providesMxCryptoConfig(matrixConfigurationProvider.get());
  }

  /**
   * This only stores the provider; MatrixConfiguration is not read until get().
   */
  public static SessionModule_ProvidesMxCryptoConfigFactory create(
      Provider<MatrixConfiguration> matrixConfigurationProvider) {
    return new SessionModule_ProvidesMxCryptoConfigFactory(matrixConfigurationProvider);
  }

  public static MXCryptoConfig providesMxCryptoConfig(
      MatrixConfiguration matrixConfiguration) {
    return Preconditions.checkNotNullFromProvides(SessionModule.providesMxCryptoConfig(matrixConfiguration));
  }
}
