/*
 * Supplies the HtmlRenderer returned by RoomModule.Companion.providesHtmlRenderer(), checked with
 * Preconditions.checkNotNull. This factory keeps no fields, so one shared instance from
 * InstanceHolder serves every create() call.
 */
package org.gallarel.android.sdk.internal.session.room;

import org.commonmark.renderer.html.HtmlRenderer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RoomModule_Companion_ProvidesHtmlRendererFactory implements Factory<HtmlRenderer> {
  public static RoomModule_Companion_ProvidesHtmlRendererFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HtmlRenderer providesHtmlRenderer() {
    return Preconditions.checkNotNull(RoomModule.Companion.providesHtmlRenderer());
  }

  @Override
  public HtmlRenderer get() {
    // Delegates on every call. Whether callers share one renderer therefore depends on RoomModule,
    // not on this class.
    return providesHtmlRenderer();
  }

  private static final class InstanceHolder {
    private static final RoomModule_Companion_ProvidesHtmlRendererFactory INSTANCE = new RoomModule_Companion_ProvidesHtmlRendererFactory();
  }
}
