/*
 * Assembles DefaultProcessEventForPushTask from four dependencies: the push rule service, the rule
 * finder, the user id string and the event decryptor. get() reads every provider in that fixed
 * order each time it runs and forwards the values to newInstance, which calls the task constructor
 * in the same positional order. Only the four providers are stored, so whether repeat calls share
 * objects depends on what those providers return.
 */
package org.gallarel.android.sdk.internal.session.pushrules;

import org.gallarel.android.sdk.internal.crypto.EventDecryptor;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultProcessEventForPushTask_Factory implements Factory<DefaultProcessEventForPushTask> {
  private final Provider<DefaultPushRuleService> defaultPushRuleServiceProvider;

  private final Provider<PushRuleFinder> pushRuleFinderProvider;

  /**
   * The user id arrives as a plain String and is read from its provider on every get(), like the
   * service dependencies.
   */
  private final Provider<String> userIdProvider;

  private final Provider<EventDecryptor> eventDecryptorProvider;

  public DefaultProcessEventForPushTask_Factory(
      Provider<DefaultPushRuleService> defaultPushRuleServiceProvider,
      Provider<PushRuleFinder> pushRuleFinderProvider, Provider<String> userIdProvider,
      Provider<EventDecryptor> eventDecryptorProvider) {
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
      Provider<DefaultPushRuleService> defaultPushRuleServiceProvider,
      Provider<PushRuleFinder> pushRuleFinderProvider, Provider<String> userIdProvider,
      Provider<EventDecryptor> eventDecryptorProvider) {
    return new DefaultProcessEventForPushTask_Factory(defaultPushRuleServiceProvider, pushRuleFinderProvider, userIdProvider, eventDecryptorProvider);
  }

  public static DefaultProcessEventForPushTask newInstance(
      DefaultPushRuleService defaultPushRuleService, PushRuleFinder pushRuleFinder, String userId,
      EventDecryptor eventDecryptor) {
    return new DefaultProcessEventForPushTask(defaultPushRuleService, pushRuleFinder, userId, eventDecryptor);
  }
}
