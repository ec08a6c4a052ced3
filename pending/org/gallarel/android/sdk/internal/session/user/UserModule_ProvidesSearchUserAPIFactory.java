/*
 * Yields a SearchUserAPI from Retrofit in the same way as the companion variant, except that it
 * calls the static UserModule.providesSearchUserAPI.
 */
package org.gallarel.android.sdk.internal.session.user;

import retrofit2.Retrofit;

import xg.a_2;

import zf.d_2;
import zf.g_2;

public final class UserModule_ProvidesSearchUserAPIFactory implements d_2<SearchUserAPI> {
  private final a_2<Retrofit> retrofitProvider;

  public UserModule_ProvidesSearchUserAPIFactory(a_2<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SearchUserAPI get() {
    // The Retrofit is read afresh on every get call, after which the static method below does the
    // work.
    return providesSearchUserAPI(retrofitProvider.get());
  }

  public static UserModule_ProvidesSearchUserAPIFactory create(
      a_2<Retrofit> retrofitProvider) {
    return new UserModule_ProvidesSearchUserAPIFactory(retrofitProvider);
  }

  public static SearchUserAPI providesSearchUserAPI(Retrofit retrofit) {
    return g_2.e(UserModule.providesSearchUserAPI(retrofit));
  }
}
