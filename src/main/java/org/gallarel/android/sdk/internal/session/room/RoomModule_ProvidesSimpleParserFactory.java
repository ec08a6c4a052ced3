/*
 * Supplies the Parser returned by the static RoomModule.providesSimpleParser(), checked with
 * Preconditions.checkNotNull. create() always returns the one shared factory kept in
 * InstanceHolder.
 */
package org.gallarel.android.sdk.internal.session.room;

import org.commonmark.parser.Parser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RoomModule_ProvidesSimpleParserFactory implements Factory<Parser> {
  public static RoomModule_ProvidesSimpleParserFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Parser providesSimpleParser() {
    return Preconditions.checkNotNull(RoomModule.providesSimpleParser());
  }

  @Override
  public Parser get() {
    // No Parser is stored here, so every get() goes back to RoomModule.
    return providesSimpleParser();
  }

  private static final class InstanceHolder {
    private static final RoomModule_ProvidesSimpleParserFactory INSTANCE = new RoomModule_ProvidesSimpleParserFactory();
  }
}
