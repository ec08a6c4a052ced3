/*
 * Supplies the Parser returned by RoomModule.Companion.providesSimpleParser(), checked with
 * Preconditions.checkNotNull. create() returns one shared stateless factory held in
 * InstanceHolder.
 */
package org.gallarel.android.sdk.internal.session.room;

import org.commonmark.parser.Parser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RoomModule_Companion_ProvidesSimpleParserFactory implements Factory<Parser> {
  public static RoomModule_Companion_ProvidesSimpleParserFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Parser providesSimpleParser() {
    return Preconditions.checkNotNull(RoomModule.Companion.providesSimpleParser());
  }

  @Override
  public Parser get() {
    // Calls RoomModule on every get(), so this class holds no Parser of its own.
    return providesSimpleParser();
  }

  private static final class InstanceHolder {
    private static final RoomModule_Companion_ProvidesSimpleParserFactory INSTANCE = new RoomModule_Companion_ProvidesSimpleParserFactory();
  }
}
