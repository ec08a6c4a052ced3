// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.session.pushers

internal interface AddPushRuleTask
internal interface GetPushRulesTask
internal interface PushRulesApi
internal interface PushersAPI
internal interface RemovePushRuleTask
internal interface UpdatePushRuleActionsTask
internal interface UpdatePushRuleEnableStatusTask
