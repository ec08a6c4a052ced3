/*
 * Creates ReadReceiptsSummaryMapper objects bound to a RealmSessionProvider, which get() resolves
 * through the stored provider on each call.
 */
package org.gallarel.android.sdk.internal.database.mapper;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.gallarel.android.sdk.internal.database.RealmSessionProvider;

public final class ReadReceiptsSummaryMapper_Factory implements Factory<ReadReceiptsSummaryMapper> {
  /**
   * Despite its name, this field holds a Provider of RealmSessionProvider, not the
   * RealmSessionProvider itself, so get() must call its get() to obtain the instance passed to the
   * constructor.
   */
  private final Provider<RealmSessionProvider> realmSessionProvider;

  public ReadReceiptsSummaryMapper_Factory(Provider<RealmSessionProvider> realmSessionProvider) {
    this.realmSessionProvider = realmSessionProvider;
  }

  @Override
  public ReadReceiptsSummaryMapper get() {
    return newInstance(realmSessionProvider.get());
  }

  public static ReadReceiptsSummaryMapper_Factory create(
      Provider<RealmSessionProvider> realmSessionProvider) {
    return new ReadReceiptsSummaryMapper_Factory(realmSessionProvider);
  }

  public static ReadReceiptsSummaryMapper newInstance(RealmSessionProvider realmSessionProvider) {
    return new ReadReceiptsSummaryMapper(realmSessionProvider);
  }
}
