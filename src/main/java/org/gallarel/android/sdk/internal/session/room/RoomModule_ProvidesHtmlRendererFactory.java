/*
 * Supplies the HtmlRenderer returned by the static RoomModule.providesHtmlRenderer(), checked with
 * Preconditions.checkNotNull. One stateless factory instance, created lazily in InstanceHolder, is
 * returned by every create() call.
 */
package org.gallarel.android.sdk.internal.session.room;

import org.commonmark.renderer.html.HtmlRenderer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RoomModule_ProvidesHtmlRendererFactory implements Factory<HtmlRenderer> {
  public static RoomModule_ProvidesHtmlRendererFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HtmlRenderer providesHtmlRenderer() {
    return Preconditions.checkNotNull(RoomModule.providesHtmlRenderer());
  }

  @Override
  public HtmlRenderer get() {
    // Delegates on every call, so instance sharing is decided by RoomModule.
    return providesHtmlRenderer();
  }

  private static final class InstanceHolder {
    private static final RoomModule_ProvidesHtmlRendererFactory INSTANCE = new RoomModule_ProvidesHtmlRendererFactory();
  }
}
