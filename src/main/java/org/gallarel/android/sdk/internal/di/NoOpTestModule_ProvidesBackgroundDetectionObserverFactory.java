/*
 * Supplies a BackgroundDetectionObserver taken from NoOpTestModule rather than a production
 * module. It uses the same lazily created singleton factory pattern as the other no-argument
 * providers.
 */
package org.gallarel.android.sdk.internal.di;

import org.gallarel.android.sdk.internal.util.BackgroundDetectionObserver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NoOpTestModule_ProvidesBackgroundDetectionObserverFactory implements Factory<BackgroundDetectionObserver> {
  @Override
  public BackgroundDetectionObserver get() {
    // Every get() asks NoOpTestModule again and the factory never keeps the observer, so one
    // shared observer needs scoping outside this class.
    return providesBackgroundDetectionObserver();
  }

  public static NoOpTestModule_ProvidesBackgroundDetectionObserverFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BackgroundDetectionObserver providesBackgroundDetectionObserver() {
    return Preconditions.checkNotNullFromProvides(NoOpTestModule.providesBackgroundDetectionObserver());
  }

  private static final class InstanceHolder {
    private static final NoOpTestModule_ProvidesBackgroundDetectionObserverFactory INSTANCE = new NoOpTestModule_ProvidesBackgroundDetectionObserverFactory();
  }
}
