// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.session.pushrules

import com.zhuinden.monarchy.Monarchy
import javax.inject.Inject
import org.gallarel.android.sdk.api.session.pushrules.ConditionResolver
import org.gallarel.android.sdk.internal.crypto.EventDecryptor
import org.gallarel.android.sdk.internal.session.pushers.AddPushRuleTask
import org.gallarel.android.sdk.internal.session.pushers.GetPushRulesTask
import org.gallarel.android.sdk.internal.session.pushers.RemovePushRuleTask
import org.gallarel.android.sdk.internal.session.pushers.UpdatePushRuleActionsTask
import org.gallarel.android.sdk.internal.session.pushers.UpdatePushRuleEnableStatusTask
import org.gallarel.android.sdk.internal.task.TaskExecutor

internal class DefaultProcessEventForPushTask @Inject constructor(
        defaultPushRuleService: DefaultPushRuleService,
        pushRuleFinder: PushRuleFinder,
        userId: String,
        eventDecryptor: EventDecryptor
)

internal class DefaultPushRuleService @Inject constructor(
        getPushRulesTask: GetPushRulesTask,
        updatePushRuleEnableStatusTask: UpdatePushRuleEnableStatusTask,
        addPushRuleTask: AddPushRuleTask,
        updatePushRuleActionsTask: UpdatePushRuleActionsTask,
        removePushRuleTask: RemovePushRuleTask,
        pushRuleFinder: PushRuleFinder,
        taskExecutor: TaskExecutor,
        conditionResolver: ConditionResolver,
        monarchy: Monarchy
)

/**
 * The SDK's finder matches events against push rules by checking each rule's conditions with this
 * resolver; here the resolver is dropped and there is no body, so no rule is ever matched.
 */
internal class PushRuleFinder @Inject constructor(conditionResolver: ConditionResolver)
