/*
 * Hands out IntegrationManagerConfigExtractor objects, which need no inputs. create returns one
 * shared factory held in InstanceHolder, which the JVM initialises on first use; get returns a new
 * extractor each time.
 */
package org.gallarel.android.sdk.internal.session.integrationmanager;

import dagger.internal.Factory;

public final class IntegrationManagerConfigExtractor_Factory implements Factory<IntegrationManagerConfigExtractor> {
  @Override
  public IntegrationManagerConfigExtractor get() {
    return newInstance();
  }

  public static IntegrationManagerConfigExtractor_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IntegrationManagerConfigExtractor newInstance() {
    return new IntegrationManagerConfigExtractor();
  }

  private static final class InstanceHolder {
    private static final IntegrationManagerConfigExtractor_Factory INSTANCE = new IntegrationManagerConfigExtractor_Factory();
  }
}
