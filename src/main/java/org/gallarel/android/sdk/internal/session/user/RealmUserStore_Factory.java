/*
 * Builds a RealmUserStore from a single Monarchy value held in a Provider. get reads that value and
 * passes it to newInstance, which calls the RealmUserStore constructor and so yields a new store
 * on each call.
 */
package org.gallarel.android.sdk.internal.session.user;

import com.zhuinden.monarchy.Monarchy;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class RealmUserStore_Factory implements Factory<RealmUserStore> {
  private final Provider<Monarchy> monarchyProvider;

  public RealmUserStore_Factory(Provider<Monarchy> monarchyProvider) {
    this.monarchyProvider = monarchyProvider;
  }

  @Override
  public RealmUserStore get() {
    return newInstance(monarchyProvider.get());
  }

  public static RealmUserStore_Factory create(Provider<Monarchy> monarchyProvider) {
    return new RealmUserStore_Factory(monarchyProvider);
  }

  public static RealmUserStore newInstance(Monarchy monarchy) {
    return new RealmUserStore(monarchy);
  }
}
