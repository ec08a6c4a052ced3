/*
 * Supplies PushRuleFinder objects that depend only on a ConditionResolver. get() takes a resolver
 * from conditionResolverProvider on each call and passes it to newInstance, which calls the
 * PushRuleFinder constructor. No finder is cached, so repeat calls build new ones.
 */
package org.gallarel.android.sdk.internal.session.pushrules;

import org.gallarel.android.sdk.api.session.pushrules.ConditionResolver;

import xg.a_2;

import zf.d_2;

public final class PushRuleFinder_Factory implements d_2<PushRuleFinder> {
  private final a_2<ConditionResolver> conditionResolverProvider;

  public PushRuleFinder_Factory(a_2<ConditionResolver> conditionResolverProvider) {
    this.conditionResolverProvider = conditionResolverProvider;
  }

  @Override
  public PushRuleFinder get() {
    return newInstance(conditionResolverProvider.get());
  }

  public static PushRuleFinder_Factory create(
      a_2<ConditionResolver> conditionResolverProvider) {
    return new PushRuleFinder_Factory(conditionResolverProvider);
  }

  public static PushRuleFinder newInstance(ConditionResolver conditionResolver) {
    return new PushRuleFinder(conditionResolver);
  }
}
