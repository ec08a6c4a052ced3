/*
 * Hands out a new DefaultBuildVersionSdkIntProvider on each get(), from a single shared factory.
 */
package org.gallarel.android.sdk.api.util;

public final class DefaultBuildVersionSdkIntProvider_Factory implements dagger.internal.Factory<DefaultBuildVersionSdkIntProvider> {
    @Override
    public DefaultBuildVersionSdkIntProvider get() {
        return newInstance();
    }

    public static DefaultBuildVersionSdkIntProvider_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static DefaultBuildVersionSdkIntProvider newInstance() {
        return new DefaultBuildVersionSdkIntProvider();
    }

    /**
     * Lazily holds the single factory; the JVM creates INSTANCE once, the first time create()
     * touches this class.
     */
    private static final class InstanceHolder {
        private static final DefaultBuildVersionSdkIntProvider_Factory INSTANCE = new DefaultBuildVersionSdkIntProvider_Factory();
    }
}
