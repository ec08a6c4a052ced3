/*
 * Holds two shared composable lambdas, created once when the object initialises, with tracking
 * off: an icon from TrailingIconComposable and a dropdown item from DropdownRemoveItemComposable.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletons {
    val iconContent: (Composer, Int) -> Unit = composableLambdaInstance(
        -1708228601,
        false,
        TrailingIconComposable
    ) as (Composer, Int) -> Unit
    val dropdownItemContent: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        1621628576,
        false,
        DropdownRemoveItemComposable
    ) as (RowScope, Composer, Int) -> Unit
}
