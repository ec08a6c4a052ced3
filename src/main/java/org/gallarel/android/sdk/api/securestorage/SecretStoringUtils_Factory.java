/*
 * Builds SecretStoringUtils from four supplied dependencies. The constructor only stores the four
 * Provider sources. Each get() pulls a fresh value from every source and hands them to newInstance,
 * which always constructs a new SecretStoringUtils, so nothing is cached between calls. create()
 * and newInstance offer the same construction path from static code.
 */
package org.gallarel.android.sdk.api.securestorage;

import android.content.Context;

import java.security.KeyStore;

import org.gallarel.android.sdk.api.util.BuildVersionSdkIntProvider;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SecretStoringUtils_Factory implements Factory<SecretStoringUtils> {
    private final Provider<Context> contextProvider;

    private final Provider<KeyStore> keyStoreProvider;

    private final Provider<BuildVersionSdkIntProvider> buildVersionSdkIntProvider;

    /**
     * Its Boolean is unboxed when passed to newInstance's boolean parameter, so a null from this
     * source throws NullPointerException inside get().
     */
    private final Provider<Boolean> keyNeedsUserAuthenticationProvider;

    public SecretStoringUtils_Factory(Provider<Context> contextProvider,
            Provider<KeyStore> keyStoreProvider,
            Provider<BuildVersionSdkIntProvider> buildVersionSdkIntProvider,
            Provider<Boolean> keyNeedsUserAuthenticationProvider) {
        this.contextProvider = contextProvider;
        this.keyStoreProvider = keyStoreProvider;
        this.buildVersionSdkIntProvider = buildVersionSdkIntProvider;
        this.keyNeedsUserAuthenticationProvider = keyNeedsUserAuthenticationProvider;
    }

    @Override
    public SecretStoringUtils get() {
        // Sources are read in argument order: context, key store, SDK-level provider, then the
        // flag.
        return newInstance(contextProvider.get(), keyStoreProvider.get(), buildVersionSdkIntProvider.get(), keyNeedsUserAuthenticationProvider.get());
    }

    public static SecretStoringUtils_Factory create(Provider<Context> contextProvider,
            Provider<KeyStore> keyStoreProvider,
            Provider<BuildVersionSdkIntProvider> buildVersionSdkIntProvider,
            Provider<Boolean> keyNeedsUserAuthenticationProvider) {
        return new SecretStoringUtils_Factory(contextProvider, keyStoreProvider, buildVersionSdkIntProvider, keyNeedsUserAuthenticationProvider);
    }

    public static SecretStoringUtils newInstance(Context context, KeyStore keyStore,
            BuildVersionSdkIntProvider buildVersionSdkIntProvider, boolean keyNeedsUserAuthentication) {
        return new SecretStoringUtils(context, keyStore, buildVersionSdkIntProvider, keyNeedsUserAuthentication);
    }
}
