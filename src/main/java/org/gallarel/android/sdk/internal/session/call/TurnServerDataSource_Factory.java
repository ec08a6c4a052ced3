/*
 * Builds a TurnServerDataSource around a GetTurnServerTask. The task provider is stored at
 * construction and read on every get(), and that value is passed straight to the constructor.
 */
package org.gallarel.android.sdk.internal.session.call;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class TurnServerDataSource_Factory implements Factory<TurnServerDataSource> {
  /**
   * This is typed as the GetTurnServerTask interface rather than DefaultGetTurnServerTask. Which
   * implementation arrives is decided by whoever supplies this provider.
   */
  private final Provider<GetTurnServerTask> turnServerTaskProvider;

  public TurnServerDataSource_Factory(Provider<GetTurnServerTask> turnServerTaskProvider) {
    this.turnServerTaskProvider = turnServerTaskProvider;
  }

  @Override
  public TurnServerDataSource get() {
    return newInstance(turnServerTaskProvider.get());
  }

  public static TurnServerDataSource_Factory create(
      Provider<GetTurnServerTask> turnServerTaskProvider) {
    return new TurnServerDataSource_Factory(turnServerTaskProvider);
  }

  public static TurnServerDataSource newInstance(GetTurnServerTask turnServerTask) {
    return new TurnServerDataSource(turnServerTask);
  }
}
