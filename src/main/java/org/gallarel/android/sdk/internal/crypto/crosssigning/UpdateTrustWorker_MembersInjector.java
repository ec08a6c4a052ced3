/*
 * Fills the fields of an UpdateTrustWorker that already exists, rather than constructing one.
 * Seven providers are captured when the injector is built. injectMembers resolves each provider
 * and writes the value into the matching field through a static inject method. Two providers share
 * the RealmConfiguration type, and the CryptoDatabase and SessionDatabase qualifiers on their
 * inject methods tell them apart; the user id carries the UserId qualifier. The worker's fields
 * must be assignable from this package, or the direct writes would not compile.
 */
package org.gallarel.android.sdk.internal.crypto.crosssigning;

import io.realm.RealmConfiguration;

import dagger.MembersInjector;

import org.gallarel.android.sdk.internal.crypto.store.IMXCryptoStore;
import org.gallarel.android.sdk.internal.crypto.store.db.mapper.CrossSigningKeysMapper;
import org.gallarel.android.sdk.internal.di.CryptoDatabase;
import org.gallarel.android.sdk.internal.di.SessionDatabase;
import org.gallarel.android.sdk.internal.di.UserId;

import javax.inject.Provider;

public final class UpdateTrustWorker_MembersInjector implements MembersInjector<UpdateTrustWorker> {
  private final Provider<DefaultCrossSigningService> crossSigningServiceProvider;

  /**
   * Crypto database configuration. It has the same type as the session configuration below, so
   * swapping the two constructor arguments would compile but hand the worker the wrong database.
   */
  private final Provider<RealmConfiguration> cryptoRealmConfigurationProvider;

  private final Provider<RealmConfiguration> sessionRealmConfigurationProvider;

  private final Provider<String> myUserIdProvider;

  private final Provider<CrossSigningKeysMapper> crossSigningKeysMapperProvider;

  private final Provider<UpdateTrustWorkerDataRepository> updateTrustWorkerDataRepositoryProvider;

  private final Provider<IMXCryptoStore> cryptoStoreProvider;

  /**
   * Only stores the providers; nothing is resolved until injectMembers runs.
   */
  public UpdateTrustWorker_MembersInjector(
      Provider<DefaultCrossSigningService> crossSigningServiceProvider,
      Provider<RealmConfiguration> cryptoRealmConfigurationProvider,
      Provider<RealmConfiguration> sessionRealmConfigurationProvider,
      Provider<String> myUserIdProvider,
      Provider<CrossSigningKeysMapper> crossSigningKeysMapperProvider,
      Provider<UpdateTrustWorkerDataRepository> updateTrustWorkerDataRepositoryProvider,
      Provider<IMXCryptoStore> cryptoStoreProvider) {
    this.crossSigningServiceProvider = crossSigningServiceProvider;
    this.cryptoRealmConfigurationProvider = cryptoRealmConfigurationProvider;
    this.sessionRealmConfigurationProvider = sessionRealmConfigurationProvider;
    this.myUserIdProvider = myUserIdProvider;
    this.crossSigningKeysMapperProvider = crossSigningKeysMapperProvider;
    this.updateTrustWorkerDataRepositoryProvider = updateTrustWorkerDataRepositoryProvider;
    this.cryptoStoreProvider = cryptoStoreProvider;
  }

  /**
   * Returns the interface type, so callers depend only on MembersInjector and not on this class.
   */
  public static MembersInjector<UpdateTrustWorker> create(
      Provider<DefaultCrossSigningService> crossSigningServiceProvider,
      Provider<RealmConfiguration> cryptoRealmConfigurationProvider,
      Provider<RealmConfiguration> sessionRealmConfigurationProvider,
      Provider<String> myUserIdProvider,
      Provider<CrossSigningKeysMapper> crossSigningKeysMapperProvider,
      Provider<UpdateTrustWorkerDataRepository> updateTrustWorkerDataRepositoryProvider,
      Provider<IMXCryptoStore> cryptoStoreProvider) {
    return new UpdateTrustWorker_MembersInjector(crossSigningServiceProvider, cryptoRealmConfigurationProvider, sessionRealmConfigurationProvider, myUserIdProvider, crossSigningKeysMapperProvider, updateTrustWorkerDataRepositoryProvider, cryptoStoreProvider);
  }

  @Override
  public void injectMembers(UpdateTrustWorker instance) {
    // Fields are written in a fixed order, and each provider is resolved just before its own
    // write. If one provider throws, the fields set before it stay assigned and the later ones
    // stay unset.
    injectCrossSigningService(instance, crossSigningServiceProvider.get());
    injectCryptoRealmConfiguration(instance, cryptoRealmConfigurationProvider.get());
    injectSessionRealmConfiguration(instance, sessionRealmConfigurationProvider.get());
    injectMyUserId(instance, myUserIdProvider.get());
    injectCrossSigningKeysMapper(instance, crossSigningKeysMapperProvider.get());
    injectUpdateTrustWorkerDataRepository(instance, updateTrustWorkerDataRepositoryProvider.get());
    injectCryptoStore(instance, cryptoStoreProvider.get());
  }

  public static void injectCrossSigningService(UpdateTrustWorker instance,
      DefaultCrossSigningService crossSigningService) {
    instance.crossSigningService = crossSigningService;
  }

  /**
   * The qualifier records which RealmConfiguration binding fills the crypto field.
   */
  @CryptoDatabase
  public static void injectCryptoRealmConfiguration(UpdateTrustWorker instance,
      RealmConfiguration cryptoRealmConfiguration) {
    instance.cryptoRealmConfiguration = cryptoRealmConfiguration;
  }

  /**
   * The session qualifier keeps this RealmConfiguration apart from the crypto one, even though
   * both have the same type.
   */
  @SessionDatabase
  public static void injectSessionRealmConfiguration(UpdateTrustWorker instance,
      RealmConfiguration sessionRealmConfiguration) {
    instance.sessionRealmConfiguration = sessionRealmConfiguration;
  }

  /**
   * The UserId qualifier marks this String as the user id binding, keeping it apart from other
   * String bindings.
   */
  @UserId
  public static void injectMyUserId(UpdateTrustWorker instance, String myUserId) {
    instance.myUserId = myUserId;
  }

  public static void injectCrossSigningKeysMapper(UpdateTrustWorker instance,
      CrossSigningKeysMapper crossSigningKeysMapper) {
    instance.crossSigningKeysMapper = crossSigningKeysMapper;
  }

  public static void injectUpdateTrustWorkerDataRepository(UpdateTrustWorker instance,
      UpdateTrustWorkerDataRepository updateTrustWorkerDataRepository) {
    instance.updateTrustWorkerDataRepository = updateTrustWorkerDataRepository;
  }

  /**
   * Static, so a component can set this single field without creating an injector instance.
   */
  public static void injectCryptoStore(UpdateTrustWorker instance, IMXCryptoStore cryptoStore) {
    instance.cryptoStore = cryptoStore;
  }
}
