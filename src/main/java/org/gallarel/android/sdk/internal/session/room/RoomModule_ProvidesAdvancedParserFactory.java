/*
 * Supplies the Parser returned by the static RoomModule.providesAdvancedParser(), checked with
 * Preconditions.checkNotNull. Since the factory is stateless, create() returns the single instance
 * in InstanceHolder.
 */
package org.gallarel.android.sdk.internal.session.room;

import org.commonmark.parser.Parser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RoomModule_ProvidesAdvancedParserFactory implements Factory<Parser> {
  public static RoomModule_ProvidesAdvancedParserFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Parser providesAdvancedParser() {
    return Preconditions.checkNotNull(RoomModule.providesAdvancedParser());
  }

  @Override
  public Parser get() {
    // Each call reaches RoomModule again, because nothing is cached in this factory.
    return providesAdvancedParser();
  }

  private static final class InstanceHolder {
    private static final RoomModule_ProvidesAdvancedParserFactory INSTANCE = new RoomModule_ProvidesAdvancedParserFactory();
  }
}
