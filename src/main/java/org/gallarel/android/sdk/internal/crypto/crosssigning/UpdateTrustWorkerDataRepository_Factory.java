/*
 * Produces UpdateTrustWorkerDataRepository instances for Dagger. Each one is built around a parent
 * directory File from a Provider that get() resolves on every call.
 */
package org.gallarel.android.sdk.internal.crypto.crosssigning;

import java.io.File;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class UpdateTrustWorkerDataRepository_Factory implements Factory<UpdateTrustWorkerDataRepository> {
  private final Provider<File> parentDirProvider;

  public UpdateTrustWorkerDataRepository_Factory(Provider<File> parentDirProvider) {
    this.parentDirProvider = parentDirProvider;
  }

  @Override
  public UpdateTrustWorkerDataRepository get() {
    // Each call creates a new repository, even when the provider returns the same File.
    return newInstance(parentDirProvider.get());
  }

  public static UpdateTrustWorkerDataRepository_Factory create(
      Provider<File> parentDirProvider) {
    return new UpdateTrustWorkerDataRepository_Factory(parentDirProvider);
  }

  public static UpdateTrustWorkerDataRepository newInstance(File parentDir) {
    return new UpdateTrustWorkerDataRepository(parentDir);
  }
}
