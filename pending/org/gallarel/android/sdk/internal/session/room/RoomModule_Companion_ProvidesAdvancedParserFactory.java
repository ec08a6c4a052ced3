/*
 * Supplies the Parser returned by RoomModule.Companion.providesAdvancedParser(), checked with
 * Preconditions.checkNotNull. The factory holds no state, so create() always returns the single
 * instance kept in InstanceHolder.
 */
package org.gallarel.android.sdk.internal.session.room;

import org.commonmark.parser.Parser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RoomModule_Companion_ProvidesAdvancedParserFactory implements Factory<Parser> {
  public static RoomModule_Companion_ProvidesAdvancedParserFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Parser providesAdvancedParser() {
    return Preconditions.checkNotNull(RoomModule.Companion.providesAdvancedParser());
  }

  @Override
  public Parser get() {
    return providesAdvancedParser();
  }

  /**
   * The JVM initializes this holder class on first access, so the shared factory is built lazily
   * and only once.
   */
  private static final class InstanceHolder {
    private static final RoomModule_Companion_ProvidesAdvancedParserFactory INSTANCE = new RoomModule_Companion_ProvidesAdvancedParserFactory();
  }
}
