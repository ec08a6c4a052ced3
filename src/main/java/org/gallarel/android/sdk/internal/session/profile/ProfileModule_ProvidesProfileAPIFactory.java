/*
 * Turns the container's Retrofit instance into a ProfileAPI by calling the static
 * ProfileModule.providesProfileAPI. get reads the Retrofit provider and runs that method again on
 * every call, because this class keeps no result. It does the same job as the companion factory,
 * but it calls the module class rather than its companion.
 */
package org.gallarel.android.sdk.internal.session.profile;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProfileModule_ProvidesProfileAPIFactory implements Factory<ProfileAPI> {
    private final Provider<Retrofit> retrofitProvider;

    public ProfileModule_ProvidesProfileAPIFactory(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public ProfileAPI get() {
        return providesProfileAPI(retrofitProvider.get());
    }

    public static ProfileModule_ProvidesProfileAPIFactory create(Provider<Retrofit> retrofitProvider) {
        return new ProfileModule_ProvidesProfileAPIFactory(retrofitProvider);
    }

    public static ProfileAPI providesProfileAPI(Retrofit retrofit) {
        // Throws if the module method returns null, so a missing ProfileAPI fails at this point
        // instead of reaching a consumer.
        return Preconditions.checkNotNullFromProvides(ProfileModule.providesProfileAPI(retrofit));
    }
}
