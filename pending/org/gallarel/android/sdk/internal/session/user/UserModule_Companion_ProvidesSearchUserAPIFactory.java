/*
 * Yields a SearchUserAPI from a Retrofit held in a Provider and leaves the building to
 * UserModule.Companion.providesSearchUserAPI.
 */
package org.gallarel.android.sdk.internal.session.user;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserModule_Companion_ProvidesSearchUserAPIFactory implements Factory<SearchUserAPI> {
  private final Provider<Retrofit> retrofitProvider;

  public UserModule_Companion_ProvidesSearchUserAPIFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SearchUserAPI get() {
    return providesSearchUserAPI(retrofitProvider.get());
  }

  public static UserModule_Companion_ProvidesSearchUserAPIFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new UserModule_Companion_ProvidesSearchUserAPIFactory(retrofitProvider);
  }

  public static SearchUserAPI providesSearchUserAPI(Retrofit retrofit) {
    // The result goes through Preconditions.checkNotNullFromProvides before it is returned, both for direct calls and for get, so
    // get adds only the Retrofit lookup.
    return Preconditions.checkNotNullFromProvides(UserModule.Companion.providesSearchUserAPI(retrofit));
  }
}
