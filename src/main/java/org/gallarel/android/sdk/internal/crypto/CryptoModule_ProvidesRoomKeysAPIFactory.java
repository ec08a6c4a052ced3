/*
 * Supplies a RoomKeysApi for Dagger by handing the Retrofit from the stored provider to the static
 * CryptoModule.providesRoomKeysAPI. Each get() resolves Retrofit again and null-checks the API it
 * receives.
 */
package org.gallarel.android.sdk.internal.crypto;

import org.gallarel.android.sdk.internal.crypto.keysbackup.api.RoomKeysApi;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CryptoModule_ProvidesRoomKeysAPIFactory implements Factory<RoomKeysApi> {
  private final Provider<Retrofit> retrofitProvider;

  public CryptoModule_ProvidesRoomKeysAPIFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RoomKeysApi get() {
    return providesRoomKeysAPI(retrofitProvider.get());
  }

  public static CryptoModule_ProvidesRoomKeysAPIFactory create(Provider<Retrofit> retrofitProvider) {
    return new CryptoModule_ProvidesRoomKeysAPIFactory(retrofitProvider);
  }

  public static RoomKeysApi providesRoomKeysAPI(Retrofit retrofit) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(CryptoModule.providesRoomKeysAPI(retrofit));
  }
}
