/*
 * Assembles DefaultProcessEventForPushTask from four dependencies: the push rule service, the rule
 * finder, the user id string and the event decryptor. get() reads every provider in that fixed
 * order each time it runs and forwards the values to newInstance, which calls the task constructor
 * in the same positional order. Only the four providers are stored, so whether repeat calls share
 * objects depends on what those providers return.
 */
package org.gallarel.android.sdk.internal.session.pushrules;

import org.gallarel.android.sdk.internal.crypto.EventDecryptor;

import xg.a_2;

import zf.d_2;

public final class DefaultProcessEventForPushTask_Factory implements d_2<DefaultProcessEventForPushTask> {
  private final a_2<DefaultPushRuleService> defaultPushRuleServiceProvider;

  private final a_2<PushRuleFinder> pushRuleFinderProvider;

  /**
   * The user id arrives as a plain String and is read from its provider on every get(), like the
   * service dependencies.
   */
  private final a_2<String> userIdProvider;

  private final a_2<EventDecryptor> eventDecryptorProvider;

  public DefaultProcessEventForPushTask_Factory(
      a_2<DefaultPushRuleService> defaultPushRuleServiceProvider,
      a_2<PushRuleFinder> pushRuleFinderProvider, a_2<String> userIdProvider,
      a_2<EventDecryptor> eventDecryptorProvider) {
    this.defaultPushRuleServiceProvider = defaultPushRuleServiceProvider;
    this.pushRuleFinderProvider = pushRuleFinderProvider;
    this.userIdProvider = userIdProvider;
    this.eventDecryptorProvider = eventDecryptorProvider;
  }

  @Override
  public DefaultProcessEventForPushTask get() {
    return newInstance(defaultPushRuleServiceProvider.get(), pushRuleFinderProvider.get(), userIdProvider.get(), eventDecryptorProvider.get());
  }

  public static DefaultProcessEventForPushTask_Factory create(
      a_2<DefaultPushRuleService> defaultPushRuleServiceProvider,
      a_2<PushRuleFinder> pushRuleFinderProvider, a_2<String> userIdProvider,
      a_2<EventDecryptor> eventDecryptorProvider) {
    return new DefaultProcessEventForPushTask_Factory(defaultPushRuleServiceProvider, pushRuleFinderProvider, userIdProvider, eventDecryptorProvider);
  }

  public static DefaultProcessEventForPushTask newInstance(
      DefaultPushRuleService defaultPushRuleService, PushRuleFinder pushRuleFinder, String userId,
      EventDecryptor eventDecryptor) {
    return new DefaultProcessEventForPushTask(defaultPushRuleService, pushRuleFinder, userId, eventDecryptor);
  }
}
