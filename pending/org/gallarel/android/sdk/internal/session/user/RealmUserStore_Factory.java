/*
 * Builds a RealmUserStore from a single mf.d_2 value held in an a_2. get reads that value and
 * passes it to newInstance, which calls the RealmUserStore constructor and so yields a new store
 * on each call.
 */
package org.gallarel.android.sdk.internal.session.user;

import xg.a_2;

import zf.d_2;

public final class RealmUserStore_Factory implements d_2<RealmUserStore> {
  private final a_2<mf.d_2> monarchyProvider;

  public RealmUserStore_Factory(a_2<mf.d_2> monarchyProvider) {
    this.monarchyProvider = monarchyProvider;
  }

  @Override
  public RealmUserStore get() {
    return newInstance(monarchyProvider.get());
  }

  public static RealmUserStore_Factory create(a_2<mf.d_2> monarchyProvider) {
    return new RealmUserStore_Factory(monarchyProvider);
  }

  public static RealmUserStore newInstance(mf.d_2 monarchy) {
    return new RealmUserStore(monarchy);
  }
}
