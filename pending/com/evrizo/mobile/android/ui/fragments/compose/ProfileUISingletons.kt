/*
 * Holds one shared composable lambda instance for each stateless piece of the profile UI: tab
 * title, tab icon, two list dividers, icons and the role dialog title. They are built once, when
 * the object is first used, so compositions reuse the same instances instead of creating new
 * lambdas. Each wraps one of the singleton lambda objects and is cast to its Function2 or
 * Function3 shape.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object ProfileUISingletons {
    val presenceTabTitle =
        composableLambdaInstance(-835891558, false, PresenceTabTitleLambda) as Function2<Composer, Int, Unit>
    val presenceTabIcon =
        composableLambdaInstance(-1562419272, false, PresenceTabIconLambda) as Function2<Composer, Int, Unit>
    val lazyItemOne =
        composableLambdaInstance(2081247100, false, ProfileLazyItemOneLambda) as Function3<LazyItemScope, Composer, Int, Unit>
    val lazyItemTwo =
        composableLambdaInstance(1140123243, false, ProfileLazyItemTwoLambda) as Function3<LazyItemScope, Composer, Int, Unit>
    val phoneIcon =
        composableLambdaInstance(-861804249, false, PhoneIconLambda) as Function2<Composer, Int, Unit>
    val accentIcon =
        composableLambdaInstance(-679736042, false, AccentIconLambda) as Function2<Composer, Int, Unit>
    val roleDialogTitle =
        composableLambdaInstance(1808344906, false, RoleDialogTitleLambda) as Function2<Composer, Int, Unit>
    val roleIcon =
        composableLambdaInstance(1344725740, false, RoleIconLambda) as Function2<Composer, Int, Unit>
}
