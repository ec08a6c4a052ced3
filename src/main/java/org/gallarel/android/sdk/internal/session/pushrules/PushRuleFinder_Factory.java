/*
 * Supplies PushRuleFinder objects that depend only on a ConditionResolver. get() takes a resolver
 * from conditionResolverProvider on each call and passes it to newInstance, which calls the
 * PushRuleFinder constructor. No finder is cached, so repeat calls build new ones.
 */
package org.gallarel.android.sdk.internal.session.pushrules;

import org.gallarel.android.sdk.api.session.pushrules.ConditionResolver;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PushRuleFinder_Factory implements Factory<PushRuleFinder> {
  private final Provider<ConditionResolver> conditionResolverProvider;

  public PushRuleFinder_Factory(Provider<ConditionResolver> conditionResolverProvider) {
    this.conditionResolverProvider = conditionResolverProvider;
  }

  @Override
  public PushRuleFinder get() {
    return newInstance(conditionResolverProvider.get());
  }

  public static PushRuleFinder_Factory create(
      Provider<ConditionResolver> conditionResolverProvider) {
    return new PushRuleFinder_Factory(conditionResolverProvider);
  }

  public static PushRuleFinder newInstance(ConditionResolver conditionResolver) {
    return new PushRuleFinder(conditionResolver);
  }
}
