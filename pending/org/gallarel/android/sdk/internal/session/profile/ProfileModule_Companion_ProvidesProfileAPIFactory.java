/*
 * Gives Dagger the ProfileAPI declared in ProfileModule's companion object, built from the
 * Retrofit instance the container supplies. get reads the Retrofit provider and calls
 * providesProfileAPI, which delegates to the companion method. No result is kept, so each get call
 * invokes the module method again.
 */
package org.gallarel.android.sdk.internal.session.profile;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProfileModule_Companion_ProvidesProfileAPIFactory implements Factory<ProfileAPI> {
  private final Provider<Retrofit> retrofitProvider;

  public ProfileModule_Companion_ProvidesProfileAPIFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ProfileAPI get() {
    return providesProfileAPI(retrofitProvider.get());
  }

  public static ProfileModule_Companion_ProvidesProfileAPIFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new ProfileModule_Companion_ProvidesProfileAPIFactory(retrofitProvider);
  }

  public static ProfileAPI providesProfileAPI(Retrofit retrofit) {
    // checkNotNullFromProvides throws if the module method returns null, so consumers never
    // receive a null ProfileAPI through this factory.
    return Preconditions.checkNotNullFromProvides(ProfileModule.Companion.providesProfileAPI(retrofit));
  }
}
