/*
 * Wires DefaultPushRuleService from nine dependencies: five push rule tasks (get, enable status,
 * add, actions, remove), the rule finder, the task executor, the condition resolver and monarchy.
 * The constructor and create only store the providers, and each get() call pulls one value from
 * every provider and passes them to newInstance, which forwards them unchanged to the service
 * constructor. The same nine-slot order runs through the fields, constructor, create, get and
 * newInstance. Adding or reordering a dependency therefore means editing all five places together.
 */
package org.gallarel.android.sdk.internal.session.pushrules;

import com.zhuinden.monarchy.Monarchy;

import org.gallarel.android.sdk.api.session.pushrules.ConditionResolver;
import org.gallarel.android.sdk.internal.session.pushers.AddPushRuleTask;
import org.gallarel.android.sdk.internal.session.pushers.GetPushRulesTask;
import org.gallarel.android.sdk.internal.session.pushers.RemovePushRuleTask;
import org.gallarel.android.sdk.internal.session.pushers.UpdatePushRuleActionsTask;
import org.gallarel.android.sdk.internal.session.pushers.UpdatePushRuleEnableStatusTask;
import org.gallarel.android.sdk.internal.task.TaskExecutor;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultPushRuleService_Factory implements Factory<DefaultPushRuleService> {
  private final Provider<GetPushRulesTask> getPushRulesTaskProvider;

  private final Provider<UpdatePushRuleEnableStatusTask> updatePushRuleEnableStatusTaskProvider;

  private final Provider<AddPushRuleTask> addPushRuleTaskProvider;

  private final Provider<UpdatePushRuleActionsTask> updatePushRuleActionsTaskProvider;

  private final Provider<RemovePushRuleTask> removePushRuleTaskProvider;

  private final Provider<PushRuleFinder> pushRuleFinderProvider;

  private final Provider<TaskExecutor> taskExecutorProvider;

  private final Provider<ConditionResolver> conditionResolverProvider;

  /**
   * Supplies the Monarchy value that the service receives as its ninth and last constructor
   * argument, under the name monarchy.
   */
  private final Provider<Monarchy> monarchyProvider;

  public DefaultPushRuleService_Factory(Provider<GetPushRulesTask> getPushRulesTaskProvider,
      Provider<UpdatePushRuleEnableStatusTask> updatePushRuleEnableStatusTaskProvider,
      Provider<AddPushRuleTask> addPushRuleTaskProvider,
      Provider<UpdatePushRuleActionsTask> updatePushRuleActionsTaskProvider,
      Provider<RemovePushRuleTask> removePushRuleTaskProvider,
      Provider<PushRuleFinder> pushRuleFinderProvider, Provider<TaskExecutor> taskExecutorProvider,
      Provider<ConditionResolver> conditionResolverProvider, Provider<Monarchy> monarchyProvider) {
    this.getPushRulesTaskProvider = getPushRulesTaskProvider;
    this.updatePushRuleEnableStatusTaskProvider = updatePushRuleEnableStatusTaskProvider;
    this.addPushRuleTaskProvider = addPushRuleTaskProvider;
    this.updatePushRuleActionsTaskProvider = updatePushRuleActionsTaskProvider;
    this.removePushRuleTaskProvider = removePushRuleTaskProvider;
    this.pushRuleFinderProvider = pushRuleFinderProvider;
    this.taskExecutorProvider = taskExecutorProvider;
    this.conditionResolverProvider = conditionResolverProvider;
    this.monarchyProvider = monarchyProvider;
  }

  @Override
  public DefaultPushRuleService get() {
    // Each provider is read once per call, left to right. Providers that build new objects give
    // each service its own dependencies, while providers that return one shared object make it
    // shared between services. The factory itself keeps no service instance.
    return newInstance(getPushRulesTaskProvider.get(), updatePushRuleEnableStatusTaskProvider.get(), addPushRuleTaskProvider.get(), updatePushRuleActionsTaskProvider.get(), removePushRuleTaskProvider.get(), pushRuleFinderProvider.get(), taskExecutorProvider.get(), conditionResolverProvider.get(), monarchyProvider.get());
  }

  public static DefaultPushRuleService_Factory create(
      Provider<GetPushRulesTask> getPushRulesTaskProvider,
      Provider<UpdatePushRuleEnableStatusTask> updatePushRuleEnableStatusTaskProvider,
      Provider<AddPushRuleTask> addPushRuleTaskProvider,
      Provider<UpdatePushRuleActionsTask> updatePushRuleActionsTaskProvider,
      Provider<RemovePushRuleTask> removePushRuleTaskProvider,
      Provider<PushRuleFinder> pushRuleFinderProvider, Provider<TaskExecutor> taskExecutorProvider,
      Provider<ConditionResolver> conditionResolverProvider, Provider<Monarchy> monarchyProvider) {
    // Equivalent to the public constructor: it stores the nine providers in the same order and
    // reads none of them yet.
    return new DefaultPushRuleService_Factory(getPushRulesTaskProvider, updatePushRuleEnableStatusTaskProvider, addPushRuleTaskProvider, updatePushRuleActionsTaskProvider, removePushRuleTaskProvider, pushRuleFinderProvider, taskExecutorProvider, conditionResolverProvider, monarchyProvider);
  }

  /**
   * Static path for callers that already hold all nine values and need no providers. Argument
   * positions mirror the service constructor one for one.
   */
  public static DefaultPushRuleService newInstance(GetPushRulesTask getPushRulesTask,
      UpdatePushRuleEnableStatusTask updatePushRuleEnableStatusTask,
      AddPushRuleTask addPushRuleTask,
      UpdatePushRuleActionsTask updatePushRuleActionsTask,
      RemovePushRuleTask removePushRuleTask, PushRuleFinder pushRuleFinder,
      TaskExecutor taskExecutor, ConditionResolver conditionResolver, Monarchy monarchy) {
    return new DefaultPushRuleService(getPushRulesTask, updatePushRuleEnableStatusTask, addPushRuleTask, updatePushRuleActionsTask, removePushRuleTask, pushRuleFinder, taskExecutor, conditionResolver, monarchy);
  }
}
