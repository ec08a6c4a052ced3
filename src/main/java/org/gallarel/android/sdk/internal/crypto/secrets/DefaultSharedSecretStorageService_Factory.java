/*
 * Assembles DefaultSharedSecretStorageService for Dagger from five dependencies: a user id String,
 * the session account data service, a SecretShareManager, the coroutine dispatchers and a
 * CoroutineScope. Each is held as a provider and resolved only inside get(), which passes the
 * values to newInstance and on to the constructor in the same order. Because the user id is only a
 * Provider<String>, the String that arrives depends on the binding that fills userIdProvider.
 */
package org.gallarel.android.sdk.internal.crypto.secrets;

import kotlinx.coroutines.CoroutineScope;

import org.gallarel.android.sdk.api.MatrixCoroutineDispatchers;
import org.gallarel.android.sdk.api.session.accountdata.SessionAccountDataService;
import org.gallarel.android.sdk.internal.crypto.SecretShareManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultSharedSecretStorageService_Factory implements Factory<DefaultSharedSecretStorageService> {
  private final Provider<String> userIdProvider;

  private final Provider<SessionAccountDataService> accountDataServiceProvider;

  private final Provider<SecretShareManager> secretShareManagerProvider;

  private final Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider;

  private final Provider<CoroutineScope> cryptoCoroutineScopeProvider;

  public DefaultSharedSecretStorageService_Factory(Provider<String> userIdProvider,
      Provider<SessionAccountDataService> accountDataServiceProvider,
      Provider<SecretShareManager> secretShareManagerProvider,
      Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider,
      Provider<CoroutineScope> cryptoCoroutineScopeProvider) {
    this.userIdProvider = userIdProvider;
    this.accountDataServiceProvider = accountDataServiceProvider;
    this.secretShareManagerProvider = secretShareManagerProvider;
    this.coroutineDispatchersProvider = coroutineDispatchersProvider;
    this.cryptoCoroutineScopeProvider = cryptoCoroutineScopeProvider;
  }

  /**
   * Providers are queried left to right, userId first and cryptoCoroutineScope last. A fresh
   * service is built on every call, so two calls yield two distinct services.
   */
  @Override
  public DefaultSharedSecretStorageService get() {
    return newInstance(userIdProvider.get(), accountDataServiceProvider.get(), secretShareManagerProvider.get(), coroutineDispatchersProvider.get(), cryptoCoroutineScopeProvider.get());
  }

  public static DefaultSharedSecretStorageService_Factory create(
      Provider<String> userIdProvider,
      Provider<SessionAccountDataService> accountDataServiceProvider,
      Provider<SecretShareManager> secretShareManagerProvider,
      Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider,
      Provider<CoroutineScope> cryptoCoroutineScopeProvider) {
    return new DefaultSharedSecretStorageService_Factory(userIdProvider, accountDataServiceProvider, secretShareManagerProvider, coroutineDispatchersProvider, cryptoCoroutineScopeProvider);
  }

  /**
   * Arguments are positional. Swapping coroutineDispatchers and cryptoCoroutineScope would not
   * compile because their types differ, but all five must still follow the constructor's order.
   */
  public static DefaultSharedSecretStorageService newInstance(String userId,
      SessionAccountDataService accountDataService, SecretShareManager secretShareManager,
      MatrixCoroutineDispatchers coroutineDispatchers, CoroutineScope cryptoCoroutineScope) {
    return new DefaultSharedSecretStorageService(userId, accountDataService, secretShareManager, coroutineDispatchers, cryptoCoroutineScope);
  }
}
