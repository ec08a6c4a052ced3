/*
 * Creates RoomDataSource instances from a Provider of Monarchy. newInstance builds one directly
 * when a Monarchy is already at hand.
 */
package org.gallarel.android.sdk.internal.session.room;

import com.zhuinden.monarchy.Monarchy;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class RoomDataSource_Factory implements Factory<RoomDataSource> {
  private final Provider<Monarchy> monarchyProvider;

  public RoomDataSource_Factory(Provider<Monarchy> monarchyProvider) {
    this.monarchyProvider = monarchyProvider;
  }

  public static RoomDataSource_Factory create(Provider<Monarchy> monarchyProvider) {
    return new RoomDataSource_Factory(monarchyProvider);
  }

  public static RoomDataSource newInstance(Monarchy monarchy) {
    return new RoomDataSource(monarchy);
  }

  @Override
  public RoomDataSource get() {
    // The provider is consulted on each call, so each new RoomDataSource receives whatever
    // Monarchy the provider hands out at that moment.
    return newInstance(monarchyProvider.get());
  }
}
