/*
 * Supplies RealmIdentityStoreMigration objects, which need no inputs. create always returns one
 * shared factory, while get builds a new migration on every call.
 */
package org.gallarel.android.sdk.internal.session.identity.db;

import dagger.internal.Factory;

public final class RealmIdentityStoreMigration_Factory implements Factory<RealmIdentityStoreMigration> {
  @Override
  public RealmIdentityStoreMigration get() {
    return newInstance();
  }

  public static RealmIdentityStoreMigration_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RealmIdentityStoreMigration newInstance() {
    return new RealmIdentityStoreMigration();
  }

  /**
   * The JVM initialises this holder only on first use of create, so the single factory is made
   * lazily and exactly once.
   */
  private static final class InstanceHolder {
    private static final RealmIdentityStoreMigration_Factory INSTANCE = new RealmIdentityStoreMigration_Factory();
  }
}
