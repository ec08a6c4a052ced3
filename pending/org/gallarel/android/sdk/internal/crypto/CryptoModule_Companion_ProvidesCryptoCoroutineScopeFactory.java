/*
 * Supplies a CoroutineScope for Dagger through
 * CryptoModule.Companion.providesCryptoCoroutineScope, which takes no arguments. The factory holds
 * no state, so create() always returns the same instance.
 */
package org.gallarel.android.sdk.internal.crypto;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CryptoModule_Companion_ProvidesCryptoCoroutineScopeFactory implements Factory<CoroutineScope> {
  @Override
  public CoroutineScope get() {
    return providesCryptoCoroutineScope();
  }

  public static CryptoModule_Companion_ProvidesCryptoCoroutineScopeFactory create() {
    return InstanceHolder.instance();
  }

  public static CoroutineScope providesCryptoCoroutineScope() {
    // A null scope from the module method makes this throw a NullPointerException.
    return Preconditions.checkNotNullFromProvides(CryptoModule.Companion.providesCryptoCoroutineScope());
  }

  /**
   * Initialized by the JVM on the first create() call, which builds INSTANCE exactly once.
   */
  private static final class InstanceHolder {
    private static final CryptoModule_Companion_ProvidesCryptoCoroutineScopeFactory INSTANCE = new CryptoModule_Companion_ProvidesCryptoCoroutineScopeFactory();

    static CryptoModule_Companion_ProvidesCryptoCoroutineScopeFactory instance() {
      return INSTANCE;
    }
  }
}
