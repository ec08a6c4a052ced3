/*
 * Supplies a KeyStore on each get() by passing SecureStorageModule.Companion.provideKeyStore()
 * through Preconditions.checkNotNullFromProvides; the stateless factory is shared.
 */
package org.gallarel.android.sdk.api.securestorage;

import java.security.KeyStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SecureStorageModule_Companion_ProvideKeyStoreFactory implements Factory<KeyStore> {
  @Override
  public KeyStore get() {
    return provideKeyStore();
  }

  public static SecureStorageModule_Companion_ProvideKeyStoreFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static KeyStore provideKeyStore() {
    return Preconditions.checkNotNullFromProvides(SecureStorageModule.Companion.provideKeyStore());
  }

  /**
   * The JVM initialises this holder, and so INSTANCE, once, on the first create() call.
   */
  private static final class InstanceHolder {
    private static final SecureStorageModule_Companion_ProvideKeyStoreFactory INSTANCE = new SecureStorageModule_Companion_ProvideKeyStoreFactory();
  }
}
