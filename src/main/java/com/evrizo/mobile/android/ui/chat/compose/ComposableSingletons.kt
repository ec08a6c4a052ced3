/*
 * Holds two shared composable lambdas, created once when the object initialises: an icon from
 * TrailingIconComposable and a dropdown item from DropdownRemoveItemComposable.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object ComposableSingletons {
    val iconContent: @Composable () -> Unit = TrailingIconComposable.content
    val dropdownItemContent: @Composable RowScope.() -> Unit = DropdownRemoveItemComposable.content
}
