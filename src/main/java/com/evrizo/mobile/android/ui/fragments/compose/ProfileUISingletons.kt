/*
 * Holds one shared composable lambda for each stateless piece of the profile UI: tab title, tab
 * icon, two list dividers, icons and the role dialog title. They are built once, when the object
 * is first used, so compositions reuse the same instances.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object ProfileUISingletons {
    val presenceTabTitle: @Composable () -> Unit = PresenceTabTitleLambda.content
    val presenceTabIcon: @Composable () -> Unit = PresenceTabIconLambda.content
    val dividerItem: @Composable LazyItemScope.() -> Unit = ProfileDividerItemLambda.content
    val dividerItemAlt: @Composable LazyItemScope.() -> Unit = ProfileDividerItemAltLambda.content
    val phoneIcon: @Composable () -> Unit = PhoneIconLambda.content
    val accentIcon: @Composable () -> Unit = AccentIconLambda.content
    val roleDialogTitle: @Composable () -> Unit = RoleDialogTitleLambda.content
    val roleIcon: @Composable () -> Unit = RoleIconLambda.content
}
