/*
 * Turns a Context provider into Android Resources: each get() pulls a Context from contextProvider
 * and passes it to MatrixModule.providesResources.
 */
package org.gallarel.android.sdk.internal.di;

import android.content.Context;
import android.content.res.Resources;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MatrixModule_ProvidesResourcesFactory implements Factory<Resources> {
  private final Provider<Context> contextProvider;

  public MatrixModule_ProvidesResourcesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Resources get() {
    // Nothing is cached here. Every call reads the provider again and asks the module again, so
    // sharing one Resources object depends on scoping applied outside this factory.
    return providesResources(contextProvider.get());
  }

  public static MatrixModule_ProvidesResourcesFactory create(Provider<Context> contextProvider) {
    return new MatrixModule_ProvidesResourcesFactory(contextProvider);
  }

  public static Resources providesResources(Context context) {
    return Preconditions.checkNotNullFromProvides(MatrixModule.providesResources(context));
  }
}
