/*
 * Supplies a CoroutineScope for Dagger through the no-argument
 * CryptoModule.providesCryptoCoroutineScope. The factory holds no state, so create() hands out one
 * shared instance.
 */
package org.gallarel.android.sdk.internal.crypto;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CryptoModule_ProvidesCryptoCoroutineScopeFactory implements Factory<CoroutineScope> {
  @Override
  public CoroutineScope get() {
    return providesCryptoCoroutineScope();
  }

  public static CryptoModule_ProvidesCryptoCoroutineScopeFactory create() {
    return InstanceHolder.instance();
  }

  public static CoroutineScope providesCryptoCoroutineScope() {
    // A null scope from the module method causes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(CryptoModule.providesCryptoCoroutineScope());
  }

  /**
   * The JVM initializes this holder on the first create() call, so INSTANCE is created once.
   */
  private static final class InstanceHolder {
    private static final CryptoModule_ProvidesCryptoCoroutineScopeFactory INSTANCE = new CryptoModule_ProvidesCryptoCoroutineScopeFactory();

    static CryptoModule_ProvidesCryptoCoroutineScopeFactory instance() {
      return INSTANCE;
    }
  }
}
