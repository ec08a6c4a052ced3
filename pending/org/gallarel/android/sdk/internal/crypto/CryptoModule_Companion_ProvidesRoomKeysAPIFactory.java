/*
 * Supplies a RoomKeysApi for Dagger by giving the Retrofit from the stored provider to
 * CryptoModule.Companion.providesRoomKeysAPI. Each get() resolves Retrofit again and null-checks
 * the API object it gets back.
 */
package org.gallarel.android.sdk.internal.crypto;

import org.gallarel.android.sdk.internal.crypto.keysbackup.api.RoomKeysApi;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CryptoModule_Companion_ProvidesRoomKeysAPIFactory implements Factory<RoomKeysApi> {
  private final Provider<Retrofit> retrofitProvider;

  public CryptoModule_Companion_ProvidesRoomKeysAPIFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RoomKeysApi get() {
    return providesRoomKeysAPI(retrofitProvider.get());
  }

  public static CryptoModule_Companion_ProvidesRoomKeysAPIFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new CryptoModule_Companion_ProvidesRoomKeysAPIFactory(retrofitProvider);
  }

  public static RoomKeysApi providesRoomKeysAPI(Retrofit retrofit) {
    // A null result from the module method becomes a NullPointerException here instead of reaching
    // the class being injected.
    return Preconditions.checkNotNullFromProvides(CryptoModule.Companion.providesRoomKeysAPI(retrofit));
  }
}
