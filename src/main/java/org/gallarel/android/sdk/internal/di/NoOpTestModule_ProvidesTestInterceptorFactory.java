/*
 * Supplies the TestInterceptor from NoOpTestModule, which may be null, so anything consuming it
 * must cope with a missing interceptor.
 */
package org.gallarel.android.sdk.internal.di;

import org.jetbrains.annotations.Nullable;
import org.gallarel.android.sdk.internal.session.TestInterceptor;

import dagger.internal.Factory;

public final class NoOpTestModule_ProvidesTestInterceptorFactory implements Factory<TestInterceptor> {
  @Override
  @Nullable
  public TestInterceptor get() {
    return providesTestInterceptor();
  }

  public static NoOpTestModule_ProvidesTestInterceptorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  @Nullable
  public static TestInterceptor providesTestInterceptor() {
    // Unlike the other factories, no checkNotNullFromProvides wrapper is applied here. That lets a
    // null result reach the caller, as the @Nullable annotations declare.
    return NoOpTestModule.providesTestInterceptor();
  }

  private static final class InstanceHolder {
    private static final NoOpTestModule_ProvidesTestInterceptorFactory INSTANCE = new NoOpTestModule_ProvidesTestInterceptorFactory();
  }
}
