/*
 * Supplies an OlmManager to the injection graph by calling MatrixModule.providesOlmManager on
 * every get(), through one shared factory instance kept in a nested holder class.
 */
package org.gallarel.android.sdk.internal.di;

import org.gallarel.olm.OlmManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MatrixModule_ProvidesOlmManagerFactory implements Factory<OlmManager> {
  @Override
  public OlmManager get() {
    return providesOlmManager();
  }

  public static MatrixModule_ProvidesOlmManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OlmManager providesOlmManager() {
    return Preconditions.checkNotNullFromProvides(MatrixModule.providesOlmManager());
  }

  private static final class InstanceHolder {
    /**
     * Built only when create() first touches InstanceHolder, and JVM class initialization makes
     * that creation one-time and thread-safe.
     */
    private static final MatrixModule_ProvidesOlmManagerFactory INSTANCE = new MatrixModule_ProvidesOlmManagerFactory();
  }
}
