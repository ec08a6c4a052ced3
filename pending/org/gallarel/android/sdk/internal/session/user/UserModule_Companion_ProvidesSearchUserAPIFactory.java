/*
 * Yields a SearchUserAPI from a Retrofit held in an a_2 and leaves the building to
 * UserModule.Companion.providesSearchUserAPI.
 */
package org.gallarel.android.sdk.internal.session.user;

import retrofit2.Retrofit;

import xg.a_2;

import zf.d_2;
import zf.g_2;

public final class UserModule_Companion_ProvidesSearchUserAPIFactory implements d_2<SearchUserAPI> {
  private final a_2<Retrofit> retrofitProvider;

  public UserModule_Companion_ProvidesSearchUserAPIFactory(a_2<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SearchUserAPI get() {
    return providesSearchUserAPI(retrofitProvider.get());
  }

  public static UserModule_Companion_ProvidesSearchUserAPIFactory create(
      a_2<Retrofit> retrofitProvider) {
    return new UserModule_Companion_ProvidesSearchUserAPIFactory(retrofitProvider);
  }

  public static SearchUserAPI providesSearchUserAPI(Retrofit retrofit) {
    // The result goes through g_2.e before it is returned, both for direct calls and for get, so
    // get adds only the Retrofit lookup.
    return g_2.e(UserModule.Companion.providesSearchUserAPI(retrofit));
  }
}
