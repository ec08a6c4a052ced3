/*
 * Supplies GlobalRealmMigration objects with no dependencies. create() returns one shared factory,
 * and each get() makes a new migration object through newInstance().
 */
package org.gallarel.android.sdk.internal.raw;

import dagger.internal.Factory;

public final class GlobalRealmMigration_Factory implements Factory<GlobalRealmMigration> {
    @Override
    public GlobalRealmMigration get() {
        return newInstance();
    }

    public static GlobalRealmMigration_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static GlobalRealmMigration newInstance() {
        return new GlobalRealmMigration();
    }

    /**
     * The JVM initializes this class on first access, which makes the shared factory a lazy,
     * single instance.
     */
    private static final class InstanceHolder {
        private static final GlobalRealmMigration_Factory INSTANCE = new GlobalRealmMigration_Factory();
    }
}
