/*
 * Supplies AuthRealmMigration objects to Dagger. The factory has no dependencies, so create()
 * returns one shared factory instance, while every get() call still builds a fresh migration.
 */
package org.gallarel.android.sdk.internal.auth.db;

import dagger.internal.Factory;

public final class AuthRealmMigration_Factory implements Factory<AuthRealmMigration> {
  @Override
  public AuthRealmMigration get() {
    return newInstance();
  }

  public static AuthRealmMigration_Factory create() {
    return InstanceHolder.instance();
  }

  public static AuthRealmMigration newInstance() {
    return new AuthRealmMigration();
  }

  /**
   * The JVM initializes this holder class only on the first create() call, so INSTANCE is built
   * once and only when needed.
   */
  private static final class InstanceHolder {
    private static final AuthRealmMigration_Factory INSTANCE = new AuthRealmMigration_Factory();

    static AuthRealmMigration_Factory instance() {
      return INSTANCE;
    }
  }
}
