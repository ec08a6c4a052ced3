/*
 * Yields a SearchUserAPI from Retrofit in the same way as the companion variant, except that it
 * calls the static UserModule.providesSearchUserAPI.
 */
package org.gallarel.android.sdk.internal.session.user;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserModule_ProvidesSearchUserAPIFactory implements Factory<SearchUserAPI> {
  private final Provider<Retrofit> retrofitProvider;

  public UserModule_ProvidesSearchUserAPIFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SearchUserAPI get() {
    // The Retrofit is read afresh on every get call, after which the static method below does the
    // work.
    return providesSearchUserAPI(retrofitProvider.get());
  }

  public static UserModule_ProvidesSearchUserAPIFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new UserModule_ProvidesSearchUserAPIFactory(retrofitProvider);
  }

  public static SearchUserAPI providesSearchUserAPI(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(UserModule.providesSearchUserAPI(retrofit));
  }
}
